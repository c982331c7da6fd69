package unnamed;

import com.brinono.cgate.debug.DebugStrings;
import com.brinono.cgate.sys.SysEvent;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;

/** Sends C-Bus commands to an output stream from a background thread */
final class CBusTransmitter implements CommandSink, Runnable
{
  Thread thread;  //The thread that takes commands off the transmit queue
  private OutputStream output;  //The stream commands are written to
  CommandQueue txQueue;  // Commands waiting to be sent
  CommandQueue completionQueue; // Sent commands awaiting a reply or confirmation
  Network2 network;
  SenderCache cache;
  private int sendDelayMs;
  private boolean compress = true;
  boolean cacheEnabled = true;
  volatile boolean txEnabled = true;   //Whether flow control allows transmit
  long flowStopTime;   //When transmit was last disabled
  /**
   * Shared by every transmitter because the field is static. checkStuck compares against it.
   */
  static long stuckTimeoutMs = 10000;
  //How long transmit may stay disabled before we decide we're stuck and restart
  private long lastSentTime;   //When we last sent a packet
  /**
   * Cycles through the 20 characters 'g' to 'z'. Each bridged packet ends with one.
   */
  private char nextSeq = 'g';  //Our next sequence character.  Rolls between g and z
  /**
   * Holds '\0' until the first flush-pending send sets it.
   */
  volatile char pendingSeq;     //The sequence character we are waiting to see confirmed
  /**
   * The last sequence character confirmed, so a confirmation that arrives before send has turned
   * transmit off still lets it go on.
   */
  volatile char lastConfirmed;
  private boolean traceEnabled = false;
  private PrintWriter traceWriter;
  String lastPrefix = null;  //Last command prefix sent

  /**
   * Constructor.  Creates a transmitter which sends to the specified stream,
   * listening for requests on its own transmit queue.
   *
   * @param output where to connect the C-Bus output
   * @param sendDelayMs How long to delay between sending packets (ms)
   * @param completionQueue If present, a queue to put commands on when they are sent
   */
  public CBusTransmitter(Network2 network, OutputStream output, int sendDelayMs, CommandQueue completionQueue)
  {
    this.network = network;
    this.output = output;
    this.txQueue = new CommandQueue();
    this.sendDelayMs = sendDelayMs;
    this.completionQueue = completionQueue;
    traceEnabled = this.network.traceComms;
    try
    {
      // Only the value "yes", in any letter case, turns compression on. Any other value turns it
      // off.
      compress = this.network.getConfigValue("cbus.tx-compress", "yes").equalsIgnoreCase("yes");
    }
    catch (NumberFormatException e)
    {
      compress = true;
      SysEvent.logEvent(3, 935,
                        this.network.eventSource, "Syntax error: bad cbus.tx-compress value in C-Gate config");
    }
    try
    {
      cacheEnabled = this.network.getConfigValue("cbus.tx-cache", "yes").equalsIgnoreCase("yes");
    }
    catch (NumberFormatException e)
    {
      cacheEnabled = true;
      SysEvent.logEvent(3, 935,
                        this.network.eventSource, "Syntax error: bad cbus.tx-cache value in C-Gate config");
    }
    // cache stays null when disabled. Every use of it is guarded by cacheEnabled.
    if (cacheEnabled)
      cache = new SenderCache(this.network, completionQueue)
    ;

    //Start up our worker thread
    thread = new Thread(this, "CBusSender");
    thread.setPriority(Thread.NORM_PRIORITY + 1);
    // Started last, after every field the thread reads has been set.
    thread.start();
  }

  /** Thread entry point - extracts commands from queue and transmits them
   * If the transmit queue is empty, do nothing.
   * For each cmd, check if it matches something in the cache.
   * If so, add it to the cache.
   * If not, send it.
   */
  @Override
  public final void run()
  {
    CBusCommand cmd = null;
    txEnabled = true;
    // traceWriter is taken from the network when the thread starts, not when the transmitter is
    // built.
    traceWriter = network.commDebugWriter;
    Thread localThread = Thread.currentThread();
    // The loop ends once stop() clears thread, since each pass compares it with the running
    // thread.
    while (thread == localThread)
    {
      if ((cmd = txQueue.dequeue()) != null)
      {
        if (cacheEnabled)
        {
          // A cached command is not written. It is held until a matching command triggers it.
          if (!cache.tryCache(cmd))
            transmit(cmd)
          ;
        }
        else
          transmit(cmd)
        ;
      }
    }
  }

 /** Releases cached commands matching the specified command, if the cache is enabled.
  * @param cmd command whose packet is matched against the cache
  */
  public final void releaseCached(CBusCommand cmd)
  {
    // Only releases cached commands and does not add cmd to either queue. Commands reach the
    // transmit queue through queueForSend.
    if (cacheEnabled) cache.triggerCached(cmd);
  } //releaseCached

  /**
   * Actually transmit the command. If it needs a reply or is awaiting
   * confirmation, it is first put on the completion queue.  If the send
   * fails, the command is abandoned and removed from both queues.
   * @param cmd The command to transmit
   */
  private void transmit(CBusCommand cmd)
  {
    // The command goes on the completion queue before it is written, so a reply arriving straight
    // after the write can be matched.
    if (null != completionQueue)
    {
      // Without a bridge link no confirmation comes back. The command therefore counts as
      // confirmed, and it joins the completion queue only if it expects a response.
      if (!network.bridgeLinked)
        cmd.markConfirmed(true)
      ;

      // only add if we need a reply, or we are waiting for confirmation
      if (cmd.isExpectingResponse()||(cmd.isAwaitingConfirm()&&!cmd.isConfirmed()))
        completionQueue.enqueue(cmd, false)
      ;
    } //completionQueue != null

    // Attempt to send the packet
    if (!send(cmd, true))
    {
      SysEvent.logEvent(SysEvent.LEVEL_LOW, 735,  network.eventSource, (cmd.context != null ? (cmd.context.formatId() + " ") : "") + "Abandoning command: " + cmd.getPacket() + ((cmd.getPacket() != cmd.sentPacket) ? (" (" + cmd.network.name + ": " + cmd.sentPacket + cmd.getPacketCode() + ")") : ""));
      // Removed from both queues so it is neither sent again nor awaited.
      txQueue.remove(cmd);
      if (null != completionQueue) completionQueue.remove(cmd);
    }
    else
    {
      // On a local network, a successful fast write is dispatched straight away as a message built
      // from its own packet and frames.
      if (!network.bridgeLinked && cmd.isFastWrite())
      {
        //Local write succeeded, dispatch it as a message
        network.accept(new SeekerReply(cmd.getPacket(), network, cmd.getFrames()));
      }
    }
  }

  /** Sends the packet directly to the output, without checking if there is
   * room for it or if flow control allows.  Does impose a delay per packet.
   * @param cmd The packet to send
   * @param onOurThread Give up if not called from this object's main thread
   * @return false if abandoned, true if successful
   */
  private synchronized boolean sendDirect(CBusCommand cmd, boolean onOurThread)
  {
    String packet = cmd.getTransmitText();

    long currentTime = System.currentTimeMillis();
    long timeSinceLastSent = currentTime - lastSentTime;
    // Clamped so a clock stepping backwards cannot make the sleep longer than sendDelayMs.
    if (timeSinceLastSent < 0) timeSinceLastSent = 0;

    // Sleep until enough time has passed between this packet and the previous
    Thread currentThread = Thread.currentThread();
    // Only the sender thread is paced, and other callers write at once. Example: with sendDelayMs
    // 50 and the last send 20 ms ago, the sleep is 30 ms.
    if (timeSinceLastSent < sendDelayMs && currentThread == thread) //Only wait when called on our own thread
    {
      try
      {
        Thread.sleep(sendDelayMs - timeSinceLastSent);
      }
      catch (InterruptedException ex)
      {
        //We don't care about this
      }
    }

    // Checked after the sleep because stop() may have cleared thread meanwhile. A caller that
    // requires the sender thread then gives up without writing.
    if (onOurThread && currentThread != thread)
      return false
    ;

    try
    {
      //Write the packet
      output.write((packet + "\r").getBytes());
      // Checked again between write and flush. Giving up here leaves the bytes written but
      // unflushed, and no attempt is counted.
      if (onOurThread && currentThread != thread)
        return false
      ;
      output.flush();
      if (traceEnabled && traceWriter != null)
      {
        traceWriter.print("[" + packet + "\r]");
        traceWriter.flush();
      }
    }
    catch (Exception e)
    {
      // Only the sender thread, or a caller acting as it, reports the error and resets the
      // connection. Others just return false.
      if (onOurThread || currentThread == thread)
      {
        SysEvent.logEvent(4, 827,  network.eventSource, "cbus send error: " + e);
        network.reportError(827);
        // Close the socket
        network.resetConnection();
      }
      return false;
    }
    if (cmd.context != null)
      cmd.context.incrementAttempts()
    ;
    SysEvent.logEvent(SysEvent.LEVEL_LOW, 735,  network.eventSource, (cmd.context != null ? (cmd.context.formatId() + " ") : "") + "sent cmd: " + packet + (packet != cmd.sentPacket ? (" (" + cmd.network.name + ": " + cmd.sentPacket + cmd.getPacketCode() + ")") : ""));
    // Updated only after a successful write, so failures do not delay the next packet.
    lastSentTime = System.currentTimeMillis();
    checkContext(cmd);
    return true;
  } //sendDirect

  /** Sends the packet to the transmit output.
   * On a bridge-linked network this waits for flow control, appends a
   * sequence character and may compress the packet prefix; otherwise the
   * packet is sent directly.
   * @param cmd The command to send
   * @param onOurThread Give up if not called from the Sender's thread
   * @return true if the packet was successfully written
   */
  public synchronized boolean send(CBusCommand cmd, boolean onOurThread)
  {
    Thread t;
    String packetPart;
    String packet;
    // Without a bridge link, or for a command reporting complete, no sequence character or flow
    // control is used and the command counts as confirmed.
    if (!network.bridgeLinked || cmd.getIsComplete())
    {
      cmd.markConfirmed(true);
      return sendDirect(cmd, onOurThread);  //Send direct, no flow control
    }
    t = Thread.currentThread();
    packet = cmd.getTransmitText();
    char sequence;

    try
    {
      // Returns false only when onOurThread is set and the caller is no longer the sender thread.
      // Otherwise it waits for as long as flow control stays off.
      if (waitForFlow(t, onOurThread, 5, false) == false)
      {
        // Forgetting the prefix makes the next packet go out in full.
        lastPrefix = null;
        return false;
      }

      // The command records its sequence character so its confirmation can be matched against it.
      sequence = nextSequenceChar();
      cmd.setPacketCode(sequence);
      // Set before the write: the confirmation can come back before the write returns.
      if (network.flushPending)
      {
        lastConfirmed = 0;
        pendingSeq = sequence;
      }

      // Retries are always sent in full. The prefix is still remembered so the following packet
      // can be shortened.
      if (compress && !cmd.hasRetried())
      {
        packetPart = updatePrefix(packet);
      }
      else
      {
        rememberPrefix(packet);
        packetPart = packet;
      }
      packet = packetPart + sequence;

      // With local flow control the packet is written one byte at a time. Each byte waits, polling
      // every 10 ms, until transmit is enabled and no serial input bytes are pending.
      if (network.isLocalFlowControl())
      {
        byte[] bytes = (packet + "\r").getBytes();
        if (waitForFlow(t, onOurThread, 5, false) == false)
        {
          lastPrefix = null;
          return false;
        }
        for (int i = 0; i < bytes.length; i++)
        {
          if (waitForFlow(t, onOurThread, 10, true) == true)
          {
            output.write(bytes[i]);
            output.flush();
            if (traceEnabled && traceWriter != null)
            {
              traceWriter.print("[" + (char)bytes[i] + "]");
              traceWriter.flush();
            }
          }
          else
          {
            lastPrefix = null;
            return false;
          }
        }
      }
      else
      {
        //Give up if being called from another thread
        if (t != thread && onOurThread)
        {
          return false;
        }

        output.write((packet + "\r").getBytes());
        // The bytes are already written at this point. If the caller is no longer the sender
        // thread, they stay unflushed and false is returned.
        if (t == thread || !onOurThread)
        {
          output.flush();
          if (traceEnabled && traceWriter != null)
          {
            traceWriter.print("[(" + (txEnabled ? "e" : "d") + ")" + packet + "\r]");
            traceWriter.flush();
          }
        }
        else
        {
          return false;
        }
      }

      // Counted as sent only after the whole packet is written.
      cmd.markSent();
      network.trafficMonitor.markSent();
      if (cmd.context != null)
        cmd.context.incrementAttempts()
      ;
      SysEvent.logEvent(SysEvent.LEVEL_LOW, 735,  network.eventSource, (cmd.context != null ? (cmd.context.formatId() + " ") : "") + "sent cmd (fastpci): " + packet + ((packet != cmd.sentPacket) ? (" (" + cmd.network.name + ": " + cmd.sentPacket + cmd.getPacketCode() + ")") : ""));
      checkContext(cmd);
    }
    catch (Exception e)
    {
      if (t == thread || onOurThread)
      {
        SysEvent.logEvent(4, 827, network.eventSource, "cbus send error (fast pci): " + e);
        network.reportError(827);
        //Close the socket
        network.resetConnection();
      }
      return false;
    }

    // With flushPending, transmit stays off after this packet until checkReply sees this sequence
    // character, or until checkStuck re-enables it after stuckTimeoutMs.
    if (network.flushPending)
    {
      pendingSeq = sequence;  //Wait for this sequence character before sending more
      disableTx();
      // The confirmation may already have come while the packet was being written.
      if (lastConfirmed == sequence)
        enableTx();
    }

    return true;
  } //send

  /** Verify that the command has a valid context and log an error message into
   * the events log if it does not.
   * @param cmd The command about to be sent
   */
  private void checkContext(CBusCommand cmd)
  {
    if (cmd.context == null)
    {
      SysEvent.logEvent(SysEvent.LEVEL_LOW, 735,  network.eventSource, "WARNING: No command context for command: " + cmd.getPacket());
    }
  }

  /** Puts a command on the transmit queue.
   * @param cmd The command to queue
   */
  public final void queueForSend(CBusCommand cmd)
  {
    // Adds cmd to the transmit queue, where the sender thread takes it off.
    txQueue.enqueue(cmd, true);
  }

  /** Returns the next sequence character. It is a sequence which runs from
   * 'g' to 'z', then starts again.
   * @return the sequence character
   */
  private synchronized char nextSequenceChar()
  {
    char rtn = nextSeq;
    // After 'z' comes 'g', so a run reads 'y', 'z', 'g', 'h'.
    if (nextSeq == 'z')
      nextSeq = 'g'
    ;
    else
      nextSeq++
    ;
    return rtn;
  }

  /** Removes the commands found for the specified context from the transmit
   * and completion queues.
   *  @param parent the context to cancel
   */
  public final void cancelFor(Address parent)
  {
    CBusCommand cmd;
    Iterator i = txQueue.findByContext(parent).iterator();
    while (i.hasNext())
    {
      cmd = (CBusCommand) i.next();
      cmd.finalizeOnExit = false;
      txQueue.remove(cmd);
      if (null != completionQueue) completionQueue.remove(cmd);
    }
  } //cancelFor

  /** Returns a basic description of the contents of the specified queue.
   * @param name The queue to describe ("tx" for the transmit queue, anything else for the completion queue)
   * @return a textual description
   */
  final String describeQueue(String name)
  {
    CommandQueue queue;
    // "tx" is matched ignoring case. Every other name selects the completion queue, which may be
    // null.
    if (name.equalsIgnoreCase("tx")) //Transmit queue
      queue = txQueue      
    ;
    else
      queue = completionQueue
    ;
    if (null != queue)
      return queue.describe()
    ;
    else
      return "[queue not available]"
    ;
  }

  /** Turn transmission back on.
   */
  final void enableTx()
  {
    txEnabled = true;
  }

  /** Turn transmission off and remember when it happened
   */
  final void disableTx()
  {
    txEnabled = false;
    // The stop time lets checkStuck tell how long transmit has been off.
    flowStopTime = System.currentTimeMillis();
  }

  /** Clears the remembered prefix unless the second character is '.', and
   * turns transmission back on if the first character is the sequence
   * character we are waiting for.
   *
   * @param comms reply characters
   */
  final void checkReply(char[] comms)
  {
    // comms must hold at least two characters. A '.' as the second character keeps the prefix;
    // anything else makes the next packet go out in full.
    if (comms[1] != '.')
      lastPrefix = null
    ;
    lastConfirmed = comms[0];
    if (comms[0] == pendingSeq) //And it is our flush character
    {
      enableTx();
    }
  }

  /** Whether transmit is currently enabled
   * @return true or false
   */
  public final boolean isTxEnabled()
  {
    return txEnabled;
  }

  /** Re-enable transmit if it has been disabled for too long
   */
  final void checkStuck()
  {
    long currentTime = System.currentTimeMillis();
    // Example: with stuckTimeoutMs at 10000, transmit disabled at time T is re-enabled by the
    // first call after T + 10000 ms.
    if (!txEnabled && currentTime - flowStopTime > stuckTimeoutMs)
    {
      txEnabled = true;
      SysEvent.logEvent(2, 834,  network.eventSource, "Restarting stuck transmitter");
    }
  }

  /** Stop the sender thread
   */
  final void stop()
  {
    Thread p = thread;
    // Clearing thread ends the run loop and makes onOurThread sends on the old thread give up. The
    // interrupt cuts short any sleep.
    thread = null;
    p.interrupt();
  }

  // Strips the prefix if it matches the last one sent, otherwise remembers it
  private String updatePrefix(String packet)
  {
    String rtn = packet;
    if (packet.length() > 7 && packet.startsWith("\\"))
    {
      // The prefix is 7 characters plus 2 per 9 in the hex byte at positions 5 and 6, using
      // integer division. Example: byte 12 hex (18) gives 7 + 2*2 = 11.
      int plen = 7 + 2 * (CBusCommand.parseHexByte(packet.substring(5, 7)) / 9); // includes the '\'
      // With no remembered prefix the comparison fails, so the first packet goes out in full and
      // its prefix is remembered.
      if (packet.substring(0, plen).equalsIgnoreCase(lastPrefix))
        rtn = packet.substring(plen)
      ;
      else
        lastPrefix = packet.substring(0, plen)
      ;
    }
    else
    {
      // A packet without a prefix clears the memory, so the next prefixed packet is sent in full.
      lastPrefix = null;
    }
    return rtn;
  }

  // Remembers the packet's prefix without stripping it
  private void rememberPrefix(String packet)
  {
    // Unlike updatePrefix, a packet without a prefix leaves lastPrefix as it was.
    if (packet.length() > 7 && packet.startsWith("\\"))
    {
      int plen = 7 + 2 * (CBusCommand.parseHexByte(packet.substring(5, 7)) / 9); // includes the '\'
      if (!packet.substring(0, plen).equalsIgnoreCase(lastPrefix))
        lastPrefix = packet.substring(0, plen)
      ;
    }
  }

  public final void resetPrefix()
  {
    lastPrefix = null;
  }

  /** Waits for transmission to be enabled and, if requested, for there to be
   * no pending serial input bytes.  Logs a warning every 10 seconds of waiting.
   *
   * @param t the "current" thread
   * @param onOurThread if true, give up as soon as t is not the sender thread
   * @param pollMs how long to sleep between checks (ms)
   * @param requireAvailable whether to also wait for no pending serial input bytes
   * @return whether flow control became free for this thread
   */
  private boolean waitForFlow(Thread t, boolean onOurThread, int pollMs, boolean requireAvailable)
  {
    long startTime = System.currentTimeMillis(); //Start counting seconds we are waiting
    // There is no overall timeout. The loop ends only when flow frees up or the onOurThread check
    // gives up.
    while (txEnabled == false || (requireAvailable && network.getAvailableBytes() > 0))
    {
      //Delay before checking again
      try
      {
        Thread.sleep(pollMs);
      }
      catch (InterruptedException ex)
      {
        //Do nothing
      }

      // Quit now if we are being called from another thread
      if (t != thread && onOurThread) return false;

      // Complain every 10 seconds
      long currentTime = System.currentTimeMillis();
      // Example: a 25-second wait logs twice, at about 10 and 20 seconds.
      if (currentTime - startTime > 10000)
      {
        SysEvent.logEvent(SysEvent.LEVEL_LOW, 827,  network.eventSource, "CBusSender waiting for flow control.  txEnabled=" + txEnabled + " serialInputBytes=" + network.getAvailableBytes());
        startTime = System.currentTimeMillis();  //Start counting seconds again
      }
    }
    return true;
  } //waitForFlow()

  /** Return strings describing the completion queue and cache
   * @return list of debug strings
   */
  @Override
  public final DebugStrings getDebugStrings()
  {
    DebugStrings strings = new DebugStrings();
    strings.add("Sender: ");
    strings.addAll(completionQueue.getDebugStrings().indentBy(1));
    if (cacheEnabled)
      strings.addAll(cache.getDebugStrings().indentBy(1))
    ;
    else
      strings.add("Sender Cache: disabled.")
    ;
    return strings;
  } //getDebugStrings
} //CBusTransmitter

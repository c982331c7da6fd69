/*
 * Reads a network's unit status map through a LightLevelCommand and decodes each reply line into
 * an MmiResultSet of 2-bit unit states. readMmiBlocks repeats single reads and merges them, and on
 * bridge networks it retries a failed block after a delay. clearErrorFlags and
 * clearErrorFlagsDirect read one map and walk every unit: units with any nonzero state get a
 * MemoryReadCommand, and full units are tried with unlock queries before falling back to recall,
 * store and reset. Progress and failures go to an optional ResponseWriter through reportStatus,
 * which the loops also poll for cancellation. readMmiOnce is synchronized, so one instance runs
 * one read at a time.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.cbus.core.MMIIncompleteException;
import com.brinono.cgate.cbus.net.CBusBridgeNetwork;

public final class MmiQuery
{
  private Network2 network = null;
  private int failureCount;
  private int attemptCount;

  /**
   * Milliseconds slept before retrying after an MMI failure on a bridge network; failureCeiling
   * below bounds the number of failures readMmiBlocks tolerates.
   */
  private int fallbackDelay = 1000;
  private int failureCeiling = 10;

  public MmiQuery(Network2 network)
  {
    this.network = network;

    try
    {
      // A parameter value that does not parse as an integer falls back to the same defaults of
      // 1000 ms and 10 failures.
      fallbackDelay = Integer.parseInt(network.getStringParameter("network.bridge.mmi-fallback-delay", "1000"));
    }
    catch (NumberFormatException e)
    {
      fallbackDelay = 1000;
    }

    try
    {
      failureCeiling = Integer.parseInt(network.getStringParameter("network.bridge.mmi-failure-ceiling", "10"));
    }
    catch (NumberFormatException e)
    {
      failureCeiling = 10;
    }
  }

  /**
   * A single-block read; a cancelled writer makes it return null instead of a result set.
   */
  public final MmiResultSet readMmi(Address handle, ResponseWriter openHandle, boolean retryAll) throws CBusNetworkException
  {
    return readMmiBlocks(handle, 1, openHandle, retryAll);
  }

  /**
   * Reads one status map, then clears each unit in turn, and always ends with a 500 ms pause
   * unless an exception escapes. Cancellation on the writer stops the work at the next check and
   * reports "aborted".
   */
  public final void clearErrorFlags(Address handle, ResponseWriter openHandle) throws CBusNetworkException
  {
    reportStatus(openHandle, "clearing unit error flags", true);

    // Breaking out of this labelled block on cancellation still reaches the pause at the end of
    // the method.
    checkUnits:
    {
      MmiResultSet results;
      try
      {
        results = readMmiOnce(handle, false);
      }
      catch (CBusNetworkException e)
      {
        // Only a bridge network gets a second read after fallbackDelay; other networks rethrow a
        // new CBusNetworkException carrying only the message. If the second read fails, that
        // exception leaves the method without the final pause.
        if (network instanceof CBusBridgeNetwork)
        {
          if ((openHandle != null) && (openHandle.isCancelled()))
          {
            reportStatus(openHandle, "aborted", false);
            break checkUnits;
          }
          reportStatus(openHandle, "MMI failed - delaying for bridge recovery", true);
          sleepMillis(fallbackDelay);
          if ((openHandle != null) && (openHandle.isCancelled()))
          {
            reportStatus(openHandle, "aborted", false);
            break checkUnits;
          }
          results = readMmiOnce(handle, false);
        }
        else
        {
          throw new CBusNetworkException(e.getMessage());
        }
      }
      if ((openHandle != null) && (openHandle.isCancelled()))
      {
        reportStatus(openHandle, "aborted", false);
      }
      else
      {
        int i = 0;
        // This label lets a cancellation found inside the unlock loop end the whole unit scan
        // rather than only the tries for one unit.
        units:
        while (i < results.count)
        {
          if ((openHandle != null) && (openHandle.isCancelled()))
          {
            reportStatus(openHandle, "aborted", false);
            break;
          }
          // Any nonzero state triggers a MemoryReadCommand for this unit. A send failure is only
          // reported, so the scan continues; full units pass this test too, so they get this
          // command before the unlock attempts.
          if (results.isOn(i))
          {
            MemoryReadCommand mr = new MemoryReadCommand();

            mr.context = handle;
            mr.setNetwork(network);

            mr.prepareMemoryRead(i);
            try
            {
              mr.send();
            }
            catch (CBusCommandException e)
            {
              reportStatus(openHandle, "reset failed for unit " + Integer.toString(i) + " (" + e.getMessage() + ")", false);
            }
          }
          // A unit in state 3 gets up to three UnitAddressQuery sends with suffixes 128, 129 and
          // 130; a reply of more than one line counts as unlocked and stops the tries.
          if (results.isFull(i))
          {
            boolean unlocked = false;
            int suffix = 0;
            while (suffix < 3)
            {
              if ((openHandle != null) && (openHandle.isCancelled()))
              {
                reportStatus(openHandle, "aborted", false);
                break units;
              }
              UnitAddressQuery uaq = new UnitAddressQuery();

              uaq.setQuery(i, suffix + 128);

              uaq.context = handle;
              uaq.setNetwork(network);

              // Two replies are expected, which matches the getLineCount() > 1 test that decides
              // whether the unit unlocked.
              uaq.expectedReplies = 2;

              uaq.setCancelled(true);

              uaq.setTimeout(2000);
              try
              {
                uaq.send();
              }
              catch (CBusCommandException e)
              {
                // A failed send is only reported; the reply-line test below still decides, so the
                // next suffix is tried.
                reportStatus(openHandle, "unlock command failed on unit " + Integer.toString(i), false);
              }
              if (uaq.getLineCount() > 1)
              {
                unlocked = true;

                break;
              }
              suffix++;
            }
            // unit stayed locked: recall its level, store it back and reset the unit
            storeLevel:
            if (!unlocked)
            {
              // The recall must return exactly one value. Its low 7 bits are sent back in a
              // UnitCommand, so a recalled 0xC5 is stored as 0x45. Only an answered store without
              // a negative outcome leads to the final MemoryReadCommand.
              ExtendedReplyParser erp = new ExtendedReplyParser();

              erp.context = handle;
              erp.setNetwork(network);

              erp.setupReply(i, 62, 1);
              try
              {
                erp.send();
              }
              catch (CBusCommandException e)
              {
                reportStatus(openHandle, "recall failed on unit " + Integer.toString(i), false);

                // Leaving storeLevel skips only the rest of this unit; i++ still runs and the scan
                // moves on to the next unit.
                break storeLevel;
              }
              int[] recalled;
              if (((recalled = erp.readFirst(0)) == null) || (recalled.length != 1))
              {
                reportStatus(openHandle, "recall failed on unit " + Integer.toString(i), false);
              }
              else
              {
                UnitCommand uc = new UnitCommand();

                uc.context = handle;
                uc.setNetwork(network);

                uc.sendUnitCommand(i, 62, 86, recalled[0] & 0x7F);
                try
                {
                  uc.send();
                }
                catch (CBusCommandException e)
                {
                  reportStatus(openHandle, "store failed on unit " + Integer.toString(i), false);

                  break storeLevel;
                }
                // A missing response is reported before the negative-acknowledge test, and neither
                // case sends the reset.
                if (!uc.hasResponse())
                {
                  reportStatus(openHandle, "no response to store on unit " + Integer.toString(i), false);
                }
                else if (uc.notifyOutcome())
                {
                  reportStatus(openHandle, "Negative Acknowledge response to store on unit " + Integer.toString(i), false);
                }
                else
                {
                  MemoryReadCommand mr = new MemoryReadCommand();

                  mr.context = handle;
                  mr.setNetwork(network);

                  mr.prepareMemoryRead(i);
                  try
                  {
                    mr.send();
                  }
                  catch (CBusCommandException e)
                  {
                    reportStatus(openHandle, "reset failed for unit " + Integer.toString(i) + " (" + e.getMessage() + ")", false);
                  }
                }
              }
            }
          }
          i++;
        }
      }
    }
    try
    {
      // An interrupt during this pause is ignored and the method returns normally.
      Thread.sleep(500L);
    }
    catch (InterruptedException e)
    {
    }
  }

  /**
   * Reads mmiBlockCount maps one after another and merges each into one result set sized by the
   * global unit limit. It returns null if the writer is cancelled before a block. A null writer is
   * replaced with one that has no source, so status messages still have a target.
   */
  public final MmiResultSet readMmiBlocks(Address handle, int mmiBlockCount, ResponseWriter openHandle, boolean retryAll) throws CBusNetworkException
  {
    if (openHandle == null)
    {
      openHandle = new ResponseWriter((CommandSource) null);
    }
    MmiResultSet results = new MmiResultSet(Network2.getGlobalUnitLimit());

    int failures = 0;
    int consecutiveFailures = 0;
    for (int block = 0; block < mmiBlockCount; block++)
    {
      MmiResultSet subresults;
      if ((openHandle != null) && (openHandle.isCancelled()))
      {
        reportStatus(openHandle, "aborted", false);

        return null;
      }
      try
      {
        // The retry override applies when retryAll is set, or on a bridge network from the third
        // block on (block > 1). For example, blocks 0 and 1 on a bridge keep the command's default
        // retries unless retryAll is true.
        subresults = readMmiOnce(handle, (retryAll) || ((this.network instanceof CBusBridgeNetwork)) && (block > 1));
      }
      catch (MMIIncompleteException e)
      {
        // Only an incomplete read after the first block on a bridge network is retried. An
        // incomplete first block, or an incomplete read on any other network, becomes a
        // CBusNetworkException carrying only the message.
        if ((block > 0) && ((this.network instanceof CBusBridgeNetwork)))
        {
          failures += 1;
          consecutiveFailures += 1;
          // Gives up when total failures exceed block + failureCeiling or consecutive failures
          // exceed failureCeiling. With a ceiling of 10, a run fails at the 11th failure in a row,
          // or at the 14th failure overall while on block 3.
          if ((failures > block + failureCeiling) || (consecutiveFailures > failureCeiling))
          {
            throw new CBusNetworkException("Too many MMI failures, aborting.");
          }
          reportStatus(openHandle, "MMI failed - delaying for bridge recovery", true);
          
          // retry the same block after giving the bridge time to recover
          block--;
          sleepMillis(fallbackDelay);
          
          continue;
        }
        throw new CBusNetworkException(e.getMessage());
      }
      reportStatus(openHandle, "completed MMI " + Integer.toString(block + 1) + " of " + Integer.toString(mmiBlockCount) + ".", true);
      

      // merge throws if any unit in subresults was never decoded. A merged block resets the
      // consecutive count but not the total.
      results.merge(subresults);
      
      consecutiveFailures = 0;
    }
    return results;
  }

  /**
   * Interrupts are ignored, so a caller's interrupt does not shorten the delay.
   */
  private static void sleepMillis(int ms)
  {
    try
    {
      Thread.sleep(ms);
    }
    catch (InterruptedException e) {}
  }

  /**
   * Does the same per-unit clearing as clearErrorFlags, but cancellation returns at once,
   * including from inside the unlock loop, and there is no closing 500 ms pause.
   */
  void clearErrorFlagsDirect(Address handle, ResponseWriter openHandle)
    throws CBusNetworkException
  {
    MmiResultSet results;
    try
    {
      results = readMmiOnce(handle, false);
    }
    catch (CBusNetworkException e)
    {
      if ((this.network instanceof CBusBridgeNetwork))
      {
        if ((openHandle != null) && (openHandle.isCancelled()))
        {
          reportStatus(openHandle, "aborted", false);
          
          return;
        }
        reportStatus(openHandle, "MMI failed - delaying for bridge recovery", true);
        
        sleepMillis(this.fallbackDelay);
        if ((openHandle != null) && (openHandle.isCancelled()))
        {
          reportStatus(openHandle, "aborted", false);
          
          return;
        }
        results = readMmiOnce(handle, false);
      }
      else
      {
        throw new CBusNetworkException(e.getMessage());
      }
    }
    if ((openHandle != null) && (openHandle.isCancelled()))
    {
      reportStatus(openHandle, "aborted", false);
      
      return;
    }
    for (int i = 0; i < results.count; i++)
    {
      if ((openHandle != null) && (openHandle.isCancelled()))
      {
        reportStatus(openHandle, "aborted", false);
        
        break;
      }
      if (results.isOn(i))
      {
        MemoryReadCommand mr = new MemoryReadCommand();
        
        mr.context = handle;
        mr.setNetwork(this.network);
        
        mr.prepareMemoryRead(i);
        try
        {
          mr.send();
        }
        catch (CBusCommandException e)
        {
          reportStatus(openHandle, "reset failed for unit " + Integer.toString(i) + " (" + e.getMessage() + ")", false);
        }
      }
      if (results.isFull(i))
      {
        boolean unlocked = false;
        for (int suffix = 0; 
            suffix < 3; 
            suffix++)
        {
          if ((openHandle != null) && (openHandle.isCancelled()))
          {
            reportStatus(openHandle, "aborted", false);
            
            return;
          }
          UnitAddressQuery uaq = new UnitAddressQuery();
          
          uaq.setQuery(i, suffix + 128);
          
          uaq.context = handle;
          uaq.setNetwork(this.network);
          
          uaq.expectedReplies = 2;
          
          uaq.setCancelled(true);
          
          uaq.setTimeout(2000);
          try
          {
            uaq.send();
          }
          catch (CBusCommandException e)
          {
            reportStatus(openHandle, "unlock command failed on unit " + Integer.toString(i), false);
          }
          if (uaq.getLineCount() > 1)
          {
            unlocked = true;
            
            break;
          }
        }
        // unit stayed locked: recall its level, store it back and reset the unit
        storeLevel:
        if (!unlocked)
        {
          ExtendedReplyParser erp = new ExtendedReplyParser();
          
          erp.context = handle;
          erp.setNetwork(this.network);
          
          erp.setupReply(i, 62, 1);
          try
          {
            erp.send();
          }
          catch (CBusCommandException e)
          {
            reportStatus(openHandle, "recall failed on unit " + Integer.toString(i), false);
            
            break storeLevel;
          }
          int[] recalled;
          if (((recalled = erp.readFirst(0)) == null) || (recalled.length != 1))
          {
            reportStatus(openHandle, "recall failed on unit " + Integer.toString(i), false);
          }
          else
          {
            UnitCommand uc = new UnitCommand();
            
            uc.context = handle;
            uc.setNetwork(this.network);
            
            uc.sendUnitCommand(i, 62, 86, recalled[0] & 0x7F);
            try
            {
              uc.send();
            }
            catch (CBusCommandException e)
            {
              reportStatus(openHandle, "store failed on unit " + Integer.toString(i), false);
              
              break storeLevel;
            }
            if (!uc.hasResponse())
            {
              reportStatus(openHandle, "no response to store on unit " + Integer.toString(i), false);
            }
            else if (uc.notifyOutcome())
            {
              reportStatus(openHandle, "Negative Acknowledge response to store on unit " + Integer.toString(i), false);
            }
            else
            {
              MemoryReadCommand mr = new MemoryReadCommand();
              
              mr.context = handle;
              mr.setNetwork(this.network);
              
              mr.prepareMemoryRead(i);
              try
              {
                mr.send();
              }
              catch (CBusCommandException e)
              {
                reportStatus(openHandle, "reset failed for unit " + Integer.toString(i) + " (" + e.getMessage() + ")", false);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Sends one extended request for application 255, the only application parseMmiLine accepts,
   * then decodes every reply line into a fresh result set. A changed block offset, or fewer than
   * three lines, raises MMIIncompleteException so that readMmiBlocks can retry.
   */
  private synchronized MmiResultSet readMmiOnce(Address handle, boolean retryAll)
    throws CBusNetworkException
  {
    LightLevelCommand llc = new LightLevelCommand();
    
    llc.context = handle;
    llc.setNetwork(this.network);
    if (retryAll) {
      // A retryOverride of 0 is set only when retryAll is true; otherwise the command keeps its
      // own retry setting.
      llc.retryOverride = 0;
    }
    llc.isExtended(255);
    try
    {
      llc.send();
    }
    catch (CBusCommandException e)
    {
      // Send failures are wrapped with a "MMI Send failed: " prefix, as a plain
      // CBusNetworkException rather than MMIIncompleteException.
      throw new CBusNetworkException(new StringBuilder().append("MMI Send failed: ").append(e.getMessage()).toString());
    }
    if (llc.changed) {
      throw new MMIIncompleteException("Unexpected block offset");
    }
    if (llc.getLineCount() < 3) {
      throw new MMIIncompleteException("Not enough lines of MMI response");
    }
    MmiResultSet results = new MmiResultSet(Network2.getGlobalUnitLimit());
    for (int i = 0; i < llc.getLineCount(); i++) {
      parseMmiLine(llc.getLineObject(i), results);
    }
    return results;
  }

  /**
   * Decodes one reply line into unit states. Null or shorter-than-10 text is rejected, and a
   * status-packet prefix of 8 characters is stripped first. The first hex byte gives the data byte
   * count: 0xE0 is XORed off for E/F headers and 0xC0 for C/D headers, so "C6" means 6. An E/F
   * line carries two more header characters, which shifts every later field right by 2.
   */
  private void parseMmiLine(SeekerReply line, MmiResultSet results)
    throws CBusNetworkException
  {
    if (line == null) {
      throw new CBusNetworkException("empty MMI response line");
    }
    String ls;
    if ((ls = line.text) == null) {
      throw new CBusNetworkException("empty MMI response line");
    }
    if (ls.length() < 10) {
      throw new CBusNetworkException("truncated MMI response line");
    }
    if (CBusCommand.isStatusPacket(ls)) {
      ls = ls.substring(8, ls.length());
    }
    int position = 0;
    int application = 255;
    int unit = 0;
    
    int byteCount = 0;
    int stpos = 0;
    try
    {
      switch (ls.charAt(0))
      {
      case 'E': 
      case 'F': 
        byteCount = CBusCommand.parseHexByte(ls.substring(0, 2)) ^ 0xE0;
        stpos = 2;
        
        break;
      case 'C': 
      case 'D': 
        byteCount = CBusCommand.parseHexByte(ls.substring(0, 2)) ^ 0xC0;
        break;
      default: 
        throw new CBusNetworkException("Bad format in MMI response");
      }
      // Java evaluates the first argument, stpos += 2, before the second one, so the application
      // is read from characters 2..3 for C/D lines, or 4..5 for E/F lines. The unit number follows
      // in the next two characters.
      application = CBusCommand.parseHexByte(ls.substring(stpos += 2, stpos + 2));
      stpos += 2;
      
      unit = CBusCommand.parseHexByte(ls.substring(stpos, stpos + 2));
    }
    catch (NumberFormatException e)
    {
      throw new CBusNetworkException("non-hex character in MMI response");
    }
    catch (StringIndexOutOfBoundsException e)
    {
      throw new CBusNetworkException("truncated MMI response line");
    }
    // The checksum is checked over the original reply text, not the stripped copy.
    if (!this.network.checkChecksum(line.original, (line.original.length() - 4) / 2)) {
      throw new CBusNetworkException("MMI response checksum failed");
    }
    // For a C/D line with a byte count of 6, data runs from character 6 to 13: four bytes covering
    // sixteen units from the start unit. The second character of each pair holds the lower two
    // units.
    stpos += 2;
    // each hex byte carries the states of four units, low nibble first
    for (position = stpos; position < 2 * byteCount + 2; position += 2)
    {
      // The application is checked only inside this loop, so a line with no data bytes is not
      // checked.
      if (application != 255) {
        throw new CBusNetworkException("MMI response for wrong application");
      }
      decodeMmiChar(ls.charAt(position + 1), unit, results);
      
      decodeMmiChar(ls.charAt(position), unit + 2, results);
      
      unit += 4;
    }
  }

  /**
   * Maps '0'..'9' and uppercase 'A'..'F' to 0..15. Bits 0-1 give the state of unitNumber and bits
   * 2-3 the state of unitNumber + 1. For 'B' (1011), the first unit gets 3 and the next gets 2.
   */
  private final void decodeMmiChar(char c, int unitNumber, MmiResultSet results)
  {
    int rawbits = c > '@' ? c + 10 - 'A' : c - '0';
    

    // one hex digit holds two 2-bit unit states
    int sector = rawbits & 0x3;
    results.set(unitNumber, (byte)sector);
    
    unitNumber++;
    sector = (rawbits & 0xC) >> 2;
    results.set(unitNumber, (byte)sector);
  }

  /**
   * Uses the same mapping as decodeMmiChar: '7' gives 7 and 'C' gives 12.
   */
  private static int hexValue(char c)
  {
    return c > '@' ? c + 10 - 'A' : c - '0';
  }

  /**
   * Reports without calling end() on the writer.
   */
  private void logStatus(ResponseWriter openHandle, String messageText)
  {
    reportStatus(openHandle, messageText, false);
  }

  /**
   * A null writer makes this do nothing. When flush is true, end() is called after each message,
   * so progress lines are pushed out one at a time.
   */
  static void reportStatus(ResponseWriter openHandle, String messageText, boolean flush)
  {
    if (openHandle != null)
    {
      openHandle.onMessage(messageText);
      if (flush) {
        openHandle.end();
      }
    }
  }
}

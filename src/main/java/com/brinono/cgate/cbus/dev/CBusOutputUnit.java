/*
 * Models an output unit with up to 16 terminals, held in the terminals array, of which the first
 * terminalCount are active. Constructors register the Terminals and TerminalCount parameters. The
 * public ones then call createTerminals with appAddress, which sets the count and fills in any
 * missing terminals. checkAll runs a chain of checks plus reads of terminal levels, group masks
 * and flags, each over the first terminalCount entries. After each handled command, every terminal
 * is recalculated and its restrike timer is reset by onTick. addTerminal and getTerminalList
 * expose terminals to callers by 1-based number.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.DoesNotExistException;

import unnamed.Address;
import unnamed.AddressResolver;
import unnamed.CommandSource;
import unnamed.IntParameter;
import unnamed.AddressMatches;
import unnamed.ParameterHook;
import unnamed.RunFlagPacket;
import unnamed.StringParameter;

public class CBusOutputUnit extends CBusIOUnit
{

  public CBusOutputUnit(
                        CBusNetwork network,
                        int address,
                        String name,
                        String label,
                        int type,
                        int appAddress,
                        int appServiceMap)
  {
    super(network, address, name, label, type, appAddress, appServiceMap);

    // terminalsParameter and maxTerminals are field initializers, which have already run by this
    // point, so the parameter exists and the count's maximum is 16.
    this.properties.add(terminalsParameter);

    this.terminalCountParameter = new IntParameter(
        "TerminalCount", // name
        "Count of terminals provided by this unit", // help
        2, // read access level
        8, // write access level
        new ParameterHook() {
          @Override
          public final void beforeRead() {
            CBusOutputUnit.this.terminalCountParameter.value = CBusOutputUnit.this.terminalCount;
          }
        }, // handler
        0, // minimum
        0, // default
        maxTerminals); // maximum
    this.properties.add(terminalCountParameter);

    createTerminals(appAddress);
  }

  /**
   * Skips createTerminals, so terminalCount stays 0 and no terminal objects are created here.
   */
  private CBusOutputUnit(
                         int address,
                         CBusNetwork network)
  {
    super(address, network);

    this.properties.add(terminalsParameter);

    this.terminalCountParameter = new IntParameter(
        "TerminalCount", // name
        "Count of terminals provided by this unit", // help
        2, // read access level
        8, // write access level
        new ParameterHook() {
          @Override
          public final void beforeRead() {
            CBusOutputUnit.this.terminalCountParameter.value = CBusOutputUnit.this.terminalCount;
          }
        }, // handler
        0, // minimum
        0, // default
        maxTerminals); // maximum
    this.properties.add(terminalCountParameter);
  }

  public CBusOutputUnit(
                        int address,
                        CBusNetwork network,
                        int appAddress)
  {
    super(address, network);

    this.properties.add(terminalsParameter);

    this.terminalCountParameter = new IntParameter(
        "TerminalCount", // name
        "Count of terminals provided by this unit", // help
        2, // read access level
        8, // write access level
        new ParameterHook() {
          @Override
          public final void beforeRead() {
            CBusOutputUnit.this.terminalCountParameter.value = CBusOutputUnit.this.terminalCount;
          }
        }, // handler
        0, // minimum
        0, // default
        maxTerminals); // maximum
    this.properties.add(terminalCountParameter);

    createTerminals(appAddress);
  }

  /**
   * Only values 1 to 16 are accepted. For example, 8 sets terminalCount to 8 and creates terminals
   * 0 to 7, while 0 or 17 leaves the count and the array untouched. Existing terminal objects are
   * kept because of the null check, so calling it again never replaces a terminal. It is
   * synchronized on the unit.
   */
  private synchronized void createTerminals(int type)
  {
    if (type > 0 && type < 17) {
      terminalCount = type;
      for (int k1 = 0; k1 < terminalCount; ++k1)
        if (terminals[k1] == null)
          terminals[k1] = new CBusTerminal(this, k1);
    }
  }

  public final int getTerminalCount()
  {
    return terminalCount;
  }

  /**
   * Every step is joined with the non-short-circuit &, so all checks and reads run even after one
   * fails. The result is true only when all of them pass. Levels are read before accept and the
   * group read, and flags, supply, a fresh level request and extended checks follow.
   */
  @Override
  public final boolean checkAll(Address addr, int mode)
  {
    boolean states = true;

    states &= checkApplications(addr)
              & checkNetworkAddress(addr)
              & checkAddressRange(addr, mode)
              & checkArea(addr, mode);

    states &= readTerminalLevels(addr);

    states &= accept(addr)
              & readTerminalGroups(addr);

    states &= readTerminalFlags(addr)
              & checkSupplied(addr, mode)
              & requestTerminalLevels(addr)
              & checkExtended(addr, mode);

    return states;
  }

  /**
   * Sends a run-flag packet for this unit and sets each terminal through setLevel from the
   * returned range. If the send fails, the error is reported, the state is set to 4 and the method
   * returns false without reading anything.
   */
  private boolean requestTerminalLevels(Address addr)
  {
    RunFlagPacket pkt = new RunFlagPacket();
    pkt.context = addr;
    pkt.setNetwork(network);
    pkt.setup(address, 0x01, 0x04);
    try {
      pkt.send();
    }
    catch (CBusCommandException e) {
      e.report();
      setState(4);
      return false;
    }

    int values[] = pkt.readRange(0x01, 0x04);
    if (values == null)
      return false;
    // Only the 4 levels read are set: a unit with more terminals (DIMDN8, RELDN12) overran them.
    for (int k = 0; k < terminalCount && k < values.length; ++k)
      terminals[k].setLevel(values[k]);

    return true;
  }

  /**
   * Writes level directly instead of going through setLevel. Each terminal whose level differs
   * adds one to the change count, so two changed terminals count as two changes.
   */
  private boolean readTerminalLevels(Address addr)
  {
    int values[] = readParameters(addr, 0x68, 0x04);
    if (values == null)
      return false;
    // As above: only as many terminals as levels read (the overrun ended the unit's sync).
    for (int k3 = 0; k3 < terminalCount && k3 < values.length; ++k3)
      if (terminals[k3].level != values[k3]) {
        incrementChanges();
        terminals[k3].level = values[k3];
      }
    return true;
  }

  /**
   * A terminal whose mask differs from the stored one counts as one change, however many bits
   * moved. Bits only ever assign groups and never clear them. For example a mask of 0x05 sets
   * groups[0] and groups[2] from slotGroups[0] and slotGroups[2] and leaves groups[1] as it was.
   */
  private boolean readTerminalGroups(Address addr)
  {
    int values[] = readParameters(addr, 0x3a, terminalCount);
    if (values == null)
      return false;
    for (int k4 = 0; k4 < terminalCount; ++k4 ) {
      if (terminalGroupMask[k4] != values[k4]) {
        terminalGroupMask[k4] = values[k4];
        incrementChanges();
      }
      // each set bit assigns the matching slot's group to the terminal
      if ((values[k4] & 0x01) != 0)
        terminals[k4].groups[0] = slotGroups[0];
      if ((values[k4] & 0x02) != 0)
        terminals[k4].groups[1] = slotGroups[1];
      if ((values[k4] & 0x04) != 0)
        terminals[k4].groups[2] = slotGroups[2];
      if ((values[k4] & 0x08) != 0)
        terminals[k4].groups[3] = slotGroups[3];
      if ((values[k4] & 0x10) != 0)
        terminals[k4].groups[4] = slotGroups[4];
      if ((values[k4] & 0x20) != 0)
        terminals[k4].groups[5] = slotGroups[5];
    }
    return true;
  }

  /**
   * Only bit 0 of each returned value is used; it becomes the terminal's flagged state.
   */
  private boolean readTerminalFlags(Address addr)
  {
    int values[] = readParameters(addr, 0x64, terminalCount);
    if (values == null)
      return false;
    for (int k3 = 0; k3 < terminalCount; ++k3)
      terminals[k3].flagged = ((values[k3] & 0x01) != 0);
    return true;
  }

  /**
   * Lets the superclass handle the command first, then recalculates every active terminal and
   * resets its restrike timer, the same steps as updateTerminals.
   */
  @Override
  public final void handleCommand(
                            int source,
                            int operation,
                            int target,
                            CommandSource pkt
                           )
  {
    super.handleCommand(source, operation, target, pkt);

    for (int k1 = 0; k1 < terminalCount; ++k1) {
      terminals[k1].recalculate();
      onTick(k1);
    }
  }

  private void updateTerminals()
  {
    for (int k1 = 0; k1 < terminalCount; ++k1) {
      terminals[k1].recalculate();
      onTick(k1);
    }
  }

  @Override
  public void onTick(int term)
  {
    // A level above the minimum level clears the restrike timer; otherwise the timer is set to the
    // terminal's restrike delay.
    if (terminals[term].minLevel < terminals[term].level)
      terminals[term].restrikeTimer = 0;
    else
      terminals[term].restrikeTimer = terminals[term].restrikeDelay;
  }

  /**
   * Returns the restrike timer value as set by onTick.
   */
  private long getTerminalLastChange(int id)
  {
    return terminals[id].restrikeTimer;
  }

  /**
   * Only indexes 0 to 15 are accepted; any other index gives null. An index in range still gives
   * null when createTerminals never filled that slot.
   */
  public final CBusTerminal getTerminal(int id)
  {
    if (id < 0 || id > 15)
      return null;
    return terminals[id];
  }

  /**
   * Searches the first groupSlotCount slots for the group and returns the first matching slot's
   * level, or -1 when no slot carries that group.
   */
  @Override
  public final int getValue(int group)
  {
    for (int k1 = 0; k1 < groupSlotCount; ++k1)
      if (group == slotGroups[k1])
        return slots[k1].getLevel();
    return -1;
  }

  @Override
  public final void onUpdate()
  {
    super.onUpdate();
    for (int k = 0; k < terminalCount; ++k)
      terminals[k].onUpdate();
  }

  /**
   * Returns id unchanged, whatever type is.
   */
  @Override
  public int getCount(int id, int type)
  {
    return id;
  }

  /**
   * "*" adds every non-null active terminal. Any other text is parsed as a number in 1 to
   * terminalCount and mapped to the zero-based array index, so "3" adds terminals[2]. A parse
   * failure becomes AddressSyntaxException, and an empty slot becomes DoesNotExistException.
   */
  @Override
  public final void addTerminal(
                                String terminal,
                                AddressMatches list)
    throws AddressSyntaxException, 
           DoesNotExistException
  {
    int id;

    if (terminal.equals("*")) {
      for (int k1 = 0; k1 < terminalCount; ++k1) {
        if (terminals[k1] != null)
          list.add(terminals[k1]);
      }
    }
    else {
      try {
        id = AddressResolver.parseRange(terminal, 1, terminalCount);
      }
      catch (NumberFormatException sse) {
        throw new AddressSyntaxException("Invalid terminal address");
      }
      if (terminals[id - 1] != null)
        list.add(terminals[id - 1]);
      else
        throw new DoesNotExistException("No such terminal");
    }
  }

  /**
   * Builds a 1-based comma list, then trims the trailing comma: a count of 3 gives "1,2,3", a
   * count of 1 gives "1", and a count of 0 gives an empty string.
   */
  public final String getTerminalList()
  {
    String ret = "";
    for (int k = 1; k <= terminalCount; ++k )
      ret += Integer.toString(k) + ",";
    if (ret.length() > 1) {
      ret = ret.substring(0, ret.length() - 1);
    }
    return ret;
  }

  /**
   * Sizes both per-terminal arrays and caps the TerminalCount parameter; createTerminals keeps
   * terminalCount within it.
   */
  private int maxTerminals = 16;
  CBusTerminal[] terminals = new CBusTerminal[maxTerminals];
  public int terminalCount;
  private int[] terminalGroupMask = new int[maxTerminals];

  /**
   * The hook rebuilds the list from terminalCount on every read, so the parameter follows later
   * changes to the count.
   */
  StringParameter terminalsParameter = new StringParameter(
      "Terminals", // name
      "List of terminals provided by this unit", // help
      2, // read access level
      8, // write access level
      new ParameterHook() {
        @Override
        public final void beforeRead() {
          CBusOutputUnit.this.terminalsParameter.value = CBusOutputUnit.this.getTerminalList();
        }
      }, // handler
      ""); // default value

  IntParameter terminalCountParameter;
}

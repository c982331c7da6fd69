/*
 * Handles a text command that reads or writes numbered parameters of a network, an application,
 * its groups or its units, and answers with one line of the form "code requestId values". execute
 * reads the request id, get or set, a parameter number, an address text, a start and a count, plus
 * a value for set, then switches on the parameter number. Most branches first turn the address
 * into a Network2 or NetworkApplication through findNetwork or findApplication, both built on
 * AddressResolver.resolveUnique. Range reads walk from start to start+count-1 and append one value
 * per item, where -1 or -2 marks an item that could not be read. Code 310 carries results and code
 * 311 with value 0 reports an address that resolved to nothing usable.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.cbus.dev.CBus2OutputUnit;
import com.brinono.cgate.cbus.dev.CBusOutputUnit;
import com.brinono.cgate.cbus.dev.CBusPECellUnit;
import com.brinono.cgate.cbus.dev.CBusTemperatureSensor;
import com.brinono.cgate.cbus.dev.CBusTemperatureSensorPro;
import com.brinono.cgate.cbus.dev.CBusTerminal;
import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.AddressParseException;
import com.brinono.cgate.sys.SysEvent;

import java.util.StringTokenizer;

/**
 * Holds no per-request fields: every token, counter and partial response lives in locals of
 * execute, and the helpers below are static.
 */
public final class CBusGetSetCommand extends Command {

   /**
    * Creates the command; it requires access level 3.
    */
   public CBusGetSetCommand() {
      this.accessController = new AccessLevel(3);
   }

   /**
    * Arguments: requestId get|set parameter address start count [value].
    * The value is only read for "set".
    */
   @Override
   protected final boolean execute(ClientSession context, StringTokenizer tokenizer, CommandOutput output) {
      // Stays 255 only on the get path, where no branch reads it; on the set path it is always
      // replaced by the parsed value token before the switch.
      int value = 255;
      // The session label is passed as the first argument to resolveUnique in both lookup helpers,
      // so the same address text is resolved in this session's context.
      String sessionName = context.getLabel();
      String requestId;
      // The tokens are consumed strictly in order, and a missing one stops the command at once
      // through reportFailure, so no "310" or "311" line carrying the request id is written.
      if ((requestId = nextToken(tokenizer)) == null) {
         reportFailure(output);
         return false;
      } else {
         String operation;
         if ((operation = nextToken(tokenizer)) == null) {
            reportFailure(output);
            return false;
         } else if (!operation.equalsIgnoreCase("get") && !operation.equalsIgnoreCase("set")) {
            reportFailure(output);
            return false;
         } else {
            String parameterText;
            if ((parameterText = nextToken(tokenizer)) == null) {
               reportFailure(output);
               return false;
            } else {
               // The address stays as text because it is only ever handed to the resolver, except
               // in parameter 1, which ignores it.
               String address;
               if ((address = nextToken(tokenizer)) == null) {
                  reportFailure(output);
                  return false;
               } else {
                  String startText;
                  if ((startText = nextToken(tokenizer)) == null) {
                     reportFailure(output);
                     return false;
                  } else {
                     String countText;
                     if ((countText = nextToken(tokenizer)) == null) {
                        reportFailure(output);
                        return false;
                     } else {
                        int start;
                        int count;
                        int parameter;
                        // The numbers are parsed only after all six tokens are present, and one
                        // malformed number fails the whole command. No range is checked here: with
                        // count 0 or negative every range loop below runs zero times, so a get
                        // reply shrinks to "310 id".
                        try {
                           start = Integer.parseInt(startText);
                           count = Integer.parseInt(countText);
                           parameter = Integer.parseInt(parameterText);
                        } catch (NumberFormatException e) {
                           reportFailure(output);
                           return false;
                        }

                        // The value token is consumed only for set; for get, any tokens after the
                        // count are left unread and ignored.
                        if (operation.equalsIgnoreCase("set")) {
                           String valueText;
                           if ((valueText = nextToken(tokenizer)) == null) {
                              reportFailure(output);
                              return false;
                           }

                           try {
                              value = Integer.parseInt(valueText);
                           } catch (NumberFormatException e) {
                              reportFailure(output);
                              return false;
                           }
                        }

                        Network2 network;
                        NetworkApplication application;
                        String response;
                        // Each case picks its own lookup (network or application), its own
                        // addressing of items and its own error values, so a change to one
                        // parameter does not carry over to the others.
                        switch (parameter) {
                           case 1:
                              // Parameter 1 behaves the same for get and set. A start of 0 returns
                              // IdPool.acquire() as the value; otherwise the start text itself,
                              // not the address token, is resolved as the network address.
                              if (start == 0) {
                                 reply(output, 310, requestId, IdPool.acquire());
                                 break;
                              }

                              if ((network = findNetwork(sessionName, startText)) == null) {
                                 // The lookup failure here answers 310 with -1, unlike the 311
                                 // reply the other parameters use for an unresolved address.
                                 reply(output, 310, requestId, -1);
                                 break;
                              }

                              reply(output, 310, requestId, network.getNetworkValue());
                              break;
                           case 2:
                              // Parameter 2 reads group priorities for get and ramps one group for
                              // set; an address that yields no application answers "311 id 0".
                              if ((application = findApplication(sessionName, address)) == null) {
                                 reply(output, 311, requestId, 0);
                                 return false;
                              }

                              if (operation.equalsIgnoreCase("get")) {
                                 response = "310 " + requestId + " ";

                                 // Each index is a group address, for example start 5 and count 3
                                 // ask for groups 5, 6 and 7. Each value is -1 for a missing
                                 // group, -2 for a group not in state 3, or its priority, giving
                                 // "310 id p5 p6 p7".
                                 for (int index = start; index < start + count; ++index) {
                                    response = response + getGroupPriority(application, index) + " ";
                                 }

                                 // Every value was appended with a trailing space, so dropping the
                                 // last character leaves single spaces between values and none at
                                 // the end.
                                 output.writeLine(response.substring(0, response.length() - 1));
                              } else {
                                 Group2 group;
                                 // For set, start names the single group to change and count is
                                 // ignored.
                                 if ((group = application.findUnit(start)) == null) {
                                    reply(output, 310, requestId, -1);
                                    return false;
                                 }

                                 // The reply echoes the requested value when ramp reports success
                                 // and -2 when it returns false.
                                 if (group.ramp(value, -1, false, output.getInfo())) {
                                    reply(output, 310, requestId, value);
                                 } else {
                                    reply(output, 310, requestId, -2);
                                 }
                              }
                              break;
                           case 3:
                              // Parameter 3 is read-only; set resolves the network first and then
                              // fails through reportFailure.
                              if ((network = findNetwork(sessionName, address)) == null) {
                                 reply(output, 311, requestId, 0);
                                 return false;
                              }

                              if (operation.equalsIgnoreCase("get")) {
                                 response = "310 " + requestId + " ";

                                 for (int index = start; index < start + count; ++index) {
                                    ManagedObject unitObject;
                                    // Each unit covers four consecutive indexes: index / 4 picks
                                    // the unit and index % 4 the terminal, so index 9 reads
                                    // terminal 1 of unit 2.
                                    if ((unitObject = network.getUnit(index / 4)) == null) {
                                       response = response + "-1 ";
                                    } else if (!unitObject.isState(3)) {
                                       response = response + "-2 ";
                                    } else if (unitObject instanceof CBusOutputUnit) {
                                       CBusTerminal terminal;
                                       if ((terminal = ((CBusOutputUnit) unitObject).getTerminal(index % 4)) == null) {
                                          response = response + "-1 ";
                                       } else {
                                          response = response + Integer.toString(terminal.getLevel()) + " ";
                                       }
                                    } else {
                                       // A unit that is not a CBusOutputUnit has no terminals to
                                       // read here, so it yields -1.
                                       response = response + "-1 ";
                                    }
                                 }

                                 output.writeLine(response.substring(0, response.length() - 1));
                              } else {
                                 reportFailure(output);
                              }
                              break;
                           case 4:
                              // Parameter 4 reports, for get, which groups in the range exist with
                              // a positive priority, packed as bits into numbers; for set it turns
                              // one group on or off.
                              if ((application = findApplication(sessionName, address)) == null) {
                                 reply(output, 311, requestId, 0);
                                 return false;
                              }

                              if (operation.equalsIgnoreCase("get")) {
                                 response = "310 " + requestId + " ";
                                 // bitIndex is the position inside the number being built, bit is
                                 // the single-bit value at that position, and mask collects the
                                 // bits set so far.
                                 int bitIndex = 0;
                                 int mask = 0;
                                 int bit = 1;
                                 boolean pending = false;

                                 // Groups are packed as bit masks, up to 16 groups per number
                                 for (int index = start; index < start + count; ++index) {
                                    pending = true;
                                    // getGroupPriority returns -1 for a missing group and -2 for
                                    // one not in state 3, so both leave their bit clear, as does a
                                    // priority of 0.
                                    if (application.findUnit(index) != null && getGroupPriority(application, index) > 0) {
                                       mask |= bit;
                                    }

                                    // A number is written once it holds 16 groups or the last
                                    // index of the range is reached. With start 0 and count 20,
                                    // groups 0 to 15 fill bits 0 to 15 of the first number and
                                    // groups 16 to 19 fill bits 0 to 3 of the second.
                                    if (bitIndex < 15 && index < start + count - 1) {
                                       bit <<= 1;
                                       ++bitIndex;
                                    } else {
                                       // Resetting bit, bitIndex and mask makes the next index
                                       // land in bit 0 of a fresh number.
                                       bitIndex = 0;
                                       bit = 1;
                                       response = response + Integer.toString(mask) + " ";
                                       mask = 0;
                                       pending = false;
                                    }
                                 }

                                 if (pending) {
                                    response = response + Integer.toString(mask) + " ";
                                 }

                                 output.writeLine(response.substring(0, response.length() - 1));
                              } else {
                                 // For set, start names the group, and the value only matters as
                                 // positive (turn on) versus zero or negative (turn off).
                                 Group2 group;
                                 if ((group = application.findUnit(start)) == null) {
                                    // A missing group answers -1 and falls through to the common
                                    // return instead of returning early, which gives the same
                                    // result.
                                    reply(output, 310, requestId, -1);
                                 } else if (value > 0) {
                                    if (group.turnOn(output.getInfo(), false)) {
                                       // Success replies 1 whether the group was turned on or off,
                                       // not the requested value; a false result from turnOn or
                                       // turnOff replies -2.
                                       reply(output, 310, requestId, 1);
                                    } else {
                                       reply(output, 310, requestId, -2);
                                    }
                                 } else if (group.turnOff(output.getInfo(), false)) {
                                    reply(output, 310, requestId, 1);
                                 } else {
                                    reply(output, 310, requestId, -2);
                                 }
                              }
                              break;
                           case 5:
                              // Parameter 5 returns network.getTotal() for both get and set; start
                              // and count are ignored.
                              if ((network = findNetwork(sessionName, address)) == null) {
                                 reply(output, 311, requestId, 0);
                                 return false;
                              }

                              reply(output, 310, requestId, network.getTotal());
                              break;
                           case 6:
                              // Parameter 6 returns application.getStatus() for both operations;
                              // start and count are ignored.
                              if ((application = findApplication(sessionName, address)) == null) {
                                 reply(output, 311, requestId, 0);
                                 return false;
                              }

                              reply(output, 310, requestId, application.getStatus());
                              break;
                           case 7:
                              if ((network = findNetwork(sessionName, address)) == null) {
                                 reply(output, 311, requestId, 0);
                                 return false;
                              }

                              if (operation.equalsIgnoreCase("get")) {
                                 response = "310 " + requestId + " ";

                                 // Here each unit spans 16 indexes: index / 16 picks the unit and
                                 // index % 16 the terminal, so index 35 reads terminal 3 of unit
                                 // 2.
                                 for (int index = start; index < start + count; ++index) {
                                    CBusUnit unit;
                                    if ((unit = network.getUnit(index / 16)) == null) {
                                       response = response + "-1 ";
                                    } else {
                                       CBusTerminal terminal;
                                       if (unit instanceof CBusOutputUnit) {
                                          if ((terminal = ((CBusOutputUnit) unit).getTerminal(index % 16)) == null) {
                                             response = response + "-1 ";
                                          } else {
                                             response = response + Integer.toString(terminal.getLevel()) + " ";
                                          }
                                       } else if (unit instanceof CBus2OutputUnit) {
                                          // For a CBus2OutputUnit the terminal comes from
                                          // setParameterAddress, which this call uses for its
                                          // returned terminal; a null result yields -1 like a
                                          // missing terminal.
                                          if ((terminal = ((CBus2OutputUnit) unit).setParameterAddress(index % 16)) == null) {
                                             response = response + "-1 ";
                                          } else {
                                             response = response + Integer.toString(terminal.getLevel()) + " ";
                                          }
                                       } else {
                                          // A unit of neither output type yields -1.
                                          response = response + "-1 ";
                                       }
                                    }
                                 }

                                 output.writeLine(response.substring(0, response.length() - 1));
                              } else {
                                 reportFailure(output);
                              }
                              break;
                           case 8: {
                              // At most 8 values may be read at once; this check comes before the
                              // address is resolved, so an oversized request fails even for an
                              // unknown network.
                              if (count > 8) {
                                 reportFailure(output);
                                 return false;
                              }

                              if ((network = findNetwork(sessionName, address)) == null) {
                                 reply(output, 311, requestId, 0);
                                 return false;
                              }

                              // start packs a unit and a position inside it: start 517 means unit
                              // 2, position 5, since each unit holds 256 positions.
                              int offset = start % 256;
                              int unitAddress = start / 256;
                              response = "310 " + requestId + " ";

                              // Read in chunks that do not cross a unit's 256 value boundary
                              while (count > 0) {
                                 int chunk = count;
                                 if (count + offset > 256) {
                                    chunk = 256 - offset;
                                 }

                                 // A unit that is not known to the network is not queried, and
                                 // each position of its chunk yields -1.
                                 if (network.getUnit(unitAddress) == null) {
                                    for (int i = 0; i < chunk; ++i) {
                                       response = response + "-1 ";
                                    }

                                    offset = 0;
                                    count -= chunk;
                                    ++unitAddress;
                                 } else {
                                    // A fresh RunFlagPacket is built for each chunk, given the
                                    // session context and network, and set up for this unit,
                                    // offset and length before execute is called.
                                    RunFlagPacket packet = new RunFlagPacket();
                                    packet.context = context.getContext();
                                    packet.setNetwork(network);
                                    packet.setup(unitAddress, offset, chunk);

                                    try {
                                       packet.execute();
                                    } catch (CBusCommandException e) {
                                       // After reporting the exception the chunk is filled with -1
                                       // and the counters are advanced before continue, so the
                                       // loop moves on without calling readRange.
                                       e.report();

                                       for (int i = 0; i < chunk; ++i) {
                                          response = response + "-1 ";
                                       }

                                       count -= chunk;
                                       offset = 0;
                                       ++unitAddress;
                                       continue;
                                    }

                                    int[] results;
                                    // readRange is asked for the same offset and length the packet
                                    // was set up with; a null result fills the chunk with -1,
                                    // otherwise its first chunk entries are written in order.
                                    if ((results = packet.readRange(offset, chunk)) == null) {
                                       for (int i = 0; i < chunk; ++i) {
                                          response = response + "-1 ";
                                       }

                                       offset = 0;
                                       count -= chunk;
                                       ++unitAddress;
                                    } else {
                                       for (int i = 0; i < chunk; ++i) {
                                          response = response + Integer.toString(results[i]) + " ";
                                       }

                                       offset = 0;
                                       count -= chunk;
                                       ++unitAddress;
                                    }
                                 }
                              }

                              output.writeLine(response.substring(0, response.length() - 1));
                              break;
                           }
                           case 9: {
                              // Parameter 9 writes one position for set and, for get, reads up to
                              // 8 positions in 256-wide unit chunks as parameter 8 does.
                              if (operation.equalsIgnoreCase("set")) {
                                 // The setting defaults to "yes", so writing is refused with -1
                                 // only when "allow-recall-write" is configured to a value other
                                 // than "yes" in any letter case.
                                 if (!UnitSlot.getConfigValue("allow-recall-write", "yes").equalsIgnoreCase("yes")) {
                                    reply(output, 310, requestId, -1);
                                    return false;
                                 }

                                 // A write covers a single position, so a count above 1 fails; a
                                 // count of 0 or below still writes one value.
                                 if (count > 1) {
                                    reportFailure(output);
                                    return false;
                                 }

                                 // Values outside 0 to 255 fall through to reportFailure at the
                                 // end of this block.
                                 if (value >= 0 && value <= 255) {
                                    if ((network = findNetwork(sessionName, address)) == null) {
                                       reply(output, 311, requestId, 0);
                                       return false;
                                    }

                                    // start is split the same way as for reads, so start 517
                                    // writes position 5 of unit 2; an unknown unit answers -1.
                                    int offset = start % 256;
                                    int unitAddress = start / 256;
                                    if (network.getUnit(unitAddress) == null) {
                                       reply(output, 310, requestId, -1);
                                       return false;
                                    }

                                    UnitCommand command = new UnitCommand();
                                    command.address = context.getContext();
                                    command.setNetwork(network);
                                    // The offset is passed twice, once as the start and once as
                                    // the end of a one-position range, followed by the value to
                                    // store.
                                    command.setAddress(unitAddress, offset, offset, value);

                                    try {
                                       command.execute();
                                    } catch (CBusCommandException e) {
                                       e.report();
                                       reply(output, 310, requestId, -2);
                                       return false;
                                    }

                                    // A write with no response and one answered with a negative
                                    // acknowledge are both logged against the network's event
                                    // source and answered -2; only a clean response echoes the
                                    // value.
                                    if (!command.hasResponse()) {
                                       SysEvent.logEvent(5, 840, network.eventSource, "No response from unit " + Integer.toString(unitAddress));
                                       reply(output, 310, requestId, -2);
                                    } else if (command.isNegativeAck()) {
                                       SysEvent.logEvent(5, 840, network.eventSource, "Negative Acknowledge response from unit " + Integer.toString(unitAddress));
                                       reply(output, 310, requestId, -2);
                                    } else {
                                       reply(output, 310, requestId, value);
                                    }

                                    return false;
                                 }

                                 reportFailure(output);
                                 return false;
                              }

                              // Reads reach this point only for get, since every set path above
                              // has already returned.
                              if (count > 8) {
                                 reportFailure(output);
                                 return false;
                              }

                              if ((network = findNetwork(sessionName, address)) == null) {
                                 reply(output, 311, requestId, 0);
                                 return false;
                              }

                              int offset = start % 256;
                              int unitAddress = start / 256;
                              response = "310 " + requestId + " ";

                              // Read in chunks that do not cross a unit's 256 value boundary
                              while (count > 0) {
                                 int chunk = count;
                                 if (count + offset > 256) {
                                    chunk = 256 - offset;
                                 }

                                 // As in parameter 8, an unknown unit yields -1 per position
                                 // without sending anything.
                                 if (network.getUnit(unitAddress) == null) {
                                    for (int i = 0; i < chunk; ++i) {
                                       response = response + "-1 ";
                                    }

                                    offset = 0;
                                    count -= chunk;
                                    ++unitAddress;
                                 } else {
                                    // Same chunked read as parameter 8, but through
                                    // ExtendedReplyParser; a failed execute or a null result here
                                    // yields -2 per position, so a caller can tell a failed read
                                    // from an unknown unit.
                                    ExtendedReplyParser parser = new ExtendedReplyParser();
                                    parser.context = context.getContext();
                                    parser.setNetwork(network);
                                    parser.setupReply(unitAddress, offset, chunk);

                                    try {
                                       parser.execute();
                                    } catch (CBusCommandException e) {
                                       e.report();

                                       for (int i = 0; i < chunk; ++i) {
                                          response = response + "-2 ";
                                       }

                                       count -= chunk;
                                       offset = 0;
                                       ++unitAddress;
                                       continue;
                                    }

                                    int[] results;
                                    if ((results = parser.readRange(offset, chunk)) == null) {
                                       for (int i = 0; i < chunk; ++i) {
                                          response = response + "-2 ";
                                       }

                                       offset = 0;
                                       count -= chunk;
                                       ++unitAddress;
                                    } else {
                                       for (int i = 0; i < chunk; ++i) {
                                          response = response + Integer.toString(results[i]) + " ";
                                       }

                                       offset = 0;
                                       count -= chunk;
                                       ++unitAddress;
                                    }
                                 }
                              }

                              output.writeLine(response.substring(0, response.length() - 1));
                              break;
                           }
                           case 10:
                              if ((network = findNetwork(sessionName, address)) == null) {
                                 reply(output, 311, requestId, 0);
                                 return false;
                              }

                              if (operation.equalsIgnoreCase("get")) {
                                 response = "310 " + requestId + " ";

                                 // Like parameter 7, each unit spans 16 indexes, but only
                                 // CBusOutputUnit terminals are read; every other unit type yields
                                 // -1.
                                 for (int index = start; index < start + count; ++index) {
                                    CBusUnit unit;
                                    if ((unit = network.getUnit(index / 16)) == null) {
                                       response = response + "-1 ";
                                    } else if (unit instanceof CBusOutputUnit) {
                                       CBusTerminal terminal;
                                       if ((terminal = ((CBusOutputUnit) unit).getTerminal(index % 16)) == null) {
                                          response = response + "-1 ";
                                       } else {
                                          terminal.getLevel();
                                          response = response + Integer.toString(terminal.getLevel()) + " ";
                                       }
                                    } else {
                                       response = response + "-1 ";
                                    }
                                 }

                                 output.writeLine(response.substring(0, response.length() - 1));
                              } else {
                                 reportFailure(output);
                              }
                              break;
                           case 11:
                              if ((network = findNetwork(sessionName, address)) == null) {
                                 reply(output, 311, requestId, 0);
                                 return false;
                              }

                              if (operation.equalsIgnoreCase("get")) {
                                 response = "310 " + requestId + " ";

                                 for (int index = start; index < start + count; ++index) {
                                    CBusUnit unit;
                                    // Parameters 11 to 14 treat each index as a whole unit address
                                    // with no terminal split.
                                    if ((unit = network.getUnit(index)) == null) {
                                       response = response + "-1 ";
                                    } else {
                                       // The value appended is whatever getNetVoltage returns for
                                       // the unit, written as an integer.
                                       int unitType = unit.getNetVoltage();
                                       response = response + Integer.toString(unitType) + " ";
                                    }
                                 }

                                 output.writeLine(response.substring(0, response.length() - 1));
                              } else {
                                 reportFailure(output);
                              }
                              break;
                           case 12:
                              if ((network = findNetwork(sessionName, address)) == null) {
                                 reply(output, 311, requestId, 0);
                                 return false;
                              }

                              if (operation.equalsIgnoreCase("get")) {
                                 response = "310 " + requestId + " ";

                                 for (int index = start; index < start + count; ++index) {
                                    CBusUnit unit;
                                    if ((unit = network.getUnit(index)) == null) {
                                       response = response + "-1 ";
                                    } else if (unit instanceof CBusPECellUnit) {
                                       // Only CBusPECellUnit units report a value, their raw
                                       // lightLevel passed through CBusPECellUnit.rawToLux; other
                                       // unit types yield -1.
                                       response = response + Integer.toString(CBusPECellUnit.rawToLux(((CBusPECellUnit) unit).lightLevel)) + " ";
                                    } else {
                                       response = response + "-1 ";
                                    }
                                 }

                                 output.writeLine(response.substring(0, response.length() - 1));
                              } else {
                                 reportFailure(output);
                              }
                              break;
                           case 13:
                              if ((network = findNetwork(sessionName, address)) == null) {
                                 reply(output, 311, requestId, 0);
                                 return false;
                              }

                              if (operation.equalsIgnoreCase("get")) {
                                 response = "310 " + requestId + " ";

                                 for (int index = start; index < start + count; ++index) {
                                    CBusUnit unit;
                                    if ((unit = network.getUnit(index)) == null) {
                                       response = response + "-1 ";
                                    } else if (unit instanceof CBusTemperatureSensor) {
                                       CBusTemperatureSensor sensor = (CBusTemperatureSensor) unit;
                                       // The whole and fractional parts are combined as whole *
                                       // 256 + fraction, so whole 21 and fraction 128 give 5504.
                                       response = response + Integer.toString((sensor.temperatureWhole << 8) + sensor.temperatureFraction) + " ";
                                    } else if (unit instanceof CBusTemperatureSensorPro) {
                                       CBusTemperatureSensorPro sensorPro = (CBusTemperatureSensorPro) unit;
                                       response = response + Integer.toString((sensorPro.tempWhole << 8) + sensorPro.tempFraction) + " ";
                                    } else {
                                       response = response + "-1 ";
                                    }
                                 }

                                 output.writeLine(response.substring(0, response.length() - 1));
                              } else {
                                 reportFailure(output);
                              }
                              break;
                           case 14:
                              if ((network = findNetwork(sessionName, address)) == null) {
                                 reply(output, 311, requestId, 0);
                                 return false;
                              }

                              if (operation.equalsIgnoreCase("get")) {
                                 response = "310 " + requestId + " ";

                                 for (int index = start; index < start + count; ++index) {
                                    CBusUnit unit;
                                    if ((unit = network.getUnit(index)) == null) {
                                       response = response + "-1 ";
                                    } else {
                                       // Unit state 2 maps to 1, state 3 maps to 0 and any other
                                       // state maps to 2, while -1 still means no unit at that
                                       // address.
                                       switch (unit.getState()) {
                                          case 2:
                                             response = response + "1 ";
                                             break;
                                          case 3:
                                             response = response + "0 ";
                                             break;
                                          default:
                                             response = response + "2 ";
                                       }
                                    }
                                 }

                                 output.writeLine(response.substring(0, response.length() - 1));
                              } else {
                                 reportFailure(output);
                              }
                              break;
                           case 15:
                              if ((network = findNetwork(sessionName, address)) == null) {
                                 reply(output, 311, requestId, 0);
                                 return false;
                              }

                              // For set, start is the unit address within the resolved network and
                              // count is ignored. A missing unit here answers "311 id 0" rather
                              // than the -1 used elsewhere.
                              if (operation.equalsIgnoreCase("set")) {
                                 CBusUnit unit;
                                 if ((unit = network.getUnit(start)) == null) {
                                    reply(output, 311, requestId, 0);
                                    return false;
                                 }

                                 // checkAndLoad is called with the session context, and the reply
                                 // is 0 whatever it does.
                                 unit.checkAndLoad(context.getContext());
                                 reply(output, 310, requestId, 0);
                              } else {
                                 // get only confirms that the network resolved and always answers
                                 // 0.
                                 reply(output, 310, requestId, 0);
                              }
                              break;
                           case 16:
                              if ((application = findApplication(sessionName, address)) == null) {
                                 reply(output, 311, requestId, 0);
                                 return false;
                              }

                              if (operation.equalsIgnoreCase("get")) {
                                 response = "310 " + requestId + " ";

                                 // Each index is a group address; getRampTime yields -1 for a
                                 // missing group, otherwise the stored ramp time.
                                 for (int index = start; index < start + count; ++index) {
                                    response = response + getRampTime(application, index) + " ";
                                 }

                                 output.writeLine(response.substring(0, response.length() - 1));
                              } else {
                                 Group2 group;
                                 if ((group = application.findUnit(start)) == null) {
                                    reply(output, 310, requestId, -1);
                                    return false;
                                 }

                                 // The parsed value is stored directly in the group's rampTimeAttr
                                 // and echoed back; no range check is applied and no network
                                 // request is sent from here.
                                 group.rampTimeAttr.value = value;
                                 reply(output, 310, requestId, value);
                              }
                              break;
                           default:
                              // Parameter numbers outside 1 to 16 fail after all tokens, including
                              // a set value, have been read and parsed.
                              reportFailure(output);
                              break;
                        }

                        return false;
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Writes a single-value reply; for example reply(output, 310, "7", -1) writes "310 7 -1".
    */
   private static void reply(CommandOutput output, int code, String requestId, int value) {
      output.writeLine(Integer.toString(code) + " " + requestId + " " + Integer.toString(value));
   }

   /**
    * Returns the network named by the address: a resolved Network2 is returned as is, a resolved
    * NetworkApplication gives its network field, and a parse error or any other resolved type
    * gives null, which callers turn into a 311 reply.
    */
   private static Network2 findNetwork(String sessionName, String address) {
      AddressResolver resolver = new AddressResolver();

      ManagedObject resolved;
      try {
         resolved = resolver.resolveUnique(sessionName, address, false, null);
      } catch (AddressParseException e) {
         return null;
      }

      if (resolved instanceof Network2) {
         return (Network2) resolved;
      } else {
         return resolved instanceof NetworkApplication ? ((NetworkApplication) resolved).network : null;
      }
   }

   /**
    * Mirror of findNetwork for applications: a resolved Network2 gives getApplication(false), an
    * application is returned as is, and anything else or a parse error gives null.
    */
   private static NetworkApplication findApplication(String sessionName, String address) {
      AddressResolver resolver = new AddressResolver();

      ManagedObject resolved;
      try {
         resolved = resolver.resolveUnique(sessionName, address, false, null);
      } catch (AddressParseException e) {
         return null;
      }

      if (resolved instanceof Network2) {
         return ((Network2) resolved).getApplication(false);
      } else {
         return resolved instanceof NetworkApplication ? (NetworkApplication) resolved : null;
      }
   }

   /**
    * Returns -1 when there is no application or no group at that address, -2 when the group is not
    * in state 3, otherwise its priority. Parameter 4 relies on all three cases, since only a
    * positive result sets a bit.
    */
   private static int getGroupPriority(NetworkApplication application, int groupAddress) {
      if (application == null) {
         return -1;
      } else {
         Group2 group;
         if ((group = application.findUnit(groupAddress)) == null) {
            return -1;
         } else {
            return !group.isState(3) ? -2 : group.getPriority();
         }
      }
   }

   /**
    * Unlike getGroupPriority, the ramp time is returned without checking the group's state, so
    * only a missing application or group gives -1.
    */
   private static int getRampTime(NetworkApplication application, int groupAddress) {
      if (application == null) {
         return -1;
      } else {
         Group2 group;
         if ((group = application.findUnit(groupAddress)) == null) {
            return -1;
         } else {
            return group.rampTimeAttr.value;
         }
      }
   }
}

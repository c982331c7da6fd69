/*
 * Extends CBusDinProDimmerUnit with a DSI state per terminal, a unit status and a controller
 * firmware version. These are exposed as the DSIUnitStatus and DimmerControllerVersion parameters
 * and as a DSISync method. isValid and DSISync both call sendCommand, which reads a 10-value
 * firmware block: eight terminal states, then the status, then the version. readUnitMode gets the
 * same data through two RunFlagPacket requests, and the GetStatus subclasses switch sendCommand to
 * it. The parameter hooks turn the stored numbers into text at read time and show "Unknown" until
 * a valid value has arrived.
 */
package com.brinono.cgate.cbus.dev;

import java.util.StringTokenizer;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.sys.SysEvent;

import unnamed.Address;
import unnamed.ExposedMethod;
import unnamed.ManagedObject;
import unnamed.MethodResult;
import unnamed.ParameterHook;
import unnamed.ResponseWriter;
import unnamed.RunFlagPacket;
import unnamed.StringParameter;

public class CBusDSIDimmer extends CBusDinProDimmerUnit
{
  /**
   * Raw unit status, -1 until a read stores one; getValues maps 0 to 2 onto statusNames.
   */
  int dsiStatus = -1;
  private static int spareStaticA = -1;
  private static int spareStaticB = 0;
  private static int spareStaticC = 0;
  private static int spareStaticD = 1;
  private static int spareStaticE = 2;
  private static int spareStaticF = 2;
  String[] statusNames = { "OK", "CommError", "NoResponse" };
  int firmwareVersion3 = -1;
  private ExposedMethod syncMethod;

  public CBusDSIDimmer(CBusNetwork cbusnetwork, int unitAddress, String connectionStatusPath, String unitDescription,
      int matchApplication, int binarySearchTrees, int softwareVersion)
  {
    super(cbusnetwork, unitAddress, connectionStatusPath, unitDescription, matchApplication, binarySearchTrees,
        softwareVersion);
  }

  public CBusDSIDimmer(int unitAddress, CBusNetwork cbusnetwork, int unitType, String unitName)
  {
    super(unitAddress, cbusnetwork, unitType, unitName);
  }

  @Override
  public final synchronized void createTerminals(int count)
  {
    // Every call replaces any earlier terminals with a fresh 16-slot array.
    terminals = new DSITerminal[16];

    // Only counts from 1 to 16 create terminals; any other count leaves terminalCount unchanged
    // and the new array empty.
    if (count > 0 && count < 17)
    {
      terminalCount =  count;
      for (int j = 0; j < terminalCount; j++)
        if (terminals[j] == null)
          terminals[j] = new DSITerminal(this, j);
    }
  }

  /**
   * Declared above the initializer block, so it is already set when that block adds it to
   * properties.
   */
  StringParameter dsiStatusPoint = new StringParameter("DSIUnitStatus", "DSI Status for this Unit",
      2, 8,
      new ParameterHook()
      {
        @Override
        public final void beforeRead()
        {
          dsiStatusPoint.value = getValues();
        }
      }, "Unknown");
  StringParameter versionPoint;

  {
    // This instance initializer runs after the superclass constructor and before either
    // constructor body, so both constructors get the two parameters and DSISync.
    this.properties.add(dsiStatusPoint);
    versionPoint = new StringParameter("DimmerControllerVersion", "Dimmer Controller Firmware Version",
        2, 8, new ParameterHook()
    {
      @Override
      public final void beforeRead()
      {
        versionPoint.value = getIndex();
      }
    }, "Unknown");
    this.properties.add(versionPoint);
    syncMethod = new ExposedMethod("DSISync", "Synchronise DSI Status immediately", 4,
        new DSISyncMethodExposer());
    this.methods.register(syncMethod);
  }

  @Override
  protected final boolean isValid(Address destAddr)
  {
    // The result is always sendCommand's result, so a subclass that overrides sendCommand changes
    // what validation reads.
    return true & this.sendCommand(destAddr);
  }

  protected final boolean readUnitMode(Address destAddr)
  {
    boolean flag1 = true;
    RunFlagPacket getstatus = new RunFlagPacket();
    getstatus.context = destAddr;
    getstatus.setNetwork(network);

    getstatus.setup(address, 110, 8);

    try
    {
      getstatus.send();
    }
    catch (CBusCommandException commandexception)
    {
      SysEvent.logEvent(8, 781, network.eventSource, new StringBuilder().append("DSI getstatus failed: ")
          .append(commandexception.getMessage()).toString());
      return false;
    }

    int[] channels;
    if ((channels = getstatus.readRange(110, 8)) == null)
    {
      SysEvent.logEvent(8, 781, network.eventSource, new StringBuilder()
          .append("Terminal count does not match for unit:").append(Integer.toString(address)).toString());
      return false;
    }
    else
    {
      // The reply must hold one value per terminal; any other length fails before any terminal is
      // touched.
      if (channels.length == terminalCount)
      {
        for (int i = 0; i < terminalCount; i++)
        {
          DSITerminal terminal = (DSITerminal) terminals[i];
          // Only the low two bits are kept, so each stored statusIndex is 0 to 3.
          terminal.statusIndex = channels[i] & 3;
        }

      }
      else
      {
        SysEvent.logEvent(8, 781, network.eventSource, new StringBuilder()
            .append("Terminal count does not match for unit:").append(Integer.toString(address)).toString());
        return false;
      }
    }
    RunFlagPacket getstatus2;
    int[] unitStatus;
    (getstatus2 = new RunFlagPacket()).context = destAddr;
    getstatus2.setNetwork(network);
    // The second request returns two values, unit status first and firmware version second.
    getstatus2.setup(address, 128, 2);

    try
    {
      getstatus2.send();
    }
    catch (CBusCommandException commandexception)
    {
      SysEvent.logEvent(8, 781, network.eventSource, new StringBuilder()
          .append("DSI getstatus failed (PIC status): ").append(commandexception.getMessage()).toString());
      return false;
    }

    // A missing or wrong-length reply logs and returns false, but the terminal updates made above
    // are kept.
    if ((unitStatus = getstatus2.readRange(128, 2)) == null || unitStatus.length != 2)
    {
      flag1 = false;
      SysEvent.logEvent(8, 781, network.eventSource, "DSI getstatus failed (PIC status)");
    }
    else
    {
      dsiStatus = unitStatus[0];
      firmwareVersion3 = unitStatus[1];
    }
    return flag1;
  }

  private boolean identify(Address destAddr)
  {
    boolean flag1 = true;
    // This local array shadows the field, which is why the assignments below use this.dsiStatus.
    int[] dsiStatus = readFirmware(destAddr, 17);
    if (dsiStatus == null)
    {
      SysEvent.logEvent(8, 781, network.eventSource, "DSI identify failed.");
      return false;
    }

    if (dsiStatus.length == 10)
    {
      // The first eight values hold terminal states, the last two the unit status and version
      for (int i = 0; i < terminalCount; i++)
      {
        // Terminals past the eighth get no update, because only eight state values are present.
        if (i < 8)
        {
          DSITerminal terminal = (DSITerminal) terminals[i];
          terminal.statusIndex = dsiStatus[i] & 3;
        }
      }

      this.dsiStatus = dsiStatus[8];
      this.firmwareVersion3 = dsiStatus[9];
    }
    else
    {
      flag1 = false;
      SysEvent.logEvent(8, 781, network.eventSource, new StringBuilder()
          .append("Incorrect DSI Status length for unit:").append(Integer.toString(address)).toString());
    }
    return flag1;
  }

  /**
   * Does the same read as identify; being public and overridable lets the GetStatus subclasses
   * substitute readUnitMode.
   */
  public boolean sendCommand(Address destAddr)
  {
    boolean flag1 = true;
    int[] dsiStatus = readFirmware(destAddr, 17);
    if (dsiStatus == null)
    {
      SysEvent.logEvent(8, 781, network.eventSource, "DSI identify failed.");
      return false;
    }

    if (dsiStatus.length == 10)
    {
      // The first eight values hold terminal states, the last two the unit status and version
      for (int i = 0; i < terminalCount; i++)
      {
        if (i < 8)
        {
          DSITerminal terminal = (DSITerminal) terminals[i];
          terminal.statusIndex = dsiStatus[i] & 3;
        }
      }
      this.dsiStatus = dsiStatus[8];
      this.firmwareVersion3 = dsiStatus[9];
    }
    else
    {
      flag1 = false;
      SysEvent.logEvent(8, 781, network.eventSource, new StringBuilder()
          .append("Incorrect DSI Status length for unit:").append(Integer.toString(address)).toString());
    }
    return flag1;
  }

  private String getValues()
  {
    int i = this.dsiStatus;
    // Any value outside 0 to 2, including the initial -1, shows as Unknown.
    if (i < 0 || i > 2)
    {
      return "Unknown";
    }
    else
    {
      return this.statusNames[i];
    }
  }

  private String getIndex()
  {
    int i = this.firmwareVersion3;
    if (i < 0)
    {
      return "Unknown";
    }
    else
    {
      // Shows the version in lowercase hex with no prefix, so 26 becomes 1a.
      return Integer.toString(i, 16);
    }
  }

  class DSISyncMethodExposer extends ParameterHook
  {
    @Override
    public final MethodResult parseCommand(StringTokenizer tokenizer, ResponseWriter responsewriter)
    {
      // Runs sendCommand against the address taken from the response writer and wraps the boolean
      // outcome in a MethodResult.
      return new MethodResult(sendCommand(ManagedObject.getMethodsFor(responsewriter)));
    }
  }
}

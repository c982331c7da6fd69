/*
 * Configures a locally attached PCI. Its constructors register the unit's address with the network
 * and read two settings: allow-v3-pci (default yes) and pci-flow-control (default no). accept
 * writes the PCI's setup parameters, turning on extra bits only when flow control is enabled and
 * the PCI reports V3. reconfigure and onParameterChange reapply accept and the flow-control write,
 * ignore network errors, and then poll. checkAll can re-run V3 detection and record the result on
 * the network before its own checks.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.sys.SysEvent;

import unnamed.Address;
import unnamed.PciLocal;

public class CBusPCILocal extends CBusPCI
                          implements PciLocal
{
  private int counter;
  private boolean allowV3Pci = false;
  private boolean flowControl = false;
  private boolean ready = false;
  private int retryCount;
  private long lastSent;
  private long lastReceived;
  private boolean pending;

  public CBusPCILocal(
                      CBusNetwork network,
                      int address,
                      String name,
                      String label,
                      int type,
                      int appAddress,
                      int appServiceMap)
  {
    super(network, address, name, label, type, appAddress, appServiceMap);
    network.registerUnit(address);
    // equalsIgnoreCase means "YES" also enables the option, while any value other than yes in any
    // case disables it.
    this.allowV3Pci = network.getSetting("allow-v3-pci", "yes")
        .equalsIgnoreCase("yes");
    this.flowControl = network.getSetting("pci-flow-control", "no")
        .equalsIgnoreCase("yes");
  }

  private CBusPCILocal(
                       int address,
                       CBusNetwork network)
  {
    super(address, network);
    network.registerUnit(address);
    this.allowV3Pci = network.getSetting("allow-v3-pci", "yes")
        .equalsIgnoreCase("yes");
    this.flowControl = network.getSetting("pci-flow-control", "no")
        .equalsIgnoreCase("yes");
  }

  @Override
  public final void accept(Address addr)
    throws CBusNetworkException
  {
    // Starts from 0x11 and ORs in 0x44, giving 0x55, only when flow control is configured and
    // v3Capable is set; v3Capable comes from detectV3 in the CBusPCI constructor or a later
    // checkAll. If the first write throws, the second is never sent.
    int v = 0x11;
    if (flowControl && v3Capable) {
      v |= 0x44;
    }
    writePciParam(addr, 0x30, v);
    writePciParam(addr, 0x21, 0xff);
  }

  @Override
  public final void onClose(Address addr)
  {
  }

  private void writeFlowControl(Address addr)
    throws CBusNetworkException
  {
    writePciParam(addr, 0x42, 0x07);
  }

  /**
   * Always reports not ready.
   */
  @Override
  public final boolean isReady()
  {
    return false;
  }

  /**
   * Detection runs only when allowV3Pci is set; otherwise network.v3Detected keeps whatever value
   * it had. A detected V3 PCI is logged and flagged on the network before the address and range
   * checks, which use the non-short-circuit & so that all of them run.
   */
  @Override
  public final boolean checkAll(Address addr, int mode)
  {
    if (allowV3Pci == true) {
      if (detectV3(addr) == true) {
        SysEvent.logEvent(8, 763, network.eventSource,
                      "C-Bus PCI V3 or later detected at unit: "
                      + Integer.toString(address));
        network.v3Detected = true;
      }
      else {
        network.v3Detected = false;
      }
    }
    boolean states = true;

    states &= checkApplications(addr)
              & checkNetworkAddress(addr)
              & checkAddressRange(addr, mode)
              & checkExtended(addr, mode);

    return states;
  }

  /**
   * Repeats the V3 detection from checkAll without running any checks, and returns true whatever
   * it finds.
   */
  private boolean readV3Status(Address addr)
  {
    if (allowV3Pci == true) {
      if (detectV3(addr) == true) {
        SysEvent.logEvent(8, 763, network.eventSource,
                      "C-Bus PCI V3 or later detected at unit: "
                      + Integer.toString(address));
        network.v3Detected = true;
      }
      else {
        network.v3Detected = false;
      }
    }
    return true;
  }

  @Override
  public final void reconfigure(Address addr)
  {
    // A network error in accept skips writeFlowControl and is then dropped, but the poll below
    // still runs.
    try {
      accept(addr);
      writeFlowControl(addr);
    }
    catch(CBusNetworkException e) {
    }
    poll(addr, 0x09);
  }

  @Override
  public final void onParameterChange(Address addr)
  {
    // Switches to mode 2 and reapplies the same setup as reconfigure, so the PCI's parameters are
    // restored after a change.
    setState(2);
    SysEvent.logEvent(0x03, 0x355, eventSource, "PCI parameter change detected");
    try {
      accept(addr);
      writeFlowControl(addr);
    }
    catch(CBusNetworkException e) {
    }
    poll(addr, 0x09);
  }

  /**
   * Clears ready whatever rc is.
   */
  @Override
  public final void setLocalSalMode(Address addr, boolean rc)
  {
    ready = false;
  }
}

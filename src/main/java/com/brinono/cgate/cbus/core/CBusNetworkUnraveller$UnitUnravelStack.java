package com.brinono.cgate.cbus.core;

import java.util.Vector;

/**
 * A Vector of Integer unit numbers that starts as a copy of an optional parent stack, so the two
 * lists change independently afterwards.
 */
public class CBusNetworkUnraveller$UnitUnravelStack
  extends Vector
{
  private static final long serialVersionUID = -8687459878320478477L;
  final CBusNetworkUnraveller unraveller;
  
  public CBusNetworkUnraveller$UnitUnravelStack(CBusNetworkUnraveller nwc, CBusNetworkUnraveller$UnitUnravelStack stack)
  {
    unraveller = nwc;
    if (stack != null) {
      for (Integer unit : (Iterable<Integer>) stack) {
        add(Integer.valueOf(unit.intValue()));
      }
    }
  }
  
  /**
   * Checks membership by Integer value.
   */
  private boolean containsUnit(int unit)
  {
    return contains(Integer.valueOf(unit));
  }
}

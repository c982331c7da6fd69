/*
 * A Vector of unit addresses tied to a NetworkSync2. The private constructor copies an existing
 * stack when one is given, and containsUnit tests membership of an int address.
 */
package com.brinono.cgate.cbus.core;

import java.util.Vector;

import unnamed.NetworkSync2;

public class CBusNetworkDiscoverer$UnitUnravelStack
  extends Vector
{
  private static final long serialVersionUID = -8687459878320478477L;
  final NetworkSync2 discoverer;
  
  private CBusNetworkDiscoverer$UnitUnravelStack(NetworkSync2 nwsd, CBusNetworkDiscoverer$UnitUnravelStack stack)
  {
    discoverer = nwsd;
    if (stack != null) {
      // Copying into this Vector means later changes to the source stack do not affect this one.
      for (Integer unit : (Iterable<Integer>) stack) {
        add(Integer.valueOf(unit.intValue()));
      }
    }
  }
  
  private boolean containsUnit(int unit)
  {
    return contains(Integer.valueOf(unit));
  }
}

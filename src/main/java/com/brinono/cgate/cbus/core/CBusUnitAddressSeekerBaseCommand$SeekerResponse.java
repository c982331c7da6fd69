package com.brinono.cgate.cbus.core;

/**
 * The possible outcomes of a seek: NONE, OLD, SINGLE and DUPLICATES.
 */
public enum CBusUnitAddressSeekerBaseCommand$SeekerResponse
{
  NONE,  OLD,  SINGLE,  DUPLICATES;
  
  private CBusUnitAddressSeekerBaseCommand$SeekerResponse() {}
  
  /**
   * Returns a cloned array, so changes to it do not affect the enum.
   */
  public static CBusUnitAddressSeekerBaseCommand$SeekerResponse[] copyValues() { return (CBusUnitAddressSeekerBaseCommand$SeekerResponse[])values().clone(); }
  
  /**
   * Throws IllegalArgumentException for a name that matches no constant, and NullPointerException
   * for null.
   */
  private static CBusUnitAddressSeekerBaseCommand$SeekerResponse parse(String name) {
    return Enum.valueOf(CBusUnitAddressSeekerBaseCommand$SeekerResponse.class, name);
  }
}

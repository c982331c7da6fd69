/*
 * Checked exception for address parsing failures, and the base of the syntax, non-unique,
 * can-not-create and not-found exceptions.
 */
package com.brinono.cgate.sys;

/**
  * An exception for address parsing.
  */

public class AddressParseException extends Exception {
	public AddressParseException(){
		super ("Address parsing failure");
	}
	
	public AddressParseException(String s){
		super (s);
	}
	
	private static final long serialVersionUID = -8162136369665279159L;
}

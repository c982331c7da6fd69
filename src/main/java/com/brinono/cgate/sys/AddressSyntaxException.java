/*
 * Signals bad address syntax; as an AddressParseException subtype it carries either its default
 * message or one the caller supplies.
 */
package com.brinono.cgate.sys;

/**
  * An exception for address parsing.
  */

public class AddressSyntaxException extends AddressParseException {
	public AddressSyntaxException(){
		super ("Bad address syntax");
	}
	
	public AddressSyntaxException(String s){
		super (s);
	}
	
	private static final long serialVersionUID = 9176106009437060643L;
}

/*
 * Signals a non-unique address; as an AddressParseException subtype, parse-failure handlers also
 * catch it.
 */
package com.brinono.cgate.sys;

/**
  * An exception for address non-uniqueness.
  */

public class AddressNotUniqueException extends AddressParseException {	
	public AddressNotUniqueException(){
		super ("Address not unique");
	}
	
	public AddressNotUniqueException(String s){
		super (s);
	}
	
	private static final long serialVersionUID = 4380071582775289171L;
}

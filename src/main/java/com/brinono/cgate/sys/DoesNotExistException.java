package com.brinono.cgate.sys;

/**
  * An exception for an object that was not found.
  */

public class DoesNotExistException extends AddressParseException {	
	/**
	 * Also an AddressParseException, so address parse handlers catch lookup failures too.
	 */
	public DoesNotExistException(){
		super ("Object not found");
	}
	
	public DoesNotExistException(String s){
		super (s);
	}
	
	private static final long serialVersionUID = 4074225180984712539L;
}

package com.brinono.cgate.sys;

/**
  * An exception for an object that can not be created.
  */

public class CanNotCreateException extends AddressParseException {	
	/**
	 * Also an AddressParseException, so address parse handlers catch creation failures too.
	 */
	public CanNotCreateException(){
		super ("Can not create object");
	}
	
	public CanNotCreateException(String s){
		super (s);
	}
	
	private static final long serialVersionUID = 3912044749979436852L;
}

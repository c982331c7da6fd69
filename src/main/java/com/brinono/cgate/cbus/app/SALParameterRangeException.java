package com.brinono.cgate.cbus.app;

/**
 * 
 * SAL Parameter Range Exception indicates that a SAL parameter is out of range.
 *         
 */
public class SALParameterRangeException extends Exception {
	private static final long serialVersionUID = 5994327646504953200L;

	public SALParameterRangeException() {
		super("SAL parameter out of range");
	}
	public SALParameterRangeException(String msg) {
		super(msg);
	}
}

/*
 * Integer parameter that parses written text, checks it against inclusive bounds and stores it. On
 * read it formats the value as decimal text. The optional hook is told after each successful write
 * and before each read.
 */
package unnamed;

import com.brinono.cgate.sys.expose.ParameterException;
import com.brinono.cgate.sys.expose.ParameterFormatException;
import com.brinono.cgate.sys.expose.ParameterOperationFailedException;
import com.brinono.cgate.sys.expose.ParameterOutOfRangeException;
import com.brinono.cgate.sys.expose.ParameterSecurityException;

/**
 * <p>Integer parameter on the server.</p>
 *
 */
public final class IntParameter extends Parameter {

	public int value;
	private int minimum = Integer.MIN_VALUE;
	public int maximum = Integer.MAX_VALUE;

	public IntParameter(String aName, String aDescription, int aRdAcc, int aWrAcc, ParameterHook aHandler, int aValue, int aMin, int aMax){
		super(aName, aDescription, aRdAcc, aWrAcc, aHandler);
		this.value = aValue;
		this.minimum = aMin;
		this.maximum = aMax;
	}

	/**
	 * Value starts at 0, and minimum and maximum keep their field defaults, the full int range.
	 */
	public IntParameter(String aName, String aDescription, int aRdAcc, int aWrAcc, ParameterHook aHandler, int aMax){
		super(aName, aDescription, aRdAcc, aWrAcc, aHandler);
		this.value = 0;
	}

	public IntParameter(){
	}

	@Override
	public final void setValue(String aValue, int aAccessLevel)throws ParameterException{
		// Write access is checked before parsing, so a caller without rights gets a security error
		// even for malformed text.
		checkWriteAccess(aAccessLevel);
		int newValue;
		try{
			newValue = Integer.parseInt(aValue);
		}catch(NumberFormatException nfe){
			throw new ParameterFormatException("Can not parse String value to string");
		}
		// With minimum 0 and maximum 10, "10" is stored, while "11" throws and leaves the old
		// value and the hook untouched.
		if(newValue < this.minimum || newValue > this.maximum){
			throw new ParameterOutOfRangeException("Integer value outside of valid range");
		}
		this.value = newValue;
		if(this.handler != null)
			this.handler.afterWrite();
	}

	@Override
	public final String getValue(int aAccessLevel) throws ParameterOperationFailedException, ParameterSecurityException{
		if(this.handler != null)
			this.handler.beforeRead();
		checkReadAccess(aAccessLevel);
		return Integer.toString(this.value);
	}

}

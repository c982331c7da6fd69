/*
 * Long parameter that works like the integer one. Text is parsed with Long.parseLong, checked
 * against inclusive bounds and stored, then the hook's afterWrite runs. Reads call beforeRead,
 * check access and format the value.
 */
package unnamed;

import com.brinono.cgate.sys.expose.ParameterException;
import com.brinono.cgate.sys.expose.ParameterFormatException;
import com.brinono.cgate.sys.expose.ParameterOperationFailedException;
import com.brinono.cgate.sys.expose.ParameterOutOfRangeException;
import com.brinono.cgate.sys.expose.ParameterSecurityException;

/**
 * <p>Long parameter on the server.</p>
 */
public final class LongParameter extends Parameter{

	public long value;
	private long minimum = Long.MIN_VALUE;
	private long maximum = Long.MAX_VALUE;

	public LongParameter(String aName, String aDescription, int aRdAcc, int aWrAcc,
							ParameterHook aHandler, long aValue, long aMin, long aMax){
		super(aName, aDescription, aRdAcc, aWrAcc, aHandler);
		this.value = aValue;
		this.minimum = aMin;
		this.maximum = aMax;
	}

	@Override
	public final void setValue(String aValue, int aAccessLevel)throws ParameterException{
		checkWriteAccess(aAccessLevel);
		long newValue;
		try{
			newValue = Long.parseLong(aValue);
		}catch(NumberFormatException nfe){
			throw new ParameterFormatException("Can not parse String value to long");
		}
		// With bounds -5 and 5, "-6" throws out of range while "-5" is stored; text such as "1.5"
		// fails earlier, in parsing.
		if(newValue < this.minimum || newValue > this.maximum){
			throw new ParameterOutOfRangeException("Long value outside of valid range");
		}
		this.value = newValue;
		if(this.handler != null)
			this.handler.afterWrite();
	}

	@Override
	public final String getValue(int a) throws ParameterOperationFailedException, ParameterSecurityException{
		// beforeRead lets the hook refresh value before it is formatted.
		if(this.handler != null)
			this.handler.beforeRead();
		checkReadAccess(a);
		return Long.toString(this.value);
	}

}

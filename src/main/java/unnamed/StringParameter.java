/*
 * String parameter that stores written text as it is and returns it on read, with no parsing or
 * range limits.
 */
package unnamed;

import com.brinono.cgate.sys.expose.ParameterException;
import com.brinono.cgate.sys.expose.ParameterOperationFailedException;
import com.brinono.cgate.sys.expose.ParameterSecurityException;

/**
 * <p>String parameter on the server.</p>
 *
 */
public final class StringParameter extends Parameter{

	public String value;

	private String peekValue(){
		return this.value;
	}

	public StringParameter(final String aName, final String aDescription, final int aRdAcc, final int aWrAcc, final ParameterHook aHandler, final String aValue){
		super(aName, aDescription, aRdAcc, aWrAcc, aHandler);
		this.value = aValue;
	}

	@Override
	public final void setValue(final String aValue, final int a) throws ParameterException{
		checkWriteAccess(a);
		// Any string, including null, is accepted once write access passes; afterWrite then runs.
		this.value = aValue;
		if(this.handler != null)
			this.handler.afterWrite();
	}

	@Override
	public final String getValue(final int a) throws ParameterOperationFailedException, ParameterSecurityException{
		// Read access is checked before beforeRead, so the hook runs only for permitted reads.
		checkReadAccess(a);
		if(this.handler != null)
			this.handler.beforeRead();
		return this.value;
	}

}

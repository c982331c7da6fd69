package unnamed;

import com.brinono.cgate.sys.expose.AccessControlSecurityException;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodSecurityException;

import java.util.StringTokenizer;

/**
 * <p>Definition of an exposed method.</p>
 *
 */
public final class ExposedMethod {

	/**
	 * A method without a handler can never run; execute reports it as not exposed.
	 */
	public String name, description;

	public final String getDescription(){
		return this.description;
	}

	// Access control
	private AccessLevel accessControl = new AccessLevel();

	private ParameterHook handler;

	/**
	 * Create blank method.
	 */
	public ExposedMethod() {
	}

	/**
	 * Create new method with specified name and description.
	 * @param aName
	 * @param aDescription
	 */
	private ExposedMethod(final String aName, final String aDescription) {
		this.name = aName;
		this.description = aDescription;
	}

	private void setName(final String aString) {
		this.name = aString;
	}

	/**
	 * Get name of method.
	 *
	 * @return
	 */
	public final String getName() {
		return this.name;

	}

	/**
	 * <p>Creates exposed method.</p>
	 *
	 * @param aName
	 * @param aDescription
	 * @param aAccessLevel
	 * @param aHandler
	 */
	public ExposedMethod(final String aName, final String aDescription, final int aAccessLevel, final ParameterHook aHandler) {
		// Only this constructor sets the access level and the handler.
		this.name = aName;
		this.description = aDescription;
		this.accessControl.level = aAccessLevel;
		this.handler = aHandler;
	}

	/**
	 * Access failures are rethrown as MethodSecurityException with a fixed message.
	 */
	private void checkAccessLevel(final int aAccessLevel) throws MethodSecurityException{
		try{
			this.accessControl.requireLevel(aAccessLevel);
		} catch (final AccessControlSecurityException ex) {
			throw new MethodSecurityException("Insufficient access level to run method");
		}
	}

	/**
	 * No response writer is passed to the handler.
	 */
	private MethodResult run(final int aAccessLevel, final StringTokenizer aCommand) throws MethodException {
		return execute(aAccessLevel, aCommand, null );
	}

	/**
	 * <p>Executes method. This involves verifying the access level of the caller
	 * and passing the command to the handler.</p>
	 *
	 * <p>Returns the result produced by the handler.</p>
	 *
	 * @param aAccessLevel
	 * @param aCommand
	 * @param aOut
	 * @return
	 * @throws MethodException
	 */
	public final MethodResult execute(int aAccessLevel, final StringTokenizer aCommand, ResponseWriter aOut) throws MethodException{
		// The access check runs before the handler, so the handler is never reached by a caller
		// below the required level.
		if(this.handler != null){
			try {
				this.checkAccessLevel(aAccessLevel);
			} catch (final MethodException me) {
				throw new MethodSecurityException("Insufficient access level to run method");
			}
			return handler.parseCommand(aCommand, aOut);
		}else
			throw new MethodException("Method not exposed");
	}

}

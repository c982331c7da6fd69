package unnamed;

import com.brinono.cgate.sys.expose.AccessControlSecurityException;
import com.brinono.cgate.sys.expose.ParameterException;
import com.brinono.cgate.sys.expose.ParameterSecurityException;

/**
 * <p>Definition of public parameter on the server.</p>
 *
 * <p>A parameter is a read/write storage unit.</p>
 *
 * <p>Parameters can be delimited in terms of who can read and write them. This is controlled through
 * AccessLevel objects.</p>
 *
 */
public abstract class Parameter {

	/**
	 * Leaves name, description and handler null, with default AccessLevel objects for both read
	 * and write.
	 */
	public Parameter(){
	}

	String name, description;

	/**
	 * <p>Create the base parameter component.</p>
	 *
	 * @param aName
	 * @param aDescription
	 * @param aHandler
	 */
	private Parameter(final String aName, final String aDescription, final ParameterHook aHandler) {
		this.name = aName;
		this.description = aDescription;
		this.handler = aHandler;
	}

	/**
	 * <p>Create the parameter with read and write access levels.</p>
	 *
	 * @param aName
	 * @param aDescription
	 * @param aReadLevel
	 * @param aWriteLevel
	 * @param aHandler
	 */
	public Parameter(final String aName, final String aDescription, final int aReadLevel, final int aWriteLevel, final ParameterHook aHandler) {
		// Read and write levels are independent, so a parameter can be readable but not writable
		// at a given level.
		this.name = aName;
		this.description = aDescription;
		this.readAccess = new AccessLevel(aReadLevel);
		this.writeAccess = new AccessLevel(aWriteLevel);
		this.handler = aHandler;
	}

	private void setName(final String aString) {
		this.name = aString;
	}

	/**
	 * Get name of parameter.
	 *
	 * @return
	 */
	public final String getName() {
		return this.name;
	}

	public final String getDescription(){
		return this.description;
	}

	// Access control
	private AccessLevel readAccess = new AccessLevel();
	private AccessLevel writeAccess = new AccessLevel();

	/**
	 * Package-visible so that subclasses invoke the hooks around reads and writes.
	 */
	ParameterHook handler;

	/**
	 * <p>Throws if the access level is insufficient for reading.</p>
	 *
	 * @param aAccessLevel
	 * @throws ParameterSecurityException
	 */
	public final void checkReadAccess(final int aAccessLevel) throws ParameterSecurityException{
      // Only AccessControlSecurityException is mapped to ParameterSecurityException.
      try{
         this.readAccess.requireLevel(aAccessLevel);
      } catch (final AccessControlSecurityException ex) {
         throw new ParameterSecurityException("Insufficient access level for read");
      }
	}

	/**
	 * <p>Throws if the access level is insufficient for writing.</p>
	 *
	 * @param aAccessLevel
	 * @throws ParameterSecurityException
	 */
	public final void checkWriteAccess(final int aAccessLevel) throws ParameterSecurityException{
      try{
         this.writeAccess.requireLevel(aAccessLevel);
      } catch (final AccessControlSecurityException ex) {
         throw new ParameterSecurityException("Insufficient access level for write");
      }
	}

	public void setValue(final String aString, final int aAccessLevel) throws ParameterException {
      // The access check comes first, so an unauthorised caller gets a security error rather than
      // "not implemented".
      checkWriteAccess(aAccessLevel);
      throw new ParameterException("set not implemented");
	}

	public String getValue(final int aAccessLevel) throws ParameterException {
      // The read check precedes the "not implemented" error.
      checkReadAccess(aAccessLevel);
      throw new ParameterException("get not implemented");
	}

}

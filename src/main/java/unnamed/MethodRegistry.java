package unnamed;

import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodNotFoundException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * <p>Registry of exposed methods.</p>
 *
 */
public final class MethodRegistry {

	/**
	 * Store of exposed methods, keyed by lower-case name.
	 */
	public Hashtable methods = new Hashtable();

	/**
	 * Keys are lower-cased, so names that differ only in case replace each other.
	 */
	public final void register(final ExposedMethod aMethod) {
		this.methods.put(aMethod.getName().toLowerCase(), aMethod);
	}

	/**
	 * No lower-casing happens here, so the caller must pass the stored key.
	 */
	private ExposedMethod findMethod(final String aName) {
		return (ExposedMethod) this.methods.get(aName);
	}

	/**
	 * <p>Invokes a method.</p>
	 *
	 * @param aName
	 * @param aAccessLevel
	 * @param aCommand
	 * @param aOut
	 * @return
	 * @throws MethodException
	 */
	public final MethodResult invoke(final String aName, final int aAccessLevel, final StringTokenizer aCommand, final ResponseWriter aOut) throws MethodException {
		// Lookup ignores case. An unknown name throws MethodNotFoundException.
		final ExposedMethod m = (ExposedMethod) this.methods.get(aName.toLowerCase());
		if (m == null)
			throw new MethodNotFoundException("Method " + aName + " not found");
		return m.execute(aAccessLevel, aCommand, aOut);
	}

	/**
	 * <p>List all method names.</p>
	 *
	 * @return
	 */
	public final String listNames() {
		// Names appear in Hashtable order, not registration order. An empty registry gives "".
		String result = "";
		final Enumeration e = this.methods.elements();
		while (e.hasMoreElements()) {
			final ExposedMethod ml = (ExposedMethod) e.nextElement();
			result += ml.getName();
			if (e.hasMoreElements())
				result += ",";
		}

		return result;
	}

	/**
	 * <p>Describe all methods in a method registry.</p>
	 *
	 * @return
	 */
	public final String[] describeMethods() {
		// The array is sized to the current count, and its order follows the Hashtable.
		final String[] result = new String[this.methods.size()];
		int i = 0;
		final Enumeration e = this.methods.elements();
		while (e.hasMoreElements()) {
			final ExposedMethod ml = (ExposedMethod) e.nextElement();
			result[i] = ml.getName() + " - " + ml.getDescription();
			i++;
		}
		return result;
	}

}

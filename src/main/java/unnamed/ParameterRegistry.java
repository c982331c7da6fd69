package unnamed;

import com.brinono.cgate.sys.expose.ParameterException;
import com.brinono.cgate.sys.expose.ParameterNotFoundException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * <p>Registry of public parameters on the server.</p>
 *
 * <p>Parameters can be delimited in terms of who can read and write them. This is controlled through
 * AccessLevel objects.</p>
 *
 */
public class ParameterRegistry {

	/**
	 * Keys are lower-case names. Each value keeps the name as originally registered.
	 */
	private Hashtable parameters = new Hashtable();

	/**
	 * Add new parameter to registry.
	 * @param aParam
	 */
	public final void add(final Parameter aParam) {
		// A name that differs only in case replaces the earlier entry.
		this.parameters.put(aParam.getName().toLowerCase(), aParam);
	}

	/**
	 * No lower-casing happens here, unlike getValue and setValue.
	 */
	private Parameter findParameter(final String aName) {
		return (Parameter) this.parameters.get(aName);
	}

	public String getValue(final String aName, final int aAccessLevel) throws ParameterException {
		// Lookup ignores case. An unknown name throws ParameterNotFoundException.
		final Parameter p = (Parameter) this.parameters.get(aName.toLowerCase());
		if (p == null)
			throw new ParameterNotFoundException("Parameter " + aName + " not found");
		// Checked here before the parameter's own getValue, so a refused caller never triggers an
		// IntParameter or LongParameter beforeRead hook.
		p.checkReadAccess(aAccessLevel);
		return p.getValue(aAccessLevel);
	}

	public void setValue(final String aName, final String aValue, final int aAccessLevel) throws ParameterException {
		final Parameter p = (Parameter) this.parameters.get(aName.toLowerCase());
		if (p == null)
			throw new ParameterNotFoundException("Parameter " + aName + " not found");
		// The write check happens here and again inside the parameter's setValue, both before
		// parsing.
		p.checkWriteAccess(aAccessLevel);
      p.setValue(aValue, aAccessLevel);
	}

	// Comma separated list of the registered parameter names
	public String listNames() {
		// Names appear in Hashtable order, separated by commas. An empty registry gives "".
		String result = "";
		final Enumeration e = this.parameters.elements();
		while (e.hasMoreElements()) {
			final Parameter pl = (Parameter) e.nextElement();
			result += pl.getName();
			if (e.hasMoreElements())
				result += ",";
		}

		return result;
	}

	/**
	 * <p>Describe parameters in a registry.</p>
	 *
	 * @return
	 */
	public String[] describeParameters() {
		// Entries follow Hashtable order in the form "name - description".
		final String[] result = new String[this.parameters.size()];
		int i = 0;
		final Enumeration e = this.parameters.elements();
		while (e.hasMoreElements()) {
			final Parameter pl = (Parameter) e.nextElement();
			result[i] = pl.getName() + " - " + pl.getDescription();
			i++;
		}

		return result;
	}

	/**
	 * <p>Enumerates the names of the parameters registered in the parameter registry.</p>
	 *
	 * @return
	 */
	public Enumeration enumerateNames() {

	   // sort into ascending order
	   final TreeMap myTreeMap = new TreeMap(this.parameters);
	   // create a set to iterate over
	   final Set entrySet = myTreeMap.keySet();

	   // create vector to hold new sorted data in
	   final Vector outPutVector = new Vector();
	   // extract elements in sorted key order
	   for ( final Iterator myIterator = entrySet.iterator(); myIterator.hasNext(); ) {
	      // get element key
	      final String temp = (String)myIterator.next();
	      // use key to get element
	      final Parameter p = (Parameter) this.parameters.get(temp);
	      // handle unavailable elements
	      if(p!=null) {
	        // add element name to vector
	        outPutVector.add(p.getName());
	      }
	   }
	   // return enumeration of elements in vector
	   return outPutVector.elements();
	}

	/**
	 * Removal ignores case. A name that is absent is a no-op.
	 */
	public final void remove(final String aName) {
		this.parameters.remove(aName.toLowerCase());
	}

}

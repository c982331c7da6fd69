package unnamed;

import com.brinono.cgate.transform.TransformException;
import com.brinono.cgate.transform.transforms.Transform;
import com.brinono.cgate.transform.transforms.Transforms;

import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.exolab.castor.xml.Unmarshaller;

/**
 * CGATE transform registry.
 */
public final class TransformRegistry
{
	/**
	 * Shared by every instance and loaded once per process; load ignores its reload flag, so a
	 * changed file is never reread while this is non-null.
	 */
	private static Transforms transforms = null;
	private Hashtable transformsByFrom = null;
	
	private static File baseDirectory()
	{
		return new File(UnitSlot.getConfigValue("transform.base", null));
	}
	
	/**
	 * Loads the transforms from projectversions.xml if they are not loaded yet,
	 * then indexes them.
	 */
	public void load(boolean reload)
		throws TransformException
	{
		// A failed load leaves this null, so the next call tries the file again instead of keeping
		// a half-read set.
		if (transforms == null) {
			File baseDir = baseDirectory();
			File transformFile = new File(baseDir, "projectversions.xml");
			
			Unmarshaller u = new Unmarshaller(Transforms.class);
			// Validation makes a malformed projectversions.xml fail here instead of producing
			// transforms with missing versions.
			u.setValidation(true);
			u.setWhitespacePreserve(true);
			
			try {
				FileReader reader = new FileReader(transformFile);
				transforms = (Transforms) u.unmarshal(reader);
				reader.close();
			} catch (Exception e) {
				// Keeps the cache empty after any read or parse error, so callers never see a
				// partially unmarshalled set.
				transforms = null;
				throw new TransformException("Loading projectversions.xml failed: " +
					e.getMessage());
			}
		}
		
		// Rebuilds the index on every call, so each lookup pays for a full pass over the loaded
		// transforms.
		indexTransforms();
	}
	
	/**
	 * Gets the shortest transform path to convert a project file from a version to another.
	 * @param currentVersion Current file version.
	 * @param requiredVersion Required version.
	 * @return Array of XSLT transform steps required the perform the transform, or null if a transform
	 * step is not found.
	 */
	public final XsltTransform[] getTransformPath(String currentVersion, String requiredVersion)
		throws TransformException
	{
		// Loads before the null check, so a missing version still triggers the file read first.
		load(false);
		if (requiredVersion == null || currentVersion == null)
			throw new TransformException("Current or required version missing");
		
		Vector chain = findTransformChain(currentVersion, requiredVersion);
		return toTransformSteps(chain);
	}
	
	public static XsltTransform[] toTransformSteps(Vector chain)
	{
		// Both a missing start version (null) and an unreachable target (empty) come out as null
		// here.
		if (chain == null || chain.size() <= 0)
			return null;
		
		Iterator i = chain.iterator();
		XsltTransform[] transformList = new XsltTransform[chain.size()];
		int index = 0;
		while (i.hasNext())
		{
			Transform transform = (Transform) i.next();
			// XSLT paths are resolved against the configured base directory, not the working
			// directory.
			transformList[index] = new XsltTransform(transform.getFromVersion(),
				transform.getToVersion(), new File(baseDirectory(), transform.getXSLTFile()));
			index++;
		}
		
		return transformList;
	}
	
	/** Searches for a transform with the specified from version. If found,
	 *  checks if the to version matches. If not, adds the transform to the transform array,
	 *  then searches the next to version for transforms.
	 *  @param fromVersion From version to search for.
	 *  @param toVersion To version.
	 *  @return Vector with all transform steps required to convert the from version to the to
	 *  version. If no path found, empty vector. If there are no transforms for the from
	 *  version, null.
	 *  @see #transforms
	 */
	public Vector findTransformChain(String fromVersion, String toVersion)
	{
		Vector shortestChain = new Vector();
		
		// Each "start point" (i.e. transforms for a given from version).
		Vector transformList = (Vector) transformsByFrom.get(fromVersion);
		// Null rather than an empty vector tells the caller the start version has no transforms at
		// all.
		if (transformList == null || transformList.size() <= 0) return null;
		
		// Iterate through possible start points.
		Iterator i = transformList.iterator();
		while (i.hasNext()) {
			Transform transform = (Transform) i.next();
			// If we've found it, return it.
			if (toVersion.equals(transform.getToVersion())) {
				shortestChain.add(transform);
				return shortestChain;
			}
			
			// No match; create a new chain starting
			// with this transform.
			Vector currentChain = new Vector();
			currentChain.add(transform);

			// Search the chain starting with the newest.
			currentChain = searchChain(currentChain, toVersion);
			if (currentChain != null && currentChain.size() > 0) {
				// Shorter than the previous shortest path?
				// Note this automatically saves the first
				// shortest path.
				if (shortestChain.size() == 0 ||
					currentChain.size() < shortestChain.size())
				{
					shortestChain = currentChain;
				}
			}
		}
		
		return shortestChain;
	}
	
	/**
	 * Depth-first search that appends to the vector it is given; the returned chain may be that
	 * same vector.
	 */
	private Vector searchChain(Vector transformChain, String targetVersion)
	{	
		Transform lastTransform = (Transform) transformChain.lastElement();
		// If there are no transforms or the target version is not set,
		// we can't do anything with it.
		if (lastTransform == null || targetVersion == null) return null;
		
		Vector shortestChain = new Vector();
		
		String fromVersion = lastTransform.getToVersion();
		Vector transformList = (Vector) transformsByFrom.get(fromVersion);
		if (transformList == null || transformList.size() <= 0) return null;
		
		// Found new from version; try each possible transform.
		Iterator i = transformList.iterator();
		while (i.hasNext()) {
			Transform transform = (Transform) i.next();
			if (targetVersion.equals(transform.getToVersion())) {
				// Home (converts to our required version).
				// Return this chain, unless this transform is
				// already in it.
				if (containsTransform(transformChain, transform)) return null;
				transformChain.add(transform);
				return transformChain;
			}
			
			// Add the transform to a copy of the current chain, and search
			// it.
			if (containsTransform(transformChain, transform)) continue;
			Vector nextChain = new Vector(transformChain);
			nextChain.add(transform);
			Vector foundChain = searchChain(nextChain, targetVersion);
			if (foundChain != null && foundChain.size() > 0) {
				// No shortest path saved, or the chain is
				// shorter than the shortest path.
				if (shortestChain.size() == 0 ||
					foundChain.size() < shortestChain.size())
				{
					shortestChain = foundChain;
				}
			}
		}
		
		// Shortest chain found, or empty if none.
		return shortestChain;
	}
	
	private static boolean containsTransform(Vector chain, Transform transform)
	{
		if (chain == null) return false;
		Iterator i = chain.iterator();
		while (i.hasNext()) {
			// Identity comparison: two distinct Transform objects with equal versions count as
			// different.
			if (transform == i.next()) return true;
		}
		return false;
	}
	
	/**
	 * Indexes each of the transforms by from version, for quicker lookup when
	 * constructing transform chains.
	 * @see #transforms
	 * @see #transformsByFrom
	 */
	private void indexTransforms()
	{
		// A fresh table each time, so entries from an earlier load never linger.
		transformsByFrom = new Hashtable();
		Transform[] transforms2 = transforms.getTransform();
		for (int i = 0; i < transforms2.length; i++)
			indexTransform(transforms2[i]);
	}
	
	/**
	 * Indexes the given transform by from version.
	 * @see #transformsByFrom
	 */
	private void indexTransform(Transform transform)
	{
		String key = transform.getFromVersion();
		Vector transformList = (Vector) transformsByFrom.get(key);
		// Several transforms may share a from version; they keep their file order in the list.
		if (transformList == null) {
			// Create a new entry.
			transformList = new Vector();
			transformList.add(transform);
			transformsByFrom.put(key, transformList);
		} else transformList.add(transform);
			// Just add it to the current list.
	}
}

package unnamed;

import com.brinono.cgate.cbus.core.CBusUnitAddressSeekerBundle;

import java.util.ArrayList;

/** Helper class to replace path segments in strings. */
public class PathSegmentReplacer
{
	/** Reference to the address seeker bundle. */
    private CBusUnitAddressSeekerBundle seekerBundle;

    public int count;

    public ArrayList items;

    /**
     * Creates a new path segment replacer for the supplied address seeker
     * bundle.
     * 
     * @param bundle	Reference to the address seeker bundle.
     */
    public PathSegmentReplacer(CBusUnitAddressSeekerBundle bundle)
    {
        items = new ArrayList();
    }

    /** Creates a new path segment replacer. */
    public PathSegmentReplacer()
    {
    }

    /**
     * Replaces the first or third segment, or after a leading "p" the second or third; only the
     * first match is replaced.
     */
    public static String replaceSegment(
    		String pathSegment, String replacementSegment, String path)
    {
    	String[] segments;
    	int offset;
    	
    	if ((path == null) || (path.length() < 2))
    	{
    		return path;
    	}
    	
        // Split the path into segments
        segments = path.split("/");
        offset = 0;
        
        // skip leading empty segments
        while (offset < segments.length && segments[offset].isEmpty())
        {
        	offset++;
        }
        
        if (offset + 1 >= segments.length)
        {
            return path;
        }
            
        if (segments[offset].equalsIgnoreCase("p"))
        {
            if (segments[offset + 1].equals(pathSegment))
            {
                segments[offset + 1] = replacementSegment;
            }
            else if ((offset + 2 < segments.length)
            			&& (segments[offset + 2].equals(pathSegment)))
            {
                segments[offset + 2] = replacementSegment;
            }
        }
        else
        {
            if (segments[offset].equals(pathSegment))
            {
                segments[offset] = replacementSegment;
            }
            else if ((offset + 2 < segments.length)
        			&& (segments[offset + 2].equals(pathSegment)))
            {
                segments[offset + 2] = replacementSegment;
            }
        }
            
	    // Rebuilding from index 0 keeps the leading empty segments, so a leading slash is
	    // preserved, but trailing empty segments dropped by split are lost.
	    String result = segments[0];
	        
	    for (int i = 1; i < segments.length; i++)
	    {
	        result = result + "/" + segments[i];
	    }
        
        return result;
    }
}

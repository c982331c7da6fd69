package unnamed;

import com.brinono.cgate.cbus.core.CBusUnitAddressSeekerBundle;

import java.io.File;

public final class FileNameUtils
{
  public static String toSafeFileName(String fileName)
  {
	String result = fileName;
	  
	  // Strip out the path info if any...
	String file = fileName;
	int ii = file.lastIndexOf(File.separator);

	if(ii>=0)
	{
	fileName = file.substring(ii+1);
	}
	fileName = CBusUnitAddressSeekerBundle.stripExtension(fileName);
	result = fileName;

	return result;
  }


/**
* Returns the part of the path after the last file separator.
*/

public static String getFileName(String fn)
	{
		String result = fn;
	    // Only the platform separator counts; on '/' systems a backslash is kept.
	    int ii = fn.lastIndexOf(File.separator);

	    if(ii>=0)
	    {
		    result = fn.substring(ii+1);
	    }

		  return result;
	}
 /**
  * Returns the part of the file name up to the last dot '.'
  */
 public static String stripExtension(String fn)
 {
   String result="";  // Stripped file name
   // Cuts at the last dot, "a.b.xml" to "a.b"; no dot throws.
   result = new String(fn.substring(0, fn.lastIndexOf(".")));
   return result;
 }
 /**
  * Returns the file name extension, including the dot.
  */
public static String getExtension(String fn)
{
  String result="";  // Extension
  // From the last dot, "a.b.xml" to ".xml"; no dot throws.
  result = new String(fn.substring(fn.lastIndexOf("."), fn.length()));
  return result;
}

}

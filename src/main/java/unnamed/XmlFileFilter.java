/*
 * Accepts entry names ending in ".xml" in any case, without checking that the entry is a file.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class XmlFileFilter implements FilenameFilter {

	@Override
	public final boolean accept(File dir, String item) {
		return item.toLowerCase().endsWith(".xml");
	}

}

/*
 * Accepts a directory entry only when that entry, resolved against its parent directory, is itself
 * a directory.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class DirectoryFilter implements FilenameFilter {
	
	DirectoryFilter(ProjectPaths parent) {
	}

	@Override
	public final boolean accept(File dir, String item) {
		return (new File(dir, item)).isDirectory();
	}

}

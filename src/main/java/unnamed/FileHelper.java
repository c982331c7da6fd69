package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 *         This Class provides some static utilities to check the free space on
 *         harddrives and also some File access methods
 */
public final class FileHelper {


    /** The path to the file. */
    private String path;

    /**
     * Return the current directory with '/' as separator, or null on failure.
     *
     */
    private static String getCurrentDirectory() {
        String result = null;
        File file = new File(".");

        try {
            // The canonical form resolves "." and symbolic links; backslashes become '/' for a
            // uniform separator.
            result = file.getCanonicalPath().replace('\\', '/');
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return result.replace('\\', '/');
    }

    /**
     * Return the name part of the given path.
     *
     * @param path
     *            [String] fully qualified path name.
     */
    private static String getFileName(String path) {
        String result = null;

        // A null path gives null rather than throwing.
        if (path == null) {
            return null;
        }

        File file = new File(path);
        result = file.getName();
        return result;
    }

    /**
     * Returns the absolute path of the provided path, resolved against
     * basePath (or the current directory if basePath is null). All the path
     * separators will be replaced with a slash '/'.
     *
     * @param path
     *            [String]
     * @return the absolute path of the provided path.
     */
    private static String resolvePath(String path, String basePath) {
        String result = null;

        if (path == null) {
            path = "";
        }

        File file = new File(path);

        if (basePath != null) {
            File file2 = new File(basePath);

            // A file given as base resolves against its parent directory.
            if (!file2.isDirectory()) {
                basePath = file2.getParent();
            }
        } else {
            basePath = getCurrentDirectory();
        }

        result = path;

        if (!file.isAbsolute()) {
            // Relative paths only; an absolute path is kept as given apart from the cleanup below.
            String resolved = basePath + File.separator + path;
            File resolvedFile = new File(resolved);
            result = resolvedFile.getAbsolutePath();
        }

        // now take out the "..", if any
        result = result.replace('\\', '/');

        StringBuilder cleanedPath = new StringBuilder();

        // Walks elements from the end; each ".." drops itself and the element before it. Example:
        // "/a/b/../c" gives "/a/c". The leading empty element keeps the root slash.
        String[] pathElements = result.split("/");
        for (int i = pathElements.length - 1; i >= 0; i--) {
            String element = pathElements[i];
            if (element.equals("..")) {
                // ignore the element and next lower element
                i--;
            } else {
                cleanedPath.insert(0, element);
                if (i > 0) {
                    cleanedPath.insert(0, '/');
                }
            }
        }
        result = cleanedPath.toString();

        return result;
    }

	/**
	 * Return the free space of the filesystem for the given path
	 * @param path [String]
     * @return long
	 */
	public static long getFreeSpace(String path) {
		long lResult = -1;	
		
		// Keeps only the part before the first path-list separator (';' on Windows, ':'
		// elsewhere); a separator at index 0 is not cut.
		int i=path.indexOf(File.pathSeparator);
				
		if(i>0)
		{
			path = path.substring(0,i);
		}
		File file = new File(path);		
	 	// getUsableSpace gives 0 when the path names no existing partition.
	 	lResult = file.getUsableSpace();
		
	 	return lResult;
	}

    /**
     * Function to read the contents of the file.
     *
     * @param fileName
     *            [String] the file to read.
     * @return [String] the content of the file or null if the the file cannot be
     *         loaded.
     */
    public final String readFile(String fileName) {
        BufferedReader reader = null;
        StringBuffer contents = new StringBuffer();

        Integer lineno = 0;

        String file = fileName.replace('\\', '/');
        try {
            reader = new BufferedReader(new FileReader(file));
            String line = null; // not declared within while loop

            while ((line = reader.readLine()) != null) {
                lineno++;
                contents.append(line);
                // A line separator follows every line, the last included, so a file without a
                // final newline gains one.
                contents.append(System.getProperty("line.separator"));
            }
        } catch (FileNotFoundException e) {
            new StringBuilder("Can't find file '")
                    .append(file).append("'.");
            // Any failure to open or read gives null.
            return null;
        } catch (IOException e) {
            new StringBuilder("Problem reading file '").append(file).append("'.");
            return null;
        } catch (Exception e) {
            new StringBuilder("Problem reading file '").append(file).append("'.");
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                new StringBuilder("Unknown problem reading file '").append(file)
                        .append("'.");
                // A failed close also gives null, even after a full read.
                contents = null;
            }
        }
        return contents == null ? null : contents.toString();
    }

    /**
     * Overwrites the file; returns false instead of throwing on an I/O error.
     */
    private boolean writeFile(StringBuilder contents, String fileName) {
          try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));
            writer.write(contents.toString());
            writer.close();
            return true;
        } catch (IOException e) {
            new StringBuilder("Problem writing to file '").append(fileName)
                    .append("': ").append(e.getMessage());
            return false;
        }
    }
}

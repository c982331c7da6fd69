/*
 * Lists a directory as one 304 header line, giving its canonical path and entry count, followed by
 * one 305 line per entry in sorted order. With no name, "." is resolved against the base
 * directory.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.StringTokenizer;

public final class FileListCommand extends Command {
	public FileListCommand() {
		this.accessController = new AccessLevel (5);
		this.description = "Return a list of directory contents for the given directory";
		this.setHelpLines(new String[]{"Syntax:  FILE DIR [<directory-name>]", "Return a list of files in the given directory."});
	}
	
	@Override
	protected final boolean execute (ClientSession context, StringTokenizer tokens, CommandOutput output) {
		String name = this.readRemaining(tokens);		
		if (name == null) {
			name = ".";
		}
		
		try {
			ControlledFile controlled = new ControlledFile(name);
			File directory = controlled.getFile();
			// Both plain files and missing paths are refused here.
			if (!directory.isDirectory()) {
				output.queueResponse(408, "Not a directory");
				return false;
			}
			
			File[] files = directory.listFiles();
			int count = 0;
			// listFiles returns null on an I/O error. The header then reports zero files and no
			// entries follow.
			if(files != null) {
				count = files.length;
			}
			
			output.queueResponse(304, "directory=" + '"' + directory.getCanonicalPath() + '"' + ' ' + "files=" + Integer.toString(count));
			if (files == null) {
				return false;
			}
			
			// Sorting uses File's natural pathname order, which is case-sensitive on some
			// platforms.
			Arrays.sort(files);
			
			for(int i = 0; i < files.length; ++i) {
				String fileName = files[i].getName();
				// A trailing slash marks directories, so "logs" is listed as "logs/".
				if(files[i].isDirectory()) {
					fileName = fileName + "/";
				}
				
				long length = files[i].length();
				// Date.toString shows the modification time in the server's default time zone.
				Date modified = new Date(files[i].lastModified());
				output.queueResponse(305, "name=" + '"' + fileName + '"' + ' ' + "size=" + Long.toString(length) + ' ' + "modified=" + modified.toString());
			}
			
			return false;
		} catch (Exception e) {
			output.queueResponse(408, "Unable to read directory: " + e.getMessage());
			return false;
		}
	}
}

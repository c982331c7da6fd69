package com.brinono.cgate.file;

import unnamed.AccessLevel;
import unnamed.CommandGroup;
import unnamed.FileDeleteCommand;
import unnamed.FileListCommand;
import unnamed.FileDownloadCommand;
import unnamed.FileMd5Command;
import unnamed.FileMkdirCommand;
import unnamed.FileUploadCommand;

/**
 * Groups the FILE subcommands under one name and access level.
 */
public class FileCommand extends CommandGroup {

	/**
	 * Create the FILE commands:
	 * <ul>
	 * <li>"upload"</li>
	 * <li>"download"</li>
	 * <li>"md5"</li>
	 * <li>"dir" / "ls"</li>
	 * <li>"delete"</li>
	 * <li>"mkdir"</li>
	 * </ul>
	 */
	public FileCommand() {
		
		super();
		
		// Main default name and access level
		accessController = new AccessLevel(5);
		name = "FILE";

		// Specific commands
		addCommand("upload", new FileUploadCommand());
		addCommand("download", new FileDownloadCommand());
		addCommand("md5", new FileMd5Command());
		addCommand("dir", new FileListCommand());
		// "ls" is an alias for "dir" but gets its own FileDirCommand instance.
		addCommand("ls", new FileListCommand());
		addCommand("delete", new FileDeleteCommand());
		addCommand("mkdir", new FileMkdirCommand());
		
	}
	
}

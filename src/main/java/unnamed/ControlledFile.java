/*
 * Maps a client-supplied file name onto a File on the server and computes an MD5 hex digest of
 * that file. Names that contain certain path elements are rejected. The constructor resolves the
 * name once, and getFile and getMd5Hash then work from the resolved file and path fields. Names of
 * the form "%project%rest" resolve under a project's directory; all other names resolve under the
 * "file.base" configuration value.
 */
package unnamed;

import com.brinono.cgate.file.ControlledFileException;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public final class ControlledFile {
	File file;
	private String path = null;
	
	public ControlledFile (String name) throws ControlledFileException {
		this.setFilename(name);
	}
		
	/**
	 * A split with limit 3 gives three parts only when the name holds at least two percent signs.
	 * For example, "%demo%/a.txt" gives "", "demo", "/a.txt", and any further percent signs stay
	 * in the last part.
	 */
	private void setFilename(String name) throws ControlledFileException {
		String[] parts;
		if ((parts = name.split("%", 3)).length == 3) {
			// "%project%rest" names a file relative to the project's directory
			try {
				String projectName = parts[1];
				String rest = parts[2];
				// The rest is appended with no separator, so a project directory "/p" and rest
				// "a.txt" give "/pa.txt". Any failure here, including a failed project lookup, is
				// reported as an illegal path.
				File projectDir = ProjectManager.getProjectFile(projectName).getParentFile();
				name = projectDir.getAbsolutePath() + rest;
			} catch (Exception e) {
				throw new ControlledFileException("Illegal path element in filename " + name);
			}
			
			// Only ".." is checked here, because the joined name is absolute and would fail the
			// other checks.
			if (hasParentRef(name)) {
				throw new ControlledFileException("Illegal path element in filename " + name);
			}
			this.path = name;
			this.file = new File(name);
			return;
		}
		
		// Relative names must not start with "/", "\" or "~", must not contain "..", and must not
		// contain a colon. So "/etc" and "C:x" are both rejected.
		if (isUnsafePath(name)) {
			throw new ControlledFileException("Illegal path element in filename " + name);
		}
		
		// other names are relative to the configured base directory
		File baseDir = new File(UnitSlot.getConfigValue("file.base", "."));
		// The path keeps the name as it was given, and it appears in the "Can not find file"
		// message.
		this.path = name;
		this.file = new File(baseDir, name);
	}
		
	private static boolean hasParentRef(String name) throws ControlledFileException {
		// A null name raises a "Missing filename" exception instead of returning a result.
		if (name == null) {
			throw new ControlledFileException("Missing filename");
		} else {
			if (name.indexOf("..") >= 0) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	private static boolean isUnsafePath (String name) throws ControlledFileException {
		if (name == null) {
			throw new ControlledFileException ("Missing filename");
		} else if (name.startsWith("/") || name.startsWith("\\") || name.startsWith("~") || name.indexOf("..") >= 0 || name.indexOf(":") >= 0) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns false rather than throwing when no file was resolved or the check fails. It also
	 * returns false for directories.
	 */
	private boolean fileExists() {
		try {
			if (this.file == null) {
				return false;
			} else {
				return this.file.isFile();
			}
		} catch (Exception e) {
			return false;
		}
	}
	
	public final File getFile() {
		return this.file;
	}
	
	/**
	 * Reads the file in 10000-byte chunks into the digest, then writes each byte as two lowercase
	 * hex digits, giving a 32-character string.
	 */
	public final String getMd5Hash() throws ControlledFileException {
		if (!this.fileExists ()) {
			throw new ControlledFileException ("Can not find file " + this.path);
		}
		
		try {
			FileInputStream in = new FileInputStream (this.file);
			MessageDigest digest = MessageDigest.getInstance ("MD5");
			byte[] buffer = new byte[10000];
			
			for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
				digest.update(buffer, 0, read);
			}
			
			byte[] hash = digest.digest ();
			in.close ();
			StringBuffer hex = new StringBuffer ();
			
			for (int i = 0; i < hash.length; ++i) {
				int value = hash[i] & 255;
				// A byte below 16 would print as a single digit, so a leading zero keeps the width
				// fixed; for example, 0x0a becomes "0a".
				if (value < 16) {
					hex.append ('0');
				}
				
				hex.append (Integer.toString (value, 16));
			}
			
			return hex.toString ();
		} catch (Exception e) {
			throw new ControlledFileException ("Hash calculation error (" + e.getMessage () + ")");
		}
	}
}

/*
 * Maps project names to directories and files through a semicolon-separated search path whose
 * entries may contain %USERHOME% and %PROJECT% placeholders. The constructor expands the path once
 * into the existing directories that the %PROJECT% wildcards match, and listProjectFiles scans
 * those directories for .xml files. The lookup methods instead re-read the stored path string on
 * every call and put a concrete name in place of %PROJECT%. They try placeholder entries before
 * plain ones.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

public final class ProjectPaths {
	private static String USERHOME_TOKEN = "%USERHOME%";
	private static String PROJECT_TOKEN = "%PROJECT%";
	private static String XML_EXTENSION = "xml";
	private static String PATH_SEPARATOR = ";";
	private static String SLASH = "/";
	/**
	 * Raw search path; projects is derived from it, so the constructor assigns both together.
	 */
	String paths = "";
	ArrayList projects = null;
	
	public ProjectPaths(String paths) {
		this.paths = paths;
		this.projects = this.parseProjectDirs(paths);
	}
	
	/**
	 * Upper-cases the whole name and drops a trailing .xml of any case: "demo.xml" gives "DEMO",
	 * and "demo" also gives "DEMO".
	 */
	public static String stripExtension(String name) {
		String string = name.toUpperCase();
		String extension = "." + XML_EXTENSION.toUpperCase();
		if (string.endsWith(extension)) {
			string = string.substring(0, string.length() - extension.length());
		}
		return string;
	}
	/**
	 * The check ignores case, so "site.XML" comes back unchanged while "site" becomes "site.xml".
	 */
	public static String addXmlExtension(String pathItem) {
		String extension = "." + XML_EXTENSION.toLowerCase();
		if (pathItem.toLowerCase().endsWith(extension)) {
			return pathItem;
		}
		return pathItem + extension;
	}
	/**
	 * Accepts only one bare path component. Empty names, ".", ".." and any name containing a slash
	 * or backslash are refused, as is any name whose last component, as File reports it, differs
	 * from the name.
	 */
	private static boolean isSinglePathComponent(String name) {
		if (name.length() == 0 || name.equals(".") || name.equals("..")) {
			return false;
		}
		if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0) {
			return false;
		}
		return new File(name).getName().equals(name);
	}
	private static String userHomeDir() {
		String home = System.getProperty("user.home");
		home = home.replaceAll("\\\\", "/");
		return home;
	}
	
	/**
	 * Replaces every %USERHOME% with the user.home property, with its backslashes turned into
	 * forward slashes to match the "/" joins used elsewhere.
	 */
	final String expandUserHome(final String pathItem) {
		String home = System.getProperty("user.home");
		home = home.replaceAll("\\\\", "/");
		return pathItem.replaceAll("%USERHOME%", home);
	}
	
	private File[] listSubdirectories(String path) {
		File dir = new File(path);
		if (dir.isDirectory()) {
			return dir.listFiles(new DirectoryFilter(this));
		}
		return null;
	}

	/**
	 * Treats the first occurrence of tag as a wildcard over the subdirectories of the text before
	 * it, and recurses so that later tags expand too. For "a/%PROJECT%/b" with subdirectories a/x
	 * and a/y, the result is "a/x/b" and "a/y/b". A path without the tag comes back as the only
	 * element, unchecked.
	 */
	private ArrayList findProjectDirs(String path, String tag) {
		ArrayList list = new ArrayList();
		int index = path.indexOf(tag);
		if (index == -1) {
			list.add(path);
		} else {
			// Any exception during expansion is caught, and the entries gathered so far are
			// returned.
			try {
				String pre = path.substring(0, index);
				String post = path.substring(index + tag.length(), path.length());
				
				File project = new File(pre);
				File[] dirs = null;
				if (project.isDirectory()) {
					dirs = project.listFiles(new DirectoryFilter(this));
				}
				if (dirs != null) {
					for (int i = 0; i < dirs.length; i++) {
						list.addAll(this.findProjectDirs(dirs[i].getPath() + post, tag));
					}
				}
			}
			catch (Exception e) {}
		}
		return list;
	}
	
	/**
	 * Keeps only the expanded entries that exist as directories, in search-path order.
	 */
	private ArrayList parseProjectDirs(String paths) {
		ArrayList list = new ArrayList();
		for (StringTokenizer st = new StringTokenizer(paths, PATH_SEPARATOR); st.hasMoreTokens();) {
			ArrayList dirs = this.findProjectDirs(this.expandUserHome(st.nextToken()), PROJECT_TOKEN);
			for (int i = 0; i < dirs.size(); i++) {
				File dir;
				if ((dir = new File((String) dirs.get(i))).isDirectory()) {
					list.add(dir);
				}
			}
		}
		return list;
	}
	
	/**
	 * Example with the path "base/%PROJECT%/cfg;plain" and the name "demo": the first entry gives
	 * "base/demo/cfg", or "base/demo" when getDir is set. With matchExistingFile, it counts only
	 * if "base/demo/cfg/demo.xml" exists; otherwise "plain" is used if "plain/demo.xml" exists.
	 */
	File resolveProjectFile(String paths, String projectName, boolean matchExistingFile, boolean getDir) {
		// find first to match in sequence...
		// path elements containing %PROJECT% are tried first, with %PROJECT% replaced by projectName;
		// when matchExistingFile is set, an element only matches if it holds the project's .xml file
		// (the .xml extension is added to projectName when missing)

		// path entries with no substitution placeholders are used as the fallback
		if (projectName != null && !isSinglePathComponent(projectName)) {
			// A name that is not a single path component yields null before any path is built.
			return null;
		}
		String[] pathItems = paths.split(";");
		for (int i = 0; i < pathItems.length; i ++) {
			String pathItem = expandUserHome(pathItems[i]);
			if (pathItem.contains(PROJECT_TOKEN)) {
				String extendedPathItem = pathItem.replaceAll(PROJECT_TOKEN, projectName);		// replace every project name reference with projectName
				File file = new File(extendedPathItem);
				// Cuts the entry just after its last %PROJECT% before substitution, which gives
				// the project's own directory.
				String projectDirPathItem = pathItem.substring(0, pathItem.lastIndexOf(PROJECT_TOKEN) + PROJECT_TOKEN.length()).replaceAll(PROJECT_TOKEN, projectName);
				File projectDirFile = new File(projectDirPathItem);
				if (!matchExistingFile) {
					if (getDir) {
						return projectDirFile;
					} else {
						return file;
					}
				} else {
					File testFile = new File(extendedPathItem + SLASH + ProjectPaths.addXmlExtension(projectName));
					if (testFile.exists()) {
						if (getDir) {
							return projectDirFile;
						} else {
							return file;
						}
					}
				}
			}
		}
		if (matchExistingFile) {
			for (int i = 0; i < pathItems.length; i ++) {
				String pathItem = expandUserHome(pathItems[i]);
				if (!pathItem.contains(PROJECT_TOKEN)) {
					File file = new File(pathItem);
					File testFile = new File(pathItem + SLASH + ProjectPaths.addXmlExtension(projectName));
					if (testFile.exists()) {
						return file;
					}
				}
			}
		} else {
			// This branch is reached only when no entry holds %PROJECT%, because the first loop
			// returns on the first such entry when matchExistingFile is false. The first entry is
			// returned without checking that it exists.
			if (pathItems.length > 0) {
				String pathItem = expandUserHome(pathItems[0]);
				File file = new File(pathItem);
				return file;
			}
		}
		// if we get here then there was no matching entry
		return null;
	}
	/**
	 * Works like resolveProjectFile with both flags set, but it searches only placeholder entries.
	 */
	final File findExistingProjectFile(String paths, String projectName) {
		if (projectName != null && !isSinglePathComponent(projectName)) {
			return null;
		}
		String[] pathItems = paths.split(";");
		for (int i = 0; i < pathItems.length; i ++) {
			String pathItem = expandUserHome(pathItems[i]);
			if (pathItem.contains(PROJECT_TOKEN)) {
				String extendedPathItem = pathItem.replaceAll(PROJECT_TOKEN, projectName);		// replace every project name reference with projectName
				File file = new File(extendedPathItem);
				File testFile = new File(extendedPathItem + SLASH + ProjectPaths.addXmlExtension(projectName));
				if (testFile.exists()) {
					String projectDirPathItem = pathItem.substring(0, pathItem.lastIndexOf(PROJECT_TOKEN) + PROJECT_TOKEN.length()).replaceAll(PROJECT_TOKEN, projectName);
					File projectDirFile = new File(projectDirPathItem);
					return projectDirFile; 
				}
			}
		}
		return null;
	}
	public final File projectFileFor(String projectName) {
		return resolveProjectFile(this.paths, projectName, false, false);
	}
	/**
	 * Prefers an entry that already holds name.xml; otherwise it returns where such a project
	 * would go.
	 */
	public final File projectFileOrDefault(String projectName) {
		File file = resolveProjectFile(this.paths, projectName, true, false);
		return (file != null) ? file : projectFileFor(projectName);
	}
	/**
	 * Returns the directory that holds name.xml. If there is none, createIfNotFound chooses
	 * between the directory a new project would use and null.
	 */
	public final File locateProject(String projectName, boolean createIfNotFound) {
		File file = resolveProjectFile(this.paths, projectName, true, true);
		if (file != null) {
			return file;
		} else if (createIfNotFound) {
			return resolveProjectFile(this.paths, projectName, false, true);
		}
		return null;
	}
	/**
	 * Only placeholder entries are searched, so a project found solely in a plain entry gives
	 * false here even though locateProject finds it.
	 */
	public final boolean hasProject(String projectName) {
		File file = findExistingProjectFile(this.paths, projectName);
		return (file != null) ? true : false;
	}
	private String getPaths() {
		return this.paths;
	}

	private void setPaths(String paths) {
		this.paths = paths;
		this.projects = this.parseProjectDirs(paths);
	}

	/**
	 * Returns this object's own list, not a copy, so a caller's changes affect later
	 * listProjectFiles calls.
	 */
	public final ArrayList getProjects() {
		return this.projects;
	}
	
	/**
	 * Collects files with names ending in .xml, in any case, directly inside each directory in
	 * projects. The isFile check drops directories whose names end in .xml.
	 */
	public final ArrayList listProjectFiles() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < this.projects.size(); i++) {
			File dir;
			if ((dir = (File) this.projects.get(i)).isDirectory()) {
				File[] files = dir.listFiles(new XmlFileFilter());
				for (int j = 0; j < files.length; j++) {
					File file;
					if ((file = files[j]).isFile()) {
						list.add(file);
					}
				}
			}
		}
		return list;
	}

}

package unnamed;

import com.brinono.cgate.access.AccessControlException;
import com.brinono.cgate.access.AccessNoMatchException;
import com.brinono.cgate.sys.SysEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Static holder of the access control list. Entries are loaded lazily from a file under
 * config-path and kept in file order. Their index + 1 is the line number shown by ACCESS LIST.
 */
public final class AccessControl 
{
	
	//-------------------------------------------------------------------------

	private AccessControl()
	{
		//
		// Cannot be instantiated
		//
	}
	
	//-------------------------------------------------------------------------
	
	private static ComponentRegistry log = null;

	static {
		// Used as the owner of the unresolved-address events.
		log = new ComponentRegistry();
		log.setOwner(
				"access",
				null,
				false);
	}

	//-------------------------------------------------------------------------
	
	private static Vector entries = null;
	
	/**
	 * Get the highest access level, for the given address from the socket
	 * 
	 * If no match can be found with any of the entries, an AccessNoMatchException
	 * is thrown.
	 * 
	 * @param socket
	 * @return Access level
	 * @throws AccessControlException
	 */
	public static int getSocketLevel(Socket socket)
		throws AccessControlException
	{
		int newLevel = 0;
		boolean matchFound = false;
		
		ensureLoaded();
		
		Enumeration enumer = entries.elements();
		while(enumer.hasMoreElements()) {
			
			AccessEntry entry = (AccessEntry) enumer.nextElement();
			
			//
			// If this entry is for me, then use the level
			// I'll use the highest access level that matches
			//
			boolean matchFoundInterface = false;
			boolean matchFoundRemote = false;
			
			// With a null socket no entry can match, so the call ends in AccessNoMatchException.
			if (socket != null) {
				
				if (entry.interfaceAddress != null) {
	
					try {					
						// Addresses are resolved again on each call. If any entry fails to
						// resolve, reportUnresolvable throws, and that ends the whole lookup.
						InetAddress entryAddress = InetAddress.getByName(entry.interfaceAddress);
						matchFoundInterface = addressMatches(entryAddress, socket.getLocalAddress());
					} catch (Exception addrExc) {
						reportUnresolvable(entry.interfaceAddress);
					}
					
				}
				
				if (entry.remoteAddress != null) {
					
					try {
						InetAddress entryAddress = InetAddress.getByName(entry.remoteAddress);
						matchFoundRemote = addressMatches(entryAddress, socket.getInetAddress());
					} catch (Exception addrExc) {
						reportUnresolvable(entry.remoteAddress);
					}
					
				}
			
			}
				
			// A match on either address counts. User entries have both addresses null, so they
			// never match here.
			if (matchFoundInterface || matchFoundRemote) {
				if (newLevel < entry.level) newLevel = entry.level;
				matchFound = true;
			}
				
		}
	
		// 
		// If we could not find a match, there is no match
		//
		if (!matchFound) {
			throw new AccessNoMatchException("No match for this access request");
		}

		return newLevel;
	}


	/**
	 * Get the access level of the first entry matching the given username & password
	 * 
	 * If no match can be found with any of the entries, an AccessNoMatchException
	 * is thrown.
	 * 
	 * @param context
	 * @param userName
	 * @param password
	 * @return Access level
	 * @throws AccessControlException
	 */
	public static int getUserLevel(
			ClientSession context,
			String userName,
			String password) 
		throws AccessControlException
	{
		int newLevel = 0;
		boolean found = false;		
		// Only the entries that listEntries returns for this session are searched. A null context
		// gives an empty list, so the call ends in AccessNoMatchException.
		Enumeration enumer = listEntries(context).elements();
		
		ensureLoaded();
	
		// Stops at the first entry with a matching name and password. Later entries for the same
		// user are never consulted.
		while((!found)&&(enumer.hasMoreElements())) {
			
			AccessEntry entry = (AccessEntry) enumer.nextElement();
			boolean thisMatches = false;
			
			// Address entries, and null arguments, never match. The comparison is case-sensitive
			// for both name and password.
			if (userName == null || password == null || entry.username == null || entry.password == null) {
				thisMatches = false;
			} else if (userName.equals(entry.username) && password.equals(entry.password)) {
				thisMatches = true;
			}
	
			if (thisMatches) {
				if (entry.level > newLevel) newLevel = entry.level;
				found = true;
			}			
		}
	
		// 
		// If we could not find a match, there is no match
		//
		if (!found) {
			throw new AccessNoMatchException("No match for this access request");
		}

		return newLevel;
	}
	
	//-------------------------------------------------------------------------

	/**
	 * Make sure we have loaded the ACL. This is done the first time that
	 * it is needed.
	 *
	 * The first load is done once, under the class lock, so connections taken on several threads
	 * at once all see the whole list.
	 */
	private static synchronized void ensureLoaded()
		throws AccessControlException
	{
		// A null filename means the configured access-control-file is used.
		if (entries == null) {
			loadFile(null);
		}
	}

	//-------------------------------------------------------------------------
	
	/**
	 * Load in the access control file
	 *
	 */
	static void loadFile(final String filename) 
		throws AccessControlException
	{
		// Entries are collected separately and only assigned at the end. A read or close failure
		// therefore leaves the current list in place.
		Vector newEntries = new Vector();
			
		FileReader fr = null;
		
		String name = "(unknown)";
		// The file name is relative to config-path. The defaults are "access.txt" in "config".
		String accessControlFileName = UnitSlot.getConfigValue("access-control-file","access.txt");

		if (filename != null) accessControlFileName = filename;
		
		//-----
		// Ensure the access control file exists		
		
		for(int i=0; i<2; i++) {
			
			//
			// If the first attempt fails, write a default file and try again
			//

			try {	

				File f = new File(
						UnitSlot.getConfigValue("config-path","config"),
						accessControlFileName
						);
				
				// getCanonicalPath can throw as well, and that counts as a failed attempt.
				name = f.getCanonicalPath();
				fr = new FileReader(f);
				break;			
				
			} catch (IOException ioe) {

				// Second failure: only a log entry is written. Without fr, the method returns
				// below without raising an exception.
				if (i > 0) {
					
					// 2nd try, still didn't work
					SysEvent.logEvent(
							1,
							970,
							null,
							"Missing access control file '" + name + "'.");
					
					fr = null;
					
				} else {
					
					//
					// Create the default access file
					//
					
					entries = new Vector();
					
					try {
						
						/*
						 * Add IPv6 loopback address
						 */
						
						entries.add(new AccessEntry(
								null,
								null,
								"0:0:0:0:0:0:0:1",
								null,
								5
								));
						
						/*
						 * Add IPv4/IPv6 dynamic loopback address
						 */
						entries.add(new AccessEntry(
								null,
								null,
								"localhost",
								null,
								5
								));
					
						/*
						 * Add IPv4 loopback address
						 */
						
						entries.add(new AccessEntry(
								null,
								null,
								"127.0.0.1",
								null,
								5
								));

					} catch (Exception ace) {
						// Ignore
					}
					
					// entries is set before this call because saveFile calls ensureLoaded. With
					// entries still null, that would re-enter loadFile. The next pass then reads
					// the file just written.
					saveFile(null);
					
				}
								
			}
			
		}
		
		// No file was opened, so entries is not replaced. If the default branch ran, the three
		// loopback entries stay in effect.
		if (fr == null) return;
		
		//-----
		// Load in the file
		
		ArrayList lines = null;
		
		{		
			lines = new ArrayList();
			BufferedReader br = new BufferedReader(fr);
			
			try {				
				String tmp;
				while((tmp = br.readLine())!=null) {
					lines.add(tmp.trim());
				}
			} catch (Exception exc) {
				
				// turn into a single exception
				String errStr = "Error reading access control file '"
					+ name
					+ "'. "
					+ exc.getMessage();
				
				SysEvent.logEvent(
						1,
						970,
						null,
						errStr);
					
				// close the readers
				try {
					br.close();
				} catch (Exception closeExc) {
				}
				try {
					fr.close();
				} catch (Exception closeExc) {
				}				
				// Both readers are closed before throwing. entries keeps its previous contents.
				throw new AccessControlException(errStr);

			}
				
			String error = null;
			// Both closes are always attempted. If both fail, only the last message is reported.
			try { br.close(); } catch (IOException e) { error = e.getMessage(); }
			try { fr.close(); } catch (IOException e) { error = e.getMessage(); }
			
			if (error != null) {
				throw new AccessControlException(
						"Error closing access control file '"
						+ name
						+ "'. "
						+ error
						);
			}
		}
		
		//-----
		// Scan the file for entries
		
		int linecount = 0;
		
		for(int i=0; i<lines.size(); i++) {
			
			String entryline = (String) lines.get(i);
			// This is a 1-based file line number for messages. Blank and comment lines are counted
			// too.
			linecount++;
			
			if (entryline == null) continue;
				
			//-----
			// Analyse the content of the line
			
			entryline = entryline.trim();
			
			// is this a comment or blank line?
			
			if (entryline.equals("")) continue;
			// Only a '#' as the first non-blank character makes a comment.
			if (entryline.charAt(0) == '#') continue;
			
			// split it up into tokens
			
			String[] tokens = entryline.split("[ ]");
			if (tokens.length == 0) continue;
			
			// What type of token is it?
			
			int level;
			// Splitting is on single spaces, so two spaces in a row give an empty token that
			// shifts the fields. Tabs do not split.
			String typeStrExact = tokens[0];
			// The type keyword is case-insensitive. The exact text is kept for messages.
			String typeStr = tokens[0].toLowerCase();
			String uname = null;
			String password = null;
			String interfaceAddr = null;
			String remoteAddr = null;
			String levelStr = null;
			
			if (typeStr.equals("interface")) {
		
				// Tokens beyond the required ones are ignored.
				if (tokens.length < 3) {
					
					SysEvent.logEvent(
							1,
							970,
							null,
							"Not enough arguments for type '" + typeStrExact 
								+ "' in access control file '" + name
								+ "', line " + Integer.toString(linecount) 
								+ ".");	
					
					continue;
				}				
				
				interfaceAddr = tokens[1];
				levelStr = tokens[2];
				
				//
				// Ensure this address can resolve into an address
				//				
				try {					
					// Lines whose address does not resolve are logged and dropped, not loaded.
					InetAddress.getByName(interfaceAddr);
				} catch (Exception addrExc) {
					reportUnresolved(name, Integer.toString(linecount), interfaceAddr);
					continue;
				}
				
			} else if (typeStr.equals("remote")) {
				
				if (tokens.length < 3) {
					
					SysEvent.logEvent(
							1,
							970,
							null,
							"Not enough arguments for type '" + typeStrExact 
								+ "' in access control file '" + name
								+ "', line " + Integer.toString(linecount) 
								+ ".");		
					
					continue;
				}				
	
				remoteAddr = tokens[1];
				levelStr = tokens[2];
	
				//
				// Ensure this address can resolve into an address
				//				
				try {					
					InetAddress.getByName(remoteAddr);
				} catch (Exception addrExc) {
					reportUnresolved(name, Integer.toString(linecount), remoteAddr);
					continue;
				}
				
			} else if (typeStr.equals("user")) {
				
				if (tokens.length < 4) {
					
					SysEvent.logEvent(
							1,
							970,
							null,
							"Not enough arguments for type '" + typeStrExact + "' in access control file '" + name
								+ "', line " + Integer.toString(linecount) 
								+ ".");					
				
					continue;
				}

				uname = tokens[1];
				password = tokens[2];
				levelStr = tokens[3];
				
			} else {
				
				SysEvent.logEvent(
						1,
						970,
						null,
						"Unknown type '" + typeStrExact + "' in access control file '" + name
							+ "', line " + Integer.toString(linecount) 
							+ ".");

				continue;
				
			}
			
			// A bad level keeps the line but at level 0 instead of dropping it.
			if ((level = AccessLevel.parseLevel(levelStr)) == -1) {
				
				SysEvent.logEvent(
						1,
						975,
						null,
						"Bad AccessLevel '" + levelStr + "' in access control file '"
						+ name + "', line " + Integer.toString(linecount)
						+ ", setting to Minimum");
				
				level = 0;
			}				
			
			//
			// Create a new entry
			//
			
			newEntries.add( new AccessEntry(
					uname, 
					password, 
					interfaceAddr, 
					remoteAddr, 
					level));			
		}
		
		// The whole list is replaced in one assignment.
		entries = newEntries;
	}
	
	/**
	 * Reset back to default
	 *
	 */
	private static void resetToDefaults()
		throws AccessControlException
	{
		// Replaces the list with the three loopback entries at level 5, then writes them to the
		// configured file.
		entries = new Vector();
		
		try {
		
			/*
			 * Add IPv6 loopback address
			 */
			
			entries.add(new AccessEntry(
					null,
					null,
					"0:0:0:0:0:0:0:1",
					null,
					5
					));
			
			/*
			 * Add IPv4/IPv6 dynamic loopback address
			 */
			entries.add(new AccessEntry(
					null,
					null,
					"localhost",
					null,
					5
					));
		
			/*
			 * Add IPv4 loopback address
			 */
			
			entries.add(new AccessEntry(
					null,
					null,
					"127.0.0.1",
					null,
					5
					));

		} catch (Exception e) {
			// Ignore
		}
		
		//
		// Save the default file
		//		
		saveFile(null);		
	}	
	
	//-------------------------------------------------------------------------

	static void addFromTokens(final StringTokenizer tok)
		throws AccessControlException
	{
		//----
		// Get the set of tokens
		if (!tok.hasMoreTokens()) {
			throw new AccessControlException("No access control information given");
		}
		
		// Every type needs at least two arguments after the type keyword.
		String type = tok.nextToken();
		
		if (!tok.hasMoreTokens()) {
			throw new AccessControlException("More information needed on access control line");
		}		
	
		String a1 = tok.nextToken();
		
		if (!tok.hasMoreTokens()) {
			throw new AccessControlException("More information needed on access control line");
		}
		
		String a2 = tok.nextToken();

		//-----
		// Change the line into a AccessEntry
		
		AccessEntry entry = null;
		// User entries have no address to resolve.
		boolean remoteChk = true;
		
		if (type.equalsIgnoreCase("user")) {
		
			remoteChk = false;
			
			if (!tok.hasMoreTokens()) {
				throw new AccessControlException("Insufficient arguments. user requires username, password and level");
			}

			String a3 = tok.nextToken();
		
			// parseLevel turns an unknown level into 0 and logs it, rather than failing.
			entry = new AccessEntry(
				a1,
				a2,
				null,
				null,
				parseLevel(a3));
		
		} else if (type.equalsIgnoreCase("remote")) {
			
			entry = new AccessEntry(
				null,
				null,
				null,
				a1, // ip of remote address
				parseLevel(a2));
			
		} else if (type.equalsIgnoreCase("interface")) {

			entry = new AccessEntry(
				null,
				null,
				a1, // ip of interface
				null,
				parseLevel(a2));

		} else {
			
			throw new AccessControlException("Unknown access control type: " + type);
		
		}
				
		// The list is loaded before the add, so the file contents are in place first.
		ensureLoaded();

		//
		// Ensure this address can resolve into an address
		//				
		if (remoteChk) {
			
			try {					
				// For remote and interface entries, a1 is the address. If it does not resolve,
				// nothing is added.
				InetAddress.getByName(a1);
			} catch (Exception addrExc) {
				throw new AccessControlException("Can not resolve address '"
						+ a1
						+ "'.");
			}			
		}

		// There is no duplicate check. The entry is added in memory only.
		entries.add(entry);

	}

	//-------------------------------------------------------------------------

	private static void reportUnresolved(
			String filename,
			String linenumber,
			String address
	) {
		String errStr = "Can not resolve address '"
			+ address
			+ "' in access control file '"
			+ filename 
			+ "', line " + linenumber 
			+ ".";

		//
		// Report the error
		//
		SysEvent.logEvent(
				1,
				974,
				log,
				errStr 
		);
	}

	/**
	 * Always throws after logging.
	 */
	private static void reportUnresolvable(
			String address
	) 
		throws AccessControlException
	{
		String errStr = "Can not resolve address '"
			+ address
			+ "' in the access control file."
			;

		//
		// Report the error
		//
		SysEvent.logEvent(
				1,
				974,
				log,
				errStr 
		);

		throw new AccessControlException(errStr);
	}
	
	//------------------------------------------------------------------------

	private static int parseLevel(String l)
	{
		// -1 from AccessLevel.parseLevel means the level was not recognised.
		int level = AccessLevel.parseLevel(l);
						
		if (level == -1) {
			
			SysEvent.logEvent(
					1,
					975,
					null,
					"Bad AccessLevel in access control file, setting to Minimum");
			
			level = 0;
		}				

		return level;			
	}

	private static boolean addressMatches(InetAddress a1, InetAddress a2) {
		if (a1 == null || a2 == null) return false;
		
		byte[] a1b = a1.getAddress();
		byte[] a2b = a2.getAddress();
		
		if (a1b.length != a2b.length) return false;
					
		boolean matchFound = true;
		
		// Every byte of the address is compared; a 255 byte in the entry matches anything
		for(int i=0; i<a1b.length; i++) {
			// Java bytes are signed, so 255 reads as -1.
			if (a1b[i] != -1) matchFound &= (a1b[i] == a2b[i]);
		}

		return matchFound;
	}

	//-------------------------------------------------------------------------
	
	/**
	 * List the access entries whose level passes the check against the
	 * given session's access level
	 * 
	 * @param context
	 * @return the matching entries
	 * @throws AccessControlException
	 */
	public static Vector listEntries(ClientSession context) 
		throws AccessControlException
	{		
		ensureLoaded();
		
		Vector retList = new Vector();
	
		Enumeration enumer = entries.elements();
		while(enumer.hasMoreElements()) {
			
			AccessEntry entry = (AccessEntry) enumer.nextElement();
			
			AccessLevel entryLevel = new AccessLevel(entry.level);
			// A null context returns an empty list.
			if (context != null && entryLevel.isAtLeast(context.accessLevel)) {
				retList.add(entry);
			}
			
		}
		
		return retList;
	}

	
	//-------------------------------------------------------------------------		
	
	public static void removeEntry(AccessEntry entry) {
		// AccessEntry does not override equals, so this removes that same object; pass one taken
		// from listEntries. The file is not updated.
		entries.remove(entry);
	}
	
	//-------------------------------------------------------------------------		
	
	static void saveFile(final String filename) 
		throws AccessControlException
	{		
		//-----
		// Ensure the ACL is loaded
		ensureLoaded();
		
		//-----
		// Get the file name to write

		String accessControlFileName = UnitSlot.getConfigValue("access-control-file","access.txt");
		// An explicit name overrides the configured one. It is relative to config-path.
		if (filename != null) accessControlFileName = filename;
	
		File f = new File(
			UnitSlot.getConfigValue("config-path","config"),
			accessControlFileName
			);

		// The previous file is kept beside it, e.g. access.txt becomes access.txt.0.
		File fb = new File(f.getAbsolutePath() + ".0");
		
		//-----
		// Create a temporary file to write to

		File dir = f.getParentFile();

		try {
			// The temp file goes in the target directory, so the final rename stays within one
			// directory.
			final File temp = File.createTempFile("access", "temp", dir);

			//-----
			// Write the file
		
			PrintWriter writer = new PrintWriter(new FileOutputStream(temp));
			// Header and footer lines start with '#', and the " " lines trim to empty, so loadFile
			// skips them all.
			writer.println("##C-Gate Server Access Control File");
			writer.println("## This file was written automatically by the server.");
			writer.println("## Created:" + new Date().toString());
			writer.println("## File name: " + f.getAbsolutePath());
			writer.println(" ");
			
			for(int i=0; i<entries.size(); i++) {
				// toString gives the same line format that loadFile parses. Passwords are written
				// as stored.
				writer.println(((AccessEntry) entries.get(i)).toString());
			}
			
			writer.println(" ");
			writer.println("## End of access control file");		
			writer.flush();
			writer.close();
			
			//-----
			// Now promote this temporary file to official 
			if (f.exists()) {
				// Any old backup is removed first so the rename onto the .0 name can proceed.
				fb.delete();
				// If the backup fails, the temp file is removed and the current file is left as it
				// was.
				if (!f.renameTo(fb)) {
					temp.delete();				
					throw new AccessControlException("Unable to backup existing access control file "
							+ f.getAbsolutePath());
				}
			}
			
			// If this rename fails, the previous contents remain only in the .0 copy.
			if (!temp.renameTo(f)) {
				temp.delete();				
				throw new AccessControlException("Unable to replace existing access control file "
						+ f.getAbsolutePath());
			}
			
		} catch (IOException ioe) {
			
			throw new AccessControlException("Access control save failed: " + ioe.getMessage());
		
		}
	
	}

	
	
	//-------------------------------------------------------------------------
	
}

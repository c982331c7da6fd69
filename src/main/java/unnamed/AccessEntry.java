/*
 * Holds one access control entry and renders it in the same space-separated line format that the
 * file loader parses back, so saved entries reload as the same type.
 */
package unnamed;

public final class AccessEntry 
{
	
	String username; 
	String password; 
	String interfaceAddress;	
	String remoteAddress;
	int level;
	
	AccessEntry(String username, String password, String interfaceAddress, String remoteAddress, int level)
	{
		this.username = username;
		this.password = password;
		this.interfaceAddress = interfaceAddress;
		this.remoteAddress = remoteAddress;
		this.level = level;
	}

	//-------------------------------------------------------------------------
	
	@Override
	public final String toString()
	{
		String levelName = AccessLevel.levelName(level);
		
		// Username takes priority over remote, then interface; an entry with none set is written
		// as a '#' line, which the loader skips as a comment.
		if (username != null) {
			
			return "user " + username + " " + password + " " + levelName;
			
		} else if (remoteAddress != null) {
			
			return "remote " + remoteAddress + " " + levelName;
			
		} else if (interfaceAddress != null) {

			return "interface " + interfaceAddress + " " + levelName;
			
		} else {
			
			return "#unknown access entry";
		}
		
	}
}

package unnamed;

import com.brinono.cgate.cmd.Command;

import java.util.StringTokenizer;

/** 
Shows the session ID, lists sessions, or tags the current session.
<P>
TAG
	- show the session ID
TAG ALL
	- list sessions
TAG TAG <tag>
	- tag the current session
*/
public final class TagCommand
    	extends Command
    {
    public TagCommand ()
	    {
	    accessController = new AccessLevel (3);
	    }
    @Override
    protected final boolean execute (ClientSession request, StringTokenizer
	    tokens, CommandOutput output)
	{
	if ((tokens != null) && tokens.hasMoreTokens ())
	    {
	    String command = tokens.nextToken();
	    if (command.equalsIgnoreCase ("all"))
		    {
		    SessionRegistry2.listSessions (output);
		    }
	    else if (command.equalsIgnoreCase ("tag"))
		    {
		    if (!tokens.hasMoreTokens ())
			{
			output.queueResponse (400, "tag name not supplied");
			return false;
			}
		    String tagName = tokens.nextToken ();
		    while (tokens.hasMoreTokens ())
			{
			// The remaining tokens are joined with single spaces, so "TAG TAG my room" gives the
			// tag "my room".
			tagName = tagName + " " + tokens.nextToken ();
			}
		    String id = request.getProperty ("name");
		    if (SessionRegistry2.tagSession (id, tagName))
			{
			reportSuccess (output);
			}
		    else
			{
			// tagSession returning false is always reported as an already-set tag.
			output.queueResponse (408, "tag name has already been set");
			}
		    }
	    else
		    {
		    output.queueResponse (400, null);
		    }
	    }
	else
	    {
	    String SessionID = request.getProperty ("name");
	    // With no argument, replies 300 with the session's "name" property.
	    output.queueResponse (300, "sessionID=" + SessionID);
	    }
	return false;
	}
    }

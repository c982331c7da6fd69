package unnamed;

import com.brinono.cgate.tag.TagException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * Command handler class to handle the "dbsave" command. This
 * command writes the tag database of the session's current
 * project label to the given URL.
 */
public final class DbSaveCommand extends TagDbCommand
{
    public DbSaveCommand()
    {
	accessController = new AccessLevel(4);
	// Constructing the handler registers it under the command name "dbsave".
	CommandRegistry.register("dbsave", this);
    }

    /**
     * Main handling method of the command handler class
     */
    @Override
    public final boolean execute(ClientSession session, 
			   StringTokenizer commandTokens,
			   CommandOutput responseStream)
    {
	String remainder = nextToken(commandTokens);

	TagDatabase db = TagDatabasePlugin.findDatabase(session.getLabel(), null);
	// There is no tag database for the session's label.
	if (db == null) {
	    reportNoTagDatabase(responseStream);
	    return false;
	}

	try {
	    try {
		db.saveTo(new URL(remainder));
	    } catch (MalformedURLException e2) {
		// Wrapped so that a bad URL and a failed save both produce the single 441 response below.
		throw new TagException(e2.getMessage());
	    }
	} catch (Exception ex) {
	    responseStream.queueResponse(441, "Error writing tag database: " + ex.getMessage());
	    return false;
	}

	reportSuccess(responseStream);
	return false;
    }
}

/*
 * Implements the "dbtaglist" command. It looks up an optional tag name in the client's tag-name
 * index and lists each matching tagged object as its path, followed by /TagName= and its current
 * name.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.tag.model.TaggedCBusEntityType;

import java.util.ArrayList;
import java.util.StringTokenizer;

public final class DbTagListCommand extends TagDbCommand {

    public DbTagListCommand() {
        super();
        accessController = new AccessLevel(4);
        CommandRegistry.register("dbtaglist", this);
    }

    @Override
    public final boolean execute(ClientSession clientSession, StringTokenizer tokens, CommandOutput reply) {
        String clientLabel = clientSession.getLabel();
        TagDatabase tagDatabase;

        String tagName;
        try {
            tagName = nextToken(tokens);
            // An extra argument throws ArgException, and the command then ends without queueing a
            // reply of its own here.
            checkNoExtraArgs(tokens, reply);
        } catch (Command.ArgException e) {
            return false;
        }

        tagDatabase = TagDatabasePlugin.findDatabase(clientLabel, null);
        if (tagDatabase == null) {
            reportNoTagDatabase(reply);
            return false;
        }

        // keep only the tagged object entries of the index
        ArrayList result = new ArrayList();
        // Entries that are not TagObjectPair are dropped; if none remain, the reply is 401.
        ArrayList entries = tagDatabase.tagNameIndex.getEntries(tagName);
        for (int i = 0; i < entries.size(); i++) {
            Object entry = entries.get(i);
            if (entry instanceof TagObjectPair) {
                result.add((TagObjectPair) entry);
            }
        }
        if (result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                TagObjectPair pair= (TagObjectPair) result.get(i);
                // Pairs whose object is not tagged are skipped silently, so a non-empty result can
                // still produce no 342 lines. Example: path "x" and tag name "Hall" give
                // "x/TagName=Hall".
                if(pair.second instanceof TaggedCBusEntityType) {
                    TaggedCBusEntityType entity = (TaggedCBusEntityType) pair.second;
                    reply.queueResponse(342, new StringBuilder().append(pair.path).append("/TagName=").append(entity.getTagName()).toString());
                }

            }

        } else {
            reply.queueResponse(401, "No objects found.");
            return false;
        }

        return false;
    }
}

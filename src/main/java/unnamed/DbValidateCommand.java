/*
 * Implements the "dbvalidate" command. Every object matched by the address is checked with
 * Castor's Validator and gets its own reply line: 233 when valid, or 445 with the error and its
 * location when not.
 */
package unnamed;

import com.brinono.cgate.tag.TagAddressException;

import java.util.StringTokenizer;
import java.util.Vector;

import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.exolab.castor.xml.XMLClassDescriptor;

public final class DbValidateCommand extends TagDbCommand
{

    public DbValidateCommand()
    {
        accessController = new AccessLevel(3);
        CommandRegistry.register("dbvalidate", this);
    }

    @Override
    public final boolean execute(ClientSession clientSession, StringTokenizer tokens, CommandOutput reply)
    {
        String s;
        if((s = nextToken(tokens)) == null)
        {
            reportFailure(reply);
            return false;
        }
        TagDatabase tagDatabase;
        String clientLabel = clientSession.getLabel();
        tagDatabase = TagDatabasePlugin.findDatabase(clientLabel, s);
        if(tagDatabase == null)
        {
            reportNoTagDatabase(reply);
            return false;
        }
        Vector results = new Vector();
        Vector resultDescriptors = new Vector();
        try
        {
            // The address may match several objects. Each entry in results pairs with the
            // descriptor at the same index.
            tagDatabase.findObjectsInto(s, results, resultDescriptors);
        }
        catch(TagAddressException e)
        {
            reply.queueResponse(401, e.getMessage());
            return false;
        }
        int totalCount;
        // An address that resolves to nothing gives 401 "No match".
        if((totalCount = results.size()) <= 0)
        {
            reply.queueResponse(401, "No match");
            return false;
        }
        Validator validator = new Validator();
        for(int i = 0; i < results.size(); i++)
        {
            Object entity = results.get(i);
            XMLClassDescriptor classDescriptor = (XMLClassDescriptor)resultDescriptors.get(i);
            // A missing object or descriptor stops the loop with 401, after the lines already
            // queued for earlier objects.
            if(classDescriptor == null || entity == null)
            {
                reply.queueResponse(401, "Not available");
                return false;
            }
            try
            {
                validator.validate(entity);
                // Each line is labelled with the object's XML name; an element named unit gives
                // "unit: Valid".
                reply.queueResponse(233, (new StringBuilder()).append(classDescriptor.getXMLName()).append(": Valid").toString());
            }
            catch(ValidationException e)
            {
                reply.queueResponse(445, (new StringBuilder()).append(classDescriptor.getXMLName()).append(": Invalid: ").append(e.getMessage()).append(" at: ").append(e.getLocation()).toString());
            }
        }

        return false;
    }
}

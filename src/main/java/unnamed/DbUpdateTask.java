/*
 * Carries out dbupdate. It resolves an address against live objects and asks the tag database to
 * bring each matched network or unit up to date. Results are gathered in a CommandOutput wrapping
 * the caller's reply and flushed once at the end, one line per updated object. The task also
 * serves as the DifferenceListener handed to the database during each update.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.sys.AddressParseException;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.DoesNotExistException;
import com.brinono.cgate.tag.TagUpdateException;

import java.util.Enumeration;
import java.util.StringTokenizer;

final class DbUpdateTask
    implements DifferenceListener
{

    DbUpdateTask(DbUpdateCommand command)
    {
        owner = command;
    }

    public final boolean run(ClientSession clientSession, StringTokenizer tokens, CommandOutput reply)
    {
        // The optional second word "unitdelete", in any case, turns on unit deletion for network
        // updates. Any other second word and all later tokens are ignored.
        boolean unitDelete = false;
        if(!tokens.hasMoreElements())
        {
            DbUpdateCommand.reportFailure(reply);
            return false;
        }
        String addressString = tokens.nextToken();
        if(tokens.hasMoreElements())
        {
            String word2 = tokens.nextToken();
            if(word2.equalsIgnoreCase("unitdelete"))
                unitDelete = true;
        }
        // The tag database is found from the address before the address is resolved, so an address
        // outside any database gets the no-database reply.
        TagDatabase tagDatabase = TagDatabasePlugin.findDatabase(clientSession.getLabel(), addressString);
        if(tagDatabase == null)
        {
            DbUpdateCommand updateCommand = owner;
            DbUpdateCommand.reportNoTagDatabase(reply);
            return false;
        }
        new AddressResolver();
        AddressMatches matches;
        try
        {
            // A resolution failure maps to 400 for bad syntax, or to 401 with the address and
            // message for a missing or unparsable target.
            matches = AddressResolver.resolve(clientSession.getLabel(), addressString, false, null);
        }
        catch(AddressSyntaxException e)
        {
            reply.queueResponse(400, e.getMessage());
            return false;
        }
        catch(DoesNotExistException e)
        {
            reply.queueResponse(401, (new StringBuilder()).append(addressString).append(" (").append(e.getMessage()).append(")").toString());
            return false;
        }
        catch(AddressParseException e)
        {
            reply.queueResponse(401, (new StringBuilder()).append(addressString).append(" (").append(e.getMessage()).append(")").toString());
            return false;
        }
        if(matches.objects.size() <= 0)
        {
            reply.queueResponse(401, addressString);
            return false;
        }
        // Each matched network is updated with the unitdelete flag, and each matched unit is
        // updated together with its own network. Each outcome is 200 with the object's address, or
        // 408 with the address and the error in parentheses. A failure does not stop the loop.
        CommandOutput cgateReply = new CommandOutput(reply);
        boolean apply = false;
        for(Enumeration resultVectorEnumeration = matches.objects.elements(); resultVectorEnumeration.hasMoreElements();)
        {
            ManagedObject result = (ManagedObject) resultVectorEnumeration.nextElement();
            if(result instanceof Network2)
            {
                apply = true;
                Network2 network = (Network2)result;
                try
                {
                    tagDatabase.updateNetwork(network, this, unitDelete);
                    cgateReply.queueResponse(200, ((ManagedObject) (network)).eventSource.getAddress());
                }
                catch(TagUpdateException e)
                {
                    cgateReply.queueResponse(408, (new StringBuilder()).append(((ManagedObject) (network)).eventSource.getAddress()).append("(").append(e.getMessage()).append(")").toString());
                }
            } else
            if(result instanceof CBusUnit)
            {
                apply = true;
                CBusUnit unit = (CBusUnit)result;
                Network2 uplink = unit.getNetwork();
                try
                {
                    tagDatabase.updateUnit(uplink, unit, this);
                    cgateReply.queueResponse(200, ((ManagedObject) (unit)).eventSource.getAddress());
                }
                catch(TagUpdateException e)
                {
                    cgateReply.queueResponse(408, (new StringBuilder()).append(((ManagedObject) (unit)).eventSource.getAddress()).append("(").append(e.getMessage()).append(")").toString());
                }
            }
        }

        // apply stays false when no match was a network or a unit, which gives a single 401 with
        // empty text.
        if(!apply) {
            cgateReply.queueResponse(401, "");
        }
        cgateReply.flushResponse();
        return false;
    }

    @Override
    public final void onDifference(TagDifference difference) {
        difference.report(null);
    }

    private CommandOutput reply;
    /**
     * The command that created this task.
     */
    private DbUpdateCommand owner;
}

/*
 * Implements UNLOCK: resolves an address relative to the calling session into managed objects and
 * asks each one to release its advisory lock for that session, queuing one response per object.
 */
package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.AddressParseException;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.DoesNotExistException;

import java.util.Enumeration;
import java.util.StringTokenizer;

public final class UnlockCommand2 extends Command
{

    public UnlockCommand2()
    {
        accessController = new AccessLevel(3);
        setHelpLines(new String[] {
            "Syntax:  UNLOCK <object>", "Releases an advisory lock on this object."
        });
    }

    /**
     * Always returns false; outcomes are conveyed only by response codes.
     */
    @Override
    public final boolean execute(ClientSession clientsession, StringTokenizer stringtokenizer, CommandOutput commandoutput)
    {
        String s;
        if((s = nextToken(stringtokenizer)) == null)
        {
            commandoutput.queueResponse(400, null);
            return false;
        }
        new AddressResolver();
        AddressMatches addressmatches = null;
        try
        {
            // A syntax error answers 400 with its message. A missing or unparseable address
            // answers 401, quoting the input followed by the reason in parentheses.
            addressmatches = AddressResolver.resolve(clientsession.getLabel(), s, false, null);
        }
        catch(AddressSyntaxException addresssyntaxexception)
        {
            commandoutput.queueResponse(400, addresssyntaxexception.getMessage());
            return false;
        }
        catch(DoesNotExistException doesnotexistexception)
        {
            commandoutput.queueResponse(401, (new StringBuilder(String.valueOf(s))).append(" (").append(doesnotexistexception.getMessage()).append(")").toString());
            return false;
        }
        catch(AddressParseException addressparseexception)
        {
            commandoutput.queueResponse(401, (new StringBuilder(String.valueOf(s))).append(" (").append(addressparseexception.getMessage()).append(")").toString());
            return false;
        }
        // An address that resolves but matches nothing also answers 401, before any unlock is
        // attempted.
        if(addressmatches.objects.size() <= 0)
        {
            commandoutput.queueResponse(401, null);
            return false;
        }
        ManagedObject managedobject;
        // A failed unlock does not end the loop: each object gets its own 226 or 426 line prefixed
        // by its address, so a partly successful unlock reports both kinds.
        for(Enumeration enumeration = addressmatches.objects.elements(); enumeration.hasMoreElements();)
            if((managedobject = (ManagedObject)enumeration.nextElement()).unlock(clientsession))
                commandoutput.queueResponse(226, null, (new StringBuilder(String.valueOf(managedobject.eventSource.getAddress()))).append(": Unlocked.").toString());
            else
                commandoutput.queueResponse(426, managedobject.eventSource, (new StringBuilder(String.valueOf(managedobject.eventSource.getAddress()))).append(": Unlock failed.").toString());

        return false;
    }
}

/*
 * Copies a unit's programming by loading it from the source address into a temporary programming
 * session and then saving that session to the destination address. The session is created with
 * SessionRegistry.createTemp and closed in a finally block by its network address. It is therefore
 * released whether the copy succeeds or throws.
 */
package unnamed;

import com.brinono.cgate.cbus.pp.PPException;
import com.brinono.cgate.cmd.Command;

import java.util.ArrayList;
import java.util.StringTokenizer;

//Copy the programming of one unit to another.
//
public final class PpCopyCommand extends BaseCommand {

    @Override
    protected final boolean execute(
        ClientSession context,
        StringTokenizer argTok,
        CommandOutput output) {

        String ppName;
        String srcAddress;
        String dstAddress;
        ResponseWriter oHandle;
        ArrayList paramList;
        UnitMemory session;

        try {
            // Each required argument is passed to requireString along with the output and its
            // placeholder. An ArgException ends the command without queuing anything here.
            ppName = requireString(nextToken(argTok), output, "<prog-name>");
            srcAddress = requireString(nextToken(argTok), output, "<source-address>");
            dstAddress = requireString(nextToken(argTok), output, "<destination-address>");
            paramList = readQuotedArgs(argTok);
        } catch (Command.ArgException ae) {
            return false;
        }

        consumeAllFlag(paramList);

        // The temporary session is bound to the client's label, the same label used for both the
        // load and the save.
        session = SessionRegistry.createTemp(ppName, context.getLabel());

        if (session == null) {
            output.queueResponse(408,
                        "Could not create PP session");

            return false;
        }

        oHandle = new ResponseWriter(output);

        try {
            session.load(
                context.getLabel(),
                srcAddress,
                true,
                paramList,
                oHandle,
                null,
                output);

            // The save runs only if the load did not throw, and it uses the same parameter list as
            // the load.
            session.save(
                context.getLabel(),
                dstAddress,
                paramList,
                oHandle,
                output);

            reportSuccess(output);
        } catch (PPException e) {
            output.queueResponse(408, e.getMessage());

            return false;
        } finally {
            SessionRegistry.close(session.networkAddress);
        }

        return false;
    }

}

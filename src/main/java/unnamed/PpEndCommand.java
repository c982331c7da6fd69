/*
 * Closes the programming session named by the first argument through SessionRegistry.close. It
 * answers success when close returns true and 408 otherwise; a missing name gives 400.
 */
package unnamed;

import java.util.StringTokenizer;

//End a programming session.
//
public final class PpEndCommand extends BaseCommand {

    @Override
    protected final boolean execute(
        ClientSession context,
        StringTokenizer argTok,
        CommandOutput output) {

        if (argTok == null) {
            output.queueResponse(400, null);

            return false;
        }

        if (argTok.hasMoreTokens()) {
            String ppName = argTok.nextToken();
            // Any tokens after the session name are ignored.
            if (SessionRegistry.close(ppName)) {
                reportSuccess(output);
            } else {
                output.queueResponse(408,
                            "PP END failed");
            }

            return false;
        } else {
            output.queueResponse(400, null);

            return false;
        }
    }

}

/*
 * Shows parameter values of tag-database Unit elements that match an address. It reads an address
 * and a parameter name, finds the tag database for the client's label and that address, and
 * collects the objects that match. Each matching Unit is passed to listParams, which prints its
 * matching parameters. Any other matched object gets a 401 line.
 */
package unnamed;

import com.brinono.cgate.tag.TagAddressException;
import com.brinono.cgate.tag.model.PP;
import com.brinono.cgate.tag.model.Unit;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public final class GetUnitParamCommand extends BaseCommand
{
    @Override
    protected final boolean execute
        ( ClientSession context,
          StringTokenizer tok,
          CommandOutput out )
    {
        // Read the arguments.
        if (!tok.hasMoreTokens())
        {
            // A missing address or parameter name gets the generic failure response rather than
            // 400.
            reportFailure(out);
            return false;
        }
        String address = tok.nextToken();
        if (!tok.hasMoreTokens())
        {
            reportFailure(out);
            return false;
        }
        String paramname = tok.nextToken();

        // Find the tag database.
        TagDatabase project = TagDatabasePlugin.findDatabase(context.getLabel(), address);
        // With no database there is nothing to search, so 440 is sent and the command ends.
        if (project == null)
        {
            out.queueResponse(440, "There is no tag database to perform this operation on");
            return false;
        }

        // Find the matching objects.
        Vector found;
        try
        {
            found = project.findObjects(address);
        }
        catch (TagAddressException err)
        {
            // A malformed address is reported with the exception's own message as 401.
            out.queueResponse(401, err.getMessage());
            return false;
        }
        if (found.size() <= 0)
        {
            out.queueResponse(401, "No matching Unit elements");
            return false;
        }

        // For each matching object...
        Enumeration e = found.elements();
        while (e.hasMoreElements())
        {
            Object obj = e.nextElement();
            // The loop keeps going past non-Unit objects, so one reply can mix 315 value lines
            // with 401 errors.
            if (obj instanceof Unit)
            {
                Unit unit = (Unit) obj;
                listParams(unit, paramname, out);
            }
            else
            {
                out.queueResponse(401, "addressed object is not a Unit element");
            }
        }
        return false;
    }

    /**
     * Sends one 315 line of the form name=value for each parameter that matches, where "*" matches
     * all of them. If none match, it sends 460 once for this unit. For example, "*" on a unit with
     * three parameters gives three 315 lines, and an unknown name gives one 460.
     */
    private static void listParams
        ( Unit unit,
          String param_name,
          CommandOutput out )
    {
        boolean show_all = param_name.equals("*");
        PP[] params = unit.getPP();
        int n = 0;
        for (int i = 0; i < params.length; i++)
        {
            if (show_all || param_name.equals(params[i].getName()))
            {
                out.queueResponse(315, params[i].getName() + "=" + params[i].getValue());
                n++;
            }
        }
        if (n <= 0)
        {
            out.queueResponse(460, "Parameter not found");
        }
    }
}

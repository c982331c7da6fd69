package unnamed;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.tag.model.OIDType;
import com.brinono.cgate.tag.model.TaggedCBusEntityType;

import java.util.Vector;

/**
 * Base of the db... commands that read and change a project's tag database: the common replies
 * and the checks that the "safe" forms make before they change the database.
 */
public abstract class TagDbCommand extends Command
{
    /**
     * Replies that the session's project has no tag database to work on.
     */
    public static void reportNoTagDatabase(CommandOutput output)
    {
        output.queueResponse(440, "There is no tag database to perform this operation on");
    }

    /**
     * Logs the tag name of a copy attached under the destination, when both are tagged entities,
     * and replies with the copy's OID, or plain success for a copy without one.
     */
    protected final void reportCopied(TagDatabase database, String address, Object destination, Object copy, CommandOutput output)
    {
        // The change is logged only when both objects are tagged entities; a copy that is not one
        // is still answered.
        if ((destination instanceof TaggedCBusEntityType) && (copy instanceof TaggedCBusEntityType)) {
            database.logTagChanged(address, ((TaggedCBusEntityType) destination).getTagName(), ((TaggedCBusEntityType) copy).getTagName());
        }
        if (copy instanceof OIDType) {
            output.queueResponse(301, "OID=" + ((OIDType) copy).getOID());
        } else {
            this.reportSuccess(output);
        }
    }

    /**
     * Tells whether elements of the given type (an element or simple class name) have a C-Bus
     * address, a number that validateElementAddress checks. A project's address is its name.
     */
    protected final boolean parseBoolean(String elementType)
    {
        // Names are compared exactly, case included; any other type, Project among them, has no
        // number address.
        if (elementType == null)
            return false;
        return elementType.equals("Network") || elementType.equals("Application")
            || elementType.equals("Group") || elementType.equals("Level")
            || elementType.equals("NetVar") || elementType.equals("Device")
            || elementType.equals("Channel") || elementType.equals("Unit")
            || elementType.equals("Input") || elementType.equals("Output");
    }

    /**
     * Checks that an address is a C-Bus address number (0 to 255, decimal); replies 401 if not.
     *
     * @return true if the address is valid
     */
    protected final boolean validateElementAddress(String address, CommandOutput output)
    {
        int value;
        try
        {
            // A null address also throws NumberFormatException and gets the "Invalid address"
            // reply; hex such as "FF" is refused, while a leading sign is accepted.
            value = Integer.parseInt(address);
        }
        catch (NumberFormatException e)
        {
            output.queueResponse(401, "Invalid address: " + address);
            return false;
        }
        // Both ends are allowed: "0" and "255" pass, "256" and "-1" are refused.
        if (value < 0 || value > 255)
        {
            output.queueResponse(401, "Address out of range (0-255): " + address);
            return false;
        }
        return true;
    }

    /**
     * Checks that no tagged element directly below the parent has the given address; replies 401
     * if one has.
     *
     * @return true if the address is free under the parent
     */
    protected final boolean checkAddressInUse(TagDatabase database, Object parent, String address, CommandOutput output)
    {
        // A null address counts as free, and no reply is queued.
        if (address == null)
            return true;
        Vector children = database.findChildrenOf(parent, null);
        for (int i = 0; i < children.size(); i++)
        {
            Object child = children.get(i);
            // Children that are not tagged entities are skipped. The address given is one part,
            // compared with the last part of each child's address.
            if (child instanceof TaggedCBusEntityType
                && address.equals(TagDatabase.getLastAddressPart(((TaggedCBusEntityType) child).getAddress())))
            {
                // Only the first clash is reported; the rest of the children are not looked at.
                output.queueResponse(401, "Address " + address + " is already in use");
                return false;
            }
        }
        return true;
    }

    /**
     * Checks that no tagged element directly below the parent has the given tag name; replies 401
     * if one has.
     *
     * @return true if the tag name is free under the parent
     */
    protected final boolean checkTagNameInUse(TagDatabase database, Object parent, String tagName, CommandOutput output)
    {
        if (tagName == null)
            return true;
        Vector children = database.findChildrenOf(parent, null);
        for (int i = 0; i < children.size(); i++)
        {
            Object child = children.get(i);
            // The tag name must match exactly, case included.
            if (child instanceof TaggedCBusEntityType && tagName.equals(((TaggedCBusEntityType) child).getTagName()))
            {
                output.queueResponse(401, "Tag name " + tagName + " is already in use");
                return false;
            }
        }
        return true;
    }
}

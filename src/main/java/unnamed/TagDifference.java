package unnamed;

import com.brinono.cgate.sys.SysEvent;

/**
 * A difference between the tag database and the live C-Gate objects of a project. Kind 1 is an
 * object that only C-Gate has, kind 2 an entry that only the tag database has, and kind 3 a field
 * whose values differ.
 */
public final class TagDifference
{
    /**
     * 1, 2 and 3 are the only kinds; any other value prints like kind 3.
     */
    public int kind;

    /** address of the tag database entry, or null */
    public String tagAddress;

    /** address of the C-Gate object, or null */
    public String netAddress;

    public String message;

    public TagDifference(int kind, String tagAddress, String netAddress, String message)
    {
        this.kind = kind;
        this.tagAddress = tagAddress;
        this.netAddress = netAddress;
        this.message = message;
    }

    /**
     * Sends the difference to the given output as a 408 line; with no output it only goes to the
     * debug log.
     */
    public void report(CommandOutput output)
    {
        // Without an output nothing goes to a client; the difference only reaches the debug log.
        if (output == null)
        {
            SysEvent.debug("Tag difference: " + toString());
            return;
        }
        output.queueResponse(408, toString());
    }

    @Override
    public String toString()
    {
        String where;
        switch (kind)
        {
        case 1:
            where = "C-Gate only: " + netAddress;
            break;
        case 2:
            where = "Tag database only: " + tagAddress;
            break;
        default:
            where = "Tag database: " + tagAddress + " C-Gate: " + netAddress;
            break;
        }
        // Kind 2 with tagAddress "254/56/1" and message "m" prints "Tag database only: 254/56/1
        // (m)"; null fields print as "null".
        return where + " (" + message + ")";
    }
}

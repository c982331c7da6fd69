package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;

/**
 * Reads the binary status block of one application ("\05FF00FA AA 00"; AA = FF for the unit MMI)
 * and keeps the reply lines, each "C0+n AA START data... ck" (or E0+n 00 ...), with or without the
 * 86 header. The block is complete once a line reaches address 255.
 */
public class AddressSourceBase extends CBusCommand
{
    /** Application whose status is read. */
    protected int applicationAddress = 255;
    /** Network the request is addressed through (the local one when not routed). */
    protected int networkAddress = -1;
    /** Set when the block did not come in complete. */
    public boolean incomplete = false;
    /** Lines must pass their checksum to be taken. */
    public boolean strict = true;
    /** Log each line taken. */
    public boolean verbose = false;
    private String appHex = "FF";
    private int nextStart = 0;

    public AddressSourceBase()
    {
        super(null);
    }

    /**
     * A network of -1 means the local network is used.
     */
    public final void configure(int network, int application)
    {
        networkAddress = network;
        applicationAddress = application;
    }

    /** The application to read. */
    public final void addAddress(int application)
    {
        applicationAddress = application;
    }

    /** Sends the request and collects the block; incomplete tells whether all of it came. */
    public final void load()
        throws CBusCommandException
    {
        clear();
        appHex = toHex(applicationAddress);
        // Lines are accepted only in order of start address, beginning at 0 for every load.
        nextStart = 0;
        // incomplete is set before execute, so it stays true if execute throws.
        incomplete = true;
        // For example, application 0x38 gives the packet "\05FF00FA3800".
        packet = "\\05FF00FA" + appHex + "00";
        setExpectsResponse(true);
        setResponseLines(maxLines);
        execute();
        incomplete = !hasResponse();
    }

    public final int size()
    {
        return lineCount;
    }

    public final SeekerReply get(int index)
    {
        // Indexes at or past the line count give null.
        return index < lineCount ? lineObjects[index] : null;
    }

    /** Takes the next line of the block: the right application and the expected start. */
    private boolean takeLine(String line)
    {
        // The length check comes first, so the header substring below cannot fail.
        if (line.length() < 8 || (strict && !hasValidChecksum(line)))
        {
            return false;
        }
        int header;
        try
        {
            header = parseHexByte(line.substring(0, 2));
        }
        catch (NumberFormatException e)
        {
            return false;
        }
        // An E0+n line carries an extra "00" byte, so the application and start fields are two
        // characters further along.
        int o = header >= 0xE0 ? 2 : 0;
        if (header < 0xC0 || line.length() < o + 6 || !line.substring(o + 2, o + 4).equals(appHex))
        {
            return false;
        }
        // A line whose start is not the one expected next is refused. This includes a repeated
        // line and a line after a gap.
        int start = parseHexByte(line.substring(o + 4, o + 6));
        if (start != nextStart)
        {
            return false;
        }
        int size = header >= 0xE0 ? header - 0xE0 : header - 0xC0;
        // For example, "C8FF18..." has size 8 and start 0x18 (24), so the next line must start at
        // 24 + 6 * 4 = 48.
        nextStart = start + (size - 2) * 4;
        // Once the next start would be past address 255, this line is the last of the block.
        if (nextStart > 255)
        {
            replyPending = true;
        }
        if (verbose)
        {
            com.brinono.cgate.sys.SysEvent.logEvent(9, 731, network != null ? network.eventSource : null, "status block: " + line);
        }
        return true;
    }

    @Override
    protected boolean matchesConfirm(String line)
    {
        // This drops the 8-character "86 UU 00 00" header, so the rest is parsed like a line
        // without the header.
        return hasType6(line) && line.length() > 8 && takeLine(line.substring(8));
    }

    @Override
    protected boolean matchesReply(String line)
    {
        return takeLine(line);
    }
}

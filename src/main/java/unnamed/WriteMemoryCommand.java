/*
 * Writes raw bytes straight into a programming session's memory cells. It takes a session name, a
 * decimal start address and a string of hex byte pairs. The pairs are decoded, the range is
 * checked against memorySize, and then each target cell's value is set and its state is set to -1.
 * No unit is contacted here. A missing token gives 400, and bad input or a bad range gives 408.
 */
package unnamed;

import com.brinono.cgate.cbus.pp.PPArrayIndexException;
import com.brinono.cgate.cbus.pp.PPBadParameterException;
import com.brinono.cgate.cbus.pp.PPException;

import java.util.StringTokenizer;

public final class WriteMemoryCommand extends BaseCommand
{
    @Override
    protected final boolean execute
        ( ClientSession context,
          StringTokenizer tok,
          CommandOutput out )
    {
        if (tok == null)
        {
            out.queueResponse(400, null);
            return false;
        }
        if (!tok.hasMoreTokens())
        {
            out.queueResponse(400, null);
            return false;
        }
        String session_name = tok.nextToken();
        if (!tok.hasMoreTokens())
        {
            out.queueResponse(400, null);
            return false;
        }
        String start_addr_str = tok.nextToken();
        if (!tok.hasMoreTokens())
        {
            out.queueResponse(400, null);
            return false;
        }
        String bytestring = tok.nextToken();

        UnitMemory memory;
        if ((memory = SessionRegistry.find(session_name)) == null)
        {
            out.queueResponse(408, "Programming session not found");
            return false;
        }

        int start_addr;
        try
        {
            // The start address is decimal, unlike the hex byte string.
            start_addr = ConfigTable.parseNumber(start_addr_str, 10, 0);
        }
        catch (Exception err)
        {
            out.queueResponse(408, "Invalid start address");
            return false;
        }
        int nbytes = bytestring.length();
        // Every byte needs exactly two hex digits, so an odd length such as "ABC" is rejected
        // before any parsing.
        if ((nbytes % 2) != 0)
        {
            out.queueResponse(408, "Bad byte pairs (length not even)");
            return false;
        }
        int[] bytes = new int[nbytes / 2];
        for (int i = 0; i < (nbytes / 2); i++)
        {
            try
            {
                // Each pair is parsed base 16, so "0AFF" becomes [10, 255].
                bytes[i] = Integer.parseInt
                            (bytestring.substring(i * 2, (i * 2) + 2), 16);
            }
            catch (Exception err)
            {
                out.queueResponse(408, "Bad byte string (invalid value)");
                return false;
            }
        }

        try
        {
            int p = start_addr;
            int[] value = bytes;
            if ((p < 0) || (p >= memory.memorySize))
            {
                throw new PPException("Start address out of range");
            }
            // The end must fall strictly inside memory. With memorySize 256 and a start of 250,
            // five bytes pass (255 < 256) but six fail (256 >= 256). An empty byte string fails
            // too.
            if ((value.length <= 0)
                || ((value.length + p) >= memory.memorySize) )
            {
                throw new PPException("Byte count out of range");
            }
            for (int i = p; i < (p + value.length); i++)
            {
                // The int is narrowed to a byte, so 255 is stored as -1.
                memory.cells[i].value = (byte) value[ (i - p) ];
                memory.cells[i].state = -1;
            }
            reportSuccess(out);
        }
        catch (PPArrayIndexException err)
        {
            out.queueResponse(461, err.getMessage());
        }
        catch (PPBadParameterException err)
        {
            out.queueResponse(460, err.getMessage());
        }
        catch (PPException err)
        {
            out.queueResponse(408, err.getMessage());
        }
        return false;
    }
}

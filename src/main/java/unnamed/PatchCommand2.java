package unnamed;

import com.brinono.cgate.cbus.pp.patch.PatchException;

/**
 * One block of a patch: bytes for consecutive unit memory addresses, written with one store
 * command. PatchFile.parse fills blocks from the patch file's write commands.
 */
final class PatchCommand2
{
    /**
     * Block start addresses that a patch may write: everything below and above the patch enable
     * word at $70-$71, which PatchWriter sets itself. Blocks starting elsewhere are skipped.
     */
    static int rangeStartLow = 0x00;
    static int rangeEndLow = 0x6F;
    static int rangeStartHigh = 0x72;
    static int rangeEndHigh = 0xFF;

    /** Most bytes one block holds: the longest store command sent to a unit. */
    private static final int MAX_BYTES = 12;

    /** Unit memory address of the first byte. */
    int startAddress;

    /** The bytes, or null while the block is empty. */
    int[] bytes;

    /** 0 plain write, 1 write after an unlock query, 2 unit address, 3 write at $F7 with the unit's own unlock code. */
    int type;

    PatchCommand2()
    {
    }

    /**
     * Adds as many of the given bytes as fit: an empty block takes bytes for any address, a
     * filled one only those that carry on from its last byte with the same block type, up to
     * the block size and not past address $FF.
     *
     * @param writeAddr address of the first of the given bytes
     * @param data the bytes to write
     * @param blockType block type of the bytes
     * @return the bytes that did not fit, or null if all did
     */
    int[] appendCommand(int writeAddr, int[] data, int blockType)
    {
        if (data == null || data.length == 0)
        {
            return null;
        }
        int used = (bytes == null) ? 0 : bytes.length;
        // A filled block only takes bytes that carry on from it exactly. For example, a block at
        // $10 holding 3 bytes takes only writeAddr $13 with the same type. Otherwise all of the
        // data comes back unchanged for a new block.
        if (used > 0 && (writeAddr != startAddress + used || blockType != type))
        {
            return data;
        }
        if (used == 0)
        {
            startAddress = writeAddr;
            type = blockType;
        }
        // Room is limited by the block size and by the end of the page. For example, with a start
        // of $F8 and 2 bytes used, room is min(10, $100 - $FA = 6) = 6.
        int room = Math.min(MAX_BYTES - used, 0x100 - (startAddress + used));
        // Room is negative when the write address lies past $FF. take is then 0 and nothing is
        // added.
        int take = Math.max(0, Math.min(room, data.length));
        if (used == 0 && take == 0)
        {
            // an empty block always takes one byte, so the caller's loop moves on
            take = 1;
        }

        int[] joined = new int[used + take];
        for (int i = 0; i < used; i++)
        {
            joined[i] = bytes[i];
        }
        for (int i = 0; i < take; i++)
        {
            // Only the low byte is stored, so 0x1FF becomes 0xFF. Bytes handed back keep their
            // values until a later append masks them.
            joined[used + i] = data[i] & 0xff;
        }
        bytes = joined;

        if (take == data.length)
        {
            return null;
        }
        int[] rest = new int[data.length - take];
        for (int i = 0; i < rest.length; i++)
        {
            rest[i] = data[take + i];
        }
        return rest;
    }

    /**
     * Checks bytes read back from the unit against the block.
     *
     * @throws PatchException at the first byte that differs, or if fewer bytes came back
     */
    void verify(int[] readBack) throws PatchException
    {
        int n = (bytes == null) ? 0 : bytes.length;
        // Extra bytes read back are ignored. Fewer bytes than written fail the check.
        if (readBack == null || readBack.length < n)
        {
            throw new PatchException("verify failed at $" + Integer.toHexString(startAddress) + ": "
                    + ((readBack == null) ? 0 : readBack.length) + " of " + n + " bytes read");
        }
        for (int i = 0; i < n; i++)
        {
            // The read byte is masked, so a sign-extended value such as -1 matches a written 0xFF.
            if ((readBack[i] & 0xff) != bytes[i])
            {
                throw new PatchException("verify failed at $" + Integer.toHexString(startAddress + i)
                        + ": wrote " + Integer.toHexString(bytes[i]) + ", read "
                        + Integer.toHexString(readBack[i] & 0xff));
            }
        }
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("block type ").append(type).append(" at $").append(Integer.toHexString(startAddress)).append(":");
        if (bytes != null)
        {
            for (int i = 0; i < bytes.length; i++)
            {
                sb.append(i == 0 ? " " : ", ").append(Integer.toHexString(bytes[i]));
            }
        }
        return sb.toString();
    }
}

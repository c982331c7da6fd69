/*
 * Formats a window of up to 16 cells of a programming session's memory as a text table. The
 * arguments are the subcommand mem, a session name and a hexadecimal start offset. The session is
 * found through SessionRegistry, and nine row strings are built up one column per cell before each
 * row is queued with code 199. Argument errors queue code 400 and an unknown session queues 408;
 * every path returns false.
 */
package unnamed;

import java.util.StringTokenizer;

//Dump the memory of a programming session.
//
public final class MemoryDumpCommand extends BaseCommand {
    @Override
    protected final boolean execute(
        ClientSession context,
        StringTokenizer argTok,
        CommandOutput output) {

        // A null tokenizer means there are no arguments at all, and it is answered like any other
        // malformed call.
        if (argTok == null) {
            output.queueResponse(400, null);

            return false;
        }

        if (argTok.hasMoreTokens()) {
            // Lower-casing makes the subcommand match without regard to case, so MEM and Mem both
            // select the dump.
            String command = argTok.nextToken().toLowerCase();

            if (command.equals("mem")) {
                String progName;
                String offsetStr = "0";
                int offset = 0;
                if (argTok.hasMoreTokens()) {
                    progName = argTok.nextToken();
                    if (argTok.hasMoreTokens()) {
                        offsetStr = argTok.nextToken();
                        try {
                            // The offset is read as hexadecimal, so an argument of 1F starts the
                            // window at cell 31. parseInt also accepts a sign, so -10 gives -16.
                            offset = Integer.parseInt(offsetStr, 16);
                        } catch (Exception ex) {
                            output.queueResponse(408,
                                        "Bad address");
                        }
                    } else {
                        // The offset is required here: a session name without an offset is
                        // rejected rather than defaulting to zero.
                        output.queueResponse(400, null);

                        return false;
                    }
                } else {
                    output.queueResponse(400, null);

                    return false;
                }
                UnitMemory session
                    = SessionRegistry.find(progName);

                if (session == null) {
                    output.queueResponse(408,
                        "Programming session not found");

                    return false;
                }

                // Row 0 holds the cell addresses and rows 1 to 8 hold one cell attribute each.
                // Every label is nine characters wide, so the columns start at the same position
                // on every row.
                String[] rows = new String[9];

                rows[0] = "--------|";
                rows[1] = "    unit>";
                rows[2] = "  toLoad>";
                rows[3] = "   valid>";
                rows[4] = " current>";
                rows[5] = "  change>";
                rows[6] = " protect>";
                rows[7] = " pmethod>";
                rows[8] = "endparam>";

                // At most 16 columns are added. The loop stops at the first address that is
                // negative or beyond the session's size or its cell array, so a window near the
                // end gives fewer columns and a negative offset gives only the labels.
                for (int i = 0; i < 16; i++) {
                    if (offset + i < 0
                        || offset + i > session.memorySize
                        || offset + i >= session.cells.length) {
                        break;
                    }

                    // The address is masked to its low byte before formatting, so address 0x1A3 is
                    // shown as 0xA3.
                    rows[0] += UnitMemory.toHexByte(
                        (offset + i) & 0xFF) + "|";

                    rows[1] += UnitMemory.toHexByte(
                        session.cells[offset + i].bank) + "|";

                    // Boolean flags are written as yy or nn rather than passed through toHexByte.
                    rows[2] += ((session.cells[offset + i].locked)
                                    ? "yy" : "nn") + "|";

                    rows[3] += UnitMemory.toHexByte(
                        session.cells[offset + i].mark) + "|";

                    rows[4] += UnitMemory.toHexByte(
                        session.cells[offset + i].value) + "|";

                    rows[5] += UnitMemory.toHexByte(
                        session.cells[offset + i].state) + "|";

                    rows[6] += UnitMemory.toHexByte(
                        session.cells[offset + i].lowByte) + "|";

                    rows[7] += UnitMemory.toHexByte(
                        session.cells[offset + i].highByte) + "|";

                    rows[8] += ((session.cells[offset + i].readOnly)
                                    ? "yy" : "nn") + "|";
                }

                // Rows are queued only after the loop ends, so each output line carries every
                // column of its attribute.
                for (int j = 0; j < 9; j++) {
                    output.queueResponse(199, rows[j]);
                }

                return false;
            } else {
                output.queueResponse(400, null);

                return false;
            }
        } else {
            output.queueResponse(400, null);

            return false;
        }
    }

}

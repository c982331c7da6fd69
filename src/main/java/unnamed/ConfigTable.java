package unnamed;

/**
 * Simple mapping table for group addressing.
 */
public class ConfigTable {
    private GroupTable slots[];

    /**
     * Input source which generated the mappings.
     */
    private DeviceAddressDecoder src;

    protected final void setSlotValue(final int gad, final int value) {
        // Out-of-range addresses are ignored, so packets that run past the end of the table are
        // cut off silently.
        if ((slots == null) || (gad < 0) || (gad >= slots.length))
            return;
        final GroupTable slot = slots[gad];

        slot.mode = value;
    }

    /**
     * Get group address configuration value.
     * 
     * @param gad
     *            Group address.
     * @return Configured value.
     */
    private int getSlotValue(final int gad) {
        return (slots[gad].mode);
    }

    private GroupTable getSlot(final int gad) {
        return slots[gad];
    }

    public ConfigTable(final DeviceAddressDecoder src) {
        // The table holds 255 entries, 0 to 254, each with mode 0.
        slots = new GroupTable[255];
        for (int i = 0; i < slots.length; i++)
            slots[i] = new GroupTable();
    }

    /**
     * Check if any slot is complete.
     * 
     * @return TRUE if at least one slot is complete.
     */
    private boolean anyActive() {
        for (int i = 0; i < 255; i++) {
            final GroupTable inter = slots[i];
            if (inter.isComplete()) {
                return true;
            }
        }
        return false;
    }

    public ConfigTable() {
    }

    /**
     * Parse integers from decimal, hexadecimal, and binary strings.
     * 
     * @param c
     *            String representing the integer ("0b" for binary, "0x" or "$" for hexadecimal, else the default radix)
     * @return Integer value
     */
    public static int parseNumber(final String c, final int defaultRadix, final int defaultValue) {
        int radlen = 0;
        int radix = defaultRadix;
        if (c == null)
            return defaultValue;

        // The prefixes are matched case-insensitively, e.g. "0XFF" and "$ff" both give 255, and
        // "0b101" gives 5.
        final String clower = c.toLowerCase();
        if (clower.startsWith("0b")) { // binary
            radlen = 2;
            radix = 2;
        }
        else if (clower.startsWith("0x")) { // hex
            radlen = 2;
            radix = 16;
        }
        else if (clower.startsWith("$")) { // hex again
            radlen = 1;
            radix = 16;
        }
        // The default value is used only for null input. Malformed text throws
        // NumberFormatException.
        return (Integer.parseInt(clower.substring(radlen, clower.length()), radix));
    }

    private static String stripTrailingSlashes(final String gad) {
        String stripped = null;
        if (gad != null) {
            stripped = new String(gad);
            // Every trailing slash is removed, e.g. "254/56//" becomes "254/56", and "///" becomes
            // "".
            while (stripped.endsWith("/")) {
                stripped = stripped.substring(0, stripped.length() - 1);
            }
        }
        else {
            stripped = null;
        }
        return (stripped);
    }
}

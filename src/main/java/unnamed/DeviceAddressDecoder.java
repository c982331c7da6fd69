package unnamed;

/**
 * Builds device address mapping dynamically, based on C-Bus messages.
 */
public final class DeviceAddressDecoder extends AddressSourceBase {
    /**
     * Builds address mapping table using last collected messages.
     * 
     * @return Mapping table.
     */
    private ConfigTable buildTable() {
        final ConfigTable t = new ConfigTable(this);

        // Apply each collected message to the table
        size();
        // The count is read again on every pass, so messages added during the build are included.
        for (int i = 0; i < size(); i++) {
            final SeekerReply evt = get(i);
            decodeInto(evt, t);
        }

        return t;
    }

    /**
     * Extract values from a single hex-encoded packet into a ConfigTable. Ignores packets that don't have the expected
     * form.
     * 
     * @param evt
     *            Event packet.
     * @param cfg
     *            Table to populate.
     * @return If decoding succeeded.
     */
    private boolean decodeInto(final SeekerReply evt, final ConfigTable cfg) {
        if (evt == null)
            return false;
        final String message = evt.text;
        if (message == null)
            return false;

        // Skip short messages
        if (message.length() < 10)
            return false;

        // Crop leading "86" or "06" prefix
        final String packet;
        // The message is cropped only when it starts with "86" or "06". The first 8 characters are
        // dropped, and then at least 2 must remain.
        if ((!message.startsWith("86")) && (!message.startsWith("06"))) {
            packet = message;
        }
        else {
            packet = message.substring(8, message.length());
        }

        int ctr = 0;
        int ri = 0;
        int uad = 0;
        int gad = 0;
        try {
            // Header byte begins with 'C' or 'D', or with 'E' or 'F' (two extra characters follow);
            // its low bits give the length
            final char header = packet.charAt(0);

            if ((header == 'C') || (header == 'D')) {
                ri = 0;
                // The XOR takes away the type bits, e.g. "C5" gives 0x05 and "E5" gives 0x05.
                ctr = CBusCommand.parseHex(packet.substring(0, 2)) ^ 0xc0;
            }
            else if ((header == 'E') || (header == 'F')) {
                ri = 2;
                ctr = CBusCommand.parseHex(packet.substring(0, 2)) ^ 0xe0;
            }
            else
                return false;

            // The unit and group address bytes must fit after the header and any extra characters,
            // or the message is skipped.
            if (packet.length() < 6 + ri)
                return false;

            uad = CBusCommand.parseHex(packet.substring(2 + ri, 4 + ri));
            gad = CBusCommand.parseHex(packet.substring(4 + ri, 6 + ri));
        }
        catch (final NumberFormatException e) {
            return false;
        }

        // The checksum is checked after parsing, so a malformed header is rejected without a
        // checksum call.
        if (!evt.verifyChecksum())
            return false;

        // Only messages with unit address byte 0xFF are accepted; all others are ignored.
        if (uad != 0xFF)
            return false;

        int gadServer = gad;

        // Each pair of hex digits holds four 2-bit values, low digit first
        for (int i = 6 + ri; (i < 2 * ctr + 2) && (i + 1 < packet.length()); i += 2) {
            final char tg = packet.charAt(i + 1);
            int te = hexValue(tg);

            cfg.setSlotValue(gadServer, te & 3);
            // Shift binds tighter than &, so this is te & 12 shifted right by 2, the second 2-bit
            // field of the digit.
            cfg.setSlotValue(gadServer + 1, (te & 3 << 2) >> 2);

            final char te0 = packet.charAt(i);
            te = hexValue(te0);
            cfg.setSlotValue(gadServer + 2, te & 3);
            cfg.setSlotValue(gadServer + 3, (te & 3 << 2) >> 2);

            gadServer += 4;
        }

        return true;
    }

    /**
     * Retrieve integer value of given hexadecimal digit.
     * 
     * @param c
     *            Hex digit (0-9 or A-F).
     * @return Value of the digit.
     */
    private static int hexValue(final char c) {
        int te;
        // Only uppercase A to F is handled; a lowercase digit gives a value above 15.
        if (c > '@') {
            te = c + 10 - 'A';
        }
        else {
            te = c - '0';
        }
        return te;
    }
}

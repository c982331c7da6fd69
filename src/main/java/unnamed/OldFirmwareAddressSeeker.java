package unnamed;

import com.brinono.cgate.cbus.core.CBusUnitAddressSeekerBaseCommand;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Address seeker that identifies units by the serial numbers found in their responses.
 */
public final class OldFirmwareAddressSeeker extends CBusUnitAddressSeekerBaseCommand {
    /**
     * The second argument to setUnitAddress is 4 here and 1 in UniqueAddressSeeker; each seeker
     * keeps its own value.
     */
    public OldFirmwareAddressSeeker(final Address source, final Network2 net, final int address) {
        super(null);

        final UnitStatusRequest cmd = new UnitStatusRequest();
        cmd.context = source;
        cmd.setNetwork(net);
        cmd.configure(address, 4);
        cmd.setRetryOverride(0);
        // Multiple replies must stay enabled, since two units on one address are only told apart
        // by both replies arriving within the 2000 timeout.
        cmd.setResponseLines(7);
        cmd.setTimeout(2000);

        this.command = cmd;
        this.address = address;
    }

    /**
     * Attempt to extract serial number from the given message.
     * 
     * @param message
     *            Original CBUS message
     * @return The serial number or NULL if not found.
     */
    private String extractSerial(final String message) {
        if (message == null)
            return null;

        final int[] DSB = UnitStatusRequest.parseBytes(command.extendedFormat, message, false);

        // A reply needs at least 12 bytes before bytes 5 to 8 can be read; anything shorter counts
        // as "no serial".
        if ((DSB == null) || DSB.length < 12) {
            return null;
        }

        // Serial number is held in bytes 5 to 8
        String text = "";
        // Four bytes give eight hex characters, so a serial like "0012ABCD" compares as plain
        // text.
        for (int i = 0; i < 4; i++)
            text += CBusCommand.toHex(DSB[5 + i]);

        return text;
    }

    /**
     * Return serial numbers found in the responses.
     * 
     * @return List of results.
     */
    public final ArrayList collectSerials() {
        final ArrayList results = new ArrayList();

        final ArrayList responses = getPackets(); // Get responses
        if (responses.size() > 0) {
            // Track serial numbers/addresses
            final Hashtable serials = new Hashtable();
            for (final Iterator it = responses.iterator(); it.hasNext();) {
                final SeekerReply evt = (SeekerReply) it.next();
                final String mux = extractSerial(evt.text);
                // The != "" test compares references, so only the interned empty literal is
                // excluded. A four-byte result is never empty anyway.
                if ((mux != null) && (mux != "")) { // Serial number found
                    serials.put(mux, mux);
                }
                // An unparseable reply is still a unit, so it is recorded under the placeholder
                // "FFFFFFFF". Several such replies collapse into one entry.
                if ((mux == null) && (evt.text != null)) {
                    serials.put("FFFFFFFF", "FFFFFFFF"); // Unknown response
                }
            }

            // Convert serials to response object
            for (final Enumeration e = serials.keys(); e.hasMoreElements();) {
                final String ser = (String) e.nextElement();
                results.add(new SerialNumber(ser));
            }
        }

        return results;
    }

    /**
     * Classify the collected responses.
     */
    @Override
    public final SeekerResponse getError() {
        // A finished seek is marked done before classifying, so the state is set even when an
        // early return is taken below.
        if (completed) {
            super.done = true;
        }

        final ArrayList responses = getPackets(); // Get responses
        if (responses.size() <= 0)
            return SeekerResponse.NONE;

        // Track serial numbers/addresses
        final Hashtable serials = new Hashtable();
        for (final Iterator it = responses.iterator(); it.hasNext();) {
            final SeekerReply evt = (SeekerReply) it.next();
            final String mux = extractSerial(evt.text);
            // A unit whose serial reads as all FF ends the classification at once as OLD, even if
            // other replies carried real serials.
            if ((mux != null) && "FFFFFFFF".equals(mux)) {
                return SeekerResponse.OLD; // Old style unit
            }
            if ((mux != null) && (mux != "")) { // Serial number found
                serials.put(mux, mux);
            }
            // Any reply with text but no serial makes the whole result OLD, which takes precedence
            // over DUPLICATES.
            if ((mux == null) && (evt.text != null)) {
                return SeekerResponse.OLD; // Unknown response
            }
        }

        // More than one serial number found = duplicate address
        if (serials.size() > 1)
            return SeekerResponse.DUPLICATES;
        if (serials.size() > 0)
            return SeekerResponse.SINGLE;
        return SeekerResponse.NONE;
    }
}

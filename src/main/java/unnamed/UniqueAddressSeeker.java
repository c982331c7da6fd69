package unnamed;

import com.brinono.cgate.cbus.core.CBusUnitAddressSeekerBaseCommand;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Address seeker that counts the units answering a unit specific request.
 */
public final class UniqueAddressSeeker extends CBusUnitAddressSeekerBaseCommand {
    public UniqueAddressSeeker(final Address source, final Network2 net, final int address) {
        super(null);

        final UnitStatusRequest cmd = new UnitStatusRequest();
        cmd.context = source;
        cmd.setNetwork(net);
        cmd.configure(address, 1);
        cmd.setRetryOverride(0);
        cmd.setResponseLines(7);
        cmd.setTimeout(2000);

        this.command = cmd;
        this.address = address;
    }

    /**
     * Retrieve the leading bytes of the original message as hex text.
     * 
     * @param message
     * @return The value, "?" if the message can't be parsed, or NULL for no message.
     */
    private String extractSerial(final String message) {
        if (message == null)
            return null;

        // No minimum length is checked here; bytesToHex reads bytes 0 to 8 of whatever parseBytes
        // returns.
        final int DSB[] = UnitStatusRequest.parseBytes(command.extendedFormat, message, false);

        String output = "";
        if (DSB == null) {
            // An unparseable reply still yields non-null "?", so it counts as one responding unit
            // below.
            output = "?";
        }
        else {
            output = CBusCommand.bytesToHex(DSB, 0, 8);
        }
        return output;
    }

    /**
     * Classify the collected responses.
     */
    @Override
    public final SeekerResponse getError() {
        if (completed) {
            super.done = true;
        }

        final ArrayList responses = getPackets(); // Get responses

        // Drop repeated messages (brute force).
        final ArrayList filtered = new ArrayList();
        for (final Iterator it = responses.iterator(); it.hasNext();) {
            final SeekerReply mux = (SeekerReply) it.next();
            boolean duplicate = false;
            for (final Iterator it2 = filtered.iterator(); it2.hasNext();) {
                final SeekerReply mux2 = (SeekerReply) it2.next();
                if (mux.original.equals(mux2.original)) {
                    duplicate = true;
                }
            }
            if (!duplicate) {
                filtered.add(mux);
            }
        }

        if (filtered.size() <= 0)
            return SeekerResponse.NONE;

        // Track serial numbers
        int serialCnt = 0;
        for (final Iterator it = filtered.iterator(); it.hasNext();) {
            final SeekerReply evt = (SeekerReply) it.next();
            final String mux = extractSerial(evt.text);

            // Every distinct non-null message counts as a unit, whatever its content. Two
            // different replies from one unit would also report DUPLICATES.
            if (mux != null)
                serialCnt++; // New serial number = one more unit
        }

        // More than one serial number found = duplicate address
        if (serialCnt > 1)
            return SeekerResponse.DUPLICATES;
        if (serialCnt > 0)
            return SeekerResponse.SINGLE;
        return SeekerResponse.NONE;
    }
}

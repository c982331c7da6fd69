/*
 * Wraps one line received from the network and works out which network object should own it. The
 * constructor parses status replies that carry a route of one to six hops. It rewrites text into a
 * local form and walks the hops through ConfigTarget and RoutingUnit units to choose the gateway.
 * routeTo walks lines that start with \03 in the same way and hands the reply to the last
 * network's deliverReply. verifyChecksum checks original, the line as received.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusChecksumException;
import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.sys.SysEvent;

public class SeekerReply
{

    private int unitAddress;
    private int networkAddress;
    public String original;
    public String text;
    private String routeHex;
    private int routeLength;
    private boolean flag;
    private int length;
    /**
     * Number of hex characters before the data part of text: 8 for the plain header, and 10 once a
     * RoutingUnit hop leaves a one-byte route in the header.
     */
    int dataOffset;
    Network2 gateway;
    private Network2 ownerGateway;
    boolean forwarded;
    String routedText;
    boolean processed;
    CommandSource handlers[];

    public SeekerReply(String text, Network2 gateway, boolean flag, CommandSource handlers[])
    {
        this(text, gateway, handlers);
        forwarded = true;
    }

    public SeekerReply(String text, Network2 gateway, CommandSource handlers[])
    {
        unitAddress = -1;
        networkAddress = -1;
        routeLength = 0;
        dataOffset = 0;
        forwarded = false;
        processed = false;
        this.handlers = null;
        this.handlers = handlers;
        this.gateway = gateway;
        this.text = text;
        original = text;
        length = text.length();
        // Lines under 14 characters, or lines that are not status packets, keep their raw text,
        // and unitAddress and networkAddress stay at -1.
        if(length < 14 || !CBusCommand.isStatusPacket(text))
            return;
        networkAddress = CBusCommand.parseHex(text.substring(4, 6));
        routeLength = CBusCommand.parseHex(text.substring(6, 8));
        dataOffset = 8;
        if(routeLength == 0)
        {
            dataOffset = 8;
            unitAddress = CBusCommand.parseHex(text.substring(2, 4));
            this.gateway = gateway;
            return;
        }
        if(routeLength <= 0 || routeLength >= 7)
		{
			return;
		}

        dataOffset = 8;
        // The unit address is the last route byte, and the rewritten text drops the route so it
        // reads like a direct reply. With header HH, source AA, network NN, route length 01, route
        // byte RR and data DD, HHAANN01RRDD becomes HHRRNN00DD.
        unitAddress = CBusCommand.parseHex(text.substring(6 + 2 * routeLength, 8 + 2 * routeLength));
        this.text = text.substring(0, 2) + CBusCommand.toHex(unitAddress) + CBusCommand.toHex(networkAddress) + "00" + text.substring(dataOffset + 2 * routeLength, length);
        routeHex = text.substring(8, 8 + 2 * routeLength);
        int ctr = 0;
        Network2 hopNetwork = gateway;
        int hopAddress = CBusCommand.parseHex(text.substring(2, 4));
        do
		{
			if(ctr >= routeLength)
			{
				break;
			}

            CBusUnit unit = hopNetwork.getUnit(hopAddress);
            // A ConfigTarget hop moves the walk into its owner network, and the next route byte
            // gives the unit to look up there.
            if(unit instanceof ConfigTarget)
            {
                hopNetwork = ((ConfigTarget)unit).getOwner();
                hopAddress = CBusCommand.parseHex(routeHex.substring(ctr << 1, 2 + (ctr << 1)));
                ctr++;
            } else
			{
				if(unit instanceof RoutingUnit)
				{
					// A RoutingUnit keeps a one-byte route in the text. For one hop the original
					// line is restored; longer routes take the route byte before the last as the
					// source and put the final unit after 01. The walk stays on the same unit, so
					// later passes only count off the remaining hops.
					if(routeLength == 1)
					{
						this.text = original;
					} else
					{
						this.text = original.substring(0, 2) + original.substring(4 + 2 * routeLength, 6 + 2 * routeLength) + CBusCommand.toHex(networkAddress) + "01" + CBusCommand.toHex(unitAddress) + original.substring(dataOffset + 2 * routeLength, length);
					}
					ctr++;
					dataOffset = 10;
				} else
				{
					this.text = original;
					dataOffset = 8;
					routeLength = 0;
					this.gateway = gateway;
					break;
				}
			}
        } while(true);
        // Whatever network the walk reached becomes the gateway, and this also happens after an
        // abandoned walk.
        this.gateway = hopNetwork;
    }

    public final boolean routeTo(Network2 gw)
    {
        String originalText;
        if(!(originalText = original).startsWith("\\03") || originalText.length() < 10)
        {
            return false;
        }
        // processed is set before the route length is checked, so a rejected route still marks the
        // reply as processed.
        processed = true;  

        int address = CBusCommand.parseHex(originalText.substring(3, 5));
        int route_length = CBusCommand.parseHex(originalText.substring(5, 7)) / 9;
        if(route_length <= 0 || route_length > 6)
                return false;
        // text becomes the last route byte, then 00, then everything after the route.
        text = originalText.substring(5 + 2 * route_length, 7 + 2 * route_length) + "00" + originalText.substring(7 + 2 * route_length, originalText.length());
        int ctr = 0;
        Network2 parent = gw;
        do
		{
            // ctr counts the hops followed, and a null owner ends the walk without delivery. With
            // route length 2, the first pass follows the unit at characters 3 to 4 and reads the
            // next address from characters 7 to 8. The second pass follows that unit and delivers,
            // because ctr now equals 2.
            if(parent == null || ctr++ >= route_length)
			{
				break;
			}
			
            CBusUnit unit;
            if((unit = parent.getUnit(address)) != null && unit instanceof ConfigTarget)
			{
				parent = ((ConfigTarget)unit).getOwner();
			}
			if(ctr < route_length)
			{
				// The next hop address is the two characters at this hop's position.
				address = CBusCommand.parseHex(originalText.substring(5 + 2 * ctr, 7 + 2 * ctr));
			}
			else
			{
				if(ctr != route_length)
				{
					break;
				}

				routedText = text;

				parent.deliverReply(this);

				return true;
			}

        } while(true);
        return false;
    }

    public final String getText()
    {
        return text;
    }

    public final String getOriginal()
    {
        return original;
    }

    public final boolean isForwarded()
    {
        return forwarded;
    }

    public final boolean isProcessed()
    {
        return processed;
    }

    public final String getRoutedText()
    {
        return routedText;
    }

    public final void setRoutedText(String s)
    {
        routedText = s;
    }

    public final void markProcessed(boolean b)
    {
        processed = true;
    }

    public final CommandSource[] getHandlers()
    {
        return handlers;
    }

    private CommandSource handlerAt(int i)
    {
        return handlers == null || i < 0 || i >= handlers.length ? null : handlers[i];
    }

    public final void reportOrphanedReply() {
        Network2 ngw;
        if(text.length() >= 4) {
        	try {
	            ngw = gateway;
	            String msg = "Orphaned command reply for unit " + Integer.toString(CBusCommand.parseHex(text.substring(2, 4))) + " (suggests unit address conflict)"; 
		        if(ngw != null) {
		        	SysEvent.logEvent(5, 840, ngw.eventSource, msg);
		        }
        	} catch (Exception e) { }
        }
    }

    public final boolean verifyChecksum()
    {
        try {
			// For a 10-character line, (10 - 4) / 2 gives 3, so bytes 0 to 3 are summed and
			// characters 8 to 9 hold the checksum.
			checkChecksum(original, (original.length() - 4) / 2);
			return true;
		} catch (CBusChecksumException cksumEx) {
			SysEvent.logEvent(2, 920, gateway.eventSource, "receive checksum error: " + cksumEx.getMessage());
			return false;
		}
    }

    private static void checkChecksum(String response, int payloadPackets) throws CBusChecksumException {
        int expected_checksum = 0;
        int total = 0;
        if(response == null)
            throw new CBusChecksumException("null response");
        if(response.length() < 4 + (payloadPackets << 1))
            throw new CBusChecksumException("response truncated");
        try {
            expected_checksum = CBusCommand.parseHex( response.substring(2 + (payloadPackets << 1), 4 + (payloadPackets << 1)));
            total = 0;
            for(int i = 0; i < payloadPackets + 1; i++)
                total += CBusCommand.parseHex( response.substring(i << 1, 2 + (i << 1)));

        } catch(NumberFormatException e) { throw new CBusChecksumException("response garbled"); }
        // The checksum byte is the two's complement of the byte sum. For bytes 86 and 10 hex the
        // sum is 96; the XOR gives 69 and adding 1 gives 6A, so all bytes including the checksum
        // total 0 mod 256.
        int calculated_checksum = (total & 0xFF) ^ 0xFF;
        calculated_checksum++;
        calculated_checksum &= 0xFF;
        if(calculated_checksum != expected_checksum) {
            throw new CBusChecksumException("expected " + Integer.toString(expected_checksum) + "\tcalculated: " + Integer.toString(calculated_checksum));
        } else {
            return;
        }
    }

    public SeekerReply()
    {
    }
}

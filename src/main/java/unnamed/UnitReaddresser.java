/*
 * Moves a unit from one network address to another and records the outcome in a ReaddressResult.
 * readdressWithRetries repeats readdressOnce. That method queries the source address to count
 * units and obtain an unlock code, then sends the readdress command carrying that code. It judges
 * the move from acknowledgements or, optionally, from a query at the destination. On wireless
 * networks it then sends an address command and, when the gateway firmware allows, clears the
 * gateway cache through a page-select, store, page-select sequence. All commands share the gateway
 * passed in and one label created on first use.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.cbus.core.CBusUnitSpecification;
import com.brinono.cgate.sys.SysEvent;

public class UnitReaddresser
{

	@SuppressWarnings("unused")
	private static int DEFAULT_RETRY_LIMIT = 8;
    private static byte CMD_BYTE_1 = 0;
    private static byte CMD_BYTE_2 = 1;
    private static byte CMD_BYTE_3 = 2;
    private static byte CMD_BYTE_4 = 3;
    private static byte CMD_BYTE_5 = 4;
    private static byte CMD_BYTE_6 = 5;
    private static byte CMD_BYTE_7 = 6;
    private static byte CMD_BYTE_8 = 7;
    private static byte CMD_BYTE_9 = 8;
    private static byte CMD_BYTE_10 = 9;
    private static byte CMD_BYTE_11 = 10;
    private static byte CMD_BYTE_12 = 11;
    private static byte CMD_BYTE_13 = 12;
    private static byte CMD_BYTE_14 = 13;
    private static byte CMD_BYTE_15 = 14;
    private static byte CMD_BYTE_16 = 15;
    private static byte CMD_BYTE_17 = 16;
    private static byte CMD_BYTE_18 = 17;
    private static byte CMD_BYTE_19 = 18;
    private static byte CMD_BYTE_20 = 19;
    private static byte CMD_BYTE_21 = 20;
    private static byte CMD_BYTE_22 = 21;
    private static byte CMD_BYTE_23 = 22;
    private static byte CMD_BYTE_24 = 23;
    private static byte CMD_BYTE_25 = 24;
    private static byte CMD_BYTE_26 = 50;
    private static byte CMD_BYTE_27 = 51;
    private static byte CMD_BYTE_28 = 100;
    private static byte CMD_BYTE_29 = 0;
    private static byte CMD_BYTE_30 = -128;
    private static byte CMD_BYTE_31 = 1;
    private static byte CMD_BYTE_32 = 2;
    private static byte CMD_BYTE_33 = 3;
    private static byte CMD_BYTE_34 = 4;
    private static byte CMD_BYTE_35 = 5;
    private static byte CMD_BYTE_36 = 6;
    private static byte CMD_BYTE_37 = 7;
    private static byte CMD_BYTE_38 = 8;
    private static byte CMD_BYTE_39 = 9;
    private static byte CMD_BYTE_40 = 10;
    private static byte CMD_BYTE_41 = 11;
    private static byte CMD_BYTE_42 = 12;
    private static byte CMD_BYTE_43 = 13;
    private static byte CMD_BYTE_44 = 14;
    private static byte CMD_BYTE_45 = 15;
    private static int CONST_INT_1 = 0;
    private static int CONST_INT_2 = 1;
    private static int CONST_INT_3 = 2;
    private static int CONST_INT_4 = 2;
    private static int CONST_INT_5 = 3;
    private static int CONST_INT_6 = 2;
    private static int CONST_INT_7 = 3;
    private static int CONST_INT_8 = 4;
    private static int CONST_INT_9 = 5;
    private static int CONST_INT_10 = 2;
    private static int CONST_INT_11 = 3;
    private static int CONST_INT_12 = 2;
    private static int CONST_INT_13 = 6;
    private static int CONST_INT_14 = 2;
    private static int CONST_INT_15 = 3;
    private static int CONST_INT_16 = 6;
    private static int CONST_INT_17 = 7;
    private static int CONST_INT_18 = 2;
    private static int CONST_INT_19 = 3;
    private static int CONST_INT_20 = 4;
    private static int CONST_INT_21 = 5;
    private static int CONST_INT_22 = 6;
    private static int CONST_INT_23 = 7;
    private static int CONST_INT_24 = 2;
    private static int CONST_INT_25 = 3;
    private static int CONST_INT_26 = 4;
    private static int CONST_INT_27 = 5;
    private static int CONST_INT_28 = 6;
    private static int CONST_INT_29 = 7;
    private static int CONST_INT_30 = 2;
    private static int CONST_INT_31 = 3;
    private static int CONST_INT_32 = 2;
    private static int CONST_INT_33 = 3;
    private static int CONST_INT_34 = 4;
    private static byte CMD_BYTE_46 = 0;
    private static byte CMD_BYTE_47 = 1;
    private static byte CMD_BYTE_48 = 2;
    private static byte CMD_BYTE_49 = 3;
    private static byte CMD_BYTE_50 = 4;
    private static byte CMD_BYTE_51 = 5;
    private static byte CMD_BYTE_52 = 6;
    private static byte CMD_BYTE_53 = 7;
    private static byte CMD_BYTE_54 = 8;
    private static byte CMD_BYTE_55 = 9;
    private static byte CMD_BYTE_56 = 10;
    private static byte CMD_BYTE_57 = 11;
    private static byte CMD_BYTE_58 = 12;
    private static byte CMD_BYTE_59 = 13;
    private static byte CMD_BYTE_60 = 14;
    private static byte CMD_BYTE_61 = 15;
    private static byte CMD_BYTE_62 = 16;
    private static byte CMD_BYTE_63 = 17;
    private static byte CMD_BYTE_64 = 18;
    private static byte CMD_BYTE_65 = 19;
    private static byte CMD_BYTE_66 = 20;
    private static byte CMD_BYTE_67 = 21;
    private static byte CMD_BYTE_68 = 22;
    private static byte CMD_BYTE_69 = 24;
    private static byte CMD_BYTE_70 = 34;
    private static byte CMD_BYTE_71 = 41;
    private static byte CMD_BYTE_72 = 47;
    private static byte CMD_BYTE_73 = -1;
    private static byte CMD_BYTE_74 = 1;
    private static byte CMD_BYTE_75 = 2;
    private static byte CMD_BYTE_76 = -128;
    private static byte CMD_BYTE_77 = 0;
    private static byte CMD_BYTE_78 = 1;
    private static byte CMD_BYTE_79 = 2;
    private static byte CMD_BYTE_80 = 3;
    private static byte CMD_BYTE_81 = 0;
    private static byte CMD_BYTE_82 = 1;
    private static byte CMD_BYTE_83 = 2;
    private static byte CMD_BYTE_84 = 0;
    private static byte CMD_BYTE_85 = 1;
    private static byte CMD_BYTE_86 = 2;
    private static byte CMD_BYTE_87 = 1;
    private static byte CMD_BYTE_88 = 3;
    private static byte CMD_BYTE_89 = -128;
    private static byte CMD_BYTE_90 = 1;
    private static byte CMD_BYTE_91 = 2;
    private static byte CMD_BYTE_92 = 4;
    private static byte CMD_BYTE_93 = 1;
    private static byte CMD_BYTE_94 = 2;
    private static byte CMD_BYTE_95 = 4;
    private static byte CMD_BYTE_96 = 8;
    private static byte CMD_BYTE_97 = -128;
    private static byte CMD_BYTE_98 = 0;
    private static byte CMD_BYTE_99 = 1;
    private static byte CMD_BYTE_100 = 2;
    private static byte CMD_BYTE_101 = -128;
    /**
     * The network that all commands and log events go through; every method that sends or logs
     * dereferences it.
     */
    private Network2 gateway;
	private ResponseWriter helper;
    /**
     * Label shared by every command this class sends; it stays null until getReaddressLabel builds
     * one from the network number.
     */
    private Address readdressLabel;

    public UnitReaddresser(Network2 gateway, Address readdressLabel)
    {
        super();
        this.gateway = gateway;
        this.readdressLabel = readdressLabel;
    }

    private Address getReaddressLabel() {
        // The label text includes the network number, so readdress commands on different networks
        // carry different labels.
        if(readdressLabel == null)
            readdressLabel = new Address("Network " + gateway.networkNumber + " Unit Readdress");
        return readdressLabel;
    }

    /**
     * Both logging methods write at level 7 with code 753 and synchronize on this instance, so
     * calls from concurrent callers run one at a time.
     */
    private synchronized void logMessage(String msg)
	{
        SysEvent.logEvent(7, 753, gateway.eventSource, msg);
	}

    private synchronized void logReaddressMessage(String msg)
	{
        SysEvent.logEvent(7, 753, gateway.eventSource, msg);
	}
    
	/**
	 * Runs up to attempts + 1 tries, stopping at the first success. A no-units or several-units
	 * result is not a success, so it is retried too. Exceptions are not caught and end the loop at
	 * once.
	 */
	public final ReaddressResult readdressWithRetries(final int cur_unit, final int new_unit, boolean only_move_if_one, boolean ignoreACKs, boolean check_move_only_unit, int attempts ) throws CBusNetworkException 
	{
		// A negative attempts value skips the loop and returns null. An attempts value of 0 gives
		// exactly one try, and the last result is returned whether or not it succeeded.
		ReaddressResult result = null;

		int attempt = 0;
        while(attempt <= attempts && (result == null || !result.isSuccess()))
        {
            result = readdressOnce(cur_unit, new_unit, only_move_if_one, ignoreACKs, check_move_only_unit);
            attempt++;
        }
		return result;
	}

	private ReaddressResult readdressOnce(int current_address, int new_address, boolean only_move_if_one, boolean ignoreACKs, boolean check_move_only_unit ) throws CBusNetworkException
	{
        ReaddressResult result = null;
        // The second constructor argument is not kept; newAddress is filled in only by
        // setNewAddress on success.
        result = new ReaddressResult(current_address, new_address);
        gateway.prepareUnit(getReaddressLabel(), current_address);
        UnitAddressQuery aq;
        aq = queryUnitsAt(current_address);
        int unlockCode;
        // The reply count is how many units answered the address query. Zero ends the attempt with
        // state 1. Several end it with state 2 only when only_move_if_one is set; otherwise the
        // move goes ahead using the first reply's code.
        if(aq.getReplyCount() == 0)
        {
        	logReaddressMessage("Readdress: no units found at address " + formatAddress(current_address) + ".");
            result.setState(1);
            return result;
        }
        if(aq.getReplyCount() == 1) {
        	logReaddressMessage("Readdress: exactly one unit found at address " + formatAddress(current_address) + ".");
        } else {
        	logReaddressMessage("Readdress: multiple units found at address " + formatAddress(current_address) + ".");
            if(only_move_if_one) { result.setState(2);  return result; }
        }
        // getUnlockCode reads only the first reply. A result of -1 means no reply, or one too
        // short to hold the code, and the throw ends all remaining retries.
        if((unlockCode = aq.getUnlockCode()) < 0)
        {
        	logReaddressMessage("Readdress: invalid unlock code obtained from address " + formatAddress(current_address) + ".");
            throw new CBusNetworkException("Invalid unlock code obtained from address " + current_address + ".");
        }

        
        logReaddressMessage("Readdress: readdressing unit with unlock code " + formatAddress(unlockCode) + " at address " + Integer.toString(current_address) + " to address " + formatAddress(new_address) + ".");
               
        // The readdress command carries the source, the value 78, the target and the unlock code.
        // It is sent with confirmation, 7 retries and a timeout of 2000, with its own error
        // reporting turned off.
        UnitRampCommand readdressCommand = new UnitRampCommand();
        readdressCommand.setReaddress(current_address, 78, new_address, unlockCode);
        readdressCommand.setRetries(7);
        readdressCommand.setConfirm(true);
        readdressCommand.setTimeout(2000);
        readdressCommand.label = getReaddressLabel();
        readdressCommand.setNetwork(gateway);
        readdressCommand.retryCount = 0;
        readdressCommand.setReportErrors(false);
        try {
            readdressCommand.execute();
        } catch(CBusCommandException e) {
        	// The command exception goes through report() first; only its message is carried into
        	// the CBusNetworkException.
        	e.report();
        	throw new CBusNetworkException(e.getMessage());
        }
        // A negative acknowledge aborts the attempt unless ignoreACKs is set; in that case the
        // count is logged and the move is treated as done.
        if(readdressCommand.hasNegativeAck()) 
        {
            if(!ignoreACKs) {
            	SysEvent.logEvent(5, 840, gateway.eventSource, "Readdress: Received Negative Acknowledge response from unit " + Integer.toString(current_address));
            	throw new CBusNetworkException("Negative Acknowledge received from address " + current_address + ".");
            }
            logReaddressMessage("Readdress: Received " + readdressCommand.nakCount + " negative acknowledge(s) while readdressing unit with unlock code " + 
            					formatAddress(unlockCode) + " at address " + formatAddress(current_address) + " to address " + formatAddress(new_address) + ".  Ignoring these.");
        }
        // Any positive acknowledge is taken as proof of the move. Without one,
        // check_move_only_unit queries the destination: any unit answering there, possibly one
        // already at that address, is taken as the moved unit, and silence throws.
        if(readdressCommand.ackCount > 0)
        {
            logReaddressMessage("Readdress: Received " + readdressCommand.ackCount + " acknowledge(s) while readdressing unit with unlock code " + 
            		formatAddress(unlockCode) + " at address " + formatAddress(current_address) + " to address " + formatAddress(new_address) + ".");
        } else
        if(check_move_only_unit)
        {
            logReaddressMessage("Readdress: No response while readdressing unit with unlock code " + 
            		formatAddress(unlockCode) + " at address " + formatAddress(current_address) + " to address " + formatAddress(new_address) + ".");
            UnitAddressQuery aq1;
            aq1 = queryUnitsAt(new_address);
            if(aq1.getReplyCount() > 0) {
            	logReaddressMessage("Readdress: Confirmed at least one unit exists at destination address " + formatAddress(new_address) + ".  Assuming unit was moved.");
            } else {
            	throw new CBusNetworkException(new StringBuilder("No units found at destination address ").append(formatAddress(new_address)).append(".").toString());
            }
        } else {
        	// With no acknowledge and no destination check, the move is assumed and logged as
        	// unconfirmed.
        	logReaddressMessage("Readdress: No response while readdressing unit with unlock code " + 
            		formatAddress(unlockCode) + " at address " + formatAddress(current_address) + " to address " + formatAddress(new_address) + ".  Assuming it was moved, needs to be confirmed.");            
        }

        logReaddressMessage("Readdress: Readdressed unit with unlock code " + formatAddress(unlockCode) + " from address " + 
        		formatAddress(current_address) + " to address " + formatAddress(new_address) + ".");
        // Wireless networks also get a non-blocking address command for the new address. If the
        // gateway firmware supports it, they also get a cache clear for the old address.
        if(gateway.wireless)
        {
            sendAddressCommand(new_address);
            if(canClearGatewayCache())
                clearGatewayCache(current_address);
        }
        // Reached only after a move was accepted; state becomes 0 and hasReply is false.
        result.setNewAddress(new_address);
        return result;
	}

	/**
	 * Queries with destination value 32, 2 retries, confirmation and a timeout of 2000; errors are
	 * reported once and rethrown. readdressOnce reads the reply count of the returned query to
	 * tell zero, one or several units apart.
	 */
	private UnitAddressQuery queryUnitsAt(int address) throws CBusNetworkException 
	{        
		UnitAddressQuery query = new UnitAddressQuery();
        query.label = getReaddressLabel();
        query.setNetwork(gateway);
        query.setQuery(address, 32);
        query.setRetries(2);
        query.setConfirm(true);
        query.setTimeout(2000);
        query.setReportErrors(false);
        try {
            query.execute();
		} catch(CBusCommandException cex) {
			cex.report();
			throw new CBusNetworkException(cex.getMessage());
		}
        
        return query;
	}

	/**
	 * Returns true only for a wireless network whose gateway address is known and whose unit entry
	 * reports firmware at or above 2.3.4 by compareVersions. A wired network returns false
	 * silently; the other failing cases log why first.
	 */
	public final boolean canClearGatewayCache()
    {
        if(gateway.wireless)
        {
            int gw_addr;
            // A negative gateway address means the wireless gateway could not be identified.
            if((gw_addr = gateway.getWirelessGatewayAddress()) < 0)
            {
                logReaddressMessage("Readdress: Warning - cannot identify wireless gateway address in order to check the cache clear capability.");
            } else
            {
                CBusUnit gu;
                // Expects units to hold an entry at the gateway address.
                gu = gateway.units[gw_addr];
                if(CBusUnitSpecification.compareVersions(gu.firmwareVersion, "2.3.4") >= 0)
                {
                    logReaddressMessage("Readdress: Will be able to clear wireless gateway cache.");
                    return true;
                }
                logReaddressMessage("Readdress: Will not be able to clear wireless gateway cache.");
            }
        }
        return false;
    }

    /**
     * Sends the non-blocking address command and ignores its failures, then clears the cache for
     * cur_unit when canClearGatewayCache allows it.
     */
    private void sendReaddressAndClear(int cur_unit, int new_address)
    {
        CommandBuilder addressCommand;
        (addressCommand = new CommandBuilder()).attach(getReaddressLabel(), gateway);
        addressCommand.configure(new_address, 1);
        addressCommand.setBlocking(false);
        try { addressCommand.execute(); } catch(CBusCommandException e) { }
        if(canClearGatewayCache()) clearGatewayCache(cur_unit);
    }

    /**
     * Blocking is turned off, and a command exception is dropped, so the caller gets no sign of a
     * failed send.
     */
    private void sendAddressCommand(int address)
    {
        CommandBuilder addressCommand;
        (addressCommand = new CommandBuilder()).attach(getReaddressLabel(), gateway);
        addressCommand.configure(address, 1);
        addressCommand.setBlocking(false);
        try { addressCommand.execute(); } catch(CBusCommandException e) { return; }
    }

	/**
	 * Selects page 222 on the wireless gateway, sends a store command carrying the address with
	 * 173 for both codes, then selects page 0 again. No response to the first page select stops
	 * before the store. A command exception at any step is logged and skips the remaining steps.
	 */
	public final void clearGatewayCache(int address)
    {
    	
        try
        {
            int gw_addr;
            if((gw_addr = gateway.getWirelessGatewayAddress()) < 0)
            {
                logReaddressMessage("Readdress: Warning - cannot identify wireless gateway address in order to clear the cache.");
            } else
            {
                logReaddressMessage("Readdress: clearing gateway cache.");
                NetworkRequest netRequest;
                (netRequest = new NetworkRequest()).attach(getReaddressLabel(), gateway);
                netRequest.selectPage(gw_addr, 222);
                netRequest.execute();
                if(!netRequest.hasResponse())
                {
                    logReaddressMessage("Readdress: No response to page command");
                    return;
                }
                UnitCommand storeTo;
                (storeTo = new UnitCommand()).attach(getReaddressLabel(), gateway);
                storeTo.setNetwork(gateway);
                storeTo.sendUnitCommand(gw_addr, 173, 173, address);
                storeTo.execute();
                if(!storeTo.hasResponse())
                    logReaddressMessage("Readdress: No response to store command");
                if(storeTo.hasNegativeAck())
                    logReaddressMessage("Readdress: Negative acknowledge to store command");
                // The final page select restores page 0 and still runs when the store got no reply
                // or a negative acknowledge.
                NetworkRequest netRequest2;
                (netRequest2 = new NetworkRequest()).attach(getReaddressLabel(), gateway);
                netRequest2.selectPage(gw_addr, 0);
                netRequest2.execute();
                if(!netRequest2.hasResponse())
                {
                    logReaddressMessage("Readdress: No response to page command");
                    return;
                }
            }
        }
        catch(CBusCommandException e)
        {
            logReaddressMessage("Readdress: Error executing command");
            return;
        }
    }

    /**
     * Renders an address for log messages as its decimal value followed by the CBusCommand.toHex
     * form in brackets.
     */
    private static String formatAddress(int a)
	{
		return "" + a + " (0x" + CBusCommand.toHex(a) + ")";
	}

    UnitReaddresser()
    {
    }
}

/*
 * Drives a network that is reached through a bridge unit on another network rather than through a
 * port of its own. The address is split at its last slash into the near side network's address and
 * the bridge unit's number. Connecting walks the near side chain down to a local network, finds
 * the bridge unit by an MMI read on the near side, then checks the far side by an MMI read on this
 * network and fills its unit cache. Once bridgeUnit is set, writeCommand forwards each command
 * through the bridge unit's target network, so the queue and port methods here do nothing.
 */
package com.brinono.cgate.cbus.net;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.cbus.core.CBusNetworkBridgeFarSideException;
import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.cbus.dev.CBus1Bridge;
import com.brinono.cgate.project.Project;
import com.brinono.cgate.sys.AddressParseException;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.DoesNotExistException;

import java.util.Enumeration;

import unnamed.AddressMatches;
import unnamed.AddressResolver;
import unnamed.Address;
import unnamed.CBusCommand;
import unnamed.ConfigTarget;
import unnamed.ManagedObject;
import unnamed.MmiQuery;
import unnamed.MmiResultSet;
import unnamed.Network2;
import unnamed.ResponseWriter;
import unnamed.RoutingUnit;

public class CBusBridgeNetwork extends CBusNetwork {
    /**
     * Set only by connectThroughBridge and cleared by resetBridgeUnit and onClose; writeCommand
     * treats null as not connected and connects first.
     */
    public ConfigTarget bridgeUnit = null;

    public CBusBridgeNetwork(Project aProject, String aName, String anAddress, String aType, String aLabel) {
        super(aProject, aName, anAddress, aType, aLabel);
    }

    private void updateSchedule() throws CBusNetworkException {
        connect((ResponseWriter) null);
    }

    @Override
    protected final void connectBridge(Address anAddress) throws CBusNetworkException {
        try {
            connectThroughBridge(anAddress);
        } catch (AddressParseException e) {
            throw new CBusNetworkException(e.getMessage());
        }
    }

    @Override
    protected final boolean tryConnect(Address anAddress) {
        try {
            connectThroughBridge(anAddress);
        } catch (AddressParseException e) {
            return false;
        } catch (CBusNetworkException e) {
            return false;
        }

        return true;
    }

    @Override
    public final void resetBridgeUnit() {
        bridgeUnit = null;
    }

    /**
     * Walks from the near side network toward the local interface. Bridge networks are followed by
     * resolving their own address, and other networks by getNearSide(). Every network met must be
     * RUNNING, and the last one must report isLocal(); a bridge network always reports false, so
     * the chain has to end at a non-bridge network.
     */
    private void checkNearSideNetworks() throws CBusNetworkException {
        Network2 network = this;
        Network2 next;

        try {
            next = findNearSideNetwork();
        } catch (AddressParseException e) {
            throw new CBusNetworkException(new StringBuilder().append("No near side network: ").append(e.getLocalizedMessage()).toString());
        }

        if (next == null) {
            throw new CBusNetworkException("No near side network");
        }

        while (next != null) {
            network = next;

            if (!next.interfaceState.equals(RUNNING)) {
                throw new CBusNetworkException(new StringBuilder().append("Nearside network (").append(network.name).append(") is not running").toString());
            }

            if (next instanceof CBusBridgeNetwork) {
                try {
                    next = ((CBusBridgeNetwork) next).findNearSideNetwork();
                } catch (AddressParseException e) {
                    throw new CBusNetworkException(new StringBuilder().append("No near side network: ").append(e.getLocalizedMessage()).toString());
                }
            } else {
                next = next.getNearSide();
            }
        }

        if (!network.isLocal()) {
            throw new CBusNetworkException("No local network");
        }
    }

    /**
     * For an address such as 254/17 this returns 254; an address with no slash is rejected.
     */
    private String getNetworkAddress() throws AddressSyntaxException {
        int i;

        i = address.lastIndexOf("/");

        if (i < 0) {
            throw new AddressSyntaxException("Can't extract network from address");
        }

        return address.substring(0, i);
    }

    /**
     * Returns the text after the last slash, so 254/17 gives 17.
     */
    private String getUnitAddressText() throws AddressSyntaxException {
        int i;

        i = address.lastIndexOf("/");

        if (i < 0) {
            throw new AddressSyntaxException("Can't extract network from address");
        }

        return address.substring(i + 1);
    }

    /**
     * Resolves the near side address within this project and requires exactly one match that is a
     * Network2; zero matches and several matches raise different exceptions.
     */
    private Network2 findNearSideNetwork() throws AddressParseException {
        String networkAddress;
        AddressMatches matches;
        Enumeration elements;
        ManagedObject match;

        new AddressResolver();

        networkAddress = getNetworkAddress();

        matches = AddressResolver.resolve(project.projectName, networkAddress, false, null);

        if (matches.objects.size() <= 0) {
            throw new DoesNotExistException("Routing network not found");
        } else if (matches.objects.size() > 1) {
            throw new AddressSyntaxException("Routing network address is no unique");
        } else {
            elements = matches.objects.elements();

            match = (ManagedObject) elements.nextElement();

            if (!(match instanceof Network2)) {
                throw new DoesNotExistException("Addresses object is not a bridge");
            }

            return (Network2) match;
        }
    }

    private void connectThroughBridge(Address anAddress) throws CBusNetworkException, AddressParseException {
        // Fails before any MMI traffic if any network on the near side path is not running.
        checkNearSideNetworks();

        Network2 thisNetwork = findNearSideNetwork();
        int unitAddress;

        try {
            // The unit number must fall in 0 to UNIT_COUNT - 1; text that is not a number is
            // reported as an address syntax error.
            unitAddress = AddressResolver.parseRange(getUnitAddressText(), 0, UNIT_COUNT - 1);
        } catch (NumberFormatException e) {
            throw new AddressSyntaxException("Bridge unit address has bad syntax");
        }

        MmiQuery query = new MmiQuery(thisNetwork);

        {
            // Reads the near side network's MMI to see which unit numbers answer; the bridge unit
            // must be one of them.
            MmiResultSet result = query.readMmi(anAddress, null, false);

            if (result == null) {
                throw new CBusNetworkException("Routing network MMI failure");
            }

            if (result.isOn(unitAddress)) {
                CBusUnit routingUnit;

                {
                    // Reuses a cached unit or creates one for this address and reads it back.
                    CBusUnit unit = thisNetwork.getUnit(unitAddress);

                    if (unit == null) {
                        thisNetwork.addUnit(anAddress, unitAddress);
                        unit = thisNetwork.getUnit(unitAddress);
                    }

                    routingUnit = unit;
                }
                if (routingUnit == null) {
                    throw new CBusNetworkException("Unable to create routing bridge unit");
                } else if (!(routingUnit instanceof ConfigTarget)) {
                    throw new CBusNetworkException("Proposed routing bridge unit is not a bridge device");
                } else {
                    // Records whether the bridge unit is a RoutingUnit; it has already been
                    // checked to be a ConfigTarget.
                    routingBridge = routingUnit instanceof RoutingUnit;

                    ConfigTarget routingBridgeUnit;

                    // Polls the unit only when it is not already in state 3.
                    if (!routingUnit.isState(3)) {
                        routingUnit.poll(anAddress, 9);
                    }

                    if ((routingBridgeUnit = (ConfigTarget) routingUnit) == null) {
                        throw new DoesNotExistException("No bridge unit found");
                    }

                    // Marks the unit with this network before publishing it in bridgeUnit, the
                    // unit that writeCommand routes through.
                    routingBridgeUnit.setFlag(this, true);
                    bridgeUnit = routingBridgeUnit;

                    int farSideAddress;

                    // The far side unit number is taken from the near side network's name, which
                    // must parse as an integer or a NumberFormatException escapes.
                    farSideAddress = Integer.parseInt(thisNetwork.name);

                    CBus1Bridge bridge = new CBus1Bridge(unitAddress, null);

                    bridge.setTarget(thisNetwork);

                    MmiQuery bQuery = new MmiQuery(this);

                    // The second MMI read runs on this network, through the bridge, to confirm
                    // that the far side unit answers.
                    MmiResultSet r2 = bQuery.readMmi(anAddress, null, false);

                    if (r2 == null) {
                        throw new CBusNetworkException("Bridged network MMI failure");
                    }

                    if (!r2.isOn(farSideAddress)) {
                        throw new CBusNetworkBridgeFarSideException(new StringBuilder().append("No unit at the expected far side address: ").append(farSideAddress).toString());
                    }

                    // copy the bridged network's MMI results into the unit cache
                    for (int i = 0; i <= 255; i++) {
                        // Slots 0 to 255 are copied, so r2.values must hold at least 256 entries.
                        setMmiValue(i, r2.values[i]);
                    }

                    // Rebuilds the unit list from the MMI values just stored, before the far side
                    // unit is looked up.
                    refreshUnits();

                    CBusUnit farSideUnit;

                    {
                        CBusUnit unit = getUnit(farSideAddress);

                        if (unit == null) {
                            addUnit(anAddress, farSideAddress);
                            unit = getUnit(farSideAddress);
                        }

                        farSideUnit = unit;
                    }
                    if (farSideUnit == null) {
                        throw new CBusNetworkBridgeFarSideException("Unable to create far side bridge unit");
                    }

                    if (!(farSideUnit instanceof ConfigTarget)) {
                        throw new CBusNetworkBridgeFarSideException("Far side bridge unit is not a bridge device");
                    }
                }
            } else {
                // A bridge unit number that is absent from the near side MMI is reported as an
                // address error, so tryConnect returns false for it.
                throw new AddressParseException("Routing bridge unit not found");
            }
        }
    }

    @Override
    public final void writeCommand(CBusCommand aCommand) throws CBusCommandException {
        // Connects lazily on the first write, or after onClose or resetBridgeUnit has cleared the
        // bridge unit.
        if (bridgeUnit == null) {
            try {
                connectBridge(getAddress());
            } catch (CBusNetworkException e) {
                throw new CBusCommandException("unable to connect to network");
            }
        }

        Network2 target;

        ConfigTarget unit = bridgeUnit;

        if (unit != null) {
            // Readdresses the command to the bridge unit's count and retargets it at that unit's
            // network, which then sends it; if bridgeUnit is still null, nothing is sent.
            aCommand.rewriteToUnit(unit.getCount());
            target = unit.getTarget();
            aCommand.setNetwork(target);
            target.writeCommand(aCommand);
        }
    }

    @Override
    protected final void startBridge() {
        // Starting and stopping the bridge map straight onto the network's own start and stop.
        startNetwork();
    }

    @Override
    protected final void stopBridge() {
        stopNetwork();
    }

    /**
     * No port is opened here; traffic leaves through the near side network.
     */
    @Override
    protected final void openPort() {
    }

    @Override
    protected final void onClose() {
        // Dropping the bridge unit makes the next writeCommand reconnect.
        bridgeUnit = null;
    }

    /**
     * Queue controls do nothing because this network keeps no send queue; commands leave only
     * through writeCommand.
     */
    @Override
    public final void sendCommand(Address anAddress) {
    }

    @Override
    public final void flushRequest(Address anAddress) {
    }

    @Override
    protected final String describeQueue(String aName) {
        return "[no queue for bridge interface]";
    }

    @Override
    public final int getMaxPending() {
        // Fixed at -1, since there is no queue of pending commands here.
        return -1;
    }

    @Override
    public final void setPriority(int aPriority) {
    }

    @Override
    public final boolean isLocal() {
        return false;
    }

    public final ConfigTarget getBridgeUnit() {
        return bridgeUnit;
    }
}

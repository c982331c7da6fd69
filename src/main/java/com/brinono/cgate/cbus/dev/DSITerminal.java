/*
 * Adds a per-channel DSI status text that is worked out on each read from an integer index that
 * callers set with setStatusIndex.
 */
package com.brinono.cgate.cbus.dev;

import unnamed.ParameterHook;
import unnamed.StringParameter;

public class DSITerminal extends CBusDinProTerminal {

    /**
     * Stays -1 until setStatusIndex is called, which reads as "Unknown".
     */
    int statusIndex = -1;
    private static int okIndex = 0;
    private static int unknownIndex = 0;
    private static int lampFaultIndex = 1;
    private static int currentLimitIndex = 2;
    private static int maxStatusIndex = 3;
    private static int noneIndex = -1;
    private static int lastStatusIndex = 3;
    static String[] statusNames = {"OK", "Unknown", "LampFault", "CurrentLimit"};

    public DSITerminal(CBusDSIDimmer d, int address) {
        super(d, address);
        this.channelStatus = new StringParameter("DSIChannelStatus", "DSI Status for this Channel", 2, 8, new ParameterHook() {
            @Override
            public final void beforeRead() {
                channelStatus.value = describeStatus();
            }

        }, "Unknown");
        this.properties.add(this.channelStatus);
    }

    private int getStatusIndex() {
        return this.statusIndex;
    }

    public final void setStatusIndex(int index) {
        this.statusIndex = index;
    }

    /**
     * Indexes outside 0 to 3 give "Unknown"; inside that range the text comes straight from
     * statusNames, so 0 gives "OK".
     */
    private String describeStatus() {
        int s = this.getStatusIndex();
        if (s < okIndex || s > maxStatusIndex) {
            return "Unknown";
        }
        return statusNames[s];
    }

    StringParameter channelStatus;

}

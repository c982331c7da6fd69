/*
 * Callback taking value, instance, entry count and log source; returns a boolean.
 */
package com.brinono.cgate.cbus.app;

import unnamed.CommandSource;

public interface LearnMode {

    public boolean learn(int value, int instance, int numEntries, CommandSource logSource);
}

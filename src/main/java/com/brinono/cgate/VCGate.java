/*
 * Starts the panel on its own thread, then runs the normal C-Gate entry point on the calling
 * thread.
 */
package com.brinono.cgate;

import com.brinono.cgate.panel.CGatePanel;

public class VCGate {

	public static void main (String[] args) {

		// Create the panel thread
		CGatePanel panel = new CGatePanel();
		Thread panelThread = new Thread(panel, "C-Gate Panel");
		panelThread.start();

		// Start C-Gate
		CGate.main(args);

	}

}

/*
 * Menu action that shows a modal information dialog with the product name and the version string
 * from BuildInfo, which is read again each time the action fires.
 */
package com.brinono.cgate.panel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import unnamed.BuildInfo;

/**
 * About Cgate Action
 */
class AboutAction extends AbstractAction {

	private static final long serialVersionUID = -3246508107134598234L;

	final CGatePanel panel;

	AboutAction(CGatePanel in_panel) {
		super("About C-Gate");
		this.panel = in_panel;
	}

	public void actionPerformed(ActionEvent ae) {
		// panel.frame is the panel itself, so the dialog is positioned relative to the main
		// window.
		JOptionPane.showMessageDialog(panel.frame,
			new StringBuilder()
				.append("Brinono C-Gate\n")
				.append("Version:\n")
				.append("     ").append(BuildInfo.getVersionString())
				.toString(),
			"Brinono C-Gate", JOptionPane.INFORMATION_MESSAGE);
		
	}
}

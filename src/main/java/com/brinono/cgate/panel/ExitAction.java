package com.brinono.cgate.panel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Exit Cgate Action
 */
class ExitAction extends AbstractAction {

	private static final long serialVersionUID = 3936256132604590670L;

	/**
	 * Kept so the dialog can use the panel's frame as its parent.
	 */
	final CGatePanel panel;

	ExitAction(CGatePanel in_panel) {
		super("Exit");
		this.panel = in_panel;
	}

	public void actionPerformed(ActionEvent ae) {
		// The answer is not read, so every choice returns without closing or shutting anything
		// down.
		JOptionPane.showConfirmDialog(
			panel.frame,
			"Closing this window may shut down C-Gate."
			+ "\nSelect YES below to shutdown C-Gate, or"
			+ "\nselect NO to leave C-Gate running.",
			"C-Gate Exit",
			JOptionPane.YES_NO_CANCEL_OPTION,
			JOptionPane.WARNING_MESSAGE);
	}
}

package com.brinono.cgate.panel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import com.brinono.cgate.sys.SysEvent;

import unnamed.ProjectManager;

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
		// YES shuts C-Gate down as the shutdown command does, NO closes only this window, and
		// CANCEL leaves both.
		int answer = JOptionPane.showConfirmDialog(
			panel.frame,
			"Closing this window may shut down C-Gate."
			+ "\nSelect YES below to shutdown C-Gate, or"
			+ "\nselect NO to leave C-Gate running.",
			"C-Gate Exit",
			JOptionPane.YES_NO_CANCEL_OPTION,
			JOptionPane.WARNING_MESSAGE);
		if (answer == JOptionPane.YES_OPTION) {
			SysEvent.logEvent(801);
			ProjectManager.notifyAllItems(null);
			System.exit(0);
		} else if (answer == JOptionPane.NO_OPTION) {
			panel.dispose();
		}
	}
}

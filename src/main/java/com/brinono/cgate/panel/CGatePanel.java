/*
 * Builds the main Swing window: a toolbar, File and Help menus wired to the exit and about
 * actions, and a tab set whose Networks tab shows a table fed by NetworkDataModel. Construction
 * does not show the window; run() does that, then holds its thread in an endless sleep loop.
 */
package com.brinono.cgate.panel;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

/**
 * Control Panel for the local cgate instance.
 */
public class CGatePanel extends JFrame implements Runnable {

	private static final long serialVersionUID = -4088073435417053222L;

	/**
	 * Self-reference that the actions read as the parent for their dialogs.
	 */
	JFrame frame = this;

	JLayeredPane desktop;

	// =============================================================================
	// constructor
	// =============================================================================
	/**
	 * Creates a new CGatePanel object but does not make it visible yet.
	 */
	public CGatePanel() {

		super("Brinono C-Gate");
		setSize(450, 250);
		setLocation(200, 200);

		Container container = getContentPane();

		// The icon file name is resolved against the process working directory.
		setIconImage(new ImageIcon("c-gate.gif", "C-Gate Logo").getImage());

		JToolBar toolBar = new JToolBar();
		container.add(toolBar, BorderLayout.NORTH);
		JMenuBar menuBar = new JMenuBar();

		JMenu fileMenu = new JMenu("File");

		JMenuItem exitMenuItem = new JMenuItem(new ExitAction(this));
		fileMenu.add(exitMenuItem);
		menuBar.add(fileMenu);
		JMenu helpMenu = new JMenu("Help");

		JMenuItem contentsMenuItem = new JMenuItem(new AboutAction(this));
		helpMenu.add(contentsMenuItem);
		menuBar.add(helpMenu);
		setJMenuBar(menuBar);

		// Creating the model starts its own polling thread, so network monitoring begins here,
		// even before the window is shown.
		NetworkDataModel dataModel = new NetworkDataModel();

		JTable table = new JTable(dataModel);
		JScrollPane pane = new JScrollPane(table);

		JTabbedPane tabPane = new JTabbedPane();
		tabPane.addTab("Networks", pane);

		tabPane.addTab("Events", new JLabel("Events in here"));
		tabPane.addTab("Commands", new JLabel("Commands in here"));

		container.add(tabPane, BorderLayout.CENTER);
	}

	// =============================================================================
	// run
	// =============================================================================
	/**
	 * Shows the panel and keeps the thread alive.
	 */
	public void run() {
		try {
			setVisible(true);
			// The loop never exits and swallows interrupts, so this thread runs until the process
			// ends, even after ExitAction's NO choice disposes the window.
			while (true) {
				try {
					Thread.sleep(1000);
				}
				catch (InterruptedException e) {}
			}
		}
		catch ( Throwable t ) {
			throw t;
		}
	}
}

/*
 * Table model that lists the default project's networks in three columns: name, interface state
 * and C-Bus state. A thread started by the constructor polls once a second. On each pass it finds
 * the project's network manager, points netList at that manager's network vector and tells
 * listeners the whole table changed. The Swing getters read netList directly, and until a manager
 * is found netList stays null, so the table shows no rows.
 */
package com.brinono.cgate.panel;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.brinono.cgate.project.Project;

import unnamed.ManagedObject;
import unnamed.Network2;
import unnamed.NetworkManager;
import unnamed.ObjectRegistry;
import unnamed.ProjectManager;

/**
 * Data model for the control panel    
 */
public class NetworkDataModel extends AbstractTableModel implements Runnable {

	private static final long serialVersionUID = -885572463467834069L;

	/**
	 * Must match the length of headers, since getColumnName indexes headers by column.
	 */
	final int columnCount = 3;
	
	/**
	 * Holds the manager's own vector, not a copy, so the rows reflect that vector's current
	 * contents.
	 */
	Vector netList;

	String[] headers = { "Network", "Interface State", "C-Bus State" };

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int index) {
		return this.headers[index];
	}

	// =============================================================================
	// constructor
	// =============================================================================
	public NetworkDataModel() {

		// Start a new thread to monitor the local project
		Thread thread = new Thread(this, "NetworkDataModel");
		// The loop sleeps before its first check, so the table stays empty for at least one
		// second.
		thread.start();
	}

	// =============================================================================
	// getRowCount
	// =============================================================================
	public int getRowCount() {
		if (this.netList != null) {
			return this.netList.size();
		}
		else {
			return 0;
		}
	}

	// =============================================================================
	// getColumnCount
	// =============================================================================
	public int getColumnCount() {
		return this.columnCount;
	}

	// =============================================================================
	// getValueAt
	// =============================================================================
	public Object getValueAt(int row, int column) {
		switch (column) {
			case 0: {
				Network2 network = ( Network2 ) this.netList.get(row);
				return network.name;
			}

			case 1: {
				Network2 network = ( Network2 ) this.netList.get(row);
				return network.interfaceState;
			}

			case 2: {
				Network2 network = ( Network2 ) this.netList.get(row);
				return network.getCBusState();
			}

			default:
				throw new IllegalArgumentException();
		}
	}

	public void run() {
		try {
			NetworkManager network = null;
			while (true) {
				try {
					Thread.sleep(1000);
				}
				catch (InterruptedException e) {

				}
				// The manager is looked up only until it is found, then cached; a missing or
				// non-Project default entry yields null and is tried again on the next pass.
				if (network == null) {
					// Each project now has its own network manager ("cbus" within the project) and
					// none is registered as "cbus": the panel shows the default project's networks.
					ManagedObject project = ObjectRegistry.getByName(ProjectManager.getDefaultProjectName());
					network = project instanceof Project ? ((Project) project).networkManager : null;
				}

				NetworkManager current = network;
				if (current != null) {
					NetworkDataModel.this.netList = current.networks;
					if (NetworkDataModel.this.netList != null) {
						// Fires on every pass even when nothing changed, so the table re-reads
						// every cell each second.
						this.fireTableDataChanged();
					}
				}
			}
		}
		catch (Throwable t) {
			throw t;
		}
	}
}

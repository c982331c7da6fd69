/*
 * Explores one network on its own thread. run opens the network, checks it with MMI and reads its
 * serial. It then either stops (info-only, loop back to an ancestor, or alternate path to a
 * network already found) or reports the network and starts a child explorer for each bridge
 * through the shared TopologyExplorer. Root explorers come from an interface specification, and
 * bridge explorers from a parent and a bridge unit. TopologyExplorer polls running and failed,
 * then calls connectApplications, which reads the bridges arrays and alternate links that run
 * filled in.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.cbus.core.CBusNetworksException;
import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.cbus.net.CBusBridgeNetwork;
import com.brinono.cgate.cbus.topology.TopologyException;
import com.brinono.cgate.project.Project;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public final class NetworkExplorer extends ResponseWriter implements Runnable {

	private int networkNumber = 0;
	private String interfaceSpec = null;
	CommandOutput log = null;
	private Project project = null;
	private TopologyExplorer explorer = null;
	private boolean infoOnly = false;
	/**
	 * Set true by both constructors and cleared on every exit from run. TopologyExplorer polls it
	 * to know when all threads have finished.
	 */
	boolean running = false;
	/**
	 * Marks an explorer whose run ended in error or in a stop request. TopologyExplorer skips such
	 * nodes, and connectApplications returns at once for them.
	 */
	boolean failed = false;
	private Thread thread = null;
	Network2 network = null;
	private String networkName = null;
	private String address = null;
	private String interfaceType = null;
	private String options = null;
	String serial = null;
	/**
	 * Set when another explorer already reached the same network by serial. setState follows this
	 * chain, and connectApplications borrows its bridges when this node explored none.
	 */
	NetworkExplorer alternate = null;
	NetworkExplorer parent = null;
	/**
	 * Stays -1 for root explorers. Bridge explorers copy the unit's count and use it in getPath.
	 */
	private int unitNumber = -1;
	ConfigTarget unit = null;
	boolean bridgesFound = false;
	/**
	 * Indexed by the bridge unit's count, so one element of a tunnel path selects the child
	 * explorer directly. Indices with no bridge stay null.
	 */
	NetworkExplorer[] bridges = new NetworkExplorer[256];
	
	private Address monitor;
	
	public NetworkExplorer(int nnumber, String ispec, CommandOutput log,
			Project project, TopologyExplorer explorer, boolean infoOnly) {
		super(log);
		this.networkNumber = nnumber;
		this.interfaceSpec = ispec;
		this.log = log;
		this.project = project;
		this.explorer = explorer;
		this.infoOnly = infoOnly;
		this.running = true;
	}

	public NetworkExplorer(int nnumber, NetworkExplorer parent,
			Project project, CommandOutput log, String address,
			ConfigTarget unit, TopologyExplorer explorer) {
		super(log);
		this.networkNumber = nnumber;
		this.parent = parent;
		this.project = project;
		this.log = log;
		this.interfaceType = "bridge";
		this.address = address;
		this.unit = unit;
		this.explorer = explorer;
		this.unitNumber = unit.getCount();
		this.running = true;
	}

    /**
     * First used in run after createNetwork has set the address, which getPath returns for a root
     * explorer.
     */
    private Address getMonitor()
    {
        if (this.monitor == null)
            this.monitor = new Address("Explorer " + this.getPath());
        
        return this.monitor;
    }
    
	public final void start() {
		// For network 3 the thread is named //<projectName>/NET3.
		this.thread = new Thread(this, "//" + this.project.projectName + "/NET"
				+ Integer.toString(this.networkNumber));
		this.thread.start();
	}

	public final boolean isRunning() {
		return this.running;
	}

	@Override
	public final void run() {
		try {
			this.network = this.createNetwork();
		} catch (TopologyException ex) {
			if (this.infoOnly) {
				this.log.queueResponse(
						408,
						"Can not open network ("
								+ ex.getMessage());
			} else {
				this.log.queueResponse(
						472,
						"Can not open network: "
								+ this.networkName
								+ " "
								+ this.getPath() + " ("
								+ ex.getMessage() + ")");
			}
			this.failed = true;
			this.running = false;
			return;
		}
		this.network.prepare();
		// Stop checks between the slow network steps set failed, so the node is skipped later.
		if (this.isStopRequested()) {
			this.failed = true;
			this.running = false;
			return;
		}
		try {
			this.network.open(this);
		} catch (CBusNetworkException ex) {
			if (this.infoOnly) {
				this.log.queueResponse(
						408,
						"Can not open network ("
								+ ex.getMessage());
			} else {
				this.log.queueResponse(
						472,
						"Can not open network: "
								+ this.networkName);
			}
			this.failed = true;
			this.running = false;
			return;
		}
		if (!this.network.runMmi(this.getMonitor(), null,
				true)) {
			this.log.queueResponse(473,
					"MMI failed: " + this.networkName);
			this.running = false;
			this.failed = true;
			return;
		}
		// Info-only mode reports the project name and the active unit count, then ends without
		// reading the serial or the bridges. failed stays false.
		if (this.infoOnly) {
			String pname = this.network.getProjectName(this.getMonitor());
			if (pname != null) {
				pname = pname.trim();
			}
			int ucount = this.network.slotTable.countActive();
			this.log.queueResponse(
					305,
					"Project=" + pname + " UnitCount="
							+ Integer.toString(ucount));
			this.running = false;
			return;
		}
		String serial = this.network.getSerialNumber(this.getMonitor());
		if (serial == null) {
			this.log.queueResponse(473,
					"No response from network: "
							+ this.networkName);
			this.running = false;
			this.failed = true;
			return;
		}
		if (this.isStopRequested()) {
			this.failed = true;
			this.running = false;
			return;
		}
		// findBySerial also stores the serial on this node, so explorers that finish later can
		// match against it.
		NetworkExplorer matched = this.explorer.findBySerial(
				this, serial);
		// A match that is one of this node's ancestors means this bridge leads back up its own
		// chain. The node ends quietly, without a report and without setting alternate.
		for (NetworkExplorer node = this.parent; node != null; node = node.parent) {
			if (node == matched) {
				this.running = false;
				return;
			}
		}
		// A different explorer already holds this serial. This node is recorded as an alternate
		// path to that network and explores no bridges itself.
		if (matched != null) {
			this.alternate = matched;
			this.log.queueResponse(
					322,
					"Alternative Path Found "
							+ this.alternate.getNetworkName() + " "
							+ this.getPath());
			this.running = false;
			return;
		}
		this.log.queueResponse(
				323,
				"Network Found " + this.networkName + " "
						+ this.getPath());
		String sstr = this.getSerial();
		if (sstr == null) {
			sstr = "[unknown]";
		}
		this.log.queueResponse(321,
				"Network Serial " + this.networkName + " " + sstr);
		Vector bridges = this.network.getBridges(this.getMonitor());
		this.log.queueResponse(
				324,
				"Bridges Found " + this.networkName + " "
						+ Integer.toString(bridges.size()));
		// Set before the loop, so connectApplications keeps this node's own bridges array even
		// when no bridges exist.
		this.bridgesFound = true;
		Enumeration enumeration = bridges.elements();
		while (enumeration.hasMoreElements()) {
			if (this.isStopRequested()) {
				this.failed = true;
				this.running = false;
				return;
			}
			CBusUnit unit = (CBusUnit) enumeration.nextElement();
			// addBridge starts the child thread immediately, so children run while this loop
			// continues. They join the shared node list that TopologyExplorer keeps polling.
			NetworkExplorer bridge = this.explorer.addBridge(this,
					(ConfigTarget) unit);
			if (unit != null) {
				this.bridges[unit.getCount()] = bridge;
			}
		}
		this.running = false;
	}

	public final void close() {
		if (this.network != null) {
			try {
				this.network.close(null);
			} catch (CBusNetworkException ex) {
				return;
			}
		}
	}

	/**
	 * Root explorers parse interfaceSpec here. Bridge explorers already received type "bridge" and
	 * their address from the constructor. Example: "serial@COM1" splits at @ into type serial and
	 * rest COM1. The rest has a single ;-token, so the address is COM1 and options stay null.
	 */
	private Network2 createNetwork() throws TopologyException {
		this.networkName = "NET"
				+ Integer.toString(this.networkNumber);
		if (this.parent == null) {
			this.interfaceType = null;
			this.address = null;
			StringTokenizer st = new StringTokenizer(this.interfaceSpec, "@");
			// Exactly one @ with text on both sides is required, because StringTokenizer drops
			// empty tokens. "@x" yields 1 token and "a@b@c" yields 3, so both are rejected.
			if (st.countTokens() != 2) {
				this.log.queueResponse(
						470,
						"Bad interface specification for "
								+ this.networkName + " "
								+ this.interfaceSpec);
				this.running = false;
				throw new TopologyException(
						"bad interface specification");
			}
			this.interfaceType = st.nextToken();
			String tmpadd = st.nextToken();
			st = new StringTokenizer(tmpadd, ";");
			if (st.countTokens() > 1) {
				this.address = st.nextToken();
				this.options = this.parseOptions(st);
			} else {
				this.address = tmpadd;
				this.options = null;
			}
		}
		// Without the project's network manager no network can be created, so the node ends with a
		// 408 response.
		NetworkManager controller;
		if ((controller = this.project.networkManager) == null) {
			this.log.queueResponse(408, "No network controller available");
			this.running = false;
			throw new TopologyException(
					"No network controller available.");
		}
		try {
			return controller.createNetwork(
					this.networkName, this.interfaceType,
					this.address, this.options);
		} catch (CBusNetworksException ex) {
			this.log.queueResponse(
					471,
					"Can not create network" + this.networkName
							+ " " + this.interfaceSpec);
			this.running = false;
			this.failed = true;
			throw new TopologyException("Can not create network");
		}
	}

	/**
	 * Joins the remaining ;-separated name=value pairs into one space-separated string. For
	 * example, a=1;b=2 gives "a 1 b 2 ", with a trailing space. A pair without exactly one
	 * non-empty name and one non-empty value throws after a 470 response. With no tokens left it
	 * returns null.
	 */
	private String parseOptions(StringTokenizer st)
			throws TopologyException {
		String options = "";
		if (!st.hasMoreTokens()) {
			return null;
		}
		while (st.hasMoreTokens()) {
			StringTokenizer ost = new StringTokenizer(st
					.nextToken(), "=");
			if (ost.countTokens() != 2) {
				this.log.queueResponse(
						470,
						"Bad interface specification for "
								+ this.networkName + " "
								+ this.interfaceSpec);
				this.running = false;
				this.failed = true;
				throw new TopologyException(
						"bad interface specification");
			}
			options = options + ost.nextToken() + " ";
			options = options + ost.nextToken() + " ";
		}
		return options;
	}

	/**
	 * Runs only after all threads have stopped, and only for bridge explorers, since roots have no
	 * unit. unit is the bridge seen from the parent, and prem is the bridge unit of this node's
	 * network. Matching enabled ends are reported once as BOTH; otherwise each enabled end gets
	 * its own TO line. Afterwards each end's path from getBytes goes to reportTunnel, in opposite
	 * directions.
	 */
	public final void connectApplications() {
		if (this.failed) {
			return;
		}
		if (this.unit == null) {
			return;
		}
		int[] taddr = this.unit.getData();
		boolean tenabled = this.unit.isEnabled();
		int[] tparent = this.unit.getBytes();
		// An alternate-path node explored no bridges, so it borrows the array of the node it
		// matched, which lets reportTunnel walk through it.
		if (!this.bridgesFound && this.alternate != null) {
			this.bridges = this.alternate.getBridges();
		}
		ConfigTarget prem = ((CBusBridgeNetwork) this.network).bridgeUnit;
		if (prem == null) {
			return;
		}
		int[] paddr = prem.getData();
		boolean penabled = prem.isEnabled();
		int[] pparent = prem.getBytes();
		boolean bg_found = false;
		if (penabled && tenabled) {
			// Example: with both ends enabled, paddr {255, x} and taddr {255, y} give a single
			// BOTH ... ALL line. paddr {3, 7} and taddr {3, 7} give BOTH with "3, 7". paddr {3, 7}
			// and taddr {4, 7} give two TO lines.
			if (paddr[0] == 255 && taddr[0] == 255) {
				this.log.queueResponse(326,
						"Application Connect Found "
								+ this.parent.getPath() + " BOTH "
								+ this.getPath() + " ALL");
				bg_found = true;
			} else if (paddr[0] == taddr[0] && paddr[1] == taddr[1]) {
				this.log.queueResponse(326,
						"Application Connect Found "
								+ this.parent.getPath() + " BOTH "
								+ this.getPath() + " "
								+ NetworkExplorer.formatAddress(paddr));
				bg_found = true;
			}
		}
		if (!bg_found) {
			if (tenabled) {
				this.log.queueResponse(326,
						"Application Connect Found "
								+ this.parent.getPath() + " TO "
								+ this.getPath() + " "
								+ NetworkExplorer.formatAddress(taddr));
			}
			if (penabled) {
				this.log.queueResponse(326,
						"Application Connect Found " + this.getPath()
								+ " TO " + this.parent.getPath() + " "
								+ NetworkExplorer.formatAddress(paddr));
			}
		}
		if (tparent != null) {
			this.log.debug("parent path length: "
					+ Integer.toString(tparent.length));
			this.reportTunnel(tparent, taddr, this, this.parent);
		}
		if (pparent != null) {
			this.log.debug("parent path length: "
					+ Integer.toString(pparent.length));
			this.reportTunnel(pparent, paddr, this.parent, this);
		}
	}
	
    /**
     * Does the same reporting as connectApplications, but the caller says whether bridges were
     * found instead of bridgesFound being read, and failed is not checked.
     */
    private void linkApplications(final boolean bridges)
	{
		if (this.unit == null) 
			return;
		
		final int[] taddr = this.unit.getData();
		final boolean tenabled = this.unit.isEnabled();
		final int[] tparent = this.unit.getBytes();
		
		if (!bridges && this.alternate != null)
			this.bridges = this.alternate.getBridges();
		
		final ConfigTarget prem = ((CBusBridgeNetwork) this.network).bridgeUnit;
		if (prem == null)
			return;
		
		final int[] paddr = prem.getData();
		final boolean penabled = prem.isEnabled();
		final int[] pparent = prem.getBytes();
		
		boolean bg_found = false;
		
		if (penabled && tenabled)
		{
			if (paddr[0] == 255 && taddr[0] == 255)
			{
				this.log.queueResponse(326, "Application Connect Found " + this.parent.getPath() + " BOTH " + this.getPath() + " ALL");
				bg_found = true;
			}
			else if (paddr[0] == taddr[0] && paddr[1] == taddr[1]) 
			{
				this.log.queueResponse(326, "Application Connect Found " + this.parent.getPath() + " BOTH " + this.getPath() + " " + NetworkExplorer.formatAddress(paddr));
				bg_found = true;
			}
		}
		if (!bg_found)
		{
			if (tenabled)
				this.log.queueResponse(326, "Application Connect Found " + this.parent.getPath() + " TO " + this.getPath() + " " + NetworkExplorer.formatAddress(taddr));
			
			if (penabled)
				this.log.queueResponse(326, "Application Connect Found " + this.getPath() + " TO " + this.parent.getPath() + " " + NetworkExplorer.formatAddress(paddr));
		}
		if (tparent != null)
		{
			this.log.debug("parent path length: " + Integer.toString(tparent.length));
			this.reportTunnel(tparent, taddr, this, this.parent);
		}
		if (pparent != null) 
		{
			this.log.debug("parent path length: " + Integer.toString(pparent.length));
			this.reportTunnel(pparent, paddr, this.parent, this);
		}
	}
	
	/**
	 * 255 in the first slot means all applications. Otherwise the first two values are joined, so
	 * {12, 34} gives "12, 34". At least two elements are needed unless the first is 255.
	 */
	static String formatAddress(final int[] addr)
	{
		if (addr[0] == 255)
			return "ALL";
		
		return Integer.toString(addr[0]) + ", " + Integer.toString(addr[1]);
	}

	@Override
	public final void onMessage(String msg) {
		
		if (this.log != null) {
			this.log.debug(msg);
		}
	}

	public final String getSerial() {
		return this.serial;
	}

	public final void setSerial(String serial) {
		this.serial = serial;
	}

	private String getNetworkName() {
		return this.networkName;
	}

	/**
	 * Example: a root with address COM1 has path COM1. Its child through unit 5 on NET0 has path
	 * COM1/NET0-u5, and a grandchild appends a further /NETn-uk.
	 */
	public final String getPath() {
		if (this.parent == null) {
			return this.address;
		}
		return this.parent.getPath() + "/" + this.parent.getNetworkName() + "-u" + Integer.toString(this.unitNumber);
	}

	private NetworkExplorer getParent() {
		return this.parent;
	}

	/**
	 * Starts at from, and each path entry is a unit count that setState turns into the child
	 * explorer behind that bridge. For example, {5, 2} goes to from's bridge at 5, then to that
	 * node's bridge at 2. If any step hits an index with no explorer, nothing is reported.
	 * Otherwise the final node is the tunnel's far end and to is its near end.
	 */
	void reportTunnel(int[] path, int[] addr, NetworkExplorer from,
			NetworkExplorer to) {
		NetworkExplorer next = from;
		for (int i = 0; i < path.length; i++) {
			int y = path[i];
			if (next == null) {
				return;
			}
			next = next.setState(y);
		}
		if (next == null) {
			return;
		}
		this.log.queueResponse(
				325,
				"Tunnelling Found " + to.getPath() + " TO "
						+ next.getPath() + " "
						+ NetworkExplorer.formatAddress(addr));
	}

	// Follows alternate paths to the primary explorer and returns its bridge at the given unit address.
	private NetworkExplorer setState(int i) {
		NetworkExplorer n = this;
		while (n.alternate != null) {
			n = n.alternate;
		}
		return n.bridges[i];
	}

	private NetworkExplorer[] getBridges() {
		return this.bridges;
	}

	/**
	 * A null log counts as no stop request.
	 */
	private boolean isStopRequested() {
		if (this.log != null && this.log.stopRequested) {
			return true;
		}
		return false;
	}
}

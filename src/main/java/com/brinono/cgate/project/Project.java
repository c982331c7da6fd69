package com.brinono.cgate.project;

import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.config.ConfigUnknownParameterException;
import com.brinono.cgate.config.ConfigValueNotDifferentException;
import com.brinono.cgate.sys.AddressParseException;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.tag.TagException;
import com.brinono.cgate.tag.TagUpdateException;
import com.brinono.cgate.tag.model.Config;
import com.brinono.cgate.tag.model.Level;
import com.brinono.cgate.tag.model.NetVar;
import com.brinono.cgate.tag.model.ProgramBlock;
import com.brinono.cgate.tag.model.Property;
import com.brinono.cgate.tag.model.Unit;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.Configurable;
import unnamed.ConfigParameter;
import unnamed.ConfigRegistry;
import unnamed.ConfigSource;
import unnamed.ConfigStore;
import unnamed.AddressMatches;
import unnamed.AddressResolver;
import unnamed.LoadedProject;
import unnamed.ClientSession;
import unnamed.ManagedObject;
import unnamed.NetworkManager;
import unnamed.Network2;
import unnamed.ProjectSyncTask;
import unnamed.SessionListTask;
import unnamed.ObjectRegistry;
import unnamed.ProgramBlockEntry;
import unnamed.ProgramBlockList;
import unnamed.ProjectManager;
import unnamed.ResponseWriter;
import unnamed.ProjectBinding;
import unnamed.BindingList;
import unnamed.StringParameter;
import unnamed.TagDatabase;
import unnamed.UnitSlot;

/**
 *	A Managed Object class that holds the project-specific
 *	environment: the tag database and the network manager
 *	for the networks of this project.
 *	<p>
 *	Project goes through the following states: stopped (0),
 *	started (1), stopping (2), and starting (3)
 */
public class Project extends Configurable implements ConfigSource {

    public String projectName = null;

    private String fileName = null;  // the filename of the loaded project

    public TagDatabase database = null;  // tag database
    public NetworkManager networkManager = null;
    private static int stateStopped = 0;  // project stopped
    private static int stateStarted = 1;  // project started
    private static int stateStopping = 2; // in process of stopping
    private static int stateStarting = 3; // in process of starting
    public int state = stateStopped;  // current project state
    public final static String[] stateNames = { "stopped", "started", "stopping", "starting" };

    /**
     *	Initializes all other fields
     */
    public Project(String name) {
        super();
        registerParameters();
        projectName = name;
        // Registers this project under "//" plus its name as an event source; the tag database
        // created in loadFromFile and createDatabase reuses this same eventSource.
        eventSource.setOwner("//" + name, null, false);
        networkManager = new NetworkManager(this);
        // Registration happens last, once the parameters, name and network manager are set.
        ObjectRegistry.register(name, this);
    }

	/**
	 * Both the "Networks" and "AccessContextLocks" parameters are registered, and each routes
	 * changes through its own handler bound to this project.
	 */
	private void registerParameters() {
		properties.add(networks);

		// List of access contexts using this project
		accessContextLocks =
			new StringParameter(
				"AccessContextLocks",
				"List of access contexts using this project",
				2,
				8,
				new SessionListTask(this),
				""
				);
		
		properties.add(accessContextLocks);
	}

    private static String passThrough(String file) { return file; }

    /**
     *	Load the relevant cgSchema project file. If no fileName
	 *	explicitly provided, use default filename.
     *	Parameters:
	 *	fileName (String) full URL path to file
     */
    public final synchronized void loadFromFile(String filename) throws ProjectException {

		URL associatedURL = null;

		// The event source and project address are set before loadProject, so anything the load
		// reports already carries this project's identity.
		TagDatabase newDatabase = database != null ? database : new TagDatabase();
		newDatabase.eventSource = this.eventSource;
		newDatabase.projectAddress = this.projectName;

        try {
			if (filename != null)
            {
                try
                {
                	associatedURL = new URL(filename);
                }
                catch (MalformedURLException e)
                {
                	throw new ProjectException("Can't parse filename: " + filename);
                }
            }
            else
            {
                try
                {
					// With no filename given, the file comes from ProjectManager for this project
					// name and is converted from a file to a URL.
					associatedURL = ProjectManager.getProjectFile(projectName).toURI().toURL();
                }
                catch (Exception ex)
                {
					throw new ProjectException("Can't access file: " + ex.getMessage());
                }
            }

			newDatabase.loadProject(projectName, associatedURL);
			// Config is loaded into configStore before the networks are read, because
			// loadNetworksFromConfig depends on those values.
			newDatabase.loadConfigFromProject(configStore);
        }
        catch (TagException e) {
            throw new ProjectException(e.getMessage());
        }

		// fileName holds the URL of the file actually loaded, including the default file, so
		// saveToUrl(null) can build a URL from it.
		fileName = associatedURL.toString();
		database = newDatabase;
		// Networks are created from config only after database is assigned, because loadTagConfig
		// below needs both the database and the networks.
		networkManager.loadNetworksFromConfig();

		try
		{
			database.loadTagConfig(database.installation.getProject(), this);
		}
		catch (TagException e)
		{
			throw new ProjectException("Error loading network configs: " + e.getMessage());
		}
    }

    /**
     *	Save the project config and database to the given URL, or to the
     *	URL of the loaded file if none is given.
     */
    public final synchronized void saveToUrl(URL url) throws ProjectException
    {
		if (url == null) {
			try
			{
				// fileName is the URL of the file loaded by loadFromFile.
				url = new URL(fileName); // use default
			}
			catch (MalformedURLException e)
			{
				throw new ProjectException("Project has an filename");
			}
		}

        try {
            if (database == null) {
                throw new ProjectException("No project database to save");
            }
            else {
                saveConfig();
                database.saveTo(url);
            }
        }
        catch (TagException e) {
            throw new ProjectException(e.getMessage());
        }
    }

	/**
	 *	Does the necessary opening of networks and other resources
	 *	necessary in this case.
	 */
	public final synchronized void start() {
		Enumeration e;
		Network2 network;

		if (networkManager == null) {
			networkManager = new NetworkManager(this);
		}

		state = stateStarting;  // final state will be set after loop
		e = networkManager.networks.elements();
		while (e.hasMoreElements()) {
			network = (Network2)e.nextElement();
			try {
				// A null ResponseWriter means no client receives per-network replies.
				network.start((ResponseWriter) null);
			}
			catch (CBusNetworkException ex) {
				SysEvent.logEvent(1, 922, networkManager.eventSource, ex.getMessage());
				/* just log it */
			}
		}
		state = stateStarted;
	}

	/**
	 *	Close all open connections as necessary.
	 */
	public final synchronized void stop() {
        if (networkManager != null)
        {
    		Enumeration e;
    		Network2 network;

    		state = stateStopping;
    		e = networkManager.networks.elements();
    		while (e.hasMoreElements()) {
    			network = (Network2)e.nextElement();
    			try {
    				network.stop((ResponseWriter) null);
    			}
    			catch (CBusNetworkException ex) {
    				SysEvent.logEvent(1, 923, networkManager.eventSource, ex.getMessage());
    				/* just log it */
    			}
    		}
    		state = stateStopped;
        }
	}

	/**
	 *	Stop if running and forget about everything. Leave the db
	 *	empty.
	 */
	public final void close() {
		stop();
        // After this, getNetworks returns null and getNetworkList returns an empty list.
        networkManager = null;

        if (database != null) {
            database.installation = null;

            if (database.addressIndex != null) {
                database.addressIndex.clear();
            }

            if (database.oidIndex != null) {
                database.oidIndex.clear();
            }

            if (database.tagNameIndex != null) {
                database.tagNameIndex.clear();
            }

            database.descriptorResolver = null;
        }

        database = null;
	}

	/**
	 *	Returns:
	 *	(String) project name
	 */
	public final String getName() { 
		return projectName;
	}

	/**
	 *	Get the filename used for the networks file. If this is the default
	 *	project, then the networks file is the name indicated by the config
	 *	otherwise it is prefixed by the name of the project with a dash.
	 *
	 *	@return a String containing the path name of the networks file.
	 */
	public final String getNetworksFileName() {
		String result = UnitSlot.getConfigValue("networks-file", "networks.txt");
		// This compares object references, not string contents, so the name must be the same
		// String instance as the default name to skip the prefix.
		if (projectName != ProjectManager.getDefaultProjectName()) {
			result = projectName + "-" + result;
		}

		return result;
	}

	/**
	 * Counts networks whose status is "running", ignoring case. Returns 0 when no network manager
	 * exists.
	 */
	public final int countRunningNetworks() {
    
        if (networkManager != null)
        {
            Enumeration e;
    		Network2 n;
    
    		int count = 0;
    		e = networkManager.networks.elements();
    		while (e.hasMoreElements()) {
    			n = (Network2)e.nextElement();
    			if ((n.interfaceState).equalsIgnoreCase("running")) {
    				count++;
    			}
    		}
    		return count;
        }

        return 0;
	}

	/**
	 * Returns the live Vector, not a copy, or null after close.
	 */
	public final Vector getNetworks() {
        if (networkManager != null)
        {
    		return networkManager.networks;
        }
        else
        {
            return null;
        }
	}

	/** 
	 *	Get a network manager. No object caching for now.
	 */
	public final NetworkManager getNetworkManager() {
		return networkManager;
	}

	public final TagDatabase getDatabase() {
		return this.database;
	}

	public final void setDatabase(TagDatabase db) {
		this.database = db;
	}

    /**
     *	Resolves an address below this project: the project itself, its
     *	network manager ("cbus"), all networks ("*") or a single network.
     */
    @Override
    public final void parseAddress(StringTokenizer t, boolean prev,
			AddressMatches result, boolean matchPrefix, String prefix)
			throws AddressParseException {
        String token;

        // Every token after the network name is passed to the network itself to resolve.
        if (!t.hasMoreTokens()) {
            result.add(this);
            return;
        }

        token = t.nextToken();
        if (token.equals("cbus")) {
            result.add(networkManager);
            return;
        }

        // try and find the network
        try {
            if (token.equalsIgnoreCase("p")) {
                prev = true;
                token = t.nextToken();
            }
        }
        catch (NoSuchElementException e) {
            throw new AddressParseException("Bad address (not enough tokens)");
        }

        if (token.equals("*")) {
            if (t.hasMoreTokens()) {
                throw new AddressParseException("Bad wildcard");
            }
            else {
                // there must be no more tokens, so get all the networks
                if (networkManager != null) {
                    Vector networks = networkManager.networks;
                    if (networks != null) {
						for (Enumeration e = networks.elements(); e.hasMoreElements(); ) {
							result.add((ManagedObject)e.nextElement());
						}
					}
				}
            }
        }
        else if (networkManager != null) {
            // Network lookup uses the token as given; a "cbus" or "*" here never reaches
            // getNetwork.
            ManagedObject mo = networkManager.getNetwork(token);
            if (mo == null) {
				throw new AddressParseException("Network not found");
            }
            else {
				mo.parseAddress(t, prev, result, matchPrefix, prefix);
            }
        }
		else // there should be a networkManager but there isn't
			throw new AddressParseException("Network not found");
    }

	/**
	 * Looks up a level tag on the object at the address and returns its value as an int from 0 to
	 * 255. Every failure, including a missing database or tag, is reported as
	 * NumberFormatException.
	 */
	public final int getTagValue(String tag, String address) {

		if (database == null) throw new NumberFormatException("No level tag");
		if (address == null || tag == null) throw new NumberFormatException("Bad tag or address");

		Vector cachedTagList = new Vector();
		int result = database.addTagObject(address, cachedTagList);
		Object netVar;

		// Exactly one matching object is required; zero or several are rejected as a bad address.
		if (result == 1) {
			netVar = cachedTagList.get(0);
		}
		else
			throw new NumberFormatException("Bad tag or address");

		// we need just the one
		if (netVar instanceof  NetVar) {
			Level[] levels = ((NetVar)netVar).getLevel();
			if (levels != null) {
				for (int i = 0; i < levels.length; i++) {
					String level = levels[i].getTagName();
					if (level != null && level.equals(tag)) {
						String value = levels[i].getValue();
						return AddressResolver.parseRange(value, 0, 255); // can throw NumberFormatException
					}
				}
			}
		}

		throw new NumberFormatException("Tag not found");
	}

	// call this to refresh network tag data (if they've changed).
	public final void refreshTagUnits(Network2 n1) {

		if (database == null) return;
		if (n1 == null) return; // no network object
		if (database.installation == null) return; // no installation
		com.brinono.cgate.tag.model.Project project = database.installation.getProject();
		if (project == null) return; // no project

		com.brinono.cgate.tag.model.Network n2;
		Unit unit;
		Enumeration eNet, eUnit;
	
		String n1Address = n1.name;
		String n2Address;
	
		for (eNet = project.enumerateNetwork(); eNet.hasMoreElements(); ) {
		
			n2 = (com.brinono.cgate.tag.model.Network)eNet.nextElement();
			n2Address = n2 == null ? null : n2.getAddress();
			if (n2Address != null && n2Address.equals(n1Address)) {
				// enumerate all units
				ProgramBlock pb;
				String unitType, firmware, catalogNum;
				int unitNumber;
				for (eUnit = n2.enumerateUnit(); eUnit.hasMoreElements(); ) {
					unit = (Unit)eUnit.nextElement();
					unitType = unit.getUnitType();
					firmware = unit.getFirmwareVersion();
					catalogNum = unit.getCatalogNumber();
					try {
						// The unit number is the last part of the unit's tag address, for example
						// "5" from a path ending in "/5".
						unitNumber = Integer.parseInt(TagDatabase.getLastAddressPart(unit.getAddress()));
					}
					catch (NumberFormatException e) {
						continue; // skip units without a numeric address
					}

					// create program block entries list
					ProgramBlockList list = new ProgramBlockList();
					ProgramBlockEntry entry;

					for (Enumeration e = unit.enumerateProgramBlock(); e.hasMoreElements(); ) {
						pb = (ProgramBlock)e.nextElement();
						entry = new ProgramBlockEntry(pb.getType(), pb.getStart(),
							pb.getBytes());
						list.addOrReplace(entry);
					}

					n1.addUnit(unitNumber, unitType, firmware, list, catalogNum);
				}
			}
		}
	}

	public final LoadedProject getStatus() {
		return new LoadedProject(projectName, projectStateName());
	}

	private String projectStateName() {
		// state doubles as an index into stateNames, so the 0 to 3 constants must stay in step
		// with that array.
		return stateNames[state];
	}

    /**
     * Replaces any current database with a new default one; the old one is not cleared.
     */
    public final void createDatabase() {
        TagDatabase db = new TagDatabase();
        db.eventSource = this.eventSource;
        db.projectAddress = this.projectName;
        db.createProject(this.projectName);
        database = db;
    }

 	/**
	 *	Update the tag database with unit info.
	 */
	public final void updateTag(Network2 network, CBusUnit unit)
	{
		if (database != null) {
			try {
				database.updateUnit(network, unit, null);
			}
			catch (TagUpdateException e) {
				new ProjectTagUpdateException(e.getMessage());
			}
		}
	}

	private void refreshTag(Network2 network) {
		if (database != null) {
			try {
				database.updateNetwork(network, null, false);
			}
			catch (TagUpdateException e) {
				new ProjectTagUpdateException(e.getMessage());
			}
		}
	}

	/**
	 * Unlike getNetworks, this never returns null, so callers can iterate it directly.
	 */
	public final List getNetworkList()
	{		
		if (networkManager != null) {
			return networkManager.networks;
		}
		else {
			return new ArrayList();
		}
	}

	/**
	 *	Retrieve a parameter. The value of the parameter is fetched using the config
	 *	store (if it exists), or alternative the system defaults are used. If the
	 *	parameter is found it is returned, otherwise null is returned.
	 *	<p>
	 *	Parameters:
	 *	<br>
	 *	name (String) name of config parameter
	 *	Returns:
	 *	ConfigParameter
	 */
	@Override
	public final ConfigParameter getParameter(String name) {
		ConfigParameter parm = null;

		if (configStore != null) {
			try {
				parm = configStore.getParameter(name);
			}
			catch (ConfigUnknownParameterException e) {
				parm = null;
			}
		}
		if (parm == null) {
			try {
				parm = ConfigRegistry.instance.store.getParameter(name);
			}
			catch (ConfigUnknownParameterException e) {
				return null;
			}
		}

		if (!parm.isProjectOrNetwork()) return null;

		return parm;
	}

	/**
	 *	Set the value of a given parameter. If the value requested is the
	 *	same as the current value, an exception is thrown.
	 *	Parameters:
	 *	<br>
	 *	name (String) name of parameter
	 *	value (String) new value
	 *	Returns:
	 *	nothing
	 */
	@Override
	public final void setValue(String name, String value)
			throws ConfigUnknownParameterException, ConfigValueNotDifferentException {
		ConfigParameter rootParm = ConfigRegistry.instance.store.getParameter(name);
		ConfigParameter parm = null;

		if (rootParm == null) throw new ConfigUnknownParameterException();

		if (configStore != null) {
			try {
				parm = configStore.getParameter(name);
			}
			catch (ConfigUnknownParameterException e) {
				parm = null;
			}
			if (parm == null) {
				if (rootParm.value.equals(value)) {
					throw new ConfigValueNotDifferentException();
				}
				parm = configStore.addParameter(rootParm);
			}
			else {
				if (parm.value.equals(value)) {
					throw new ConfigValueNotDifferentException();
				}
			}
			parm.value = value;
		}
	}

	/**
	 *	Forget any local setting for this parameter and return it to the default
	 *	value.
	 *	Parameters:
	 *	<br>
	 *	name (String) name of parameter to reset
	 *	Returns:
	 *	nothing
	 */
	@Override
	public final void resetParameter(String name) throws ConfigUnknownParameterException {
		ConfigParameter rootParm = ConfigRegistry.instance.store.getParameter(name);

		if (rootParm == null) throw new ConfigUnknownParameterException();

		if (configStore != null) {
			try {
				configStore.removeParameter(name);
			}
			catch (ConfigUnknownParameterException e) {
			}
		}

		for (Iterator it = getNetworkList().iterator(); it.hasNext(); ) {
			Network2 network = (Network2)it.next();
			network.resetParameter(name);
		}
	}

	/**
	 *	Returns the config parameter value provided by the registry (falling back on the
	 *	default value). If the parameter is not recognised in the registry, then the
	 *	given default value is returned.
     */
	public final String getConfigValue(String name, String defaultValue) {
		String value = null;
		ConfigParameter parm;
		if ((parm = getParameter(name)) != null) {
			value = parm.value;
		}
		else {
			SysEvent.logEvent(SysEvent.LEVEL_SYS, SysEvent.CODE_OTHER, null, "config option not found.");
			value = defaultValue;
		}
		return value;
	}

	/**
	 *	Check if a known parameter. Return true if known, false otherwise.
	 *	Parameters:
	 *	<br>
	 *	name (String) name of parameter
	 *	Returns:
	 *	boolean
	 */
	public final boolean hasConfigOption(String name) {
		return configStore != null
				? configStore.hasParameter(name)
				: ConfigRegistry.instance.hasValue(name);
	}

	/**
	 *	Any changes made to the config options (set/reset) are stored in the
	 *	tag datastore, then the config store is reloaded from it.
	 */
	public final void saveConfig() throws ProjectException {
		TagDatabase db;

		if ((db = database) == null) {
			throw new ProjectException("No database to save into");
		}
		try {
			ConfigStore store = configStore;

			if (db.installation == null)
				throw new TagException("No Installation when saving config to Project");
			com.brinono.cgate.tag.model.Project p = db.installation.getProject();
			if (p == null) throw new TagException("No Project when saving config");

			Config config = new Config();
			config.setApplication("cgate");

			// create each of the property elements
			for (Iterator it = ConfigRegistry.instance.getParameterNames(); it.hasNext(); ) {
				String key = (String)it.next();
				if (key != null && ConfigRegistry.instance.isEditable(key)) {
					Property prop = new Property();
					prop.setName(key);
					String value;
					// A locally stored value takes precedence; otherwise the value falls back to
					// UnitSlot's config, which may be null.
					lookup: {
						if (store.hasParameter(key)) {
							try {
								value = store.getValue(key);
								break lookup;
							}
							catch (ConfigUnknownParameterException e) {
							}
						}
						value = UnitSlot.getConfigValue(key, null);
					}
					prop.setValue(value);
					
					config.addProperty(prop);
				}
			}

			/* now add the config to the project */
			Config[] configs = p.getConfig();
			Vector v = new Vector();
			// keep everything but the property entry for this application
			for (int i = 0; i < configs.length; i++) {
				if (!configs[i].getApplication().equals("cgate")) {
					v.add(configs[i]);
				}
			}
			v.add(config); // put this one on the end
			p.removeAllConfig();
			for (int i = 0; i < v.size(); i++) {
				p.addConfig((Config)v.get(i));
			}
			db.installation.setProject(p); // put back

			// The local overrides are cleared and then reloaded from the database just written, so
			// configStore ends up matching what will be saved.
			db.rebuildIndexes();
			configStore.parameters.clear();
			persistDatabase();
		}
		catch (TagException e) {
			throw new ProjectException(e.getMessage());
		}
	}

	/** 
	 *	The project config is resurrected from the tag database and stored in the
	 *	config store which has been defined for this project.
	 */
	public final void persistDatabase() throws ProjectException {
		TagDatabase db;

		if ((db = database) == null) {
			throw new ProjectException("No database to save into");
		}
		try {
			db.loadConfigFromProject(configStore);
		}
		catch (TagException e) {
			throw new ProjectException(e.getMessage());
		}
	}

	/**
	 * Returns a comma-separated list of the live client sessions bound to this project, for
	 * example "a,b", or an empty string when there are none.
	 */
	public final String getClientList() {
		BindingList sessionTable = ProjectManager.projectSessions;
		Project p = this;
		sessionTable.purgeStale();

		String clientList = "";
		Vector list = sessionTable.bindings;
		ProjectBinding entry;
		ClientSession session;
		for (Iterator it = list.iterator(); it.hasNext(); ) {
			entry = (ProjectBinding)it.next();
			// The project and client are held by references that can be emptied, so entries with a
			// cleared client are skipped.
			if (entry.projectRef.get() == p) {
				if (entry.sessionRef.get() != null) {
					session = ((ClientSession)entry.sessionRef.get());
					if (clientList != "") {
						clientList = clientList + ",";
					}
					clientList = clientList + session.toString();
				}
			}
		}
		return clientList;
	}

	/* List of networks for a project */
	public StringParameter networks =
		new StringParameter(
			"Networks",
			"List of networks for this project",
			2,
			8,
			new ProjectSyncTask(this),
			""
			);

	/* List of access contexts using this project */
	public StringParameter accessContextLocks;
}

/*
 * Maps application addresses 0 to 255 to catalog entries and builds the matching
 * NetworkApplication reflectively. The catalog is loaded once into a shared static Vector. The XML
 * catalog read by CatalogLoader comes first; if that fails, a bundled application.spe resource is
 * parsed instead. Any application.spe in the configured config directory is then parsed, with its
 * entries put in front. Address lookups take the first entry whose range covers the address, so
 * those front entries win, and createApplication loads and caches the entry's class and
 * constructor before invoking it.
 */
package unnamed;

import com.brinono.cgate.cbus.app.clock.CBusClockApplication;
import com.brinono.cgate.cbus.app.enablecontrol.CBusEnableControlApplication;
import com.brinono.cgate.cbus.core.CBusApplicationsException;
import com.brinono.cgate.sys.SysEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Vector;

public class ApplicationRegistry
{
   
    /**
     * Prefix, joined with a dot, for spec-file class names that contain no dot.
     */
    private static String defaultPackage = "com.brinono.cgate.cbus.app";
    
    /**
     * Classpath resource parsed when the XML catalog cannot be loaded.
     */
    private static String specResourcePath = "/application.spe";
    
    /**
     * Optional file in the config-path directory (default "config") whose entries take precedence
     * over the base catalog.
     */
    private static String specFileName = "application.spe";
    
    /**
     * Entries in lookup order. Null until loaded, and still null if every source failed, so the
     * next lookup tries loading again.
     */
    private static Vector applications = null;
	
	private static void initCatalog()
	{
		CatalogLoader loader;
		
		applications = null;
		
		loader = new CatalogLoader();

		try
		{
			applications = loader.loadApplications();
		}
		catch (CBusApplicationsException e)
		{
			SysEvent.logEvent(1, 902, null, "Loading applications catalog failed. Falling back to applications.spe: " + e.getMessage());
			applications = null;
		}

		if (applications == null)
		{
			Class registry;
			
			try
			{
				registry = Class.forName("O");
			}
			catch (ClassNotFoundException ex)
			{
				return;
			}
			
			InputStream is;
			
			is = registry.getResourceAsStream(specResourcePath);

			if (is == null)
			{
				SysEvent.logEvent(1, 902, null, "Missing application specification file " + specResourcePath);
				return;
			}
			
			applications = new Vector();
			
			parseSpecFile(is, specResourcePath, false);
		}

		File spec;
		FileInputStream fis;
		
		try
		{
			spec = new File(UnitSlot.getConfigValue("config-path", "config"), specFileName);
			fis = new FileInputStream(spec);
		}
		catch (IOException e2)
		{
			return;
		}

		parseSpecFile(fis, specFileName, true);
	}
	
	/**
	 * Reads one entry per line: name, range start, range end, default address, class name, then
	 * description words up to the line end. '#' starts a comment and characters '!' to 'ÿ' form
	 * words. For example "Foo 48 95 56 FooApp some text" gives range 48 to 95, class FooApp under
	 * the default package, and description "sometext", since words are joined without spaces.
	 */
	private static void parseSpecFile(InputStream is, String indicativeFilename, boolean overrides)
	{
		StreamTokenizer st;
		String nameToken;
		String rangeStartToken;
		String rangeEndToken;
		String classToken;
		String descriptionToken;
		ApplicationEntry entry;

		BufferedReader br;
		
		int offset = 0;
		int rangeStart = -1;
		int rangeEnd = -1;
		
		br = new BufferedReader(new InputStreamReader(is));

		st = new StreamTokenizer(br);
		st.resetSyntax();
		st.whitespaceChars(0, 32);
		st.wordChars('!', 'ÿ');
		st.commentChar('#');
		st.slashSlashComments(false);
		st.eolIsSignificant(true);

		try
		{
			// StreamTokenizer reports a word as -3, end of input as -1 and, with significant line
			// ends, a line end as 10.
			int type = st.nextToken();
			
			while (true)
			{
				// skip to the first word of the next entry
				if (type != -3 && type != -1)
				{
					type = st.nextToken();
					continue;
				}
				
				if (type == -1)
				{
					return;
				}
				
				nameToken = st.sval;
				
				type = st.nextToken();

				// A missing field abandons the rest of the file; entries already read stay in the
				// catalog.
				if (type != -3)
				{
					reportSyntaxError(indicativeFilename, nameToken);
					return;
				}
				
				rangeStartToken = st.sval;
				
				try
				{
					// A number outside 0 to 255 or unparsable is logged, and parsing of the line
					// continues.
					rangeStart = AddressResolver.parseRange(rangeStartToken, 0, 255);
				}
				catch (NumberFormatException ex)
				{
					reportSyntaxError(indicativeFilename, nameToken);
				}

				type = st.nextToken();

				if (type != -3)
				{
					reportSyntaxError(indicativeFilename, nameToken);
					return;
				}
				
				rangeEndToken = st.sval;

				try
				{
					rangeEnd = AddressResolver.parseRange(rangeEndToken, 0, 255);
				}
				catch (NumberFormatException ex)
				{
					reportSyntaxError(indicativeFilename, nameToken);
				}
				
				// default address, not used here
				type = st.nextToken();

				if (type != -3)
				{
					reportSyntaxError(indicativeFilename, nameToken);
					return;
				}
				
				type = st.nextToken();

				if (type != -3)
				{
					reportSyntaxError(indicativeFilename, nameToken);
					return;
				}
				
				classToken = st.sval;
				
				descriptionToken = "";
				
				type = st.nextToken();
				
				// Takes every remaining token up to the line end or end of input; at end of input
				// the outer loop then returns.
				while (type != 10 && type != -1)
				{
					descriptionToken = descriptionToken + st.sval;
					
					type = st.nextToken();
				}
				
				entry = new ApplicationEntry();

				entry.name = nameToken;
				entry.rangeStart = rangeStart;
				entry.rangeEnd = rangeEnd;
				entry.description = descriptionToken;
				entry.className = "";

				// Any dot, even a leading one, marks the token as a full class name.
				if (classToken.indexOf('.') >= 0)
				{
					entry.className = classToken;
				}
				else
				{
					entry.className = defaultPackage + "." + classToken;
				}
				
				// offset keeps override entries in file order ahead of the base list: overrides A
				// then B give A, B, base entries.
				if (overrides)
				{
					applications.insertElementAt(entry, offset);
					offset = offset + 1;
				}
				else
				{
					applications.add(entry);
				}
			}
		}
		catch (IOException ex2)
		{
			// A read error stops parsing; entries added before it remain.
			SysEvent.logEvent(1, 952, null, "Error reading application specification: " + indicativeFilename);
			return;
		}
	}
	
	private static void reportSyntaxError(String filename, String context)
	{
		SysEvent.logEvent(1, 953, null, "Syntax error in application specification file: " + filename + " in application name: " + context);
	}
	
	private static boolean loadApplicationByName(String name)
	{
		ApplicationEntry spe;
		
		spe = null;

		ensureCatalogLoaded();

		if (name != null)
		{
			ensureCatalogLoaded();
			
			for (Enumeration apps = applications.elements(); apps.hasMoreElements();)
			{
				ApplicationEntry currentSpe = (ApplicationEntry) apps.nextElement();
				
				if (name.equalsIgnoreCase(currentSpe.name))
				{
					spe = currentSpe;
					break;
				}
			}
		}
		
		boolean status;
		
		status = false;

		if (spe != null)
		{
			status = ensureClassLoaded(spe);
		}
		
		return status;
	}
	
	/**
	 * Collects 0xCB when CBusEnableControlApplication.isLegacyMode() is true and 0xDF when
	 * CBusClockApplication.isMasterConfigured() is true, in that order. The array is trimmed to
	 * the count found, for example two elements when both hold. It is null rather than empty when
	 * neither holds.
	 */
	public static int[] getReservedAddresses()
	{
		int[] data = new int[256];
		int t = 0;
		
		if (CBusEnableControlApplication.isLegacyMode())
		{
		    data[t++] = 0xCB;
		}
		
		if (CBusClockApplication.isMasterConfigured())
		{
		    data[t++] = 0xDF;
		}
		
		if (t > 0)
		{
			int[] result;
			result = new int[t];

			for (int i = 0; i < t; i++)
			{
				result[i] = data[i];
			}
			
			return result;
		}

		return null;
	}
	
	/**
	 * Returns null for a null network, an id outside 0 to 255, an id no entry covers, or a class
	 * or constructor failure, which instantiateApplication logs.
	 */
	public static NetworkApplication createApplication(Network2 caller, int applicationid)
	{
		if (caller == null)
		{
			return null;
		}
		
		NetworkApplication application;
		
		if ((applicationid < 0) || (applicationid > 255))
		{
			return null;
		}
		
		ApplicationEntry entry = findByAddress(applicationid);
		
		if (entry != null)
		{
			application = instantiateApplication(entry, caller, applicationid);

			return application;
		}
		
		return null;
	}
	
	/**
	 * Synchronized so concurrent first lookups load the catalog only once. If both the XML catalog
	 * and the bundled resource fail, it returns with applications still null and skips the
	 * config-directory file.
	 */
	private static synchronized void ensureCatalogLoaded()
	{
		if (applications == null)
		{
			applications = new Vector();
			
			CatalogLoader loader;
			
			applications = null;
			
			loader = new CatalogLoader();
			
			try
			{
				applications = loader.loadApplications();
			}
			catch (CBusApplicationsException e)
			{
				SysEvent.logEvent(1, 902, null, "Loading applications catalog failed. Falling back to applications.spe: " + e.getMessage());
				applications = null;
			}
			
			if (applications == null)
			{				
				Class registry;
				
				try
				{
					registry = Class.forName("O");
				}
				catch (ClassNotFoundException ex)
				{
					return;
				}
				
				InputStream is;
				
				is = registry.getResourceAsStream(specResourcePath);
				
				if (is == null)
				{
					SysEvent.logEvent(1, 902, null, "Missing application specification file " + specResourcePath);
					return;
				}
				
				applications = new Vector();

				parseSpecFile(is, specResourcePath, false);
			}
		
			File spec;
			FileInputStream fis;
			
			// A missing override file is not an error; the base catalog is kept unchanged.
			try
			{
				spec = new File(UnitSlot.getConfigValue("config-path", "config"), specFileName);
				fis = new FileInputStream(spec);
			}
			catch (IOException ex)
			{
				return;
			}
			
			parseSpecFile(fis, specFileName, true);
		}
	}
	
	/**
	 * The class is looked up once and cached on the entry. A failed lookup is logged and not
	 * cached, so it is retried on every call.
	 */
	private static boolean ensureClassLoaded(ApplicationEntry entry)
	{
		if (entry == null)
		{
			return false;
		}
		
		if (entry.applicationClass != null)
		{
			return true;
		}
		
		Class c;
		
		try
		{
			c = Class.forName(entry.className);
		}
		catch (ClassNotFoundException e)
		{
			SysEvent.logEvent(1, 950, null, "Bad class in application specification: Name: " + entry.name + " Class:" + entry.className + " not found (" + e.getMessage() + ")");
			return false;
		}
		
		entry.applicationClass = c;
		
		return true;
	}
	
	/**
	 * The (Network2, int, String, String) constructor is looked up once per entry and cached. The
	 * id is boxed for the int, and the entry's name and description fill the two strings.
	 */
	private static NetworkApplication instantiateApplication(ApplicationEntry entry, Network2 caller, int id)
	{
		if (ensureClassLoaded(entry) == false)
		{
			return null;
		}
		
		if (entry.constructor == null)
		{
			try
			{
				entry.constructor = entry.applicationClass.getDeclaredConstructor(new Class[]
				{
					Network2.class, Integer.TYPE, String.class, String.class
				});
			}
			catch (Exception e2)
			{
				SysEvent.logEvent(1, 951, null, "Error in constructor for application name: " + entry.name + " Class:" + entry.className + " (" + e2 + ")");
				return null;
			}
		}

		if (entry.constructor == null)
		{
			return null;
		}

		NetworkApplication application;
		
		try
		{
			application = (NetworkApplication) entry.constructor.newInstance(new Object[]
			{
				caller, new Integer(id), entry.name, entry.description
			});
		}
		catch (InvocationTargetException e2)
		{
			SysEvent.logEvent(1, 954, caller.eventSource, "Unable to start application class " + entry.className + " [Target Exception: " + e2.getTargetException() + "]");
			return null;
		}
		catch (Exception e2)
		{
			SysEvent.logEvent(1, 954, caller.eventSource, "Unable to start application class " + entry.className + " [Exception: " + e2 + "]");
			return null;
		}
		
		return application;
	}
	
	private static ApplicationEntry findByName(String name)
	{
		if (name == null)
		{
			return null;
		}
		
		ensureCatalogLoaded();
		
		for (Enumeration apps = applications.elements(); apps.hasMoreElements();)
		{
			ApplicationEntry entry = (ApplicationEntry) apps.nextElement();
			
			if (name.equalsIgnoreCase(entry.name))
			{
				return entry;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the first entry whose inclusive range holds the address. With an override 48..50
	 * ahead of a base 0..255, address 49 maps to the override.
	 */
	public static ApplicationEntry findByAddress(int address)
	{
		if ((address < 0) || (address > 255))
		{
			return null;
		}
		
		ensureCatalogLoaded();

		
		if (applications == null)
		{
			return null;
		}
		
		for (Enumeration apps = applications.elements(); apps.hasMoreElements();)
		{
			ApplicationEntry entry = (ApplicationEntry) apps.nextElement();
			
			if ((address >= entry.rangeStart) && (address <= entry.rangeEnd))
			{
				return entry;
			}
		}
		
		return null;
	}
}

/*
 * Keeps a process-wide table of unit specifications and uses it to build the right CBusUnit
 * subclass for a unit's type, firmware version and catalog number. The table loads lazily on first
 * lookup: the XML unit catalog is tried first, and if that fails the bundled /cbusunit.spe
 * resource and an optional extunit.spe from the config folder are parsed instead. Lookups walk the
 * table in order and take the first entry that matches, so entry order decides precedence.
 * createUnit builds the matched handler class by reflection and falls back to an inhibited base
 * CBusUnit when nothing usable matches.
 */
package com.brinono.cgate.cbus.core;

import com.brinono.cgate.cbus.units.CBusUnits;
import com.brinono.cgate.sys.SysEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

import unnamed.CatalogEntry;
import unnamed.ComponentRegistry;
import unnamed.Network2;
import unnamed.UnitCatalog;
import unnamed.UnitSlot;

public class CBusUnitSpecification
{
	/**
	 * UnitDetails entries in lookup order; null until a load sets it, and while it is null each
	 * ensureLoaded call tries loading again.
	 */
	private static Vector units = null;
	
	/**
	 * Parsed XML catalog; set only by loadCatalogFile, after the file has been unmarshalled and
	 * indexed.
	 */
	private static UnitCatalog catalog = null;

    /**
     * Synchronized so that concurrent first lookups load only once. When loadCatalogFile succeeds
     * it sets units itself and newUnits stays empty, so the final check leaves that table in
     * place; the .spe fallback replaces units only if it produced at least one entry.
     */
    private synchronized static void ensureLoaded()
	{
		if (units == null)
		{
			Vector newUnits = new Vector();
			String specFileName = "/cbusunit.spe";
			Class me = new CBusUnitSpecification().getClass();

			String extFileName = "extunit.spe";
			
			try {
                loadCatalogFile(null);
            } catch (Exception e) {
			    SysEvent.logEvent(1, 902, null, "Can not load unit catalog file: "+e.getMessage());
                InputStream is = me.getResourceAsStream(specFileName);
                if (is == null)
                {
                    SysEvent.logEvent(1, 904, null, "Missing unit specification file "+specFileName);
                }
                else
                {
                    parseSpecFile(is,specFileName,false,newUnits);
                }

                // Look for an external specification file in the config folder
                try
                {
                    File f = new File(UnitSlot.getConfigValue("config-path","config"), extFileName);
                    InputStream is2 = new FileInputStream(f);
                    // Passing true puts the external entries ahead of the bundled ones, so they
                    // win in first-match lookups; a missing file raises FileNotFoundException, an
                    // IOException, which is ignored.
                    parseSpecFile(is2, extFileName, true, newUnits);
                }
                catch (IOException exEx)
                {
                    // nothing to do - no external file found
                }
            }
			
			if (newUnits.size() > 0)
			{
				units = newUnits;
			}
		}
	}

	/**
	 * Load the unit catalog, falling back to the internal resource and the external specification file.
	 */
	private static void loadUnitSpecs() {
		Vector newUnits = new Vector();
		String specFileName = "/cbusunit.spe";
		Class me = new CBusUnitSpecification().getClass();

		String extFileName = "extunit.spe";

		try {
			loadCatalogFile(null);
		} catch (Exception e) {
			SysEvent.logEvent(1, 902, null, "Can not load unit catalog file: " + e.getMessage());
			InputStream is = me.getResourceAsStream(specFileName);
			if (is == null) {
				SysEvent.logEvent(1, 904, null, "Missing unit specification file " + specFileName);
			}
			else {
				parseSpecFile(is, specFileName, false, newUnits);
			}

			// Look for an external specification file in the config folder
			try {
				File f = new File(UnitSlot.getConfigValue("config-path", "config"), extFileName);
				InputStream is2 = new FileInputStream(f);
				parseSpecFile(is2, extFileName, true, newUnits);
			}
			catch (IOException exEx) {
				// nothing to do - no external file found
			}
		}

		if (newUnits.size() > 0) {
			units = newUnits;
		}
	}

	/**
	 * Load the unit specification catalog from the configured catalog file.
	 * A CBusUnitSpecException is thrown if it cannot be loaded.
	 */
	private static void loadCatalogFile(String fileName)
	{
		try
		{
			// The file and directory names come from configuration and default to
			// unitspec/cbusunits.xml, relative to the working directory.
			String file = UnitSlot.getConfigValue("unitcatalog.filename","cbusunits.xml");
			String folderName = "";
			File f;
			try {
				folderName = UnitSlot.getConfigValue("unitcatalog.directory","unitspec");
				File folder = new File(folderName);
				f = new File(folder, file);
			}
			catch (Exception e)
			{
				throw new CBusUnitSpecException("bad cbusunits filename: "+e.getMessage());
			}
			
			try
			{
				InputStream is = new FileInputStream(f);
				InputStreamReader reader = new InputStreamReader(is);
							
				UnitCatalog pendingCatalog = new UnitCatalog();
				// default Unmarshaller is for CBusUnits - the root class.
			    
				try
				{
					Unmarshaller unmarshaller = new Unmarshaller(CBusUnits.class);
					unmarshaller.setWhitespacePreserve (true);
					// With validation on, a document that fails Castor's checks raises
					// ValidationException, which is reported below with its location.
					unmarshaller.setValidation(true);

					pendingCatalog.units = (CBusUnits)unmarshaller.unmarshal( reader );
				}
				catch (MarshalException e)
				{
					throw new CBusUnitSpecException(e.toString());
				}
				catch (ValidationException vex) 
				{
					throw new CBusUnitSpecException("Unit Catalog validation exception at: "+vex.getLocation());
				}
				catch (Exception e)
				{
					throw new CBusUnitSpecException(e.getMessage());
				}
				  
				// The index is built on the pending object, so a failure here leaves the
				// previously published catalog untouched.
				pendingCatalog.unitsByCatalogNumber = pendingCatalog.indexByCatalogNumber(pendingCatalog.units);

				reader.close();
				  
				// It all worked
				catalog = pendingCatalog;
				// Rebuilds the table from the catalog's flattened details, replacing any table
				// loaded from .spe files.
				units = catalog.flattenDetails();
							
			}
			catch (Exception e)
			{
				// This also catches the CBusUnitSpecException thrown just above, so every failure
				// from opening, parsing or indexing reaches the caller as one
				// CBusUnitSpecException prefixed with "Unable to read catalog file: ".
				throw new CBusUnitSpecException("Unable to read catalog file: "+e.getMessage());
			}
		}
		catch (Throwable t)
		{
			// the checked exception is passed on without a throws clause
			throw sneakyThrow(t);
		}
	}

	/**
	 * Reload the unit spec catalog
	 */
	public static void reload() {
		// Rereads only the XML catalog, without the .spe fallback; when reading or parsing fails
		// it throws, and the catalog and units loaded earlier stay in use.
		loadCatalogFile(null);
	}

	/**
	 * Reads whitespace-separated records, one per line: type, minimum version, maximum version,
	 * handler class, input count, output count, group count, and an optional tag. Because end of
	 * line is itself a token, a record cut short by a line end is a syntax error, which is logged
	 * and stops the parse while keeping the records already added.
	 */
	private static void parseSpecFile(InputStream stream, String specFileName,
		boolean rootNode, Vector newUnits)
	{
		int rootRecords = 0;
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		StreamTokenizer st = new StreamTokenizer(reader);
		// Bytes up to space are whitespace and all higher bytes are word characters, so values
		// such as 1.2 and dotted class names stay single words instead of being parsed as numbers.
		st.resetSyntax();
		st.whitespaceChars(0,32);
		st.wordChars(33,255);
		st.commentChar('#');
		st.slashSlashComments(false);
		st.eolIsSignificant(true);
		
		try {
			int typ = st.nextToken();
			while(true) {
				if (typ== StreamTokenizer.TT_EOF)
					break;
				else if (typ!=StreamTokenizer.TT_WORD)
				{
					typ = st.nextToken();
					continue;
				}
				else
				{
					String str = st.sval;
					typ = st.nextToken(); if (typ != StreamTokenizer.TT_WORD) {reportSyntaxError(specFileName,str); break;}
					String vav=st.sval;
					typ = st.nextToken(); if (typ != StreamTokenizer.TT_WORD) {reportSyntaxError(specFileName,str); break;}
					String vhv=st.sval;
					typ = st.nextToken(); if (typ != StreamTokenizer.TT_WORD) {reportSyntaxError(specFileName,str); break;}
					String cls=st.sval;
					typ = st.nextToken(); if (typ != StreamTokenizer.TT_WORD) {reportSyntaxError(specFileName,str); break;}
					String ai=st.sval;
					typ = st.nextToken(); if (typ != StreamTokenizer.TT_WORD) {reportSyntaxError(specFileName,str); break;}
					String ei=st.sval;
					typ = st.nextToken(); if (typ != StreamTokenizer.TT_WORD) {reportSyntaxError(specFileName,str); break;}
					String pw=st.sval;

					// It is now optional to have a tag
					String tag=null;
					// If no tag follows, the token just read, usually the end of line, is left in
					// typ, and the outer loop skips it.
					typ = st.nextToken();
					if (typ == StreamTokenizer.TT_WORD)
					{
						tag = st.sval;

						// Read the next token ready to loop round again
						typ = st.nextToken();
					}
					
					UnitDetails newDev = new UnitDetails();
					// Set the new unit's properties
					newDev.unitType = str;
					newDev.minVersion = vav;
					newDev.maxVersion = vhv;
					newDev.unitSpecName = tag;
					newDev.className=cls;

					// A bare class name is taken from the com.brinono.cgate.cbus.dev package, so
					// Relay becomes com.brinono.cgate.cbus.dev.Relay; a name containing a dot is
					// used as given.
					String fullClassName = cls.indexOf('.')>=0?cls:"com.brinono.cgate.cbus.dev."+cls;
					try
					{
						newDev.handlerClass = Class.forName(fullClassName);
						// The handler must declare a constructor taking (CBusNetwork, int, String,
						// String, int, int, int), matching the arguments createUnit passes.
						newDev.constructor = newDev.handlerClass.getDeclaredConstructor(
								new Class[] {
									CBusNetwork.class, 
									Integer.TYPE, 
									java.lang.String.class,
									java.lang.String.class,
									Integer.TYPE, 
									Integer.TYPE,
									Integer.TYPE});
					}
					catch (ClassNotFoundException e)
					{
						SysEvent.logEvent(1, 950, null, "Bad class in unit specification:" +
								" Type: "+str+
								" Class:"+fullClassName+" not found ("+e.getMessage()+")");
						// The entry is still stored, but with a null handler, so findUnitDetails
						// skips it while getUnitTag and getSpecDescriptions can still match it.
						newDev.handlerClass = null;
						newDev.constructor = null;
					}
					catch (Exception e)
					{
						SysEvent.logEvent(1, 951, null, "Error in constructor for" +
								" Type: "+str+
								" Class:"+fullClassName+" ("+e+")");
						newDev.handlerClass = null;
						newDev.constructor = null;
					}
					
					try
					{
						newDev.inputCount = Integer.parseInt(ai);
						newDev.outputCount = Integer.parseInt(ei);
						newDev.groupCount = Integer.parseInt(pw);
					}
					catch (NumberFormatException e)
					{
						// A non-numeric count ends the whole parse, and this record is not added.
						reportSyntaxError(specFileName,str);
						break;
					}
					
					// Root records go to the front in file order: with [A, B] already present,
					// external records X then Y give [X, Y, A, B].
					if (rootNode == true)
					{
						newUnits.insertElementAt(newDev, rootRecords);
						rootRecords++;
					}
					else
					{
						newUnits.add(newDev);
					}
					continue;
				}
			}
		}
		catch (IOException e)
		{
			SysEvent.logEvent(1, 952, null, "Error reading unit specification: "+specFileName);
		}
	}
	
	private static void reportSyntaxError(String specFileName, String context)
	{
		SysEvent.logEvent(1, 953, null,
			"Syntax error in unit specification file: "+specFileName+
			" after type: "+context);
	}

	/**
	 * Makes two passes: the first also requires the entry's catalog number pattern to match, the
	 * second ignores catalog numbers, so a specific variant wins over a generic entry but an
	 * unknown variant still finds its type. Only entries with a resolved handler class and
	 * constructor are returned. A null type or version gives null, and an empty catalog number
	 * counts as none.
	 */
	private static UnitDetails findUnitDetails(String type, String version, String catalog_number)
	{
		ensureLoaded();
		
		String cn = catalog_number;
		if (cn == null || cn.length() == 0)
			cn = null;
		
		if (type == null || version == null)
			return null;
			
		Enumeration eunits;
        if (units != null) eunits = units.elements();
        else eunits = ( new Vector() ).elements();
		UnitDetails ed = null;
		while (eunits.hasMoreElements() == true)
		{
			UnitDetails ud = (UnitDetails)eunits.nextElement();
			
			// When a catalog number was asked for, entries without one are skipped in this pass.
			if (cn != null && (ud.catalogNumber == null || !matchesType(ud.catalogNumber,cn)))
				continue;
			if (matchesType(ud.unitType,type) == false)
				continue;
			if (isVersionInRange(version, ud.minVersion, ud.maxVersion) == false)
				continue;
			if (ud.handlerClass == null || ud.constructor == null)
				continue;
			ed = ud;
			break;
		}
		
		// If not found with variant specified then look without
		if (ed == null && cn != null)
		{
            if (units != null) eunits = units.elements();
            else eunits = ( new Vector() ).elements();
			while (eunits.hasMoreElements() == true)
			{
				UnitDetails ud = (UnitDetails)eunits.nextElement();
				if (matchesType(ud.unitType,type) == false)
					continue;
				if (isVersionInRange(version, ud.minVersion, ud.maxVersion) == false)
					continue;
				if (ud.handlerClass == null || ud.constructor == null)
					continue;
				ed = ud;
				break;
			}
		}

		return ed;
	}
    
    /**
     * Calls the handler class's public getPPPageCountOverride with a null target, so that method
     * must be static; the result is -1 when no specification matches or the call fails, and a
     * failure is logged.
     */
    public static int getPageCount(
            int eName,
            String typeName,
            String version,
            String catalogNumber)
    {
    	int pages = -1;
		UnitDetails ed = findUnitDetails(typeName,version,catalogNumber);
    	if (ed!= null)
    	{
    		try
    		{
    			Method ppm = ed.handlerClass.getMethod("getPPPageCountOverride");
    			pages = (Integer)ppm.invoke(null);
    		}
    		catch (Exception e)
    		{
    			SysEvent.logEvent(1, 954, null, "Unable to get PPPageCount "+ed.className+" for "+ed.unitType
    					+" versions "+ed.minVersion+" to "+ed.maxVersion+" ["+e+"]");
    		}
    	}
    	return pages;
    }
	
	/**
	 * Passes the network, the address and the matched entry's input, output and group counts to
	 * the handler constructor, then labels the unit with the entry's catalog number. A failed
	 * match or failed construction ends in the fallback below, so the result is non-null unless
	 * the CBusUnit constructor itself throws.
	 */
	public static CBusUnit createUnit(
		Network2 n2,
		int eName,
		String typeName,
		String version,
		String catalogNumber)
	{
		CBusUnit ns = null;
		
		UnitDetails ed = findUnitDetails(typeName,version,catalogNumber);
		if (ed!= null)
		{
			try
			{
				Object []args = new Object[]{
						n2, 
						new Integer(eName),
						typeName,
						version,
						new Integer(ed.inputCount),
						new Integer(ed.outputCount),
						new Integer(ed.groupCount)};
			
				try
				{
					ns = (CBusUnit)(ed.constructor.newInstance(args));
				}
				catch (IllegalAccessException e)
				{
					ComponentRegistry src = n2!=null?n2.eventSource:null;
	    			SysEvent.logEvent(1, 954, src, "Unable to start unit class "+ed.className+" for "+ed.unitType
	    					+" versions "+ed.minVersion+" to "+ed.maxVersion+" ["+e+"]");
				}
				
				
				// Store the variant as the unit's label (if there is one)
				if (ns != null)
				{
    				ns.setLabel(ed.catalogNumber);
				}
			}
			catch (InvocationTargetException e)
			{
				// An exception thrown inside the handler's constructor arrives wrapped, so its
				// target exception is the one logged.
				ComponentRegistry src = n2!=null?n2.eventSource:null;
    			SysEvent.logEvent(1, 954, src, "Unable to start unit class "+ed.className+" for "+ed.unitType
    					+" versions "+ed.minVersion+" to "+ed.maxVersion+" [Target Exception: "+e.getTargetException()+"]");
			}
			catch (Exception e)
			{
				ComponentRegistry src = n2!=null?n2.eventSource:null;
    			SysEvent.logEvent(1, 954, src, "Unable to start unit class "+ed.className+" for "+ed.unitType
    					+" versions "+ed.minVersion+" to "+ed.maxVersion+" [Exception: "+e+"]");
			}
		}
				
		// Reached both when no entry matched and when construction failed; the base CBusUnit built
		// here has zero inputs, outputs and groups and is flagged inhibited.
		if (ns == null)
		{
			ComponentRegistry src = n2!=null?n2.eventSource:null;
			SysEvent.logEvent(1, 955, src, "No specification for unit address:"+Integer.toString(eName)+" type:"+typeName+" version:"+version+" - using base CBusUnit");
			
			// Make a CBusUnit to be on the safe side
			ns = new CBusUnit(
				CBusNetwork.cast(n2),
				eName,
				typeName,
				version,
				0,0,0);
			
			ns.inhibited = true;
		}

		return ns;
	}

	/**
	 * Both bounds are inclusive: "1.10" lies in the range "1.9" to "2.0" because it compares above
	 * 1.9 (10 > 9) and below 2.0 (1 < 2).
	 */
	private static boolean isVersionInRange(String version, String fromVersion, String toVersion)
	{
		if ((compareVersions(version,fromVersion) >= 0) 
			&& (compareVersions(version,toVersion) <= 0))
			return true;
		else
			return false;
	}
	
	/**
	 * Compare two C-Bus version strings numerically so that, for example, 
	 * version 1.10 will compare greater than version 1.9.<br>
	 * Standard Java comparisons are lexographic.<br>
	 * Input strings can be any printable combination of characters but the
	 * comparison is only carried out on the numeric digits.
	 * @param v1 - first string
	 * @param v2 - second string
	 * @return -1 if v1 lower than v2, 0 if equal, 1 if v1 greater than v2.
	 */
	public static int compareVersions(String v1 , String v2)
	{
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<v1.length(); i++)
		{
			char c1 = v1.charAt(i);
			if((c1>='0' && c1<='9') || c1=='.')
			{
				// Strip away non-numeric characters
				sb.append(c1);
			}
		}
		String s1 = sb.toString();

		sb = new StringBuilder();
		for(int i=0; i<v2.length(); i++)
		{
			char c2 = v2.charAt(i);
			if((c2>='0' && c2<='9') || c2=='.')
			{
				// Strip away non-numeric characters
				sb.append(c2);
			}
		}
		String s2 = sb.toString();
	        
		// After stripping, "V1.10b" becomes "1.10" and splits into [1, 10]; a part with no digits,
		// as from "abc" or "1..2", makes parseInt throw NumberFormatException.
		String[] parts1 = s1.split("\\.");
		String[] parts2 = s2.split("\\.");
	 
		int len = parts1.length;
		if(len > parts2.length)
		{
			len = parts2.length;
		}
		for(int i=0; i<len; i++)
		{
			int num1 = Integer.parseInt(parts1[i]);
			int num2 = Integer.parseInt(parts2[i]);
			if(num1 < num2)
				return -1;
			if(num1 > num2)
				return 1;
		}
		// Extra trailing parts decide the result only if one of them is non-zero, so "1.2.0"
		// equals "1.2" while "1.2.1" is greater.
		if(parts1.length != parts2.length)
		{
			// Break ties by length
			if(parts1.length > parts2.length)
			{
				for(int i=len; i<parts1.length; i++)
				{
					if(Integer.parseInt(parts1[i])>0)
						return 1;
				}
			}
			else
			{
				for(int i=len; i<parts2.length; i++)
				{
					if(Integer.parseInt(parts2[i])>0)
						return -1;
				}
			}
		}
		return 0;
	}

	/**
	 * Only the text before the first '*' in the spec type is compared, and anything after it is
	 * ignored, so "5*" matches both "5" and "500". A leading '*' matches any type, and a type
	 * shorter than the prefix never matches; catalog numbers use the same rule.
	 */
	private static boolean matchesType(String specType, String type)
	{
		int splat = specType.indexOf('*');
		if (splat < 0)
		{
			// No splat so match must be exact
			return specType.equals(type);
		}
		else if (splat==0)
		{
			// Match all
			return true;
		}
		else if (type.length() < splat)
		{
			// Supplied type is less than specified is so no match
			return false;
		}
		else
		{
			try
			{
				return specType.substring(0,splat).equals(type.substring(0,splat));
			}
			catch (IndexOutOfBoundsException e)
			{
				return false;
			}
		}
	}

	/**
	 * Return the unit tag for the supplied unit type and version
	 * @param typeName       unit type
	 * @param version        unit version
	 * @return               the unit tag, or null if no specification matches
	 */
	public static String getUnitTag(String typeName, String version)
	{
		ensureLoaded();
		
		if (units == null)
			return null;
		
		// Unlike findUnitDetails, this ignores catalog numbers and whether a handler class
		// resolved, and a matching entry that has no tag also gives null.
		Enumeration eunits = units.elements();
		while (eunits.hasMoreElements() == true)
		{
			UnitDetails ud = (UnitDetails)eunits.nextElement();
			if (matchesType(ud.unitType,typeName) == false)
				continue;
			if (isVersionInRange(version, ud.minVersion, ud.maxVersion) == false)
				continue;
			
			String tag = ud.unitSpecName;
			return tag;
		}
		return null;
	}

	/**
	 * Returns a CatalogEntry of catalog number and description for every entry matching the type
	 * and version, in table order. Entries without a catalog number are left out, and whether a
	 * handler class resolved is not checked.
	 */
	public static Vector getSpecDescriptions(String type, String version)
	{
		ensureLoaded();
		
		if (type == null || version == null)
			return new Vector();
		
		Vector results = new Vector();
		
		if (units == null)
			return results;
		
		Enumeration ee = units.elements();
		while (ee.hasMoreElements() == true)
		{
            UnitDetails ud = (UnitDetails)ee.nextElement();
			if (matchesType(ud.unitType,type) == false)
				continue;
			if (isVersionInRange(version, ud.minVersion, ud.maxVersion) == false)
				continue;
			String catalog_number = ud.catalogNumber;
			if (catalog_number == null || catalog_number.length() == 0)
				continue;
			
			results.add(new CatalogEntry(catalog_number, ud.description));
		}
		
		return results;
	}
	
	/**
	 * Loads the XML catalog on first call without the .spe fallback, so a missing or invalid
	 * catalog surfaces here as a CBusUnitSpecException.
	 */
	public static UnitCatalog getCatalog()
	{
		if (catalog == null)
			loadCatalogFile(null);
		return catalog;
	}
    
	private static void exportCatalog()
	{
		try {
			FileWriter fw = new FileWriter("unitspec/cbusunits.xml");
			UnitCatalog newCatalog = new UnitCatalog();
			newCatalog.generate(units);			
			newCatalog.save(fw);
			fw.close();
			System.exit(0);
		}
		catch (Exception e) {
			System.err.println("Exception generating catalog: " + e.getMessage());
			e.printStackTrace(System.err);
			System.exit(1);
		}
	}

	/**
	 * Rethrows any Throwable unchanged without a throws clause: the unchecked cast to T is erased
	 * at run time, and the RuntimeException return type only lets callers write throw
	 * sneakyThrow(t), since the method never returns.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}

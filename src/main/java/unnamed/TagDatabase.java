package unnamed;

import com.brinono.cgate.cbus.app.CBusPhantomGroup;
import com.brinono.cgate.cbus.app.lighting.CBusLightingApplication;
import com.brinono.cgate.cbus.app.measurement.CBusMeasurementApplication;
import com.brinono.cgate.cbus.app.measurement.MeasurementDevice;
import com.brinono.cgate.cbus.core.CBusNetworksCantStartException;
import com.brinono.cgate.cbus.core.CBusNetworksException;
import com.brinono.cgate.cbus.core.CBusNetworksNoClassException;
import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.cbus.dev.CBus2OutputUnit;
import com.brinono.cgate.cbus.dev.CBus2Unit;
import com.brinono.cgate.cbus.dev.CBusGeneralInputUnit;
import com.brinono.cgate.cbus.dev.CBusOutputUnit;
import com.brinono.cgate.cbus.dev.CBusTerminal;
import com.brinono.cgate.cbus.dev.GIUChannel;
import com.brinono.cgate.config.ConfigException;
import com.brinono.cgate.config.ConfigUnknownParameterException;
import com.brinono.cgate.project.ProjectException;
import com.brinono.cgate.sys.NameHashtable;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.tag.ParentChildHash;
import com.brinono.cgate.tag.TagAddressException;
import com.brinono.cgate.tag.TagException;
import com.brinono.cgate.tag.TagFilenameException;
import com.brinono.cgate.tag.TagReadException;
import com.brinono.cgate.tag.TagUpdateException;
import com.brinono.cgate.tag.TagVerifyException;
import com.brinono.cgate.tag.TagWriteException;
import com.brinono.cgate.tag.model.Application;
import com.brinono.cgate.tag.model.Channel;
import com.brinono.cgate.tag.model.Config;
import com.brinono.cgate.tag.model.Device;
import com.brinono.cgate.tag.model.Display;
import com.brinono.cgate.tag.model.Group;
import com.brinono.cgate.tag.model.Input;
import com.brinono.cgate.tag.model.Installation;
import com.brinono.cgate.tag.model.InstallationDetail;
import com.brinono.cgate.tag.model.Installer;
import com.brinono.cgate.tag.model.Interface;
import com.brinono.cgate.tag.model.Language;
import com.brinono.cgate.tag.model.Languages;
import com.brinono.cgate.tag.model.Level;
import com.brinono.cgate.tag.model.Location;
import com.brinono.cgate.tag.model.LocationReference;
import com.brinono.cgate.tag.model.LocationTree;
import com.brinono.cgate.tag.model.NetVar;
import com.brinono.cgate.tag.model.Network;
import com.brinono.cgate.tag.model.OIDType;
import com.brinono.cgate.tag.model.Output;
import com.brinono.cgate.tag.model.PlayTrigger;
import com.brinono.cgate.tag.model.ProgramBlock;
import com.brinono.cgate.tag.model.Project;
import com.brinono.cgate.tag.model.Property;
import com.brinono.cgate.tag.model.RecordTrigger;
import com.brinono.cgate.tag.model.Route;
import com.brinono.cgate.tag.model.Scene;
import com.brinono.cgate.tag.model.SceneItem;
import com.brinono.cgate.tag.model.TagDLT;
import com.brinono.cgate.tag.model.TaggedCBusEntityType;
import com.brinono.cgate.tag.model.TagsDLT;
import com.brinono.cgate.tag.model.Unit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.castor.xml.BackwardCompatibilityContext;
import org.castor.xml.InternalContext;
import org.exolab.castor.mapping.FieldHandler;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ResolverException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.XMLClassDescriptor;
import org.exolab.castor.xml.XMLClassDescriptorResolver;
import org.exolab.castor.xml.XMLFieldDescriptor;

/**
 * The TagDatabase class has the goal of handling the Installation object
 * model. The model can be loaded from XML storage or it can be built by
 * querying a live C-Gate CBus network.
 *
 */
public final class TagDatabase {

    /**
     * Version number of the database schema
     */
    private static String dbVersion = "2.3";

    /**
     * Encoding to be used when creating XML files using a Reader or a Writer,
     * for both reading and writing operations.
     */
    public static String encoding = "utf-8";

    private static String cachedName;

    /**
     * Name of the project that Tag/Config belong to
     */
    public String projectAddress = "project";

    /**
     * The source of events
     */
    public ComponentRegistry eventSource;

    /**
     * Flag indicates whether the database has been modified
     */
    private boolean modified = false;

    /**
     * The tag database object model
     */
    public Installation installation;

    /**
     * A link (a file or URL) from which the installation has been loaded or
     * saved to, or null.
     */
    private URL projectUrl = null;

    /**
     * An index of tagged objects keyed on their tag names - refreshed
     * whenever rebuildIndexes() is called
     */
    public TagNameIndex tagNameIndex = new TagNameIndex();

    /**
     * switch that controls whether tag-name prefixes are used or not - set
     * on class creation time based on the tag-name-prefix config property
     */
    private boolean tagNamePrefix = false;

    /**
     * A table of objects keyed on their tag address - refreshed whenever
     * rebuildIndexes() is called
     */
    public ParentChildHash addressIndex = new ParentChildHash();

    /**
     * A table of objects keyed on their OID field - refreshed whenever
     * rebuildIndexes() is called
     */
    public ParentChildHash oidIndex = new ParentChildHash();

    /**
     * A resolver instance that produces XMLClassDescriptors for classes
     * represented in the model
     */
    public XMLClassDescriptorResolver descriptorResolver = null;

    /* The following patterns are used to manipulate the XML output from
     * from Castor. The goal is to produce XML files that are human readable.
     */
    private Pattern oidPattern = Pattern.compile("<OID>[^>]*>");
    private Pattern projectPattern = Pattern.compile("<Project>");
    private Pattern networkPattern = Pattern.compile("<Network>");
    private Pattern applicationPattern = Pattern.compile("<Application>");
    private Pattern unitPattern = Pattern.compile("<Unit>");
    private Pattern installationDetailPattern = Pattern.compile("<InstallationDetail>");


    /**
     * Class constructor - creates an empty installation object model in its
     * default state.
     */
    public TagDatabase() {
        installation = new Installation();
        // The prefix setting is read once, at construction. Later changes to "tagname-prefix" have
        // no effect on this instance.
        tagNamePrefix = UnitSlot.getConfigValue("tagname-prefix", "yes").equalsIgnoreCase("yes");
    } /* TagDatabase() */

    /**
     * Clears the installation object model down to an empty state
     */
    public final void clear() {
        // Clearing leaves the installation null rather than empty. Methods that need a model then
        // report "no installation" until one is created or loaded.
        this.installation = null;
        if (this.addressIndex != null) this.addressIndex.clear();
        if (this.oidIndex != null) this.oidIndex.clear();
        if (this.tagNameIndex != null) this.tagNameIndex.clear();
        this.descriptorResolver = null;
    } /* clear() */

    /**
     * Creates a new installation object model based on all networks known
     * to the C-Gate project of the same name.
     *
     * @param projName name of installation project
     */
    public final void createProject(String projName) {
        // populate an Installation object
        if (projName != null) this.projectAddress = projName;
        // The newly built model is marked modified because it has never been saved.
        modified = true;
        installation = new Installation();
        installation.setDBVersion(dbVersion);
        installation.setVersion("1.0");
        installation.setModified(new Date());
        installation.setInstallationDetail(TagDatabase.createInstallationDetail());
        Project p = new Project();
        setTagNameOf(p, projectAddress);
        p.setAddress(projectAddress);
        p.setDescription(
                "C-Bus project generated from live network by C-Gate " +
                        BuildInfo.getVersionString());
        // Networks come from the C-Gate project of the same name. If that project is not loaded,
        // the new model has a project with no networks.
        loadNetworksFromCGate(projectAddress, p);
        installation.setProject(p);
        rebuildIndexes();
        logTagChanged("Installation", null, null);
    } /* createProject() */

    /**
     * Saves the installation object model to XML file.
     *
     * @param projLoc the URL string of the project file
     * @throws TagException will be thrown for any error on write operation
     */
    public final void saveToLocation(String projLoc) throws TagException {
        try {
            saveTo(new URL(projLoc));
        } catch (MalformedURLException e) {
            throw new TagException(e.getMessage());
        }
    } /* saveToLocation() */

    /**
     * Saves the installation object model to XML file.
     *
     * @param projLoc the filesystem 'location' of the project file, or <code>null</code> for
     *                the current file.
     * @throws TagException will be thrown for any error on write operation
     */
    public final void saveTo(URL projLoc) throws TagException {
        try {
            if (this.installation == null)
                throw new TagException("No instance available");
            // A null location means "save to wherever the model was last loaded from or saved to".
            // This fails with a TagException if there has been no earlier load or save.
            if (projLoc == null) projLoc = this.projectUrl;
            if (projLoc == null) throw new TagException("No project instance available");

            // Update the database version for compatibility, if necessary
            String ver = installation.getDBVersion();
            // A missing version, or one whose first character sorts below '2', is replaced with
            // the current schema version before saving. An empty version string would throw
            // StringIndexOutOfBoundsException from charAt(0); that exception is caught below and
            // reported as a write error.
            if (ver == null || ver.charAt(0) < '2') // too old??
                installation.setDBVersion(TagDatabase.dbVersion);

            try {
                Writer xml = null; // stream of XML
                // Prepare for writing, creating parent directories if necessary
                try {
                    if (projLoc.getProtocol().equals("file")) {
                        String loc = projLoc.toURI().getPath();
                        String projNew = loc + ".new"; // project filename for new version!
                        // Make sure parent directories exist
                        try {
                            File f = new File(loc).getParentFile();
                            if (f != null) f.mkdirs();
                        } catch (SecurityException e) {
                            throw new TagWriteException("Unable to prepare tag directory '" + loc + "': " + e.getMessage());
                        }

                        // The suffix test is case-insensitive, so "X.ZIP" also counts as a zip.
                        // The offset is length-4; when the name is shorter than the suffix the
                        // offset is negative, and regionMatches simply returns false.
                        if (loc.regionMatches(true, loc.length() - 4, ".zip", 0, 4)) {
                            // a zip file (ending .zip)
                            ZipOutputStream z;
                            z = new ZipOutputStream(new FileOutputStream(projNew));
                            // The archive always holds a single entry named "tagdb.xml".
                            // loadProject reads only the first entry, whatever its name, so the
                            // two stay compatible as long as the XML is the first entry.
                            ZipEntry ze = new ZipEntry("tagdb.xml");
                            z.putNextEntry(ze);
                            xml = new OutputStreamWriter(z, encoding);
                        } else if (loc.regionMatches(true, loc.length() - 3, ".gz", 0, 3)) {
                            // a gzip file (ending .gz)
                            GZIPOutputStream z;
                            z = new GZIPOutputStream(new FileOutputStream(projNew));
                            xml = new OutputStreamWriter(z, encoding);
                        } else {
                            xml = new OutputStreamWriter(new FileOutputStream(projNew), encoding);
                        }

                    } else {
                        URLConnection connection = projLoc.openConnection();
                        connection.setDoOutput(true);
                        xml = new OutputStreamWriter(connection.getOutputStream(), encoding);
                    }
                    // Write out tag database
                    Writer w = new StringWriter();
                    Marshaller m = new Marshaller(w);
                    m.setEncoding(encoding);
                    m.setSuppressNamespaces(true); // Strip namespaces
                    m.setValidation(UnitSlot.getConfigValue("tag-validate-db", "yes").equalsIgnoreCase("yes"));
                    m.marshal(installation);
                    String xmlS = w.toString();
                    // The marshalled text is rewritten before it is stored. Each match of "<OID>"
                    // up to the next '>' is deleted, and a newline is inserted before the main
                    // section tags so the file is easier to read. For example, "<Network><Unit>"
                    // becomes "\n<Network>\n<Unit>". normalizeXml applies the same steps in the
                    // same order.
                    xmlS = oidPattern.matcher(xmlS).replaceAll("");
                    xmlS = projectPattern.matcher(xmlS).replaceAll("\n<Project>");
                    xmlS = networkPattern.matcher(xmlS).replaceAll("\n<Network>");
                    xmlS = applicationPattern.matcher(xmlS).replaceAll("\n<Application>");
                    xmlS = unitPattern.matcher(xmlS).replaceAll("\n<Unit>");
                    xmlS = installationDetailPattern.matcher(xmlS).replaceAll("\n<InstallationDetail>");
                    xml.write(xmlS);
                } finally {
                    // Closing the writer also finishes the zip entry or gzip trailer and flushes
                    // the buffered text. The rename that follows must come after this close, or a
                    // truncated ".new" file would be promoted.
                    if (xml != null) xml.close();
                } /* finally */

                // If filesystem-based, rename the new (temporary) project file as the actual project file
                if (projLoc.getProtocol().equals("file")) {
                    String loc = projLoc.toURI().getPath();
                    String projNew = loc + ".new";
                    String projOld = loc + ".old";
                    File frotOld = new File(projOld); // project filename - old version
                    File froto = new File(loc); // project filename - original (current) version
                    File frotNew = new File(projNew); // project filename for new version!
                    /* Delete the current old file, */
                    if (frotOld.exists() && !frotOld.delete()) {
                        throw new TagWriteException("Unable to delete for re-writing, file '" + loc + "'.");
                    }
                    /* Rename the current in-use version to 'old' */
                    if (froto.exists() && !froto.renameTo(frotOld)) {
                        throw new TagWriteException("Unable to rename file '" + loc + "' to '" + frotOld.getAbsolutePath() + "'.");
                    }
                    /* Rename the 'new' version to the new current in-use version */
                    if (!frotNew.renameTo(froto)) {
                        throw new TagWriteException("Unable to rename file '" + projNew + "' to '" + froto.getAbsolutePath() + "'.");
                    }
                }
                // The remembered location and the clean flag are updated only after the write, and
                // any rename, have succeeded. After a failure the model still counts as modified
                // and keeps its old location.
                this.projectUrl = projLoc;
                modified = false;
            } catch (UnknownServiceException e) {
                throw new TagWriteException("Unable to write to file: " + e.getMessage());
            } catch (IOException e) {
                throw new TagWriteException("I/O error writing to file " + e.getMessage());
            } catch (MarshalException e) {
                throw new TagWriteException("Marshalling exception: " + e.getMessage());
            } catch (ValidationException e) {
                throw new TagWriteException("Validation exception at: " + e.getLocation() +
                        " (" + e.getMessage() + ")");
            } catch (Exception e) {
                throw new TagWriteException("Error writing project file: " + e.getMessage());
            }
        } catch (Throwable t) {
            // Every checked TagException raised above is rethrown unchanged; saveTo declares
            // TagException so that callers can catch a TagWriteException by that type.
            throw sneakyThrow(t);
        }
    } /* saveTo() */

    /**
     * Loads the installation object model from XML file.
     *
     * @param projAddr - the tag address to give the project's root object
     * @param projLoc  - URL of the project file (an http: or a file: url)
     * @throws TagException will be thrown for any error on read operation
     */
    public final void loadProject(String projAddr, URL projLoc) {
        try {
            if (projAddr == null)
                throw new TagFilenameException("No project name given");
            if (projLoc == null)
                throw new TagFilenameException("No project file given");
            try {
                InputStreamReader xml = null; // stream of XML
                InputStream is = null;
                // The compression suffix is taken from the URL path, which is not decoded. Escapes
                // in the name do not change the ".zip" or ".gz" test.
                String loc = projLoc.getPath();
                try {
                    if (projLoc.getProtocol().equals("file")) {
                        File fl;
                        // File URLs are decoded through toURI first, so escapes such as "%20"
                        // become real characters. URLs that are not valid URIs, or that File(URI)
                        // refuses, fall back to the raw, undecoded path.
                        try { // First try URL decoding
                            fl = new File(projLoc.toURI());
                        } catch (URISyntaxException e) { // on failure, use the raw path
                            fl = new File(projLoc.getPath());
                        } catch (IllegalArgumentException e) {
                            fl = new File(projLoc.getPath());
                        }
                        is = new FileInputStream(fl);
                    } else {
                        URLConnection connection = projLoc.openConnection();
                        is = connection.getInputStream();
                    }
                    if (loc.regionMatches(true, loc.length() - 4, ".zip", 0, 4)) {
                        // a zip file - assume only one entry in it
                        ZipInputStream z = new ZipInputStream(is);
                        // Only the first entry of a zip is read; any further entries are ignored.
                        // If the archive is empty, getNextEntry returns null and the reader will
                        // see no data, so the unmarshal fails.
                        z.getNextEntry(); // read the first entry
                        xml = new InputStreamReader(z, encoding);
                    } else if (loc.regionMatches(true, loc.length() - 3, ".gz", 0, 3)) {
                        // a gz file
                        GZIPInputStream z;
                        z = new GZIPInputStream(is);
                        xml = new InputStreamReader(z, encoding);
                    } else {
                        xml = new InputStreamReader(is, encoding);
                    }
                    // Now read in the tag database
                    Unmarshaller u = new Unmarshaller(Installation.class);
                    // Lenient sequence order lets element order in the file differ from the schema
                    // sequence without a failed unmarshal. Whitespace is preserved so that text
                    // values come back exactly as they were stored.
                    u.setProperty("org.exolab.castor.xml.lenient.sequence.order", "true");
                    u.setWhitespacePreserve(true);
                    u.setValidation(UnitSlot.getConfigValue("tag-validate-db", "yes").equalsIgnoreCase("yes"));
                    Installation i = (Installation) u.unmarshal(xml);
                    // This flag is reset before the version check. A file rejected on version
                    // therefore clears "modified" on the model that is still current, even though
                    // that model is not replaced.
                    modified = false;
                    // Check whether the Database Version number matches, if not
                    // then exit with read error
                    String tagVersion = i.getDBVersion();
                    if (tagVersion != null) tagVersion = tagVersion.trim();
                    // Only an exact match with dbVersion is accepted, after trimming. Files with
                    // any other version, or none, are refused, and the message tells the user to
                    // transform the project. The installation in memory stays unchanged.
                    if (tagVersion == null || !tagVersion.equals(dbVersion)) {
                        // The reader and the stream are closed here because the exception is
                        // thrown before the finally block. They are closed again in the finally
                        // block, so close must tolerate being called twice.
                        xml.close();
                        is.close();
                        System.gc();
                        throw new TagReadException("Incompatible project: DBVersion is " + tagVersion + " and must be " + dbVersion + " - perform a TRANSFORM PROJECT command to fix this");
                    } /* if */
                    // The new model replaces the old one only after it has passed the version
                    // check. From this point the project root is renamed to projAddr and the
                    // indexes are rebuilt against the new model.
                    this.installation = i; // swap to new project.
                    Project p = installation.getProject();
                    if (p != null) {
                        setTagNameOf(p, projAddr);
                        p.setAddress(projAddr);
                    } /* if */
                    // Observe project changes
                    logTagChanged("Installation", null, null);
                    // On new model, re-index
                    rebuildIndexes();
                    // If loaded successfully, update the current project file name
                    this.projectUrl = projLoc;
                } finally {
                    if (xml != null) xml.close();
                    if (is != null) is.close();
                } /* finally */
            } catch (UnknownServiceException e) {
                throw new TagReadException("Unable to read file: " + e.getMessage());
            } catch (IOException e) {
                throw new TagReadException("I/O error reading file " + e.getMessage());
            } catch (MarshalException e) {
                throw new TagReadException("Unmarshaling exception: " + e.getMessage());
            } catch (ValidationException e) {
                throw new TagReadException("Validation exception at: " + e.getLocation());
            }
        } catch (Throwable t) {
            // As in saveTo, the checked TagReadException and TagFilenameException thrown above
            // reach the caller undeclared through sneakyThrow.
            throw sneakyThrow(t);
        }
    } /* loadProject() */

    /**
     * Returns the tag address of the current project.
     *
     * @return project tag address string
     */
    private String getProjectAddress() {
        return projectAddress;
    } /* getProjectAddress() */

    /**
     * Sets the tag address of the current project.
     *
     * @param s new project tag address string
     */
    public final void setProjectAddress(String s) {
        projectAddress = s;
    } /* setProjectAddress() */

    /**
     * Sets the component used as the source of messages
     *
     * @param reg the registered component from which to generate event messages
     */
    public final void setEventSource(ComponentRegistry reg) {
        eventSource = reg;
    } /* setEventSource() */

    /**
     * Returns the modified flag
     *
     * @return true if the database has been modified
     */
    private boolean isModified() {
        return modified;
    } /* isModified() */

    /**
     * Creates and returns the (singleton) descriptor resolver for the tag
     * object model.
     *
     * @return an XML class descriptor resolver instance
     */
    public final XMLClassDescriptorResolver getDescriptorResolver() {
        // The resolver is created once per instance and reused. clear() drops it, so the next call
        // creates a new one. After clear(), installation is null, and this line throws
        // NullPointerException.
        if (this.descriptorResolver == null) {
            InternalContext ctx = new BackwardCompatibilityContext();
            descriptorResolver = ctx.getXMLClassDescriptorResolver();
            descriptorResolver.setClassLoader(installation.getClass().getClassLoader());
        } /* if */
        return this.descriptorResolver;
    } /* getDescriptorResolver() */

    /**
     * Updates or creates (if missing) a C-Bus network in the tag database
     * Project section -- the entry is synchronised with the state of "net",
     * the live C-Gate network instance. Units may optionally be removed
     * if they are no longer present according to the live (Network2)
     * instance.
     *
     * @param net           C-Gate network instance from which to update
     * @param diff          callback instance to receive any differences found
     * @param deleteMissing if true, removes units from the tag DB that are missing in C-Gate
     * @throws TagUpdateException if there is no tag database or project to update
     */
    public final void updateNetwork(Network2 net, DifferenceListener diff, boolean deleteMissing) throws TagUpdateException {
        // Bridge networks are never stored in the tag database, so updating one is a no-op.
        if (net instanceof BridgeNetwork) return; // Don't update a bridge network
        String netAddr = net.name; // get network number
        String oldVerTagName = null;
        if (this.installation == null) {
            throw new TagUpdateException("No tag database to update.");
        }
        Project p = installation.getProject();
        if (p == null) {
            throw new TagUpdateException("No project defined for Installation.");
        }
        Network n = null;
        Enumeration enNet = p.enumerateNetwork();
        while (enNet.hasMoreElements()) {
            Network nCur = (Network) enNet.nextElement();
            String pAddr = nCur.getAddress();
            if (pAddr != null && pAddr.equals(netAddr)) {
                n = nCur;
                break;
            }
        }
        String newVerTagName;
        if (n == null) {
            // Missing from tag database - add it!
            n = new Network();
            n.setAddress(netAddr);
            setTagNameOf(n, "n" + netAddr);
            newVerTagName = n.getTagName();
            p.addNetwork(n);
        } else {
            newVerTagName = oldVerTagName = n.getTagName();
        } /* else */
        // The network number is always overwritten with "0xff", the in-use marker, even for
        // existing networks.
        n.setNetworkNumber("0xff"); // Set in-use network number
        Interface i = n.getInterface();
        if (i == null) {
            i = new Interface();
            n.setInterface(i);
        }
        i.setInterfaceType(net.getInterfaceType());
        i.setInterfaceAddress(net.getInterfaceAddress());
        // update the list of 255 applications in the network
        mergeApplications(n, net);
        // update the units on the bus
        syncUnits(n, net, diff, deleteMissing);
        // The indexes are rebuilt only after the applications and units have been merged, so
        // lookups during the merge still use the old indexes.
        rebuildIndexes();
        logTagChanged(netAddr, oldVerTagName, newVerTagName);
    } /* updateNetwork() */

    /**
     * Updates or creates a C-Bus unit in the tag database Project section
     * the entry is synchronised with the state of "unit", the live network
     * controller instance belonging to the network "net".
     *
     * @param net  the parent CBus network of which 'unit' is a member
     * @param unit an instance of the controller class to be synchronized
     * @param diff a callback instance to receive any differences found
     * @throws TagUpdateException throws a tag update exception if the project file does not
     *                            contain the network of the unit to be updated
     */
    public final void updateUnit(Network2 net, CBusUnit unit, DifferenceListener diff)
            throws TagUpdateException {
        String netAddr = net.name; // get network number
        Vector<Object> objs = new Vector<Object>();
        addTagObject(netAddr, objs);
        // The network is found through the address index. A stale index, for instance before a
        // rebuild, can make a present network look missing.
        if (objs.size() != 1) {
            throw new TagUpdateException("Missing or duplicate network");
        }
        Object obj = objs.firstElement();
        Network n = null;

        if (obj != null && obj instanceof Network) {
            n = (Network) obj;
        } else {
            throw new TagUpdateException("No network found");
        } /* else */
        syncUnit(n, net, unit);
        rebuildIndexes();
    } /* updateUnit() */

    /**
     * Compares the currently defined C-Bus/C-Gate networks of the given
     * project with the entries held in the tag database.
     *
     * @param projAddr  the C-Gate project address
     * @param diff      the callback instance to receive any differences found
     * @return an int indicating the number of differences found
     * @throws TagVerifyException if the project or the tag database is missing
     */
    final int verifyProject(final String projAddr, final DifferenceListener diff)
            throws TagVerifyException {
        com.brinono.cgate.project.Project p = null;
        // Try to find loaded project
        try {
            p = ProjectManager.getProject(projAddr);
        } catch (ProjectException e) {
            // Project doesn't seem to be loaded
        }
        if (p == null) {
            throw new TagVerifyException("No project found");
        }
        if (this.installation == null) {
            throw new TagVerifyException("No tag database to update.");
        }
        Project p2 = installation.getProject();
        if (p2 == null) {
            throw new TagVerifyException("No project defined for Installation.");
        }
        int result = 0;
        // Scan through all tag Networks
        Network[] nets = p2.getNetwork();
        // Get array of actual networks
        Network2[] debugDummy = new Network2[0];
        Vector netsVector = p.getNetworks();
        Network2 nets2[] = (Network2[]) netsVector.toArray(debugDummy);
        // Build a searchable array to store network status
        boolean nets2Used[] = new boolean[nets2.length];
        // Each flag marks a live network matched by a tag network. Any still false after the scan
        // counts as a network with no tag entry.
        Arrays.fill(nets2Used, false);
        // Now scan through the tag networks and network entries at the same time
        for (int i = 0; i < nets.length; i++) {
            if (nets[i] != null) {
                String nTag = nets[i].getAddress();
                if (nTag != null) {
                    boolean foundNet = false;
                    for (int j = 0; j < nets2.length; j++) {
                        String nAddr = nets2[j].name;
                        if (nTag.equals(nAddr)) {
                            foundNet = true;
                            nets2Used[j] = true;
                            result += verifyNetwork(nets[i], nets2[j], diff);
                            break;
                        } /* if */
                    } /* for */
                    if (!foundNet) {
                        // Kind 2 marks an entry that is only in the tag database, kind 1 one that
                        // is only in C-Gate, and kind 3 a field mismatch, as used throughout the
                        // verify methods.
                        diff.onDifference(new TagDifference(2, nTag, null, "C-Gate network not found"));
                        result++;
                    } /* if */
                } /* if */
            } /* if */
        } /* for */
        // Check for unused networks
        for (int j = 0; j < nets2Used.length; j++) {
            if (!nets2Used[j]) {
                diff.onDifference(new TagDifference(1, null, nets2[j].name, "No tag database entry for network."));
                result++;
            } /* if */
        } /* for */
        // return number of differences found
        return result;
    } /* verifyProject() */

    /**
     * Verify data stored on a network against the contents of the tag
     * database and return a count of any conflicts.
     *
     * @param n    the tag database network
     * @param net  the live C-Gate network
     * @param diff the callback instance to receive any differences found
     * @return an int indicating the number of differences found
     */
    private int verifyNetwork(Network n, Network2 net, DifferenceListener diff) {
        int result = 0;
        Interface i = n.getInterface();
        if (i == null) {
            diff.onDifference(new TagDifference(1, null, net.name, "Missing Interface entry in tag database"));
            result++;
        } else {
            result += verifyField("InterfaceAddress",
                    diff,
                    n.getAddress(),
                    net.name,
                    i.getInterfaceAddress(),
                    net.getInterfaceAddress());
            result += verifyField("InterfaceType",
                    diff,
                    n.getAddress(),
                    net.name,
                    i.getInterfaceType(),
                    net.getInterfaceType());
        } /* else */
        // Scan 0-254 the applications that a C-Bus network could have
        Application[] apps = n.getApplication();
        // Applications 0-254 are scanned. Application 255 is never compared. The same limit
        // applies to groups and to the add and merge paths.
        for (int appAddr = 0; appAddr < 255; appAddr++) {
            Application app = null;
            for (int j = 0; j < apps.length; j++) {
                if (Integer.toString(appAddr).equals(getLastAddressPart(apps[j].getAddress()))) {
                    app = apps[j];
                    break;
                }
            }
            NetworkApplication a = net.getApplication(appAddr, false);
            if (a != null || app != null) {
                if (a == null) {
                    diff.onDifference(new TagDifference(2, app.getAddress(), null, "Application not defined in C-Gate"));
                    result++;
                } else if (app == null) {
                    diff.onDifference(new TagDifference(1, null, a.eventSource.getAddress(), "Application not defined in tag database"));
                    result++;
                } else {
                    result += verifyApplication(app, a, diff);
                } /* else if */
            } /* if */
        } /* for */
        NameHashtable tagUnits = new NameHashtable();
        Unit[] units = n.getUnit();
        for (int i2 = 0; i2 < units.length; i2++) {
            tagUnits.put(getLastAddressPart(units[i2].getAddress()), units[i2]);
        } /* for */
        // Units 0-255 are scanned inclusive, unlike applications and groups.
        for (int unitAddr = 0; unitAddr <= 255; unitAddr++) {
            Unit un = (Unit) tagUnits.get(Integer.toString(unitAddr));
            CBusUnit ctl = net.getUnit(unitAddr);
            if (un != null || ctl != null) {
                if (un == null) {
                    diff.onDifference(new TagDifference(1, null, ctl.eventSource.getAddress(), "Unit not defined in tag database"));
                    result++;
                } else if (ctl == null) {
                    diff.onDifference(new TagDifference(2, un.getAddress(), null, "Unit not defined in C-Gate"));
                    result++;
                } else {
                    result += verifyUnit(un, ctl, diff);
                } /* else if */
            } /* if */
        } /* for */
        return result;
    } /* verifyNetwork() */

    /**
     * Verifies the data stored about an application
     *
     * @param tag   the tag database instance of the application
     * @param a     the configuration instance of the application
     * @param diff  the callback instance to receive any differences found
     * @return an int indicating the number of differences found
     */
    private int verifyApplication(Application tag, NetworkApplication a, DifferenceListener diff) {
        int result = 0;
        // Scan through the group addresses for the application
        NameHashtable tagGroups = new NameHashtable();
        Group[] groups = tag.getGroup();
        for (int i = 0; i < groups.length; i++) {
            tagGroups.put(getLastAddressPart(groups[i].getAddress()), groups[i]);
        } /* for */
        for (int groupAddr = 0; groupAddr < 255; groupAddr++) {
            Group tgrp = (Group) tagGroups.get(Integer.toString(groupAddr));
            Group2 cgrp = a.findUnit(groupAddr);
            if (tgrp != null || cgrp != null) {
                if (tgrp == null) {
                    diff.onDifference(new TagDifference(1, null, cgrp.eventSource.getAddress(), "Group not defined in tag database"));
                    result++;
                } else if (cgrp == null) {
                    diff.onDifference(new TagDifference(2, tgrp.getAddress(), null, "Group not defined in C-Gate"));
                    result++;
                } else {
                    result += verifyGroup(tgrp, cgrp, diff);
                } /* else if */
            } /* if */
        } /* for */
        return result;
    } /* verifyApplication() */

    /**
     * Verifies the data stored about a single group address of an application
     *
     * @param tgrp the tag database instance of the group
     * @param cgrp instance of the C-gate configuration of the group
     * @param diff the callback instance to receive any differences found
     * @return an int indicating the number of differences found
     */
    private int verifyGroup(Group tgrp,
                            Group2 cgrp,
                            DifferenceListener diff) {
        int result = 0;
        result += verifyField("Area",
                diff,
                tgrp.getAddress(),
                cgrp.eventSource.getAddress(),
                new Boolean(tgrp.getArea()).toString(),
                new Boolean(cgrp.areaFlag).toString());
        result += verifyField("Phantom",
                diff,
                tgrp.getAddress(),
                cgrp.eventSource.getAddress(),
                new Boolean(tgrp.getPhantom()).toString(),
                new Boolean(cgrp instanceof CBusPhantomGroup).toString());
        return result;
    } /* verifyGroup() */

    /**
     * Verify data stored on a unit against the contents of the tag
     * database and return a count of any conflicts.
     *
     * @param tag  the tag database instance of the unit
     * @param unit the actual controller stored in the live network
     * @param diff the callback instance to receive any differences found
     * @return an int indicating the number of differences found
     */
    private int verifyUnit(Unit tag,
                           CBusUnit unit,
                           DifferenceListener diff) {
        int result = 0;
        result += verifyField("FirmwareVersion", diff, tag.getAddress(), unit.eventSource.getAddress(), tag.getFirmwareVersion(), unit.getName3());
        result += verifyField("FirmwareVersion2", diff, tag.getAddress(), unit.eventSource.getAddress(), tag.getFirmwareVersion2(), unit.getNameOverride());
        result += verifyField("UnitType", diff, tag.getAddress(), unit.eventSource.getAddress(), tag.getUnitType(), unit.getUnitType());
        result += verifyField("UnitName", diff, tag.getAddress(), unit.eventSource.getAddress(), tag.getUnitName(), unit.getPartName());
        result += verifyField("CatalogNumber", diff, tag.getAddress(), unit.eventSource.getAddress(), tag.getCatalogNumber(), unit.getLabel());
        result += verifyField("PatchVersion", diff, tag.getAddress(), unit.eventSource.getAddress(), tag.getPatchVersion(), unit.getHexStatus());
        if (unit instanceof CBus2Unit)
            result += verifyField("SerialNumber", diff, tag.getAddress(), unit.eventSource.getAddress(), tag.getSerialNumber(), ((CBus2Unit) unit).getSerialNumber());
        return result;
    } /* verifyUnit() */

    /**
     * Helper function to compare values stored in the tag database with
     * those held for the actual controller/device or interface object.
     * Called by object-specific verification functions: {@code verifyUnit()}
     * etc.
     *
     * @param fieldName     the name of the data field
     * @param diff          the callback instance to receive any differences found
     * @param tagAddr       address of the tag database object
     * @param netAddr       C-Bus address of the object in question
     * @param dbObjValue    data field value held in the tag database
     * @param netObjValueId data field value held in the live configuration
     *                      stored on the actual controller/device being checked.
     * @return 1 if there were significant differences, or zero otherwise.
     */
    private static int verifyField(String fieldName,
                                   DifferenceListener diff,
                                   String tagAddr,
                                   String netAddr,
                                   String dbObjValue, String netObjValueId) {
        // A null on either side counts as "no difference". Fields that are unknown in the database
        // or the live unit never raise a conflict.
        if (dbObjValue == null || netObjValueId == null) {
            // Missing value not handled at this time
        } else if (!dbObjValue.equals(netObjValueId)) {
            diff.onDifference(new TagDifference(3, tagAddr, netAddr, "Field: " + fieldName + " does not match"));
            return 1; // one difference found
        } /* if */
        return 0;
    } /* verifyField() */

    /**
     * Finds an object in the model based on a hierarchical address. If
     * the address includes a tag-address prefix then it is stripped.
     *
     * @param addr the string address of the object
     * @return a vector containing all matching objects
     * @throws TagAddressException if no object is found or for any error
     */
    public final Vector findObjects(String addr) throws TagAddressException {
        Vector<Object> objs = new Vector<Object>();
        Vector<Object> parents = new Vector<Object>();
        Vector<Object> desc = new Vector<Object>();
        Vector<Object> parentDesc = new Vector<Object>();
        walkAddress(addr, objs, parents, desc, parentDesc);
        if (objs.isEmpty()) throw new TagAddressException("object not found for address");
        return objs;
    } /* findObjects() */

    /**
     * Finds an object in the model based on a tag address. If
     * the address includes a tag-address prefix then it is stripped. This
     * version returns the Vector of ObjectAndPath entries of the found objects.
     *
     * @param addr the string address of the object
     * @return a vector containing the object/path entries of all discovered objects
     * @throws TagAddressException if no object is found or for any error
     */
    public final Vector findPaths(String addr) throws TagAddressException {
        Vector<Object> results = new Vector<Object>();
        Vector<Object> objs = new Vector<Object>();
        Vector<Object> parents = new Vector<Object>();
        Vector<Object> desc = new Vector<Object>();
        Vector<Object> parentDesc = new Vector<Object>();
        collectAddress(addr, objs, parents, desc, parentDesc, results);
        if (objs.isEmpty()) throw new TagAddressException("object not found for address");
        return results;
    } /* findPaths() */

    /**
     * Finds an object in the model based on an address
     *
     * @param addr the string address of the object
     * @return a vector containing all discovered objects or null on an addressing error
     */
    public final Vector tryFindObjects(String addr) {
        try {
            Vector<Object> objs = new Vector<Object>();
            Vector<Object> parents = new Vector<Object>();
            Vector<Object> desc = new Vector<Object>();
            Vector<Object> parentDesc = new Vector<Object>();
            walkAddress(addr, objs, parents, desc, parentDesc);
            return objs;
        } catch (TagAddressException e) {
            // Ignore the error.
            return null;
        }
    } /* tryFindObjects() */

    /**
     * Finds an object in the model based on an address
     *
     * @param addr the string address of the object
     * @param objs a vector to contain all matching objects
     * @param desc a vector to contain all object XML descriptors
     * @throws TagAddressException if no object is found or for any error
     */
    public final void findObjectsInto(String addr, Vector objs, Vector desc) throws TagAddressException {
        Vector<Object> parents = new Vector<Object>();
        Vector<Object> parentDesc = new Vector<Object>();
        walkAddress(addr, objs, parents, desc, parentDesc);
        if (objs.isEmpty()) throw new TagAddressException("object not found for address");
    } /* findObjectsInto() */

    /**
     * Collects one or more objects in the model based on a hierarchical address. If
     * the address string starts with a tag-address prefix then it is stripped.
     *
     * @param addr       the string address of the object
     * @param objs       a vector to contain all matching objects
     * @param parents    a vector to contain all parent objects
     * @param desc       a vector to contain all object XML descriptors
     * @param parentDesc a vector to contain all parent object XML descriptors
     * @throws TagAddressException if no object is found or for any error
     */
    public final void collectObjects(String addr, Vector objs, Vector parents, Vector desc, Vector parentDesc) throws TagAddressException {
        walkAddress(addr, objs, parents, desc, parentDesc);
        if (objs.isEmpty()) throw new TagAddressException("object not found for address");
    } /* collectObjects() */

    /**
     * Finds an object in the model based on an address
     *
     * @param addr       the string address of the object
     * @param objs       a vector to contain all matching objects
     * @param parents    a vector to contain all containing objects
     * @param desc       a vector to contain all the descriptors for each object
     * @param parentDesc a vector to contain all the parent descriptors
     * @return the number of objects found for the given address
     */
    private int walkAddress(String addr,
                            Vector objs,
                            Vector parents,
                            Vector desc,
                            Vector parentDesc) throws TagAddressException {
        Vector<ObjectAndPath> paths = new Vector<ObjectAndPath>();
        return collectAddress(addr, objs, parents, desc, parentDesc, paths);
    } /* walkAddress() */

    /**
     * Collects a list of objects based on an address
     *
     * @param addr       the string address of the object
     * @param objs       a vector to contain all matching objects
     * @param parents    a vector to contain all containing objects
     * @param desc       a vector to contain all the descriptors for each object
     * @param parentDesc a vector to contain all the parent descriptors
     * @param paths      the vector of ObjectAndPath instances found - up to caller
     *                   to empty this before calling this function
     * @return the number of object/path instances found for the given address
     */
    public final int collectAddress(String addr,
                                    Vector objs,
                                    Vector parents,
                                    Vector desc,
                                    Vector parentDesc,
                                    Vector paths) {
        int retVal = 0;
        retVal = resolveTagPath(addr, objs, parents, desc, parentDesc, paths);
        return retVal;
    } /* collectAddress() */

    /**
     * Single-path address resolver. Not used; superseded by resolveTagPath().
     *
     * @param addr       the string address of the object
     * @param objs       a vector to contain all matching objects
     * @param parents    a vector to contain all containing objects
     * @param desc       a vector to contain all the descriptors for each object
     * @param parentDesc a vector to contain all the parent descriptors
     * @param paths      a vector to contain the ObjectAndPath entries found
     * @return the number of objects found
     */
    private int resolveAddress(String addr,
                               Vector objs,
                               Vector parents,
                               Vector desc,
                               Vector parentDesc,
                               Vector paths) {
        try {
            int objectsFound = 0;
            Installation start = this.installation;
            // Work out whether address starts with tag prefix
            String address = TagDatabase.normalizeAddress(addr);
            XMLClassDescriptor fd = null;
            Object parent = null;
            // If last char is a '/' delete it
            while (address.endsWith("/")) address = address.substring(0, address.length() - 1);
            // tag name resolution works on tag database instance
            if (this.installation == null) return 0;
            try {
                // The result of this resolve is ignored. The call only makes sure a descriptor
                // exists for the Installation class before the walk starts.
                getDescriptorResolver().resolve(start.getClass().getName());
            } catch (ResolverException e) {
            }
            StringTokenizer st = new StringTokenizer(address, "/", false);
            Vector<Object> parentList = new Vector<Object>();
            Object[] tags;
            Object test;
            // If no shortcut matches, the tokenizer is recreated so the whole address is walked
            // from the Installation root.
            if ((tags = splitAddress(st, address, parentList)) != null && tags.length > 0) {
                // A tag name shared by several objects cannot start a single-path lookup, so the
                // lookup is refused. resolveTagPath applies the same rule.
                if (tags.length > 1) throw new TagAddressException("Address is not unique");
                test = tags[0];
                parent = parentList.get(0);
            } else {
                test = start;
                st = new StringTokenizer(address, "/", false);
            }
            do {
                int index = -1;
                if (parent != null) {
                    try {
                        fd = getDescriptorResolver().resolve(parent.getClass().getName());
                    } catch (ResolverException e) {
                    }
                } /* if */
                XMLClassDescriptor cd;
                try {
                    cd = getDescriptorResolver().resolve(test.getClass().getName());
                } catch (ResolverException e) {
                    cd = null;
                }
                if (cd == null) throw new TagAddressException("Path can not be scanned (descriptor error)");
                String elementName;
                try {
                    // The first token is taken inside the loop. When no tokens are left, the
                    // current object is the result, and descriptors are recorded for it.
                    elementName = st.nextToken();
                    if (elementName.equals("Installation")) elementName = st.nextToken();
                } catch (NoSuchElementException e) {
                    // addressing an object, return it
                    objs.add(test);
                    parents.add(parent);
                    desc.add(cd);
                    parentDesc.add(fd);
                    paths.add(new ObjectAndPath(this, test, addr));
                    return 1;
                } /* catch */
                // possible index at end
                int offSet;
                int rightOffset;
                // An index must close with "]" as the last character. "Unit[2]x" and "Unit[2" are
                // both refused.
                if ((offSet = elementName.indexOf('[')) >= 0) {
                    // attempt to find matching bracket
                    if ((rightOffset = elementName.indexOf(']')) < 0 || rightOffset != (elementName.length() - 1))
                        throw new TagAddressException("Bad index in address part " + elementName);
                    try {
                        String indexS = elementName.substring(offSet + 1, rightOffset);
                        index = Integer.parseInt(indexS);
                        elementName = elementName.substring(0, offSet);
                    } catch (Exception e) {
                        throw new TagAddressException("Bad index in address part " + elementName);
                    }
                } /* if */
                // now get matching field descriptor
                XMLFieldDescriptor cfD = cd.getFieldDescriptor(elementName, null, null);
                if (cfD == null) {
                    throw new TagAddressException("Element " + elementName + " not found.");
                }
                // get the real field
                parent = test;
                test = cfD.getHandler().getValue(test);
                // Path indexes are one-based: "Unit[1]" selects element 0. An index of 0, or a
                // negative one, is not applied, and the whole array is kept.
                if (index > 0 && test.getClass().isArray()) {
                    try {
                        test = Array.get(test, index - 1);
                    } catch (Exception e) {
                        throw new TagAddressException("Index out of range in address part " + elementName);
                    }
                }
            }
            while (st.hasMoreTokens());
            // remaining object is result, only needed if path was scanned all the way
            if (test == null) {
                throw new TagAddressException("Object is null");
            }
            // Result is an array?
            Class testClass = test.getClass();
            if (testClass.isArray()) {
                // An array result is expanded into one entry per element. The paths built here use
                // zero-based indexes, e.g. "addr[0]", while the index parsing above treats indexes
                // as one-based.
                for (int i = 0; i < Array.getLength(test); i++) {
                    objs.add(Array.get(test, i));
                    parents.add(parent);
                    XMLClassDescriptor currentTestClassDescriptor = descriptorFor(test.getClass());
                    XMLClassDescriptor parentTestClassDescriptor = descriptorFor(parent.getClass());
                    desc.add(currentTestClassDescriptor);
                    parentDesc.add(parentTestClassDescriptor);
                    paths.add(new ObjectAndPath(this, Array.get(test, i), addr + "[" + i + "]"));
                    objectsFound++;
                }
            } else {
                objs.add(test);
                parents.add(parent);
                XMLClassDescriptor currentTestClassDescriptor = descriptorFor(test.getClass());
                XMLClassDescriptor parentTestClassDescriptor = descriptorFor(parent.getClass());
                // The descriptor stored for an array result is the descriptor of the array class,
                // not of its element type. The resolver may return null for it, so entries in desc
                // can be null here.
                desc.add(currentTestClassDescriptor);
                parentDesc.add(parentTestClassDescriptor);
                paths.add(new ObjectAndPath(this, test, addr));
                objectsFound = 1;
            } /* else */
            return objectsFound;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    } /* resolveAddress() */

    /**
     * A multi-word capable object model resolver function
     *
     * @param addr       the string address of the object
     * @param objs       a vector to contain all matching objects
     * @param parents    a vector to contain all containing objects
     * @param desc       a vector to contain all the descriptors for each object
     * @param parentDesc a vector to contain all the parent descriptors
     * @param paths      a vector to contain the ObjectAndPath entries found
     * @return the number of objects found
     */
    private int resolveTagPath(String addr,
                               Vector objs,
                               Vector parents,
                               Vector desc,
                               Vector parentDesc,
                               Vector paths) {
        try {
            // Work out whether address starts with tag prefix
            Installation start = this.installation;
            String address;
            // if last char is a '/' delete it
            for (address = TagDatabase.normalizeAddress(addr); address.endsWith("/"); address = address.substring(0, address.length() - 1)) {
            }
            try {
                getDescriptorResolver().resolve(start.getClass().getName());
            } catch (ResolverException e) {
            }
            Object parent = null;
            StringTokenizer st0 = new StringTokenizer(address, "/", false);
            Vector<Object> parentList = new Vector<Object>();
            Object[] tags;
            Object test;
            if ((tags = splitAddress(st0, address, parentList)) != null && tags.length > 0) {
                // A shortcut first node, such as an OID, a tag name or a network address, must
                // resolve to exactly one object. More than one match is refused rather than
                // expanded.
                if (tags.length > 1) throw new TagAddressException("Address is not unique");
                test = tags[0];
                parent = parentList.get(0);
            } else {
                // The tokenizer is recreated here for the same reason: with no shortcut match, the
                // full address is resolved from the root.
                test = start;
                st0 = new StringTokenizer(address, "/", false);
            }
            // Remaining part of address to process after the start has been matched
            String childAddress = StringUtil.joinTokens(st0, "/");
            String parentAddress = address;
            if (!childAddress.isEmpty()) {
                // The parent part is the text before the first occurrence of the remaining child
                // path. If the same text also appears earlier in the address, the split happens at
                // that earlier occurrence.
                parentAddress = address.substring(0, parentAddress.indexOf(childAddress));
            }
            ObjectPathInfo pathInfo = new ObjectPathInfo(this);
            pathInfo.path = parentAddress;
            pathInfo.remainder = childAddress;
            pathInfo.object = test;
            pathInfo.parent = parent;
            Vector<ObjectDescriptorInfo> results = new Vector<ObjectDescriptorInfo>();
            int matches = resolvePath(pathInfo, results);
            for (ObjectDescriptorInfo result : results) {
                objs.add(result.object);
                parents.add(result.parent);
                desc.add(result.descriptor);
                parentDesc.add(result.parentDescriptor);
                paths.add(new ObjectAndPath(this, result.object, result.path));
            }
            return matches;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    } /* resolveTagPath() */

    /**
     * Scanner to resolve an hierarchical address to one or more
     * objects in the object model. Arrays without an index, or with the
     * '*' index, are resolved recursively for each element.
     *
     * @param pathInfo the object and the remaining path to be resolved
     * @param all      a vector receiving the ObjectDescriptorInfo results
     * @return one if a single item is found, or the number of results collected
     */
    private int resolvePath(ObjectPathInfo pathInfo, Vector all) {
        try {
            ObjectPathInfo current = pathInfo;
            do {
                // A null object ends this branch with no result. In an array fan-out this silently
                // drops null elements.
                if (current.object == null) return 0; // got nothing
                SysEvent.debug("PROCESSING INPUT: " + current.toString());
                XMLClassDescriptor previousDesc = null;
                XMLClassDescriptor currentDesc = null;
                if (current.parent != null) {
                    try {
                        previousDesc = getDescriptorResolver().resolve(current.parent.getClass().getName());
                    } catch (ResolverException e) {
                    }
                }
                try {
                    currentDesc = getDescriptorResolver().resolve(current.object.getClass().getName());
                } catch (ResolverException e) {
                    currentDesc = null;
                }
                if (currentDesc == null) throw new TagAddressException("Path can not be scanned (descriptor error)");
                StringTokenizer st = new StringTokenizer(current.remainder, "/", false);
                if (st.hasMoreTokens() == false) {
                    ObjectDescriptorInfo result = new ObjectDescriptorInfo(this);
                    result.object = current.object;
                    result.parent = current.parent;
                    result.descriptor = currentDesc;
                    result.parentDescriptor = previousDesc;
                    result.path = current.path;
                    all.add(result);
                    SysEvent.debug("FOUND RESULT: " + result.toString());
                    return 1;
                }
                String elementName = st.nextToken();
                // A leading "Installation" token is skipped because the scan already starts at the
                // Installation object. "Installation" on its own names the current object.
                if (elementName.equals("Installation")) {
                    if (st.hasMoreTokens() == false) {
                        ObjectDescriptorInfo result = new ObjectDescriptorInfo(this);
                        result.object = current.object;
                        result.parent = current.parent;
                        result.descriptor = currentDesc;
                        result.parentDescriptor = previousDesc;
                        result.path = current.path;
                        all.add(result);
                        SysEvent.debug("FOUND RESULT: " + result.toString());
                        return 1;
                    }
                    elementName = st.nextToken();
                } /* if */
                // possible index at end
                int offSet = -1;
                int rightOffset = -1;
                String arrayIndex = null;
                if ((offSet = elementName.indexOf('[')) >= 0) {
                    // attempt to find matching bracket
                    if ((rightOffset = elementName.indexOf(']')) < 0 || rightOffset != (elementName.length() - 1))
                        throw new TagAddressException("Bad index in address part " + elementName);
                    try {
                        arrayIndex = elementName.substring(offSet + 1, rightOffset);
                        elementName = elementName.substring(0, offSet);
                    } catch (Exception e) {
                        throw new TagAddressException("Bad index in address part " + elementName);
                    }
                } /* if */
                String startPath = StringUtil.joinTokens(st, "/"); // Remaining part of address to process
                String path0 = current.path;
                if (!current.path.isEmpty()) {
                    if (!current.path.endsWith("/")) path0 = path0 + "/";
                }
                String startAddress = path0 + elementName;
                // now get matching field descriptor
                XMLFieldDescriptor cfD = currentDesc.getFieldDescriptor(elementName, null, null);
                if (cfD == null) {
                    throw new TagAddressException("Element " + elementName + " not found.");
                }
                // get the real field
                Object testField = cfD.getHandler().getValue(current.object);
                if (testField == null) {
                    throw new TagAddressException("Object is null");
                }
                // Result is an array?
                Class testClass = testField.getClass();
                // An array field with no index, or with "[*]", fans out. The rest of the path is
                // resolved separately for each element, and all matches are added to the same
                // result vector. The generated paths use one-based indexes, e.g. "Unit[1]",
                // "Unit[2]".
                if (testClass.isArray()) {
                    if (arrayIndex == null || arrayIndex.isEmpty()) { // resolve whole array
                        // recursively process extended path elements for each path
                        for (int i = 0; i < Array.getLength(testField); i++) {
                            ObjectPathInfo pInfo = new ObjectPathInfo(this);
                            pInfo.object = Array.get(testField, i); // get current child object from array
                            pInfo.parent = current.object;
                            pInfo.path = startAddress + "[" + (i + 1) + "]";
                            // The remainder keeps a leading "/". StringTokenizer skips empty
                            // tokens, so "/" on its own tokenizes as an empty path, and the child
                            // itself becomes the result at the top of the next pass.
                            pInfo.remainder = "/" + startPath;
                            resolvePath(pInfo, all);
                        }
                        // The value returned is the total size of the shared result vector. Inside
                        // a recursive call this includes matches added before the call, so it is a
                        // running total, not the count for this branch.
                        return all.size();
                    } /* if */
                    if (arrayIndex.equals("*")) {
                        // recursively process extended path elements for each path
                        for (int i = 0; i < Array.getLength(testField); i++) {
                            ObjectPathInfo pInfo = new ObjectPathInfo(this);
                            pInfo.object = Array.get(testField, i); // get current child object from array
                            pInfo.parent = current.object;
                            pInfo.path = startAddress + "[" + (i + 1) + "]";
                            pInfo.remainder = "/" + startPath;
                            resolvePath(pInfo, all);
                        }
                        return all.size();
                    } /* if */
                    // add one element of the array to the address
                    int aInx = Integer.parseInt(arrayIndex);
                    try {
                        testField = Array.get(testField, aInx - 1);
                        startAddress = startAddress + "[" + aInx + "]";
                    } catch (Exception e) {
                        throw new TagAddressException("Index out of range in address part " + elementName);
                    } /* catch */
                } /* if */
                // nothing left of the path: the found object is the result
                if (startPath == null || startPath.isEmpty()) {
                    ObjectDescriptorInfo result = new ObjectDescriptorInfo(this);
                    result.object = testField;
                    result.parent = current.object;
                    result.descriptor = descriptorFor(testField.getClass());
                    result.parentDescriptor = currentDesc;
                    result.path = startAddress;
                    all.add(result);
                    SysEvent.debug("FOUND RESULT: " + result.toString());
                    return 1;
                }
                // else continue processing the object result
                ObjectPathInfo nextPathInfo = new ObjectPathInfo(this);
                nextPathInfo.object = testField;
                nextPathInfo.parent = current.object;
                nextPathInfo.path = startAddress;
                nextPathInfo.remainder = "/" + startPath;
                current = nextPathInfo;
            } while (true);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    } /* resolvePath() */

    /**
     * Internal helper method to retrieve the Castor class descriptor for a
     * class of the object model.
     */
    private XMLClassDescriptor descriptorFor(Class testClass) {
        XMLClassDescriptor currentTestClassDescriptor = null;
        try {
            currentTestClassDescriptor = getDescriptorResolver().resolve(testClass.getName());
        } catch (ResolverException e) {
            currentTestClassDescriptor = null;
        } /* catch */
        return currentTestClassDescriptor;
    } /* descriptorFor() */

    /**
     * Returns all tag entries under the specified key name
     *
     * @param key the name of the tag entries or null for all tags
     * @return a list of TagObjectPair instances
     */
    public final ArrayList findTagEntries(String key) {
        ArrayList entries = new ArrayList(); // to return entry pairs
        ArrayList tagEntries = tagNameIndex.getEntries(key);
        for (int i = 0; i < tagEntries.size(); i++) {
            Object o = tagEntries.get(i);
            if (o instanceof TagObjectPair) {
                TagObjectPair p = (TagObjectPair) o;
                entries.add(p);
            }
        }
        return entries;
    } /* findTagEntries() */

    /**
     * Looks up the address index entry for a tag address and adds it to
     * the given vector.
     *
     * @param addr the string address of objects to be found
     * @param objs a vector to contain the matching entry
     * @return the number of matching entries found
     */
    public final int addTagObject(String addr, Vector objs) {
        // The address index holds one object per key, so at most one entry is added.
        Object objP = addressIndex.get(normalizeAddress(addr));
        if (objP == null) return 0;
        objs.add(((TagObjectPair) objP).second);
        return 1;
    } /* addTagObject() */

    /**
     * Returns all matching tag values in a vector of matching tag objects
     *
     * @param addr - tag name to be resolved
     * @param objs - vector that all the tag objects are placed into
     */
    private int addTagValues(String addr, Vector objs) {
        Object[] objP = tagNameIndex.lookup(normalizeAddress(addr));
        if (objP == null) return 0;
        int result = objP.length;
        for (int i = 0; i < result; i++) {
            TagObjectPair p = (TagObjectPair) objP[i];
            objs.add(p.second);
        } /* for */
        return result;
    } /* addTagValues() */

    /**
     * Returns the path of the object with the given OID.
     *
     * @param oid the OID to look up
     * @return the path, or null if not found
     */
    private String getTagNameFor(String oid) {
        TagObjectPair p = oidIndex.lookup(oid);
        return p != null ? p.path : null;
    } /* getTagNameFor() */

    /**
     * Looks up tag path strings based on an address. This returns one or more
     * paths of tags that are at the given address or matching in some way.
     *
     * @param addr the string address of the tags to be found
     * @return an array of paths, or null if none
     */
    public final String[] getTagNames(String addr) {
        String address = normalizeAddress(addr);
        if (address == null) return null;
        // Check for an OID in addr
        boolean fullOid = address.length() > 1 && address.startsWith("!");
        if (fullOid) {
            try {
                address = address.substring(1);
            } catch (NumberFormatException e) {
                return null;
            }
            TagObjectPair p = oidIndex.lookup(address);
            String[] result = new String[1];
            result[0] = p != null ? p.path : null;
            if (result[0] != null) return result;
        }
        // Else check for a tag name
        if (fullOid || !tagNamePrefix) {
            Object obj[] = tagNameIndex.lookup(normalizeAddress(address));
            Vector<Object> result = new Vector<Object>();
            if (obj != null) {
                for (int i = 0; i < obj.length; i++) {
                    TagObjectPair p = (TagObjectPair) obj[i];
                    result.add(p.path);
                }
                if (result.size() > 0) {
                    String[] resultS = new String[result.size()];
                    for (int i = 0; i < result.size(); i++)
                        resultS[i] = (String) result.get(i);
                    return resultS;
                }
            }
        }
        return null;
    } /* getTagNames() */

    /**
     * Returns the tag name of the object at "addr"
     *
     * @param addr - string address of the network or unit
     * @return the tag name of the object, or null if not found
     */
    public final String getTagNameOf(String addr) {
        if (addr == null) return null;
        String address = normalizeAddress(addr);
        Object o = addressIndex.get(address);
        // should be TagObjectPair instance
        if (o instanceof TagObjectPair) {
            TagObjectPair p = (TagObjectPair) o;
            o = p.second;
            if (o instanceof TaggedCBusEntityType) {
                TaggedCBusEntityType tt = (TaggedCBusEntityType) o;
                return tt.getTagName();
            }
        }
        return null;
    } /* getTagNameOf() */

    /**
     * Returns the OID of the network or unit at the given address. This
     * is mostly used for matching up objects within an instance of the object
     * model.
     *
     * @param addr - string address of the network, unit, application, etc.
     * @return an OID string, or null if not found
     */
    public final String getOidOf(String addr) {
        if (addr == null) return null;
        String address = normalizeAddress(addr);
        Object o = addressIndex.get(address);
        // should be TagObjectPair instance
        if (o instanceof TagObjectPair) {
            TagObjectPair p = (TagObjectPair) o;
            o = p.second;
            if (o instanceof TaggedCBusEntityType) {
                TaggedCBusEntityType tt = (TaggedCBusEntityType) o;
                return tt.getOID();
            }
        }
        return null;
    } /* getOidOf() */

    /**
     * Normalizes the address string by stripping a leading "//name/" part
     *
     * @param address - the address string to extract parts from
     * @return the address with the "//name/" prefix removed, if present
     */
    static String normalizeAddress(String address) {
        if (address == null) return null;
        // Only full addresses have a "//name/" component
        if (address.startsWith("//") && address.length() > 3) {
            int i = address.indexOf("/", 2);
            // A slash at position 2, as in "///x", is not treated as the end of a project name.
            // The address is returned as it is.
            if (i > 2) {
                address = address.substring(i + 1, address.length()); // wipe //name/ string
            } else if (i == -1) {
                address = ""; // complete address path specified but for no object
            }
        }
        return address;
    } /* normalizeAddress() */

    /**
     * Checks for and deals with an OID, tag name or tag address in the first
     * nodes of the hierarchical address path. The tokens that were matched
     * are consumed from the caller's tokenizer.
     *
     * @param st         - tokenizer for the address path String
     * @param address    - original address path string
     * @param parentList - vector to receive the parent objects
     * @return an array of elements or null
     */
    private Object[] splitAddress(StringTokenizer st, String address, Vector parentList) {
        // The address is tokenized again on a separate tokenizer. Tokens are consumed from the
        // caller's tokenizer only once the number of matched nodes is known, so the caller goes on
        // from the first unmatched token.
        StringTokenizer st0 = new StringTokenizer(address, "/", false);
        int tokenCount = 0; // how many address elements have been looked at in 'st0'
        if (!st0.hasMoreTokens())
            return null;
        String firstName;
        try {
            firstName = st0.nextToken();
            tokenCount++;
        } catch (NoSuchElementException e) {
            return null;
        }
        // Check for '!'-prefixed first node in tag address to indicate an 'OID' and strip the '!'
        boolean oid = firstName.length() > 1 && firstName.startsWith("!");
        if (oid) {
            try {
                firstName = firstName.substring(1); // strip '!'
            } catch (NumberFormatException e) {
                return null;
            }
            TagObjectPair p = oidIndex.lookup(firstName);
            if (p != null) {
                Object[] result = new Object[1];
                result[0] = p.second;
                parentList.add(p.first);
                // A matched OID uses up exactly one address node, the "!oid" token.
                for (int i = 0; i <= 0; i++)
                    st.nextToken();
                return result;
            } /* if */
        } /* if */
        // Check for a tag name in the first node
        Object[] testTagName = null;
        // When tag-name prefixes are on, tag names are only looked up after a "!" node. Otherwise
        // a plain first node is tried as a tag name before it is tried as an address.
        if (oid || !tagNamePrefix) {
            testTagName = tagNameIndex.lookup(firstName);
        }
        if (testTagName != null) {
            for (int i = 0; i <= 0; i++)
                st.nextToken();
            Object result[] = new Object[testTagName.length];
            for (int i = 0; i < testTagName.length; i++) {
                result[i] = ((TagObjectPair) testTagName[i]).second;
                parentList.add(((TagObjectPair) testTagName[i]).first);
            }
            return result;
        } /* if */
        // Not an OID or tag name - try for a tag address
        boolean childObject = false;
        // Check for 'p' prefixing tag path element
        if (firstName.equalsIgnoreCase("p")) {
            childObject = true;
            if (!st0.hasMoreTokens())
                return null;
            firstName = st0.nextToken();
            tokenCount++;
        }
        TagObjectPair p;
        if ((p = addressIndex.lookup(firstName)) == null)
            return null;
        Object o = p.second;
        // Only network-level objects start a tag address
        if (!(o instanceof Network))
            return null;
        Network n = (Network) o;
        if (!st0.hasMoreTokens()) {
            // just one 'network' element in the path
            for (int i = 0; i < tokenCount; i++)
                st.nextToken();
            Object[] result = new Object[1];
            result[0] = n;
            parentList.add(p.first);
            return result;
        } /* if */
        firstName = st0.nextToken();
        tokenCount++;
        // check (optional) 'p' parameter
        if (firstName.equalsIgnoreCase("p")) {
            childObject = true;
            if (!st0.hasMoreTokens())
                return null;
            firstName = st0.nextToken();
            tokenCount++;
        } /* if */
        // attempt to match a unit or application
        Object child;
        if (childObject) {
            child = findUnit(n, firstName);
        } else {
            child = findApplication(n, firstName);
        }
        if (child == null) {
            // unsuccessful, return the network and leave the last token unconsumed
            tokenCount--;
            for (int i = 0; i < tokenCount; i++)
                st.nextToken();
            Object[] result = new Object[1];
            result[0] = n;
            parentList.add(p.first);
            return result;
        } /* if */
        if (!st0.hasMoreTokens()) {
            for (int i = 0; i < tokenCount; i++)
                st.nextToken();
            Object[] result = new Object[1];
            if (childObject) {
                result[0] = child;
                parentList.add(n);
                return result;
            } else {
                result[0] = child;
                parentList.add(n);
                return result;
            } /* else */
        } /* if */
        firstName = st0.nextToken();
        tokenCount++;
        // a point of the unit, or a group, net variable or device of the application
        Object grandChild;
        if (childObject) {
            grandChild = findPoint((Unit) child, firstName);
        } else {
            grandChild = findChild((Application) child, firstName);
        }
        if (grandChild == null) {
            tokenCount--;
            for (int i = 0; i < tokenCount; i++)
                st.nextToken();
            Object[] result = new Object[1];
            if (childObject) {
                result[0] = child;
            } else {
                result[0] = child;
            }
            parentList.add(child);
            return result;
        } /* if */
        // A device may be followed by a channel
        if (grandChild instanceof Device && st0.hasMoreTokens()) {
            firstName = st0.nextToken();
            tokenCount++;
            Channel c = findChannel((Device) grandChild, firstName);
            if (c == null) {
                Object[] result = new Object[1];
                result[0] = grandChild;
                tokenCount--;
                for (int i = 0; i < tokenCount; i++)
                    st.nextToken();
                parentList.add(child);
                return result;
            } /* if */
            Object[] result = new Object[1];
            result[0] = c;
            for (int i = 0; i < tokenCount; i++)
                st.nextToken();
            parentList.add(grandChild);
            return result;
        } /* if */
        // A group may be followed by a level
        if (!childObject) {
            // Levels are only looked up under a group. A NetVar or a Device reaching this branch
            // is returned as it is, with any further nodes left for the caller.
            Level l = null;
            if (grandChild instanceof Group && st0.hasMoreTokens()) {
                firstName = st0.nextToken();
                tokenCount++;
                if ((l = findLevel((Group) grandChild, firstName)) == null)
                    tokenCount--;
            } /* if */
            if (l == null) {
                for (int i = 0; i < tokenCount; i++)
                    st.nextToken();
                Object[] result = new Object[1];
                result[0] = grandChild;
                parentList.add(child);
                return result;
            } /* if */
            Object[] result = new Object[1];
            result[0] = l;
            for (int i = 0; i < tokenCount; i++)
                st.nextToken();
            parentList.add(grandChild);
            return result;
        } /* if */
        for (int i = 0; i < tokenCount; i++)
            st.nextToken();
        Object[] result = new Object[1];
        result[0] = grandChild;
        parentList.add(child);
        return result;
    } /* splitAddress() */

    /**
     * Finds a unit in the given network based on the address value
     *
     * @param n    the parent network
     * @param addr the address to be looked for (hex with a '$' prefix, or decimal)
     * @return a reference to the found unit or null if not found
     */
    private Unit findUnit(Network n, String addr) {
        int i = indexOfUnit(n, addr);
        if (i < 0)
            return null;
        return n.getUnit(i);
    } /* findUnit() */

    /**
     * Look for a unit of the given address in the network 'n'
     *
     * @param n    - the network to search in
     * @param addr - the candidate address for the entry
     * @return the index of the found entry, or -1 if not found
     */
    private int indexOfUnit(Network n, String addr) {
        // A "$" prefix marks a hexadecimal address. It is converted to decimal text so it matches
        // the stored decimal addresses, e.g. "$FE" becomes "254". Characters that are not hex
        // throw NumberFormatException.
        if (addr.startsWith("$")) {
            // value is hex, needs to be fixed to decimal
            addr = (Integer.valueOf(addr.substring(1, addr.length()), 16)).toString();
        } /* if */
        Unit[] un = n.getUnit();
        for (int i = 0; i < un.length; i++) {
            String at = getLastAddressPart(un[i].getAddress());
            if (addr.equals(at)) {
                return i;
            }
        }
        return -1;
    } /* indexOfUnit() */

    /**
     * Look for an application in the given network based on the
     * address value given. Handles hexadecimal values by first converting
     * these to the equivalent decimal value.
     *
     * @param n    the app's parent network object
     * @param addr the candidate address to search for
     * @return a reference to the application, or null if not found
     */
    private Application findApplication(Network n, String addr) {
        int i = indexOfApplication(n, addr);
        if (i < 0) return null;
        return n.getApplication(i);
    } /* findApplication() */

    /**
     * Find the index of an application contained by a given Network object
     * instance.
     *
     * @param n    the parent Network object
     * @param addr the value of the address -hex or decimal
     * @return the position of the application in the network, or -1
     */
    private int indexOfApplication(Network n, String addr) {
        if (addr.startsWith("$")) {
            // value is hex, needs to be fixed to decimal
            addr = (Integer.valueOf(addr.substring(1, addr.length()), 16)).toString();
        } /* if */
        Application[] app = n.getApplication();
        for (int i = 0; i < app.length; i++) {
            if (addr.equals(getLastAddressPart(app[i].getAddress()))) {
                return i;
            }
        }
        return -1;
    } /* indexOfApplication() */

    /**
     * Look for a group, net variable or device within the given app on the address value
     *
     * @param a    the parent application object,
     * @param addr the value of the address -hex or decimal
     * @return a resolved Object instance or null
     */
    private Object findChild(Application a, String addr) {
        Group g = (Group) findGroup(a, addr);
        if (g != null)
            return (Group) g;
        NetVar n = null;
        int i = indexOfNetVar(a, addr);
        if (i >= 0) {
            n = a.getNetVar(i);
        }
        if (n != null)
            return (NetVar) n;
        Device d = null;
        if ((i = indexOfDevice(a, addr)) >= 0) {
            d = a.getDevice(i);
        }
        return (Device) d;
    } /* findChild() */

    /**
     * Look for a group in the given app on the address value: addr
     *
     * @param a    the parent Application object
     * @param addr the address to be looked for (may be hex or decimal)
     * @return a reference to the group, or null if not found
     */
    final Group findGroup(Application a, String addr) {
        int i = indexOfGroup(a, addr);
        if (i < 0) return null;
        Group g = a.getGroup(i);
        return g;
    } /* findGroup() */


    /**
     * Find a group entry in the given application
     *
     * @param a    the parent Application object
     * @param addr the address to be looked for (may be hex or decimal)
     * @return an int indicating the index of the group in the application, or -1
     */
    final int indexOfGroup(Application a, String addr) {
        if (addr.startsWith("$")) {
            // value is hex, needs to be fixed to decimal
            addr = (Integer.valueOf(addr.substring(1, addr.length()), 16)).toString();
        } /* if */
        Group[] g = a.getGroup();
        for (int i = 0; i < g.length; i++) {
            if (addr.equals(getLastAddressPart(g[i].getAddress())))
                return i;
        }
        return -1;
    } /* indexOfGroup() */

    /**
     * Look for a level object matching the given address within the given group
     *
     * @param g    the parent Group object
     * @param addr the address of the level (hex or decimal)
     * @return a reference to the found Level, or null if not found
     */
    private Level findLevel(Group g, String addr) {
        int i = indexOfLevel(g, addr);
        if (i < 0) return null;
        return g.getLevel(i);
    } /* findLevel() */

    /**
     * Look for a level, within a group, at the given address
     *
     * @param g    the parent Group object
     * @param addr the address of the level (hex or decimal)
     * @return an int indicating the level's index in the group, or -1
     */
    private int indexOfLevel(Group g, String addr) {
        if (addr.startsWith("$")) {
            // value is hex, needs to be fixed to decimal
            addr = (Integer.valueOf(addr.substring(1, addr.length()), 16)).toString();
        }
        Level[] l = g.getLevel();
        for (int i = 0; i < l.length; i++) {
            if (addr.equals(getLastAddressPart(l[i].getAddress())))
                return i;
        }
        return -1;
    } /* indexOfLevel() */

    /**
     * Finds a NetVar in an application by its address
     *
     * @param a    the application object to look in
     * @param addr the network variable's address in that application
     * @return the NetVar located at the address, or null if not found
     */
    private NetVar findNetVar(Application a, String addr) {
        int i = indexOfNetVar(a, addr);
        if (i < 0) return null;
        return a.getNetVar(i);
    } /* findNetVar() */

    /**
     * Locates a matching net variable object in the given application object
     *
     * @param a    the application of which the net var is a part of
     * @param addr the address of the net var
     * @return an int indicating the index in the app of the found net variable, or -1
     */
    private int indexOfNetVar(Application a, String addr) {
        if (addr.startsWith("$")) {
            // value is hex, needs to be fixed to decimal
            addr = (Integer.valueOf(addr.substring(1, addr.length()), 16)).toString();
        } /* if */
        NetVar[] l = a.getNetVar();
        for (int i = 0; i < l.length; i++) {
            if (addr.equals(getLastAddressPart(l[i].getAddress())))
                return i;
        }
        return -1;
    } /* indexOfNetVar() */

    /**
     * Finds a device at a particular address in an app
     *
     * @param a    the application object to look in
     * @param addr the device address
     * @return a reference to a Device if found, or null
     */
    private Device findDevice(Application a, String addr) {
        int i = indexOfDevice(a, addr);
        if (i < 0) return null;
        return a.getDevice(i);
    } /* findDevice() */

    /**
     * Attempts to locate a matching device in an application based on its
     * address.
     *
     * @param a    the application object to look in
     * @param addr the device address of the device to look for
     * @return the index of the found device, or -1 if not found
     */
    private int indexOfDevice(Application a, String addr) {
        if (addr.startsWith("$")) {
            // value is hex, needs to be fixed to decimal
            addr = (Integer.valueOf(addr.substring(1, addr.length()), 16)).toString();
        }
        Device[] d = a.getDevice();
        for (int i = 0; i < d.length; i++) {
            if (addr.equals(getLastAddressPart(d[i].getAddress())))
                return i;
        }
        return -1;
    } /* indexOfDevice() */

    /**
     * Uses a channel address to locate the channel within the device
     *
     * @param d    the device object to be searched
     * @param addr the candidate address (hex or decimal)
     * @return a reference to the found channel, or null
     */
    private Channel findChannel(Device d, String addr) {
        int i = indexOfChannel(d, addr);
        if (i < 0) return null;
        return d.getChannel(i);
    } /* findChannel() */

    /**
     * Look for a channel entry by its address. The $ prefix character
     * indicates that the rest of the address string is hexadecimal.
     *
     * @param d    the device object to be searched
     * @param addr the candidate address (hex or decimal)
     * @return an int indicating the zero-based index of the channel, or -1
     */
    private int indexOfChannel(Device d, String addr) {
        if (addr.startsWith("$")) {
            // value is hex, needs to be fixed to decimal
            addr = (Integer.valueOf(addr.substring(1, addr.length()), 16)).toString();
        }
        Channel[] c = d.getChannel();
        for (int i = 0; i < c.length; i++) {
            if (addr.equals(getLastAddressPart(c[i].getAddress())))
                return i;
        }
        return -1;
    } /* indexOfChannel() */

    /**
     * Find a physical i/o point within a unit based on its address.
     * Inputs take precedence over outputs.
     *
     * @param u    the unit in which the point will be searched
     * @param addr the address (hex or decimal)
     * @return the physical point object, or null if it could not be found
     */
    private Object findPoint(Unit u, String addr) {
        int o = indexOfOutput(u, addr); // outputs of controller
        int i = indexOfInput(u, addr); // inputs
        // When an input and an output share an address, the input wins.
        if (i >= 0) {
            return u.getInput(i);
        } /* if */
        if (o >= 0) {
            return u.getOutput(o);
        } /* if */
        return null;
    } /* findPoint() */

    /**
     * Find an output point within the Unit instance.
     *
     * @param u    the unit in which the point will be searched
     * @param addr the address (hex or decimal)
     * @return the index of the output, or -1 if not found
     */
    private int indexOfOutput(Unit u, String addr) {
        if (addr.startsWith("$")) {
            // value is hex, needs to be fixed to decimal
            addr = (Integer.valueOf(addr.substring(1, addr.length()), 16)).toString();
        }
        Output[] o = u.getOutput();
        for (int i = 0; i < o.length; i++) {
            if (addr.equals(getLastAddressPart(o[i].getAddress()))) {
                return i;
            }
        } /* for */
        return -1;
    } /* indexOfOutput() */

    /**
     * Find an input point within the Unit instance.
     *
     * @param u    the unit in which the point will be searched
     * @param addr the address (hex or decimal)
     * @return the index of the input, or -1 if not found
     */
    private int indexOfInput(Unit u, String addr) {
        if (addr.startsWith("$")) {
            // value is hex, needs to be fixed to decimal
            addr = (Integer.valueOf(addr.substring(1, addr.length()), 16)).toString();
        }
        Input[] i = u.getInput();
        for (int j = 0; j < i.length; j++) {
            if (addr.equals(getLastAddressPart(i[j].getAddress()))) {
                return j;
            }
        } /* for */
        return -1;
    } /* indexOfInput() */

    /**
     * Gets the value of a named level stored within a net var, which is
     * resolved from the address string.
     *
     * @param tag     the tag name of the level
     * @param address the address string used for locating the parent net var
     * @return the level value in the range 0-255
     * @throws NumberFormatException if the tag or address cannot be resolved
     */
    public final int getLevelValue(String tag, String address) {
        if (tag == null || address == null)
            throw new NumberFormatException("Bad tag or address");
        Vector<Object> objs = new Vector<Object>();
        // Find a matching NetVar entry corresponding to the address
        if (addTagObject(address, objs) != 1)
            throw new NumberFormatException("Bad tag or address");
        Object obj = objs.get(0);
        if (obj instanceof NetVar) {
            // Look for a matching level name
            Level[] tl = ((NetVar) obj).getLevel();
            if (tl != null) {
                for (int i = 0; i < tl.length; i++) {
                    String n = tl[i].getTagName();
                    if (n != null && n.equals(tag)) {
                        String b = tl[i].getValue();
                        // The level value must parse within 0-255. What happens otherwise is left
                        // to AddressResolver.parseRange.
                        int d = AddressResolver.parseRange(b, 0, 255);
                        return d;
                    } /* if */
                } /* for */
            }
        }
        throw new NumberFormatException("Tag not found");
    } /* getLevelValue() */

    /**
     * Creates a default installation details section
     *
     * @return an InstallationDetail instance holding nominal or unknown values
     */
    private static InstallationDetail createInstallationDetail() {
        InstallationDetail install = new InstallationDetail();
        Installer ins = new Installer();
        ins.setName("[unknown]");
        install.setInstaller(ins);
        install.setHardwareLocation("[unknown]");
        install.setSystemLocation("[unknown]");
        String hostname = "[unknown]";
        try {
            hostname = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
        }
        install.setHostname(hostname);
        install.setOSName(System.getProperty("os.name"));
        install.setOSVersion(System.getProperty("os.version"));
        install.setHardwarePlatform("[unknown]");
        install.setMaintenanceEmail("[unknown]");
        return install;
    } /* createInstallationDetail() */

    /**
     * Builds a default project object instance containing the networks of
     * the C-Gate project of the same name.
     *
     * @return a Project instance
     */
    private Project createDefaultProject() {
        Project project = new Project();
        setTagNameOf(project, projectAddress);
        project.setAddress(projectAddress);
        project.setDescription("C-Bus project generated from live network by C-Gate " + BuildInfo.getVersionString());
        loadNetworksFromCGate(projectAddress, project);
        return project;
    } /* createDefaultProject() */

    /**
     * Builds a list of network entries in the given project based on the
     * networks of the loaded C-Gate project.
     *
     * @param projName the name of the C-Gate project
     * @param project  a Project instance
     */
    private void loadNetworksFromCGate(String projName, Project project) {
        com.brinono.cgate.project.Project buildingProject = null;
        try {
            buildingProject = ProjectManager.getProject(projName);
        } catch (ProjectException e) {
            // Project doesn't seem to be loaded
            buildingProject = null;
        }
        Vector netvec;
        if (buildingProject != null && (netvec = buildingProject.getNetworks()) != null) {
            Enumeration offlineNets = netvec.elements();
            while (offlineNets.hasMoreElements()) {
                Network2 curNet = (Network2) offlineNets.nextElement();
                if (curNet instanceof BridgeNetwork) continue; // bridge networks are not stored
                Network n = new Network();
                setTagNameOf(n, "n" + curNet.name);
                n.setAddress(curNet.name);
                n.setNetworkNumber("0xff"); // mark network number as in-use
                Interface i = new Interface();
                i.setInterfaceType(curNet.getInterfaceType());
                i.setInterfaceAddress(curNet.getInterfaceAddress());
                n.setInterface(i);
                addApplications(n, curNet);
                addUnits(n, curNet);
                project.addNetwork(n);
            } /* while */
        } /* if */
    } /* loadNetworksFromCGate() */

    /**
     * Adds application objects to a freshly created network object.
     *
     * @param n    a Network object to contain the applications
     * @param cNet the C-Gate runtime instance of the network
     */
    private void addApplications(Network n, Network2 cNet) {
        // Applications 0-254 are added in ascending order, so tag names take the form
        // "n<net>_a<app>", e.g. "n254_a56".
        for (int i = 0; i < 255; i++) {
            NetworkApplication a = cNet.getApplication(i, false);
            if (a != null) {
                Application app = new Application();
                setTagNameOf(app, "n" + cNet.name + "_a" + Integer.toString(i));
                app.setAddress(Integer.toString(i));
                // Look up groups, devices, etc. and add them
                addGroupsAndDevices(app, a);
                n.addApplication(app);
            } /* if */
        } /* for */
    } /* addApplications() */

    /**
     * Scans the given application object to work out what groups, devices or net
     * variables it knows about
     *
     * @param app the Application instance to be filled in
     * @param a   reference to the live CBus application controller
     */
    private void addGroupsAndDevices(Application app, NetworkApplication a) {
        if (a instanceof CBusLightingApplication) {
            for (int i = 0; i < 255; i++) {
                Group2 grp = a.findUnit(i);
                if (grp != null) {
                    Group g = new Group();
                    setTagNameOf(g, app.getTagName() + "_g" + Integer.toString(i));
                    g.setAddress(Integer.toString(i));
                    g.setArea(grp.areaFlag);
                    app.addGroup(g);
                } /* if */
            } /* for */
            return;
        } /* if */
        if (a instanceof CBusMeasurementApplication) {
            CBusMeasurementApplication aa = (CBusMeasurementApplication) a;
            // Measurement devices are scanned 0-255 inclusive, unlike groups, which stop at 254.
            for (int i = 0; i < 256; i++) {
                MeasurementDevice mdev = aa.getDevice(i, false);
                if (mdev != null) {
                    Device d = new Device();
                    setTagNameOf(d, app.getTagName() + "_d" + Integer.toString(i));
                    d.setAddress(Integer.toString(i));
                    for (int j = 0; j < MeasurementDevice.maxChannels(); j++) {
                        com.brinono.cgate.cbus.app.measurement.Channel c = mdev.getChannel(j);
                        if (c != null) {
                            Channel chan = new Channel();
                            setTagNameOf(chan, d.getTagName() + "_c" + Integer.toString(j + 1));
                            // The channel address is the zero-based channel number j, as in
                            // syncChannels, while the tag name uses j+1. Lookups by channel
                            // address therefore rely on the stored value, not on the tag name.
                            chan.setAddress(Integer.toString(j));
                            d.addChannel(chan);
                        } /* if */
                    } /* for */
                    app.addDevice(d);
                } /* if */
            } /* for */
            return;
        } /* if */
        // check for net variables
        for (int i = 0; i < a.getChannelCount(); i++) {
            UnitController nv = a.setAddress(i);
            if (nv != null) {
                NetVar n = new NetVar();
                setTagNameOf(n, app.getTagName() + "_nv" + Integer.toString(i));
                n.setAddress(Integer.toString(i));
                app.addNetVar(n);
            } /* if */
        } /* for i */
    } /* addGroupsAndDevices() */

    /**
     * Add any known units on the given network to the Network object, n
     *
     * @param n    the Network instance in which the units reside
     * @param cNet the C-Bus runtime Network instance containing the units
     */
    private void addUnits(Network n, Network2 cNet) {
        // Units 0-255 are scanned, and each becomes "<network tag>_u<unit>", e.g. "n254_u12".
        for (int i = 0; i < 256; i++) { // Scan all C-Bus units on the network
            CBusUnit u = cNet.getUnit(i);
            if (u != null) { // If the unit controller exists...
                Unit unit = new Unit();
                setTagNameOf(unit, n.getTagName() + "_u" + Integer.toString(i));
                unit.setAddress(Integer.toString(i));
                unit.setUnitType(u.getUnitType());
                unit.setFirmwareVersion(u.getName3());
                unit.setFirmwareVersion2(u.getNameOverride());
                unit.setUnitName(u.getPartName());
                unit.setCatalogNumber(u.getLabel());
                unit.setPatchVersion(u.getHexStatus());
                // A unit that is both kinds of output unit would get its outputs added twice.
                if (u instanceof CBusOutputUnit) { // If the unit controller is an output controller...
                    CBusOutputUnit ou = (CBusOutputUnit) u;
                    for (int outInx = 0; outInx < ou.terminalCount; outInx++) {
                        Output out = new Output();
                        out.setAddress(Integer.toString(outInx + 1));
                        setTagNameOf(out, unit.getTagName() + "_o" + Integer.toString(outInx + 1));
                        unit.addOutput(out);
                    } /* for */
                } /* if */
                if (u instanceof CBus2OutputUnit) { // If the unit controller is an output controller...
                    CBus2OutputUnit ou = (CBus2OutputUnit) u;
                    for (int outInx = 0; outInx < ou.terminalCount; outInx++) {
                        Output out = new Output();
                        out.setAddress(Integer.toString(outInx + 1));
                        setTagNameOf(out, unit.getTagName() + "_o" + Integer.toString(outInx + 1));
                        unit.addOutput(out);
                    } /* for */
                } /* if */
                if (u instanceof CBus2Unit) {
                    CBus2Unit nu = (CBus2Unit) u;
                    unit.setSerialNumber(nu.getSerialNumber());
                } /* if */
                if (u instanceof CBusGeneralInputUnit) { // If controller object is input type
                    CBusGeneralInputUnit ba = (CBusGeneralInputUnit) u;
                    // The value from isReady is used as the number of inputs to create, numbered
                    // from 1.
                    int k = ba.getLevelCount();
                    for (int j = 0; j < k; j++) {
                        Input inp = new Input();
                        inp.setAddress(Integer.toString(j + 1));
                        // The input tag suffix here is "_c", while syncInputs uses "_i" for inputs
                        // added later.
                        setTagNameOf(inp, unit.getTagName() + "_c" + Integer.toString(j + 1));
                        unit.addInput(inp);
                    } /* for */
                } /* if */
                // finally store scanned program block information
                Enumeration pBlocks = u.getCachedKeys();
                if (pBlocks != null) {
                    while (pBlocks.hasMoreElements()) {
                        ProgramBlockEntry pe = (ProgramBlockEntry) pBlocks.nextElement();
                        ProgramBlock p = new ProgramBlock();
                        p.setBytes(pe.getDataHex());
                        p.setStart(pe.getAddressHex());
                        p.setType(pe.getTypeName());
                        unit.addProgramBlock(p);
                    } /* while */
                } /* if */
                n.addUnit(unit);
            } /* if */
        } /* for */
    } /* addUnits() */

    /**
     * Merges in applications found on a given c-gate network.
     *
     * @param n    the Network instance to which freshly discovered applications
     *             will be added
     * @param cNet the C-Bus Network instance from which the app info will be
     *             retrieved
     */
    private void mergeApplications(Network n, Network2 cNet) {
        for (int i = 0; i < 255; i++) {
            NetworkApplication a = cNet.getApplication(i, false);
            if (a != null) {
                // Check for new application entries
                Application app = findApplication(n, Integer.toString(i));
                if (app == null) { // Add missing application entry
                    app = new Application();
                    setTagNameOf(app, "n" + cNet.name + "_a" + Integer.toString(i));
                    app.setAddress(Integer.toString(i));
                    n.addApplication(app);
                } /* if */
                // Add any missing groups and devices
                mergeGroups(app, a);
            } /* if */
        } /* for */
    } /* mergeApplications() */

    /**
     * Checks an application in a network with the C-Gate equivalent created based
     * on live network information. This checks the following categories: groups,
     * devices (including their channels), and net variables
     *
     * @param app the Application instance
     * @param a   the runtime instance corresponding to the same application held in C-Gate
     */
    private void mergeGroups(Application app, NetworkApplication a) {
        if (a instanceof CBusLightingApplication) {
            for (int i = 0; i < 255; i++) {
                Group2 b = a.findUnit(i);
                if (b != null) {
                    int grpInx = indexOfGroup(app, Integer.toString(i));
                    Group g = null;
                    if (grpInx < 0) { // insert missing group
                        g = new Group();
                        setTagNameOf(g, app.getTagName() + "_g" + Integer.toString(i));
                        g.setAddress(Integer.toString(i));
                        app.addGroup(g);
                    } else { // update file copy of group values
                        g = app.getGroup(grpInx);
                    } /* else */
                    if (g != null) {
                        g.setArea(b.areaFlag);
                        g.setPhantom(b instanceof CBusPhantomGroup);
                    } /* if */
                } /* if */
            } /* for */
            return;
        } /* if */
        if (a instanceof CBusMeasurementApplication) {
            CBusMeasurementApplication aa = (CBusMeasurementApplication) a;
            for (int i = 0; i < 256; i++) {
                // merge measurement device entries
                MeasurementDevice mdev = aa.getDevice(i, false);
                if (mdev != null) {
                    int devInx = indexOfDevice(app, Integer.toString(i));
                    Device d = null;
                    if (devInx < 0) { // insert missing device
                        d = new Device();
                        setTagNameOf(d, app.getTagName() + "_d" + Integer.toString(i));
                        d.setAddress(Integer.toString(i));
                        app.addDevice(d);
                    } else { // get current device entry
                        d = app.getDevice(devInx);
                    } // else
                    syncChannels(mdev, d); // add and delete channels
                } /* if */
            } /* for */
            return;
        } /* if */
        // update net variable entries NOTE: DOESN'T MAINTAIN REMOVED NET VARIABLES
        for (int i = 0; i < a.getChannelCount(); i++) {
            UnitController nv = a.setAddress(i);
            if (nv != null) {
                int nvInx = indexOfNetVar(app, Integer.toString(i));
                NetVar n = null;
                if (nvInx < 0) {
                    n = new NetVar();
                    setTagNameOf(n, app.getTagName() + "_nv" + Integer.toString(i));
                    n.setAddress(Integer.toString(i));
                    app.addNetVar(n);
                } else {
                    n = app.getNetVar(nvInx);
                } /* else */
            } /* if */
        } /* for */
    } /* mergeGroups() */

    /**
     * Checks the channels of a device in a measurement application.
     *
     * @param a the live C-Gate measurement device instance
     * @param d the device entry of the tag database belonging to the same device as 'a'
     */
    private void syncChannels(MeasurementDevice a, Device d) {
        for (int i = 0; i < MeasurementDevice.maxChannels(); i++) {
            com.brinono.cgate.cbus.app.measurement.Channel c = a.getChannel(i);
            int chanInx = indexOfChannel(d, Integer.toString(i));
            // Channels are removed and added in step with the live device. A channel that exists
            // in both places is not touched.
            if (c == null && chanInx >= 0) {
                d.removeChannelAt(chanInx);
                continue;
            }
            if (c != null && chanInx < 0) {
                Channel chan;
                chan = new Channel();
                // Here the channel address and tag suffix are the zero-based channel index,
                // whereas addGroupsAndDevices uses a one-based suffix.
                setTagNameOf(chan, d.getTagName() + "_c" + Integer.toString(i));
                chan.setAddress(Integer.toString(i));
                d.addChannel(chan);
                continue;
            } /* if */
        } /* for */
    } /* syncChannels() */

    /**
     * Makes sure that the units of a network entry in the database match the
     * units found for the same network based on its live information.
     *
     * @param n             the Network instance
     * @param cNet          the live C-Bus Network instance
     * @param diff          callback instance to receive any differences found
     * @param deleteMissing if true, units missing in C-Gate are removed
     */
    private void syncUnits(Network n, Network2 cNet, DifferenceListener diff, boolean deleteMissing) {
        for (int i = 0; i <= 255; i++) {
            CBusUnit u = cNet.getUnit(i);
            int unitInx = indexOfUnit(n, Integer.toString(i));
            // A unit present in the database but absent from C-Gate is removed only when
            // deleteMissing is set. Otherwise it is kept, and syncUnit skips it because the
            // controller is null.
            if (u == null && unitInx >= 0) {
                if (deleteMissing)
                    n.removeUnitAt(unitInx); // delete it from the model
                continue; // Go to the next loop iteration
            } /* if */
            syncUnit(n, cNet, u);
        } /* for */
    } /* syncUnits() */

    /**
     * Synchronises or inserts a C-Bus unit in a network object with the
     * unit controller instance that represents the same unit in the live
     * network. A stored unit whose type or firmware differs is moved aside
     * and replaced by a new entry.
     *
     * @param n    the tag database network of the unit
     * @param cNet a reference to the C-Bus network instance of the unit
     * @param u    a reference to the checked controller, or null
     */
    private void syncUnit(Network n, Network2 cNet, CBusUnit u) {
        Unit unit = null;
        if (u != null) {
            int unitAddr = u.address;
            int unitInx = indexOfUnit(n, Integer.toString(unitAddr));
            if (unitInx < 0) {
                unit = new Unit(); // needs to be unique in Installation
                setTagNameOf(unit, "n" + cNet.name + "_u" + Integer.toString(unitAddr));
                unit.setAddress(Integer.toString(unitAddr)); // needs to be unique in network
                n.addUnit(unit);
            } else {
                unit = n.getUnit(unitInx);
                String storedType = unit.getUnitType();
                String storedVersion = unit.getFirmwareVersion();
                boolean sameType = storedType != null && storedType.equals(u.getUnitType());
                boolean sameVer = storedVersion != null && storedVersion.equals(u.getName3());

                // A stored unit whose type or firmware no longer matches is not rewritten in
                // place. It loses its address and index entry but stays in the network with its
                // OID, so references by OID still find it. A new unit then takes the address.
                if (!sameType || !sameVer) { // unit address has a different type
                    removeAddress(unit);
                    unit.setAddress(null);
                    SysEvent.logEvent(5, 752, TagDatabasePlugin.getEventSource(), "Unmatched unit moved aside, OID=" + unit.getOID());
                    unit = new Unit(); // needs to be unique in Installation
                    setTagNameOf(unit, "n" + cNet.name + "_u" + Integer.toString(unitAddr));
                    unit.setAddress(Integer.toString(unitAddr)); // needs to be unique in network
                    n.addUnit(unit);
                } /* if */
            } /* else */
        } else {
            return;
        } /* else */

        unit.setUnitType(u.getUnitType());
        unit.setFirmwareVersion(u.getName3());
        unit.setFirmwareVersion2(u.getNameOverride());
        unit.setUnitName(u.getPartName());
        unit.setCatalogNumber(u.getLabel());
        unit.setPatchVersion(u.getHexStatus());
        if (u instanceof CBus2Unit) {
            unit.setSerialNumber(((CBus2Unit) u).getSerialNumber());
        } /* if */
        // Program blocks are replaced wholesale by the controller's cached blocks on every sync.
        // Blocks edited only in the tag database are lost.
        unit.removeAllProgramBlock();
        Enumeration pBlocks = u.getCachedKeys();
        if (pBlocks != null) {
            while (pBlocks.hasMoreElements()) {
                ProgramBlockEntry pe = (ProgramBlockEntry) pBlocks.nextElement();
                ProgramBlock p = new ProgramBlock();
                p.setBytes(pe.getDataHex());
                p.setStart(pe.getAddressHex());
                p.setType(pe.getTypeName());
                unit.addProgramBlock(p);
            } /* while */
        } /* if */
        syncInputs(unit, u);
        syncOutputs(unit, u);
    } /* syncUnit() */


    /**
     * Adds missing input points of a general input unit to the unit object
     * stored in the database.
     *
     * @param unit the unit object in the database
     * @param u    a reference to the live controller
     */
    private void syncInputs(Unit unit, CBusUnit u) {
        if (u instanceof CBusGeneralInputUnit) {
            CBusGeneralInputUnit ba = (CBusGeneralInputUnit) u;
            int k = ba.getLevelCount();
            for (int j = 0; j < k; j++) {
                int inpInx = indexOfInput(unit, Integer.toString(j + 1));
                // Channels are numbered from 1 in the tag database but stored from 0 in the
                // channels array. Only numbers 1..MAX_CHANNELS are read; any other number counts
                // as absent.
                GIUChannel gc = j + 1 > 0 && j + 1 < CBusGeneralInputUnit.MAX_CHANNELS + 1 ? ba.channels[j + 1 - 1] : null;
                Input inp = null;
                // Entries for inputs that no longer exist are left in place. Only missing inputs
                // are added. The loop ends early in both cases, so existing inputs are never
                // altered.
                if (gc == null) {
                    if (inpInx < 0) continue;
                } else {
                    if (inpInx < 0) {
                        inp = new Input();
                        inp.setAddress(Integer.toString(j + 1));
                        setTagNameOf(inp, unit.getTagName() + "_i" + Integer.toString(j + 1));
                        unit.addInput(inp);
                        continue;
                    } /* if */
                } /* else */
            } /* for */
        } /* if */
    } /* syncInputs() */

    /**
     * Adds missing outputs of an output unit to the unit object stored in
     * the tag database.
     *
     * @param unit the unit object in the database
     * @param u    a reference to the live controller
     */
    private void syncOutputs(Unit unit, CBusUnit u) {
        if (u instanceof CBusOutputUnit) {
            CBusOutputUnit ou = (CBusOutputUnit) u;
            for (int i = 0; i < ou.terminalCount; i++) {
                int outInx = indexOfOutput(unit, Integer.toString(i + 1));
                CBusTerminal ot = ou.getTerminal(i);
                Output out;
                if (ot == null) {  // mapping gone or never existed
                    if (outInx < 0) continue;
                } else {
                    if (outInx < 0) { // entry missing in database
                        out = new Output();
                        out.setAddress(Integer.toString(i + 1));
                        setTagNameOf(out, unit.getTagName() + "_o" + Integer.toString(i + 1));
                        unit.addOutput(out);
                        continue;
                    } /* if */
                } /* else */
            } /* for */
        } else if (u instanceof CBus2OutputUnit) {
            CBus2OutputUnit ou = (CBus2OutputUnit) u;
            for (int i = 0; i < ou.terminalCount; i++) {
                int outInx = indexOfOutput(unit, Integer.toString(i + 1));
                CBusTerminal ot = ou.setParameterAddress(i);
                Output out;
                if (ot == null) {  // mapping gone or never existed
                    if (outInx < 0) continue;
                } else {
                    if (outInx < 0) { // entry missing in database
                        out = new Output();
                        out.setAddress(Integer.toString(i + 1));
                        setTagNameOf(out, unit.getTagName() + "_o" + Integer.toString(i + 1));
                        unit.addOutput(out);
                        continue;
                    } /* if */
                } /* else */
            } /* for */
        } /* else if CBus2OutputUnit */
    } /* syncOutputs() */

    /**
     * Updates the network entries and their interfaces from the networks
     * held by the given NetworkManager instance, adding missing networks.
     *
     * @param manager a NetworkManager instance
     * @return false if there is no installation or project, true otherwise
     */
    public final boolean updateNetworksFrom(NetworkManager manager) {
        if (this.installation == null) return false;
        Project p = installation.getProject();
        if (p == null) return false;
        // first add any missing networks
        Enumeration netEnum1 = manager.networks.elements();
        while (netEnum1.hasMoreElements()) {
            Network2 curNet = (Network2) netEnum1.nextElement();
            if (curNet instanceof BridgeNetwork) continue; // bridge networks are not stored
            String netNumber = curNet.name;
            String iType = curNet.getInterfaceType();
            String iAddr = curNet.getInterfaceAddress();
            String iProp = curNet.getInterfaceProperties();
            // look for a tag network entry matching the runtime network entry
            boolean found = false;
            Enumeration tagNetEnum1 = p.enumerateNetwork();
            while (tagNetEnum1.hasMoreElements()) {
                Network n = (Network) tagNetEnum1.nextElement();
                String addr = n.getAddress();
                // A stored network whose address is null throws NullPointerException here. An
                // existing network whose Interface is null fails two lines below.
                if (addr.equals(netNumber)) {
                    // found match
                    found = true;
                    Interface intf = n.getInterface();
                    intf.setInterfaceType(iType);
                    intf.setInterfaceAddress(iAddr);
                    setInterfaceProperties(intf, iProp);
                    break;
                }
            }
            // not found - add a new entry to the project
            if (!found) {
                Network net = new Network();
                setTagNameOf(net, "n" + netNumber);
                net.setAddress(netNumber);
                net.setNetworkNumber("0xff");
                Interface interf = new Interface();
                interf.setInterfaceType(iType);
                interf.setInterfaceAddress(iAddr);
                setInterfaceProperties(interf, iProp);
                net.setInterface(interf);
                p.addNetwork(net);
            }
        } // while
        boolean more = true;
        while (more) {
            more = false;
            for (int i = 0; i < p.getNetworkCount(); i++) {
                more = false;
                Network net = p.getNetwork(i);
                if (net == null) continue;
                String existingNetNumber = net.getAddress();
                Enumeration netEnum = manager.networks.elements();
                while (netEnum.hasMoreElements()) {
                    Network2 currentNet = (Network2) netEnum.nextElement();
                    String netNumber = currentNet.name;
                    if (netNumber != null) {
                    } /* if */
                }
            } /* for net2 */
        } /* while more */
        rebuildIndexes();
        return true;
    } /* updateNetworksFrom() */

    /**
     * Stores data in the form of a list of alternating keyword/value pairs
     * separated by whitespace, semi-colons or '=' signs.
     *
     * @param i     Interface instance to hold the properties
     * @param props a string holding a list of properties in format:
     *              "key1 value1 key2 value2 key3 value3 " ...
     */
    public static void setInterfaceProperties(Interface i, String props) {
        // A null property string leaves the existing properties untouched. A string with no
        // complete key/value pair removes them all.
        if (props == null) return;
        StringTokenizer st = new StringTokenizer(props, " ;=\t\n\r\f");
        Vector<Property> propV = new Vector<Property>();
        while (st.hasMoreTokens()) {
            String propName = st.nextToken();
            // A trailing key without a value is dropped.
            if (!st.hasMoreTokens()) break;
            String propVal = st.nextToken();
            Property p = new Property();
            p.setName(propName);
            p.setValue(propVal);
            propV.add(p);
        } /* while */
        if (propV.size() > 0) {
            Property[] allProps = new Property[propV.size()];
            for (int j = 0; j < propV.size(); j++)
                allProps[j] = (Property) propV.get(j);
            i.setProperty(allProps);
        } else {
            i.removeAllProperty(); // no properties to store, then remove them
        } /* else */
    } /* setInterfaceProperties() */

    /**
     * Creates or updates the networks held in a NetworkManager instance from
     * the network interfaces stored in the tag database. Processing stops at
     * the first failure.
     *
     * @param manager a NetworkManager instance
     * @param error   handler receiving failure messages, or null to log them
     */
    public final void updateInterfaces(NetworkManager manager, Handler error) {
        if (this.installation == null) {
            return;
        }
        Project p = installation.getProject();
        if (p == null) {
            return;
        }
        Enumeration tagNetEnum1 = p.enumerateNetwork();
        while (tagNetEnum1.hasMoreElements()) {
            Network n = (Network) tagNetEnum1.nextElement();
            Interface i = n.getInterface();
            if (i == null) continue;
            String addr = n.getAddress();
            String type = i.getInterfaceType();
            String portAddr = i.getInterfaceAddress();
            String props = "";
            Enumeration propEnum1 = i.enumerateProperty();
            while (propEnum1.hasMoreElements()) {
                Property prop = (Property) propEnum1.nextElement();
                if (prop != null) {
                    String propName = prop.getName();
                    String propValue = prop.getValue();
                    if (propName != null && propValue != null)
                        if (propName.length() > 0 && propValue.length() > 0) {
                            // Properties are flattened back into "key value " pairs. Pairs with an
                            // empty name or value are left out, and values containing separators
                            // such as spaces would split into separate tokens when parsed again.
                            props += propName + " " + propValue + " ";
                        }
                } /* if */
            } /* while */
            Network2 rtNet = (Network2) manager.getNetwork(addr);
            if (rtNet == null) {
                try {
                    // add missing
                    manager.createNetwork(addr, type, portAddr, props);
                    continue;
                } catch (CBusNetworksNoClassException e) {
                    // With no error handler, the first failure is logged and the whole update
                    // stops. With a handler, the message is reported, and the break below still
                    // ends the loop.
                    if (error == null) {
                        SysEvent.logEvent(1, 932, manager.eventSource, e.getMessage());
                        return;
                    }
                    error.onMessage(addr + ": bad interfaceType");
                } catch (CBusNetworksCantStartException e) {
                    if (error == null) {
                        SysEvent.logEvent(1, 936, manager.eventSource, e.getMessage());
                        return;
                    }
                    error.onMessage(addr + ": bad network class");
                } catch (CBusNetworksException e) {
                    if (error == null) {
                        SysEvent.logEvent(1, 936, manager.eventSource, e.getMessage());
                        return;
                    }
                    error.onMessage(addr + ": " + e.getMessage());
                } /* catch */
            } else {
                try {
                    // update existing
                    manager.updateNetwork(rtNet, addr, type, portAddr, props);
                    continue;
                } catch (CBusNetworksNoClassException e) {
                    if (error == null) {
                        SysEvent.logEvent(1, 932, manager.eventSource, e.getMessage());
                        return;
                    } /* if */
                    error.onMessage(addr + ": bad interfaceType");
                } catch (CBusNetworksCantStartException e) {
                    if (error == null) {
                        SysEvent.logEvent(1, 936, manager.eventSource, e.getMessage());
                        return;
                    } /* if */
                    error.onMessage(addr + ": bad network class");
                } catch (CBusNetworksException e) {
                    if (error == null) {
                        SysEvent.logEvent(1, 936, manager.eventSource, e.getMessage());
                        return;
                    } /* if */
                    error.onMessage(addr + ": " + e.getMessage());
                } /* catch */
            }
            // a failure was reported: stop here
            break;
        } /* while */
    } /* updateInterfaces() */

    /**
     * Updates all program blocks of the units of a live network from the
     * entries defined for the given network in the tag database.
     *
     * @param n the live C-Bus network
     */
    public final void updateUnitPrograms(Network2 n) {
        if (n == null) return;
        if (this.installation == null)
            return;
        Project p = installation.getProject();
        if (p == null) return;
        String netAddr = n.name;
        Enumeration tagNetEnum1 = p.enumerateNetwork();
        while (tagNetEnum1.hasMoreElements()) {
            Network net = (Network) tagNetEnum1.nextElement();
            String addr = null;
            if (net != null) addr = net.getAddress();
            if (addr != null && addr.equals(netAddr)) {
                // found match
                Enumeration tagUnitEnum1 = net.enumerateUnit();
                while (tagUnitEnum1.hasMoreElements()) {
                    Unit unit = (Unit) tagUnitEnum1.nextElement();
                    String type = unit.getUnitType();
                    String firmwareVersion = unit.getFirmwareVersion();
                    String catalog = unit.getCatalogNumber();
                    int unitAddr = -1;
                    try {
                        // Units whose address has no numeric last part are skipped without
                        // updating their programs.
                        unitAddr = Integer.parseInt(getLastAddressPart(unit.getAddress()));
                    } catch (NumberFormatException e) {
                        continue;
                    } /* catch */
                    ProgramBlockList blocks = new ProgramBlockList();
                    Enumeration progBlockEnum1 = unit.enumerateProgramBlock();
                    while (progBlockEnum1.hasMoreElements()) {
                        ProgramBlock block = (ProgramBlock) progBlockEnum1.nextElement();
                        ProgramBlockEntry blockEntry = new ProgramBlockEntry(block.getType(), block.getStart(), block.getBytes());
                        blocks.addOrReplace(blockEntry);
                    } /* while */
                    n.updateUnitProgram(unitAddr, type, firmwareVersion, blocks, catalog);
                } /* while */
            } /* if */
        } /* while */
    } /* updateUnitPrograms() */

    /**
     * Indexes the child locations of a location by OID, recursively.
     *
     * @param oids a ParentChildHash holding OID entries
     * @param loc  the Location entry whose children are to be indexed
     */
    private synchronized void indexLocations(
            ParentChildHash oids,
            Location loc) {
        if (oids == null || loc == null) return;
        Enumeration locEnum1 = loc.enumerateLocation();
        while (locEnum1.hasMoreElements()) {
            // Each child location is indexed under its parent before recursing, so the whole tree
            // is covered depth first.
            Location child = (Location) locEnum1.nextElement();
            indexOidEntry(oids, loc, child, null);
            indexLocations(oids, child); // recursive
        } /* while */
    } /* indexLocations() */

    /**
     * Rebuilds the address, tag name and OID indexes from the current
     * installation object model.
     */
    public final synchronized void rebuildIndexes() {
        ParentChildHash p = new ParentChildHash();
        TagNameIndex t = new TagNameIndex();
        ParentChildHash o = new ParentChildHash();
        // With no installation, nothing is rebuilt and the existing indexes are kept.
        if (installation == null) return;
        indexOidEntry(o, null, installation, null);
        InstallationDetail installDetails = installation.getInstallationDetail();
        if (installDetails != null) {
            indexOidEntry(o, installation, installDetails, null);
            indexOidEntry(o, installDetails, installDetails.getInstaller(), null);
            indexOidEntry(o, installDetails, installDetails.getConsultant(), null);
            indexOidEntry(o, installDetails, installDetails.getArchitect(), null);
            indexOidEntry(o, installDetails, installDetails.getOwner(), null);
        }
        Project proj = installation.getProject();
        if (proj == null) return;
        // The project itself is indexed under its own address as key. Networks, applications and
        // the rest use keys relative to the project, such as "254/56/1".
        indexOidEntry(o, installation, proj, proj.getAddress());
        indexByTagName(t, installation, proj, proj.getAddress());
        indexByAddress(p, installation, proj, proj.getAddress());
        // Location trees and their locations are indexed by OID only
        Enumeration treeEnum = proj.enumerateLocationTree();
        while (treeEnum.hasMoreElements()) {
            LocationTree tree = (LocationTree) treeEnum.nextElement();
            indexOidEntry(o, proj, tree, null);
            Enumeration locEnum = tree.enumerateLocation();
            while (locEnum.hasMoreElements()) {
                Location loc = (Location) locEnum.nextElement();
                indexOidEntry(o, tree, loc, null);
                indexLocations(o, loc);
            } /* while */
        } /* while */
        Enumeration routeEnum = proj.enumerateRoute();
        while (routeEnum.hasMoreElements()) {
            indexOidEntry(o, proj, (Route) routeEnum.nextElement(), null);
        } /* while */
        Enumeration sceneEnum = proj.enumerateScene();
        while (sceneEnum.hasMoreElements()) {
            Scene s = (Scene) sceneEnum.nextElement();
            indexOidEntry(o, proj, s, null);
            Enumeration playEnum = s.enumeratePlayTrigger();
            while (playEnum.hasMoreElements()) {
                indexOidEntry(o, s, (PlayTrigger) playEnum.nextElement(), null);
            } /* while */
            Enumeration recordEnum = s.enumerateRecordTrigger();
            while (recordEnum.hasMoreElements()) {
                indexOidEntry(o, s, (RecordTrigger) recordEnum.nextElement(), null);
            } /* while */
            Enumeration itemEnum = s.enumerateSceneItem();
            while (itemEnum.hasMoreElements()) {
                indexOidEntry(o, s, (SceneItem) itemEnum.nextElement(), null);
            } /* while */
        } /* while */
        Enumeration configEnum = proj.enumerateConfig();
        while (configEnum.hasMoreElements()) {
            Config cfg = (Config) configEnum.nextElement();
            indexOidEntry(o, proj, cfg, null);
            Enumeration propEnum = cfg.enumerateProperty();
            while (propEnum.hasMoreElements()) {
                indexOidEntry(o, cfg, (Property) propEnum.nextElement(), null);
            } /* while */
        } /* while */
        Enumeration netEnum = proj.enumerateNetwork();
        while (netEnum.hasMoreElements()) {
            Network n = (Network) netEnum.nextElement();
            indexByAddress(p, proj, n, n.getAddress());
            indexByTagName(t, proj, n, n.getAddress());
            indexOidEntry(o, proj, n, n.getAddress());
            Languages langs = n.getLanguages();
            if (langs != null) indexLanguages(o, langs);
            Interface intf = n.getInterface();
            if (intf != null) {
                indexOidEntry(o, n, intf, null);
                Enumeration iprops = intf.enumerateProperty();
                while (iprops.hasMoreElements()) {
                    indexOidEntry(o, intf, (Property) iprops.nextElement(), null);
                } /* while */
            } /* if */
            Enumeration appEnum = n.enumerateApplication();
            while (appEnum.hasMoreElements()) {
                Application app = (Application) appEnum.nextElement();
                String address = n.getAddress() + "/" + app.getAddress();
                indexByAddress(p, n, app, address);
                indexByTagName(t, n, app, address);
                indexOidEntry(o, n, app, address);
                Enumeration groupEnum = app.enumerateGroup();
                while (groupEnum.hasMoreElements()) {
                    Group g = (Group) groupEnum.nextElement();
                    address = n.getAddress() + "/" + app.getAddress() + "/" + g.getAddress();
                    indexByAddress(p, app, g, address);
                    indexByTagName(t, app, g, address);
                    indexOidEntry(o, app, g, address);
                    Enumeration levelEnum = g.enumerateLevel();
                    while (levelEnum.hasMoreElements()) {
                        Level levl = (Level) levelEnum.nextElement();
                        address = n.getAddress() + "/" + app.getAddress() + "/" + g.getAddress() + "/" + levl.getAddress();
                        // Levels are indexed by tag name and OID but not by address, so
                        // addTagObject cannot find a level.
                        indexByTagName(t, g, levl, address);
                        indexOidEntry(o, g, levl, address);
                        indexTagsDlt(o, levl.getTagsDLT());
                    } /* while */
                    indexTagsDlt(o, g.getTagsDLT());
                } /* while */
                Enumeration netVarEnum = app.enumerateNetVar();
                while (netVarEnum.hasMoreElements()) {
                    NetVar v = (NetVar) netVarEnum.nextElement();
                    address = n.getAddress() + "/" + app.getAddress() + "/" + v.getAddress();
                    indexByAddress(p, app, v, address);
                    indexByTagName(t, app, v, address);
                    indexOidEntry(o, app, v, address);
                    Enumeration levelEnum = v.enumerateLevel();
                    while (levelEnum.hasMoreElements()) {
                        Level levl = (Level) levelEnum.nextElement();
                        address = n.getAddress() + "/" + app.getAddress() + "/" + v.getAddress() + "/" + levl.getAddress();
                        indexByTagName(t, v, levl, address);
                        indexOidEntry(o, v, levl, address);
                        indexTagsDlt(o, levl.getTagsDLT());
                    } /* while */
                } /* while */
                Enumeration deviceEnum = app.enumerateDevice();
                while (deviceEnum.hasMoreElements()) {
                    Device d = (Device) deviceEnum.nextElement();
                    address = n.getAddress() + "/" + app.getAddress() + "/" + d.getAddress();
                    indexByAddress(p, app, d, address);
                    indexByTagName(t, app, d, address);
                    indexOidEntry(o, app, d, address);
                    Enumeration channelEnum = d.enumerateChannel();
                    while (channelEnum.hasMoreElements()) {
                        Channel c = (Channel) channelEnum.nextElement();
                        address = n.getAddress() + "/" + app.getAddress() + "/" + d.getAddress() + "/" + c.getAddress();
                        indexByAddress(p, d, c, address);
                        indexByTagName(t, d, c, address);
                        indexOidEntry(o, d, c, address);
                    } /* while */
                } /* while */
            } /* while */
            Enumeration unitEnum = n.enumerateUnit();
            while (unitEnum.hasMoreElements()) {
                Unit u = (Unit) unitEnum.nextElement();
                // Unit addresses take a "/p/" segment, e.g. "254/p/12", which is how splitAddress
                // separates units from applications.
                String address = n.getAddress() + "/p/" + u.getAddress();
                indexByAddress(p, n, u, address);
                indexByTagName(t, n, u, address);
                indexOidEntry(o, n, u, address);
                Enumeration inputEnum = u.enumerateInput();
                while (inputEnum.hasMoreElements()) {
                    Input ip = (Input) inputEnum.nextElement();
                    address = n.getAddress() + "/p/" + u.getAddress() + "/" + ip.getAddress();
                    indexByAddress(p, u, ip, address);
                    indexByTagName(t, u, ip, address);
                    indexOidEntry(o, u, ip, address);
                } /* while */
                Enumeration outputEnum = u.enumerateOutput();
                while (outputEnum.hasMoreElements()) {
                    Output op = (Output) outputEnum.nextElement();
                    address = n.getAddress() + "/p/" + u.getAddress() + "/" + op.getAddress();
                    indexByAddress(p, u, op, address);
                    indexByTagName(t, u, op, address);
                    indexOidEntry(o, u, op, address);
                } /* while */
            } /* while */
            Enumeration netConfigEnum = n.enumerateConfig();
            while (netConfigEnum.hasMoreElements()) {
                Config cfg = (Config) netConfigEnum.nextElement();
                indexOidEntry(o, n, cfg, null);
                Enumeration propEnum = cfg.enumerateProperty();
                while (propEnum.hasMoreElements()) {
                    indexOidEntry(o, cfg, (Property) propEnum.nextElement(), null);
                } /* while */
            } /* while */
        } /* while */
        // The three new indexes are built off to the side and swapped in together at the end. If
        // the method returns early because there is no installation or project, the old indexes
        // stay in place.
        addressIndex = p; // replace in tag db
        tagNameIndex = t; // replace in tag db
        oidIndex = o; // replace in tag db
    } /* rebuildIndexes() */

    /**
     * Stores a tagged object in the tag name index
     *
     * @param identical a table of objects indexed on tag name
     * @param obj       the parent object
     * @param tag       the object to index
     * @param path      the address path of the object
     */
    private static void indexByTagName(TagNameIndex identical, Object obj, TaggedCBusEntityType tag, String path) {
        String name = tag.getTagName();
        // Objects without a tag name are not indexed by name.
        if (name == null || name.length() <= 0) return;
        identical.add(name, new TagObjectPair(obj, tag, path));
    } /* indexByTagName() */


    /**
     * Stores a tagged object in the address table
     *
     * @param addr a hash table of objects indexed on tag address
     * @param obj  the parent object
     * @param tag  the object to index
     * @param path the address path used as key
     */
    private static void indexByAddress(ParentChildHash addr, Object obj, TaggedCBusEntityType tag, String path) {
        // only need to store entries that have an address
        if (path == null || path.length() <= 0) return;
        addr.register(path, new TagObjectPair(obj, tag, path));
    } /* indexByAddress() */

    /**
     * Indexes the OIDs of data logging tags
     *
     * @param oids a ParentChildHash holding OID objects
     * @param tdlt a TagsDLT instance containing one or more tags
     */
    private void indexTagsDlt(ParentChildHash oids, TagsDLT tdlt) {
        if (tdlt == null) return;
        Enumeration enum0 = tdlt.enumerateTagDLT();
        while (enum0.hasMoreElements()) {
            TagDLT t = (TagDLT) enum0.nextElement();
            indexOidEntry(oids, tdlt, t, null);
        } /* while */
    } /* indexTagsDlt() */

    /**
     * Index array of tag database i18n Language entries
     */
    private void indexLanguages(ParentChildHash oids, Languages l) {
        if (l == null) return;
        Enumeration tdltEnum = l.enumerateLanguage();
        while (tdltEnum.hasMoreElements()) {
            indexOidEntry(oids, l, (Language) tdltEnum.nextElement(), null);
        } /* while */
    } /* indexLanguages() */

    /**
     * Stores an OIDType object in the OID table
     *
     * @param parent the parent object
     * @param obj    an OIDType object to be stored
     * @param path   not used; the entry is stored without a path
     */
    final void indexOid(Object parent, OIDType obj, String path) {
        indexOidEntry(oidIndex, parent, obj, null);
    } /* indexOid() */

    /**
     * Stores a named object in the tag name index
     *
     * @param obj a tagged object
     */
    private void indexTagName(Object parent, TaggedCBusEntityType obj, String path) {
        indexByTagName(tagNameIndex, parent, obj, path);
    } /* indexTagName() */

    /**
     * Stores an object in the OID table, generating an OID if it has none,
     * together with its display properties and location references.
     *
     * @param oids   the OID table
     * @param parent the parent object or null if indexing an Installation instance
     * @param obj    an object to be indexed
     * @param path   the path of object or null
     */
    private void indexOidEntry(ParentChildHash oids, Object parent, OIDType obj, String path) {
        if (obj == null || oids == null) return;
        String oid = obj.getOID();
        // If not present, generate one
        if (oid == null || oid.length() < 36) {
            oid = UuidGenerator.generate();
            obj.setOID(oid);
        } /* if */
        // now store the OID
        oids.register(oid, new TagObjectPair(parent, obj, path));
        if (obj instanceof TaggedCBusEntityType) {
            TaggedCBusEntityType t = (TaggedCBusEntityType) obj;
            Display disp = t.getDisplay();
            if (disp != null) {
                indexOidEntry(oids, t, disp, null);
                Property prop[] = disp.getProperty();
                for (int i = 0; i < prop.length; i++) {
                    indexOidEntry(oids, disp, prop[i], null);
                }
            } /* if */
            for (int i = 0; i < t.getLocationReferenceCount(); i++) {
                LocationReference ref = t.getLocationReference(i);
                if (ref != null) {
                    indexOidEntry(oids, t, ref, null);
                }
            } /* for */
        } /* if */
    } /* indexOidEntry() */

    /**
     * Finds the parent of the given object using the OID index.
     *
     * @param ref  a child object to be found in the OID index table
     * @param heir not used; the current OID index is searched
     * @return the parent object, or null if not found
     */
    public final Object findParentByOid(Object ref, ParentChildHash heir) {
        Object result = null;
        ParentChildHash hash = oidIndex;
        if (ref instanceof TaggedCBusEntityType) {
            TaggedCBusEntityType e = (TaggedCBusEntityType) ref;
            String myOid = e.getOID();
            // The lookup uses the object's OID. An object with no OID, or one not yet indexed,
            // gives null.
            TagObjectPair r = hash.lookup(myOid);
            result = r != null ? r.first : null;
        } /* if */
        return result;
    } /* findParentByOid() */

    /**
     * Finds and returns all children of the given object instance
     * <b><code>obj</code></b> in the OID index.
     *
     * @param obj an object to be located
     * @param oid not used; the current OID index is searched
     * @return a vector of matching references or an empty one if not found
     */
    public final Vector findChildrenOf(Object obj, ParentChildHash oid) {
        Vector results = new Vector();
        ParentChildHash hash = oidIndex;
        java.util.Collection tags = hash.values();
        Iterator ii = tags.iterator();
        while (ii.hasNext()) {
            Object ref = ii.next();
            TagObjectPair r = (TagObjectPair) ref;
            // Match up parent of the sought object
            if (r.first == obj) {
                results.add(r.second);
            } /* if */
        } /* while */
        return results;
    } /* findChildrenOf() */

    /**
     * Stores the tag name of an object instance if it is a tagged entity
     *
     * @param obj     the object being tagged
     * @param tagName the tag name of the object instance
     */
    public static void setTagNameOf(Object obj, String tagName) {
        if (obj instanceof TaggedCBusEntityType) {
            TaggedCBusEntityType entity = (TaggedCBusEntityType) obj;
            entity.setTagName(tagName);
        } /* if */
    } /* setTagNameOf() */

    /**
     * Removes the address index entry of a tagged object, keyed on its address
     *
     * @param obj the object being removed
     */
    final void removeAddress(Object obj) {
        if (obj instanceof TaggedCBusEntityType) {
            TaggedCBusEntityType entity = (TaggedCBusEntityType) obj;
            String key = entity.getAddress();
            // The index key is the object's own address field, not the full path it was registered
            // under. Entries registered under a path such as "254/p/12" are not removed by a unit
            // address of "12".
            addressIndex.remove(key);
        } /* if */
    } /* removeAddress() */

    /**
     * Removes a tagged CBus entity from its internal tag-name index
     *
     * @param obj is an object being removed from the tag-name lookup index
     */
    final void removeTagName(Object obj) {
        if (obj instanceof TaggedCBusEntityType) {
            TaggedCBusEntityType entity = (TaggedCBusEntityType) obj;
            String key = entity.getTagName();
            tagNameIndex.removeEntry(key, obj);
        } /* if */
    } /* removeTagName() */

    /**
     * Removes an object from the OID index, ignoring any failure.
     *
     * @param obj a tag object entity with an OID field
     */
    final void removeOid(Object obj) {
        OIDType oidder = null;
        if (obj instanceof OIDType) oidder = (OIDType) obj;
        else return;
        try {
            String oid = oidder.getOID();
            oidIndex.unregister(oid);
        } catch (Exception e) {
            ;
        } /* catch */
    } /* removeOid() */

    /**
     * Extracts the last part of a C-Bus address and returns it.
     *
     * @param addr the string address from which to extract the final part
     * @return the last part of the address
     */
    public static String getLastAddressPart(String addr) {
        if (addr == null) return null;
        int i = addr.lastIndexOf('/');
        // An address with no "/" is its own last part. A trailing "/" gives an empty string.
        if (i < 0) return addr;
        try {
            return addr.substring(i + 1);
        } catch (IndexOutOfBoundsException e) {
            return null;
        } /* catch */
    } /* getLastAddressPart() */

    /**
     * Logs a Tag change
     *
     * @param addr the network or project address that is affected, or null
     *             for no logging
     */
    final void logChange(String addr) {
        logTagChanged(addr, null, null);
    } /* logChange() */

    /**
     * Logs a Tag name change
     *
     * @param addr    the network or project address that is affected, or null
     *                for no logging
     * @param oldName the tag name that has been changed
     * @param newName the changed tag name value
     */
    final void logTagChanged(String addr, String oldName, String newName) {
        if (addr == null) return;
        // check if names haven't been changed
        if (oldName != null) {
            // A tag name that did not change is not logged. A null old name always logs.
            if (oldName.equals(newName)) return;
        } /* if */
        if (eventSource != null)
            SysEvent.logEvent(5, 751, eventSource, "Tag information changed at tag address: //" + projectAddress + "/" + addr + " oldtag: " + oldName + " newtag: " + newName);
        else
            SysEvent.logEvent(5, 751, TagDatabasePlugin.getEventSource(), "Tag information changed at tag address: //" + projectAddress + "/" + addr);
    } /* logTagChanged() */

    /**
     * Loads the project-level "cgate" configuration entries of the tag
     * database into the given configuration store.
     *
     * @param c the ConfigStore to receive the values
     * @throws TagException if there is no installation or project, or for a configuration error
     */
    public final void loadConfigFromProject(ConfigStore c) throws TagException {
        if (installation == null) throw new TagException("No Installation when loading config from project");
        Project project = installation.getProject();
        if (project == null) throw new TagException("No Project when loading config");
        Enumeration enum0 = project.enumerateConfig();
        while (enum0.hasMoreElements()) { // Look for all project-level config tags
            Config cfg = (Config) enum0.nextElement();
            // Only configuration sections whose application is "cgate" are read. A section with a
            // null application throws NullPointerException.
            if (cfg != null && cfg.getApplication().equals("cgate")) {
                Enumeration enum1 = cfg.enumerateProperty();
                while (enum1.hasMoreElements()) {
                    Property prop = (Property) enum1.nextElement();
                    String key = prop.getName();
                    String data = prop.getValue();
                    try {
                        ConfigParameter pp = ConfigRegistry.instance.findParameter(key);
                        // do only if it applies to projects or networks
                        if (pp.isProjectOrNetwork()) {
                            if (c.hasParameter(key)) {
                                String s = data;
                                pp = c.getParameter(key);
                                pp.value = s;
                            } else {
                                pp = c.addParameter(pp);
                                pp.value = data;
                            }
                        } /* if */
                    } catch (ConfigUnknownParameterException e) {
                        SysEvent.logEvent(5, SysEvent.CODE_OTHER, this.eventSource, "Config warning: " + e.getMessage());
                    } catch (ConfigException e) {
                        throw new TagException("Config exception: " + e.getMessage());
                    } /* catch */
                } /* while */
            } /* if */
        } /* while */
    } /* loadConfigFromProject() */

    /**
     * Saves the project-level configuration parameters from the given
     * ConfigStore to the project, then the network-level ones to the networks.
     *
     * @param c the ConfigStore holding the values
     * @throws TagException if there is no installation or project, or a network cannot be resolved
     */
    public final void saveConfigToProject(ConfigStore c) throws TagException {
        if (installation == null) throw new TagException("No Installation when saving config to Project");
        Project project = installation.getProject();
        if (project == null) throw new TagException("No Project when saving config");
        Config cfg = new Config();
        cfg.setApplication("cgate");
        Iterator iterator = ConfigRegistry.instance.getParameterNames();
        while (iterator.hasNext()) { // Save all keys
            String key = (String) iterator.next();
            // A value of null is stored as a property when neither the store nor the global config
            // has the key.
            if (key != null && ConfigRegistry.instance.isEditable(key)) {
                Property prop = new Property();
                prop.setName(key);
                String data = null;
                if (c.hasParameter(key)) {
                    try {
                        data = c.getValue(key);
                    } catch (ConfigUnknownParameterException e) {
                        data = UnitSlot.getConfigValue(key, null);
                    } /* catch */
                } else {
                    data = UnitSlot.getConfigValue(key, null);
                }
                prop.setValue(data);
                cfg.addProperty(prop);
            } /* if */
        } /* while */
        // Replace all existing "cgate" sections by the fresh one
        Config[] existingCfg = project.getConfig();
        Vector<Config> configTmp = new Vector<Config>();
        for (int i = 0; i < existingCfg.length; i++) {
            if (!existingCfg[i].getApplication().equals("cgate"))
                configTmp.add(existingCfg[i]);
        } /* for */
        configTmp.add(cfg);
        project.removeAllConfig(); // blow away all old entries
        for (int i = 0; i < configTmp.size(); i++) // fill in new list
            project.addConfig((Config) configTmp.get(i));
        // Now update network level parameters in all networks
        saveConfigToNetworks(project);
        rebuildIndexes();
    } /* saveConfigToProject() */

    /**
     * Loads the network-level configuration of each tag network into the
     * matching network of the given C-Gate project.
     *
     * @param tagProject   the tag database project
     * @param cgateProject the C-Gate project
     * @throws TagException for a configuration error
     */
    public final void loadTagConfig(Project tagProject, com.brinono.cgate.project.Project cgateProject) throws TagException {
        Enumeration enNet1 = tagProject.enumerateNetwork();
        while (enNet1.hasMoreElements()) {
            Network netEntry = (Network) enNet1.nextElement();
            ManagedObject managedN2 = cgateProject.networkManager.getNetwork(netEntry.getAddress());
            if (managedN2 instanceof Network2) {
                Network2 n2 = (Network2) managedN2;
                loadNetworkConfig(netEntry, n2.configStore);
            } /* if */
        } /* while */
    } /* loadTagConfig() */

    /**
     * Saves the network-level cgate config entry values of all networks to
     * the tag database and reloads each network's configuration from it.
     *
     * @param p the tag database project
     * @throws TagException when errors happen
     */
    public final void saveConfigToNetworks(Project p) throws TagException {
        Enumeration enNet1 = p.enumerateNetwork();
        while (enNet1.hasMoreElements()) {
            com.brinono.cgate.project.Project addrRes = null;
            Network netEntry = (Network) enNet1.nextElement();
            try {
                // The C-Gate project is looked up by the tag project's address, not by a
                // parameter. A project that is not loaded ends the save with a
                // TagAddressException.
                addrRes = ProjectManager.getProject(installation.getProject().getAddress());
            } catch (ProjectException e) {
                throw new TagAddressException(e.getMessage());
            } /* catch */
            ManagedObject managedN2 = addrRes.networkManager.getNetwork(netEntry.getAddress());
            if (managedN2 instanceof Network2) {
                Network2 n2 = (Network2) managedN2;
                saveNetworkConfig(netEntry, n2);
                // reload the network's configuration from the saved entries
                n2.configStore.parameters.clear();
                loadNetworkConfig(netEntry, n2.configStore);
            }
        } /* while */
    } /* saveConfigToNetworks() */

    /**
     * Loads the "cgate" configuration entries of a tag network into the
     * given configuration store.
     *
     * @throws TagException when there is no installation or a configuration fault happens
     */
    private void loadNetworkConfig(Network n, ConfigStore c) throws TagException {
        if (installation == null) throw new TagException("No Installation when loading config from Network");
        Enumeration enum0 = n.enumerateConfig();
        while (enum0.hasMoreElements()) { // Look for all network-level config tags
            Config cfg = (Config) enum0.nextElement();
            if (cfg != null && cfg.getApplication().equals("cgate")) {
                Enumeration enum1 = cfg.enumerateProperty();
                while (enum1.hasMoreElements()) {
                    Property p = (Property) enum1.nextElement();
                    String key = p.getName();
                    String data = p.getValue();
                    try {
                        ConfigParameter pp = ConfigRegistry.instance.findParameter(key);
                        // do only if it applies to projects or networks
                        if (pp.isProjectOrNetwork()) {
                            if (c.hasParameter(key)) {
                                String s = data;
                                pp = c.getParameter(key);
                                pp.value = s;
                            } else {
                                pp = c.addParameter(pp);
                                pp.value = data;
                            }
                        } /* if */
                    } catch (ConfigUnknownParameterException e) {
                        SysEvent.logEvent(5, SysEvent.CODE_OTHER, this.eventSource, "Config warning: " + e.getMessage());
                    } catch (ConfigException e) {
                        throw new TagException("Config exception: " + e.getMessage());
                    } /* catch */
                } /* while */
            } /* if */
        } /* while */
    } /* loadNetworkConfig() */

    /**
     * Saves the network-level cgate config values of a live network that
     * differ from the project values to the tag network.
     *
     * @throws TagException when there is no installation
     */
    private void saveNetworkConfig(Network n, Network2 n2) throws TagException {
        if (installation == null) throw new TagException("No Installation when saving config to Network");
        Vector<Property> props = new Vector<Property>();
        Iterator iterator = ConfigRegistry.instance.getParameterNames();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (key != null && ConfigRegistry.instance.isVisible(key)) {
                String data = null;
                try {
                    data = n2.configStore.getValue(key);
                } catch (ConfigUnknownParameterException e) {
                }
                String pData = null;
                try {
                    pData = n2.getProject().configStore.getValue(key);
                } catch (ConfigUnknownParameterException e) {
                    pData = UnitSlot.getConfigValue(key, null);
                } /* catch */
                // store only values that differ from the project value
                if (data != null && !data.equalsIgnoreCase(pData)) {
                    Property prop = new Property();
                    prop.setName(key);
                    prop.setValue(data);
                    props.add(prop);
                } /* if */
            } /* if */
        } /* while */
        // Scan through the config and remove all "cgate" sections
        Vector<Config> configTmp = new Vector<Config>();
        for (int i = 0; i < n.getConfig().length; i++) {
            if (!n.getConfig(i).getApplication().equals("cgate"))
                configTmp.add(n.getConfig(i));
        } /* for */
        // Now add the cgate section to the temporary config vector
        if (props.size() > 0) {
            Config cfg = new Config();
            cfg.setApplication("cgate");
            for (Property prop : props) cfg.addProperty(prop);
            configTmp.add(cfg);
        } // if
        n.removeAllConfig(); // blow away all old entries
        for (int i = 0; i < configTmp.size(); i++) // fill in new list
            n.addConfig((Config) configTmp.get(i));
        rebuildIndexes();
    } /* saveNetworkConfig() */

    /**
     * Returns the Installation instance
     *
     * @return reference to the Installation object instance
     */
    public final Installation getInstallation() {
        return installation;
    } /* getInstallation() */

    /**
     * dbVersion getter method
     *
     * @return a string indicating the database version
     */
    public static String getDbVersion() {
        return dbVersion;
    } /* getDbVersion() */

    /**
     * Normalizes XML database output for readability
     *
     * @param xmlInput a String holding the XML from Castor
     * @return the changed XML text
     */
    private String normalizeXml(String xmlInput) {
        String xmlS = xmlInput;
        xmlS = oidPattern.matcher(xmlS).replaceAll("");
        xmlS = projectPattern.matcher(xmlS).replaceAll("\n<Project>");
        xmlS = networkPattern.matcher(xmlS).replaceAll("\n<Network>");
        xmlS = applicationPattern.matcher(xmlS).replaceAll("\n<Application>");
        xmlS = unitPattern.matcher(xmlS).replaceAll("\n<Unit>");
        xmlS = installationDetailPattern.matcher(xmlS).replaceAll("\n<InstallationDetail>");
        return xmlS;
    } /* normalizeXml() */

    /**
     * Creates a new child object of the parent object for the given field
     * name and stores it in that field. A new child gets a fresh OID and is
     * added to the OID index.
     *
     * @param parent is an OIDType instance to be processed
     * @param field  a String field name in the parent object to set
     * @return the instance added
     * @throws TagUpdateException thrown for any updating fault.
     */
    public final OIDType addChildObject(OIDType parent, String field) throws TagUpdateException {
        try {
            if (parent == null) throw new TagUpdateException("Parent is null");
            // Look for this object's specific descriptor
            XMLClassDescriptor cd = descriptorFor(parent.getClass());
            if (cd == null) throw new TagUpdateException("No Object Descriptor found for " + parent.getClass().getName());
            Object retVal = null;
            try {
                XMLFieldDescriptor fd = cd.getFieldDescriptor(field, null, null);
                if (fd == null)
                    throw new TagUpdateException("No Field Descriptor found for " + field);
                // Get the handler, being a creator and getter/setter thing
                FieldHandler h = fd.getHandler();
                // Now create the field (container) value instance
                retVal = h.newInstance(parent);
                // Generate an OID for the new child object
                if (retVal instanceof OIDType) {
                    String oid = UuidGenerator.generate();
                    OIDType o = (OIDType) retVal;
                    o.setOID(oid);
                    // The new child is registered in the OID index before it is attached to the
                    // parent. If setValue fails, the index keeps an entry for an object that is
                    // not in the model.
                    indexOid(parent, o, null);
                } /* if */
                // And use handler to finish adding the object
                h.setValue(parent, retVal);
            } catch (Exception e) {
                throw new TagUpdateException("Unable to add element: " + e.getMessage());
            } /* catch */
            // Make sure only OIDType objects returned because these can be stored
            if (retVal instanceof OIDType) return (OIDType) retVal;
            throw new TagUpdateException("New object is not an OIDType instance");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    } /* addChildObject() */

    /**
     * Sets a field value of the given object from a string value.
     *
     * @param parent the object whose field is set
     * @param field  the name of the field
     * @param value  the new value in string form
     * @throws TagUpdateException for any tagging fault
     */
    public final void setFieldValue(OIDType parent, String field, String value) throws TagUpdateException {
        try {
            if (parent == null)
                throw new TagUpdateException("Object is null");
            // Look for this object's specific descriptor
            XMLClassDescriptor cd = descriptorFor(parent.getClass());
            if (cd == null) throw new TagUpdateException("No Object Descriptor found for " + parent.getClass().getName());
            XMLFieldDescriptor fd = cd.getFieldDescriptor(field, null, null);
            if (fd == null)
                throw new TagUpdateException("Field '" + field + "' not found");
            // The OID field is read-only through this method, because the indexes are keyed on it.
            if (field.equals("OID"))
                throw new TagUpdateException("Field '" + field + "' cannot be changed");
            // Work out what sort of value the field holds and which type of
            // object should be instantiated to hold the value.
            Class fieldType = fd.getFieldType();
            Object typedValue = null;
            if (fieldType == String.class) {
                typedValue = value;
            } else if (fieldType == boolean.class) {
                // Boolean parsing never fails: any text other than "true", in any case, gives
                // false.
                typedValue = new Boolean(value);
            } else if (fieldType == Date.class) {
                // Dates are handed to the handler as the raw string. Conversion, if any, is left
                // to Castor's handler.
                typedValue = value; // passed on as a string
            } else {
                // object must have String-arg constructor
                try {
                    // Other field types must offer a public constructor taking a String, e.g.
                    // Integer, whose constructor parses "12". Primitive types other than boolean
                    // have no such constructor and are refused.
                    Constructor constr = fieldType.getConstructor(String.class);
                    typedValue = constr.newInstance(value);
                } catch (NoSuchMethodException e) {
                    throw new TagUpdateException("Cannot resolve to a String: " + e.getMessage());
                } catch (InvocationTargetException e) {
                    throw new TagUpdateException("Cannot resolve to a String: " + e.getMessage());
                } catch (IllegalAccessException e) {
                    throw new TagUpdateException("Cannot resolve to a String: " + e.getMessage());
                } catch (InstantiationException e) {
                    throw new TagUpdateException("Cannot resolve to a String: " + e.getMessage());
                } /* catch() */
            } /* else */
            // Now use handler to finish setting object
            FieldHandler h = fd.getHandler();
            h.setValue(parent, typedValue);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    } /* setFieldValue() */

    /**
     * Rethrows any throwable, including checked tag exceptions, without
     * declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The cast to the type parameter E is unchecked and erased at run time, so any Throwable,
        // checked tag exceptions included, leaves through a method that declares nothing. The
        // RuntimeException return type lets callers write "throw sneakyThrow(t)", which satisfies
        // the compiler's definite-return analysis; the method itself never returns normally.
        throw (E) thrown;
    } /* sneakyThrow() */
} /* TagDatabase */

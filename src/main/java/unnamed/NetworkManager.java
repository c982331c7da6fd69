/*
 * Keeps one project's C-Bus network objects in an ordered list and a by-name table, and every add,
 * rename and delete updates both. Networks come either from a whitespace-separated networks file
 * or from the project's tag database, chosen by the project's network.source setting. Each new
 * entry is built by createNetwork, which turns the type word into a class and calls its (Project,
 * four String) constructor by reflection. saveNetworks writes the list back in the tab-separated
 * form loadNetworksFile reads, and syncFromDatabase copies it into the tag database. The Networks
 * parameter shows the names, filled in on each read.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetworkException;
import com.brinono.cgate.cbus.core.CBusNetworksBadParameterException;
import com.brinono.cgate.cbus.core.CBusNetworksCantStartException;
import com.brinono.cgate.cbus.core.CBusNetworksException;
import com.brinono.cgate.cbus.core.CBusNetworksNoClassException;
import com.brinono.cgate.cbus.core.CBusNetworksOperatingException;
import com.brinono.cgate.cbus.net.CBusBridgeNetwork;
import com.brinono.cgate.project.Project;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.tag.model.Interface;
import com.brinono.cgate.tag.model.Network;
import com.brinono.cgate.tag.model.Property;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

final public class NetworkManager extends CBusObject {
    /**
     * All managed networks in creation order; startAll, stopAll, saveNetworks and getNetworkNames
     * walk them in this order. getNetworks and asList return this same Vector rather than a copy.
     */
    public Vector networks = new Vector();
    /**
     * Name to Network2 index; createNetwork, updateNetwork, renameNetwork and deleteNetwork change
     * it together with networks so the two stay in step.
     */
    public Hashtable networksByName = new Hashtable();
    public Project project = null;

    public NetworkManager(Project project) {

        // parameterDescriptor is a field initializer, which Java runs before this constructor
        // body, so the Networks parameter already exists when it is registered here.
        properties.add(this.parameterDescriptor);
        this.project = project;
        this.eventSource.setOwner("cbus",project,false);
    }

    /**
     * Starts every network in list order; a failing start is logged as event 922 and the loop goes
     * on, so one bad interface does not keep the rest down.
     */
    public final void startAll() {
        Enumeration enumeration1 = this.networks.elements();
        while (enumeration1.hasMoreElements()) {
            Network2 network = (Network2) enumeration1.nextElement();
            try {
                network.start(null);
            } catch (CBusNetworkException cBusNetworkException) {
                SysEvent.logEvent(1, 922, this.eventSource, cBusNetworkException.getMessage());
            }
        }
    }

    /**
     * Reads the networks file, one network a line (name, type, address, then any interface args
     * words), with '#' comments; a trailing entry of fewer than three words ends the load silently.
     */
    public final void loadNetworksFile() throws CBusNetworksException {
        if (this.project == null) {
            throw new CBusNetworksException("Can't find project");
        }


        String fileName = this.project.getNetworksFileName();
        try {
            // The file lives in the directory given by the config-path setting (default "config"),
            // under the project's networks file name.
            File file = new File(UnitSlot.getConfigValue("config-path","config"), fileName);
            FileReader fileReader = new FileReader(file);
            StreamTokenizer streamTokenizer = new StreamTokenizer(fileReader);
            // resetSyntax drops the tokenizer's number and quote handling. The next lines make
            // bytes up to space whitespace and every other byte up to 255 a word character, so
            // addresses and paths come back whole as words. They also make '#' a comment start and
            // line ends real tokens that split entries.
            streamTokenizer.resetSyntax();
            streamTokenizer.whitespaceChars(0, 32);
            streamTokenizer.wordChars(33, 255);
            streamTokenizer.commentChar(35);
            streamTokenizer.eolIsSignificant(true);
            int token;
            // each entry is one line: name, type and address, then any args words
            while ((token = streamTokenizer.nextToken()) != StreamTokenizer.TT_EOF) {
                // blank and comment-only lines are skipped
                if (token == StreamTokenizer.TT_EOL) continue;
                // any token type other than a word means the file is malformed
                if (token != StreamTokenizer.TT_WORD) throw new CBusNetworksBadParameterException("Bad token in networks file");
                String name = streamTokenizer.sval;
                if ((token = streamTokenizer.nextToken()) == StreamTokenizer.TT_EOF) return;
                // A line break after the name or the type is not a word, so a line with only one
                // or two words in mid-file throws here instead of being skipped.
                if (token != StreamTokenizer.TT_WORD) throw new CBusNetworksBadParameterException("Bad token in networks file");
                String type = streamTokenizer.sval;
                if ((token = streamTokenizer.nextToken()) == StreamTokenizer.TT_EOF) return;
                if (token != StreamTokenizer.TT_WORD) throw new CBusNetworksBadParameterException("Bad token in networks file");
                String address = streamTokenizer.sval;
                String args = "";
                // Gathers the rest of the line, and each word gets a trailing space, so "a b"
                // becomes "a b ". The EOL or EOF that stops this loop is consumed here; at EOF,
                // nextToken keeps returning TT_EOF, so the outer loop then ends.
                while ((token = streamTokenizer.nextToken()) == StreamTokenizer.TT_WORD) {
                    args = args + streamTokenizer.sval + " ";
                }
                // A failing createNetwork (bad type, duplicate name) escapes the load, leaving the
                // networks created from earlier lines in place.
                this.createNetwork(name, type, address, args);
            }
        } catch (IOException iOException) {
            // A missing or unreadable file is only logged as event 931 with the file name; the
            // caller sees a normal return with no networks added.
            SysEvent.logEvent(1, 931, this.eventSource, fileName);
        }
    }

    /**
     * Arguments are name, type, address and interface args, and the constructor receives them
     * reordered as project, type, address, name, args. A null name builds the object but neither
     * registers nor logs it, so the caller gets back a network that is in neither collection.
     */
    public final Network2 createNetwork(String string, String string2, String string3, String string4) throws CBusNetworksException {
        Class class_ = NetworkManager.resolveNetworkClass(string2);
        Network2 network;
        try {
            // Any reflective failure, such as a missing constructor or one that throws, is
            // reported as CBusNetworksCantStartException with the class name and cause.
            Constructor constructor = class_.getDeclaredConstructor(Project.class, String.class, String.class,
                    String.class, String.class);
            network = (Network2) constructor.newInstance(this.project, string2, string3, string, string4);
        } catch (Exception exception) {
            throw new CBusNetworksCantStartException("Unable to start network class:" + class_.getName() + " (" + exception.toString() + ")");
        }
        if (string != null) {
            // put returns the earlier holder of the name, giving a duplicate check and an insert
            // in one step; on a clash the new object is dropped and networks is left unchanged.
            Network2 previous = (Network2) this.networksByName.put(string, network);
            if (previous != null) {
                // keep the network that already owns the name
                this.networksByName.put(string, previous);
                throw new CBusNetworksException("Network name already in use");
            }
            this.networks.add(network);
            SysEvent.logEvent(5, 742, network.eventSource, "Network created type=" + string2 + " address=" + string3);
        }
        return network;
    }

    /**
     * Arguments are the network, then the new name, type, address and args. When all four are
     * equal, the same object returns untouched. A type that resolves to another class replaces the
     * object, so callers must use the returned network. Otherwise the network is stopped and
     * changed in place, and it is not restarted here.
     */
    public final Network2 updateNetwork(Network2 network, String string, String string2, String string3, String string4) throws CBusNetworksException {
        if (network == null) {
            throw new CBusNetworksException("Network object is null.");
        }
        if (network.name.equals(string) && network.networkType.equals(string2) && network.address.equals(string3) && network.extra.equals(string4)) {
            return network;
        }
        // This lookup sits outside the try blocks, so an unknown type throws
        // CBusNetworksNoClassException before the network is stopped or changed.
        Class class_ = NetworkManager.resolveNetworkClass(string2);
        if (!network.getClass().equals(class_)) {
            try {
                // Stop errors are ignored, and deleteNetwork then refuses any network whose state
                // is not "closed". That refusal, like any createNetwork failure, surfaces as the
                // generic replace exception; if deletion succeeded first, the old network is
                // already out of both collections.
                network.stop(null);
            } catch (CBusNetworkException cBusNetworkException) {
            }
            try {
                deleteNetwork(network);
                return createNetwork(string, string2, string3, string4);
            } catch (CBusNetworksException cBusNetworksException) {
                throw new CBusNetworksException("Unable to replace network object.");
            }
        }
        // Name clashes are only checked when the name actually changes, so keeping the current
        // name passes.
        if (!network.name.equals(string) && this.networksByName.containsKey(string)) {
            throw new CBusNetworksException("Network name already in use");
        }
        try {
            network.stop(null);
        } catch (CBusNetworkException cBusNetworkException) {
        }
        String string5 = network.name;
        network.setName(string);
        // The old key is removed before the new one is put; with an unchanged name the reverse
        // order would drop the network from the index.
        this.networksByName.remove(string5);
        this.networksByName.put(string, network);
        network.networkType = string2;
        network.setInterfaceAddress(string3);
        network.extra = string4;
        SysEvent.logEvent(5, 742, network.eventSource, "Network modified type=" + string2 + " address=" + string3);
        return network;
    }

    /**
     * An unknown name gives null from the table, which deleteNetwork rejects as "Network not
     * found".
     */
    private void removeNetwork(String string) throws CBusNetworksException {
        if (string == null) {
            throw new CBusNetworksException("No network name");
        }
        Network2 network = (Network2) this.networksByName.get(string);
        this.deleteNetwork(network);
    }

    public final void deleteNetwork(Network2 network) throws CBusNetworksException {
        if (network == null) {
            throw new CBusNetworksException("Network not found");
        }
        // Only a network whose interfaceState is exactly "closed" may be removed, which is why
        // updateNetwork stops it first.
        if (!network.interfaceState.equals("closed")) {
            throw new CBusNetworksOperatingException("network is operating");
        }
        this.networksByName.remove(network.name);
        this.networks.removeElement(network);
        SysEvent.logEvent(5, 743, network.eventSource, "Network deleted");
    }

    /**
     * A type with a dot is used as a full class name; otherwise it is capitalised into the
     * built-in package, e.g. "pci" becomes com.brinono.cgate.cbus.net.CBusPciNetwork. An empty
     * type throws from charAt.
     */
    private static Class resolveNetworkClass(String string) throws CBusNetworksNoClassException {
        String string2;
        if (string.indexOf(46) >= 0) {
            string2 = string;
        } else {
            // The first letter is upper-cased and the rest lower-cased, so "PCI" and "pci" both
            // give "Pci". A one-letter type like "x" skips the substring and gives CBusXNetwork.
            String string3 = "" + Character.toUpperCase(string.charAt(0));
            if (string.length() > 1) {
                String string4 = string.substring(1, string.length());
                string3 = string3 + string4.toLowerCase();
            }
            string2 = "com.brinono.cgate.cbus.net.CBus" + string3 + "Network";
        }
        try {
            // Class.forName also initialises the class; any load failure is rethrown as
            // CBusNetworksNoClassException naming both the class and the type.
            Class class_ = Class.forName(string2);
            return class_;
        } catch (ClassNotFoundException classNotFoundException) {
            throw new CBusNetworksNoClassException("Unable to load class:" + string2 + " for network type:" + string + " (" + classNotFoundException.getMessage() + ")");
        }
    }

    public final String getNetworkNames() {
        StringBuilder stringBuilder = new StringBuilder();
        Enumeration enumeration = this.networks.elements();
        while (enumeration.hasMoreElements()) {
            Network2 network = (Network2) enumeration.nextElement();
            stringBuilder.append(network.name);
            // The comma is added only when another network follows, so names "a" and "b" give
            // "a,b", and an empty list gives "".
            if (!enumeration.hasMoreElements()) continue;
            stringBuilder.append(",");
        }
        return stringBuilder.toString();
    }

    private int networkCount() {
        return this.networks.size();
    }

    public final Vector getNetworks() {
        return this.networks;
    }

    public final ManagedObject getNetwork(String string) {
        // Hashtable.get throws on a null key, so a null name is answered with null here instead.
        if (string == null) {
            return null;
        }
        return (ManagedObject) this.networksByName.get(string);
    }

    public final int getRunningCount() {
        int n = 0;
        Enumeration enumeration = this.networks.elements();
        while (enumeration.hasMoreElements()) {
            Network2 network = (Network2) enumeration.nextElement();
            // State is compared ignoring case, so "Running" also counts.
            if (!network.interfaceState.equalsIgnoreCase("running")) continue;
            ++n;
        }
        return n;
    }

    /**
     * Stops every network; failures are logged as event 923 and do not end the loop.
     */
    public final void stopAll() {
        Enumeration enumeration = this.networks.elements();
        while (enumeration.hasMoreElements()) {
            Network2 network = (Network2) enumeration.nextElement();
            try {
                network.stop(null);
            } catch (CBusNetworkException cBusNetworkException) {
                SysEvent.logEvent(1, 923, this.eventSource, cBusNetworkException.getMessage());
            }
        }
    }

    public final void loadNetworksFromConfig() {

        // Only the value "file", in any case, reads the networks file; the default "db" and any
        // other value import from the tag database.
        if (this.project.getConfigValue("network.source","db").equalsIgnoreCase("file")) {
           
            try {
                this.loadNetworksFile();
            } catch (CBusNetworksBadParameterException badParm) {
                SysEvent.logEvent(1, 932, this.eventSource, "bad token in networks file");
            } catch (CBusNetworksException other) {
                SysEvent.logEvent(1, 936, this.eventSource, other.getMessage());
            }
        } else {
            try {
                // With no handler, import failures go to the event log.
                this.importFromDatabase(null);
            } catch (CBusNetworksBadParameterException badParm) {
                SysEvent.logEvent(1, 932, this.eventSource, badParm.getMessage());
            } catch (CBusNetworksException other) {
                SysEvent.logEvent(1, 936, this.eventSource, other.getMessage());
            }
        }
    }

    /**
     * Copies the loaded networks into the tag database project, matching each one by comparing the
     * database network's address with the local name, and leaves bridge networks out. A missing
     * installation or project ends in "Error updating networks", unlike importFromDatabase, which
     * returns quietly in that case.
     */
    public final void syncFromDatabase() throws CBusNetworksException {
        boolean bl;
        if (this.project == null) {
            throw new CBusNetworksException("Can't find project");
        }
        TagDatabase tagDatabase = this.project.database;
        if (tagDatabase == null) {
            throw new CBusNetworksException("No database for project");
        }
        if (tagDatabase.installation == null) {
            bl = false;
        } else {
            com.brinono.cgate.tag.model.Project project = tagDatabase.installation.getProject();
            if (project == null) {
                bl = false;
            } else {
                Enumeration enumeration = this.networks.elements();
                while (enumeration.hasMoreElements()) {
                    Network2 network2 = (Network2) enumeration.nextElement();
                    if (network2 instanceof BridgeNetwork) continue;
                    String string = network2.name;
                    String string2 = network2.getInterfaceType();
                    String string3 = network2.getInterfaceAddress();
                    String string4 = network2.getInterfaceArgs();
                    // Set when a database network with this address exists. Its interface, created
                    // if missing, is then overwritten with the local type, address and args, and
                    // no new entry is added.
                    boolean bl5 = false;
                    Enumeration enumeration2 = project.enumerateNetwork();
                    while (enumeration2.hasMoreElements()) {
                        Network existing = (Network) enumeration2.nextElement();
                        String string5 = existing.getAddress();
                        if (!string5.equals(string)) continue;
                        bl5 = true;
                        Interface interface_ = existing.getInterface();
                        if (interface_ == null) {
                            interface_ = new Interface();
                            existing.setInterface(interface_);
                        }
                        interface_.setInterfaceType(string2);
                        interface_.setInterfaceAddress(string3);
                        // The space-separated args string is handed to TagDatabase to become
                        // interface properties.
                        TagDatabase.setInterfaceProperties(interface_, string4);
                        break;
                    }
                    if (bl5) continue;
                    // With no match, a new database network is added whose tag name is "n" plus
                    // the name ("254" gives "n254"), with the name as address and the fixed
                    // network number "0xff".
                    Network network = new Network();
                    TagDatabase.setTagNameOf(network, "n" + string);
                    network.setAddress(string);
                    network.setNetworkNumber("0xff");
                    Interface interface_ = new Interface();
                    interface_.setInterfaceType(string2);
                    interface_.setInterfaceAddress(string3);
                    TagDatabase.setInterfaceProperties(interface_, string4);
                    network.setInterface(interface_);
                    project.addNetwork(network);
                }
                boolean bl3;
                do {
                    bl3 = true;
                    // walks the project networks against the loaded ones; nothing is changed here
                    for (int i = 0; i < project.getNetworkCount(); i++) {
                        Network network = project.getNetwork(i);
                        if (network == null) continue;
                        network.getAddress();
                        Enumeration enumeration3 = this.networks.elements();
                        while (enumeration3.hasMoreElements()) {
                            Network2 network2 = (Network2) enumeration3.nextElement();
                            String name = network2.name;
                        }
                    }
                } while (!bl3);
                // Indexes are rebuilt once, after all networks were updated or added.
                tagDatabase.rebuildIndexes();
                bl = true;
            }
        }
        if (bl) return;
        throw new CBusNetworksException("Error updating networks");
    }

    /**
     * The older ".0" file is deleted first so the rename below has a free target. If there is no
     * current file, renameTo just returns false and a fresh file is still written.
     */
    public final void saveNetworks() throws CBusNetworksException {
        if (this.project == null) {
            throw new CBusNetworksException("Can't find project");
        }
        String string = this.project.getNetworksFileName();
        File file = new File(UnitSlot.getConfigValue("config-path","config"), string + ".0");
        file.delete();
        // the current file becomes the ".0" backup
        File file1 = new File(UnitSlot.getConfigValue("config-path","config"), string);
        file1.renameTo(file);
        try {
            PrintWriter printWriter = new PrintWriter(new FileWriter(file1));
            Project project = this.project;
            String string2 = project.projectName;
            String string3 = new Date().toString();
            String string4 = BuildInfo.getVersionString();
            // Header lines begin with '#', which loadNetworksFile treats as comments.
            printWriter.println("#");
            printWriter.println("# C-Gate Server Networks file");
            printWriter.println("# Project:" + string2);
            printWriter.println("# Written:" + string3);
            printWriter.println("# C-Gate Version:" + string4);
            printWriter.println("#");
            Enumeration enumeration = this.networks.elements();
            while (enumeration.hasMoreElements()) {
                Network2 network = (Network2) enumeration.nextElement();
                String string5 = network.name;
                String string6 = network.getInterfaceType();
                String string7 = network.getInterfaceAddress();
                String string8 = network.getInterfaceArgs();
                // Null args become "", leaving a trailing tab that the reader's whitespace rule
                // ignores, so the line reloads with empty args.
                if (string8 == null) {
                    string8 = "";
                }
                printWriter.println(string5 + "\t" + string6 + "\t" + string7 + "\t" + string8);
            }
            printWriter.close();
        } catch (IOException iOException) {
            throw new CBusNetworksException("Can not write file");
        }
    }

    /**
     * Builds or updates one network for each database network that has an interface, using the
     * database address as the network name and the interface properties as args. The first failure
     * ends the whole import: it goes to handler if one is given, otherwise to the event log, and
     * networks handled earlier stay as they are. A missing installation or project returns without
     * change.
     */
    public final void importFromDatabase(Handler handler) throws CBusNetworksException {
        if (this.project == null) {
            throw new CBusNetworksException("Can't find project");
        }
        TagDatabase tagDatabase = this.project.database;
        if (tagDatabase == null) {
            throw new CBusNetworksException("No database for project");
        }
        if (tagDatabase.installation == null) return;
        com.brinono.cgate.tag.model.Project project = tagDatabase.installation.getProject();
        if (project == null) {
            return;
        }
        Enumeration enumeration = project.enumerateNetwork();
        while (enumeration.hasMoreElements()) {
            Network network = (Network) enumeration.nextElement();
            Interface interface_ = network.getInterface();
            if (interface_ == null) continue;
            String string = network.getAddress();
            String string2 = interface_.getInterfaceType();
            String string3 = interface_.getInterfaceAddress();
            String string4 = "";
            Enumeration enumeration2 = interface_.enumerateProperty();
            while (enumeration2.hasMoreElements()) {
                Property property;
                if ((property = (Property) enumeration2.nextElement()) == null) continue;
                String string5 = property.getName();
                String string6 = property.getValue();
                // Pairs with a null or empty name or value are skipped, so properties ("a","1")
                // and ("b","") give args "a 1 ".
                if (string5 != null && string6 != null && string5.length() > 0 && string6.length() > 0) {
                    string4 = string4 + string5 + " " + string6 + " ";
                }
            }
            // An unknown name goes to createNetwork; a known one goes through updateNetwork, which
            // may replace the object.
            Network2 network2 = (Network2) this.getNetwork(string);
            if (network2 == null) {
                try {
                    this.createNetwork(string, string2, string3, string4);
                    continue;
                } catch (CBusNetworksNoClassException cBusNetworksNoClassException) {
                    if (handler != null) {
                        handler.onMessage(string + ": bad interfaceType");
                        return;
                    }
                    SysEvent.logEvent(1, 932, this.eventSource, cBusNetworksNoClassException.getMessage());
                    return;
                } catch (CBusNetworksCantStartException cBusNetworksCantStartException) {
                    if (handler != null) {
                        handler.onMessage(string + ": bad network class");
                        return;
                    }
                    SysEvent.logEvent(1, 936, this.eventSource, cBusNetworksCantStartException.getMessage());
                    return;
                } catch (CBusNetworksException cBusNetworksException) {
                    if (handler != null) {
                        handler.onMessage(string + ": " + cBusNetworksException.getMessage());
                        return;
                    }
                    SysEvent.logEvent(1, 936, this.eventSource, cBusNetworksException.getMessage());
                    return;
                }
            }
            try {
                this.updateNetwork(network2, string, string2, string3, string4);
                continue;
            } catch (CBusNetworksNoClassException cBusNetworksNoClassException) {
                if (handler != null) {
                    handler.onMessage(string + ": bad interfaceType");
                    return;
                }
                SysEvent.logEvent(1, 932, this.eventSource, cBusNetworksNoClassException.getMessage());
                return;
            } catch (CBusNetworksCantStartException cBusNetworksCantStartException) {
                if (handler != null) {
                    handler.onMessage(string + ": bad network class");
                    return;
                }
                SysEvent.logEvent(1, 936, this.eventSource, cBusNetworksCantStartException.getMessage());
                return;
            } catch (CBusNetworksException cBusNetworksException) {
                if (handler != null) {
                    handler.onMessage(string + ": " + cBusNetworksException.getMessage());
                    return;
                }
                SysEvent.logEvent(1, 936, this.eventSource, cBusNetworksException.getMessage());
                return;
            }
        }
    }

    /**
     * Returns the live list, the same object as getNetworks.
     */
    public final List asList() {
        return this.networks;
    }

    /**
     * Unlike updateNetwork, this does not stop the network. The name and index change first. Then
     * the old name is swapped for the new one in the interface addresses of this network and of
     * every other CBusBridgeNetwork, so addresses built from the old name follow the rename.
     */
    public final void renameNetwork(Network2 network, String string, CommandOutput commandOutput) throws CBusNetworksException {
        if (network == null) {
            throw new CBusNetworksException("Network not found");
        }
        if (string == null) {
            throw new CBusNetworksException("No new network name");
        }
        if (this.networksByName.containsKey(string)) {
            throw new CBusNetworksException("New name is in use");
        }
        String string2 = network.name;
        network.setName(string);
        this.networksByName.remove(string2);
        this.networksByName.put(string, network);
        // A false return means the address was not taken; the rename still stands and only a 120
        // response is queued to the caller.
        if (!network.setInterfaceAddress(PathSegmentReplacer.replaceSegment(string2, string, network.getInterfaceAddress()))) {
            commandOutput.queueResponse(120, "Interface not changed for network " + string + " because it is open");
        }
        Enumeration enumeration = this.networks.elements();
        while (enumeration.hasMoreElements()) {
            Network2 network2 = (Network2) enumeration.nextElement();
            // The renamed network was already handled above, so it is skipped by name.
            if (string.equals(network2.name)) continue;
            if (!(network2 instanceof CBusBridgeNetwork)) continue;
            if (network2.setInterfaceAddress(PathSegmentReplacer.replaceSegment(string2, string, network2.getInterfaceAddress()))) continue;
            commandOutput.queueResponse(120, "Interface not changed for network " + network2.name + " because it is open");
        }
    }

    /**
     * Created during field initialisation with this manager's NetworkListParameter as hook and ""
     * as its starting value; the hook fills in the names on each read.
     */
    StringParameter parameterDescriptor = new StringParameter("Networks",
                                                                    "List of available C-Bus networks",
                                                                    2,8, new NetworkListParameter(this), "");
}

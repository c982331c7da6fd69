/*
 * Implements dbcreatenet, which adds a network and its interface to the session's tag database.
 * The arguments are parsed first: a network number from 0 to 255, a name that may be quoted and
 * may span several tokens, an interface type and an interface address. The database must then hold
 * exactly one Installation/Project and no object at the network's address. A BridgeNetwork already
 * registered at that number in the project's network manager is deleted, after which a Network
 * child and its Interface child are added and their fields set. The change is logged, the new OID
 * reported and the indexes rebuilt; every path returns false.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusNetworksException;
import com.brinono.cgate.cmd.Command.ArgException;
import com.brinono.cgate.project.ProjectException;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.tag.TagAddressException;
import com.brinono.cgate.tag.TagUpdateException;
import com.brinono.cgate.tag.model.Interface;
import com.brinono.cgate.tag.model.Network;
import com.brinono.cgate.tag.model.OIDType;
import com.brinono.cgate.tag.model.Project;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Command used to add a Network together with its Interface.
 */
final public class DbCreateNetCommand extends TagDbCommand {
    /**
     * Several of these codes share one value, so the names tell failure causes apart in the code
     * while a client sees only the number and the message.
     */
    private static final int RETURN_CODE_BAD_PARAMETERS = 401;
    private static final int RETURN_CODE_COULD_NOT_LOCATE_PROJECT_IN_DATABASE = 401;
    private static final int RETURN_CODE_WRONG_OBJECT_STORED_IN_PROJECT_PROPERTY = 401;
    private static final int RETURN_CODE_NETWORK_ALREADY_EXISTS_IN_DATABASE = 401;
    private static final int RETURN_CODE_COULD_NOT_OBTAIN_DATA_FROM_PROJECT = 408;
    private static final int RETURN_CODE_COULD_NOT_DELETE_PHANTOM_OBJECT = 401;
    private static final int RETURN_CODE_COULD_NOT_ADD_NETWORK = 401;
    private static final int RETURN_CODE_INSUFFICIENT_DATA_FOR_NETWORK_CREATION = 401;
    private static final int RETURN_CODE_COULD_NOT_ADD_INTERFACE = 401;

    /**
     * Command constructor
     */
    public DbCreateNetCommand() {
        this.accessController = new AccessLevel(4);
        CommandRegistry.register("dbcreatenet", this);
    }

    // ============================================================================================
    // == Command Execute
    // ============================================================================================
    @Override
    final public boolean execute(ClientSession session, StringTokenizer arguments, CommandOutput output) {
        /*
         * Process arguments - address, name, interface type, interface address
         */
        int addressRequested;
        String name;
        String interfaceType;
        String interfaceAddress;
        try {
            // requireIntegerRange accepts 0 to 255; it and the other require helpers end parsing
            // by throwing ArgException, and the catch below returns without queueing a response of
            // its own.
            addressRequested = this.requireIntegerRange(this.nextToken(arguments), output, "address", 0, 255);
            // Collect tokens for the name until the double quotes are balanced
            String rawName = "";
            if (arguments != null) {
                while (arguments.hasMoreTokens()) {
                    // rawName starts as "", so the first token is taken as is and each later
                    // token is appended after a space.
                    if (rawName.length() == 0) {
                        rawName = arguments.nextToken();
                    } else {
                        rawName = rawName + " " + arguments.nextToken();
                    }
                    // Token collection stops once the name holds an even number of double quotes:
                    // the tokens "Main and Net" give one quote and then two, so the raw name is
                    // "Main Net", while an unquoted first token has zero quotes and ends the loop
                    // at once.
                    if (rawName.replaceAll("[^\"]", "").length() % 2 == 0) {
                        break;
                    }
                }
            }
            name = StringUnquoter.unquote(rawName);
            interfaceType = this.requireString(this.nextToken(arguments), output, "type");
            interfaceAddress = this.getRequiredString(arguments, output, "interface-address", true);
        } catch (ArgException e) {
            return false;
        }
        // The number is turned into its decimal string (12 becomes "12"), which serves as the
        // lookup key, the address and the network number below.
        String network = String.valueOf(addressRequested);
        TagDatabase database = TagDatabasePlugin.findDatabase(session.getLabel(), null);
        if (database == null) {
            this.reportNoTagDatabase(output);
            return false;
        }
        /*
         * Find the single Project object in the database
         */
        Vector projects;
        try {
            // Exactly one project element is required, since the new Network is added as its
            // child.
            projects = database.findObjects("Installation/Project");
        } catch (TagAddressException e) {
            output.queueResponse(RETURN_CODE_BAD_PARAMETERS, e.getMessage());
            return false;
        }
        if (projects.size() <= 0) {
            output.queueResponse(RETURN_CODE_COULD_NOT_LOCATE_PROJECT_IN_DATABASE, "No project in database");
            return false;
        } else {
            if (projects.size() > 1) {
                output.queueResponse(RETURN_CODE_WRONG_OBJECT_STORED_IN_PROJECT_PROPERTY, "Project address is not unique in database");
                return false;
            }
        }
        Project tagProject;
        Object projectObject = projects.get(0);
        if (projectObject instanceof Project) {
            tagProject = (Project) projectObject;
        } else {
            output.queueResponse(RETURN_CODE_WRONG_OBJECT_STORED_IN_PROJECT_PROPERTY, "Wrong type for Project object");
            return false;
        }
        /*
         * Refuse to add a network whose address already exists in the database
         */
        Vector networks = database.tryFindObjects(network);
        // A null result from tryFindObjects is treated like an empty one; any match at this
        // address stops the command before anything is created.
        if ((networks != null) && (networks.size() > 0)) {
            output.queueResponse(RETURN_CODE_NETWORK_ALREADY_EXISTS_IN_DATABASE, "Network address already exists in database");
            return false;
        }
        com.brinono.cgate.project.Project project;
        try {
            project = ProjectManager.getProject(session.getLabel());
        } catch (ProjectException e) {
            output.queueResponse(RETURN_CODE_COULD_NOT_OBTAIN_DATA_FROM_PROJECT, e.getMessage());
            return false;
        }
        // The runtime network registry comes from the project rather than the tag database; a
        // BridgeNetwork registered at this number is deleted before the tag objects are created,
        // and any other Network2 is left in place.
        NetworkManager networkManager = project.networkManager;
        // Remove any phantom network object at this address
        ManagedObject netObject = networkManager.getNetwork(network);
        if (netObject instanceof Network2) {
            Network2 existingNetwork = (Network2) netObject;
            if (existingNetwork instanceof BridgeNetwork) {
                SysEvent.logEvent(5, 743, existingNetwork.eventSource, "Removing obsolete Phantom Network object.");
                try {
                    networkManager.deleteNetwork(existingNetwork);
                } catch (CBusNetworksException e) {
                    output.queueResponse(RETURN_CODE_COULD_NOT_DELETE_PHANTOM_OBJECT, "Could not delete existing Phantom Network object");
                    return false;
                }
            }
        }
        /*
         * Create a Network object
         */
        OIDType networkObject;
        try {
            // addChildObject returns the new child, and the type check below reports a child of
            // any other type together with a warning about hashed OIDs.
            networkObject = database.addChildObject(tagProject, "Network");
        } catch (TagUpdateException e) {
            output.queueResponse(RETURN_CODE_COULD_NOT_ADD_NETWORK, "Could not add Network object");
            return false;
        }
        if (!(networkObject instanceof Network)) {
            output.queueResponse(RETURN_CODE_COULD_NOT_ADD_NETWORK, "Somehow did not create a Network object.  Warning: Hashed OIDs may now be polluted.");
            return false;
        }
        /*
         * Set the network number, address and tag name
         */
        try {
            // NetworkNumber and Address both receive the same decimal string, and TagName receives
            // the unquoted name.
            database.setFieldValue(networkObject, "NetworkNumber", network);
            database.setFieldValue(networkObject, "Address", network);
            database.setFieldValue(networkObject, "TagName", name);
        } catch (TagUpdateException e) {
            output.queueResponse(RETURN_CODE_INSUFFICIENT_DATA_FOR_NETWORK_CREATION, "Could not update property");
            return false;
        }
        /*
         * Create the Interface and set it up
         */
        OIDType interfaceObject;
        try {
            // The Interface is created under the new Network, so a failure from here on leaves the
            // Network object already added to the database.
            interfaceObject = database.addChildObject(networkObject, "Interface");
        } catch (TagUpdateException e) {
            output.queueResponse(RETURN_CODE_COULD_NOT_ADD_INTERFACE, "Could not add Interface object");
            return false;
        }
        if (!(interfaceObject instanceof Interface)) {
            output.queueResponse(RETURN_CODE_COULD_NOT_ADD_INTERFACE, "Somehow did not create an Interface object.  Warning: Hashed OIDs may now be polluted.");
            return false;
        }
        try {
            database.setFieldValue(interfaceObject, "InterfaceType", interfaceType);
            database.setFieldValue(interfaceObject, "InterfaceAddress", interfaceAddress);
        } catch (TagUpdateException e) {
            output.queueResponse(RETURN_CODE_COULD_NOT_ADD_INTERFACE, "Could not update property");
            return false;
        }
        /*
         * Log the change
         */
        database.logTagChanged(network, null, null);
        // The response carries the new Network's OID, and the indexes are rebuilt only after this
        // response is queued.
        if (networkObject instanceof OIDType) {
            output.queueResponse(301, "OID=" + networkObject.getOID());
        } else {
            this.reportSuccess(output);
        }
        /*
         * Rebuild the indexes
         */
        database.rebuildIndexes();
        return false;
    }
}

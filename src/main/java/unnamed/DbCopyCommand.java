/*
 * Implements the dbcopy command: it resolves a source and a destination address, each possibly in
 * a different tag database, and requires each to match exactly one object. It deep-copies the
 * source tree and stores the copy in the destination field whose name equals the source element's
 * XML name. Once the copy is attached, the destination database's indexes are rebuilt and
 * reportCopied announces the result. Every path, success or failure, returns false, so outcomes
 * are signalled only through queued responses.
 */
package unnamed;

import com.brinono.cgate.tag.TagAddressException;
import com.brinono.cgate.tag.base.DeepTreeCopyException;

import java.util.StringTokenizer;
import java.util.Vector;

import org.exolab.castor.mapping.FieldHandler;
import org.exolab.castor.xml.XMLClassDescriptor;
import org.exolab.castor.xml.XMLFieldDescriptor;

/**
 * Copy the fragment specified by address and insert it into new location specified by newLocation.<br>
 * The source and destination may be in different databases; a deep copy of the source tree is inserted.
 */
final public class DbCopyCommand extends TagDbCommand {

    /**
     * Command constructor
     */
    public DbCopyCommand() {
        this.accessController = new AccessLevel(3);
        CommandRegistry.register("dbcopy", this);
    }

    /**
     * C-gate command
     */
    @Override
    final public boolean execute(ClientSession session, StringTokenizer arguments, CommandOutput output) {
        String addressSource, addressDestination;
        // Both addresses are required; because of the short-circuit the destination token is read
        // only when a source token exists, and a missing one gives the generic failure report.
        if (((addressSource = this.nextToken(arguments)) == null) || ((addressDestination = this.nextToken(arguments)) == null)) {
            this.reportFailure(output);
            return false;
        }
        TagDatabase databaseSource = TagDatabasePlugin.findDatabase(session.getLabel(), addressSource);
        TagDatabase databaseDestination = TagDatabasePlugin.findDatabase(session.getLabel(), addressDestination);
        if ((databaseSource == null) || (databaseDestination == null)) {
            this.reportNoTagDatabase(output);
            return false;
        }
        // Reference comparison: true only when both addresses resolved to the same TagDatabase
        // instance; the flag is handed to copyTree.
        boolean isSameDatabase = (databaseSource == databaseDestination);
        // Collect objects matching Address addressSource
        Vector objectsSource = new Vector();
        Vector descriptorsSource = new Vector();
        Vector parentsSource = new Vector();
        Vector parentDescriptorsSource = new Vector();
        try {
            // collectObjects fills four parallel vectors with the matches, their parents and the
            // descriptors of each; only the match and descriptor counts are checked below.
            databaseSource.collectObjects(addressSource, objectsSource, parentsSource, descriptorsSource, parentDescriptorsSource);
        } catch (TagAddressException e) {
            output.queueResponse(401, "Bad source address: " + e.getMessage());
            return false;
        }
        // Exactly one match is needed, so an address matching no element or several elements is
        // rejected before anything is copied.
        if ((objectsSource.size() != 1) || (descriptorsSource.size() != 1)) {
            output.queueResponse(401, "Source Address is not unique.");
            return false;
        }
        // Collect objects matching address addressDestination
        Vector objectsDestination = new Vector();
        Vector descriptorsDestination = new Vector();
        Vector parentsDestination = new Vector();
        Vector parentDescriptorsDestination = new Vector();
        try {
            databaseDestination.collectObjects(addressDestination, objectsDestination, parentsDestination, descriptorsDestination, parentDescriptorsDestination);
        } catch (TagAddressException e) {
            output.queueResponse(401, "Bad destination address: " + e.getMessage());
            return false;
        }
        if ((objectsDestination.size() != 1) || (descriptorsDestination.size() != 1)) {
            output.queueResponse(401, "Destination Address is not unique.");
            return false;
        }
        // Source
        Object objectSource = objectsSource.get(0);
        XMLClassDescriptor descriptorSource = (XMLClassDescriptor) descriptorsSource.get(0);
        // Destination
        Object objectDestination = objectsDestination.get(0);
        XMLClassDescriptor descriptorDestination = (XMLClassDescriptor) descriptorsDestination.get(0);
        // Only sources implementing TreeCopyable can be copied; any other element type falls
        // through to the final error response.
        if (objectSource instanceof TreeCopyable) {
            // Source must support tree copying
            TreeCopyable treeCopyable = (TreeCopyable) objectSource;
            // Perform the copy
            Object objectCopy;
            try {
                // The copy is made before the destination field is looked up, so a type mismatch
                // found afterwards leaves both databases unchanged.
                objectCopy = treeCopyable.copyTree(null, isSameDatabase, true);
            } catch (DeepTreeCopyException e) {
                output.queueResponse(408, "Can not perform copy: " + e.getMessage());
                return false;
            }
            XMLFieldDescriptor fieldDescriptor;
            // The destination must have a field named after the source element's XML name; for
            // example a source whose XML name is Group needs a Group field on the destination
            // object, otherwise the types are reported as not matching.
            if ((fieldDescriptor = descriptorDestination.getFieldDescriptor(descriptorSource.getXMLName(), null, null)) != null) {
                FieldHandler handlerObj;
                if ((handlerObj = fieldDescriptor.getHandler()) != null) {
                    handlerObj.setValue(objectDestination, objectCopy);
                    // Indexes are rebuilt after the copy is attached so the new subtree's entries
                    // can be found in the destination database.
                    databaseDestination.rebuildIndexes();
                    reportCopied(databaseDestination, addressDestination, objectDestination, objectCopy, output);
                } else {
                    output.queueResponse(408, "Unable to set field");
                }
                return false;
            }
            output.queueResponse(408, "Source and destination element types do not match");
            return false;
        }
        output.queueResponse(408, "Source element can not be copied");
        return false;
    }
}

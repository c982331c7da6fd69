/*
 * Implements dbcopysafe, a guarded tree copy: after resolving unique source and destination
 * elements, it decides the address and tag name the copy will carry. The copy is refused if either
 * value is already in use under the destination. All of these checks run before copyTree, so a
 * rejected request leaves both databases untouched. The chosen values are written onto the copy,
 * which is stored in the destination field named after the source element's XML name; then the
 * indexes are rebuilt, reportCopied reports the result, and every path returns false.
 */
package unnamed;

import com.brinono.cgate.tag.TagAddressException;
import com.brinono.cgate.tag.base.DeepTreeCopyException;
import com.brinono.cgate.tag.model.TaggedCBusEntityType;

import java.util.StringTokenizer;
import java.util.Vector;

import org.exolab.castor.mapping.FieldHandler;
import org.exolab.castor.xml.XMLClassDescriptor;
import org.exolab.castor.xml.XMLFieldDescriptor;

/**
 * Copy the fragment specified by address and insert it into new location specified by newLocation.<br>
 * An optional new address and tag name may follow; the copy is refused if they clash with existing elements at the destination.
 * A deep copy of the source tree is inserted.
 */
final public class DbCopySafeCommand extends TagDbCommand {

    /**
     * Constructor
     */
    public DbCopySafeCommand() {
        this.accessController = new AccessLevel(3);
        CommandRegistry.register("dbcopysafe", this);
    }

    /**
     * C-Gate command
     */
    @Override
    final public boolean execute(ClientSession session, StringTokenizer arguments, CommandOutput output) {
        String addressSource;
        String newAddress;
        String addressDestination;
        String newTagName;
        if (((addressSource = this.nextToken(arguments)) == null) || ((addressDestination = this.nextToken(arguments)) == null)) {
            this.reportFailure(output);
            return false;
        }
        // The new address and tag name are optional; a missing value becomes an empty string,
        // which the checks below treat as not supplied.
        if ((newAddress = this.nextToken(arguments)) == null) {
            newAddress = "";
        }
        // readRemaining supplies the rest of the arguments as the tag name.
        if ((newTagName = this.readRemaining(arguments)) == null) {
            newTagName = "";
        }
        TagDatabase databaseSource = TagDatabasePlugin.findDatabase(session.getLabel(), addressSource);
        TagDatabase databaseDestination = TagDatabasePlugin.findDatabase(session.getLabel(), addressDestination);
        if ((databaseSource == null) || (databaseDestination == null)) {
            this.reportNoTagDatabase(output);
            return false;
        }
        // Collect objects matching Address addressSource
        Vector objectsSource = new Vector();
        Vector descriptorsSource = new Vector();
        Vector parentsSource = new Vector();
        Vector parentDescriptorsSource = new Vector();
        try {
            // collectObjects fills the match, parent and descriptor vectors in parallel; the
            // source's parent is used below to detect copying under the same node.
            databaseSource.collectObjects(addressSource, objectsSource, parentsSource, descriptorsSource, parentDescriptorsSource);
        } catch (TagAddressException e) {
            output.queueResponse(401, "Bad source address: " + e.getMessage());
            return false;
        }
        // An address matching no element or several elements is rejected before any copy is made.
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
        if (objectSource instanceof TreeCopyable) {
            // Source must support tree copying
            TreeCopyable treeCopyable = (TreeCopyable) objectSource;
            // Need to get source parent
            Object parentSource;
            // Both the source's parent and the destination object must be present, otherwise the
            // command stops; sources that are not TaggedCBusEntityType skip every address and tag
            // name check but still need both.
            if ((parentSource = (Object) parentsSource.get(0)) != null && objectDestination != null) {
                // TaggedCBusEntityType (contains an address)
                if (objectSource instanceof TaggedCBusEntityType) {
                    // Reference equality means the destination is the very object already holding
                    // the source, so reusing the source's address and tag name there would
                    // duplicate them; both replacements are therefore mandatory.
                    if (parentSource == objectDestination) {
                        // When copying under the same parent, the user must supply the new address and tag name
                        if (newAddress.isEmpty()) {
                            output.queueResponse(401, "Destination address is required for this object when copying under the same node");
                            return false;
                        }
                        if (newTagName.isEmpty()) {
                            output.queueResponse(401, "Destination tag name is required for this object when copying under the same node");
                            return false;
                        }
                    } else {
                        // When copying to a different node we will use the source values unless the user supplies replacements
                        if (newAddress.isEmpty() || newTagName.isEmpty()) {
                            // When copying elsewhere, each missing value is taken from the source;
                            // for example a source with address 5 and tag name Hall copied with no
                            // extra arguments keeps 5 and Hall, and the checks below reject it if
                            // 5 or Hall is already in use under the destination.
                            TaggedCBusEntityType source = (TaggedCBusEntityType) objectSource;
                            if (newAddress.isEmpty()) {
                                newAddress = source.getAddress();
                            }
                            if (newTagName.isEmpty()) {
                                newTagName = source.getTagName();
                            }
                        }
                    }
                    // When parseBoolean returns true for the source's simple class name, the
                    // chosen address must also pass validateElementAddress, which queues its own
                    // error response.
                    if (this.parseBoolean(objectSource.getClass().getSimpleName())) {
                        if (!this.validateElementAddress(newAddress, output)) {
                            return false;
                        }
                    }
                    // Address and tag name are checked against the destination object rather than
                    // the source's parent, because that is where the copy will live; each helper
                    // queues its own response when it returns false.
                    if (!this.checkAddressInUse(databaseDestination, objectDestination, newAddress, output))
                        return false;
                    if (!this.checkTagNameInUse(databaseDestination, objectDestination, newTagName, output))
                        return false;
                }
            } else {
                output.queueResponse(401, "Can't get source or destination parent element");
                return false;
            }
            // Copy the tree
            Object objectCopy;
            try {
                // Passes whether both addresses resolved to the same TagDatabase instance,
                // compared by reference.
                objectCopy = treeCopyable.copyTree(null, databaseSource == databaseDestination, true);
            } catch (DeepTreeCopyException e) {
                output.queueResponse(408, "Can not perform copy: " + e.getMessage());
                return false;
            }
            // Apply the chosen address and tag name to the copy
            if (objectCopy instanceof TaggedCBusEntityType) {
                ((TaggedCBusEntityType) objectCopy).setAddress(newAddress);
                ((TaggedCBusEntityType) objectCopy).setTagName(newTagName);
            }
            XMLFieldDescriptor fieldDescriptor;
            // The destination must own a field whose name equals the source element's XML name,
            // otherwise the copy is discarded and a type mismatch is reported.
            if ((fieldDescriptor = descriptorDestination.getFieldDescriptor(descriptorSource.getXMLName(), null, null)) != null) {
                FieldHandler handlerObj;
                if ((handlerObj = fieldDescriptor.getHandler()) != null) {
                    handlerObj.setValue(objectDestination, objectCopy);
                    // Indexes are rebuilt only after the new address and tag name are set and the
                    // copy is attached, so the index entries reflect the final values.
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

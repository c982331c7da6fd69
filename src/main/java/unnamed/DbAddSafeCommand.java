package unnamed;

import com.brinono.cgate.tag.TagAddressException;
import com.brinono.cgate.tag.model.OIDType;
import com.brinono.cgate.tag.model.TaggedCBusEntityType;

import java.util.StringTokenizer;
import java.util.Vector;

import org.exolab.castor.mapping.FieldHandler;
import org.exolab.castor.xml.XMLClassDescriptor;
import org.exolab.castor.xml.XMLFieldDescriptor;

/**
 * Add the item described by name to the DB below the item described by parent.
 * Behaves similarly to DBADD except that it will disallow item addition if it would clash with an existing Address or Tag Name.<br>
 * If the object being added is a CBusEntityType, the next token is taken as its address and the remaining text as its tag name;
 * both are required for such objects.
 */
public final class DbAddSafeCommand extends TagDbCommand {

    /**
     * Constructor
     */
    public DbAddSafeCommand() {
        // Registration happens as a side effect of construction, so each instance created
        // re-registers under the same command name.
        this.accessController = new AccessLevel(3);
        CommandRegistry.register("dbaddsafe", this);
    }

    /**
     * C-Gate command
     */
    @Override
    final public boolean execute(ClientSession session, StringTokenizer arguments, CommandOutput output) {
        String parentAddress;
        String fieldName;
        Object parent;
        XMLClassDescriptor parentDescriptor;
        if ((parentAddress = this.nextToken(arguments)) == null) {
            this.reportFailure(output);
            return false;
        }
        if ((fieldName = this.nextToken(arguments)) == null) {
            this.reportFailure(output);
            return false;
        }
        TagDatabase database = TagDatabasePlugin.findDatabase(session.getLabel(), parentAddress);
        if (database == null) {
            this.reportNoTagDatabase(output);
            return false;
        }
        // Collect objects matching Address parentAddress
        Vector parents = new Vector();
        Vector parentDescriptors = new Vector();
        try {
            database.findObjectsInto(parentAddress, parents, parentDescriptors);
        } catch (TagAddressException e) {
            output.queueResponse(401, e.getMessage());
            return false;
        }
        // Both vectors must hold exactly one entry; an address matching several objects or none is
        // refused rather than picking one.
        if ((parents.size() != 1) || (parentDescriptors.size() != 1)) {
            output.queueResponse(401, "Parent address is not unique. Unique parent address required for dbaddsafe");
            return false;
        }
        parent = parents.get(0);
        if (((parentDescriptor = (XMLClassDescriptor) parentDescriptors.get(0)) == null) || (parent == null)) {
            output.queueResponse(401, "Parent element not available");
            return false;
        }
        Object value;
        /*
         * Look up the field of the parent that holds elements of the requested name
         */
        try {
            XMLFieldDescriptor fieldDescriptor;
            if ((fieldDescriptor = parentDescriptor.getFieldDescriptor(fieldName, null, null)) != null) {
                /*
                 * Create the new child element through the field handler
                 */
                FieldHandler handlerObj;
                Boolean validate;
                // The handler creates the child before any validation, so a rejected address or
                // tag name returns after newInstance but before setValue attaches it.
                if ((value = (handlerObj = fieldDescriptor.getHandler()).newInstance(parent)) instanceof TaggedCBusEntityType) {
                    String address;
                    String tagName;
                    // Address is a single token, while the tag name takes all remaining text, so
                    // tag names may contain spaces but addresses may not.
                    if ((address = this.nextToken(arguments)) == null || address.isEmpty()) {
                        output.queueResponse(401, "Element address is required for this type");
                        return false;
                    }
                    if ((tagName = this.readRemaining(arguments)) == null || tagName.isEmpty()) {
                        output.queueResponse(401, "Element tag name is required for this type");
                        return false;
                    }
                    // validateChild writes its own 401 response on refusal, so this branch returns
                    // without responding again.
                    if ((validate = this.validateChild(database, parent, fieldName, address, tagName, output))) {
                        TaggedCBusEntityType child = (TaggedCBusEntityType) value;
                        database.setFieldValue(child, "Address", address);
                        database.setFieldValue(child, "TagName", tagName);
                    } else {
                        // Error has been sent
                        return false;
                    }
                }
                /*
                 * Assign a new OID and index it
                 */
                if (value instanceof OIDType) {
                    String buffer;
                    OIDType oid;
                    // The OID is assigned and indexed before the element is attached to its
                    // parent.
                    buffer = UuidGenerator.generate();
                    (oid = (OIDType) value).setOID(buffer);
                    database.indexOid(parent, oid, null);
                }
                // Attach the new element to its parent
                handlerObj.setValue(parent, value);
            } else {
                output.queueResponse(401, new StringBuilder("Unable to add element: Field '").append(fieldName).append("' not found in ").append(parentAddress).append(".").toString());
                return false;
            }
        } catch (Exception exception) {
            output.queueResponse(401, new StringBuilder("Unable to add element: ").append(exception.getMessage()).toString());
            return false;
        }
        // The change is logged against the parent address with no old or new tag name.
        database.logTagChanged(parentAddress, (String) null, (String) null);
        if (value instanceof OIDType) {
            OIDType oid;
            oid = (OIDType) value;
            output.queueResponse(301, new StringBuilder("OID=").append(oid.getOID()).toString());
        } else {
            this.reportSuccess(output);
        }
        return false;
    }

    /**
     * Validate whether a child can be added to a parent. In the case of a child element which contains an address (i.e. an instance of <code>CBusEntityType</code>) that address and the new element's tag name passed in must be not matched by
     * any current element address and tag name respectively.<br>
     * In addition, if either the parent is Application 255 and the child is Group, or parent is Group 255 and the child is a Level, this operation will be declined.
     */
    private Boolean validateChild(TagDatabase database, Object parent, String elementType, String address, String tagName, CommandOutput output) {
        // Address syntax is checked only when parseBoolean returns true for the element type name.
        if (this.parseBoolean(elementType)) {
            if (!this.validateElementAddress(address, output)) {
                return Boolean.valueOf(false);
            }
        }
        // The 255 check applies only when the parent carries an address, so a Level or Group under
        // an untagged parent skips it.
        if ((elementType.equals("Level") || elementType.equals("Group")) && parent instanceof TaggedCBusEntityType) {
            TaggedCBusEntityType entity;
            // The address is compared as the exact string "255", so a form such as "0255" would
            // not match.
            if ((entity = (TaggedCBusEntityType) parent).getAddress().equals("255")) {
                if (elementType.equals("Level")) {
                    output.queueResponse(401, "Can't add levels to Group 255");
                } else {
                    output.queueResponse(401, "Can't add groups to Application 255");
                }
                return Boolean.valueOf(false);
            }
        }
        // The address check runs before the tag name check, so when both clash only the address
        // error is reported.
        if (!this.checkAddressInUse(database, parent, address, output))
            return Boolean.valueOf(false);
        if (!this.checkTagNameInUse(database, parent, tagName, output))
            return Boolean.valueOf(false);
        return Boolean.valueOf(true);
    }
}

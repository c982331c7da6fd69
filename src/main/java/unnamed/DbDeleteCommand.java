/*
 * Implements dbdelete: the address must resolve to exactly one element with one parent, the
 * element is detached from its parent's field, and its entries are removed from the database
 * indexes. An array-valued field is replaced by a shorter array built without the element, which
 * is passed to the parent's setter by reflection; a single-valued field is set to null. Any
 * exception during detaching or index removal is reported with its message. On success the change
 * is logged and success reported, and every path returns false.
 */
package unnamed;

import com.brinono.cgate.tag.TagAddressException;
import com.brinono.cgate.tag.model.OIDType;
import com.brinono.cgate.tag.model.TaggedCBusEntityType;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.Vector;

import org.exolab.castor.mapping.FieldHandler;
import org.exolab.castor.xml.XMLClassDescriptor;
import org.exolab.castor.xml.XMLFieldDescriptor;

/**
 * Delete the item at the given address.
 */
final public class DbDeleteCommand extends TagDbCommand {

    /**
     * Constructor
     */
    public DbDeleteCommand() {
        this.accessController = new AccessLevel(3);
        CommandRegistry.register("dbdelete", this);
    }

    /**
     * C-Gate command
     */
    @Override
    final public boolean execute(ClientSession session, StringTokenizer arguments, CommandOutput output) {
        String address;
        if ((address = this.nextToken(arguments)) == null) {
            this.reportFailure(output);
            return false;
        }
        TagDatabase database = TagDatabasePlugin.findDatabase(session.getLabel(), address);
        if (database == null) {
            this.reportNoTagDatabase(output);
            return false;
        }
        // Collect objects matching Address address
        Vector objects = new Vector();
        Vector descriptors = new Vector();
        Vector parents = new Vector();
        Vector parentDescriptors = new Vector();
        try {
            database.collectObjects(address, objects, parents, descriptors, parentDescriptors);
        } catch (TagAddressException e) {
            output.queueResponse(401, e.getMessage());
            return false;
        }
        // The parent count is checked as well, because the element can only be removed through its
        // parent's field.
        if ((objects.size() != 1) || (descriptors.size() != 1) || (parents.size() != 1)) {
            output.queueResponse(401, "Address is not unique. Unique address required for dbdelete");
            return false;
        }
        Object object = objects.get(0);
        Object parent = parents.get(0);
        XMLClassDescriptor descriptor = (XMLClassDescriptor) descriptors.get(0);
        XMLClassDescriptor parentDescriptor = (XMLClassDescriptor) parentDescriptors.get(0);
        // Debug output of the resolved element, its parent and both descriptors.
        output.debug("object is:" + object);
        output.debug("parent is:" + parent);
        output.debug("desc is:" + descriptor);
        output.debug("parentDesc is:" + parentDescriptor);
        if ((descriptor == null) || (object == null)) {
            output.queueResponse(401, "Element not available");
            return false;
        }
        try {
            // Detach the child from its parent
            String childName = descriptor.getXMLName();
            output.debug("child's name is " + childName);
            // The parent's field is found by the child's XML name, the same naming rule the copy
            // commands use to insert elements.
            XMLFieldDescriptor fieldDescriptor = parentDescriptor.getFieldDescriptor(childName, null, null);
            FieldHandler handlerObj = fieldDescriptor.getHandler();
            Object fieldValue;
            fieldValue = handlerObj.getValue(parent);
            output.debug("field value is:" + fieldValue);
            // Array fields: build a copy without the child and pass it to the parent's setter
            if (fieldValue.getClass().isArray()) {
                int i, j;
                int length = Array.getLength(fieldValue);
                Object availableKeys;
                // The new array's component type is the child's runtime class, and getMethod
                // matches parameter types exactly, so the parent must have a set method named
                // after the child that takes an array of that class.
                availableKeys = Array.newInstance(object.getClass(), length - 1);
                j = 0;
                for (i = 0; i < length; i++) {
                    Object next;
                    next = Array.get(fieldValue, i);
                    if (!(next == object)) {
                        Array.set(availableKeys, j, next);
                        j++;
                    }
                }
                Method setMethod;
                setMethod = parent.getClass().getMethod("set" + childName, availableKeys.getClass());
                setMethod.invoke(parent, availableKeys);
            } else {
                // A non-array field holds only this child, so setting it to null detaches it.
                handlerObj.setValue(parent, (Object) null);
            }
            // Remove index entries.
            if (object instanceof TaggedCBusEntityType) {
                database.removeAddress(object);
                database.removeOid(object);
                database.removeTagName(object);
            } else if (object instanceof OIDType) {
                database.removeOid(object);
            }
        } catch (Exception e) {
            output.queueResponse(401, "Unable to delete element: " + e.getMessage());
            return false;
        }
        // The change is logged only after the element has been detached and removed from the
        // indexes.
        database.logTagChanged(address, (String) null, (String) null);
        this.reportSuccess(output);
        return false;
    }
}

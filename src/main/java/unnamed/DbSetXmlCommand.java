/*
 * Implements the "dbsetxml" command, which replaces a whole element in the tag database with one
 * parsed from XML. The single token names the element, and the XML comes from the buffer attached
 * to the reply. The address must resolve to exactly one element with one parent. The XML is
 * unmarshalled into a new object of the element's class and swapped into the parent's field. The
 * old object's address, tag-name and OID entries are then removed, the indexes rebuilt, and the
 * reply carries the new element's OID.
 */
package unnamed;

import com.brinono.cgate.tag.TagAddressException;
import com.brinono.cgate.tag.model.OIDType;
import com.brinono.cgate.tag.model.TaggedCBusEntityType;

import java.io.StringReader;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.Vector;

import org.exolab.castor.mapping.FieldHandler;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.XMLClassDescriptor;
import org.exolab.castor.xml.XMLFieldDescriptor;

public final class DbSetXmlCommand extends TagDbCommand {

    public DbSetXmlCommand() {
        // The access controller is built with level 4, and construction registers this instance
        // under "dbsetxml".
        accessController = new AccessLevel(4);
        CommandRegistry.register("dbsetxml", this);
    }

    @Override
    public final boolean execute(ClientSession clientSession, StringTokenizer tokens, CommandOutput reply) {

        String s;
        if ((s = nextToken(tokens)) == null) {
            reportFailure(reply);
            return false;
        }
        // The XML body is read from the reply's buffer, not from the tokens. With no buffer the
        // command stops with 408 before any database lookup.
        StringBuffer xmlBuffer = reply.buffer;
        if (xmlBuffer == null) {
            reply.queueResponse(408, "No XML data supplied");
            return false;
        }
        StringReader xmlReader = new StringReader(xmlBuffer.toString());

        // Is the address in a valid tag database
        TagDatabase tagDatabase;
        String clientLabel = clientSession.getLabel();
        tagDatabase = TagDatabasePlugin.findDatabase(clientLabel, s);
        if (tagDatabase == null) {
            reportNoTagDatabase(reply);
            return false;
        }

        Vector results = new Vector();
        Vector parents = new Vector();
        Vector resultDescriptors = new Vector();
        Vector parentDescriptors = new Vector();
        try {
            tagDatabase.collectObjects(s, results, parents, resultDescriptors, parentDescriptors);
        } catch (TagAddressException e) {
            reply.queueResponse(401, e.getMessage());
            return false;
        }
        // we need a single item only
        if (results.size() != 1 || resultDescriptors.size() != 1 || parents.size() != 1) {
            reply.queueResponse(401, "Address is not unique. Unique address required for DBSETXML");
            return false;
        }
        Object entity = results.get(0);
        Object parent = parents.get(0);
        XMLClassDescriptor classDescriptor = (XMLClassDescriptor) resultDescriptors.get(0);
        XMLClassDescriptor parentClassDescriptor = (XMLClassDescriptor) parentDescriptors.get(0);
        reply.debug("object is:" + entity);
        reply.debug("parent is:" + parent);
        reply.debug("desc is:" + classDescriptor);
        reply.debug("parentDesc is:" + parentClassDescriptor);
        if (classDescriptor == null || entity == null) {
            reply.queueResponse(401, "Element not available.  DBSETXML requires and existing element.  Make a new one with  with DBADD if needed.");
            return false;
        }

        Object newEntity;
        try {
            // Unmarshalling targets the existing element's class, so the XML must describe an
            // element of that same type. Sequence order is lenient and whitespace is kept.
            // Validation is on only when the tag-validate-db setting equals "yes" ignoring case,
            // and the setting defaults to "yes". Any parse or validation failure gives 446 and
            // leaves the database untouched.
            Unmarshaller unmarshaller = new Unmarshaller(entity.getClass());
            unmarshaller.setProperty("org.exolab.castor.xml.lenient.sequence.order", "true");
            // Supplied XML must not pull in external entities
            unmarshaller.setProperty("org.exolab.castor.sax.features-to-disable",
                    "http://xml.org/sax/features/external-general-entities,http://xml.org/sax/features/external-parameter-entities");
            unmarshaller.setWhitespacePreserve(true);
            String validate = UnitSlot.getConfigValue("tag-validate-db", "yes");
            unmarshaller.setValidation((validate.equalsIgnoreCase("yes")));
            newEntity = unmarshaller.unmarshal(xmlReader);
        } catch (Exception e) {
            reply.queueResponse(446, new StringBuilder().append("Unable to set XML: ").append(e.getMessage()).toString());
            return false;
        }

        try {
            String name = classDescriptor.getXMLName();
            reply.debug("child's name is " + name);

            // The parent's field that holds the element is looked up by the element's XML name. A
            // missing field or a null field value throws and ends in the 401 below.
            XMLFieldDescriptor fd = parentClassDescriptor.getFieldDescriptor(name, null, null);
            // name of the field in the parent class is the XML name of the object descriptor
            FieldHandler fieldHandler = fd.getHandler();
            Object array = fieldHandler.getValue(parent);

            reply.debug("field value is:" + array);
            // For an array field, a fresh array of the same length is built that copies each item
            // but swaps the old element, matched by identity, for the new one. For example, [A, E,
            // B] becomes [A, N, B]. The array is stored through a public setter named "set" plus
            // the XML name (an XML name of Unit gives setUnit), whose parameter type must match
            // the new array's class.
            if (array.getClass().isArray()) {
                int length = Array.getLength(array);
                Object newArray = Array.newInstance(entity.getClass(), length);
                for (int i = 0; i < length; i++) {
                    Object itemToCopy = Array.get(array, i);
                    if (itemToCopy != entity) {
                        Array.set(newArray, i, itemToCopy);
                    } else {
                        Array.set(newArray, i, newEntity);
                    }
                }
                Method setMethod = parent.getClass().getMethod(new StringBuilder().append("set").append(name).toString(), newArray.getClass());
                setMethod.invoke(parent, newArray);
            } else {
                // we set this object directly
                fieldHandler.setValue(parent, newEntity);
            }
            // Index entries held for the old object are removed here, and rebuildIndexes runs once
            // the try completes.
            if (entity instanceof TaggedCBusEntityType) {
                tagDatabase.removeAddress(entity);
                tagDatabase.removeTagName(entity);
            }
            // If the entity had OID capabilities remove its old OID
            if (entity instanceof OIDType) {
                tagDatabase.removeOid(entity);
            }
        } catch (Exception e) {
            reply.queueResponse(401, new StringBuilder().append("Unable to set element: ").append(e.getMessage()).toString());
            return false;
        }
        // Reached only when the new element was swapped in. The log entry carries no tag names.
        tagDatabase.rebuildIndexes();
        tagDatabase.logTagChanged(s, (String) null, (String) null);
        // The reply is 301 with OID=<value>, using "-" when the new element is not an OIDType or
        // its OID is null.
        String OID = "-";
        if (newEntity instanceof OIDType) {
            OID = ((OIDType) newEntity).getOID();

        }

        if (OID == null) {
            OID = "-";
        }
        reply.queueResponse(301, new StringBuilder("OID=").append(OID).toString());
        return false;
    }
}

/*
 * Implements the "dbset" command, which changes one field of a single object in the client's tag
 * database to a value given as text. The first token is split at its last slash into an object
 * address and a field name, and the rest of the line is the new value. The address must resolve to
 * exactly one object with a class descriptor. The value is converted to the field's declared type
 * and written through the Castor field handler. Tag-name indexes are kept in step, and the change
 * is logged before success is reported. Every path returns false, so the outcome reaches the
 * client only through reply codes.
 */
package unnamed;

import com.brinono.cgate.tag.TagAddressException;
import com.brinono.cgate.tag.model.TaggedCBusEntityType;

import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import org.exolab.castor.xml.XMLClassDescriptor;
import org.exolab.castor.xml.XMLFieldDescriptor;

public final class DbSetCommand extends TagDbCommand {

    public DbSetCommand() {
        // The access controller is built with level 3, and each construction registers this
        // instance under "dbset".
        accessController = new AccessLevel(3);
        CommandRegistry.register("dbset", this);
    }

    @Override
    public final boolean execute(ClientSession clientSession, StringTokenizer tokens, CommandOutput reply) {
        String s = nextToken(tokens);
        String oldTagName = null;
        String newTagName = null;

        if (s == null) {
            reportFailure(reply);
            return false;
        }
        String objectAddress;
        String fieldName;
        try {
            // Example: "net/unit/Level" gives index 8, field "Level" and address "net/unit". With
            // no slash the index is -1, so the field becomes the whole token, and substring(0, -1)
            // throws, which gives the 401 below.
            int index = s.lastIndexOf('/');
            fieldName = s.substring(index + 1, s.length());
            objectAddress = s.substring(0, index);
        } catch (IndexOutOfBoundsException e) {
            reply.queueResponse(401, "Bad object address");
            return false;
        }

        String fieldValue = readRemaining(tokens);
        String clientLabel = clientSession.getLabel();
        TagDatabase tagDatabase;
        tagDatabase = TagDatabasePlugin.findDatabase(clientLabel, objectAddress);
        if (tagDatabase != null) {
            Vector results = new Vector();
            Vector resultDescriptors = new Vector();
            Vector parents = new Vector();
            Vector parentDescriptors = new Vector();
            try {
                // Fills all four vectors, but only results and resultDescriptors are checked
                // afterwards.
                tagDatabase.collectObjects(objectAddress, results, parents, resultDescriptors, parentDescriptors);
            } catch (TagAddressException e) {
                reply.queueResponse(401, e.getMessage());
                return false;
            }
            if (results.size() != 1 || resultDescriptors.size() != 1) {
                reply.queueResponse(401, "Address is not unique. Unique address required for dbset operation");
                return false;
            }
            Object entity = results.get(0);
            XMLClassDescriptor classDescriptor = (XMLClassDescriptor) resultDescriptors.get(0);
            if (classDescriptor == null || entity == null) {
                reply.queueResponse(401, "Field not available");
                return false;
            }
            // For tagged entities both names start as the current tag name, so a change to any
            // other field logs an unchanged name. For other entities both names stay null.
            if (entity instanceof TaggedCBusEntityType) {
                oldTagName = ((TaggedCBusEntityType) entity).getTagName();
                newTagName = oldTagName;
            }
            try {
                XMLFieldDescriptor fieldDescriptor = classDescriptor.getFieldDescriptor(fieldName, null, null);
                if (fieldDescriptor == null) {
                    reply.queueResponse(401, "Field not found");
                    return false;
                }
                // For TagName, the current name is removed from the name index before the new
                // value is written, and rebuildIndexes re-adds entries afterwards. OID is refused
                // with 408 and never written.
                if (!fieldName.equals("Address")) {
                    if (fieldName.equals("TagName")) {
                        String currentTagName = (String) fieldDescriptor.getHandler().getValue(entity);
                        tagDatabase.tagNameIndex.removeEntry(currentTagName, entity);
                    } else if (fieldName.equals("OID")) {
                        reply.queueResponse(408, "OID field can not be changed");
                        return false;
                    }
                }

                Object setValue;
                Class classType = fieldDescriptor.getFieldType();
                // String and Date fields take the raw text. A boolean field uses Boolean(String),
                // so only a case-insensitive "true" gives true. A long field uses Long(String),
                // and any other type needs a public constructor taking one String. A bad number or
                // a missing constructor throws and ends in the 446 reply.
                if (classType == String.class) {
                    setValue = fieldValue;
                } else if (classType == boolean.class) {
                    setValue = new Boolean(fieldValue);
                } else if (classType == Date.class) {
                    setValue = fieldValue;
                } else if (classType == Long.TYPE) {
                    setValue = new Long(fieldValue);
                } else {
                    Constructor constructor = classType.getConstructor(new Class[]{String.class});
                    setValue = constructor.newInstance(new Object[]{fieldValue});
                }
                fieldDescriptor.getHandler().setValue(entity, setValue);

                if (entity instanceof TaggedCBusEntityType) {
                    // Did the tagname change?
                    if (!fieldName.equals("Address")) {
                        if (fieldName.equals("TagName")) {
                            newTagName = fieldValue;
                        }

                    }
                    // The rebuild runs after the write, so the indexes see the new value,
                    // including the tag-name entry removed earlier.
                    tagDatabase.rebuildIndexes();
                }
            } catch (Exception e) {
                // Any failure inside the block, including conversion and handler errors, is
                // answered with 446 and the exception message, and nothing is logged.
                reply.queueResponse(446, new StringBuilder().append("Unable to set: ").append(e.getMessage()).toString());
                return false;
            }
            // Reached only after a successful write. oldTagName and newTagName differ only when
            // the TagName field of a tagged entity was set.
            tagDatabase.logTagChanged(objectAddress, oldTagName, newTagName);
            reportSuccess(reply);
        } else {
            reportNoTagDatabase(reply);
            return false;
        }
        return false;
    }
}

/*
 * Implements the "dbsetsafe" command: the same single-field update as dbset, but with checks that
 * run before the write. An Address change goes through checkUpdate for format and for clashes with
 * addresses already in use. A TagName change must be non-empty and pass a uniqueness check, and
 * OID changes are refused. Each check runs before the field handler writes, so a refusal from a
 * check leaves the field unchanged.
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

public final class DbSetSafeCommand extends TagDbCommand {

    public DbSetSafeCommand() {
        super();
        // The access controller is built with level 3, and construction registers this instance
        // under "dbsetsafe".
        accessController = new AccessLevel(3);
        CommandRegistry.register("dbsetsafe", this);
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
            // Same split as dbset: the text after the last slash is the field name, and a token
            // without a slash throws and is answered with 401.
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
                tagDatabase.collectObjects(objectAddress, results, parents, resultDescriptors, parentDescriptors);
            } catch (TagAddressException e) {
                reply.queueResponse(401, e.getMessage());
                return false;
            }
            // Only the result vectors are checked for uniqueness. parents.get(0) further down runs
            // inside the try, so an empty parents vector ends in the 446 reply.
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
                if (fieldName.equals("Address")) {
                    // The check gets the object's simple class name as its type and the first
                    // parent. The new value is passed as the address and the tag name is null.
                    if (!checkUpdate(tagDatabase, parents.get(0), entity.getClass().getSimpleName(), fieldValue, null, reply)) {
                        return false;
                    }
                } else if (fieldName.equals("TagName")) {
                    String currentTagName = (String) fieldDescriptor.getHandler().getValue(entity);
                    // The current name leaves the index before the uniqueness check runs. The
                    // failure path just below calls rebuildIndexes to put it back before
                    // returning.
                    tagDatabase.tagNameIndex.removeEntry(currentTagName, entity);

                    // A null or empty value is refused with 401. Any other value must pass the
                    // tag-name check against the first parent.
                    if (!(fieldValue == null || fieldValue.isEmpty())) {
                        if (!checkUpdate(tagDatabase, parents.get(0), entity.getClass().getSimpleName(), null, fieldValue, reply)) {
                            tagDatabase.rebuildIndexes();
                            return false;
                        }
                    } else {
                        // Before this refusal is sent, the indexes are rebuilt so the old name
                        // is back in the index.
                        tagDatabase.rebuildIndexes();
                        reply.queueResponse(401, "TagName can't be null or blank");
                        return false;
                    }
                } else if (fieldName.equals("OID")) {
                    reply.queueResponse(408, "OID field can not be changed");
                    return false;
                }

                Object setValue;
                Class classType = fieldDescriptor.getFieldType();
                // Same conversion as dbset: raw text for String and Date, Boolean(String) for
                // boolean, Long(String) for long, and otherwise a public one-String constructor. A
                // failure here reaches the 446 catch.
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
                    // After a successful write to a tagged entity, the indexes are rebuilt, which
                    // restores the entry removed for a TagName change under its new value.
                    tagDatabase.rebuildIndexes();
                }
            } catch (Exception e) {
                reply.queueResponse(446, new StringBuilder().append("Unable to set: ").append(e.getMessage()).toString());
                return false;
            }
            // Logged only after a write went through. The two names differ only for a TagName
            // change on a tagged entity.
            tagDatabase.logTagChanged(objectAddress, oldTagName, newTagName);
            reportSuccess(reply);
        } else {
            reportNoTagDatabase(reply);
            return false;
        }
        return false;
    }

    /**
     * Runs up to three checks in order and returns false at the first failure. A null aAddr skips
     * both address checks, and a null aTagName skips the name check. The helpers receive aOutput,
     * while checkUpdate itself queues nothing. Example: an Address update passes aTagName as null,
     * so only the format check (when parseBoolean(aType) is true) and the in-use check run.
     */
    private Boolean checkUpdate(TagDatabase tagDatabase, Object aParent, String aType, String aAddr, String aTagName, CommandOutput aOutput) {
        // If updating an address, validate its format where the type requires it and check it is not in use
        if (aAddr != null && parseBoolean(aType)) {
            if (!validateElementAddress(aAddr, aOutput)) {
                return false;
            }
        }
        // The in-use check runs for any non-null address, whether or not the format check applied.
        if (aAddr != null) {
            if (!checkAddressInUse(tagDatabase, aParent, aAddr, aOutput)) {
                return false;
            }
        }
        // If updating a tag name it must be unique
        if (aTagName != null) {
            if (!checkTagNameInUse(tagDatabase, aParent, aTagName, aOutput)) {
                return false;
            }
        }

        return true;
    }
}

package unnamed;

import com.brinono.cgate.tag.TagAddressException;
import com.brinono.cgate.tag.model.OIDType;

import java.util.StringTokenizer;
import java.util.Vector;

import org.exolab.castor.mapping.FieldHandler;
import org.exolab.castor.xml.XMLClassDescriptor;
import org.exolab.castor.xml.XMLFieldDescriptor;

/**
 * <p>Command to create a new member object in the TagDatabase.</p>
 *
 * <p>The command outputs the OID of the new object if it is an OIDType object.</p>
 *
 */
public final class DbAddMethod extends TagDbCommand {

	/**
	 * Registers itself as "dbadd" on construction and requires access level 3.
	 */
	public DbAddMethod(){
		super();
		this.accessController = new AccessLevel(3);
		CommandRegistry.register("dbadd", this);
	}

	@Override
	public final boolean execute(final ClientSession aSession, final StringTokenizer aCmd, final CommandOutput aOut){

		// User must specify the address of the container, then the name of the member field.
		// A new instance of that field is created through its field handler and set on the
		// container object.

		final String address = nextToken(aCmd);
		if(address == null){
			reportFailure(aOut);
			return false;
		}
		final String memberDecl = nextToken(aCmd);
		if(memberDecl == null){
			reportFailure(aOut);
			return false;
		}
		// The database is selected by the session label together with the address.
		final TagDatabase dataSystem = TagDatabasePlugin.findDatabase(aSession.getLabel(),address);
		if(dataSystem == null){
			this.reportNoTagDatabase(aOut);
			return false;
		}
		final Vector elementVector = new Vector();
		final Vector descriptorVector = new Vector();
		try{
			dataSystem.findObjectsInto(address, elementVector, descriptorVector);
		}catch(final TagAddressException tae){
			aOut.queueResponse(401, tae.getMessage());
			return false;
		}
		// Exactly one object and one descriptor must match; zero or several matches are refused.
		if(!(elementVector.size() == 1 && descriptorVector.size() == 1)){
			aOut.queueResponse(401, "Address is not unique. Unique address required for dbadd");
			return false;
		}
		Object element = elementVector.get(0);
		final XMLClassDescriptor elementDescriptor = (XMLClassDescriptor) descriptorVector.get(0);
		if(elementDescriptor == null || element == null){
			aOut.queueResponse(401, "Element not available");
			return false;
		}
		Object newLeaf;
		try{
			final XMLFieldDescriptor nextDescriptor = elementDescriptor.getFieldDescriptor(memberDecl, null, null);
			if(nextDescriptor == null){
				aOut.queueResponse(401, "Unable to add element: Field '" + memberDecl + "' not found in " + address + ".");
				return false;
			}
			final FieldHandler handler = nextDescriptor.getHandler();
			// create new element
			newLeaf = handler.newInstance(element);
			// An OID object gets a freshly generated id and is indexed under its container before
			// it is attached.
			if(newLeaf instanceof OIDType){
				final String oidStr = UuidGenerator.generate();
				final OIDType oidElement = (OIDType)newLeaf;
				oidElement.setOID(oidStr);
				dataSystem.indexOid(element, oidElement, null);
			}
			// add element to parent
			handler.setValue(element, newLeaf);
		}catch(final Exception e){
			aOut.queueResponse(401, "Unable to add element: " + e.getMessage());
			return false;
		}
		// The change is logged against the container address with null old and new values.
		dataSystem.logTagChanged(address, (String)null, (String)null);

		// OID objects report their new id with code 301; anything else gets the standard success
		// reply.
		if(newLeaf instanceof OIDType){
			final OIDType oid = (OIDType)newLeaf;
			aOut.queueResponse(301,"OID=" + oid.getOID());
		}else{
			this.reportSuccess(aOut);
		}

		// Returns false on every path, success included.
		return false;
	}

}

/*
 * Answers dbgetmeta by finding every tag-database object that matches an address and reporting,
 * for each one, its OID, its parent's OID, a type name and, for applications, the registered
 * application name. execute stores the database it finds in the database field before calling the
 * per-object helpers, because getParentOid reads that field. The static helpers return null for
 * objects they don't recognise, and those nulls are printed as they are in the 342 lines.
 */
package unnamed;

import com.brinono.cgate.tag.ParentChildHash;
import com.brinono.cgate.tag.TagAddressException;
import com.brinono.cgate.tag.model.Application;
import com.brinono.cgate.tag.model.Channel;
import com.brinono.cgate.tag.model.Device;
import com.brinono.cgate.tag.model.Group;
import com.brinono.cgate.tag.model.Input;
import com.brinono.cgate.tag.model.Level;
import com.brinono.cgate.tag.model.NetVar;
import com.brinono.cgate.tag.model.Network;
import com.brinono.cgate.tag.model.OIDType;
import com.brinono.cgate.tag.model.Output;
import com.brinono.cgate.tag.model.Project;
import com.brinono.cgate.tag.model.TaggedCBusEntityType;
import com.brinono.cgate.tag.model.Unit;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public final class DbGetMetaCommand extends TagDbCommand
{
	private TagDatabase database = null;

	public DbGetMetaCommand()
	{
		// Requires access level 2, and passes this instance to CommandRegistry under "dbgetmeta".
		accessController = new AccessLevel(2);
		CommandRegistry.register("dbgetmeta", this);
	}

	@Override
	public final boolean execute(
		ClientSession cc,
		StringTokenizer xt, CommandOutput oo)
	{
		// Only the first token is read, and any further tokens are ignored. A missing token gives
		// null, which stripTrailingSlashes passes through, so the null check below reports
		// failure.
		String address = nextToken(xt);
		address = stripTrailingSlashes(address);

		if (address == null)
		{
			reportFailure(oo);
			return false;
		}

		// Find the project database ...
		this.database = TagDatabasePlugin.findDatabase(cc.getLabel(),
			address);

		if (database == null)
		{
			reportNoTagDatabase(oo);
			return false;
		}

		// Search the project database ...
		Vector vv = null;

		try
		{
			vv = database.findObjects(address);
		}
		catch (TagAddressException tae)
		{
			oo.queueResponse(401, tae.getMessage());
			return false;
		}

		// Report on all the items that were found ...
		Enumeration ee = vv.elements();

		while (ee.hasMoreElements())
		{
			Object o = ee.nextElement();
			Object object = o;
			String oid = null;
			String parent_oid = null;
			String typename = null;

			// The three lookups run in order, so if one throws, the values after it stay null. The
			// 444 line is queued, but the three 342 lines are still sent.
			try
			{
				oid = getOid(object);
				parent_oid = getParentOid(object);
				typename = getTypeName(object);
			}
			catch (Exception e)
			{
				oo.queueResponse(444,
					"Calculation failed: " + e.getMessage());
			}

			// Each line starts with the requested address rather than a path for that object, so
			// several matches produce lines with the same prefix.
			oo.queueResponse(342, address + "/OID=" + oid);
			oo.queueResponse(342, address + "/ParentOID=" + parent_oid);
			oo.queueResponse(342, address + "/Type=" + typename);

			if (o instanceof TaggedCBusEntityType)
			{
				TaggedCBusEntityType tk = (TaggedCBusEntityType) o;

				if (tk instanceof Application)
				{
					String an = getApplicationName(o);

					if (an != null)
					{
						oo.queueResponse(342, address +
							"/ApplicationName=" + an);
					}

				}
			}

		}

		return false;
	}

	private static String getOid(Object object)
	{
		String rval = null;

		if (object instanceof OIDType)
		{
			rval = ((OIDType) object).getOID();
		}

		return rval;
	}

	/**
	 * Reads the database field set by execute. Returns null when that field is unset, when the
	 * object isn't a tagged entity, or when its parent isn't one.
	 */
	private String getParentOid(Object object)
	{
		String parent_oid = null;
		Object parent_object = null;

		if (object instanceof TaggedCBusEntityType
			&& database != null)
		{
			TaggedCBusEntityType tk = (TaggedCBusEntityType) object;
			parent_object =
				database.findParentByOid(tk, (ParentChildHash) null);

			if (parent_object != null
				&& parent_object instanceof TaggedCBusEntityType)
			{
				TaggedCBusEntityType pk =
					(TaggedCBusEntityType) parent_object;
				parent_oid = pk.getOID();

			}

		}

		return parent_oid;
	}

	/**
	 * Checks run from top to bottom and the first match wins, so if one model class extends
	 * another, the earlier check decides. Unmatched types give null.
	 */
	private static String getTypeName(Object object)
	{
		String typename = null;

		if (object instanceof TaggedCBusEntityType)
		{
			TaggedCBusEntityType tk = (TaggedCBusEntityType) object;

			if (tk instanceof Project)
			{
				typename = "Project";
			}
			else if (tk instanceof Network)
			{
				typename = "Network";
			}
			else if (tk instanceof Application)
			{
				typename = "Application";
			}
			else if (tk instanceof Group)
			{
				typename = "Group";
			}
			else if (tk instanceof NetVar)
			{
				typename = "NetworkVariable";
			}
			else if (tk instanceof Level)
			{
				typename = "Level";
			}
			else if (tk instanceof Unit)
			{
				typename = "Unit";
			}
			else if (tk instanceof Device)
			{
				typename = "Device";
			}
			else if (tk instanceof Input)
			{
				typename = "Input";
			}
			else if (tk instanceof Output)
			{
				typename = "Output";
			}
			else if (tk instanceof Channel)
			{
				typename = "Channel";
			}

		}

		return typename;
	}

	private static String getApplicationName(Object object)
	{
		String application_name = null;

		if (object instanceof TaggedCBusEntityType)
		{
			TaggedCBusEntityType tk = (TaggedCBusEntityType) object;

			if (tk instanceof Application)
			{
				// A result of -1 is treated as an address that couldn't be parsed: no registry
				// lookup is made and the name stays null.
				int addr = AddressResolver.parseNumber(tk.getAddress());

				// Found valid address?
				if (addr != -1)
				{
					ApplicationEntry ae =
						ApplicationRegistry.findByAddress(addr);

					if (ae != null)
					{
						application_name = ae.name;
					}

				}

			}

		}

		return application_name;
	}

	/**
	 * Removes trailing slashes one per loop pass: "Net/254//" becomes "Net/254", a string of only
	 * slashes becomes empty, and null stays null.
	 */
	private static String stripTrailingSlashes(String address)
	{
		String new_address = null;

		if (address != null)
		{
			// Strip all trailing '/' characters from the name component
			new_address = new String(address);

			while (new_address.endsWith("/"))
			{
				// Strip ALL trailing '/' characters
				int length = new_address.length();

				new_address = new_address.substring(0, length - 1);
			}

		}

		return new_address;
	}
}

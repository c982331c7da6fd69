package unnamed;

import com.brinono.cgate.tag.TagAddressException;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.exolab.castor.xml.ResolverException;
import org.exolab.castor.xml.XMLClassDescriptor;
import org.exolab.castor.xml.XMLFieldDescriptor;

/**
 * Handles the "dbget" command: resolves one tag address and reports each match as path=value lines
 * under code 342, with failures reported under code 401.
 */
public final class DbGetCommand extends TagDbCommand
{
	public DbGetCommand()
	{
		// Registers with access level 2, the same level as the other read-only "dbget" commands.
		accessController =
			new AccessLevel(2);
		CommandRegistry.register("dbget", this);
	}

	@Override
	public final boolean execute(ClientSession cc, StringTokenizer xt,
		CommandOutput oo)
	{
		// Exactly one token is accepted; a second token fails the command before the database is
		// touched.
		String address = nextToken(xt);
		String extra = null;

		// If there is more stuff here there's a problem ...
		if ((extra = nextToken(xt)) != null)
		{
			reportErrorMessage(oo, "Too many parameters");
			return false;
		}

		// Strip trailing slashes from the address string ...
		address = stripTrailingSlashes(address);

		// A missing address stays null after stripping and is reported as a plain failure.
		if (address == null)
		{
			reportFailure(oo);
			return false;
		}

		// Find the project database ...
		TagDatabase pdb =
			TagDatabasePlugin.findDatabase(cc.getLabel(),
				address);

		if (pdb == null)
		{
			reportNoTagDatabase(oo);
			return false;
		}

		// Search the project database ...
		Vector vv = null;

		try
		{
			Vector matches = new Vector();
			Vector children = new Vector();
			Vector parents = new Vector();
			Vector extras = new Vector();
			vv = new Vector();
			// The results that get reported are those put in vv; the matches vector is used only
			// to detect that nothing was found.
			pdb.collectAddress(address, matches, parents, children, extras, vv);

			// If the database returned nothing it's an error ...
			if (matches.isEmpty())
			{
				// Treating an empty match as an address exception sends it through the same 401
				// reply path as database address errors.
				throw new TagAddressException("object not found for address");
			}

		}

		// If there was a project database address exception, report it ...
		catch(TagAddressException tae)
		{
			oo.queueResponse(
				401,
				tae.getMessage());
			oo.flushResponse();
			return false;
		}

		// Report on all the items that were found ...
		Enumeration ee = vv.elements();

		while (ee.hasMoreElements())
		{
			ObjectAndPath oap = (ObjectAndPath) ee.nextElement();
			Object o = oap.object;
			XMLClassDescriptor jcd = null;

			// Each element of vv must be an ObjectAndPath; anything else fails the cast with a
			// ClassCastException.
			ObjectAndPath oop = oap;
			String obj_path = oop.path;

			Object object = o;

			// Get the class descriptor ...
			try
			{
				jcd = pdb.getDescriptorResolver(
					).resolve(object.getClass().getName());
			}

			catch (ResolverException re)
			{
				// A resolver failure is folded into the null descriptor case so both produce the
				// same "Can not describe class" reply.
				jcd = null;
			}

			// If there was a problem getting the class descriptor, complain ...
			if (jcd == null)
			{
				oo.queueResponse(
					401,
					"Can not describe class");
				// One undescribable object only skips that object; the remaining results are still
				// reported.
				continue;
			}

			// If the object returned is a CBus Tag Model object, ...
			if (object.getClass(
				).getPackage().getName().equals(
				"com.brinono.cgate.tag.model"))
			{
				// Get all the fields contained by the object ...
				XMLFieldDescriptor fd1[] = null;
				String path = obj_path;
				fd1 = jcd.getElementDescriptors();

				// Get all the attributes fields contained by the object ...
				XMLFieldDescriptor afd1[] = null;
				afd1 = jcd.getAttributeDescriptors();

				// If there are no fields or attributes, it's an error ...
				if (fd1 == null && afd1 == null)
					oo.queueResponse(
						401,
						"Fields or attributes not found");

				// Report all the attribute fields and their values
				if (afd1 != null)
				{
					int attr = 0;

					for (attr = 0; attr < afd1.length; attr++)
					{
						// Report all the element values ...
						Object object_value =
							(afd1[attr].getHandler(
								)).getValue(object);
						oo.queueResponse(
							342,
							(new StringBuilder(
								path)).append("/").append(
								afd1[attr].getXMLName(
								)).append("=").append(
								object_value).toString());
					}

				}

				// Report all the non-attribute fields and their values
				if (fd1 != null)
				{
					int ee1 = 0;

					for (ee1 = 0; ee1 < fd1.length; ee1++)
					{
						// Report all the element values ...
						Object object_value2 = null;

						// Array-valued elements are summarised by their length instead of their
						// contents, e.g. a 3-element array prints "path/Unit[3]={}".
						if ((object_value2 =
							(fd1[ee1].getHandler(
							)).getValue(object)) != null && object_value2.getClass(
							).isArray())
						{
							oo.queueResponse(
								342,
								(new StringBuilder(
									path)).append("/").append(
									fd1[ee1].getXMLName(
									)).append("[").append(
									Integer.toString(Array.getLength(
									object_value2))).append("]={}").toString());
						}

						else if (object_value2 != null && object_value2.getClass(
							).getPackage().getName().equals(
							"com.brinono.cgate.tag.model"))
							oo.queueResponse(
								342,
								(new StringBuilder(
									path)).append("/").append(
									fd1[ee1].getXMLName(
									)).append("={}").toString());
						else
							oo.queueResponse(
								342,
								(new StringBuilder(
									path)).append("/").append(
									fd1[ee1].getXMLName(
									)).append("=").append(
									object_value2).toString());
					}

				}
			}
			else
			{
				// Report the database element and it's formatted value
				oo.queueResponse(
					342,
					(new StringBuilder(
						obj_path)).append("=").append(
						o.toString()).toString());
			}
		}

		// End the data output ...
		oo.flushResponse();
		// Every path returns false, including success.
		return false;
	}

	/**
	 * Removes every trailing slash, e.g. "254/56/" becomes "254/56"; null stays null, and "/"
	 * becomes the empty string.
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

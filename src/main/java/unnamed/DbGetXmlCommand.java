/*
 * Answers dbgetxml by finding every tag-database object at an address and writing each one as an
 * XML snippet between 343 and 344 responses. Castor marshals each object onto the output's writer.
 */
package unnamed;

import com.brinono.cgate.tag.TagAddressException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;

public final class DbGetXmlCommand extends TagDbCommand
{
	public DbGetXmlCommand()
	{
		accessController =
			new AccessLevel(2);
		CommandRegistry.register("dbgetxml", this);
	}

	@Override
	public final boolean execute(
		ClientSession cc,
		StringTokenizer xt, CommandOutput oo)
	{
		// Unlike dbget and dbgetmeta, this command uses the address as given, without removing
		// trailing slashes.
		String address = nextToken(xt);

		if (address == null)
		{
			reportFailure(oo);
			return false;
		}

		// Find the project database ...
		TagDatabase db =
			TagDatabasePlugin.findDatabase(cc.getLabel(),
				address);

		if (db == null)
		{
			reportNoTagDatabase(oo);
			return false;
		}

		// Search the project database ...
		Vector vv = null;

		try
		{
			vv =
				db.findObjects(address);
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

			try
			{
				oo.queueResponse(343,
					"Begin XML snippet");

				Marshaller marshaller = new Marshaller(oo.getWriter());
				// Validation stays on unless the config value tag-validate-db is set to something
				// other than "yes"; the comparison ignores case.
				marshaller.setValidation(
					UnitSlot.getConfigValue(
						"tag-validate-db", "yes").equalsIgnoreCase(
						"yes"));
				marshaller.setSuppressNamespaces(true);
				marshaller.setEncoding(TagDatabase.encoding);
				marshaller.marshal(object);
				oo.flushResponse();
				oo.queueResponse(344,
					"End XML snippet");
			}

			catch (MarshalException me)
			{
				// When one object fails, a 444 line is queued instead of the 344 end line, and the
				// loop moves on to the next object.
				oo.queueResponse(444,
					"XML creation failed: " + me.getMessage());
			}

			catch (ValidationException ve)
			{
				oo.queueResponse(444,
					"XML creation failed: " + ve.getMessage());
			}

			catch (IOException ioe)
			{
				oo.queueResponse(444,
					"XML creation failed: " + ioe.getMessage());
			}

		}

		return false;
	}
}

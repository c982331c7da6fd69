/*
 * Implements AIRCON SET_HUMIDITY_LOWER_GUARD_LIMIT: it checks six arguments in order, then passes
 * the ward, zone list, limit, mode and raw flag to each matched air-conditioning application,
 * queuing a success or error response for each match.
 */
package com.brinono.cgate.cbus.app.aircon;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.util.Enumeration;
import java.util.StringTokenizer;

import unnamed.AccessLevel;
import unnamed.AddressMatches;
import unnamed.ClientSession;
import unnamed.CommandOutput;
import unnamed.ManagedObject;

class AirconSetHumidityLowerGuardLimitCommand
	extends Command
{
	public AirconSetHumidityLowerGuardLimitCommand()
	{
		this.accessController = new AccessLevel(3);
		this.description = "Sets the absolute minimum humidity allowed in the Zone.";
		this.setHelpLines(new String[]
		{
			"syntax: AIRCON SET_HUMIDITY_LOWER_GUARD_LIMIT <application> <ward> <zone-list> <limit>",
			"          <mode> <rawlevel>",
			"Sets the absolute minimum humidity allowed in the Zone.",
			"<application> must resolve to a valid Air-Conditioning application address.",
			"<ward> must resolve to a valid ward address.",
			"<zone-list> is a comma-separated list of zone addresses.",
			"<limit> is the required setback limit.",
			"<mode> is the required Humidity mode.",
			"<rawlevel> is a flag which is 1 for a raw value and 0 for a temperature value." });
	}

	@Override
	protected final boolean execute(
		ClientSession ses,
		StringTokenizer args,
		CommandOutput out)
	{
		/*
		 * This block parses the command line
		 */

		String wid;
		String zlst;
		String aid;
		int mode;
		int guardLimit;
		boolean rawLevelFlag;

		AddressMatches matches;

		try
		{
			aid = nextToken(args);
			matches = requireObject(aid, out, "<application>", ses);
			wid = requireString(nextToken(args), out, "<ward>");
			// The zone list is passed on as one unparsed comma-separated string; its contents are
			// not checked here.
			zlst = requireString(nextToken(args), out, "<zone-list>");
			// The limit is accepted only within 0..65535, the 16-bit unsigned range, and the mode
			// only within 0..7.
			guardLimit = requireIntegerRange(nextToken(args), out, "<limit>", 0, 65535);
			mode = requireIntegerRange(nextToken(args), out, "<mode>", 0, 7);
			rawLevelFlag = requireBoolean(nextToken(args), out, "<rawlevel>");
			checkNoExtraArgs(args, out);
		}
		catch (ArgException e)
		{
			// Any ArgException from the parsing above ends the command here, before any
			// application is touched.
			return false;
		}

		AddressMatches current = matches;

		/* iterate and process the matches */

		for (Enumeration es = current.objects.elements(); es.hasMoreElements();)
		{
			ManagedObject mo = (ManagedObject) es.nextElement();

			if (!(mo instanceof CBusAirConditioningApplication))
			{
				out.queueResponse(402, aid);
				continue;
			}

			CBusAirConditioningApplication acp = (CBusAirConditioningApplication) mo;

			try
			{
				// The ward is parsed here for each match, so "3" becomes 3 while "x" throws
				// NumberFormatException and is answered with 405 for that application.
				acp.setHumidityLowerGuardLimit(
					Integer.parseInt(wid),
					zlst,
					guardLimit,
					mode,
					rawLevelFlag,
					out.getInfo());
				reportSuccess(out);
			}
			catch (MethodParameterException e)
			{
				// Parameter faults and unparsable wards both map to 405; other method failures map
				// to 408, each tagged with the address and the exception message.
				out.queueResponse(405, aid + " (" + e.getMessage() + ")");
			}
			catch (MethodException e)
			{
				out.queueResponse(408, aid + " (" + e.getMessage() + ")");
			}
			catch (NumberFormatException e)
			{
				out.queueResponse(405, aid + " (" + e.getMessage() + ")");
			}
		}

		return false;
	}
}

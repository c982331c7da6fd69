/*
 * Implements the AIRCON REFRESH console command: it parses an application address and a ward
 * number, then asks each matched air-conditioning application to refresh that ward, queuing one
 * response per match.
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

class AirconRefreshCommand
	extends Command
{
	public AirconRefreshCommand()
	{
		this.accessController = new AccessLevel(3);
		this.description = "Send a refresh request to the air-conditioning ward";
		this.setHelpLines(new String[]
		{
			"syntax: AIRCON REFRESH <app-id> <ward-id>",
			"Send a refresh request to the air-conditioning ward",
			"<application> must resolve to a valid Air-Conditioning application address.",
			"<ward> must resolve to a valid Air-Conditioning ward address." });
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
		String aid;
		AddressMatches matches;

		try
		{
			aid = nextToken(args);
			matches = requireObject(aid, out, "<application>", ses);
			// The ward is kept as text here and parsed per match below, so a non-numeric ward is
			// reported as 405 for each application rather than rejected up front.
			wid = requireString(nextToken(args), out, "<ward>");
			checkNoExtraArgs(args, out);
		}
		catch (ArgException e)
		{
			return false;
		}

		AddressMatches current = matches;

		/* iterate and process the matches */

		for (Enumeration es = current.objects.elements(); es.hasMoreElements();)
		{
			ManagedObject mo = (ManagedObject) es.nextElement();

			// Anything the address resolves to that is not an air-conditioning application gets a
			// 402 with the address and is skipped; the other matches still run.
			if (!(mo instanceof CBusAirConditioningApplication))
			{
				out.queueResponse(402, aid);
				continue;
			}

			CBusAirConditioningApplication acp = (CBusAirConditioningApplication) mo;

			try
			{
				acp.refreshWard(
					Integer.parseInt(wid), out.getInfo());
				reportSuccess(out);
			}
			catch (MethodParameterException e)
			{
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

		// Returns false on every path; outcomes reach the client only through the queued
		// responses.
		return false;
	}
}

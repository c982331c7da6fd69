package com.brinono.cgate.cbus.app.aircon;

import com.brinono.cgate.sys.AddressSyntaxException;

import java.util.StringTokenizer;

import unnamed.AddressMatches;
import unnamed.AddressResolver;
import unnamed.ManagedObject;
import unnamed.ParameterHook;
import unnamed.StringParameter;

/**
 * Holds up to periodCount periods. Each period is created lazily and then kept in periodSlots.
 */
public class AirconSchedule
	extends ManagedObject
{
	public AirconSchedule(String period_name, AirconWard airconWard)
	{
		properties.add(periodsList);
		eventSource.setOwner(period_name, airconWard, false);
	}

	/** Return a comma-separated list of the periods in use */

	public final String describeMethods()
	{
		String methods = "";

		for (int i = 0; i < periodCount; i++)
			if (periodSlots[i] != null)
				methods += Integer.toString(i) + ",";

		if (methods.length() > 1)
			methods = methods.substring(0, methods.length() - 1);

		return methods;
	}

	/**
	 *  Add the periods matching a period string to the match list. Syntax is:
	 *
	 * "*"		all periods
	 * address      a single period, created if it does not exist yet
	 *
	 *  Any further token is an address syntax error.
	 */

	public final void resolvePeriods(String payload, StringTokenizer tokens, AddressMatches matches, boolean create)
		throws AddressSyntaxException
	{
		String periodTerminator = null;
		if (tokens.hasMoreTokens()) periodTerminator = tokens.nextToken();

		// Any token after the period address is rejected, so a period must be the last part of the
		// address.
		if (periodTerminator != null) throw new AddressSyntaxException("Invalid air-conditioning schedule variable address");
		/* do the match selection */

		/*
		 * If the payload is a * (wild card) create multiple objects
		 * with references into our periods repos. Supply only
		 * the existing ones if auto-create is not set.
		 */

		if (payload.equals("*"))
		{
			/* iterate and process the matches */

			for (int i = 0; i < periodCount; i++)
			{
				// For the wildcard, existing periods are always returned. Empty slots are filled
				// only when create is true.
				if (periodSlots[i] != null)
				{
					matches.add(periodSlots[i]);
				}
				else if (create)
				{
					AirconPeriod period = new AirconPeriod(i, this);
					periodSlots[i] = period;
					matches.add(period);
				}
			}
		}
		else
		{
			int addr;

			/* parse the period number */

			try
			{
				// Accepts only 0 to periodCount - 1, which is 0 to 255. Anything else, or a
				// non-number, becomes an address syntax error.
				addr = AddressResolver.parseRange(
					payload,
					0,
					AirconSchedule.periodCount - 1);
			}

			catch (NumberFormatException e)
			{
				throw new AddressSyntaxException("Invalid air-conditioning period address");
			}

			/* add the existing object to the match list */

			if (periodSlots[addr] != null)
			{
				matches.add(periodSlots[addr]);
				return;
			}

			// A single address always creates the missing period, whatever the create flag says;
			// only the wildcard checks that flag.
			AirconPeriod period = new AirconPeriod(addr, this);
			periodSlots[addr] = period;
			matches.add(period);
		}
	}

	/** the maximum number of periods that can be in any schedule  */
	static int periodLimit = 255;
	/** the minimum possible period id */
	static int minValue = 0;
	/** the highest zone number */
	static int maxZone = 7;
	static int unitStep = 1;
	private static int maxValue = 255;
	/** the number of periods, currently 255+1 */

	static int periodCount = periodLimit + 1;

	/** parameter holding the list of active periods */
	StringParameter periodsList = new StringParameter(
		"Periods",
		"List of periods in this schedule",
		2,
		8,
		new ParameterHook()
		{
			@Override
			public final void beforeRead()
			{
				periodsList.value = describeMethods();
			}
		}, "");

	private static int unusedCounter;

	/** the periods of this schedule, indexed by period number */
	AirconPeriod periodSlots[] = new AirconPeriod[periodCount];
}

/*
 * Models an OEM unit with a widget-group parameter and a factory-default method, both registered
 * in the constructor. Its applications pair starts as 56 and 255 and is replaced by two values
 * recalled from the unit whenever that recall returns data. setApplications ignores its argument
 * and re-reads from the unit instead. isValid and checkAll add the application read to the
 * parent's checks, and isValid also refreshes the widget group list without letting that result
 * affect success.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.sys.SysEvent;

import java.util.StringTokenizer;

import unnamed.Address;
import unnamed.ControlCommand;
import unnamed.ExposedMethod;
import unnamed.Handler;
import unnamed.MethodResult;
import unnamed.ManagedObject;
import unnamed.MultiRecallCommand;
import unnamed.PpUnit;
import unnamed.ParameterHook;
import unnamed.ResponseWriter;
import unnamed.StringParameter;
import unnamed.WidgetHost;

public class CBusEdlt extends CBusOEMUnit implements WidgetHost, PpUnit
{
	/**
	 * Comma-separated text built by readWidgetGroups; null until the first successful read, and
	 * the WidgetGroups parameter reports whatever is stored.
	 */
	String widgetGroupsValue;

	// PARAMETERS/////////////////////////////////////////////////////////////
	StringParameter widgetGroups = new StringParameter(
			"WidgetGroups",
			"List of groups used by eDLT Widget 6 to Widget 21",
			2,
			8,
			new ParameterHook()
			{
				@Override
				public final void beforeRead()
				{
					widgetGroups.value = widgetGroupsValue;
				}
			}, "");

	// METHODS////////////////////////////////////////////////////////////
	private ExposedMethod factoryDefault;

	public CBusEdlt(CBusNetwork net, int addr, String name,
			String detectedPart, int numberOfTerminals, int flags,
			int networkType)
	{
		super(net, addr, name, detectedPart, numberOfTerminals, flags,
				networkType);

		this.properties.add(widgetGroups);

		factoryDefault = new ExposedMethod("FactoryDefault",
				"Reset the eDLT unit to factory default.",
				5,
				new FactoryDefaultMethodExposer());
		this.methods.register(factoryDefault);

		this.applications = new int[]
		{ 56, 255 };
		this.pendingSync = false;
	}

	public static int getPPPageCountOverride()
	{
		return 34;
	}

	@Override
	protected final boolean isValid(Address addr)
	{
		boolean success = super.isValid(addr);
		success &= readApplications(addr);

		readWidgetGroups(addr);

		return success;
	}

	@Override
	public final boolean isReady()
	{
		return false;
	}

	/**
	 * Reads a nine-value block with a timeout of 2000 and no retries. An exception, a null reply
	 * or a wrong length returns false and leaves the project name unchanged.
	 */
	@Override
	public final boolean readUnitMode(Address addr)
	{
		int[] v;
		MultiRecallCommand cmd = new MultiRecallCommand();
		try
			{
				cmd.bind(addr, this.getTarget());
				cmd.suppressNoResponse(true);
				cmd.setTimeout(2000);
				cmd.retryOverride = 0;
				cmd.readBlock(address, 251, 9);
			}
		catch (CBusCommandException cb)
			{
				return false;
			}

		if ((v = cmd.readRange(1, 9)) == null)
			return false;
		if (v.length != 9)
			return false;
		else
			{
				setProjectName(decodeName(v));
				return true;
			}
	}

	@Override
	public final boolean checkAll(Address addr, int rev)
	{
		boolean success = super.checkAll(addr, rev);
		success &= readApplications(addr);
		return success;
	}

	@Override
	protected final boolean checkApplications(Address addr)
	{
		readApplications(addr);
		SysEvent.logEvent(8, 736, eventSource, "applications:"
				+ Integer.toString(applications[0]) + "," + Integer.toString(applications[1]));
		return true;
	}

	/**
	 * The given value is discarded: the method logs the interception, re-reads applications from
	 * the unit's own identity and marks them set.
	 */
	@Override
	public final void setApplications(int[] value)
	{
		SysEvent.logEvent(9, 999, eventSource, "SETAPPLICATION() INTERCEPTED");
		readApplications(getIdentity());
		this.applicationsSet = true;
	}

	/**
	 * Recall exceptions are caught and still return true; the previous applications stay in place
	 * when the recall fails or gives no values.
	 */
	private boolean readApplications(Address addr)
	{
		MultiRecallCommand cmd = new MultiRecallCommand();
		cmd.bind(addr, this.getTarget());

		try
			{
				cmd.recall(addr, this.address, 0x10, 2, 2, true);
				int[] v;
				if ((v = cmd.readRange(0x00, 2)) != null)
					{
						this.applications = v;
					}
			}
		catch (CBusCommandException cb)
			{
				return true;
			}

		return true;
	}

	private boolean readWidgetGroups(Address addr)
	{
		MultiRecallCommand cmd = new MultiRecallCommand();
		cmd.bind(addr, this.getTarget());
		cmd.suppressNoResponse(true);
		cmd.setTimeout(3000);
		cmd.retryOverride = 0;
		// Reads 44 values in one block, with a timeout of 3000 and no retries; on an exception the
		// stored text is left as it was.
		int count = 44;
		try
			{
				cmd.readBlock(address, 0xfa, count);
			}
		catch (CBusCommandException cb)
			{
				return false;
			}
		int[] v = new int[count];
		System.arraycopy(cmd.readRange(0x00, count), 0, v, 0, count);
		String toStr = "";
		// Joins the values with commas and no trailing separator, so 44 values give 43 commas.
		for (int x = 0; x < count; x++)
			{
				toStr += v[x];
				if (x != (count - 1))
					toStr += ",";
			}

		this.widgetGroupsValue = toStr;

		return true;
	}

	/**
	 * Sends one control request with the argument pair 178, 178 to this unit's address, bound to
	 * the context found for the caller's handler. Returns false only on a command exception.
	 */
	private boolean sendFactoryDefault(Handler out)
	{
		Address context = ManagedObject.getMethodsFor(out);
		ControlCommand c = new ControlCommand();
		c.bind(context, this.network);

		try
			{
				int[] coArgs =
				{ 178, 178 };

				c.control(this.address, coArgs);
			}
		catch (CBusCommandException e)
			{
				return false;
			}
		return true;
	}

	/**
	 * Lets the FactoryDefault exposed method run sendFactoryDefault, wrapping its boolean in a
	 * MethodResult; the tokens are not read.
	 */
	private class FactoryDefaultMethodExposer extends ParameterHook
	{
		@Override
		public final MethodResult parseCommand(
				StringTokenizer token, ResponseWriter out)
		{
			return new MethodResult(sendFactoryDefault(out));
		}
	}
}

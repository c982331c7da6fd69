/*
 * Represents one trigger group inside a trigger control application. Incoming traffic reaches it
 * through applyAction, which logs min, max, indicator kill or event actions. Outgoing commands
 * come from four exposed methods, whose ParameterHook subclasses parse arguments and call the
 * matching send method. Each send method binds a queued command to the caller's method set and the
 * network, fills in the application and group addresses, and sends it. A CBusCommandException is
 * passed back through the application's onResponse.
 */
package com.brinono.cgate.cbus.app.triggercontrol;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.project.Project;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.util.StringTokenizer;

import unnamed.AddressResolver;
import unnamed.CommandSource;
import unnamed.ExposedMethod;
import unnamed.MethodResult;
import unnamed.NetworkApplication;
import unnamed.Network2;
import unnamed.ParameterHook;
import unnamed.ResponseWriter;
import unnamed.SalLog;
import unnamed.UnitController;

// Referenced classes of package com.brinono.cgate.cbus.app.triggercontrol:
//            CBusTriggerEventCommand

public class CBusTriggerGroup extends UnitController
{
	
	/**
	 * Each of these is built and registered in the constructor, so the group answers TriggerEvent,
	 * TriggerIndicatorKill, TriggerMax and TriggerMin.
	 */
	private ExposedMethod triggerEventMethod;
	private ExposedMethod triggerIndicatorKillMethod;
	private ExposedMethod triggerMaxMethod;
	private ExposedMethod triggerMinMethod;

	public CBusTriggerGroup(int i, NetworkApplication networkapplication)
	{
		super(i, networkapplication);
		triggerEventMethod = new ExposedMethod("TriggerEvent", "Send a trigger event to this trigger group", 3, new TriggerEventMethodExposer(this));
		methods.register(triggerEventMethod);
		triggerIndicatorKillMethod = new ExposedMethod("TriggerIndicatorKill", "Send an indicator kill to this trigger group", 3, new TriggerIndicatorKillMethodExposer(this));
		methods.register(triggerIndicatorKillMethod);
		// TRIGGER MAX / TRIGGER MIN invoke these by name.
		triggerMaxMethod = new ExposedMethod("TriggerMax", "Send a trigger max to this trigger group", 3, new TriggerMaxMethodExposer(this));
		methods.register(triggerMaxMethod);
		triggerMinMethod = new ExposedMethod("TriggerMin", "Send a trigger min to this trigger group", 3, new TriggerMinMethodExposer(this));
		methods.register(triggerMinMethod);
		// Names the event source from the group index and its application.
		eventSource.setNameFromId(i, networkapplication, false);
	}

	
	/**
	 * i is the command byte as decoded by handleResponse, j the action level and k the source
	 * unit. The level becomes the priority and the state becomes 3 before logging. Only events set
	 * flag for SalLog; e.g. i=2, j=127, k=12 logs the warning "event action=127 sourceUnit=12".
	 */
	public final void applyAction(int i, int j, int k, CommandSource commandsource)
	{
		
		boolean flag = false;
		setPriority(j);
		
		setState(3);
		
		String s;
		String s1;
		
		if(i == 1)
		{
			s = "min";
			s1 = "";
		}
		else if(i == 121)
		{
			s = "max";
			s1 = "";
		}
		else if(i == 9)
		{
			s = "indicatorkill";
			s1 = "";
		}
		else if((i & 0x17) == 2)
		{
			s = "event";
			flag = true;
			s1 = Integer.toString(j);
		}
		else
		{
			s = "unknown";
			s1 = Integer.toString(j);
		}
		
		SalLog.log(flag, application.getName2(), s, eventSource, s1, k, commandsource);
		
		String s2 = s + " action=" + Integer.toString(j) + " sourceUnit=" + Integer.toString(k);
		
		if(commandsource != null)
			s2 += commandsource.describe();
		
		logWarning(s2);
	}

	
	/**
	 * Refuses unless the group is in state 3. On CBusCommandException, it passes the message to
	 * onResponse, reports the exception and returns false.
	 */
	private boolean sendMaxCommand(CommandSource commandsource)
	{
		if(!isState(3))
			return false;
		CBusTriggerMaxCommand cbustriggermaxcommand;
		(cbustriggermaxcommand = new CBusTriggerMaxCommand(commandsource)).bind(getMethodsFor(commandsource), application.network);
		cbustriggermaxcommand.setMaxParams(application.address, index);
		try
		{
			cbustriggermaxcommand.send();
			return true;
		}
		catch(CBusCommandException cbuscommandexception)
		{
			application.onResponse(cbuscommandexception.getMessage(), commandsource);
			cbuscommandexception.report();
		}
		return false;
	}

	
	/**
	 * Same flow as sendMaxCommand, using a min command.
	 */
	private boolean sendMinCommand(CommandSource commandsource)
	{
		if(!isState(3))
			return false;
		CBusTriggerMinCommand cbustriggermincommand;
		(cbustriggermincommand = new CBusTriggerMinCommand(commandsource)).bind(getMethodsFor(commandsource), application.network);
		cbustriggermincommand.setMinParams(application.address, index);
		try
		{
			cbustriggermincommand.send();
			return true;
		}
		catch(CBusCommandException cbuscommandexception)
		{
			application.onResponse(cbuscommandexception.getMessage(), commandsource);
			cbuscommandexception.report();
		}
		return false;
	}

	
	/**
	 * flag forces the send even when the group is not in state 3; a send failure goes to
	 * onResponse and returns false.
	 */
	public final boolean sendTriggerEvent(int i, boolean flag, CommandSource commandsource)
	{
		if(!isState(3) && !flag)
			return false;
		CBusTriggerEventCommand cbustriggereventcommand;
		(cbustriggereventcommand = new CBusTriggerEventCommand(commandsource)).bind(getMethodsFor(commandsource), application.network);
		cbustriggereventcommand.setEventParams(application.address, index, i);
		try
		{
			cbustriggereventcommand.send();
			return true;
		}
		catch(CBusCommandException cbuscommandexception)
		{
			application.onResponse(cbuscommandexception.getMessage(), commandsource);
		}
		
		return false;
	}

	/**
	 * Same state check and error handling as sendMaxCommand, using an indicator kill command.
	 */
	public final boolean sendIndicatorKill(CommandSource commandsource)
	{
		if(!isState(3))
			return false;
		CBusTriggerIndicatorKillCommand cbustriggerindicatorkillcommand;
		(cbustriggerindicatorkillcommand = new CBusTriggerIndicatorKillCommand(commandsource)).bind(getMethodsFor(commandsource), application.network);
		cbustriggerindicatorkillcommand.setIndicatorKillParams(application.address, index);
		try
		{
			cbustriggerindicatorkillcommand.send();
			return true;
		}
		catch(CBusCommandException cbuscommandexception)
		{
			application.onResponse(cbuscommandexception.getMessage(), commandsource);
			cbuscommandexception.report();
		}
		
		return false;
	}

	/**
	 * Consumes exactly one token as the action; a missing token throws before any lookup. A
	 * numeric token such as "127" is used directly.
	 */
	private int parseAction(StringTokenizer stringtokenizer) throws MethodParameterException
	{
		if(!stringtokenizer.hasMoreTokens())
			throw new MethodParameterException("Action selector missing");
		String s = stringtokenizer.nextToken();
		int i = 0;
		// Numeric levels are tried first; on failure the token is resolved as a project label. With
		// no network or no project that is an error.
		try
		{
			i = AddressResolver.parseLevel(s);
		}
		catch(NumberFormatException numberformatexception)
		{
			// Not numeric: resolve the selector through the project
			Network2 networkbase;
			if((networkbase = application.network) == null)
				throw new MethodParameterException("Bad value for action selector");
			Project project;
			if((project = networkbase.getProject()) != null)
			{
				try
				{
					i = project.getTagValue(s, eventSource.getAddress());
				}
				catch(NumberFormatException numberformatexception1)
				{
					throw new MethodParameterException("Bad value for action selector");
				}
			}
			else
				throw new MethodParameterException("Bad value for action selector");
		}
		return i;
	}

	
	
	/**
	 * Reads the action token, then an optional force flag through parseForce, and sends on behalf
	 * of the response writer's owner.
	 */
	private static class TriggerEventMethodExposer extends ParameterHook
	{
		
		private CBusTriggerGroup group;

		TriggerEventMethodExposer(CBusTriggerGroup cbustriggergroup)
		{
			group = cbustriggergroup;
		}

		@Override
		public final MethodResult parseCommand(StringTokenizer stringtokenizer, ResponseWriter responsewriter) throws MethodParameterException
		{
			int i = group.parseAction(stringtokenizer);
			boolean flag = AddressResolver.parseForce(stringtokenizer);
			return new MethodResult(group.sendTriggerEvent(i, flag, responsewriter.getOwner()));
		}
	}

	
	/**
	 * Takes no arguments, and any remaining tokens are ignored.
	 */
	private static class TriggerIndicatorKillMethodExposer extends ParameterHook
	{
		
		private CBusTriggerGroup group;

		TriggerIndicatorKillMethodExposer(CBusTriggerGroup cbustriggergroup)
		{
			group = cbustriggergroup;
		}

		@Override
		public final MethodResult parseCommand(StringTokenizer stringtokenizer, ResponseWriter responsewriter)
		{
			return new MethodResult(group.sendIndicatorKill(responsewriter.getOwner()));
		}
	}

	/**
	 * Takes no arguments and sends a max as the response writer's owner.
	 */
	private static class TriggerMaxMethodExposer extends ParameterHook
	{
		
		private CBusTriggerGroup group;

		TriggerMaxMethodExposer(CBusTriggerGroup cbustriggergroup)
		{
			group = cbustriggergroup;
		}

		@Override
		public final MethodResult parseCommand(StringTokenizer stringtokenizer, ResponseWriter responsewriter)
		{
			return new MethodResult(group.sendMaxCommand(responsewriter.getOwner()));
		}
	}

	/**
	 * Takes no arguments and sends a min as the response writer's owner.
	 */
	private static class TriggerMinMethodExposer extends ParameterHook
	{
		
		private CBusTriggerGroup group;

		TriggerMinMethodExposer(CBusTriggerGroup cbustriggergroup)
		{
			group = cbustriggergroup;
		}

		@Override
		public final MethodResult parseCommand(StringTokenizer stringtokenizer, ResponseWriter responsewriter)
		{
			return new MethodResult(group.sendMinCommand(responsewriter.getOwner()));
		}
	}

}

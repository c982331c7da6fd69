/*
 * Implements TRIGGER INDICATORKILL. It resolves a single group argument to the matching managed
 * objects and invokes TriggerIndicatorKill on each, queuing one response per object keyed by its
 * address. Unlike the event command it builds no parameter string and hands the tokenizer itself
 * to invokeMethod.
 */
package com.brinono.cgate.cbus.app.triggercontrol;

import com.brinono.cgate.cmd.Command;
import com.brinono.cgate.sys.expose.MethodException;
import com.brinono.cgate.sys.expose.MethodNotFoundException;
import com.brinono.cgate.sys.expose.MethodParameterException;
import com.brinono.cgate.sys.expose.MethodSecurityException;

import java.util.Enumeration;
import java.util.StringTokenizer;

import unnamed.AccessLevel;
import unnamed.AddressMatches;
import unnamed.ClientSession;
import unnamed.CommandOutput;
import unnamed.ManagedObject;
import unnamed.MethodResult;
import unnamed.ResponseWriter;

class TriggerIndicatorKillCommand extends Command {
	/** The command class constructor. */
	public TriggerIndicatorKillCommand() {
		super();
		accessController = new AccessLevel(3);
		description = "Send a trigger indicator-kill command to the network";
		setHelpLines(new String[] {"syntax: TRIGGER INDICATORKILL <group>",
								   "Sends an Indicator Kill message to the Trigger Control group.",
								   "<group> must resolve to a CBus Trigger Control Application group."});
	}
	
	@Override
	protected final boolean execute(ClientSession session, StringTokenizer tokenizer, CommandOutput output) {
		AddressMatches matches;
		// Parse arguments
		try {
			// Get addressed object
			matches = findObject(nextToken(tokenizer), output, "<group>", session, true, "auto");
			// Check for extra arguments
			checkNoExtraArgs(tokenizer, output);
		} catch (Command.ArgException ae) {
			// Exception thrown if invalid or missing arguments
			return false;
		}

		// Invoke method
		Enumeration e = matches.objects.elements();
		while (e.hasMoreElements()) {
			ManagedObject object = (ManagedObject)e.nextElement();
			// The per-object try means an exception only changes that object's response, and the
			// loop continues. Codes are 200 on success, 408 for a failed result or a general
			// MethodException, and 420, 402 or 405 for the security, missing-method and parameter
			// exceptions.
			try {
				MethodResult result;
				// Invoke the method
				result = object.invokeMethod("TriggerIndicatorKill", session, tokenizer, new ResponseWriter(output));
				if (result.success) {
					output.queueResponse(200, object.eventSource.getAddress());
				} else {
					output.queueResponse(408, object.eventSource.getAddress());
				}
			} catch (MethodSecurityException mse) {
				output.queueResponse(420, object.eventSource.getAddress()+" "+"("+mse.getMessage()+")");
			} catch (MethodNotFoundException mnfe) {
				output.queueResponse(402, object.eventSource.getAddress()+" "+"("+mnfe.getMessage()+")");
			} catch (MethodParameterException mpe) {
				output.queueResponse(405, object.eventSource.getAddress()+" "+"("+mpe.getMessage()+")");
			} catch (MethodException me) {
				output.queueResponse(408, object.eventSource.getAddress()+" "+"("+me.getMessage()+")");
			}
		}
		return false;
	}

	private static boolean alwaysTrue() {
		return true;
	}
}

/*
 * Implements the TRIGGER EVENT command. It reads an object id, an action selector and an optional
 * FORCE keyword from the tokenizer, then resolves the id to one or more managed objects. It
 * invokes each object's TriggerEvent method with a parameter string built from the selector. One
 * response line per object is queued on the output, carrying that object's address and a status
 * code chosen by the outcome.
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

class TriggerEventCommand extends Command {
	/** The command class constructor. */
	public TriggerEventCommand() {
		super();
		accessController = new AccessLevel(3);
		description = "Send a trigger event command to the network";
		setHelpLines(new String[] {"syntax: TRIGGER EVENT <object-id> <action-selector> [FORCE]",
								   "Sends an on message to the object.",
								   "<object-id> must resolve to a CBus Trigger Group.",
								   "<action-selector> is a value from 0 through 255, or a level tag",
								   "FORCE issues the message regardless of network state."});
	}
	
	/**
	 * All arguments are parsed before any method is invoked, so a bad or extra argument leaves
	 * every object untouched. The method returns false on both the parse-failure path and after
	 * the loop.
	 */
	@Override
	protected final boolean execute(ClientSession session, StringTokenizer tokenizer, CommandOutput output) {
		AddressMatches matches;
		String actionSelector;
		boolean force;
		// Parse arguments
		try {
			// Get addressed object
			matches = findObject(nextToken(tokenizer), output, "<object-id>", session, true, null);
			// Get action selector
			actionSelector = requireString(nextToken(tokenizer), output, "<action-selector>");
			// Get force arg
			force = checkKeyword(nextToken(tokenizer), output, "[force]", "force", true);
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
			// Built the same way for each object from the parsed inputs: selector 128 with FORCE
			// gives "128 force", and without FORCE just "128".
			String params = ""+actionSelector;
			if (force)
				params = params + " force";
			// Exceptions are caught inside the loop, so one failing object still lets the
			// remaining matches run, and each gets its own code. The codes are 200 on success, 408
			// for an unsuccessful result or a general MethodException, and 420, 402 or 405 for the
			// security, not-found and parameter exceptions, with the message appended in
			// parentheses.
			try {
				MethodResult result;
				// Invoke the method
				result = object.invokeMethod("TriggerEvent", session, params, new ResponseWriter(output));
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
}

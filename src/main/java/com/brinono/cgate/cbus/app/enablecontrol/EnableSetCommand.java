/*
 * Handles the ENABLE SET console command. It parses an object id, a value and an optional FORCE
 * keyword, asks each matched managed object to run its EnableSet method, and queues one response
 * line per object. The value reaches the object as text, with " force" appended when FORCE was
 * given, so any range or level-tag checking happens in the object's method, not here.
 */
package com.brinono.cgate.cbus.app.enablecontrol;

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

/**
 * EnableSetCommand defines the ENABLE SET command-handler.
 */
class EnableSetCommand extends Command {
	public EnableSetCommand() {
		super();
		accessController = new AccessLevel(3);
		description = "Set an enable variable to the given value";

		setHelpLines(new String [] {
			"syntax: ENABLE SET <object-id> <value> [FORCE]",
			"Set the value of the given enable network variable to the given value",
			"<object-id> must resolve to a CBus Enable Network Variable.",
			"<value> is a value from 0 through 255, or a level tag",
			"FORCE issues the message regardless of network state."
		});
	}

	@Override
	protected final boolean execute(ClientSession session, StringTokenizer th,
						CommandOutput writer) {

		AddressMatches network_variable;
		String value;
		boolean force;

		// All arguments are parsed before any object is touched, so a bad argument leaves every
		// matched object unchanged.
		try {
			network_variable = findObject(nextToken(th), writer,
							"<object-id>", session, true, null);
			// The value is only required to be present; it is not range-checked here and is
			// forwarded to EnableSet as typed.
			value = requireString(nextToken(th), writer, "<value>");
			force = checkKeyword(nextToken(th), writer, "[force]", "force", true);
			checkNoExtraArgs(th, writer);
		} catch (Command.ArgException ae) {
			return false;
		}

		// Iterate through each object matched by the search criteria
		Enumeration e = network_variable.objects.elements();

		while (e.hasMoreElements()) {
			ManagedObject o = (ManagedObject)e.nextElement();

			// Construct the method parameters
			String parameters;
			// The parameter string is rebuilt for each object, e.g. value 128 with FORCE gives
			// "128 force".
			parameters = "" + value;

			// Add the FORCE parameter if requested
			if (force) {
				parameters += " force";
			}

			// Invoke the EnableSet method
			try {
				MethodResult result;
				// Success queues 200 with the object's output name; a result whose success flag is
				// false queues 408, the same code as the generic MethodException case below.
				if ((result = o.invokeMethod(
								"EnableSet", session,
								parameters,
								new ResponseWriter(writer)
							)).success) {
				
					writer.queueResponse(200,
							o.eventSource.getOutputName());
				} else {
					writer.queueResponse(408,
							o.eventSource.getOutputName());
				}
			} catch (MethodSecurityException ex) {
				// Each failure is reported for its own object and the loop moves on, so one
				// failing variable does not stop the rest: 420 for security, 402 for no such
				// method, 405 for bad parameters.
				writer.queueResponse(420,
								o.eventSource.getOutputName() +
								" (" + ex.getMessage() + ")");
			} catch (MethodNotFoundException ex) {
				writer.queueResponse(402,
								o.eventSource.getOutputName() +
								" (" + ex.getMessage() + ")");
			} catch (MethodParameterException ex) {
				writer.queueResponse(405,
								o.eventSource.getOutputName() +
								" (" + ex.getMessage() + ")");
			} catch (MethodException ex) {
				writer.queueResponse(408,
								o.eventSource.getOutputName() +
								" (" + ex.getMessage() + ")");
			}
		}

		// Returns false on every path, argument errors included.
		return(false);
	}
}

/*
 * Handles EREPORT SEND, which works like EREPORT MESSAGE except that it reads no type: every
 * message goes out with type byte 5, the value parseType names RECENT. It parses a category, three
 * flags, a severity, a unit id and up to two data bytes, then calls sendMessage on each matched
 * error-reporting application. One response is queued per object.
 */
package com.brinono.cgate.cbus.app.ereport;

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

class ErrorReportingSendCommand
extends Command {
	public ErrorReportingSendCommand() {
		super();
		this.accessController = new AccessLevel(3);
		this.description = "Send an error reporting event";

		this.setHelpLines(new String [] {
			"syntax: EREPORT SEND <app-id> <category-id>",
			"                     <most-recent> <acknowledged> <most-severe>",
			"                     <severity> <unit-id> [<data-byte-1> [<data-byte-2>]]",
			"Send an error reporting event to an Error Monitoring device.",
			"  <app-id> must resolve to a valid Error Reporting application address.",
			"  <category-id> is a category number [0..1023]",
			"  <most-recent> is true if the error is the most recent [y,n,1,0]",
			"  <acknowledged> is true when the error has been acknowledged [y,n,1,0]",
			"  <most-severe> is true if the error is the most severe to date [y,n,1,0]",
			"  <severity> is a severity level [0..7]",
			"  <unit-id> is the unit address of the Error Monitoring device",
			"  <data-byte-1> (optional) byte containing category specific meaning",
			"  <data-byte-2> (optional) byte containing category specific meaning",
			"                (use 0xHH or $HH for hex values or 0b for binary values)"
		});
	}

	@Override
	protected final boolean execute(ClientSession session, StringTokenizer th,
						CommandOutput writer) {
		String application;

		AddressMatches cbus_application;
		int category;
		boolean most_recent;
		boolean acknowledged;
		boolean most_severe;
		int severity;
		int unit_id;
		int data1;
		int data2;

		// Arguments are read in help-text order, and all of them are checked before any message is
		// sent; a failure returns without contacting any application.
		try {
			application = nextToken(th);
			cbus_application = requireObject(application,
									writer, "<application>", session);
			// Category must fit the 10-bit year field of the message, 0..1023, and severity must
			// fit the low three bits of the second header byte, 0..7.
			category = requireIntegerRange(nextToken(th), writer,
										"<category-id>", 0, 1023);
			most_recent = requireBoolean(nextToken(th), writer, "<most-recent>");
			acknowledged = requireBoolean(nextToken(th), writer, "<acknowledged>");
			most_severe = requireBoolean(nextToken(th), writer, "<most-severe>");
			severity = requireIntegerRange(nextToken(th), writer,
										"<severity-id>", 0, 7);
			unit_id = requireIntegerRange(nextToken(th), writer, "<unit-id>", 0,
										255);
			data1 = parseIntegerRange(nextToken(th), writer,
										"<data-byte-1>", 0, 255, false);
			data2 = parseIntegerRange(nextToken(th), writer,
										"<data-byte-2>", 0, 255, false);
			checkNoExtraArgs(th, writer);
		} catch (Command.ArgException ae) {
			return false;
		}

		// Iterate through each object matched by the search criteria
		Enumeration e = cbus_application.objects.elements();
		while (e.hasMoreElements()) {
			ManagedObject object = (ManagedObject)e.nextElement();

			// Objects of other types get a 402 with the id as typed and are skipped, and the
			// remaining matches still run.
			if (!(object instanceof CBusErrorReportingApplication)) {
				writer.queueResponse(402,
								application);
				continue;
			}

			// Retrieve a reference to the error reporting application
			CBusErrorReportingApplication error_reporting_application =
					(CBusErrorReportingApplication)object;

			// Now that we have some data, send the message (type RECENT)
			try {
				// Type is fixed at 5. Example: category 4, recent y, the other flags n, severity 2
				// and unit 10 give msb 4>>2 = 01 and lsb 0x20+2 = 22, so the payload starts 05 01
				// 22 0A.
				error_reporting_application.sendMessage(
					5,
						category,
						most_recent, acknowledged, most_severe, severity,
						unit_id, data1, data2, writer.getInfo());

				// If we got here then everything went ok
				this.reportSuccess(writer);
			} catch (MethodParameterException ex) {
				// Parameter errors report 405 and other method failures 408, each prefixed by the
				// application id as typed.
				writer.queueResponse(405,
								application +
								" (" + ex.getMessage() + ")");
			} catch (MethodException ex) {
				writer.queueResponse(408,
								application +
								" (" + ex.getMessage() + ")");
			} catch (NumberFormatException ex) {
				writer.queueResponse(405,
								application +
								" (" + ex.getMessage() + ")");
			}
		}

		// Returns false on every path.
		return false;
	}
}

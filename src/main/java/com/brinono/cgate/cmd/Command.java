/*
 * Base for text commands: a subclass overrides execute, and callers enter through runCommand,
 * which checks the session's access level against accessController before dispatching and answers
 * 420 on refusal. Helpers take the remaining tokens of a command line as one joined string, as
 * quote-aware arguments, or unescaped, and then parse and range-check them as strings, integers,
 * floats, booleans or addressed objects. The argument helpers report a failed check by queuing a
 * 400 or 401 response on the CommandOutput and then throwing ArgException. An execute
 * implementation can therefore let that exception end the command without writing its own error.
 * Object lookups go through AddressResolver with the session's label, and the project and network
 * helpers go through ProjectManager.
 */
package com.brinono.cgate.cmd;

import com.brinono.cgate.project.Project;
import com.brinono.cgate.project.ProjectException;
import com.brinono.cgate.sys.AddressParseException;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.DoesNotExistException;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.sys.expose.AccessControlSecurityException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.AccessLevel;
import unnamed.AddressMatches;
import unnamed.AddressResolver;
import unnamed.BuildInfo;
import unnamed.ClientSession;
import unnamed.CommandOutput;
import unnamed.ComponentRegistry;
import unnamed.ManagedObject;
import unnamed.Network2;
import unnamed.NetworkApplication;
import unnamed.NetworkManager;
import unnamed.ProjectManager;
import unnamed.ReaddressResult;

public class Command
{
	/**
	 * Stores the array as given; printHelp later sends each element as its own 101 response line.
	 */
	public final void setHelpLines(String[] aLines) {
		helpLines = aLines;
	}

	public final void setDescription(String aDescription) {
		description = aDescription;
	}

	public final String getDescription() { return description; }

	/**
	 * Subclasses override this to do the command's work; its boolean result is passed straight
	 * back by runCommand and executeUnchecked.
	 */
	protected boolean execute (ClientSession aUser, StringTokenizer tokens, CommandOutput output)
	{
		//The default handler : The command is not implemented:
		output.queueResponse(400,"Not implemented.");
		return false;
	}

	/**
	 * Runs execute without the access check, for a command group handing the line on to one of
	 * its subcommands.
	 */
	public final boolean executeUnchecked (ClientSession aUser, StringTokenizer tokens, CommandOutput output)
	{
		return execute(aUser, tokens, output);
	}

	/**
	 * With no accessController set, the command runs for any session. Otherwise requireLevel must
	 * accept the session's accessLevel; a refusal queues 420 with no text and returns false
	 * without calling execute.
	 */
	public final boolean runCommand (ClientSession aUser, StringTokenizer tokens, CommandOutput output)
	{
		try {
			if (accessController != null)
				accessController.requireLevel(aUser.accessLevel);

			return execute(aUser, tokens, output );
		} catch (AccessControlSecurityException e) {
			output.queueResponse(420, null);
			return false;
		}
	}

	/**
	 * Return the next token from a string tokenizer, simply by returning a
	 * NULL string if their are no more tokens available.
	 */
	public static String nextToken (StringTokenizer tokenizer){
		if (tokenizer.hasMoreTokens())
			return tokenizer.nextToken();
		return null;
	}

	/**
	 * Takes all remaining tokens at once through readRemaining, so it consumes the rest of the
	 * line and suits the final parameter; with nothing left it reports a missing parameter and
	 * throws ArgException.
	 */
	public final String getRequiredString (StringTokenizer tokenizer, CommandOutput output, String paramDesc, boolean isLastParam) throws ArgException
	{

		String value = null;
		value =  readRemaining(tokenizer);
		if (value == "" ) {
			Command.reportMissingParameter(output, paramDesc);
			throw new ArgException (this) ;
		}
		return value;

	}

	/**
	 * Joins the remaining tokens with single spaces and unescapes the result. When no tokens are
	 * left joinRemaining yields null, and a null here is turned into the empty string, so this
	 * method never returns null.
	 */
	public  final String readRemaining(StringTokenizer tokenizer)
	{
		String s = ReaddressResult.unescapeString(joinRemaining(tokenizer));
		return s == null ? "" : s;
	}

	/**
	 * Splits the rest of the line on spaces that sit outside double quotes, keeps the quote
	 * characters inside each argument and unescapes each one. Example: the tokens a, "b and c"
	 * join to a "b c", which gives two arguments, a and "b c", before unescaping.
	 */
	public final ArrayList readQuotedArgs(StringTokenizer tokenizer)
	{
		String remainingArgs = joinRemaining(tokenizer);
		ArrayList<String> targetArgs = new ArrayList<String>();
		String argBuffer = "";
		// An odd count means the scan is currently inside a quoted section.
		int quoteCount = 0;

		for(int i =0; remainingArgs != null && i <  remainingArgs.length(); i++) {
			final char thisChar = remainingArgs.charAt(i);
			final char lastChar = i > 0 ? remainingArgs.charAt(i-1) : '\0';

			if (thisChar == ' ') {
				// Outside quotes a space ends the current argument; inside quotes it becomes part
				// of the argument.
				if (quoteCount % 2 == 0) {
					if (argBuffer != "") {
						targetArgs.add(ReaddressResult.unescapeString(argBuffer));
						argBuffer = "";
					}
				} else {
					// arg within quotes, add the space
					argBuffer += thisChar;
				}
			} else {
				// A quote right after a backslash is kept as text but not counted, so it neither
				// opens nor closes a quoted section.
				if (thisChar == '"' && lastChar != '\\') {
					quoteCount++;
					argBuffer += thisChar;
				} else {
					argBuffer += thisChar;
				}
			}
		}
		// Finished looping through the characters, save the buffer
		if (argBuffer != "") {
			targetArgs.add(ReaddressResult.unescapeString(argBuffer));
		}

		return targetArgs;
	}

	/**
	 * Consumes every remaining token and rejoins them with one space each, so whatever delimiters
	 * separated them become a single space. Returns null, not an empty string, when the tokenizer
	 * is null or already exhausted.
	 */
	public static String joinRemaining(StringTokenizer tokenizer)
	{

		String retval = null;
		if (tokenizer != null)
		{
			while (tokenizer.hasMoreTokens())
			{
				if (retval == null)
				{
					retval = tokenizer.nextToken();
				}
				else
				{
					retval = retval + " " + tokenizer.nextToken();
				}
			}
		}
		return retval;

	}

	/**
	 * Compares case-insensitively. A null value just returns false, even for the last parameter. A
	 * mismatch returns false so the caller can try another keyword, unless isLastParam is set, in
	 * which case it reports an invalid parameter and throws ArgException.
	 */
	public  final  boolean checkKeyword(String value, CommandOutput output , String paramDesc, String keyword, boolean isLastParam) throws ArgException
	{
		if (value == null) return false;
		if (value.equalsIgnoreCase(keyword)) return true;

		if (isLastParam)
		{
			reportInvalidValue(output, paramDesc);
			throw new ArgException (this) ;
		}
		return false;
	}


	/**
	 * Reads tokens until the text gathered so far holds an even number of double quotes, so a
	 * quoted value can span several tokens. Example: "a then b" stops after the second token.
	 * retval starts as null, so the first token is taken without a leading space.
	 */
	public static String readQuotedRemainder(StringTokenizer tokenizer)
	{
		String retval = null;
		int quoteCount =0;

		if (tokenizer != null)
		{
			while (tokenizer.hasMoreTokens())
			{
				if (retval == null)
				{
					retval = tokenizer.nextToken();

				}
				else
				{
					retval = retval + " " + tokenizer.nextToken();
				}

				String s = retval;
				// Counts quotes by deleting every other character, so backslash-escaped quotes are
				// counted as well.
				quoteCount = retval.replaceAll("[^\"]", "").length();

				if ((quoteCount % 2) == 0) return ReaddressResult.unescapeString(retval);

			}
		}
		// Reached when the tokens run out while a quote is still open, or when there were no
		// tokens at all, in which case retval is still null.
		return ReaddressResult.unescapeString(retval);

	}

	/*
	 * General functions used to extract + check typed command arguments
	 */

	public final String requireString (String value, CommandOutput output, String paramDesc) throws ArgException
	{
		// Only null counts as missing here; an empty string is returned as is.
		if (value == null)
		{
			reportMissingParameter(output, paramDesc);
			throw new ArgException (this) ;
		}
		return value;
	}

	/**
	 * Rejects null as missing, an empty string as too short, and anything longer than maxLength
	 * characters as too long; a string of exactly maxLength characters passes.
	 */
	public final String requireStringLength (String value, CommandOutput output, String paramDesc, int minLength, int maxLength) throws ArgException
	{
		value = requireString(value,output,paramDesc);
		if (value.length() <= 0)
		{
			reportTooShort(output,paramDesc);
			throw new ArgException (this) ;
		}
		if (value.length() > maxLength)
		{
			reportTooLong(output,paramDesc);
			throw new ArgException (this) ;
		}
		return value;
	}

	/**
	 * Splits on commas and parses each piece as plain decimal, so the hex and binary prefixes that
	 * parseInteger accepts are rejected here as invalid. Each value must lie in 0 to 255. Example:
	 * "1,20,255" gives [1, 20, 255], while "1,256" reports out of range and throws. Empty pieces,
	 * as in "1,,2", are skipped by the tokenizer, and an empty string yields an empty Vector.
	 */
	public final Vector parseIntegerList (String value, CommandOutput output, String paramDesc, int minVal, int maxval) throws ArgException
	{

		Vector v = new Vector();

		String remainingArgs = value;

		StringTokenizer tokens = new StringTokenizer(remainingArgs, ",");

		while (tokens.hasMoreTokens())
		{
			try
			{
				String token = tokens.nextToken();
				int i = Integer.parseInt(token) ;
				if (i < 0)
				{
					reportIntegerOutOfRange(output, paramDesc);
					throw new ArgException (this);
				}
				if (i > 255)
				{
					reportIntegerOutOfRange(output, paramDesc);
					throw new ArgException (this);
				}
				v.add(i) ;


			}
			catch (NumberFormatException nfe)
			{
				reportInvalidInteger(output,paramDesc);
				throw new ArgException (this) ;
			}


		}


		return v;
	}

	/**
	 * A null value is an error only when required; otherwise -1 is returned as the absent marker,
	 * which parseIntegerRange relies on. The number formats are handled by parseInteger.
	 */
	public final int parseIntegerArg (String value, CommandOutput output, String paramDesc, boolean required) throws ArgException
	{
		if (value == null)
		{
			if (required)
			{
				reportMissingParameter(output, paramDesc);
				throw new ArgException (this) ;
			}
			else
				return -1;
		}
		try
		{

			int retval = parseInteger(value);
			return retval;
		}
		catch (StringToIntegerException e)
		{
			reportInvalidInteger(output, paramDesc);
			throw new ArgException (this) ;
		}
	}
	public final int requireInteger( String value, CommandOutput output, String paramDesc) throws ArgException
	{
		return parseIntegerArg(value, output, paramDesc, true);

	}

	public final int requireIntegerRange( String value, CommandOutput output, String paramDesc, int min, int max) throws ArgException
	{
		return parseIntegerRange(value,output,paramDesc,min,max,true);
	}

	/**
	 * Bounds are inclusive: with min 1 and max 10, "10" passes and "11" reports out of range. When
	 * not required, a result of -1 is returned without a range check, whether it came from a
	 * missing value or was typed.
	 */
	public final int parseIntegerRange (String value, CommandOutput output, String paramDesc, int min, int max, boolean required) throws ArgException
	{
		int retval = parseIntegerArg(value,output,paramDesc,required);

		if (retval == -1 && !required) return retval;

		if (retval < min)
		{
			reportIntegerOutOfRange(output, paramDesc);
			throw new ArgException (this) ;
		}

		if (retval > max)
		{
			reportIntegerOutOfRange(output, paramDesc);
			throw new ArgException (this) ;
		}
		return retval;
	}

	public final int requireAllowedInteger (String value, CommandOutput output, String paramDesc, Integer[] allowedValues, boolean required)
			throws ArgException
	{
		// Always parsed as required. Values that are not in allowedValues are reported as
		// reserved and rejected.
		int retval = this.parseIntegerArg(value,output,paramDesc,true);

		// Boxing retval lets the set look it up by Integer equality; an empty allowedValues array
		// rejects every value.
		Set<Integer> s= new HashSet<Integer>(Arrays.asList(allowedValues));

		if (!s.contains(retval)) {
			String badval = String.valueOf(retval);
			reportReservedInteger(output, paramDesc, badval);
			throw new ArgException (this);
		}

		return retval;
	}


	/**
	 * Works like parseIntegerArg: null gives -1 when optional, and parseFloat does the parsing and
	 * the format check.
	 */
	private float parseFloatArg (String value, CommandOutput output, String paramDesc, boolean required) throws ArgException
	{
		if (value == null)
		{
			if (required)
			{
				reportMissingParameter(output, paramDesc);
				throw new ArgException (this) ;
			}
			else
				return -1;
		}
		try
		{
			return parseFloat(value);
		}
		catch (StringToFloatException e)
		{
			reportInvalidFloat(output, paramDesc);
			throw new ArgException (this) ;
		}
	}

	/**
	 * Bounds are inclusive: with min 0 and max 100, "100" passes and "100.5" reports out of range.
	 */
	public final float parseFloatRange (String value, CommandOutput output, String paramDesc, float min, float max, boolean required) throws ArgException
	{
		float retval = parseFloatArg (value, output, paramDesc,true);

		if (retval < min)
		{
			reportFloatOutOfRange(output, paramDesc);
			throw new ArgException (this) ;
		}
		if (retval > max)
		{
			reportFloatOutOfRange(output, paramDesc);
			throw new ArgException (this) ;
		}
		return retval;
	}

	// The accepted range is fixed at 0 to 63.75; min and max are not consulted.
	public final float requireFloatRange (String value, CommandOutput output, String paramDesc, float min, float max) throws ArgException
	{
		float retval = parseFloatArg(value, output, paramDesc,true);

		if (retval < 0.0f)
		{
			reportFloatOutOfRange(output, paramDesc);
			throw new ArgException (this) ;
		}
		// 63.75 itself passes, because only values strictly above it fail.
		if (retval > 63.75f)
		{
			reportFloatOutOfRange(output, paramDesc);
			throw new ArgException (this) ;
		}
		return retval;
	}


	/**
	 * The accepted words are listed at parseBoolean; null reports a missing parameter rather than
	 * an invalid boolean.
	 */
	public final boolean requireBoolean (String value, CommandOutput output, String paramDesc) throws ArgException
	{
		if (value == null)
		{
			reportMissingParameter(output, paramDesc);
			throw new ArgException (this) ;
		}
		try
		{
			return parseBoolean(value);
		}
		catch (StringToBooleanException e)
		{
			reportInvalidBoolean(output, paramDesc);
			throw new ArgException (this) ;
		}
	}

	/**
	 * Resolves the address with required set to true, then checks that every match is a
	 * NetworkApplication; a single match of any other type rejects the whole parameter. The
	 * resolver result is returned unchanged, so the caller gets all matches.
	 */
	public final AddressMatches requireObject (String value, CommandOutput output, String paramDesc, ClientSession aUser) throws ArgException
	{
		String cmd = value;

		AddressMatches result  = null;
		try
		{
			result = findObject(cmd, output,	paramDesc, aUser, true,	null);

		}
		catch (NullPointerException npe)
		{
			reportInvalidParameter(output, paramDesc, cmd);
			throw new ArgException (this) ;

		}




		for (Enumeration it = result.objects.elements();  it.hasMoreElements(); /**/)
		{
			ManagedObject o = (ManagedObject)it.nextElement();

			if (!(o instanceof NetworkApplication))
			{
				reportInvalidParameter(output, paramDesc, cmd);
				throw new ArgException (this) ;

			}
		}

		return result;
	}

	/**
	 * Without a value, the session's label picks the project: a null or empty label means no
	 * project is in use, and a null from ProjectManager means that project is not loaded. With a
	 * value, the address must resolve to exactly one match, and that match must be a Project.
	 */
	public final Project requireProject (String value, CommandOutput output, String paramDesc, ClientSession user) throws ArgException
	{
		String cmd = value;
		AddressMatches result = null;
		Project p = null;
		if (value == null) {
			try {
				String label = user.getLabel();
				if (label == null || label.isEmpty()) {
					output.queueResponse(400, "No project in use");
					throw new ArgException(this);
				}
				p = ProjectManager.getProject(user.getLabel());
				if (p == null) {
					output.queueResponse(400, "Project in use is not loaded");
					throw new ArgException(this);
				}
				return p;
			} catch (ProjectException e) {
				output.queueResponse(400, e.getMessage());
				throw new ArgException(this);
			}
		} else {
			try {
				result = findObject(cmd, output, paramDesc, user, false, null);

			} catch (NullPointerException npe) {
				reportInvalidParameter(output, paramDesc, cmd);
				throw new ArgException(this);

			}

			if (result.objects.size() > 1)
			{
				reportInvalidParameter(output, paramDesc, cmd);
				throw new ArgException(this);
			}

			for (Enumeration it = result.objects.elements(); it.hasMoreElements(); /**/) {
				ManagedObject o = (ManagedObject) it.nextElement();

				if (o instanceof Project) {
					Project rValue = (Project) o;
					return rValue;
				} else {
					reportInvalidParameter(output, paramDesc, cmd);
					throw new ArgException(this);

				}
			}
		}
		return null;
	}

	/**
	 * Resolves without requiring and copies each match into a new list; the parameter is rejected
	 * if any match is not a Network2.
	 */
	public final List requireObjectList (String value, CommandOutput output, String paramDesc, ClientSession aUser) throws ArgException
	{
		ArrayList retval = new ArrayList();
		String cmd = value;

		AddressMatches result = null;
		try
		{
			result = findObject(cmd, output, paramDesc, aUser, false, null);

		}
		catch (NullPointerException npe)
		{
			reportInvalidParameter(output, paramDesc, cmd);
			throw new ArgException (this) ;

		}


		for (Enumeration it = result.objects.elements(); it.hasMoreElements(); /**/)
		{
			ManagedObject o = (ManagedObject)it.nextElement();

			if (o instanceof Network2){
				Network2 rValue = (Network2)o;
				retval.add(rValue);}
			else
			{
				reportInvalidParameter(output, paramDesc, cmd);
				throw new ArgException (this) ;

			}
		}

		return retval;
	}

	/**
	 * A null value is reported as missing before any resolving. Syntax errors give 400; unknown or
	 * unparsable addresses, a null result or a result with no objects give 401 with the address
	 * echoed. A returned result therefore always holds at least one object.
	 */
	public final AddressMatches findObject (String value, CommandOutput output, String paramDesc, ClientSession aUser, boolean required, String type) throws ArgException
	{
		String cmd = requireString(value, output, paramDesc);

		AddressResolver ar = new AddressResolver();
		AddressMatches result = null;
		try {
			result = ar.resolve (aUser.getLabel(), cmd, required, type);
		} catch (AddressSyntaxException e) {
			output.queueResponse(400, e.getMessage());
			throw new ArgException (this);
		} catch (DoesNotExistException e) {
			output.queueResponse(401, cmd + " (" + e.getMessage() + ")");
			throw new ArgException (this);
		} catch (AddressParseException e) {
			output.queueResponse(401, cmd + " (" + e.getMessage() + ")");
			throw new ArgException (this);
		}

		if (result == null) {
			output.queueResponse(401, cmd + " (Object not found!)");
			throw new ArgException (this);
		}

		if (result.objects.size() > 0) {
			return result;
		} else {
			output.queueResponse(401, cmd + " (Object not found)");
			throw new ArgException (this);
		}

	}

	/**
	 * Call this after the last expected token has been read; any token still left reports too many
	 * parameters and throws ArgException.
	 */
	public final void checkNoExtraArgs (StringTokenizer tokenizer, CommandOutput output)
			throws ArgException
	{
		if (tokenizer.hasMoreTokens())
		{
			reportErrorMessage(output,"Too many parameters");
			throw new ArgException (this) ;

		}
	}

	/**
	 * Unlike findObject, this never throws ArgException. Failures are only queued as responses,
	 * and the caller gets either null or a result with no objects to test for.
	 */
	private static AddressMatches findObjectOrReport (ClientSession aUser, String cmdParam, CommandOutput output)
	{
		String cmd = cmdParam;
		AddressResolver ar = new AddressResolver();
		AddressMatches result = null;
		try {
			result =  ar.resolve (aUser.getLabel(), cmd, true, null);
		} catch (AddressSyntaxException e) {
			output.queueResponse(400, e.getMessage());
		} catch (DoesNotExistException e) {
			output.queueResponse(401, cmd + " (" + e.getMessage() + ")");
		} catch (AddressParseException e) {
			output.queueResponse(401, cmd + " (" + e.getMessage() + ")");
		}

		// a failed resolution has already been reported above
		if (result != null && result.objects.size() <= 0)
			output.queueResponse(401, cmd + " (Object not found )");
		return result;
	}


	/**
	 * Looks up the session's project and returns its networkManager. A ProjectException or a
	 * missing manager queues 408 and returns null, so callers must check for null.
	 */
	public static final NetworkManager getNetworkController (CommandOutput output, ClientSession aUser)
	{

			Project prj;
			try {
				prj = ProjectManager.getProject(aUser.getLabel());
			} catch (ProjectException e) {
				output.queueResponse(408, e.getMessage());
				return null;
			}
			NetworkManager NW = prj.networkManager;
		    	if(NW == null)
		    	{
		       		output.queueResponse(408,"no network controller for this project");
		       		return null;
		    	}
		    	else
		    		return	NW;


	}


	public static final void reportSuccess (CommandOutput output)
	{
		output.queueResponse(200,null);
	}


	/**
	 * Applies the same access check as runCommand, but a refusal queues a plain 400 instead of
	 * 420.
	 */
	public void printHelp(ClientSession aUser, StringTokenizer tokens, CommandOutput output)
	{
		try {
			if (accessController != null)
				accessController.requireLevel(aUser.accessLevel);
		} catch (AccessControlSecurityException e) {
			Command.reportFailure(output);
			return;
		}

		for (int i = 0, linesToSend = this.helpLines.length; i < linesToSend; i++)
			output.queueResponse(101, this.helpLines[i]);
	}

	/**
	 * Logs the full command line as a system event only when accessController reports isAtLeast(6)
	 * or the build is a pre-release. Otherwise it clears verbose on the given output and logs
	 * nothing.
	 */
	public void logCommand(ComponentRegistry cr, String fullCmd, CommandOutput comment )
	{
		boolean allowedToLog = false;
		final int eventLevel = 6;

		if (accessController!=null && accessController.isAtLeast(eventLevel)) allowedToLog = true;
		if (allowedToLog == false && BuildInfo.isPreRelease() == true) {
			allowedToLog = true;
		}
		if (allowedToLog == false) {
			comment.verbose = false;
			return;
		}

		SysEvent.logEvent(9, 761 , cr, "Command: " + fullCmd);
	}

	/**
	 * Matching ignores case: y, yes, t, true and 1 give onFlag; n, no, f, false and 0 give
	 * offFlag; anything else, including an empty string, throws.
	 */
	private boolean parseBoolean(String value) throws StringToBooleanException {

		if (value.equalsIgnoreCase("y") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("t") ||
				value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1"))
			return onFlag;
		else if (value.equalsIgnoreCase("n") || value.equalsIgnoreCase("no") || value.equalsIgnoreCase("f") ||
				value.equalsIgnoreCase("false") || value.equalsIgnoreCase("0"))
			return offFlag;
		else
			throw new StringToBooleanException(this);

	}

	/**
	 * Picks the base from the prefix: 0b or 0B means binary, 0x or 0X or a leading dollar sign
	 * means hexadecimal, and anything else is decimal. Example: "0x1F", "$1F" and "31" all give
	 * 31, and "0b101" gives 5. A bare prefix such as "0x" fails because nothing is left to parse,
	 * while an empty string gives 0.
	 */
	private int parseInteger(final String value) throws StringToIntegerException {

		int retval;
		if (value == null)
			throw new StringToIntegerException(this,"Null value");
		if (value.length() > 0) {
			if (value.toLowerCase().startsWith("0b")) {
				try {retval = Integer.parseInt(value.substring(2, value.length()), 2);}
				catch (NumberFormatException nfe) {throw new StringToIntegerException(this,"Invalid binary value");}
			}
			else if (value.toLowerCase().startsWith("0x")) {
				try {retval = Integer.parseInt(value.substring(2, value.length()), 16);}
				catch (NumberFormatException nfe) {throw new StringToIntegerException(this,"Invalid hexadecimal value");}
			}
			else if (value.charAt(0) == (char)0x24) {
				try {retval = Integer.parseInt(value.substring(1, value.length()), 16);}
				catch (NumberFormatException nfe) {throw new StringToIntegerException(this,"Invalid hexadecimal value");}
			}
			else {
				try {retval = Integer.parseInt(value, 10);}
				catch (NumberFormatException nfe) {throw new StringToIntegerException(this,"Invalid integer value");}
			}
		} else
			retval = 0;

		return retval;
	}

	/**
	 * Uses Float.parseFloat, so forms such as "1e2" are accepted; an empty string gives 0.0 and
	 * null throws.
	 */
	private float parseFloat(final String value) throws StringToFloatException {
		if (value == null)
			throw new StringToFloatException(this,"Null value");
		float retval;
		if (value.length() > 0) {
			try {retval = Float.parseFloat(value);}
			catch (NumberFormatException nfe){throw new StringToFloatException(this,"Invalid float value");}
		} else
			retval = 0.0f;
		return retval;
	}

	// The level argument is not consulted; access is always checked against level 6.
	private boolean isAccessAllowed(final int level) {

		if (accessController == null) {
			return false;
		}

		if (accessController.isAtLeast(6) == false) {
			return false;
		}

		return true;
	}

	/**
	 * The report helpers only queue a response, code 400 with a fixed prefix and the parameter
	 * description; throwing ArgException is left to the caller.
	 */
	public static final void reportErrorMessage(CommandOutput output, String msg)
	{
		output.queueResponse(400, msg);
	}

	public static final void reportMissingParameter(CommandOutput output, String paramType)
	{
		output.queueResponse(400, "Missing parameter : " + paramType);
	}

	private static void reportInvalidParameter(CommandOutput output, String paramType, String item)
	{
		output.queueResponse(400, "Invalid parameter for " + paramType + ": " + item);
	}

	private static void reportInvalidValue(CommandOutput output, String paramType)
	{
		output.queueResponse(400, "Invalid parameter : " + paramType);
	}

	private static void reportTooLong(CommandOutput output, String paramType)
	{
		output.queueResponse(400, "String parameter is too long : " + paramType);
	}

	private static void reportTooShort(CommandOutput output, String paramType)
	{
		output.queueResponse(400, "String parameter is too short : " + paramType);
	}

	private static void reportInvalidBoolean(CommandOutput output, String paramType)
	{
		output.queueResponse(400, "Invalid boolean parameter : " + paramType);
	}

	private static void reportInvalidInteger(CommandOutput output, String paramType)
	{
		output.queueResponse(400, "Invalid integer parameter : " + paramType);
	}

	public static final void reportIntegerOutOfRange(CommandOutput output, String paramType)
	{
		output.queueResponse(400, "Integer parameter is out of range : " + paramType);
	}

	private static void reportReservedInteger(CommandOutput output, String paramType, String reservedValue)
	{
		output.queueResponse(400, "Integer parameter " + paramType + " is a reserved value " + reservedValue);
	}

	private static void reportInvalidFloat(CommandOutput output, String paramType)
	{
		output.queueResponse(400, "Invalid float parameter : " + paramType);
	}

	private static void reportFloatOutOfRange(CommandOutput output, String paramType)
	{
		output.queueResponse(400, "Float parameter is out of range : " + paramType);
	}

	/**
	 * A 400 with no message text, which printHelp sends when access is refused.
	 */
	public static final void reportFailure (CommandOutput output)
	{
		output.queueResponse(400,null);
	}
	
	/**
	 * The values parseBoolean returns for the accepted true and false words.
	 */
	private static boolean onFlag = true;
	private static boolean offFlag = false;
	private boolean unusedFlag;
	/**
	 * When null, runCommand and printHelp skip the access check, and logCommand logs only on
	 * pre-release builds.
	 */
	public AccessLevel accessController;
	public String description = "";
	/**
	 * The default that printHelp sends until setHelpLines replaces it.
	 */
	public String[] helpLines = { "No help is available for this command." };

	/**
	 * Keeps the command that raised it; the matching error response has already been queued by the
	 * time it is thrown.
	 */
	public static class ArgException extends Exception
	{
		private static final long serialVersionUID = 3652090962468007906L;
		final Command owner;
		public ArgException(Command cmd) {super(); owner = cmd; }
	}

	/**
	 * Parse failure raised inside this class; requireBoolean catches it and turns it into a queued
	 * response plus ArgException.
	 */
	public static class StringToBooleanException extends Exception
	{
		private static final long serialVersionUID = 1593258062128864912L;
		final Command owner;
		public StringToBooleanException(Command cmd) { super(); owner = cmd; }
	}

	public static class StringToFloatException extends Exception
	{
		private static final long serialVersionUID = 3463535878791438113L;
		final Command owner;

		public StringToFloatException(Command cmd, final String msg) {
			super(msg);
			owner = cmd;
		}
	}

	/**
	 * Carries a message naming the rejected format, such as binary or hexadecimal; parseIntegerArg
	 * reports it as an invalid integer.
	 */
	public static class StringToIntegerException extends Exception
	{
		private static final long serialVersionUID = 7900157393071186097L;
		final Command owner;

		public StringToIntegerException(Command cmd, final String msg) {
			super(msg);
			owner = cmd;
		}
	}
}

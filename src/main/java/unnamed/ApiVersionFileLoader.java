package unnamed;

import com.brinono.cgate.sys.SysEvent;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.ArrayList;

/*
 * Loads api versions from the api.txt configuration file.
 */
public final class ApiVersionFileLoader {

	private static ComponentRegistry errorLog = null;

    /**
     * Load api versions from configuration file
     *
     * @param destVector The list that the api versions will be added to
     */
	static void loadApiVersions(ArrayList destVector) {
		// Stays "(unknown)" in the log message if resolving the canonical path fails.
		String tokenFileName = "(unknown)";
		FileReader tokenFileReader;
		StreamTokenizer tokenizer;
		try {
			// The file is api.txt inside the directory named by the config-path setting.
			File tokenFile = new File(UnitSlot.getConfigValue("config-path", "config"), "api.txt");
			tokenFileName = tokenFile.getCanonicalPath();
			tokenFileReader = new FileReader(tokenFile);
			tokenizer = new StreamTokenizer(tokenFileReader);
		} catch (IOException e) {
			SysEvent.logEvent(1, 970, null,
			        "Error accessing api version file " + tokenFileName);
			return;
		}
		// Clears the default syntax, which would parse values such as 2.1 as numbers and leave
		// sval null.
		tokenizer.resetSyntax();

		// Specify whitespace characters - that's everything up to and including space
		tokenizer.whitespaceChars(0, 32);

		// Any other character is valid in a word
		tokenizer.wordChars(33, 255);

		// Must come after wordChars(33, 255), since it turns '#' from a word character into a
		// comment start.
		tokenizer.commentChar('#');
		tokenizer.slashSlashComments(false);
		// Line ends come back as TT_EOL tokens. Name, value and last change must therefore sit on
		// one line: a missing field returns TT_EOL and is reported as a syntax error.
		tokenizer.eolIsSignificant(true);

		int tokType;
		try {
			// Skip blank lines, comment lines and line ends until the first name, or until end of
			// file for an empty file.
			tokType = tokenizer.nextToken();
			while ( (tokType != StreamTokenizer.TT_EOF) && (tokType != StreamTokenizer.TT_WORD) )
				tokType = tokenizer.nextToken();

			// Loop thru all lines of file
			while (tokType != StreamTokenizer.TT_EOF) {
				// Read name api and value
				String apiName = tokenizer.sval.toLowerCase();

				tokType = tokenizer.nextToken();
				if (tokType == StreamTokenizer.TT_WORD) {
					String apiValue = tokenizer.sval;

					tokenizer.whitespaceChars(19, 19);

					// Allow spaces in last change details
					tokenizer.wordChars(32, 255);

					// wordChars only adds a flag, so leading blanks keep their whitespace flag and
					// are still skipped. From the first non-blank, the token runs up to a control
					// character such as a tab or line end, inner spaces included.
					tokType = tokenizer.nextToken();
					if (tokType == StreamTokenizer.TT_WORD) {
						String lastChangeDetails = tokenizer.sval;

						// Disallow spaces again
						tokenizer.whitespaceChars(0, 32);
						tokenizer.wordChars(33, 255);

						// Create and add new entry to list
						destVector.add(new ApiVersion(apiName, apiValue, lastChangeDetails));
					} else {
						// Syntax error
						reportSyntaxError(tokenFileName, apiName);
						// A bad line stops loading; entries already added stay in the list.
						return;
					}
				} else {
					// Syntax error
					reportSyntaxError(tokenFileName, apiName);
					return;
				}

				// Skip to the next word (start of the next line) or end of file
				tokType = tokenizer.nextToken();
				// Discards the line end and any blank or comment lines before the next name.
				while ( (tokType != StreamTokenizer.TT_EOF) && (tokType != StreamTokenizer.TT_WORD) )
					tokType = tokenizer.nextToken();
			}

		} catch (IOException e) {
			// Entries read before the failure remain in the list.
			SysEvent.logEvent(1, 936, null,
			        "Error reading api version file: "+tokenFileName);
			return;
		} finally {
			try {
				// Runs on every exit once the reader is open, including the syntax-error returns.
				tokenFileReader.close();
			} catch (IOException e) {
				// nothing more can be done
			}
		}
	}

    /**
     * Create a new Api Version object from the specified parameters
     *
     * @param name Name of the version
     * @param value Value of the version
     * @param lastChange Last change details for this version
     * @return The new ApiVersion object, never null
     */
	private static ApiVersion createVersion(String name, String value, String lastChange) {
		return new ApiVersion(name, value, lastChange);
	}

    /**
     * Report a syntax error
     *
     * @param tokenFileName File name of the file being read
     * @param apiName The api in which the syntax error occured in
     */
	private static void reportSyntaxError(String tokenFileName, String apiName) {
		SysEvent.logEvent(1, 973, null,
		        "Syntax error in api version file: " + tokenFileName + " for api: " + apiName);
	}

}

/*
 * Strips one pair of surrounding double quotes from a trimmed string and undoes backslash escapes
 * inside it. A string that does not start with a quote is returned trimmed but otherwise
 * unchanged; a null input gives null.
 */
package unnamed;

public final class StringUnquoter {

	private static int lastQuoteIndex(String inputStr) {
		int lastIndex = -1;
		for (int i = inputStr.length()-1; i > 0; i--) {
			if (inputStr.charAt(i) == '"') {
				lastIndex = i;
				break;
			}
		}
		return lastIndex;
	}

	public static String unquote(String inputStr) {
		String tmpStr;
		if (inputStr != null) {
			tmpStr = new String(inputStr).trim();
		} else {
			return null;
		}

		int fqi = tmpStr.indexOf("\"");
		int lqi = ReaddressResult.lastIndexOfQuote(tmpStr);
		// fqi is -1 when there is no quote and positive when the first quote comes later, so x"y
		// is returned as is, with fqi 1.
		if (fqi != 0) {
			return tmpStr; // if no quotes around string, return the string
		} else {
			// extract everything between quotes
			if (lqi > 0)
				tmpStr = tmpStr.substring(1, lqi) + tmpStr.substring(lqi+1, tmpStr.length());
			else
				tmpStr = tmpStr.substring(1, tmpStr.length());

			// convert \\, \" and \<space> sequences
			tmpStr = tmpStr.replaceAll("\\\\ ", " ");
			tmpStr = tmpStr.replaceAll("\\\\\"", "\"");
			// This runs after the \" step, so a \\ pair is reduced to one backslash only once the
			// quote escapes have been handled.
			tmpStr = tmpStr.replaceAll("\\\\\\\\", "\\\\");

			return tmpStr;
		}
	}



}

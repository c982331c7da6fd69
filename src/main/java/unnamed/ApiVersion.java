package unnamed;

/*
 * A class that represents an event or command api version
 */
public final class ApiVersion {

	/**
	 * Package-private so ApiVersions.findVersion can compare it directly.
	 */
	String name = null;
	private String value = null;
	private String lastChange = null;

	/**
	 * Creates a new Api Version.
	 * @param name Name of the api version
	 * @param value value of the api version
	 * @param lastChange one liner on last api change
	 */
	public ApiVersion(String name, String value, String lastChange) {
		this.name = name;
		this.value = value;
		this.lastChange = lastChange;
	}

	/**
	 * outputs the complete api version details
	 * @return string in the format
	 * <name>=<value> LastChange="<lastChange>"
	 */
	public final String toString() {
		// For name "event", value "2.1" and lastChange "x" this gives: event=2.1 LastChange="x". A
		// null field prints as the text null.
		return name + "=" + value + " LastChange=\"" + lastChange + "\"";
	}

	/**
	 * outputs the api version in a string
	 * @param full if true will output all details in the api version
	 * else will output name and value
	 * @return api version string
	 */
	public final String describe(boolean full) {
		String output = "";
		if (full) {
			output = toString();
		} else {
			// The short form leaves out the last change text.
			output = name + "=" + value;
		}
		return output;
	}

}

package unnamed;

/**
    This filter wraps a Writer and keeps track of whether responses contain any
    errors (responses starting with 4 or 5).
    */
    public final class ResponseWriter2 extends java.io.BufferedWriter
    	{
    	private boolean error = false;
    	private String lastLine;
	private ResponseWriter2 (java.io.BufferedWriter out)
	    {
	    super (out);
	    }
	/**
	 * A response counts as an error if it starts with "4" or "5", e.g. "401 ...". Once set, the
	 * error flag stays true.
	 */
	private void recordStatus (String response)
	    {
	    boolean couldBeErrorResponse = false;
	    couldBeErrorResponse |= response.startsWith ("4");
	    couldBeErrorResponse |= response.startsWith ("5");
	    error |= couldBeErrorResponse;
	    lastLine = response;
	    }
    	private boolean hasError ()
	    {
	    return error;
	    }
    	private String getLastLine ()
	    {
	    return lastLine;
	    }
	}

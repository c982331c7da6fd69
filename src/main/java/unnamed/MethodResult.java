package unnamed;

import java.util.Vector;

/**
 * <p>Result of an exposed method.</p>
 *
 */
public final class MethodResult {

	/**
	 * Messages resulting from the method.
	 */
	public Vector messages;

	/**
	 * True if the method succeeded, false if it failed.
	 */
	public boolean success = false;

	/**
	 * Sets the result as a success or fail.
	 * @param success
	 */
	public MethodResult(final boolean success){
		// messages stays null here, so getFirstMessage returns "".
		this.success = success;
	}

	/**
	 * Creates a failed result with a message.
	 * @param withMessage message
	 */
	public MethodResult(final String withMessage){
		this.success = false;
		this.messages = new Vector();
		messages.add(withMessage);
	}

	/**
	 * Returns "" when there is no message list. The String constructor always adds one entry.
	 */
	public final String getFirstMessage(){
		String output = "";
		if(this.messages != null){
			output = (String)this.messages.get(0);
		}
		return output;
	}

}

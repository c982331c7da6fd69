/*
 * Checked IOException subtype that carries an optional message.
 */
package selbevia;

import java.io.IOException;

public class SelbeViaException extends IOException {

    public SelbeViaException() {
    }

    public SelbeViaException(String s) {
	super(s);
    }

}

/*
 * Declares one method that maps a line and a delimiter to a String array.
 */
package unnamed;

public interface Tokenizer {
	public abstract String [] tokenize(String line, String delim);
}

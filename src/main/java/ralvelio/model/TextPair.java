/*
 * Plain holder of two public strings, first and second.
 */
package ralvelio.model;

public class TextPair {
	public String first;
	public String second;
}

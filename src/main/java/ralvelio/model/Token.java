/*
 * One typed value; GameSettings reads only tokenType and tokenValue.
 */
package ralvelio.model;

public class Token {
	public String tokenA;
	public String tokenValue;
	public String tokenLabel;
	public int tokenType;
}

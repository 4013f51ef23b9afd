/*
 * Serializable pairing of an integer code with its text label.
 */
package ralvelio.model;

import java.io.Serializable;

public class CodeLabel implements Serializable {
	public int code;
	public String text;

	public CodeLabel(int key, String label) {
		this.code = key;
		this.text = label;
	}
}

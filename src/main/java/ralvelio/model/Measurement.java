package ralvelio.model;

public class Measurement {
	public int count;
	public double amount;

	/**
	 * Prints count and amount separated by one space, with amount in double's default text form.
	 */
	@Override
	public String toString() {
		return this.count + " " + this.amount;
	}
}

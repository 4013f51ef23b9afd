package ralvelio.model;

public class Measurement {
	public int team;
	public double points;

	/**
	 * Prints team and points separated by one space, with points in double's default text form.
	 */
	@Override
	public String toString() {
		return this.team + " " + this.points;
	}
}

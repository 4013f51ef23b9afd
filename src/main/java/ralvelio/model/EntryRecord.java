package ralvelio.model;

public class EntryRecord {
	public int rowId;
	public String firstName;
	public String lastName;
	public String email;
	public String phone;
	public String address;
	public Payload payload;
	public String notes;
	public String status;

	@Override
	public String toString() {
		// Fields are joined with "+", and firstName, payload, notes and status are left out.
		return rowId + "+" + lastName + "+" + email + "+" + address + "+" + phone;
	}
}

package unnamed;

/** A message of an ErrorCode: the status message and description a RequestStatus takes over. */
public class ErrorMessage {

	public final String message;
	public final String description;

	public ErrorMessage(String message, String description) {
		this.message = message;
		this.description = description;
	}
}

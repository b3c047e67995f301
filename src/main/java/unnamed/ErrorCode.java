package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** A status number with its messages by message key (RequestStatus.populateRequestStatus). */
public class ErrorCode {

	public final int code;
	public final Map<String, ErrorMessage> messages = new LinkedHashMap<String, ErrorMessage>();

	public ErrorCode(int code) {
		this.code = code;
	}
}

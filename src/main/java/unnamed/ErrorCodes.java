package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The error codes by status number; a number met for the first time gets a code without messages. */
public class ErrorCodes {

	private static final Map<Integer, ErrorCode> codes = new ConcurrentHashMap<Integer, ErrorCode>();

	public static ErrorCode fromValue(int value) {
		return codes.computeIfAbsent(value, ErrorCode::new);
	}
}

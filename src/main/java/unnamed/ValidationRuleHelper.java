/*
 * Looks up one property's rule and checks its trimmed value in a fixed order: presence, then
 * pattern, then length. It returns at the first failure, so each failed check reports exactly one
 * status number. A property without a rule always passes.
 */
package unnamed;

import com.brivonix.util.RequestStatus;

import java.util.Map;

/**
 * Checks property values against the rules of a custom form's fields (mandatory, regularExpression,
 * fieldLength). A failed check gives statusNumber 1 (missing), 2 (pattern) or 3 (too long) and a
 * colour in the status description.
 */
public class ValidationRuleHelper {

	/**
	 * Property name to its rule, read through the keys "mandatory", "regularExpression" and
	 * "fieldLength".
	 */
	private final Map<String, Map<String, Object>> rules;

	public ValidationRuleHelper(Map<String, Map<String, Object>> rules) {
		this.rules = rules;
	}

	private static boolean isTrue(Object flag) {
		// Accepts "true" or "Y" in any case, and "1"; null or any other value counts as false.
		return flag != null && ("true".equalsIgnoreCase(flag.toString()) || "1".equals(flag.toString()) || "Y".equalsIgnoreCase(flag.toString()));
	}

	public RequestStatus validate(Map<String, Object> values, String property) {
		Map<String, Object> rule = rules.get(property);
		Object raw = values.get(property);
		// Trimming makes a whitespace-only value count as empty, so "  " fails a mandatory rule.
		String value = raw == null ? "" : raw.toString().trim();
		if (rule == null) {
			return new RequestStatus(true);
		}
		if (value.isEmpty()) {
			if (!isTrue(rule.get("mandatory"))) {
				return new RequestStatus(true);
			}
			RequestStatus status = new RequestStatus(false, property + " is mandatory", "red");
			status.setStatusNumber(1);
			return status;
		}
		Object pattern = rule.get("regularExpression");
		// String.matches needs the whole value to match: with pattern "[0-9]+", "12a" fails.
		if (pattern != null && !pattern.toString().isEmpty() && !value.matches(pattern.toString())) {
			RequestStatus status = new RequestStatus(false, property + " does not match " + pattern, "orange");
			status.setStatusNumber(2);
			return status;
		}
		int length = rule.get("fieldLength") == null ? 0 : ColumnIndexResolver.toInt(rule.get("fieldLength").toString());
		// With no fieldLength, or one of 0 or below, length is unchecked; with 5, "abcdef" (6
		// characters after trimming) fails.
		if (length > 0 && value.length() > length) {
			RequestStatus status = new RequestStatus(false, property + " is longer than " + length, "orange");
			status.setStatusNumber(3);
			return status;
		}
		return new RequestStatus(true);
	}
}

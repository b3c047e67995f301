package unnamed;

/**
 * Helpers of the code automation templates (CAT).
 */
public class CatUtils {

	/** A JSON object's text as XML elements (org.json XML; the codesets part's key/value API answers XML with it). */
	public static String convertToXml(String json) {
		return org.json.XML.toString(new org.json.JSONObject(json));
	}

	/** A JSON object's text as XML (the scheduler API's XML answers). */
	public static String jsonToXml(String json) {
		return convertToXml(json);
	}
}

package unnamed;

import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/** Jackson type of a history entry's browser description, a JSON object read as Map&lt;String, String&gt;. */
public class BrowserDescriptionTypeReference extends TypeReference<Map<String, String>> {
	public BrowserDescriptionTypeReference(Object owner) {
	}
}

package unnamed;

import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/** Jackson type of a history entry's description, a JSON object read as Map&lt;String, String&gt;. */
public class HistoryDescTypeReference extends TypeReference<Map<String, String>> {
	public HistoryDescTypeReference(Object owner) {
	}
}

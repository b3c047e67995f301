package unnamed;

import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/** Jackson type of request parameters given as a JSON object, read as Map&lt;String, Object&gt;. */
public class ParamsMapTypeReference extends TypeReference<Map<String, Object>> {
	public ParamsMapTypeReference(Object owner) {
	}
}

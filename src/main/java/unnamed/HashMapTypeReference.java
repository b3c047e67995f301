package unnamed;

import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;

/** Jackson type of a JSON object read as HashMap&lt;String, String&gt;. */
public class HashMapTypeReference extends TypeReference<HashMap<String, String>> {
	public HashMapTypeReference(Object owner) {
	}
}

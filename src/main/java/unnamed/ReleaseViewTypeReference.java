package unnamed;

import java.util.LinkedHashMap;

import org.codehaus.jackson.type.TypeReference;

/** Jackson type of the release view of a mapping, read in order as LinkedHashMap&lt;String, String&gt;. */
public class ReleaseViewTypeReference extends TypeReference<LinkedHashMap<String, String>> {
	public ReleaseViewTypeReference(Object owner) {
	}
}

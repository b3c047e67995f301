package unnamed;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/** Jackson type of a JSON array of user ids, read as List&lt;String&gt;. */
public class UserIdListTypeReference extends TypeReference<List<String>> {
	public UserIdListTypeReference(Object owner) {
	}
}

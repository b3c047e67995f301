package unnamed;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/** Jackson type of a JSON array of history ids, read as List&lt;Long&gt;. */
public class HistoryIdListTypeReference extends TypeReference<List<Long>> {
	public HistoryIdListTypeReference(Object owner) {
	}
}

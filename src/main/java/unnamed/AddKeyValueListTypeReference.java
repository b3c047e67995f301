package unnamed;

import com.ads.api.beans.kv.KeyValue;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/** The Jackson type of a key value list read for an add. */
public class AddKeyValueListTypeReference extends TypeReference<List<KeyValue>> {

	/** The helper creating it (unused; the type is all that matters). */
	public AddKeyValueListTypeReference(Object owner) {
	}
}

package unnamed;

import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/** Jackson type of a table's properties read as a map (property name to value). */
public class TablePropertiesTypeReference extends TypeReference<Map<String, Object>> {

	public TablePropertiesTypeReference(Object owner) {
	}
}

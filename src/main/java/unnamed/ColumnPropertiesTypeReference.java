package unnamed;

import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/** Jackson type of a column's properties read as a map (property name to value). */
public class ColumnPropertiesTypeReference extends TypeReference<Map<String, Object>> {

	public ColumnPropertiesTypeReference(Object owner) {
	}
}

package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An association between two objects (ids as text; targetObjectId may list several ids separated by commas while
 * associations are prepared), and the rows of associated objects read for one target type: rules, techMetadata
 * (systems, environments, tables or columns), businessTerms, policies or customObjects (column -> value).
 */
public class AssociationResult {

	public String id;
	public String sourceObjectId;
	public String sourceObjectTypeId;
	public String targetObjectId;
	public String targetObjectTypeId;
	public String relationshipDetailId;

	public List<Map<String, Object>> rules = new ArrayList<>();
	public List<Map<String, Object>> techMetadata = new ArrayList<>();
	public List<Map<String, Object>> businessTerms = new ArrayList<>();
	public List<Map<String, Object>> policies = new ArrayList<>();
	public List<Map<String, Object>> customObjects = new ArrayList<>();

	@Override
	public String toString() {
		return "{id:" + id + ", source:" + sourceObjectId + "/" + sourceObjectTypeId + ", target:" + targetObjectId + "/"
				+ targetObjectTypeId + ", relationshipDetailId:" + relationshipDetailId + ", rules:" + rules + ", techMetadata:"
				+ techMetadata + ", businessTerms:" + businessTerms + ", policies:" + policies + ", customObjects:"
				+ customObjects + "}";
	}
}

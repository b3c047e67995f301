package unnamed;

import com.brivonix.util.RequestStatus;
import com.ads.businessglossary.vo.AssociatedRelationship;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import com.brivonix.util.ADSConnectionPool;

/**
 * The relationships that can join objects of two types, and associating objects through one.
 */
public class RelationshipAssociationService {

	/**
	 * The relationships of the types (defined by users U or the system S) joining the two object types either way; a
	 * relationship read from its target side comes with definedBy "S" and is shown by its reverse title.
	 */
	public List<AssociatedRelationship> findAssociatableRelationships(int sourceObjectTypeId, int targetObjectTypeId, String definedBy) {
		List<AssociatedRelationship> list = new ArrayList<AssociatedRelationship>();
		for (Map<String, String> row : RepositorySql.rows("glossary.rd.associatable", definedBy, sourceObjectTypeId, targetObjectTypeId,
				targetObjectTypeId, sourceObjectTypeId)) {
			AssociatedRelationship relationship = new AssociatedRelationship();
			relationship.setRelationshipDetailId(Integer.parseInt(row.get("ID")));
			relationship.setRelationshipMasterId(Integer.parseInt(row.get("RM_ID")));
			relationship.setForwardTitle(row.get("FORWARD_TITLE"));
			relationship.setReverseTitle(row.get("REVERSE_TITLE"));
			relationship.setDescription(row.get("DESCRIPTION"));
			relationship.setRelationshipMasterTypeId(Integer.parseInt(row.get("FROM_OBJECT_TYPE_ID")));
			relationship.setRelationshipDetailTypeId(Integer.parseInt(row.get("TO_OBJECT_TYPE_ID")));
			boolean forward = Integer.parseInt(row.get("FROM_OBJECT_TYPE_ID")) == sourceObjectTypeId;
			relationship.setDefinedBy(forward ? "U" : "S");
			list.add(relationship);
		}
		return list;
	}

	/** The number of extended properties (key names) the associations of the relationship type between the types have. */
	public String countExtendedProperties(String relationshipMasterId, int sourceObjectTypeId, int targetObjectTypeId) {
		return RepositorySql.value("glossary.rd.kvcount", Integer.parseInt(relationshipMasterId), sourceObjectTypeId, targetObjectTypeId,
				targetObjectTypeId, sourceObjectTypeId);
	}

	/**
	 * Associates the source object with the target objects through the relationship, stored in the relationship type's direction
	 * (from the target side, definedBy "S", each target object is the source); the new association ids (String[]) are the user object.
	 */
	@SneakyThrows
	public RequestStatus<Object> saveRelationships(String sourceObjectId, String sourceObjectTypeId, String targetObjectTypeId,
			String[] targetObjectIds, String relationshipDetailId, String definedBy) {
		try (Connection connection = ADSConnectionPool.getConnection()) {
			List<AssociationResult> associations = new ArrayList<AssociationResult>();
			for (String targetObjectId : targetObjectIds) {
				associations.add("S".equals(definedBy) ? AssociationService2.prepareAssociation(connection, targetObjectId, targetObjectTypeId,
						sourceObjectId, sourceObjectTypeId, relationshipDetailId) : AssociationService2.prepareAssociation(connection, sourceObjectId,
						sourceObjectTypeId, targetObjectId, targetObjectTypeId, relationshipDetailId));
			}
			RequestStatus<Object> status = AssociationService2.createAssociations(connection, associations);
			status.setStatusMessage("Associations saved");
			return status;
		}
	}
}

package unnamed;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.exceptions.RelationshipDetailNotFoundException;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Associations (ADS_ASSOCIATIONS) of one object: reading them from the object's side, preparing and creating them on
 * a connection (committing when it is not auto-commit) and deleting them. Tags are associations to TAG objects
 * without a relationship.
 */
public class AssociationService2 {

	public UserDetails dkDao;
	public UserDetails context;

	public AssociationService2() {
	}

	public AssociationService2(UserDetails userDetails) {
		this.dkDao = userDetails;
		this.context = userDetails;
	}

	/** The associations between the object and objects of the target type, seen from the object (it is the source). */
	public List<AssociationResult> getAssociations(String objectId, String objectTypeId, String targetObjectTypeId) {
		List<AssociationResult> associations = new ArrayList<AssociationResult>();
		int id = Integer.parseInt(objectId);
		int type = Integer.parseInt(objectTypeId);
		int target = Integer.parseInt(targetObjectTypeId);
		for (Map<String, String> row : RepositorySql.rows("glossary.association.between", id, type, target, id, type, target, id, type)) {
			AssociationResult association = new AssociationResult();
			association.id = row.get("ID");
			association.sourceObjectId = row.get("SOURCE_OBJECT_ID");
			association.sourceObjectTypeId = row.get("SOURCE_OBJECT_TYPE_ID");
			association.targetObjectId = row.get("TARGET_OBJECT_ID");
			association.targetObjectTypeId = row.get("TARGET_OBJECT_TYPE_ID");
			association.relationshipDetailId = row.get("RELATIONSHIP_DETAIL_ID");
			associations.add(association);
		}
		return associations;
	}

	/**
	 * Associates each source object (map value) with its target object (map key) through the first relationship between
	 * the two types (as it is without one), skipping pairs that are associated already.
	 */
	public RequestStatus associate(Map<String, String> targetIdToSourceId, String sourceObjectTypeId, String targetObjectTypeId,
			String relationship) {
		int source = Integer.parseInt(sourceObjectTypeId);
		int target = Integer.parseInt(targetObjectTypeId);
		String detail = RepositorySql.value("glossary.rd.betweentypes", source, target, target, source);
		int created = 0;
		for (Map.Entry<String, String> entry : targetIdToSourceId.entrySet()) {
			Object[] pair = { Integer.parseInt(entry.getValue()), source, Integer.parseInt(entry.getKey()), target };
			if (RepositorySql.row("glossary.association.pair", pair[0], pair[1], pair[2], pair[3], detail == null ? -1 : Integer.parseInt(detail)) == null) {
				RepositorySql.insert("glossary.association.insert", pair[0], pair[1], pair[2], pair[3], detail == null ? null : Integer.valueOf(detail),
						dkDao == null ? null : dkDao.getUserId());
				created++;
			}
		}
		return new RequestStatus(true, created + " associations created");
	}

	/** The ids of the objects of the target type associated with the object. */
	public List<String> getAssociatedIds(String objectId, String objectTypeId, String targetObjectTypeId) {
		List<String> ids = new ArrayList<String>();
		for (AssociationResult association : getAssociations(objectId, objectTypeId, targetObjectTypeId)) {
			ids.add(association.targetObjectId);
		}
		return ids;
	}

	/**
	 * An association of the source object with the target objects (ids separated by commas). Without a relationship
	 * the first one between the two types is taken (none is needed for tags).
	 */
	public static AssociationResult prepareAssociation(Connection connection, String sourceObjectId, String sourceObjectTypeId,
			String targetObjectIds, String targetObjectTypeId, String relationshipDetailId)
			throws SQLException, RelationshipDetailNotFoundException {
		AssociationResult association = new AssociationResult();
		association.sourceObjectId = sourceObjectId;
		association.sourceObjectTypeId = sourceObjectTypeId;
		association.targetObjectId = targetObjectIds;
		association.targetObjectTypeId = targetObjectTypeId;
		association.relationshipDetailId = relationshipDetailId;
		if (relationshipDetailId == null && !AMMObjectTypes.TAG_ID.equals(targetObjectTypeId)) {
			int source = Integer.parseInt(sourceObjectTypeId);
			int target = Integer.parseInt(targetObjectTypeId);
			String detail = RepositorySql.value("glossary.rd.betweentypes", source, target, target, source);
			if (detail == null) {
				throw new RelationshipDetailNotFoundException();
			}
			association.relationshipDetailId = detail;
		}
		return association;
	}

	/** Creates the associations (each target id once per pair and relationship) on the connection. */
	public static RequestStatus createAssociations(Connection connection, List<AssociationResult> associations) throws SQLException {
		String[] created = save(connection, associations, "glossary.association.insert");
		if (!connection.getAutoCommit()) {
			connection.commit();
		}
		RequestStatus status = new RequestStatus(true, created.length + " associations created");
		status.setUserObject(created);
		return status;
	}

	/** Deletes the associations of the pairs on the connection. */
	public RequestStatus deleteAssociations(Connection connection, List<AssociationResult> associations, boolean commit) throws SQLException {
		String[] deleted = save(connection, associations, "glossary.association.deletepair");
		if (commit && !connection.getAutoCommit()) {
			connection.commit();
		}
		return new RequestStatus(true, deleted.length + " associations deleted");
	}

	private static String[] save(Connection connection, List<AssociationResult> associations, String key) throws SQLException {
		List<String> done = new ArrayList<String>();
		boolean insert = key.endsWith("insert");
		for (AssociationResult association : associations) {
			int relationship = association.relationshipDetailId == null ? -1 : Integer.parseInt(association.relationshipDetailId);
			for (String target : association.targetObjectId.split(",")) {
				if (target.trim().isEmpty()) {
					continue;
				}
				Object[] pair = { Integer.parseInt(association.sourceObjectId), Integer.parseInt(association.sourceObjectTypeId),
						Integer.parseInt(target.trim()), Integer.parseInt(association.targetObjectTypeId) };
				if (insert && RepositorySql.row("glossary.association.pair", pair[0], pair[1], pair[2], pair[3], relationship) != null) {
					continue;
				}
				try (PreparedStatement ps = connection.prepareStatement(SqlResourceLoader.getSql(key),
						insert ? PreparedStatement.RETURN_GENERATED_KEYS : PreparedStatement.NO_GENERATED_KEYS)) {
					for (int i = 0; i < 4; i++) {
						ps.setObject(i + 1, pair[i]);
					}
					if (insert) {
						ps.setObject(5, relationship == -1 ? null : relationship);
						ps.setString(6, null);
					}
					ps.executeUpdate();
					if (insert) {
						try (java.sql.ResultSet keys = ps.getGeneratedKeys()) {
							done.add(keys.next() ? keys.getString(1) : target.trim());
						}
					} else {
						done.add(target.trim());
					}
				}
			}
		}
		return done.toArray(new String[0]);
	}
}

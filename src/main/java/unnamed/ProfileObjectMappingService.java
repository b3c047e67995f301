package unnamed;

import com.ads.common.vo.ADSObjectToObjectScope;

import com.brivonix.util.RequestStatus;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Users and roles assigned to objects (ADS_OBJECT_ASSIGNMENTS). */
public class ProfileObjectMappingService {

	/** Removes the assignments of one kind (users or roles) on an object. */
	public RequestStatus deleteMappings(String objectId, String objectTypeId, String assignedTypeId, Connection connection, boolean keepOpen) {
		ColumnIndexResolver.update(connection, "sm.assign.deleteByType", ColumnIndexResolver.toInt(objectTypeId), ColumnIndexResolver.parseId(objectId),
				ColumnIndexResolver.toInt(assignedTypeId));
		return new RequestStatus(true);
	}

	/** Removes every assignment on an object. */
	public static void removeMappings(String objectId, String objectTypeId) {
		ColumnIndexResolver.update("sm.assign.delete", ColumnIndexResolver.toInt(objectTypeId), ColumnIndexResolver.parseId(objectId));
	}

	/** Assigns the users and roles (assigned type id to list of user or role ids) to an object, with the role they hold. */
	public static void saveAssignments(String objectId, String objectTypeId, Map<String, Object> assignments) {
		for (Map.Entry<String, Object> e : assignments.entrySet()) {
			for (Object assigned : (List<?>) e.getValue()) {
				ColumnIndexResolver.insert("sm.assign.insert", ColumnIndexResolver.toInt(objectTypeId), ColumnIndexResolver.parseId(objectId),
						ColumnIndexResolver.toInt(e.getKey()), String.valueOf(assigned), "");
			}
		}
	}

	// ---- objects mapped to an object (the users that may override a profile, the
	// projects a profile is scoped to), table ADS_OBJECT_MAPPINGS; a mapped id "-1" stands for all.

	private static final String SQL = "unnamed.profileobjectmappingservice.";

	/** Maps the object to exactly the given ids of the mapped type. */
	public static RequestStatus saveMappings(String objectId, String objectTypeId, List objectIds, String mappedTypeId) {
		clearMappings(objectId, objectTypeId, mappedTypeId);
		for (Object mappedId : objectIds) {
			if (mappedId != null && !String.valueOf(mappedId).trim().isEmpty()) {
				RepositorySql.update(SQL + "insert", objectId.trim(), objectTypeId, String.valueOf(mappedId).trim(), mappedTypeId);
			}
		}
		return new RequestStatus(true, "Mappings saved");
	}

	/** Removes the object's mappings to objects of the mapped type. */
	public static RequestStatus clearMappings(String objectId, String objectTypeId, String mappedTypeId) {
		RepositorySql.update(SQL + "clear", objectId.trim(), objectTypeId, mappedTypeId);
		return new RequestStatus(true, "Mappings cleared");
	}

	/** The ids mapped to the object, of the mapped type. */
	public static List getMappedObjectIds(String objectId, String objectTypeId, String mappedTypeId) {
		List<String> ids = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "mappedids", objectId.trim(), objectTypeId, mappedTypeId)) {
			ids.add(row.get("MAPPED_OBJECT_ID"));
		}
		return ids;
	}

	/** The ids of the objects (of objectTypeId, e.g. profiles) mapped to the scope object or to all. */
	public static List getProfileIdsByScope(String scopeObjectId, String scopeObjectTypeId, String objectTypeId) {
		List<String> ids = new ArrayList<>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "byscope", objectTypeId, scopeObjectTypeId, scopeObjectId)) {
			ids.add(row.get("OBJECT_ID"));
		}
		return ids;
	}

	/** Every object of the type with the ids mapped to it of the mapped type: {"object id": [ids]}. */
	public static JSONObject getCanOverrideUsersData(String objectTypeId, String mappedTypeId) {
		JSONObject data = new JSONObject();
		for (Map<String, String> row : RepositorySql.rows(SQL + "alltype", objectTypeId, mappedTypeId)) {
			if (!data.has(row.get("OBJECT_ID"))) {
				data.put(row.get("OBJECT_ID"), new JSONArray());
			}
			data.getJSONArray(row.get("OBJECT_ID")).put(row.get("MAPPED_OBJECT_ID"));
		}
		return data;
	}

	/** Removes every mapping of the object. */
	public static RequestStatus deleteMappings(String objectId, String objectTypeId) {
		RepositorySql.update(SQL + "delete", objectId.trim(), objectTypeId);
		return new RequestStatus(true, "Mappings deleted");
	}

	/** Removes every mapping of the objects of the comma-separated ids. */
	public static RequestStatus deleteMappingsForIds(String objectIds, String objectTypeId) {
		for (String id : objectIds.split(",")) {
			if (!id.trim().isEmpty()) {
				deleteMappings(id, objectTypeId);
			}
		}
		return new RequestStatus(true, "Mappings deleted");
	}

	// ---- access scopes (AdsScopeObjectAction)

	/** Makes the users or roles (assignedTypeId ADS_USER_ID or ADS_SECURITY_ROLE_ID) of the ids the only ones of that kind assigned to the object. */
	public static RequestStatus saveObjectAssignments(String objectId, String objectTypeId, List<String> assignedIds, String assignedTypeId) {
		new ProfileObjectMappingService().deleteMappings(objectId, objectTypeId, assignedTypeId, null, false);
		for (String assignedId : assignedIds) {
			ColumnIndexResolver.insert("sm.assign.insert", ColumnIndexResolver.toInt(objectTypeId), ColumnIndexResolver.parseId(objectId),
					ColumnIndexResolver.toInt(assignedTypeId), assignedId, "");
		}
		return new RequestStatus(true, "Assignments saved");
	}

	/** Assigns the user or role (scope object) to the objects of each detail (objectIds) and takes it from its deletedObjectIds. */
	public static RequestStatus saveObjectScopeAssignments(String scopeObjectId, String scopeObjectTypeId, List<ADSObjectToObjectScope> details) {
		for (ADSObjectToObjectScope detail : details) {
			int objectTypeId = ColumnIndexResolver.toInt(detail.getObjectTypeId());
			for (Object id : detail.getDeletedObjectIds()) {
				RepositorySql.update("scope.unassign", objectTypeId, ColumnIndexResolver.toInt(String.valueOf(id)),
						ColumnIndexResolver.toInt(scopeObjectTypeId), scopeObjectId);
			}
			for (Object id : detail.getObjectIds()) {
				int objectId = ColumnIndexResolver.toInt(String.valueOf(id));
				if (RepositorySql.value("scope.isAssigned", objectTypeId, objectId, ColumnIndexResolver.toInt(scopeObjectTypeId), scopeObjectId) == null) {
					ColumnIndexResolver.insert("sm.assign.insert", objectTypeId, objectId, ColumnIndexResolver.toInt(scopeObjectTypeId), scopeObjectId, "");
				}
			}
		}
		return new RequestStatus(true, "Assignments saved");
	}
}

package unnamed;

import com.ads.api.beans.common.AuditHistory;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;
import com.quarazo.businessglossary.form.RelationshipDetailsForm;
import com.quarazo.businessglossary.form.RelationshipMasterForm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Relationship types (RELATIONSHIP_MASTER): which two object types may be associated, with their named
 * relationships (details).
 */
public class RelationshipMasterService {

	public UserDetails userDetails;

	public RelationshipMasterService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	private String userId() {
		return userDetails == null ? null : userDetails.getUserId();
	}

	/** Saves the type (and the details given with it); the new id is the user object. */
	public RequestStatus save(RelationshipMasterForm form) {
		if (exists(form).isRequestSuccess()) {
			return new RequestStatus(false, "A relationship type between these object types exists already");
		}
		String definedBy = form.getDefinedBy() == null ? "U" : form.getDefinedBy();
		int id = RepositorySql.insert("glossary.rm.insert", form.getFromObjectTypeId(), form.getToObjectTypeId(), form.getDescription(),
				definedBy, userId(), userId());
		form.setId(id);
		if (form.getRelationshipDetails() != null) {
			RelationshipDetailsService details = new RelationshipDetailsService(userDetails);
			for (RelationshipDetailsForm detail : form.getRelationshipDetails()) {
				detail.setRmId(id);
				detail.setDefinedBy(definedBy);
				RequestStatus detailStatus = details.save(detail);
				if (!detailStatus.isRequestSuccess()) {
					deleteById(id);
					return detailStatus;
				}
			}
		}
		RequestStatus status = new RequestStatus(true, "Relationship type saved");
		status.setUserObject(id);
		return status;
	}

	/** Success (the id as user object) when a type joins the two object types (either way when eitherWay). */
	public static RequestStatus findRelationshipMaster(String fromObjectTypeId, String toObjectTypeId, Boolean eitherWay) {
		int from = Integer.parseInt(fromObjectTypeId);
		int to = Integer.parseInt(toObjectTypeId);
		String id = Boolean.TRUE.equals(eitherWay) ? RepositorySql.value("glossary.rm.bypaireitherway", from, to, to, from)
				: RepositorySql.value("glossary.rm.bypair", from, to);
		RequestStatus status = new RequestStatus(id != null, id != null ? "Relationship type found" : "No relationship type");
		status.setUserObject(id == null ? null : Integer.valueOf(id));
		return status;
	}

	public RequestStatus createRelationshipMaster(RelationshipMasterForm form) {
		return save(form);
	}

	/** Updates the type; its object types change only when no associations use it ("true" associationsExist). */
	public RequestStatus update(RelationshipMasterForm form, String associationsExist) {
		boolean used = "true".equalsIgnoreCase(associationsExist) || !validateObjectTypes(String.valueOf(form.getId())).isRequestSuccess();
		int updated = used ? RepositorySql.update("glossary.rm.updatedescription", form.getDescription(), userId(), form.getId())
				: RepositorySql.update("glossary.rm.update", form.getFromObjectTypeId(), form.getToObjectTypeId(), form.getDescription(),
						userId(), form.getId());
		if (updated > 0) {
			AuditLogger.log(DatabaseUtil.ACTION_UPDATE, form.toString(), form.getId(), 40, userId());
		}
		return new RequestStatus(updated > 0, updated > 0 ? "Relationship type updated" : "No relationship type " + form.getId());
	}

	/** The object types relationships can join: [{id, name}] of the asset types and the metadata types. */
	public static List<Map<String, Object>> getObjectTypes() {
		List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
		for (int id : new int[] { 1, 2, 3, 4 }) {
			types.add(type(id));
		}
		for (Map<String, String> row : RepositorySql.rows("glossary.customtype.all")) {
			types.add(type(Integer.parseInt(row.get("OBJECT_TYPE_ID"))));
		}
		return types;
	}

	private static Map<String, Object> type(int id) {
		Map<String, Object> type = new LinkedHashMap<String, Object>();
		type.put("id", id);
		type.put("name", objectTypeTitle(id));
		return type;
	}

	/** The title of an object type: System, Environment, Table, Column or the asset type's entity title. */
	public static String objectTypeTitle(int objectTypeId) {
		switch (objectTypeId) {
		case 1:
			return "System";
		case 2:
			return "Environment";
		case 3:
			return "Table";
		case 4:
			return "Column";
		case 41:
			return "Tag";
		default:
			String title = RepositorySql.value("glossary.customtype.title", objectTypeId);
			return title == null ? String.valueOf(objectTypeId) : title;
		}
	}

	public static RelationshipMasterForm loadMaster(int id) {
		return findMaster(id);
	}

	/** The type with its details; null when there is none. */
	public static RelationshipMasterForm findMaster(int id) {
		Map<String, String> row = RepositorySql.row("glossary.rm.byid", id);
		if (row == null) {
			return null;
		}
		RelationshipMasterForm master = toForm(row);
		master.setRelationshipDetails(new RelationshipDetailsService(null).getDetailsByMasterId(id));
		return master;
	}

	/** Success when another type joins the same two object types. */
	public static RequestStatus exists(RelationshipMasterForm form) {
		String count = RepositorySql.value("glossary.rm.paircount", form.getFromObjectTypeId(), form.getToObjectTypeId(),
				form.getToObjectTypeId(), form.getFromObjectTypeId(), form.getId());
		return new RequestStatus(Integer.parseInt(count) > 0);
	}

	/** Deletes the type with its details and the associations made with them. */
	public static RequestStatus deleteById(int id) {
		for (Map<String, String> detail : RepositorySql.rows("glossary.rd.bymaster", id)) {
			RepositorySql.update("glossary.rd.deleteassociations", Integer.parseInt(detail.get("ID")));
		}
		RepositorySql.update("glossary.rd.deletebymaster", id);
		int deleted = RepositorySql.update("glossary.rm.delete", id);
		return new RequestStatus(deleted > 0, deleted > 0 ? "Relationship type deleted" : "No relationship type " + id);
	}

	/** Success when no associations use the type (its object types may change). */
	public static RequestStatus validateObjectTypes(String id) {
		return new RequestStatus(Integer.parseInt(RepositorySql.value("glossary.rm.associationcount", Integer.parseInt(id))) == 0);
	}

	/** The types defined by users (U) or by the system (S). */
	public static List<RelationshipMasterForm> getMastersByDefinedBy(String definedBy) {
		List<RelationshipMasterForm> masters = new ArrayList<RelationshipMasterForm>();
		for (Map<String, String> row : RepositorySql.rows("glossary.rm.bydefinedby", definedBy)) {
			masters.add(toForm(row));
		}
		return masters;
	}

	static RelationshipMasterForm toForm(Map<String, String> row) {
		RelationshipMasterForm form = new RelationshipMasterForm();
		form.setId(Integer.parseInt(row.get("ID")));
		form.setFromObjectTypeId(Integer.parseInt(row.get("FROM_OBJECT_TYPE_ID")));
		form.setToObjectTypeId(Integer.parseInt(row.get("TO_OBJECT_TYPE_ID")));
		form.setFromObjectTypeTitle(objectTypeTitle(form.getFromObjectTypeId()));
		form.setToObjectTypeTitle(objectTypeTitle(form.getToObjectTypeId()));
		form.setDescription(row.get("DESCRIPTION"));
		form.setDefinedBy(row.get("DEFINED_BY"));
		form.setAuditHistory(new AuditHistory(row.get("CREATED_BY"), BGMCategoryService.timestamp(row.get("CREATED_DATE_TIME")),
				row.get("LAST_MODIFIED_BY"), BGMCategoryService.timestamp(row.get("LAST_MODIFIED_DATE_TIME"))));
		return form;
	}
}

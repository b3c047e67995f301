package unnamed;

import com.ads.api.beans.common.AuditHistory;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;
import com.quarazo.businessglossary.form.RelationshipDetailsForm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * The named relationships (RELATIONSHIP_DETAILS) of relationship types: a forward and a reverse title.
 */
public class RelationshipDetailsService {

	public UserDetails userDetails;

	public RelationshipDetailsService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** Saves a relationship of a type (its forward title must be given and free in the type); the id is the user object. */
	public RequestStatus save(RelationshipDetailsForm form) {
		if (StringUtils.isBlank(form.getForwardTitle()) || checkExists(form).isRequestSuccess()) {
			return new RequestStatus(false, "The relationship title is empty or exists already");
		}
		String userId = userDetails == null ? null : userDetails.getUserId();
		int id = RepositorySql.insert("glossary.rd.insert", form.getRmId(), form.getForwardTitle(), form.getReverseTitle(),
				form.getDescription(), form.getLinkType(), form.getLinkColor(), form.getDefinedBy() == null ? "U" : form.getDefinedBy(), userId,
				userId);
		form.setId(id);
		RequestStatus status = new RequestStatus(true, "Relationship saved");
		status.setUserObject(id);
		return status;
	}

	/** Success (the id as user object) when the type has a relationship of the two titles. */
	public RequestStatus findRelationshipDetails(RelationshipDetailsForm form) {
		String id = RepositorySql.value("glossary.rd.bytitles", form.getRmId(), StringUtils.defaultString(form.getForwardTitle()),
				StringUtils.defaultString(form.getReverseTitle()));
		RequestStatus status = new RequestStatus(id != null, id != null ? "Relationship found" : "No relationship");
		status.setUserObject(id == null ? null : Integer.valueOf(id));
		return status;
	}

	/** Saves the relationship as given (titles may be blank). */
	public RequestStatus createRelationshipDetails(RelationshipDetailsForm form) {
		String userId = userDetails == null ? null : userDetails.getUserId();
		int id = RepositorySql.insert("glossary.rd.insert", form.getRmId(), form.getForwardTitle(), form.getReverseTitle(),
				form.getDescription(), form.getLinkType(), form.getLinkColor(), form.getDefinedBy() == null ? "U" : form.getDefinedBy(), userId,
				userId);
		form.setId(id);
		RequestStatus status = new RequestStatus(true, "Relationship saved");
		status.setUserObject(id);
		return status;
	}

	/** Success when another relationship of the type has the forward title. */
	public RequestStatus checkExists(RelationshipDetailsForm form) {
		return new RequestStatus(Integer.parseInt(RepositorySql.value("glossary.rd.titlecount", form.getRmId(), form.getForwardTitle(),
				form.getId())) > 0);
	}

	/** The relationships of the type (of every type for -1). */
	public List<RelationshipDetailsForm> getDetailsByMasterId(int masterId) {
		List<RelationshipDetailsForm> details = new ArrayList<RelationshipDetailsForm>();
		for (Map<String, String> row : masterId == -1 ? RepositorySql.rows("glossary.rd.all") : RepositorySql.rows("glossary.rd.bymaster",
				masterId)) {
			details.add(toForm(row));
		}
		return details;
	}

	/** Deletes the relationship with the associations made with it. */
	public static RequestStatus deleteById(int id) {
		RepositorySql.update("glossary.rd.deleteassociations", id);
		int deleted = RepositorySql.update("glossary.rd.delete", id);
		return new RequestStatus(deleted > 0, deleted > 0 ? "Relationship deleted" : "No relationship " + id);
	}

	static RelationshipDetailsForm toForm(Map<String, String> row) {
		RelationshipDetailsForm form = new RelationshipDetailsForm();
		form.setId(Integer.parseInt(row.get("ID")));
		form.setRmId(Integer.parseInt(row.get("RM_ID")));
		form.setForwardTitle(row.get("FORWARD_TITLE"));
		form.setReverseTitle(row.get("REVERSE_TITLE"));
		form.setDescription(row.get("DESCRIPTION"));
		form.setLinkType(row.get("LINK_TYPE"));
		form.setLinkColor(row.get("LINK_COLOR"));
		form.setDefinedBy(row.get("DEFINED_BY"));
		form.setAuditHistory(new AuditHistory(row.get("CREATED_BY"), BGMCategoryService.timestamp(row.get("CREATED_DATE_TIME")),
				row.get("LAST_MODIFIED_BY"), BGMCategoryService.timestamp(row.get("LAST_MODIFIED_DATE_TIME"))));
		return form;
	}
}

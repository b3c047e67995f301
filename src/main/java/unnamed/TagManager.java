package unnamed;

import com.ads.api.beans.common.AuditHistory;
import com.ads.tags.vo.Tag;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tags (ADS_TAGS) and the object types they may be put on (ADS_TAG_SCOPES, given as ids separated by commas). Objects
 * are tagged by associations to the tag (AssociationService2).
 */
public class TagManager {

	public List<Tag> getAllTags() {
		List<Tag> tags = new ArrayList<Tag>();
		for (Map<String, String> row : RepositorySql.rows("glossary.tag.all")) {
			tags.add(toTag(row));
		}
		return tags;
	}

	/** [{id, name}] of the tags that may be put on objects of the type. */
	public JSONArray getAllTags(String objectTypeId) {
		JSONArray tags = new JSONArray();
		for (Map<String, String> row : RepositorySql.rows("glossary.tag.bytype", Integer.parseInt(objectTypeId))) {
			tags.put(new JSONObject().put("id", row.get("TAG_ID")).put("name", row.get("TAG_NAME")));
		}
		return tags;
	}

	/** The tag; null when there is none. */
	public static Tag getTag(int tagId) {
		Map<String, String> row = RepositorySql.row("glossary.tag.byid", tagId);
		return row == null ? null : toTag(row);
	}

	/** Saves a new tag (its name must be given and free) for the object types; the new id is the user object. */
	public RequestStatus addTag(Tag tag, String tagTypeIds, UserDetails userDetails) {
		RequestStatus refused = check(tag, -1);
		if (refused != null) {
			return refused;
		}
		String userId = userDetails == null ? null : userDetails.getUserId();
		int id = RepositorySql.insert("glossary.tag.insert", tag.getName(), tag.getDescription(), tag.isIsPublished() ? 1 : 0, userId, userId);
		saveScopes(id, tagTypeIds);
		RequestStatus status = new RequestStatus(true, "Tag added");
		status.setUserObject(id);
		return status;
	}

	/** Updates the tag; its object types change when they are given. */
	public RequestStatus updateTag(Tag tag, String tagTypeIds, UserDetails userDetails) {
		RequestStatus refused = check(tag, tag.getId());
		if (refused != null) {
			return refused;
		}
		int updated = RepositorySql.update("glossary.tag.update", tag.getName(), tag.getDescription(), tag.isIsPublished() ? 1 : 0,
				userDetails == null ? null : userDetails.getUserId(), tag.getId());
		if (tagTypeIds != null) {
			saveScopes(tag.getId(), tagTypeIds);
		}
		RequestStatus status = new RequestStatus(updated > 0, updated > 0 ? "Tag updated" : "No tag " + tag.getId());
		status.setUserObject(tag.getId());
		return status;
	}

	private static RequestStatus check(Tag tag, int id) {
		if (StringUtils.isBlank(tag.getName())) {
			return new RequestStatus(false, "Tag name is empty");
		}
		if (Integer.parseInt(RepositorySql.value("glossary.tag.namecount", tag.getName(), id)) > 0) {
			return new RequestStatus(false, "Tag " + tag.getName() + " exists already");
		}
		return null;
	}

	private static void saveScopes(int tagId, String tagTypeIds) {
		RepositorySql.update("glossary.tag.deletescopes", tagId);
		for (String typeId : StringUtils.defaultString(tagTypeIds).split(",")) {
			if (!typeId.trim().isEmpty()) {
				RepositorySql.update("glossary.tag.insertscope", tagId, Integer.parseInt(typeId.trim()));
			}
		}
	}

	/** Deletes the tag and takes it off every object. */
	public RequestStatus deleteTag(String tagId) {
		int id = Integer.parseInt(tagId);
		RepositorySql.update("glossary.tag.deleteassociations", id);
		RepositorySql.update("glossary.tag.deletescopes", id);
		int deleted = RepositorySql.update("glossary.tag.delete", id);
		return new RequestStatus(deleted > 0, deleted > 0 ? "Tag deleted" : "No tag " + tagId);
	}

	static Tag toTag(Map<String, String> row) {
		Tag tag = new Tag();
		tag.setId(Integer.parseInt(row.get("TAG_ID")));
		tag.setName(row.get("TAG_NAME"));
		tag.setDescription(row.get("DESCRIPTION"));
		tag.setIsPublished("1".equals(row.get("PUBLISHED")));
		List<String> scopes = new ArrayList<String>();
		for (Map<String, String> scope : RepositorySql.rows("glossary.tag.scopes", tag.getId())) {
			scopes.add(scope.get("OBJECT_TYPE_ID"));
		}
		tag.setScopeIds(scopes);
		tag.setAuditHistory(new AuditHistory(row.get("CREATED_BY"), BGMCategoryService.timestamp(row.get("CREATED_DATE_TIME")),
				row.get("LAST_MODIFIED_BY"), BGMCategoryService.timestamp(row.get("LAST_MODIFIED_DATE_TIME"))));
		return tag;
	}
}

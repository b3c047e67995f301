package unnamed;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.wfm.WorkflowNode;
import com.ads.businessglossary.form.CopyOrMoveObjectRequest;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.DatabaseUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Moves assets (or whole catalogs) into the first target catalog of a request, and deletes assets. A name taken in
 * the target catalog is a conflict: with operation ADD the object stays where it is, with OVERRIDE or ADD_OVERRIDE
 * the object in the target catalog is replaced (deleted) by the moved one.
 */
public class ObjectMover {

	private final UserDetails userDetails;

	public ObjectMover(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** {requestSuccess, statusMessage, moved: ["typeId:id"], skipped: ["typeId:id"]}. */
	public Map<String, Object> move(CopyOrMoveObjectRequest request) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		List<String> moved = new ArrayList<String>();
		List<String> skipped = new ArrayList<String>();
		if (request.getTargetCatalogIds().isEmpty()) {
			result.put("requestSuccess", false);
			result.put("statusMessage", "No target catalog");
			return result;
		}
		int target = request.getTargetCatalogIds().get(0);
		String userId = userDetails == null ? null : userDetails.getUserId();
		for (Map.Entry<?, ?> type : ((Map<?, ?>) request.getSourceObjects()).entrySet()) {
			int typeId = Integer.parseInt(String.valueOf(type.getKey()));
			for (Object ids : ((Map<?, ?>) type.getValue()).values()) {
				for (int id : toIds(ids)) {
					if (isCatalogType(typeId)) {
						RepositorySql.update("glossary.category.move", target, userId, id);
						moved.add(typeId + ":" + id);
						continue;
					}
					Map<String, String> object = RepositorySql.row("glossary.objects.byid", id, typeId);
					Map<String, String> conflict = object == null ? null
							: RepositorySql.row("glossary.object.byname", typeId, target, object.get("NAME"), id);
					if (object == null || conflict != null && request.getOperation() == CopyOrMoveObjectRequest.OPERATION.ADD) {
						skipped.add(typeId + ":" + id);
						continue;
					}
					if (conflict != null) {
						deleteObject(Integer.parseInt(conflict.get("OBJECT_ID")), typeId);
					}
					RepositorySql.update(key("glossary.object.move.", typeId), target, userId, id);
					BusinessTermCache.evict(id);
					AuditLogger.log(DatabaseUtil.ACTION_UPDATE, "{Name : \"" + object.get("NAME") + "\", Moved to catalog : \""
							+ BGMCategoryService.catalogPath(target) + "\"}", id, typeId, userId);
					WorkflowNotifier.notifyAction(id, typeId, WorkflowNode.ActionPerformed.UPDATED);
					moved.add(typeId + ":" + id);
				}
			}
		}
		result.put("requestSuccess", true);
		result.put("statusMessage", moved.size() + " moved, " + skipped.size() + " skipped");
		result.put("moved", moved);
		result.put("skipped", skipped);
		return result;
	}

	/** Ids given as a collection, an array or comma separated text (as request parameters arrive). */
	static List<Integer> toIds(Object value) {
		List<Integer> ids = new ArrayList<Integer>();
		if (value instanceof Iterable) {
			for (Object id : (Iterable<?>) value) {
				ids.addAll(toIds(id));
			}
		} else if (value instanceof Object[]) {
			for (Object id : (Object[]) value) {
				ids.addAll(toIds(id));
			}
		} else if (value != null) {
			for (String id : String.valueOf(value).split(",")) {
				if (!id.trim().isEmpty()) {
					ids.add(Integer.parseInt(id.trim()));
				}
			}
		}
		return ids;
	}

	private static boolean isCatalogType(int typeId) {
		return Arrays.asList(33, 34, 35).contains(typeId) || RepositorySql.row("glossary.customtype.bycatalogtype", typeId) != null;
	}

	private static String key(String prefix, int typeId) {
		return prefix + (typeId == 30 || typeId == 31 || typeId == 32 ? String.valueOf(typeId) : "custom");
	}

	/** Deletes an asset with its associations, key values, data governance and workflow states. */
	public static void deleteObject(int objectId, int objectTypeId) {
		RepositorySql.update("glossary.object.deleteassociations", objectId, objectTypeId, objectId, objectTypeId);
		RepositorySql.update("glossary.object.deletegovernance", objectId, objectTypeId);
		new KeyValueSaver().save(Arrays.asList(objectId), String.valueOf(objectTypeId), null, false);
		WorkflowNotifier.notifyAction(objectId, objectTypeId, WorkflowNode.ActionPerformed.DELETED);
		RepositorySql.update(key("glossary.object.delete.", objectTypeId), objectId);
		if (String.valueOf(objectTypeId).equals(AMMObjectTypes.BGM_TERM_ID)) {
			BusinessTermCache.evict(objectId);
		}
	}
}

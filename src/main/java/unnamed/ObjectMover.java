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
 * Moves assets (or whole catalogs) into the target catalogs of a request, and deletes assets: the object itself goes
 * to the first target, every further target gets a copy of it (a catalog is copied with its sub catalogs and assets).
 * With useHierarchy the object lands in its own catalog path rebuilt under the target (catalogs of the same name are
 * reused): hierarchyType SELECTED keeps its catalog, SELECTED_SUB the path from the selected source catalog down,
 * SELECTED_SUB_PARENT the path from its root; without includeRoot the topmost catalog of that path is left out.
 * A catalog is never put into itself or its own sub catalogs. A name taken in the target catalog is a conflict: with
 * operation ADD the object stays where it is, with OVERRIDE or ADD_OVERRIDE the object in the target catalog is
 * replaced (deleted) by the moved one.
 */
public class ObjectMover {

	private final UserDetails userDetails;

	public ObjectMover(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** {requestSuccess, statusMessage, moved: ["typeId:id"], copied: ["typeId:id"], skipped: ["typeId:id"]}. */
	public Map<String, Object> move(CopyOrMoveObjectRequest request) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		List<String> moved = new ArrayList<String>();
		List<String> copied = new ArrayList<String>();
		List<String> skipped = new ArrayList<String>();
		if (request.getTargetCatalogIds().isEmpty()) {
			result.put("requestSuccess", false);
			result.put("statusMessage", "No target catalog");
			return result;
		}
		String userId = userDetails == null ? null : userDetails.getUserId();
		for (int t = request.getTargetCatalogIds().size() - 1; t >= 0; t--) { // the copies first, from where the objects are
			int target = request.getTargetCatalogIds().get(t);
			List<String> done = t == 0 ? moved : copied;
			for (Map.Entry<?, ?> type : request.getSourceObjects().entrySet()) {
				int typeId = Integer.parseInt(String.valueOf(type.getKey()));
				for (Object ids : ((Map<?, ?>) type.getValue()).values()) {
					for (int id : toIds(ids)) {
						if (isCatalogType(typeId)) {
							Map<String, String> catalog = RepositorySql.row("glossary.category.byid", id);
							if (catalog == null || isWithin(target, id)) {
								skipped.add(typeId + ":" + id);
								continue;
							}
							int parent = destination(request, target, Integer.parseInt(catalog.get("PARENT_CATEGORY_ID")), userId);
							if (t == 0) {
								RepositorySql.update("glossary.category.move", parent, userId, id);
								BusinessTermCache.evictAll();
							} else {
								copyCatalog(catalog, parent, userId);
							}
							done.add(typeId + ":" + id);
							continue;
						}
						Map<String, String> object = RepositorySql.row("glossary.objects.byid", id, typeId);
						int catalog = object == null ? target : destination(request, target, Integer.parseInt(object.get("CATEGORY_ID")), userId);
						Map<String, String> conflict = object == null ? null
								: RepositorySql.row("glossary.object.byname", typeId, catalog, object.get("NAME"), id);
						if (object == null || conflict != null && request.getOperation() == CopyOrMoveObjectRequest.OPERATION.ADD) {
							skipped.add(typeId + ":" + id);
							continue;
						}
						if (conflict != null) {
							deleteObject(Integer.parseInt(conflict.get("OBJECT_ID")), typeId);
						}
						if (t > 0) {
							RepositorySql.insert(key("glossary.object.copy.", typeId), catalog, userId, userId, id);
							done.add(typeId + ":" + id);
							continue;
						}
						RepositorySql.update(key("glossary.object.move.", typeId), catalog, userId, id);
						BusinessTermCache.evict(id);
						AuditLogger.log(DatabaseUtil.ACTION_UPDATE, "{Name : \"" + object.get("NAME") + "\", Moved to catalog : \""
								+ BGMCategoryService.catalogPath(catalog) + "\"}", id, typeId, userId);
						WorkflowNotifier.notifyAction(id, typeId, WorkflowNode.ActionPerformed.UPDATED);
						done.add(typeId + ":" + id);
					}
				}
			}
		}
		result.put("requestSuccess", true);
		result.put("statusMessage", moved.size() + " moved, " + copied.size() + " copied, " + skipped.size() + " skipped");
		result.put("moved", moved);
		result.put("copied", copied);
		result.put("skipped", skipped);
		return result;
	}

	/** Whether the catalog is the other catalog or lies below it. */
	private static boolean isWithin(int catalogId, int otherCatalogId) {
		for (Map<String, String> catalog = RepositorySql.row("glossary.category.byid", catalogId); catalog != null;
				catalog = RepositorySql.row("glossary.category.byid", Integer.parseInt(catalog.get("PARENT_CATEGORY_ID")))) {
			if (Integer.parseInt(catalog.get("CATEGORY_ID")) == otherCatalogId) {
				return true;
			}
		}
		return false;
	}

	/** The catalog under the target that an object of the catalog goes to (see the class comment). */
	private static int destination(CopyOrMoveObjectRequest request, int target, int catalogId, String userId) {
		List<Map<String, String>> path = new ArrayList<Map<String, String>>();
		for (Map<String, String> catalog = request.isUseHierarchy() ? RepositorySql.row("glossary.category.byid", catalogId) : null; catalog != null;
				catalog = RepositorySql.row("glossary.category.byid", Integer.parseInt(catalog.get("PARENT_CATEGORY_ID")))) {
			path.add(0, catalog);
			if (request.getHierarchyType() == CopyOrMoveObjectRequest.HIERARCHY_TYPE.SELECTED
					|| request.getHierarchyType() == CopyOrMoveObjectRequest.HIERARCHY_TYPE.SELECTED_SUB
							&& Integer.parseInt(catalog.get("CATEGORY_ID")) == request.getSourceCatalogId()) {
				break;
			}
		}
		int parent = target;
		for (Map<String, String> catalog : path.subList(path.isEmpty() || request.isIncludeRoot() ? 0 : 1, path.size())) {
			Map<String, String> same = null;
			for (Map<String, String> child : RepositorySql.rows("glossary.category.children", parent, Integer.parseInt(catalog.get("CATALOG_TYPE_ID")))) {
				same = child.get("CATEGORY_NAME").equalsIgnoreCase(catalog.get("CATEGORY_NAME")) ? child : same;
			}
			parent = same != null ? Integer.parseInt(same.get("CATEGORY_ID")) : RepositorySql.insert("glossary.category.insert",
					catalog.get("CATEGORY_NAME"), catalog.get("CATEGORY_DESCRIPTION"), parent, Integer.parseInt(catalog.get("CATALOG_TYPE_ID")), userId, userId);
		}
		return parent;
	}

	/** A copy of the catalog, its assets and its sub catalogs under the parent. */
	private static void copyCatalog(Map<String, String> catalog, int parent, String userId) {
		int id = Integer.parseInt(catalog.get("CATEGORY_ID"));
		int copy = RepositorySql.insert("glossary.category.insert", catalog.get("CATEGORY_NAME"), catalog.get("CATEGORY_DESCRIPTION"), parent,
				Integer.parseInt(catalog.get("CATALOG_TYPE_ID")), userId, userId);
		for (Map<String, String> object : RepositorySql.rows("glossary.category.objects", id)) {
			int typeId = Integer.parseInt(object.get("OBJECT_TYPE_ID"));
			RepositorySql.insert(key("glossary.object.copy.", typeId), copy, userId, userId, Integer.parseInt(object.get("OBJECT_ID")));
		}
		for (Map<String, String> child : RepositorySql.rows("glossary.category.children", id, Integer.parseInt(catalog.get("CATALOG_TYPE_ID")))) {
			copyCatalog(child, copy, userId);
		}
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

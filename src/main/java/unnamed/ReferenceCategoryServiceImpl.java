package unnamed;

import com.brivonix.referencedataset.dto.ReferenceCategory;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Reference folders: a tree of RDM_CATEGORY rows (PARENT_CATEGORY_ID 0 for the roots), each with
 * its users (RDM_CATEGORY_USERS). A path names a folder by the names from the root, joined by "/".
 */
public class ReferenceCategoryServiceImpl implements ReferenceCategoryService {

	private static final Logger logger = Logger.getLogger(ReferenceCategoryServiceImpl.class);

	public RequestStatus addReferenceCategory(ReferenceCategory category) {
		try {
			RequestStatus status = new RequestStatus(true, "Folder created");
			status.setId(String.valueOf(RepositorySql.insert("rdm.category.insert", category.getReferenceCategoryName(),
					category.getReferenceCategoryDesc(), category.getReferenceParentCategoryId(), category.getCreatedBy(), category.getCreatedBy())));
			return status;
		} catch (Exception e) {
			logger.error("Reference folder not created", e);
			return new RequestStatus(false, "Create failed: " + e.getMessage());
		}
	}

	public boolean updateReferenceCategory(ReferenceCategory category) {
		return RepositorySql.update("rdm.category.update", category.getReferenceCategoryName(), category.getReferenceCategoryDesc(),
				category.getModifiedBy(), category.getReferenceCategoryId()) == 1;
	}

	public RequestStatus deleteReferenceCategory(ReferenceCategory category) {
		RepositorySql.update("rdm.category.deleteUsers", category.getReferenceCategoryId());
		return new RequestStatus(RepositorySql.update("rdm.category.delete", category.getReferenceCategoryId()) == 1);
	}

	public List<ReferenceCategory> getReferenceCategories() {
		return getRootCategories();
	}

	public List<ReferenceCategory> getReferenceSubCategories(int parentId) {
		return ColumnIndexResolver.beans(ReferenceCategory.class, "rdm.category.children", parentId);
	}

	public ReferenceCategory getReferenceCategory(ReferenceCategory category) {
		ReferenceCategory found = ColumnIndexResolver.bean(ReferenceCategory.class, "rdm.category.byId", category.getReferenceCategoryId());
		return found == null ? category : found;
	}

	/** Whether no other folder under the same parent has the name (ignoring case). */
	public boolean isCategoryNameAvailable(ReferenceCategory category) {
		return RepositorySql.value("rdm.category.sameName", category.getReferenceParentCategoryId(), category.getReferenceCategoryName()) == null;
	}

	public boolean isCategoryNameAvailable(ReferenceCategory category, String oldName) {
		return category.getReferenceCategoryName() != null && category.getReferenceCategoryName().equalsIgnoreCase(oldName)
				|| isCategoryNameAvailable(category);
	}

	/** A folder can be deleted when it holds neither folders nor tables. */
	public boolean isEligibleToDelete(ReferenceCategory category) {
		return RepositorySql.value("rdm.category.content", category.getReferenceCategoryId(), category.getReferenceCategoryId()) == null;
	}

	/** The folder with its users (selected) and the other users (available). */
	public ReferenceCategory getFolderAssignment(ReferenceCategory category) {
		ReferenceCategory folder = getFolderUsers(category);
		List<String> available = new ArrayList<>(ColumnIndexResolver.strings("csm.users.all"));
		available.removeAll(folder.getSelectedUsersList());
		folder.setAvailableUsersList(available);
		return folder;
	}

	/** Makes the selected users (comma separated) the folder's users. */
	public RequestStatus assignUsersToFolder(ReferenceCategory category) {
		RepositorySql.update("rdm.category.deleteUsers", category.getReferenceCategoryId());
		for (String user : users(category.getSelectedUsers())) {
			RepositorySql.update("rdm.category.addUser", category.getReferenceCategoryId(), user, category.getCreatedBy());
		}
		return new RequestStatus(true);
	}

	static List<String> users(String commaSeparated) {
		List<String> users = new ArrayList<>();
		for (String user : commaSeparated == null ? new String[0] : commaSeparated.split(",")) {
			if (!user.trim().isEmpty()) {
				users.add(user.trim());
			}
		}
		return users;
	}

	/** Whether the user (createdBy) is one of the folder's users. */
	public RequestStatus isUserAssigned(ReferenceCategory category) {
		return new RequestStatus(ColumnIndexResolver.strings("rdm.category.users", category.getReferenceCategoryId()).contains(category.getCreatedBy()));
	}

	/** Removes the selected users (comma separated; all when none) from the folder; the id is the number removed. */
	public RequestStatus retractUsers(ReferenceCategory category) {
		List<String> users = users(category.getSelectedUsers());
		int removed = 0;
		if (users.isEmpty()) {
			removed = RepositorySql.update("rdm.category.deleteUsers", category.getReferenceCategoryId());
		}
		for (String user : users) {
			removed += RepositorySql.update("rdm.category.removeUser", category.getReferenceCategoryId(), user);
		}
		RequestStatus status = new RequestStatus(true);
		status.setId(String.valueOf(removed));
		return status;
	}

	public ReferenceCategory getFolderUsers(ReferenceCategory category) {
		ReferenceCategory folder = getReferenceCategory(category);
		folder.setSelectedUsersList(new ArrayList<>(ColumnIndexResolver.strings("rdm.category.users", category.getReferenceCategoryId())));
		return folder;
	}

	public List<ReferenceCategory> getAllCategories() {
		return ColumnIndexResolver.beans(ReferenceCategory.class, "rdm.category.all");
	}

	public List<ReferenceCategory> getRootCategories() {
		return getReferenceSubCategories(0);
	}

	/** The id of the folder named by the path ("Root/Sub"); null when there is none. */
	public String getIdByPath(String path) {
		String id = "0";
		for (String name : path == null ? new String[0] : path.split("/")) {
			if (name.trim().isEmpty()) {
				continue;
			}
			id = RepositorySql.value("rdm.category.sameName", Integer.valueOf(id), name.trim());
			if (id == null) {
				return null;
			}
		}
		return "0".equals(id) ? null : id;
	}

	/** "Folder/Sub/Table" of a reference table; "" when there is none. */
	public String getHierarchyPath(String tableId) {
		Map<String, String> table = RepositorySql.row("rdm.table.nameAndFolder", ColumnIndexResolver.toInt(tableId));
		if (table == null) {
			return "";
		}
		StringBuilder path = new StringBuilder(table.get("TABLE_NAME"));
		String folderId = table.get("CATEGORY_ID");
		for (int depth = 0; folderId != null && !"0".equals(folderId) && depth < 100; depth++) {
			Map<String, String> folder = RepositorySql.row("rdm.category.nameAndParent", Integer.valueOf(folderId));
			if (folder == null) {
				break;
			}
			path.insert(0, folder.get("CATEGORY_NAME") + "/");
			folderId = folder.get("PARENT_CATEGORY_ID");
		}
		return path.toString();
	}
}

/*
 * Checks a folder before saving it: the name must not be blank, and the name lookup, given the
 * trimmed name and the folder's id, must find nothing. Insert and update store the trimmed name
 * too, so the saved name matches the one checked.
 */
package unnamed;

import com.ads.workflowmanager.vo.Folder;
import com.brivonix.util.RequestStatus;

import org.apache.commons.lang3.StringUtils;

/**
 * Creates and renames workflow folders (names unique, case ignored); the new folder's id is the
 * status' user object. Keys unnamed.folderservice.*.
 */
public class FolderService {

	private static final String SQL = "unnamed.folderservice.";

	public RequestStatus createFolder(Folder folder) {
		RequestStatus refused = check(folder);
		if (refused != null) {
			return refused;
		}
		// The status carries the id even when it is not positive and creation is reported as
		// failed.
		int id = RepositorySql.insert(SQL + "insert", folder.getName().trim(), folder.getDescription(), folder.getCreatedBy(), folder.getLastModifiedBy());
		RequestStatus status = new RequestStatus(id > 0, id > 0 ? "Folder created" : "Folder not created");
		status.setUserObject(id);
		return status;
	}

	public RequestStatus updateFolder(Folder folder) {
		RequestStatus refused = check(folder);
		if (refused != null) {
			return refused;
		}
		// A count of zero means no row had that id.
		int n = RepositorySql.update(SQL + "update", folder.getName().trim(), folder.getDescription(), folder.getLastModifiedBy(), folder.getId());
		return new RequestStatus(n > 0, n > 0 ? "Folder updated" : "Folder not found");
	}

	private static RequestStatus check(Folder folder) {
		if (StringUtils.isBlank(folder.getName())) {
			return new RequestStatus(false, "Folder name is mandatory");
		}
		if (RepositorySql.value(SQL + "byname", folder.getName().trim(), folder.getId()) != null) {
			return new RequestStatus(false, "A folder named " + folder.getName().trim() + " already exists");
		}
		// Null means both checks passed.
		return null;
	}
}

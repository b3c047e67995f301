/*
 * Declares the operations on reference folders: create, rename, delete and read the folder tree,
 * check names and deletability, and manage folder users. Writes report through RequestStatus, and
 * checks answer with booleans.
 */
package unnamed;

import com.brivonix.referencedataset.dto.ReferenceCategory;
import com.brivonix.util.RequestStatus;

import java.util.List;

/** The reference folders (RDM_CATEGORY) and their users. */
public interface ReferenceCategoryService {

	RequestStatus addReferenceCategory(ReferenceCategory category);

	boolean updateReferenceCategory(ReferenceCategory category);

	RequestStatus deleteReferenceCategory(ReferenceCategory category);

	List<ReferenceCategory> getReferenceCategories();

	List<ReferenceCategory> getReferenceSubCategories(int parentId);

	ReferenceCategory getReferenceCategory(ReferenceCategory category);

	boolean isCategoryNameAvailable(ReferenceCategory category);

	/**
	 * ReferenceCategoryServiceImpl treats the unchanged name (oldName, ignoring case) as
	 * available, so saving a folder without renaming it passes.
	 */
	boolean isCategoryNameAvailable(ReferenceCategory category, String oldName);

	boolean isEligibleToDelete(ReferenceCategory category);

	ReferenceCategory getFolderAssignment(ReferenceCategory category);

	RequestStatus assignUsersToFolder(ReferenceCategory category);

	RequestStatus isUserAssigned(ReferenceCategory category);

	RequestStatus retractUsers(ReferenceCategory category);

	ReferenceCategory getFolderUsers(ReferenceCategory category);

	List<ReferenceCategory> getAllCategories();

	List<ReferenceCategory> getRootCategories();

	/**
	 * ReferenceCategoryServiceImpl resolves the path one name at a time from parent 0 and gives
	 * null when a step finds no folder or the path names none.
	 */
	String getIdByPath(String path);

	String getHierarchyPath(String tableId);
}

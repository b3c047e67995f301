/*
 * Declares the operations on reference tables: editing, versioning and locking, users, validation
 * rules, publishing to environments, copying between folders, Excel exports and comparison.
 * Several methods answer with strings in the form "true", "false`reason" or "success`id" instead
 * of a RequestStatus.
 */
package unnamed;

import com.brivonix.referencedataset.dto.ReferenceDataset;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;

import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Workbook;

/** Reference tables (RDM_REFERENCE_TABLE): versions, users, validation, publishing, copies, comparisons. */
public interface ReferenceDatasetService {

	boolean edit(ReferenceDataset dataset);

	boolean delete(ReferenceDataset dataset);

	List<ReferenceDataset> getDatasetsByCategory(int categoryId, boolean archived, String tableName);

	List<ReferenceDataset> getReferenceDatasets(int categoryId, boolean archived, String tableName);

	List<ReferenceDataset> getDatasetList(ReferenceDataset dataset);

	boolean validateName(ReferenceDataset dataset);

	boolean validateNameEdit(ReferenceDataset dataset, String oldName);

	boolean toggleLock(ReferenceDataset dataset);

	ReferenceDataset getDatasetDetails(ReferenceDataset dataset);

	ReferenceDataset loadDatasetForm(ReferenceDataset dataset);

	/**
	 * ReferenceDatasetServiceImpl answers "success`newId", or "failure`reason" when the table is
	 * not the active version.
	 */
	String version(ReferenceDataset dataset);

	boolean isVersionable(ReferenceDataset dataset);

	Workbook exportTableData(ReferenceDataset dataset);

	Workbook exportErrors(ReferenceDataset dataset);

	Workbook exportSearchResults(Map<String, Object> results);

	String associateValidations(ReferenceDataset dataset, String ruleIds);

	RequestStatus dissociateValidations(ReferenceDataset dataset);

	List getValidations(ReferenceDataset dataset);

	List getTableValidationList(ReferenceDataset dataset);

	/**
	 * ReferenceDatasetServiceImpl answers "true" when its rules find no rows, else "false`<n>
	 * error(s)".
	 */
	String validate(ReferenceDataset dataset);

	List<String> getAvailableUsers(int categoryId);

	List<String> getTableUsers(int tableId);

	boolean addUsers(ReferenceDataset dataset);

	RequestStatus retractUsers(ReferenceDataset dataset);

	boolean isUserAssignedToTable(ReferenceDataset dataset);

	boolean isPublished(ReferenceDataset dataset);

	boolean canPublish(ReferenceDataset dataset);

	String publish(ReferenceDataset dataset);

	RequestStatus unpublish(ReferenceDataset dataset);

	List getRecentPublished(ReferenceDataset dataset);

	List getOldPublished(ReferenceDataset dataset);

	List getPublishedTables(ReferenceDataset dataset);

	List getArchiveList(String categoryId);

	/**
	 * ReferenceDatasetServiceImpl's status has message "NEW" with id "0", or "EXISTS" with the id
	 * of the table of the same name.
	 */
	RequestStatus canCopy(ReferenceDataset destination, ReferenceDataset copied);

	boolean copyTable(ReferenceDataset source, ReferenceDataset destination);

	boolean isEligibleToDelete(ReferenceDataset dataset, UserDetails user);

	boolean canDelete(ReferenceDataset dataset, UserDetails user);

	List<ReferenceDataset> search(ReferenceDataset dataset);

	RequestStatus updateUserDefinedFields(ReferenceDataset dataset);

	/**
	 * ReferenceDatasetServiceImpl gives ["true", query, first table, second table], or only a
	 * "false`reason" entry when the columns differ.
	 */
	List<String> compareTables(String sourceTableId, String targetTableId);

	/**
	 * ReferenceDatasetServiceImpl drops only names matching RDM_CMP_ followed by word characters.
	 */
	void dropComparisonTable(String tableName);
}

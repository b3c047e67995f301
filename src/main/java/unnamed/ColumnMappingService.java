/*
 * Declares the column and cell operations that ColumnMappingServiceImpl carries out, most of them
 * reporting success and a message through RequestStatus.
 */
package unnamed;

import com.brivonix.referencedataset.dto.ReferenceColumn;
import com.brivonix.referencedataset.dto.ReferenceColumnValue;
import com.brivonix.referencedataset.dto.ReferenceDataset;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;

import java.util.List;

/** The columns (RDM_COLUMN) and cell values (RDM_COLUMN_VALUE) of reference tables. */
public interface ColumnMappingService {

	/**
	 * The message lists the new column ids, comma separated.
	 */
	RequestStatus addColumns(String columnsJson, String userId);

	RequestStatus deleteColumn(String columnId, String userId);

	List<ReferenceColumn> getColumnsByTableId(int tableId);

	List<ReferenceColumn> getReferenceColumns(int tableId);

	List<ReferenceColumn> getColumnsForCodesetAssociation(int tableId);

	String getColumnsJson(int tableId);

	/**
	 * Four header rows (names, ids, cell types, widths) come before the per-column rows;
	 * buildColumnValues and buildLockedColumnValues take this grid.
	 */
	List<String[]> getColumnsGrid(int tableId, String isLocked, String addData);

	List<String[]> buildColumnValues(ReferenceDataset dataset, List<String[]> columnsGrid);

	List<String[]> buildLockedColumnValues(List<String[]> columnsGrid);

	int getMaxRowOrder(int tableId);

	String associateCodesets(String associationsJson);

	List<ReferenceColumn> searchColumns(ReferenceColumn column);

	RequestStatus addColumnValue(ReferenceColumnValue value, String userId);

	RequestStatus deleteColumnValue(ReferenceColumnValue value);

	RequestStatus modifyColumnValue(ReferenceColumnValue value);

	List<ReferenceColumnValue> searchColumnValues(ReferenceColumnValue value);

	RequestStatus importExcelData(ReferenceColumnValue value, List tableData, UserDetails user);

	RequestStatus importDbScanData(ReferenceColumnValue value, UserDetails user, List tableData);
}

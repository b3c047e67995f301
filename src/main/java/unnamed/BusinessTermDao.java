/*
 * Reads and writes business terms through RepositorySql named statements. A read goes from
 * getBusinessTerm to toTerm, which turns a row into a BusinessTerm. That term carries the master
 * ids and their MastersBag names, the catalog path, workflow status, SDI data and audit history.
 * Writes bind master ids through id(), so an unset id is stored as -1, and take the SDI columns
 * from SdiClassificationLoader.forSave. An update evicts the term from BusinessTermCache so the
 * next read sees the new row, and the report methods build single-sheet workbooks through
 * BGMCategoryService.
 */
package unnamed;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.common.MastersBag;
import com.ads.businessglossary.vo.BusinessTerm;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;
import com.quarazo.sdi.model.SensitiveDataIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Business terms in the repository (BGM_BUSINESS_TERMS). Master values (status, classifications, data steward) are
 * stored by id; a term read from the repository carries both the ids and the names.
 */
public class BusinessTermDao {

	private static final Logger logger = Logger.getLogger(BusinessTermDao.class);

	/**
	 * A missing row gives null, and BusinessTermCache.getBusinessTerm then caches nothing and
	 * returns null.
	 */
	public BusinessTerm getBusinessTerm(int businessTermId) {
		Map<String, String> row = RepositorySql.row("glossary.term.byid", businessTermId);
		return row == null ? null : toTerm(row);
	}

	/** Writes every stored property of the term (by its ids); the term id is the user object. */
	public static RequestStatus updateBusinessTerm(BusinessTerm term) {
		// Any RuntimeException from the SDI lookup or the update is logged and returned as a
		// failed status with the exception's message, so callers check the status instead of
		// catching.
		try {
			SensitiveDataIndicator sdi = sdi(term);
			// The argument order must match the statement glossary.term.update. The last modifier
			// comes from the audit history (null without one), and the term id comes last as the
			// key.
			RepositorySql.update("glossary.term.update", term.getCatalogId(), term.getBusinessTermName(), term.getDefinition(),
					term.getDescription(), term.getNotes(), term.getAcronym(), id(term.getStatusId()), id(term.getDataClassificationTypeId()),
					id(term.getDataObjectTypeId()), id(term.getDataCollectionTypeId()), id(term.getMeaningCategoryTypeId()),
					id(term.getDataStewardId()), term.getTermImage(), sdi.getSdiFlag(), sdi.getSdiClassId(), sdi.getSdiDescription(),
					term.getUserDefinedField_1(), term.getUserDefinedField_2(), term.getUserDefinedField_3(), term.getUserDefinedField_4(),
					term.getUserDefinedField_5(), term.getUserDefinedField_6(), term.getUserDefinedField_7(), term.getUserDefinedField_8(),
					term.getUserDefinedField_9(), term.getUserDefinedField_10(),
					term.getAuditHistory() == null ? null : term.getAuditHistory().getLastModifiedBy(), term.getBusinessTermId());
			// This line is reached only after the write succeeds; without the eviction the cache
			// would keep serving the old copy of the term.
			BusinessTermCache.evict(term.getBusinessTermId());
			RequestStatus status = new RequestStatus(true, "Business Term Updated Successfully");
			status.setUserObject(term.getBusinessTermId());
			return status;
		} catch (RuntimeException e) {
			logger.error("Exception Occured while updating the business term " + term.getBusinessTermId(), e);
			return new RequestStatus(false, e.getMessage());
		}
	}

	/** Inserts the term; the new id is the user object. */
	static RequestStatus insertBusinessTerm(BusinessTerm term, String userId) {
		// There is no try here, so a repository failure reaches the caller. The user id is bound
		// twice, and nothing is evicted because the id is new.
		SensitiveDataIndicator sdi = sdi(term);
		int id = RepositorySql.insert("glossary.term.insert", term.getCatalogId(), term.getBusinessTermName(), term.getDefinition(),
				term.getDescription(), term.getNotes(), term.getAcronym(), id(term.getStatusId()), id(term.getDataClassificationTypeId()),
				id(term.getDataObjectTypeId()), id(term.getDataCollectionTypeId()), id(term.getMeaningCategoryTypeId()),
				id(term.getDataStewardId()), term.getTermImage(), sdi.getSdiFlag(), sdi.getSdiClassId(), sdi.getSdiDescription(), userId,
				userId);
		RequestStatus status = new RequestStatus(true, "Business Term Added Successfully");
		status.setUserObject(id);
		return status;
	}

	/**
	 * Unset master ids are normalised here: 0 gives -1, -3 gives -1 and 7 stays 7, so every id of
	 * zero or below is stored as -1.
	 */
	private static int id(int id) {
		return id <= 0 ? -1 : id;
	}

	private static SensitiveDataIndicator sdi(BusinessTerm term) {
		return SdiClassificationLoader.forSave(term.isSDIenabled(), term.getSensitiveDataIndicator());
	}

	/** The term with its catalog path and its key values, one sheet. */
	public Workbook getBusinessTermReport(String businessTermId, UserDetails userDetails) {
		// The term is read through the cache, so the sheet shows the in-memory copy, and a
		// non-numeric id makes Integer.parseInt throw.
		BusinessTerm term = BusinessTermCache.getBusinessTerm(Integer.parseInt(businessTermId));
		// Both lists are copied into ArrayLists because key value columns are appended below; the
		// fixed-size Arrays.asList lists would throw on add.
		List<String> headers = new ArrayList<String>(Arrays.asList("Catalog Path", "Business Term", "Definition", "Description", "Notes",
				"Acronym", "Status", "Data Steward", "Data Classification", "Data Object Type", "Data Collection", "Meaning Category"));
		List<String> values = new ArrayList<String>(Arrays.asList(BGMCategoryService.catalogPath(term.getCatalogId()),
				term.getBusinessTermName(), term.getDefinition(), term.getDescription(), term.getNotes(), term.getAcronym(), term.getStatus(),
				term.getDataStewardName(), term.getDataClassificationType(), term.getDataObjectType(), term.getDataCollectionType(),
				term.getMeaningCategoryType()));
		// Each key value adds one header and one value, so both lists keep the same length: 12
		// fixed columns plus 3 key values give 15.
		for (com.ads.api.beans.kv.KeyValue kv : BusinessTermCache.getKeyValues(businessTermId, AMMObjectTypes.BGM_TERM_ID)) {
			headers.add(kv.getKey());
			values.add(kv.getValue());
		}
		List<List<String>> rows = new ArrayList<List<String>>();
		rows.add(values);
		return BGMCategoryService.workbook("Business Term", headers, rows);
	}

	/** The import template of business terms. */
	public Workbook getDefaultTermReport() {
		// The row list is empty, so the sheet holds only the EXPORT_COLUMNS headers.
		return BGMCategoryService.workbook("Business Terms", BGMCategoryService.EXPORT_COLUMNS, new ArrayList<List<String>>());
	}

	/** A term from a row of glossary.term.* (T.*, CATEGORY_NAME). */
	static BusinessTerm toTerm(Map<String, String> row) {
		BusinessTerm term = new BusinessTerm();
		// Each id column read here with Integer.parseInt must be present and numeric in the row,
		// or a NumberFormatException ends the conversion.
		term.setBusinessTermId(Integer.parseInt(row.get("BUSINESS_TERM_ID")));
		term.setCatalogId(Integer.parseInt(row.get("CATEGORY_ID")));
		term.setBusinessTermName(row.get("BUS_TERM_NAME"));
		term.setOldBusinessTermName(row.get("BUS_TERM_NAME"));
		term.setDefinition(row.get("DEFINITION"));
		term.setDescription(row.get("DESCRIPTION"));
		term.setNotes(row.get("NOTES"));
		term.setAcronym(row.get("ACRONYM"));
		term.setTermImage(row.get("TERM_IMAGE"));
		term.setStatusId(Integer.parseInt(row.get("STATUS_ID")));
		// Each master name is looked up in MastersBag by the row's id string, so the term carries
		// both the id and the name.
		term.setStatus(MastersBag.getName(MastersBag.MasterTypes.BGM_TERM_STATUS, row.get("STATUS_ID")));
		term.setDataClassificationTypeId(Integer.parseInt(row.get("DATA_CLASSIFICATION_TYPE_ID")));
		term.setDataClassificationType(MastersBag.getName(MastersBag.MasterTypes.BGM_TERM_CLASSIFICATION_TYPES,
				row.get("DATA_CLASSIFICATION_TYPE_ID")));
		term.setDataObjectTypeId(Integer.parseInt(row.get("DATA_OBJECT_TYPE_ID")));
		term.setDataObjectType(MastersBag.getName(MastersBag.MasterTypes.BGM_TERM_OBJECT_TYPES, row.get("DATA_OBJECT_TYPE_ID")));
		term.setDataCollectionTypeId(Integer.parseInt(row.get("DATA_COLLECTION_TYPE_ID")));
		term.setDataCollectionType(MastersBag.getName(MastersBag.MasterTypes.BGM_TERM_DATA_COLLECTION_TYPES,
				row.get("DATA_COLLECTION_TYPE_ID")));
		term.setMeaningCategoryTypeId(Integer.parseInt(row.get("MEANING_CATEGORY_TYPE_ID")));
		term.setMeaningCategoryType(MastersBag.getName(MastersBag.MasterTypes.BGM_TERM_MEANING_CATEGORY_TYPES,
				row.get("MEANING_CATEGORY_TYPE_ID")));
		term.setDataStewardId(Integer.parseInt(row.get("DATA_STEWARD_ID")));
		term.setDataStewardName(MastersBag.getName(MastersBag.MasterTypes.DATA_STEWARDS, row.get("DATA_STEWARD_ID")));
		// Only a PUBLISHED value of exactly "1" gives "true"; any other value, null included,
		// gives "false".
		term.setPublish("1".equals(row.get("PUBLISHED")) ? "true" : "false");
		term.setUserDefinedField_1(row.get("USER_DEFINED_FIELD_1"));
		term.setUserDefinedField_2(row.get("USER_DEFINED_FIELD_2"));
		term.setUserDefinedField_3(row.get("USER_DEFINED_FIELD_3"));
		term.setUserDefinedField_4(row.get("USER_DEFINED_FIELD_4"));
		term.setUserDefinedField_5(row.get("USER_DEFINED_FIELD_5"));
		term.setUserDefinedField_6(row.get("USER_DEFINED_FIELD_6"));
		term.setUserDefinedField_7(row.get("USER_DEFINED_FIELD_7"));
		term.setUserDefinedField_8(row.get("USER_DEFINED_FIELD_8"));
		term.setUserDefinedField_9(row.get("USER_DEFINED_FIELD_9"));
		term.setUserDefinedField_10(row.get("USER_DEFINED_FIELD_10"));
		term.setSensitiveDataIndicator(SdiClassificationLoader.toIndicator(row));
		// SDI counts as enabled only for an SDI_FLAG of exactly "Y".
		term.setSDIenabled("Y".equals(row.get("SDI_FLAG")));
		String catalogPath = BGMCategoryService.catalogPath(term.getCatalogId());
		term.setParentCatalogId(row.get("CATEGORY_ID"));
		// The catalog path and the name are joined with "/": catalog path "Finance/Revenue" and
		// name "Net Sales" give "Finance/Revenue/Net Sales".
		term.setTermHierarchy(catalogPath + "/" + term.getBusinessTermName());
		// The value 30 is the same object type value as TERM in BusinessTermCache, and the
		// published flag uses the same "1" test as above.
		term.setWorkflowStatus(WorkflowLauncher.workflowStatus(term.getBusinessTermId(), 30, "1".equals(row.get("PUBLISHED"))));
		term.setValid(true);
		// Both date columns go through BGMCategoryService.timestamp before the audit history is
		// built.
		term.setAuditHistory(new AuditHistory(row.get("CREATED_BY"), BGMCategoryService.timestamp(row.get("CREATED_DATE_TIME")),
				row.get("LAST_MODIFIED_BY"), BGMCategoryService.timestamp(row.get("LAST_MODIFIED_DATE_TIME"))));
		return term;
	}
}

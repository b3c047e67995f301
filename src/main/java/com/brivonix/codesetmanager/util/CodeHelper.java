package com.brivonix.codesetmanager.util;

import java.util.Arrays;
import java.util.HashMap;

import unnamed.RepositorySql;

import com.brivonix.codesetmanager.vo.CodeVo;
import com.brivonix.util.RequestStatus;

import java.sql.Connection;
import java.util.List;

import org.apache.log4j.Logger;

import unnamed.ColumnIndexResolver;

/** Code values (CSM_CODE_VALUE) of codesets. */
public class CodeHelper {

	private static final Logger logger = Logger.getLogger(CodeHelper.class);

	/** Deletes every code value of the codesets. */
	public RequestStatus deleteCodeValues(List<Integer> codesetIds) {
		int deleted = 0;
		for (Integer codesetId : codesetIds) {
			deleted += ColumnIndexResolver.update("csm.code.deleteByCodeset", codesetId);
		}
		return new RequestStatus(true, deleted + " code value(s) deleted");
	}

	/** Creates the code values (on the connection when given); each vo gets its new id. */
	public RequestStatus addCodeValues(List<CodeVo> codes, Connection connection, boolean allowCreateCodeValue) {
		try {
			for (CodeVo code : codes) {
				int codesetId = ColumnIndexResolver.toInt(code.getCodesetId());
				ColumnIndexResolver.update(connection, "sm.csm.codeInsert", codesetId, code.getCodeName(), code.getCodeValue(),
						code.getDescription(), nullable(code.getSystemId()), code.getSystemName(), code.getSystemEnvName(),
						flag(code.getActiveFlag(), "Y"), flag(code.getDeleteFlag(), "N"), code.getStartDate(), code.getEndDate(),
						code.getCreatedBy(), code.getCreatedBy());
				code.setCodeId(ColumnIndexResolver.rows(connection, "sm.csm.codeLastId", codesetId).get(0).get("CODE_ID"));
			}
			return new RequestStatus(true, codes.size() + " code value(s) created");
		} catch (Exception e) {
			logger.error("Code values not created", e);
			return new RequestStatus(false, "Create failed: " + e.getMessage());
		}
	}

	/** Updates the code values by their ids (on the connection when given). */
	public RequestStatus updateCodeValues(List<CodeVo> codes, Connection connection, boolean allowCreateCodeValue) {
		try {
			for (CodeVo code : codes) {
				ColumnIndexResolver.update(connection, "sm.csm.codeUpdate", code.getCodeName(), code.getCodeValue(),
						code.getDescription(), code.getSystemName(), code.getSystemEnvName(), code.getStartDate(),
						code.getEndDate(), code.getLastModifiedBy(), ColumnIndexResolver.toInt(code.getCodeId()));
			}
			return new RequestStatus(true, codes.size() + " code value(s) updated");
		} catch (Exception e) {
			logger.error("Code values not updated", e);
			return new RequestStatus(false, "Update failed: " + e.getMessage());
		}
	}

	private static Integer nullable(String id) {
		return id == null || id.trim().isEmpty() ? null : ColumnIndexResolver.toInt(id);
	}

	private static String flag(String value, String fallback) {
		return value == null || value.isEmpty() ? fallback : value.substring(0, 1).toUpperCase();
	}

	// ---- duplicate check and codes loaded from a database query (CodeAction)

	/** "true" when another code of the codeset has the name. */
	public String checkDuplicateCodevalues(String codesetId, String codeName, String codeId) {
		return String.valueOf(RepositorySql.value("csm.code.sameName", ColumnIndexResolver.toInt(codesetId), codeName,
				ColumnIndexResolver.toInt(codeId)) != null);
	}

	/**
	 * Saves the rows of a database query (DB_SCAN_DATA, values joined by an arrow) as codes of the
	 * codeset: the i-th value fills the code field named i-th in headerOrder (CODE_NAME, CODE_VALUE,
	 * DESCRIPTION; default: the query's own column names). A fresh import replaces the codes.
	 */
	public String saveCodes(HashMap dbScanOutput, String headerOrder, String codesetId, String systemName, String systemId, String userId,
			boolean freshImport) {
		if (dbScanOutput == null || dbScanOutput.get("DB_SCAN_DATA") == null) {
			return "No data to save";
		}
		List<String> fields = Arrays.asList(String.valueOf(headerOrder == null || headerOrder.isEmpty() ? dbScanOutput.get("DB_SCAN_HEADER") : headerOrder)
				.toUpperCase().split("\\s*,\\s*"));
		int codeset = ColumnIndexResolver.toInt(codesetId);
		if (freshImport) {
			RepositorySql.update("csm.code.deleteByCodeset", codeset);
		}
		int saved = 0;
		for (Object row : (List) dbScanOutput.get("DB_SCAN_DATA")) {
			String[] values = String.valueOf(row).split("\u2192", -1);
			String[] code = new String[3];
			for (int i = 0; i < values.length && i < fields.size(); i++) {
				int field = Arrays.asList("CODE_NAME", "CODE_VALUE", "DESCRIPTION").indexOf(fields.get(i));
				if (field >= 0) {
					code[field] = values[i];
				}
			}
			saved += RepositorySql.update("csm.code.insert", codeset, code[0], code[1], code[2], systemId == null || systemId.isEmpty() ? null
					: ColumnIndexResolver.toInt(systemId), systemName, userId, userId);
		}
		return saved + " code(s) saved";
	}
}

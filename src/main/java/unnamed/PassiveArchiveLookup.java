package unnamed;

import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.vo.SystemDetailsVO;
import com.brivonix.systemmanager.vo.SystemManagerSearchRequest;
import com.brivonix.systemmanager.vo.SystemVO;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Look-ups of systems by name or key, the table selection settings of environments (none stored
 * means all tables), and the sensitive columns export.
 */
public class PassiveArchiveLookup {

	private final UserDetails userDetails;

	public PassiveArchiveLookup() {
		this(null);
	}

	public PassiveArchiveLookup(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** The systems [{SYSTEM_ID, SYSTEM_NAME}] (BUPRegistration.getAllSystems). */
	public java.util.List<java.util.Map<String, String>> findAll() {
		return RepositorySql.rows("glossary.systems.all");
	}

	/** The environments of the system (id) with that name and status (e.g. the "Passive" versions): [SCE_ID, name, version, status] each. */
	public static List<java.util.Vector<String>> lookup(String systemId, String environmentName, String status) {
		List<java.util.Vector<String>> environments = new java.util.ArrayList<>();
		for (Map<String, String> row : ColumnIndexResolver.rows("sm.env.byStatus", ColumnIndexResolver.toInt(systemId), environmentName, status)) {
			environments.add(new java.util.Vector<>(java.util.Arrays.asList(row.get("SCE_ID"), row.get("SYSTEM_ENVIRONMENT_NAME"), row.get("VERSION"), row.get("STATUS"))));
		}
		return environments;
	}

	/** The folder (under the documents' Systems folder) of a system's files: the system id, as the documents of its environments use. */
	public String getSystemFolderName(String systemId) {
		return String.valueOf(ColumnIndexResolver.toInt(systemId));
	}

	/** The id of a system given by id or name, or null. */
	public static String resolveSystemKey(String systemKey) {
		return ColumnIndexResolver.value("sm.sys.idByIdOrName", ColumnIndexResolver.parseId(systemKey), systemKey == null ? "" : systemKey);
	}

	/** The id of a system given by name (or id), or "-1". */
	public String resolveSystemId(String systemName) {
		String id = resolveSystemKey(systemName);
		return id == null ? "-1" : id;
	}

	/** A system (id or name) with its environments and documents. */
	public SystemVO fetchSystemVo(String systemKey) {
		SystemVO vo = new SystemVO();
		SystemDetailsVO details = new ColumnIndexResolver(userDetails).getSystemDetails(resolveSystemId(systemKey), systemKey);
		vo.setSystemDetailsVO(details);
		if (details != null) {
			vo.setSystemEnvironmentVO(details.getEnvList());
			vo.setSystemDocumentVO(new ColumnCatalog().getAllSystemDocuments(details.getSystemId()));
		}
		return vo;
	}

	public SystemVO getSystemDetails(String systemId) {
		return fetchSystemVo(systemId);
	}

	/** The table selection of an environment for a module; null: all tables. */
	public String getTableConfiguration(String environmentId, String configuration) {
		return null;
	}

	public String getTableFetchSetting(String system, String tableType, String tableName) {
		return null;
	}

	public String getTableType(String first, String second, String module) {
		return null;
	}

	public List<Map<String, String>> systemSuggestions(HashMap<String, Object> search) {
		Object name = search.get("SystemName");
		return ColumnIndexResolver.rows("sm.search.systems", "%" + (name == null ? "" : name.toString().toUpperCase()) + "%");
	}

	/** The sensitive (SDI) columns of an environment, or of all a system's environments, as a workbook. */
	public Workbook exportSensitiveDataColumns(SystemManagerSearchRequest request) throws SQLException {
		Workbook workbook = new XSSFWorkbook();
		Sheet sheet = workbook.createSheet("Sensitive Columns");
		String[] headers = { "SYSTEM_NAME", "ENVIRONMENT_NAME", "TABLE_NAME", "COLUMN_NAME", "SDI_CLASSIFICATION_ID", "SDI_DESCRIPTION" };
		Row header = sheet.createRow(0);
		for (int i = 0; i < headers.length; i++) {
			header.createCell(i).setCellValue(headers[i]);
		}
		int r = 1;
		for (Map<String, String> row : ColumnIndexResolver.rows("sm.sdi.columns", request.getSystemId(), request.getEnvironmentId(),
				request.getEnvironmentId(), request.getSdiClassId(), request.getSdiClassId())) {
			Row line = sheet.createRow(r++);
			for (int i = 0; i < headers.length; i++) {
				line.createCell(i).setCellValue(row.get(headers[i]) == null ? "" : row.get(headers[i]));
			}
		}
		return workbook;
	}
}

/*
 * Reads and writes environment rows (with their model and data files) and system-document rows
 * through keyed SQL run by ColumnIndexResolver, plus RepositorySql where a whole row is read.
 * Environment inserts and updates build one positional argument array: a head (system id and name,
 * or the new name), the 40 values of environmentValues in fixed order, then a tail that differs
 * for each operation. Adds first look the name up and return a failed status, writing nothing,
 * when it is taken. The user id written as creator or modifier comes from the form, else from
 * userDetails, else "".
 */
package unnamed;

import com.ads.api.beans.common.Document;
import com.ads.forms.SystemDocumentForm;
import com.ads.forms.SystemEnvironmentForm;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.vo.SystemDocumentVO;
import com.brivonix.systemmanager.vo.SystemEnvironmentVO;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.io.OutputStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

/**
 * Repository access for environments as the environment form saves them (SYS_CON_ENVIRONMENTS,
 * with the model and data files), and for system documents (SYSTEM_DOCUMENTS). SQL by key
 * ("sm.cat.*", system.properties); the JDBC helpers are ColumnIndexResolver's.
 */
public class ColumnCatalog {

	private static final Logger logger = Logger.getLogger(ColumnCatalog.class);

	/**
	 * Null when the no-argument constructor is used; user lookups then fall back to "".
	 */
	private final UserDetails userDetails;

	public ColumnCatalog() {
		this(null);
	}

	public ColumnCatalog(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	private static String emptyIfNull(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Blank or null text becomes SQL NULL instead of being passed to toInt.
	 */
	private static Integer intOrNull(String s) {
		return s == null || s.trim().isEmpty() ? null : ColumnIndexResolver.toInt(s);
	}

	/**
	 * Shared by the insert and the update, so the order must match both statements' placeholders.
	 * Defaults: version "1.00" and status "Active" when empty, visibility 0 becomes 1, an SDI
	 * classification id of zero or less becomes NULL, and the SSH port goes in as text.
	 */
	private Object[] environmentValues(SystemEnvironmentForm form) {
		return new Object[] { form.getSysEnvironmentType(), form.getDataBaseType(), form.getUrl(), form.getDriverName(), form.getIpAddress(),
				form.getPort(), form.getDBMSName(), form.getDBMSInstanceSchema(), form.getUserName(), form.getSecretCode(), form.getAuthenticationType(),
				form.getKerberosPrincipal(), String.valueOf(form.getSshPort()), form.getDatabaseOptions(), form.getConnectionPoolType(),
				form.getSystemNumber(), form.getDestination(), form.getClient(), form.getSapManualTables(), form.getFieldDelimiter(),
				form.getRowDelimiter(), intOrNull(form.getMaxNoOfConnections()), intOrNull(form.getMinNoOfConnections()),
				intOrNull(form.getNoOfPartitions()), form.getServerPlatForm(), form.getServerOSVersion(), form.getFileLocation(),
				form.getFileMgtSysType(), form.getEnvIntendedUseDescr(), form.getEnvironmentNotes(), form.getSpecialApprovalContvyInstructions(),
				form.getDataStewardName(), ColumnIndexResolver.yesNo(form.isSdiFlag()), form.getSdiClassificationId() > 0 ? form.getSdiClassificationId() : null,
				form.getSdiDescription(), form.getVersion() == null || form.getVersion().isEmpty() ? "1.00" : form.getVersion(), form.getVersionLabel(),
				form.getChangeDescription(), form.getStatus() == null || form.getStatus().isEmpty() ? "Active" : form.getStatus(), form.getVisibility() == 0 ? 1 : form.getVisibility() };
	}

	/**
	 * Joins two arrays in order; for example, concat([7, "DEV"], x, y) gives [7, "DEV", x, y].
	 * Nested calls build the 46 insert arguments (2 + 40 + 4) and the 44 update arguments (1 + 40
	 * + 3).
	 */
	private static Object[] concat(Object[] a, Object... b) {
		Object[] all = new Object[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	/**
	 * The form's user id wins when it is non-empty; otherwise userDetails' id, or "" without
	 * userDetails.
	 */
	private String user(SystemEnvironmentForm form) {
		return form.getUserId() != null && !form.getUserId().isEmpty() ? form.getUserId() : userDetails == null ? "" : userDetails.getUserId();
	}

	/** Adds the environment of the form to its system; the status carries the new environment id. */
	public RequestStatus addSystemEnvironment(SystemEnvironmentForm form, byte[] modelFile, String modelName) {
		int systemId = ColumnIndexResolver.toInt(form.getSystemId());
		// A name already used in the system returns a failed status before the insert.
		if (ColumnIndexResolver.value("sm.cat.envIdByName", systemId, form.getSysEnvironmentName()) != null) {
			return new RequestStatus(false, "Environment " + form.getSysEnvironmentName() + " already exists");
		}
		// The tail is the model file, its name ("" if null) and the user id twice.
		int id = ColumnIndexResolver.insert("sm.cat.envInsert", concat(new Object[] { systemId, form.getSysEnvironmentName() },
				concat(environmentValues(form), modelFile, emptyIfNull(modelName), user(form), user(form))));
		// An id above zero counts as success; the id is carried both as text and as an Integer
		// user object.
		RequestStatus status = new RequestStatus(id > 0, id > 0 ? "" : "Create failed");
		status.setId(String.valueOf(id));
		status.setUserObject(id);
		return status;
	}

	/** Adds the form's environment as a copy (new name in the form) of an existing one, with its model file. */
	public RequestStatus cloneSystemEnvironment(SystemEnvironmentForm form, byte[] modelFile, String modelName) {
		// Identical to an add: the copy holds only what the form and model file carry, under the
		// form's new name.
		return addSystemEnvironment(form, modelFile, modelName);
	}

	/** Saves the form over the active environment named environmentName (the form may rename it). */
	public boolean editSystemEnvironment(SystemEnvironmentForm form, String environmentName, byte[] modelFile, String modelName) {
		int systemId = ColumnIndexResolver.toInt(form.getSystemId());
		// Looks up the row by its current name, so a new name in the form still finds it; if there
		// is no row, false is returned and nothing is written.
		String id = ColumnIndexResolver.value("sm.cat.envIdByName", systemId, environmentName);
		if (id == null) {
			return false;
		}
		// Tail: user id, the current time and the environment id.
		int n = ColumnIndexResolver.update("sm.cat.envUpdate", concat(new Object[] { form.getSysEnvironmentName() },
				concat(environmentValues(form), user(form), ColumnIndexResolver.now(), Integer.valueOf(id))));
		// A null model file keeps the stored one; the result reflects only the main update.
		if (modelFile != null) {
			ColumnIndexResolver.update("sm.cat.modelFile", modelFile, emptyIfNull(modelName), Integer.valueOf(id));
		}
		return n > 0;
	}

	public void saveModelFile(SystemEnvironmentVO vo) {
		// The environment id comes from the VO's system and environment name; the VO's data file
		// name is stored as the model file's name.
		ColumnIndexResolver.update("sm.cat.modelFile", vo.getModelFile(), vo.getDataFileName(),
				ColumnIndexResolver.envId(vo.getSystemId(), vo.getSysEnvironmentName()));
	}

	public void saveXsdDataFile(SystemEnvironmentVO vo) {
		ColumnIndexResolver.update("sm.cat.dataFile", vo.getData(), vo.getDataFileName(),
				ColumnIndexResolver.envId(vo.getSystemId(), vo.getSysEnvironmentName()));
	}

	/** Writes the stored data file of that name to the response. */
	@SneakyThrows
	public void writeDataFile(String dataFileName, HttpServletRequest request, HttpServletResponse response) {
		// A missing file answers 404; otherwise the stored bytes are streamed as a download, and
		// the try block closes the stream.
		Map<String, Object> row = ColumnIndexResolver.blobRow("sm.cat.dataFileByName", "DATA_FILE", dataFileName);
		if (row == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setContentType("application/octet-stream");
		response.setHeader("Content-Disposition", "attachment; filename=" + dataFileName);
		try (OutputStream out = response.getOutputStream()) {
			out.write((byte[]) row.get("DATA_FILE"));
		}
	}

	public String getEnvironmentId(String systemId, String environmentName) {
		String id = ColumnIndexResolver.value("sm.cat.envIdByName", ColumnIndexResolver.toInt(systemId), environmentName);
		// "-1" when the system has no environment of that name.
		return id == null ? "-1" : id;
	}

	/** Every version (active and archived) of the environment. */
	public List getEnvironmentIds(String systemId, String environmentName) {
		return ColumnIndexResolver.ints("sm.cat.envVersionIds", ColumnIndexResolver.toInt(systemId), environmentName);
	}

	/** The active environment id of a system (id) and environment (id or name), or null. */
	public String getSceId(String systemId, String environment) {
		// envId gives a negative number when nothing is found, which becomes null here.
		int id = ColumnIndexResolver.envId(systemId, environment);
		return id < 0 ? null : String.valueOf(id);
	}

	public List getAllEnvNames(String systemId) {
		return ColumnIndexResolver.strings("sm.env.namesBySystem", ColumnIndexResolver.toInt(systemId));
	}

	/** Removes the active environment (only its row; tables are removed by the caller). */
	public void removeSystemEnvironment(String systemId, String environmentName, Connection connection, boolean keepOpen) throws java.sql.SQLException {
		// Runs on the caller's connection, so it shares the caller's transaction.
		ColumnIndexResolver.update(connection, "sm.cat.envDelete", ColumnIndexResolver.toInt(systemId), environmentName);
	}

	/** Removes every version of the environment. */
	public void deleteEnvironmentRecord(String systemId, String environmentName) throws java.sql.SQLException {
		ColumnIndexResolver.update("sm.cat.envDeleteAll", ColumnIndexResolver.toInt(systemId), environmentName);
	}

	/** "true," when the environment is no other environment's production environment, else "false,&lt;names&gt;". */
	public String checkEnvironmentEligibility(String systemName, String environmentName) {
		// For example, users ["A.DEV", "B.QA"] give "false,A.DEV B.QA", and no users give "true,".
		List<String> users = ColumnIndexResolver.strings("sm.cat.prodUsers", systemName, environmentName);
		return users.isEmpty() ? "true," : "false," + String.join(" ", users);
	}

	/** Production environment of each environment that names one: "system.environment" to "prodSystem.prodEnvironment". */
	public HashMap<String, String> getAllProdEnvDetails() {
		HashMap<String, String> map = new HashMap<>();
		// If two rows share an ENV_KEY, the later row overwrites the earlier one.
		for (Map<String, String> row : ColumnIndexResolver.rows("sm.cat.prodEnvs")) {
			map.put(row.get("ENV_KEY"), row.get("PROD_KEY"));
		}
		return map;
	}

	/** Renames, in the environment's tables, the system and environment names they carry. */
	public boolean updateSysEnviNames(String systemName, String environmentName, int environmentId) {
		// Both statements are keyed on the environment id; the result is true whatever they
		// change.
		ColumnIndexResolver.update("sm.cat.renameTables", environmentName, environmentId);
		ColumnIndexResolver.update("sm.cat.renameColumns", environmentName, environmentId);
		return true;
	}

	public List getTableIds(String systemId, String environmentName, Connection connection, boolean keepOpen) {
		return ids(ColumnIndexResolver.rows(connection, "sm.cat.tableIds", ColumnIndexResolver.toInt(systemId), environmentName));
	}

	public List getColumnIds(String systemId, String environmentName, Connection connection, boolean keepOpen) {
		return ids(ColumnIndexResolver.rows(connection, "sm.cat.columnIds", ColumnIndexResolver.toInt(systemId), environmentName));
	}

	/**
	 * Takes the first value of each row map, so the statement should select a single id column.
	 */
	private static List<Integer> ids(List<Map<String, String>> rows) {
		List<Integer> ids = new java.util.ArrayList<>();
		for (Map<String, String> row : rows) {
			ids.add(ColumnIndexResolver.toInt(row.values().iterator().next()));
		}
		return ids;
	}

	public String getSystemName(String systemId) {
		return ColumnIndexResolver.value("sm.cat.systemName", ColumnIndexResolver.toInt(systemId));
	}

	// ------------------------------------------------------------------ system documents

	public RequestStatus addSystemDocument(SystemDocumentForm form) {
		int systemId = ColumnIndexResolver.toInt(form.getSystemId());
		// Same duplicate-name guard as environments; the creator is passed twice.
		if (ColumnIndexResolver.value("sm.cat.docIdByName", systemId, form.getSysDocName()) != null) {
			return new RequestStatus(false, "Document " + form.getSysDocName() + " already exists");
		}
		int id = ColumnIndexResolver.insert("sm.cat.docInsert", systemId, form.getSysDocName(), form.getSysDocType(), form.getSysDocOwner(),
				form.getSysDocStatus(), form.getSysDocIntendedUseDesc(), form.getApprovalReqdFlag(), form.getApprovedBy(), form.getApprovalDateTime(),
				form.getDocumentLink(), form.getSystemDocObject(), form.getCreatedBy(), form.getCreatedBy());
		RequestStatus status = new RequestStatus(id > 0, id > 0 ? "" : "Create failed");
		status.setId(String.valueOf(id));
		return status;
	}

	public boolean updateSystemDocument(SystemDocumentForm form) {
		// True when at least one row was changed, matched by document id.
		return ColumnIndexResolver.update("sm.cat.docUpdate", form.getSysDocName(), form.getSysDocType(), form.getSysDocOwner(), form.getSysDocStatus(),
				form.getSysDocIntendedUseDesc(), form.getApprovalReqdFlag(), form.getApprovedBy(), form.getApprovalDateTime(), form.getDocumentLink(),
				form.getSystemDocObject(), form.getLastModifiedBy(), ColumnIndexResolver.toInt(form.getSysDocId())) > 0;
	}

	public boolean deleteSystemDocRecord(String systemId, String documentId) {
		// The document id comes before the system id, following the statement's order.
		return ColumnIndexResolver.update("sm.cat.docDelete", ColumnIndexResolver.toInt(documentId), ColumnIndexResolver.toInt(systemId)) > 0;
	}

	public List getAllSystemDocuments(String systemId) {
		return ColumnIndexResolver.beans(SystemDocumentVO.class, "sm.cat.docsBySystem", ColumnIndexResolver.toInt(systemId));
	}

	public SystemDocumentVO getSystemDocById(String documentId) {
		return ColumnIndexResolver.bean(SystemDocumentVO.class, "sm.cat.docById", ColumnIndexResolver.toInt(documentId));
	}

	public SystemDocumentForm getSystemDocDetailsById(String documentId, SystemDocumentForm form) {
		Map<String, String> row = RepositorySql.row("sm.cat.docById", ColumnIndexResolver.toInt(documentId));
		// With no row, the form is returned unchanged.
		return row == null ? form : ColumnIndexResolver.fill(form, row);
	}

	public String getSystemDocURL(String systemId, String documentId) {
		return ColumnIndexResolver.value("sm.cat.docPath", ColumnIndexResolver.toInt(documentId), ColumnIndexResolver.toInt(systemId));
	}

	/** Whether a system (id) has a document of that name. */
	public boolean isDocNameExist(String documentName, int systemId) {
		return ColumnIndexResolver.value("sm.cat.docIdByName", systemId, documentName) != null;
	}

	/** Adds API documents to a system (id). */
	public RequestStatus addSystemDocuments(int systemId, List<Document> documents) {
		for (Document document : documents) {
			// Stops at the first name already taken; documents inserted before it stay inserted.
			// The approval date is formatted as "MM/dd/yyyy H:m:s" (null stays NULL) and the flag
			// as "Y"/"N".
			if (ColumnIndexResolver.value("sm.cat.docIdByName", systemId, document.getDocumentName()) != null) {
				return new RequestStatus(false, "Document " + document.getDocumentName() + " already exists");
			}
			ColumnIndexResolver.insert("sm.cat.docInsert", systemId, document.getDocumentName(), document.getDocumentType(), document.getDocumentOwner(),
					document.getDocumentStatus(), document.getDocumentIntendedPurpose(), document.isApprovalRequired() ? "Y" : "N", document.getDocumentApprovedBy(),
					document.getDocumentApprovedDate() == null ? null : ApplicationUtil.convertDateToString(document.getDocumentApprovedDate(), "MM/dd/yyyy H:m:s"),
					document.getDocumentLink(), document.getDocumentObject(), userId(), userId());
		}
		return new RequestStatus(true);
	}

	/** Success when the system (id) has (isSystemDocument 1) or has not (0) a document of that name. */
	public RequestStatus isSystemDocumentExist(int systemId, String documentName, int isSystemDocument) {
		boolean exists = ColumnIndexResolver.value("sm.cat.docIdByName", systemId, documentName) != null;
		// For example, with isSystemDocument 1 an existing name succeeds with "Document exists",
		// while with 0 the same name fails with that message.
		return new RequestStatus(exists == (isSystemDocument == 1), exists ? "Document exists" : "Document does not exist");
	}

	public Document getDocument(int systemId, String documentName) {
		Map<String, String> row = RepositorySql.row("sm.cat.docByName", systemId, documentName);
		if (row == null) {
			// Null when there is no such document; text fields other than name and link default to
			// "".
			return null;
		}
		return new Document().setDocumentId(ColumnIndexResolver.toInt(row.get("SYS_DOC_ID"))).setDocumentName(row.get("SYS_DOC_NAME"))
				.setDocumentType(emptyIfNull(row.get("SYS_DOC_TYPE"))).setDocumentOwner(emptyIfNull(row.get("SYS_DOC_OWNER")))
				.setDocumentIntendedPurpose(emptyIfNull(row.get("SYS_DOC_INTENDED_USE_DESC"))).setDocumentStatus(emptyIfNull(row.get("SYS_DOC_STATUS")))
				.setDocumentObject(emptyIfNull(row.get("SYS_DOC_OBJECT"))).setDocumentLink(row.get("DOCUMENT_LINK"))
				.setApprovalRequired("Y".equals(row.get("APPROVAL_REQD_FLAG"))).setDocumentApprovedBy(emptyIfNull(row.get("APPROVED_BY")));
	}

	public RequestStatus deleteSystemDocument(int systemId, String documentName) {
		// Success when at least one row was deleted.
		return new RequestStatus(ColumnIndexResolver.update("sm.cat.docDeleteByName", systemId, documentName) > 0);
	}

	private String userId() {
		return userDetails == null ? "" : userDetails.getUserId();
	}
}

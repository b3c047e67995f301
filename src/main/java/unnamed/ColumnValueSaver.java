package unnamed;

import com.ads.api.beans.common.AMMObjectTypes;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/** Links codesets to a column (SM_COLUMN_CODESETS, and its valid values to their codes) or another object, replacing the links it had. */
public class ColumnValueSaver {

	/** objectType: a type id or name; a column's codesets are kept in SM_COLUMN_CODESETS, any other object's by its type. */
	public RequestStatus saveCodesets(String objectId, String objectType, List<String> codesetIds, Connection connection, boolean keepOpen) {
		if (!isColumn(objectType)) {
			return saveCodesetsByObjectTypeId(objectId, objectType, codesetIds);
		}
		int column = ColumnIndexResolver.parseId(objectId);
		ColumnIndexResolver.update(connection, "sm.cs.deleteByColumn", column);
		if (codesetIds != null) {
			for (String codeset : codesetIds) {
				ColumnIndexResolver.update(connection, "sm.cs.insert", column, ColumnIndexResolver.parseId(codeset));
			}
		}
		new ColumnValueLoader().load(objectId, objectType, connection, keepOpen);
		return new RequestStatus(true);
	}

	// ---- ConfigurationServlet: codesets of any object (ADS_OBJECT_CODESETS; a column's
	// stay in SM_COLUMN_CODESETS above) and the user's mapping-manager metadata configuration (a JSON
	// array of objects kept as his preference MM_METADATA_CONFIGURATION).

	private static final String SQL = "unnamed.columnvaluesaver.";

	private static final String METADATA_CONFIGURATION = "MM_METADATA_CONFIGURATION";

	/** the acting user, or null */
	private final UserDetails userDetails;

	public ColumnValueSaver() {
		this(null);
	}

	public ColumnValueSaver(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** Links exactly these codesets to the object (of type objectTypeId). */
	public RequestStatus saveCodesetsByObjectTypeId(String objectId, String objectTypeId, List codesetIds) {
		if (AMMObjectTypes.SM_COLUMN_ID.equals(objectTypeId)) {
			return saveCodesets(objectId, objectTypeId, codesetIds, null, false);
		}
		RepositorySql.update(SQL + "deletecodesets", objectId.trim(), objectTypeId);
		for (Object codeset : codesetIds == null ? new ArrayList<>() : codesetIds) {
			RepositorySql.update(SQL + "insertcodeset", objectId.trim(), objectTypeId, Integer.parseInt(String.valueOf(codeset).trim()));
		}
		return new RequestStatus(true, "Codesets saved");
	}

	/** The ids of the codesets linked to the object; objectType is a type id or name (SM_COLUMN). */
	public List getCodesets(String objectId, String objectType) {
		List<String> codesets = new ArrayList<>();
		for (Map<String, String> row : isColumn(objectType) ? RepositorySql.rows(SQL + "columncodesets", Integer.parseInt(objectId.trim()))
				: RepositorySql.rows(SQL + "codesets", objectId.trim(), objectType)) {
			codesets.add(row.values().iterator().next());
		}
		return codesets;
	}

	private static boolean isColumn(String objectType) {
		return AMMObjectTypes.SM_COLUMN_ID.equals(objectType) || "SM_COLUMN".equalsIgnoreCase(objectType) || "column".equalsIgnoreCase(objectType);
	}

	/** Keeps the user's metadata configuration (a JSON array). */
	public void saveMetadataConfiguration(String configuration, String userId) {
		new JSONArray(configuration);
		RepositorySql.update(SQL + "deleteconfiguration", METADATA_CONFIGURATION + "_" + userId);
		RepositorySql.update(SQL + "insertconfiguration", METADATA_CONFIGURATION + "_" + userId, configuration);
	}

	/** The entries of the user's metadata configuration (maps of name to value). */
	public List getMetadataConfigurations(String userId) {
		List<Object> entries = new ArrayList<>();
		String configuration = RepositorySql.value(SQL + "configuration", METADATA_CONFIGURATION + "_" + userId);
		if (configuration != null && !configuration.trim().isEmpty()) {
			entries.addAll(new JSONArray(configuration).toList());
		}
		return entries;
	}

	public RequestStatus delete(String userId) {
		boolean deleted = RepositorySql.update(SQL + "deleteconfiguration", METADATA_CONFIGURATION + "_" + userId) > 0;
		return new RequestStatus(deleted, deleted ? "Configuration deleted" : "No configuration");
	}
}

package unnamed;

import com.brivonix.resourcemanager.vo.UserDetails;
import com.quarazo.sdi.model.SensitiveDataIndicator;

import java.util.Map;

/**
 * Reads sensitive data indicators: the classifications, and the indicator of a table or column given by names.
 */
public class SdiLookupService {

	public UserDetails context;

	public SdiLookupService() {
	}

	public SdiLookupService(UserDetails context) {
		this.context = context;
	}

	/** Classification id -> name. */
	public static Map<Integer, String> listClassifications() {
		return new SdiClassificationLoader().loadSdiClassifications();
	}

	/** The indicator of the column (of the table when no column is named); null when there is no such object. */
	public SensitiveDataIndicator findByMetadata(String systemName, String environmentName, String tableName, String columnName) {
		Map<String, String> row = columnName == null || columnName.isEmpty()
				? RepositorySql.row("glossary.sdi.table", systemName, environmentName, tableName)
				: RepositorySql.row("glossary.sdi.column", systemName, environmentName, tableName, columnName);
		return row == null ? null : SdiClassificationLoader.toIndicator(row);
	}
}

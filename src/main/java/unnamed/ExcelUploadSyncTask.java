package unnamed;

/**
 * Syncs the mappings of an environment after a load, as SaveMetadataSyncTask does.
 */
public class ExcelUploadSyncTask extends SaveMetadataSyncTask {

	public ExcelUploadSyncTask(Object action, String systemName, String environmentName) {
		super(action, systemName, environmentName);
	}
}

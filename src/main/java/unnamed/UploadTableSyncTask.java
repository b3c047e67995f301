package unnamed;

/**
 * Syncs the mappings of an environment after a load, as SaveMetadataSyncTask does.
 */
public class UploadTableSyncTask extends SaveMetadataSyncTask {

	public UploadTableSyncTask(Object action, String systemName, String environmentName) {
		super(action, systemName, environmentName);
	}
}

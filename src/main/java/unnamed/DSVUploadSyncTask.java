package unnamed;

/**
 * Syncs the mappings of an environment after a load, as SaveMetadataSyncTask does.
 */
public class DSVUploadSyncTask extends SaveMetadataSyncTask {

	public DSVUploadSyncTask(Object action, String systemName, String environmentName) {
		super(action, systemName, environmentName);
	}
}

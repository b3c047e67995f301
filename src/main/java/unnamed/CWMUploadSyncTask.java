package unnamed;

/**
 * Syncs the mappings of an environment after a load, as SaveMetadataSyncTask does.
 */
public class CWMUploadSyncTask extends SaveMetadataSyncTask {

	public CWMUploadSyncTask(Object action, String systemName, String environmentName) {
		super(action, systemName, environmentName);
	}
}

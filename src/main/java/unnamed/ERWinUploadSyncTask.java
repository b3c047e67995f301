package unnamed;

/**
 * Syncs the mappings of an environment after a load, as SaveMetadataSyncTask does.
 */
public class ERWinUploadSyncTask extends SaveMetadataSyncTask {

	public ERWinUploadSyncTask(Object action, String systemName, String environmentName) {
		super(action, systemName, environmentName);
	}
}

package unnamed;

/**
 * Syncs the mappings of an environment after a load, as SaveMetadataSyncTask does.
 */
public class ERWin9UploadSyncTask extends SaveMetadataSyncTask {

	public ERWin9UploadSyncTask(Object action, String systemName, String environmentName) {
		super(action, systemName, environmentName);
	}
}

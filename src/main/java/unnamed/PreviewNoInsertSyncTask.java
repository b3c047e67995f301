package unnamed;

/**
 * Syncs the mappings of an environment after a load, as SaveMetadataSyncTask does.
 */
public class PreviewNoInsertSyncTask extends SaveMetadataSyncTask {

	public PreviewNoInsertSyncTask(Object action, String systemName, String environmentName) {
		super(action, systemName, environmentName);
	}
}

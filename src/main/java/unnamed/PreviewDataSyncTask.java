package unnamed;

/**
 * Syncs the mappings of an environment after a load, as SaveMetadataSyncTask does.
 */
public class PreviewDataSyncTask extends SaveMetadataSyncTask {

	public PreviewDataSyncTask(Object action, String systemName, String environmentName) {
		super(action, systemName, environmentName);
	}
}

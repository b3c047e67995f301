package unnamed;

/**
 * Syncs the mappings of an environment after a load, as SaveMetadataSyncTask does.
 */
public class InsertTablesSyncTask extends SaveMetadataSyncTask {

	public InsertTablesSyncTask(Object action, String systemName, String environmentName) {
		super(action, systemName, environmentName);
	}
}

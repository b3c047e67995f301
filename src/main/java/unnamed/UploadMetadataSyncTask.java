package unnamed;

/**
 * Syncs the mappings of an environment after a load, as SaveMetadataSyncTask does.
 */
public class UploadMetadataSyncTask extends SaveMetadataSyncTask {

	public UploadMetadataSyncTask(Object action, String systemName, String environmentName) {
		super(action, systemName, environmentName);
	}
}

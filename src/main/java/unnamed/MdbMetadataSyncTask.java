package unnamed;

/**
 * Syncs the mappings of an environment after a load, as SaveMetadataSyncTask does.
 */
public class MdbMetadataSyncTask extends SaveMetadataSyncTask {

	public MdbMetadataSyncTask(Object action, String systemName, String environmentName) {
		super(action, systemName, environmentName);
	}
}

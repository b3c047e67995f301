package unnamed;

import com.brivonix.systemmanager.dataloading.MetaDataLoader;

import org.apache.log4j.Logger;

/**
 * Background sync after metadata was loaded into an environment: the source and target columns
 * of the mapping specifications that use the environment take the loaded metadata. The upload
 * tasks of the other load paths (model files, Excel, previews) do the same.
 */
public class SaveMetadataSyncTask implements Runnable {

	private static final Logger logger = Logger.getLogger(SaveMetadataSyncTask.class);

	private final String systemName;

	private final String environmentName;

	public SaveMetadataSyncTask(Object action, String systemName, String environmentName) {
		this.systemName = systemName;
		this.environmentName = environmentName;
	}

	@Override
	public void run() {
		if (systemName == null || environmentName == null)
			return;
		try {
			MetaDataLoader.autoUpdateSourceMetadata(systemName, environmentName);
			MetaDataLoader.autoUpdateTargetMetadata(systemName, environmentName);
		} catch (RuntimeException e) {
			logger.error("Syncing mappings with " + systemName + "/" + environmentName + " failed", e);
		}
	}
}

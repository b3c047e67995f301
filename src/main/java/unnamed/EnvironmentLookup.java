package unnamed;

import com.brivonix.referencedataset.dto.PublishEnvironment;
import com.brivonix.util.RequestStatus;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * The publish environments (PUBLISH_ENVIRONMENTS) of the reference data manager: a name and the
 * database schema a reference table is published into.
 */
public class EnvironmentLookup {

	private static final Logger logger = Logger.getLogger(EnvironmentLookup.class);

	public RequestStatus addPublishEnvironment(PublishEnvironment environment) {
		try {
			int id = RepositorySql.insert("rdm.env.insert", environment.getEnvironmentName(), environment.getEnvironmentSchema(),
					environment.getCreatedBy(), environment.getCreatedBy());
			RequestStatus status = new RequestStatus(true, "Environment created");
			status.setId(String.valueOf(id));
			return status;
		} catch (Exception e) {
			logger.error("Publish environment not created", e);
			return new RequestStatus(false, "Create failed: " + e.getMessage());
		}
	}

	public List<PublishEnvironment> getPublishEnvironments() {
		return ColumnIndexResolver.beans(PublishEnvironment.class, "rdm.env.list");
	}

	/** The environments, for the publish form. */
	public static List<PublishEnvironment> getEnvironments() {
		return new EnvironmentLookup().getPublishEnvironments();
	}

	/** Renames the environment (and sets its schema when one is given). */
	public boolean updatePublishEnvironment(PublishEnvironment environment) {
		return RepositorySql.update("rdm.env.update", environment.getEnvironmentName(), environment.getEnvironmentSchema(),
				environment.getModifiedBy(), environment.getEnvironmentId()) == 1;
	}

	/** Removes the environment with what was published to it. */
	public boolean deletePublishEnvironment(PublishEnvironment environment) {
		for (String key : new String[] { "rdm.env.deletePublishedTables", "csm.env.deletePublishedCodesets", "csm.env.deletePublishedMaps" }) {
			RepositorySql.update(key, environment.getEnvironmentId());
		}
		return RepositorySql.update("rdm.env.delete", environment.getEnvironmentId()) == 1;
	}
}

package unnamed;

import com.brivonix.resourcemanager.servlets.PermissionServiceUtil;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Reloads the permission map in the background after the language properties were reloaded
 * (started by the mapping manager's loadLangProperties with reloadPermissions=TRUE).
 */
public class PermissionsReloadTask implements Runnable {

	private static final Logger logger = Logger.getLogger(PermissionsReloadTask.class);

	private final Object requester;

	public PermissionsReloadTask(Object requester) {
		this.requester = requester;
	}

	@Override
	public void run() {
		try {
			PermissionServiceUtil.initPermissionMapXML();
			logger.log(Priority.INFO, "Permissions reloaded for " + requester.getClass().getSimpleName());
		} catch (Exception e) {
			logger.log(Priority.ERROR, "Exception Occured while reloading the permissions", e);
		}
	}
}

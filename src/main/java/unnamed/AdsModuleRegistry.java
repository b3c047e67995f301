package unnamed;

import com.ads.api.beans.common.APIConstants;
import com.brivonix.resourcemanager.vo.UserDetails;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;

/**
 * The modules of the application and their landing pages.
 */
public class AdsModuleRegistry {

	/**
	 * The page a user lands on: the target chosen at login, else the landing page of the user's
	 * landing module (LandingModuleResolver).
	 */
	public static String getTargetPage(UserDetails user) {
		if (user == null) {
			return null;
		}
		if (user.getTarget() != null && !user.getTarget().isEmpty()) {
			return user.getTarget();
		}
		return LandingModuleResolver.page(user.getLandingModulekey());
	}

	/** The modules a user can land on: module key -> name (e.g. "Mapping Manager"). */
	public static Map<String, String> getModules() {
		Map<String, String> modules = new LinkedHashMap<>();
		for (APIConstants.Module module : APIConstants.Module.values()) {
			if (LandingModuleResolver.page(module.toString()) != null) {
				modules.put(module.toString(), name(module));
			}
		}
		return modules;
	}

	/** The name of a module key (e.g. "com.ads.mm.permission.mm" -> "Mapping Manager"); "" for an unknown key. */
	public static String resolveModuleName(String moduleKey) {
		APIConstants.Module module = APIConstants.Module.getModule(moduleKey);
		return module == APIConstants.Module.UNKNOWN ? "" : name(module);
	}

	private static String name(APIConstants.Module module) {
		return WordUtils.capitalizeFully(module.name().replace('_', ' '));
	}
}

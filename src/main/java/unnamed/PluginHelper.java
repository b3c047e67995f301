package unnamed;

import java.util.List;

/** The plugins of a user, as the plugin service lists them (all, or only the enabled ones). */
public class PluginHelper {
	public static List getPlugins(String userId) {
		return PluginService.listPlugins(userId);
	}

	public static List loadPlugins(String userId, boolean enabledOnly) {
		return PluginService.listPlugins(userId, enabledOnly);
	}
}

package unnamed;

import com.quarazo.bup.module.model.BUPModule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The modules of the business user portal (BUP_MODULES) as a tree, and whether each is shown.
 */
public class BupModuleService {

	/** Every module, the top ones with their sub modules. */
	public static List<BUPModule> getModules() {
		return tree(false);
	}

	/** Sets the visibility (1 shown, 0 hidden) of the modules (id -> visibility). */
	public static void updateModuleVisibility(Map<Integer, Integer> visibilities) {
		visibilities.forEach((id, visibility) -> RepositorySql.update("glossary.bup.modulevisibility", visibility, id));
	}

	static List<BUPModule> tree(boolean visibleOnly) {
		Map<String, BUPModule> modules = new LinkedHashMap<String, BUPModule>();
		for (Map<String, String> row : RepositorySql.rows("glossary.bup.modules")) {
			if (!visibleOnly || "1".equals(row.get("MODULE_VISIBILITY"))) {
				modules.put(row.get("MODULE_KEY"), new BUPModule(Integer.parseInt(row.get("MODULE_ID")), row.get("MODULE_NAME"),
						row.get("MODULE_KEY"), row.get("PARENT_KEY"), Integer.parseInt(row.get("MODULE_ORDER")), row.get("MODULE_FORWARD"),
						Integer.parseInt(row.get("MODULE_VISIBILITY"))));
			}
		}
		List<BUPModule> roots = new ArrayList<BUPModule>();
		for (BUPModule module : modules.values()) {
			BUPModule parent = module.getParentKey() == null ? null : modules.get(module.getParentKey());
			if (parent != null) {
				parent.getSubModules().add(module);
			} else if (module.getParentKey() == null) {
				roots.add(module);
			}
		}
		return roots;
	}
}

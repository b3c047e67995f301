package unnamed;

import com.quarazo.bup.module.model.BUPModule;

import java.util.List;

/** The modules the business user portal shows (visible ones, as a tree). */
public class BUPModuleLoader {

	public List<BUPModule> loadModules() {
		return BupModuleService.tree(true);
	}
}

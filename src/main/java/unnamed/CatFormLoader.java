package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The code automation templates (CAT) and their forms.
 */
public class CatFormLoader {

	/**
	 * The templates a module offers to run, name -> name: the bundled templates of the
	 * application (CatalogRepository).
	 */
	public Map<String, String> loadForms(String module) {
		Map<String, String> forms = new LinkedHashMap<>();
		synchronized (CatalogRepository.class) {
			for (String name : CatalogRepository.templates.keySet()) {
				forms.put(name, name);
			}
		}
		return forms;
	}

	/** The code generation templates of a module: the same templates as loadForms. */
	public Map<String, String> loadCodeGenTemplates(String module) {
		return loadForms(module);
	}
}

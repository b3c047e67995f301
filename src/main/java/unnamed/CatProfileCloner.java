package unnamed;

import java.util.Map;

/**
 * Gives every registered bundled template its profile, a copy of the template, unless it has one.
 */
public class CatProfileCloner {

	public void cloneProfiles() {
		synchronized (CatalogRepository.class) {
			for (Map.Entry<String, String> template : CatalogRepository.templates.entrySet()) {
				CatalogRepository.profiles.putIfAbsent(template.getKey(), template.getValue());
			}
		}
	}
}

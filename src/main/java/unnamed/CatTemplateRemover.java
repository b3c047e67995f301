package unnamed;

/**
 * Drops the bundled templates that could not be read, and the profiles left without a template.
 */
public class CatTemplateRemover {

	public void removeTemplates() {
		synchronized (CatalogRepository.class) {
			CatalogRepository.templates.values().removeIf(text -> text == null);
		}
	}

	public void removeProfiles() {
		synchronized (CatalogRepository.class) {
			CatalogRepository.profiles.keySet().removeIf(name -> !CatalogRepository.templates.containsKey(name));
		}
	}
}

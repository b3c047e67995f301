package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * The code automation templates bundled with the application (the .cat files under
 * /com/ads/cat/repository on the classpath), registered at start under their names, and the
 * profiles cloned from them.
 */
public class CatalogRepository {

	private static final Logger logger = Logger.getLogger(CatalogRepository.class);

	/** template name -> template text; null when the bundled file could not be read */
	static final Map<String, String> templates = new LinkedHashMap<>();

	/** template name -> profile (a copy of the template text) */
	static final Map<String, String> profiles = new LinkedHashMap<>();

	/**
	 * Registers a bundled template under its name. A missing resource (null stream) is
	 * registered without text, so the start's clean-up (CatTemplateRemover) can drop it.
	 */
	public static synchronized void loadTemplate(String name, InputStream stream) {
		String text = null;
		if (stream != null) {
			try (InputStream in = stream) {
				text = IOUtils.toString(in, StandardCharsets.UTF_8);
			} catch (IOException e) {
				logger.log(Priority.ERROR, "Could not read the template " + name, e);
			}
		} else {
			logger.log(Priority.WARN, "Bundled template not found: " + name);
		}
		templates.put(name, text);
	}

	/** The text of the template registered under the name (null when none); SystemEnvironmentHelper runs the DDL template by it. */
	public static String lookup(String name) {
		return templates.get(name);
	}
}

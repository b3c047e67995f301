package unnamed;

import com.brivonix.util.ApplicationUtil;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * The declared field rules (triggers) of the repository's object classes: one JSON file per class,
 * WEB-INF/configuration/triggers/&lt;ClassSimpleName&gt;.json, holding
 * { "&lt;field&gt;": { "mandatory": true, "fieldLength": 128, ... }, ... }, read at start.
 */
public class TriggerTitleLoader {

	private static final Logger logger = Logger.getLogger(TriggerTitleLoader.class);

	/** class simple name -> field -> rule -> value */
	static final Map<String, Map<String, Map<String, Object>>> declaredTriggers = new HashMap<>();

	public static void load() {
		String sep = ApplicationUtil.AMM_FILE_SEPERATOR;
		File[] files = new File(ApplicationUtil.APP_PATH + "WEB-INF" + sep + "configuration" + sep + "triggers")
				.listFiles((dir, name) -> name.endsWith(".json"));
		Map<String, Map<String, Map<String, Object>>> loaded = new HashMap<>();
		if (files != null) {
			ObjectMapper mapper = new ObjectMapper();
			for (File file : files) {
				try {
					loaded.put(file.getName().substring(0, file.getName().length() - ".json".length()),
							mapper.readValue(file, new TypeReference<Map<String, Map<String, Object>>>() {}));
				} catch (IOException e) {
					logger.log(Priority.ERROR, "Could not read the declared triggers " + file, e);
				}
			}
		}
		synchronized (declaredTriggers) {
			declaredTriggers.clear();
			declaredTriggers.putAll(loaded);
		}
	}

	/**
	 * The rules declared for the fields of a class (field -> rule -> value); empty when the class
	 * declares none.
	 */
	public static Map<String, Map<String, Object>> loadRules(String classSimpleName) {
		synchronized (declaredTriggers) {
			Map<String, Map<String, Object>> rules = declaredTriggers.get(classSimpleName);
			return rules == null ? new HashMap<>() : rules;
		}
	}

	/** Same as loadRules. */
	public static Map<String, Map<String, Object>> load(String classSimpleName) {
		return loadRules(classSimpleName);
	}
}

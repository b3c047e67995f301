package unnamed;

import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBTable;
import com.ads.mm.db.util.DBHelper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Loads a JSON document: every member holding an object (or an array of objects, read from its
 * first object) is a table, nested under its parent's declaration path; members holding text,
 * numbers or booleans are columns typed string, number or boolean. A top-level array or object
 * without object members is one table named after the file.
 */
public class JsonEnvironmentLoader {

	public static DBEnvironment load(int systemId, String environmentName, String userId, String filePath, DBHelper.ModelType modelType) {
		DBEnvironment environment = EnvironmentFileLoader.environment(systemId, environmentName, userId, DBEnvironment.DatabaseType.JSON);
		Object document;
		try {
			document = new JSONTokener(new String(Files.readAllBytes(Paths.get(filePath)), StandardCharsets.UTF_8)).nextValue();
		} catch (Exception e) {
			throw new IllegalArgumentException("Not a readable JSON file: " + e.getMessage(), e);
		}
		Calendar now = Calendar.getInstance();
		JSONObject root = object(document);
		if (root == null)
			return environment;
		boolean tablesOnly = true;
		for (String key : root.keySet())
			tablesOnly &= object(root.get(key)) != null;
		if (tablesOnly) {
			for (String key : root.keySet())
				addTable(environment, key, null, object(root.get(key)), userId, now);
		} else {
			String name = Paths.get(filePath).getFileName().toString().replaceFirst("\\.[^.]*$", "");
			addTable(environment, name, null, root, userId, now);
		}
		return environment;
	}

	private static JSONObject object(Object value) {
		if (value instanceof JSONObject)
			return (JSONObject) value;
		if (value instanceof JSONArray && ((JSONArray) value).length() > 0 && ((JSONArray) value).get(0) instanceof JSONObject)
			return ((JSONArray) value).getJSONObject(0);
		return null;
	}

	private static void addTable(DBEnvironment environment, String name, DBTable parent, JSONObject object, String userId, Calendar now) {
		DBTable table = EnvironmentFileLoader.table(name, userId, now);
		if (parent != null) {
			table.setRootTable(false);
			table.setParentTable(parent);
		}
		table.setReferenceId(table.getDeclarationPath());
		environment.addTable(table);
		for (String key : object.keySet()) {
			Object value = object.get(key);
			JSONObject child = object(value);
			if (child != null)
				addTable(environment, key, table, child, userId, now);
			else if (!(value instanceof JSONArray))
				EnvironmentFileLoader.column(table, key, value instanceof Number ? "number" : value instanceof Boolean ? "boolean" : "string", userId, now);
		}
	}
}

package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * SQL text by key. At startup every WEB-INF/configuration/sql/*.properties file under the
 * application path is read; getSql, getQuery, loadSql and load are the same lookup.
 */
public class SqlResourceLoader {

	private static final Logger logger = Logger.getLogger(SqlResourceLoader.class);

	private static final Map<String, String> queries = new ConcurrentHashMap<String, String>();

	private SqlResourceLoader() {
	}

	/**
	 * Loads every SQL resource file of the application.
	 *
	 * @param appPath the application path (with or without a trailing separator)
	 */
	public static void loadResources(String appPath) {
		File dir = new File(new File(new File(new File(appPath), "WEB-INF"), "configuration"), "sql");
		File[] files = dir.listFiles((d, name) -> name.endsWith(".properties"));
		if (files == null) {
			logger.log(Priority.ERROR, "No SQL resource folder found at " + dir.getAbsolutePath());
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			Properties properties = new Properties();
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (Exception e) {
				logger.log(Priority.ERROR, "Exception Occured while loading SQL resource " + file.getName(), e);
				continue;
			}
			for (String key : properties.stringPropertyNames()) {
				String previous = queries.put(key, properties.getProperty(key).trim());
				if (previous != null) {
					logger.warn("SQL key " + key + " is defined more than once; the one in " + file.getName() + " is kept");
				}
			}
		}
		logger.info(queries.size() + " SQL statements loaded from " + dir.getAbsolutePath());
	}

	public static String getSql(String key) {
		String sql = key == null ? null : queries.get(key);
		if (sql == null) {
			logger.log(Priority.ERROR, "No SQL found for key " + key);
		}
		return sql;
	}

	public static String getQuery(String key) {
		return getSql(key);
	}

	public static String loadSql(String key) {
		return getSql(key);
	}

	public static String load(String key) {
		return getSql(key);
	}

	/**
	 * Resolves a key to its SQL; text that is not a key (a procedure body or a statement
	 * built by the caller) is already SQL and is returned as it is.
	 */
	public static String resolveQuery(String keyOrSql) {
		if (keyOrSql == null) {
			return null;
		}
		String sql = queries.get(keyOrSql.trim());
		return sql != null ? sql : keyOrSql;
	}
}

package unnamed;

import com.brivonix.util.DBProperties;

/** The data profile service for a database type (one implementation, Spark SQL over JDBC, serves them all). */
public class DataProfileServiceFactory {

	public static DataProfileService create(DBProperties.DatabaseType databaseType) {
		return new DataProfileService(databaseType);
	}
}

package unnamed;

import com.brivonix.util.DBProperties;

/** The statement separator group of each target database type: 1 Oracle ("/"), 2 SQL Server, 3 Sybase ("GO"), 0 others. */
public class DdlDialectMap {

	public static final int[] targetTypeCases = new int[DBProperties.DatabaseType.values().length];

	static {
		for (DBProperties.DatabaseType type : DBProperties.DatabaseType.values()) {
			String name = type.name();
			targetTypeCases[type.ordinal()] = name.startsWith("ORACLE") ? 1 : name.startsWith("SQLSERVER") ? 2 : name.startsWith("SYBASE") ? 3 : 0;
		}
	}
}

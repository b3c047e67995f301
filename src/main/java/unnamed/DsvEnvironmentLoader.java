package unnamed;

import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBTable;
import com.ads.mm.db.util.DBHelper;
import com.brivonix.util.ApplicationConstants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Loads delimited text files: the file (or each file of a folder) is a table named after the
 * file, and the fields of its first row (split at the environment's field delimiter, "," when
 * none) are its columns.
 */
public class DsvEnvironmentLoader {

	public static DBEnvironment load(int systemId, String environmentName, String userId, String filePath, DBHelper dbHelper) {
		DBEnvironment environment = EnvironmentFileLoader.environment(systemId, environmentName, userId, DBEnvironment.DatabaseType.DSV);
		String delimiter = dbHelper.getFieldSeparator() == null || dbHelper.getFieldSeparator().isEmpty() ? "," : dbHelper.getFieldSeparator();
		if ("\\t".equals(delimiter) || "tab".equalsIgnoreCase(delimiter))
			delimiter = "\t";
		File file = new File(filePath);
		File[] files = file.isDirectory() ? file.listFiles(File::isFile) : new File[] { file };
		Calendar now = Calendar.getInstance();
		for (File each : files == null ? new File[0] : files) {
			String header;
			try {
				header = Files.readAllLines(each.toPath(), StandardCharsets.UTF_8).stream().filter(l -> !l.trim().isEmpty()).findFirst().orElse("");
			} catch (Exception e) {
				throw new IllegalArgumentException("Could not read " + each.getName() + ": " + e.getMessage(), e);
			}
			DBTable table = EnvironmentFileLoader.table(each.getName().replaceFirst("\\.[^.]*$", ""), userId, now);
			table.setFileType("DSV");
			for (String field : header.split(Pattern.quote(delimiter), -1))
				if (!field.trim().isEmpty())
					EnvironmentFileLoader.column(table, field.trim().replaceAll("^\"|\"$", ""), "string", userId, now);
			// by name in the default schema, as uploadMetaDataDSV adds them again for the import tree
			environment.addSchema(ApplicationConstants.DEFAULT_SCHEMA_NAME, table);
		}
		return environment;
	}
}

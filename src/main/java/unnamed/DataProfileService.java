/*
 * Profiles each column of a table by loading the table from its source database into a Spark
 * temporary view over JDBC and running Spark SQL aggregates on it, one column at a time.
 * doDataProfile drives the run: it marks the columns RUNNING and saves that state, creates the
 * view and calls profileColumn for each column. It then saves every column again, either as
 * COMPLETED or, if any step throws, as FAILED with the exception message. profileColumn computes
 * counts, extremes, the most and least frequent values and a completeness score, saves them, and
 * saves the most and least common value patterns through addPatterns.
 */
package unnamed;

import com.ads.api.beans.sm.SMEnvironment;
import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBTable;
import com.ads.spark.util.SparkContext;
import com.brivonix.systemmanager.util.SystemEnvironmentHelper;
import com.brivonix.systemmanager.vo.ColumnDataProfile;
import com.brivonix.systemmanager.vo.ColumnDataProfilePattern;
import com.brivonix.systemmanager.vo.DataProfileJobRequest;
import com.brivonix.util.DBProperties;
import com.brivonix.util.RequestStatus;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.SparkSession;

import lombok.SneakyThrows;

/**
 * Profiles the data of a table's columns with Spark SQL (local mode) reading the source database
 * over JDBC: counts of values, nulls, distinct, unique and repeated values, extremes, the most and
 * least frequent value and value patterns (the "pattern" UDF). Results are stored as the columns'
 * data profiles and patterns, and each column's job state ends COMPLETED (or FAILED).
 */
public class DataProfileService {

	private static final Logger logger = Logger.getLogger(DataProfileService.class);
	/**
	 * How many patterns profileColumn keeps from each end of the pattern ranking: up to five of
	 * the most common (type 1) and five of the least common (type 2), so at most ten pattern rows
	 * per column.
	 */
	private static final int PATTERNS = 5;

	private final DBProperties.DatabaseType databaseType;
	/**
	 * Every job state, profile row and pattern row written by this service is saved through this
	 * one helper.
	 */
	private final SystemEnvironmentHelper helper = new SystemEnvironmentHelper();

	public DataProfileService(DBProperties.DatabaseType databaseType) {
		this.databaseType = databaseType;
	}

	/** A connection to the environment's database (its driver, URL, user and plain password). */
	@SneakyThrows
	public Connection getQuickConnection(DBProperties.DatabaseType type, SMEnvironment environment) {
		// The driver class is loaded only when one is named; otherwise DriverManager must find a
		// registered driver for the URL.
		if (environment.getDatabaseDriver() != null && !environment.getDatabaseDriver().isEmpty()) {
			Class.forName(environment.getDatabaseDriver());
		}
		return DriverManager.getConnection(environment.getDatabaseURL(), environment.getDatabaseUserName(), environment.getDatabasePassword());
	}

	public RequestStatus updateDataProfileJobDetails(List<DBColumn> columns, String userId) {
		return helper.updateDataProfileJobDetails(columns, userId);
	}

	/**
	 * Wraps a column name in backticks for Spark SQL and doubles any backtick inside it, so a`b
	 * becomes `a``b` and cannot end the identifier early.
	 */
	private static String quote(String name) {
		return "`" + name.replace("`", "``") + "`";
	}

	/** Profiles the table's (prepared) columns and stores the results. */
	public RequestStatus doDataProfile(Connection connection, DataProfileJobRequest request, SMEnvironment environment, DBTable table) {
		// With no columns the method returns success at once, before any job state is written or
		// Spark is started.
		List<DBColumn> columns = new ArrayList<>(table.getColumnMap().values());
		if (columns.isEmpty()) {
			return new RequestStatus(true, "No columns to profile in " + table.getTableName());
		}
		columns.forEach(c -> c.setDataProfileJobState("RUNNING"));
		// RUNNING is saved before the Spark work begins, so that state is stored while the profile
		// runs.
		updateDataProfileJobDetails(columns, request.getUserId());
		// a scanned table's name is already qualified by its schema (PUBLIC.CUSTOMERS)
		String source = table.getSchemaName() == null || table.getSchemaName().isEmpty()
				|| table.getTableName().startsWith(table.getSchemaName() + ".") ? table.getTableName()
				: table.getSchemaName() + "." + table.getTableName();
		try {
			Properties sparkProperties = new Properties();
			// Spark runs in-process on all local cores with the web UI off, and with two shuffle
			// partitions instead of the usual 200 for each GROUP BY.
			sparkProperties.setProperty("spark.master", "local[*]");
			sparkProperties.setProperty("spark.ui.enabled", "false");
			sparkProperties.setProperty("spark.sql.shuffle.partitions", "2");
			// small local runs: adaptive re-planning costs more than it saves
			sparkProperties.setProperty("spark.sql.adaptive.enabled", "false");
			SparkSession spark = SparkContext.getSparkSession("DataProfile", sparkProperties);
			// load() resolves the table's schema through the environment's URL, user, password and
			// driver; the rows themselves are read as each query in profileColumn runs, so read
			// errors still land in the outer catch.
			Dataset<Row> data = spark.read().format("jdbc").option("url", environment.getDatabaseURL()).option("dbtable", source)
					.option("user", environment.getDatabaseUserName()).option("password", environment.getDatabasePassword())
					.option("driver", environment.getDatabaseDriver()).load();
			// A view name unique to this call keeps concurrent runs in one Spark session from
			// replacing each other's view; abs keeps a minus sign out of the identifier.
			String view = "profile_" + Math.abs(System.nanoTime());
			data.createOrReplaceTempView(view);
			try {
				for (DBColumn column : columns) {
					profileColumn(spark, view, column, request.getUserId());
					// A column is marked COMPLETED only after its profile and patterns are saved;
					// if a later column throws, the catch below overwrites every column as FAILED.
					column.setDataProfileJobState("COMPLETED");
					column.setDataProfileEndDate(Calendar.getInstance());
					column.setDataProfileJobFailReason("");
				}
			} finally {
				// Dropping the view in finally means a failing column does not leave it
				// registered, and the exception still reaches the outer catch.
				spark.catalog().dropTempView(view);
			}
			updateDataProfileJobDetails(columns, request.getUserId());
			return new RequestStatus(true, "Data profile completed for " + table.getTableName());
		} catch (Exception e) {
			logger.error("Data profile of " + source + " failed", e);
			// Every column ends FAILED, including any already profiled, is set to N for inclusion
			// in data profiling, and gets the exception message as its reason.
			columns.forEach(c -> {
				c.setDataProfileJobState("FAILED");
				c.setIncludeInDataProfile("N");
				c.setDataProfileJobFailReason("Unable to execute the Data Profile Job due to : " + e.getMessage());
			});
			updateDataProfileJobDetails(columns, request.getUserId());
			return new RequestStatus(false, "Data profile of " + table.getTableName() + " failed: " + e.getMessage());
		}
	}

	/**
	 * Runs four queries for the profile and two for the patterns against the view, then saves each
	 * result through the helper.
	 */
	private void profileColumn(SparkSession spark, String view, DBColumn column, String userId) {
		String c = quote(column.getColumnName());
		// One pass gives the row count, the null count, the distinct non-null count and the
		// minimum and maximum cast to strings, so extremes of numbers or dates are stored as text.
		Row totals = spark.sql("SELECT COUNT(*), SUM(CASE WHEN isNull(" + c + ") THEN 1 ELSE 0 END), COUNT(DISTINCT " + c + "), CAST(MIN(" + c
				+ ") AS STRING), CAST(MAX(" + c + ") AS STRING) FROM " + view).first();
		long total = totals.getLong(0);
		// SUM is null when the view has no rows, so nulls defaults to 0 there; COUNT(*) is never
		// null.
		long nulls = totals.isNullAt(1) ? 0 : totals.getLong(1);
		// Groups the non-null values by the column; v is the value as returned by the session's
		// getString function and n is its frequency.
		String frequency = "SELECT getString(CAST(" + c + " AS STRING)) v, COUNT(*) n FROM " + view + " WHERE " + c + " IS NOT NULL GROUP BY " + c;
		// A value seen exactly once counts as unique and one seen more than once as repeated:
		// values a,a,b give unique 1 and repeated 1, while distinct is 2. Both sums are null when
		// no value is non-null, hence the isNullAt checks below.
		Row counts = spark.sql("SELECT SUM(CASE WHEN n = 1 THEN 1 ELSE 0 END), SUM(CASE WHEN n > 1 THEN 1 ELSE 0 END) FROM (" + frequency + ")").first();
		// Ties in frequency are broken by v ascending so the chosen value is repeatable; with no
		// non-null values both lists are empty and both values stay null.
		List<Row> most = spark.sql(frequency + " ORDER BY n DESC, v LIMIT 1").collectAsList();
		List<Row> least = spark.sql(frequency + " ORDER BY n ASC, v LIMIT 1").collectAsList();

		ColumnDataProfile profile = new ColumnDataProfile();
		profile.setStcmId(column.getSTCMId());
		profile.setTotalValues(total);
		profile.setNullValues(nulls);
		profile.setDistinctValues(totals.getLong(2));
		profile.setUniqueValues(counts.isNullAt(0) ? 0 : counts.getLong(0));
		profile.setRepeatedValues(counts.isNullAt(1) ? 0 : counts.getLong(1));
		profile.setMinValue(totals.getString(3));
		profile.setMaxValue(totals.getString(4));
		profile.setMostFrequentValue(most.isEmpty() ? null : most.get(0).getString(0));
		profile.setLeastFrequentValue(least.isEmpty() ? null : least.get(0).getString(0));
		// The score is the non-null share as a percentage rounded to two decimals: 3 nulls in 8
		// rows give round(10000*5/8) = 6250, then 62.5; an empty view scores 0 instead of dividing
		// by zero.
		profile.setDqScore(total == 0 ? 0 : Math.round(10000.0 * (total - nulls) / total) / 100.0);
		profile.setProfiledBy(userId);
		helper.saveColumnDataProfile(profile);

		// Groups non-null values by the session's pattern function applied to the value as text;
		// the same expression appears in both SELECT and GROUP BY so that Spark accepts p as a
		// grouped column.
		String patterns = "SELECT pattern(CAST(" + c + " AS STRING)) p, COUNT(*) n FROM " + view + " WHERE " + c + " IS NOT NULL GROUP BY pattern(CAST(" + c
				+ " AS STRING))";
		List<ColumnDataProfilePattern> found = new ArrayList<>();
		// The top five patterns by count are saved as type 1 and the bottom five as type 2, each
		// with the non-null count as the base. With ten or fewer patterns the two lists overlap,
		// so one pattern can be saved under both types.
		addPatterns(found, spark.sql(patterns + " ORDER BY n DESC, p LIMIT " + PATTERNS).collectAsList(), 1, column.getSTCMId(), total - nulls);
		addPatterns(found, spark.sql(patterns + " ORDER BY n ASC, p LIMIT " + PATTERNS).collectAsList(), 2, column.getSTCMId(), total - nulls);
		helper.saveColumnDataProfilePatterns(found);
	}

	/**
	 * Percentage is the pattern's share of the non-null values to two decimals: 3 of 8 gives
	 * round(10000*3/8) = 3750, then 37.5; zero non-null values give 0.
	 */
	private static void addPatterns(List<ColumnDataProfilePattern> list, List<Row> rows, int type, int columnId, long values) {
		for (Row row : rows) {
			ColumnDataProfilePattern p = new ColumnDataProfilePattern();
			p.setStcmId(columnId);
			p.setPatternType(type);
			p.setPattern(row.getString(0));
			p.setPatternCount(row.getLong(1));
			p.setPercentage(values == 0 ? 0 : Math.round(10000.0 * row.getLong(1) / values) / 100.0);
			list.add(p);
		}
	}
}

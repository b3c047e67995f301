package unnamed;

import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Writes the expanded logical names (ELN) of the tables and columns of environments: a physical
 * name is split at the delimiter and every part that is the acronym (or the name) of a business
 * term of the chosen glossary catalogs is replaced by the term's name, e.g. "CUST_ADDR" with the
 * terms CUST = Customer and ADDR = Address gives "Customer Address". Keys unnamed.elnupdateexecutor.*.
 */
public class ElnUpdateExecutor {

	private static final Logger logger = Logger.getLogger(ElnUpdateExecutor.class);
	private static final String SQL = "unnamed.elnupdateexecutor.";

	public static RequestStatus updateExpandedLogicalNames(ElnJobContext ctx) {
		Map<String, String> words = new HashMap<>();
		for (Integer catalogId : ctx.getFaltCatalogIds()) {
			for (Map<String, String> term : RepositorySql.rows(SQL + "terms", catalogId)) {
				words.put(term.get("BUS_TERM_NAME").toUpperCase(), term.get("BUS_TERM_NAME"));
				for (String acronym : StringUtils.defaultString(term.get("ACRONYM")).split(",")) {
					if (!acronym.trim().isEmpty()) {
						words.put(acronym.trim().toUpperCase(), term.get("BUS_TERM_NAME"));
					}
				}
			}
		}
		String delimiter = StringUtils.isEmpty(ctx.getDelimiter()) ? "_" : ctx.getDelimiter();
		int tables = 0;
		int columns = 0;
		for (Integer envId : ctx.getEnvironmentIds()) {
			if (ctx.isUpdTab()) {
				for (Map<String, String> row : RepositorySql.rows(SQL + "tables", envId)) {
					tables += RepositorySql.update(SQL + "updatetable", expand(row.get("NAME"), delimiter, words), row.get("ID"));
				}
			}
			if (ctx.isUpdCol()) {
				for (Map<String, String> row : RepositorySql.rows(SQL + "columns", envId)) {
					columns += RepositorySql.update(SQL + "updatecolumn", expand(row.get("NAME"), delimiter, words), row.get("ID"));
				}
			}
		}
		logger.info("Expanded logical names: " + tables + " tables, " + columns + " columns");
		return new RequestStatus(true, "Expanded Logical Names updated for " + tables + " tables and " + columns + " columns", "");
	}

	/** The name with each delimited part replaced by its term (parts without a term stay). */
	static String expand(String name, String delimiter, Map<String, String> words) {
		String bare = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : name;
		List<String> parts = new ArrayList<>();
		for (String part : bare.split(Pattern.quote(delimiter))) {
			if (!part.isEmpty()) {
				parts.add(words.getOrDefault(part.toUpperCase(), part));
			}
		}
		return String.join(" ", parts);
	}
}

package com.brivonix.mappingmanager.dao;

import com.brivonix.mappingmanager.vo.ImpactAnalysis;
import com.brivonix.resourcemanager.dao.CommonDao;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.JSONObject;

public class MappingSpecDao {
	private static final Logger logger = Logger.getLogger(MappingSpecDao.class);
	private CommonDao cdao = new CommonDao();

	// Builds a single mapping entry whose target is the given column and whose source is left empty.
	private static JSONArray getRetMapping(String sysName, String envName, String tabName, String colname) {
		LinkedHashMap<String, String> envDetails2 = new LinkedHashMap<>();
		LinkedHashMap<String, String> bizProps = new LinkedHashMap<>();
		JSONArray out = new JSONArray();
		String tgtKeyName = "";
		// The key uses the longest leading run of non-empty parts, for example "S", "E", "db.t",
		// "c" gives "S:E:db/t:c". A missing table drops the column too, so the key becomes "S:E".
		// A null sysName leaves the key empty.
		if (sysName != null && !sysName.isEmpty() && envName != null && !envName.isEmpty() && tabName != null
				&& !tabName.isEmpty() && colname != null && !colname.isEmpty()) {
			// Dots in the table name become slashes so they are not read as key separators.
			tgtKeyName = sysName + ":" + envName + ":" + tabName.replace(".", "/") + ":" + colname;
		} else if (sysName != null && !sysName.isEmpty() && envName != null && !envName.isEmpty() && tabName != null
				&& !tabName.isEmpty()) {
			tgtKeyName = sysName + ":" + envName + ":" + tabName.replace(".", "/");
		} else if (sysName != null && !sysName.isEmpty() && envName != null && !envName.isEmpty()) {
			tgtKeyName = sysName + ":" + envName;
		} else if (sysName != null) {
			tgtKeyName = sysName;
		}

		JSONObject target = new JSONObject();
		target.put("colName", colname);
		envDetails2.put("System Name", sysName);
		envDetails2.put("Environment Name", envName);
		envDetails2.put("Table Name", tabName);
		envDetails2.put("Column Name", colname);
		target.put("techProperties", new JSONObject(envDetails2));
		bizProps.put("Column Name", colname);
		target.put("businessProps", new JSONObject(bizProps));
		target.put("tgtKeyName", tgtKeyName);
		// This is the upper-cased form, "S:E:DB/T:C" in the example, and TGT_KEY below repeats it.
		target.put("key", tgtKeyName.toUpperCase());
		target.put("tgtSysName", sysName);
		target.put("tgtEnvName", envName);
		target.put("tgtTabName", tabName);
		target.put("tableName", tabName);
		target.put("tgtColName", colname);

		LinkedHashMap<String, String> envDetails = new LinkedHashMap<>();
		envDetails.put("System Name", sysName);
		envDetails.put("Environment Name", envName);
		target.put("envDetails", envDetails);

		// The source side is filled only with empty strings, giving it the same fields as the
		// target but no values.
		JSONObject source = new JSONObject();
		LinkedHashMap<String, String> envDetails1 = new LinkedHashMap<>();
		LinkedHashMap<String, String> srcBizProps = new LinkedHashMap<>();
		source.put("srcName", "");
		source.put("colName", "");
		envDetails1.put("System Name", "");
		envDetails1.put("Environment Name", "");
		envDetails1.put("Table Name", "");
		envDetails1.put("Column Name", "");
		source.put("techProperties", new JSONObject(envDetails1));
		srcBizProps.put("Column Name", "");
		JSONObject businessProps = new JSONObject(srcBizProps);
		source.put("key", "");
		source.put("businessProps", businessProps);
		source.put("srcColName", "");
		source.put("srcKeyName", "");
		source.put("srcSysName", "");
		source.put("srcEnvName", "");
		source.put("srcTabName", "");
		source.put("tableName", "");

		LinkedHashMap<String, String> srcEnvDetails = new LinkedHashMap<>();
		srcEnvDetails.put("System Name", "");
		srcEnvDetails.put("Environment Name", "");
		source.put("envDetails", srcEnvDetails);

		JSONObject transFormations = new JSONObject(new LinkedHashMap<String, String>());
		String tgtKey = tgtKeyName.toUpperCase();
		String srcKey = "";
		JSONObject mapping = new JSONObject();
		mapping.put("target", target);
		mapping.put("source", source);
		mapping.put("transformation", transFormations);
		mapping.put("mapSeqId", "");
		mapping.put("SRC_KEY", srcKey);
		mapping.put("TGT_KEY", tgtKey);
		// The array always holds exactly one mapping, which is why callers read only index 0.
		out.put(mapping);
		return out;
	}

	@SuppressWarnings("unused")
	private JSONArray partialLineage(ImpactAnalysis impactAnalysisDetail, List<String> partialLineage) {
		int j = 0;
		JSONArray output = new JSONArray();
		JSONArray sources = new JSONArray();

		System.out.println("Partial  lineage method Started" + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")
				.format(LocalDateTime.now()));
		long start1 = new Date().getTime();
		// The output keeps the list's order, one mapping per column name. An empty list gives an
		// empty array.
		while (j < partialLineage.size()) {
			output.put(getLineageMapping(impactAnalysisDetail.getSysName(), impactAnalysisDetail.getEnvName(),
					impactAnalysisDetail.getTabName(), partialLineage.get(j)).getJSONObject(0));
			j++;
		}
		long end1 = new Date().getTime();
		// Integer division truncates the time, so 1999 ms is logged as 1 sec.
		logger.log(Priority.DEBUG, "partial lineage completed in  : " + ((end1 - start1) / 1000) + " secs");
		System.out.println("Partial  lineage  Ended" + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")
				.format(LocalDateTime.now()));

		return output;
	}

	@SuppressWarnings("unused")
	private JSONArray partialRevLineage(ImpactAnalysis impactAnalysisDetail, List<String> partialLineage) {
		int j = 0;
		JSONArray output = new JSONArray();
		JSONArray sources = new JSONArray();

		System.out.println("Partial  Rev lineage Call method Started" + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")
				.format(LocalDateTime.now()));
		long start1 = new Date().getTime();
		// Every column shares the detail's system, environment and table. Each entry gets a target
		// and an empty source.
		while (j < partialLineage.size()) {
			output.put(getRetMapping(impactAnalysisDetail.getSysName(), impactAnalysisDetail.getEnvName(),
					impactAnalysisDetail.getTabName(), partialLineage.get(j)).getJSONObject(0));
			j++;
		}
		long end1 = new Date().getTime();
		logger.log(Priority.DEBUG, "partial Rev lineage completed in  : " + ((end1 - start1) / 1000) + " secs");
		System.out.println("Partial Rev  lineage  Ended" + DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")
				.format(LocalDateTime.now()));

		return output;
	}
}

/*
 * Converts between the repository's value objects and MMMapping. load reads a mapping's details
 * and its specification rows through MappingHelper and copies each row's properties by the FROM_VO
 * name pairs. createMapping inserts a built mapping and stores its new id; saveMapping then
 * inserts each row under that id using the TO_COLUMN names, so createMapping must run first.
 * Loaded mappings are cached per id in the instance, so treatLengthAsPrecision must be set before
 * a mapping is first loaded.
 */
package com.ads.mm.etl.xml.mapping;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

import com.ads.api.beans.mm.Mapping;
import com.ads.api.beans.mm.MappingSpecificationRow;
import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.vo.MappingSpecificationVo;
import com.brivonix.mappingmanager.vo.MappingVo;

import lombok.SneakyThrows;

/**
 * Loads mappings of the repository as MMMapping for the ETL exports, and saves mappings an
 * import built (details first, then rows).
 */
public class MMMappingUtil {
	/**
	 * Static, so setPreserveCount changes the cut for every instance. With 100, a 130-character
	 * mapping name keeps its first 100 characters after ident has replaced every character outside
	 * letters, digits and underscore; a count of 0 or less cuts nothing.
	 */
	static int preserveCount = 100;
	/** Row property of MappingSpecificationRow to the property of MappingSpecificationVo it is read from. */
	static final String[][] FROM_VO = { { "sourceSystemName", "srcSystemName" }, { "sourceSystemEnvironmentName", "srcEnvName" },
			{ "sourceTableName", "sourceTable" }, { "sourceColumnName", "sourceColumn" }, { "sourceColumnDatatype", "srcColDataType" },
			{ "sourceColumnLength", "srcColLength" }, { "sourceColumnPrecision", "srcColPrecision" }, { "sourceColumnScale", "srcColScale" },
			{ "sourceColumnDefinition", "srcColDef" }, { "sourceColumnComments", "srcColComments" }, { "sourceLogicalColumnName", "srcLogColName" },
			{ "targetSystemName", "tgtSystemName" }, { "targetSystemEnvironmentName", "tgtEnvName" }, { "targetTableName", "targetTable" },
			{ "targetColumnName", "targetColumn" }, { "targetColumnDatatype", "tgtColDataType" }, { "targetColumnLength", "tgtColLength" },
			{ "targetColumnPrecision", "tgtColPrecision" }, { "targetColumnScale", "tgtColScale" }, { "targetColumnDefinition", "tgtColDef" },
			{ "targetColumnComments", "tgtColComments" }, { "targetLogicalColumnName", "tgtLogColName" }, { "businessRule", "businessRule" },
			{ "extendedBusinessRule", "extnBusRuleTrans" }, { "lookupOn", "lookUp" }, { "lookupColumn", "lookUpColumn" },
			{ "transformationLookupCondition", "trnsfLookupCondition" }, { "mappingSpecificationRowComments", "mapSpecRowComments" } };
	/** Row property to MAPPING_SPECIFICATION column, for saving. */
	static final Map<String, String> TO_COLUMN = new LinkedHashMap<String, String>();
	static {
		// Row property and column name pairs. The LinkedHashMap keeps this order, and saveMapping
		// fills each row's values in it. Unlike FROM_VO, this list also carries the XPath
		// properties and rowOrder.
		String[][] c = { { "sourceSystemName", "SRC_SYSTEM_NAME" }, { "sourceSystemEnvironmentName", "SRC_SYSTEM_ENVIRONMENT_NAME" },
				{ "sourceTableName", "SRC_TABLE_NAME" }, { "sourceColumnName", "SRC_COLUMN_NAME" }, { "sourceColumnDatatype", "SRC_COL_DATATYPE" },
				{ "sourceColumnLength", "SRC_COL_LENGTH" }, { "sourceColumnPrecision", "SRC_COL_PRECISION" }, { "sourceColumnScale", "SRC_COL_SCALE" },
				{ "sourceColumnDefinition", "SRC_COL_DEF" }, { "sourceColumnComments", "SRC_COLUMN_COMMENTS" },
				{ "sourceLogicalColumnName", "SRC_LOGICAL_COLUMN_NAME" }, { "sourceXPath", "SRC_XPATH" }, { "targetSystemName", "TGT_SYSTEM_NAME" },
				{ "targetSystemEnvironmentName", "TGT_SYSTEM_ENVIRONMENT_NAME" }, { "targetTableName", "TGT_TABLE_NAME" },
				{ "targetColumnName", "TGT_COLUMN_NAME" }, { "targetColumnDatatype", "TGT_COL_DATATYPE" }, { "targetColumnLength", "TGT_COL_LENGTH" },
				{ "targetColumnPrecision", "TGT_COL_PRECISION" }, { "targetColumnScale", "TGT_COL_SCALE" }, { "targetColumnDefinition", "TGT_COL_DEF" },
				{ "targetColumnComments", "TGT_COLUMN_COMMENTS" }, { "targetLogicalColumnName", "TGT_LOGICAL_COLUMN_NAME" }, { "targetXPath", "TGT_XPATH" },
				{ "businessRule", "BUSINESS_RULE" }, { "extendedBusinessRule", "EXTENDED_BUSINESS_RULE" }, { "lookupOn", "LOOKUP_ON" },
				{ "lookupColumn", "LOOKUP_COLUMN" }, { "transformationLookupCondition", "LOOKUP_CONDITION" },
				{ "mappingSpecificationRowComments", "MAP_SPEC_ROW_COMMENTS" }, { "rowOrder", "ROW_ORDER" } };
		for (String[] p : c) {
			TO_COLUMN.put(p[0], p[1]);
		}
	}

	private final String appPath;
	/**
	 * Keyed by id string. A null result from load is cached as well, so a missing mapping is not
	 * looked up again. fillMappings trims the ids but getMapping does not, so " 7" and "7" are
	 * separate entries.
	 */
	private final Map<String, MMMapping> mappings = new HashMap<String, MMMapping>();
	private boolean generateGUID;
	private boolean generateUniqueId;
	private boolean treatLengthAsPrecision;

	public MMMappingUtil() {
		this(null);
	}

	public MMMappingUtil(String appPath) {
		this.appPath = appPath;
	}

	public static void setPreserveCount(int count) {
		preserveCount = count;
	}

	public void setGenerateGUID(boolean generateGUID) {
		this.generateGUID = generateGUID;
	}

	public void setGenerateUniqueId(boolean generateUniqueId) {
		this.generateUniqueId = generateUniqueId;
	}

	public void setTreatLengthAsPrecision(boolean treatLengthAsPrecision) {
		this.treatLengthAsPrecision = treatLengthAsPrecision;
	}

	/** Loads the mappings with the given ids (comma-separated). */
	public void fillMappings(String mapIds) {
		// Empty pieces, as in "3,,5" or after a trailing comma, are skipped. An id that is already
		// cached is loaded again and its entry replaced.
		for (String id : mapIds.split(",")) {
			if (!id.trim().isEmpty()) {
				mappings.put(id.trim(), load(id.trim()));
			}
		}
	}

	/** The mapping with the id, loaded when it was not filled before; null when there is none. */
	public MMMapping getMapping(String mapId) {
		if (!mappings.containsKey(mapId)) {
			mappings.put(mapId, load(mapId));
		}
		return mappings.get(mapId);
	}

	/**
	 * SneakyThrows lets the checked exceptions of PropertyUtils leave this method without a throws
	 * clause.
	 */
	@SneakyThrows
	MMMapping load(String mapId) {
		// Null details mean there is no such mapping, and the caller gets null.
		MappingVo vo = MappingHelper.getMapDetails(mapId);
		if (vo == null) {
			return null;
		}
		MMMapping m = new MMMapping();
		Mapping info = m.getMappingInfo();
		// mapId must be a decimal integer; otherwise NumberFormatException ends the load, and the
		// same holds for the project id.
		info.setMappingId(Integer.parseInt(mapId));
		info.setMappingName(MMMapping.ident(vo.getMappingName(), preserveCount));
		info.setMappingDescription(vo.getMappingDesc());
		// An empty version becomes 1, while "1.25" gives 1.25f.
		info.setMappingVersion(Float.parseFloat(vo.getMappingVersion().isEmpty() ? "1" : vo.getMappingVersion()));
		info.setProjectId(Integer.parseInt(vo.getProjId()));
		info.setSourceExtractQuery(vo.getSourceExtractQuery());
		info.setTargetUpdateStrategy(vo.getTargetUpdateStrategy());
		m.setProjectName(vo.getProjName());
		// Rows get the orders 0, 1, 2 … in the sequence MappingHelper returns them.
		float order = 0;
		for (Object o : MappingHelper.getMapByProjIdMapId2(vo.getProjId(), mapId)) {
			MappingSpecificationVo s = (MappingSpecificationVo) o;
			MappingSpecificationRow r = new MappingSpecificationRow();
			for (String[] p : FROM_VO) {
				// Copies each listed property by name through bean getters and setters.
				// PropertyUtils does no type conversion, so both properties of a pair must have
				// matching types.
				PropertyUtils.setProperty(r, p[0], PropertyUtils.getProperty(s, p[1]));
			}
			// Fills the precision only when it is null or empty: a row with length 10 and no
			// precision gets precision 10, while a precision already present is kept.
			if (treatLengthAsPrecision && (r.getTargetColumnPrecision() == null || r.getTargetColumnPrecision().isEmpty())) {
				r.setTargetColumnPrecision(r.getTargetColumnLength());
			}
			r.setMappingId(info.getMappingId());
			r.setMappingSequenceId(Integer.parseInt(s.getMapSequenceId()));
			r.setRowOrder(order++);
			info.getMappingSpecifications().add(r);
		}
		return m;
	}

	/** Adds the built mapping to its project and subject; its mapping id is set. */
	public void createMapping(MMMapping mapping, String tokenType, String actionId) {
		Mapping info = mapping.getMappingInfo();
		MappingVo vo = new MappingVo();
		// The name goes through replaceMapName before the insert, and a new mapping always starts
		// at version 1.00.
		vo.setMappingName(MappingHelper.replaceMapName(info.getMappingName()));
		vo.setMappingDesc(info.getMappingDescription());
		vo.setProjId(String.valueOf(info.getProjectId()));
		vo.setSubjId(String.valueOf(info.getSubjectId()));
		vo.setCreatedBy(info.getCreatedBy());
		vo.setMappingVersion("1.00");
		String id = new MappingHelper().insertMap(vo).getId();
		// When insertMap returns no id, the mapping keeps the id it had, and saveMapping writes
		// its rows under that id.
		if (id != null) {
			info.setMappingId(Integer.parseInt(id));
		}
	}

	/** Saves the rows of a mapping created before. */
	@SneakyThrows
	public void saveMapping(MMMapping mapping, String tokenType, String actionId) {
		Mapping info = mapping.getMappingInfo();
		for (MappingSpecificationRow r : info.getMappingSpecifications()) {
			// One value map per row, keyed by column name in TO_COLUMN order; a null property is
			// put in as a null value.
			Map<String, Object> values = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, String> e : TO_COLUMN.entrySet()) {
				values.put(e.getValue(), PropertyUtils.getProperty(r, e.getKey()));
			}
			// The mapping and project ids are passed as strings, so the mapping id must already
			// have been set by createMapping or load.
			MappingHelper.insertSpecRow(String.valueOf(info.getMappingId()), String.valueOf(info.getProjectId()), values, info.getCreatedBy());
		}
	}

	/** How often the word occurs in the text (0 for an empty text or word). */
	public static int countWordOccurence(String text, String word) {
		if (text == null || word == null || word.isEmpty()) {
			return 0;
		}
		int n = 0;
		// The search resumes after the end of each match, so overlapping matches are not counted:
		// "aaaa" with "aa" gives 2, not 3.
		for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + word.length())) {
			n++;
		}
		return n;
	}

	/** Identifier of an exported object: a GUID when asked for, else a unique id, else the name. */
	public String objectId(String name) {
		if (generateGUID) {
			// A name-based UUID from the name's bytes in the platform charset, so the same name
			// always gives the same GUID. A null name is hashed as the text "null". The GUID wins
			// when both flags are set.
			return java.util.UUID.nameUUIDFromBytes(String.valueOf(name).getBytes()).toString();
		}
		// Appends the hex form of String.hashCode. For example, "ab" hashes to 3105 and becomes
		// "ab_c21"; a negative hash gives eight hex digits.
		return generateUniqueId ? name + "_" + Integer.toHexString(String.valueOf(name).hashCode()) : name;
	}
}

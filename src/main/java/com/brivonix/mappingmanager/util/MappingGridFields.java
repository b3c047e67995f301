package com.brivonix.mappingmanager.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The fields of a mapping specification row (grid column id, Excel/XML header,
 * MAPPING_SPECIFICATION column), shared by MappingHelper (grid, exports, imports) and the mapping
 * XML reader/writer. Depends on nothing else, so the mapping XML can be read without the mapping
 * service.
 */
public final class MappingGridFields {
	private MappingGridFields() {
	}

	/**
	 * The fields of a specification row: grid column id, Excel/XML header, MAPPING_SPECIFICATION
	 * column. The grid, the exports and the imports all go by this table.
	 */
	public static final String[][] FIELDS;
	static {
		List<String[]> f = new ArrayList<String[]>();
		String side = "SysName:SYSTEM_NAME:SYSTEM_NAME,EnvName:SYSTEM_ENVIRONMENT_NAME:SYSTEM_ENVIRONMENT_NAME,TabName:TABLE_NAME:TABLE_NAME,"
				+ "ColName:COLUMN_NAME:COLUMN_NAME,ColDataType:COLUMN_DATA_TYPE:COL_DATATYPE,ColLen:COLUMN_LENGTH:COL_LENGTH,"
				+ "ColPrecision:COLUMN_PRECISION:COL_PRECISION,ColScale:COLUMN_SCALE:COL_SCALE,ColNullableFlag:COLUMN_NULLABLE_FLAG:COL_NULLABLE_FLAG,"
				+ "ColDef:COLUMN_DEFINITION:COL_DEF,ColComments:COLUMN_COMMENTS:COLUMN_COMMENTS,NaturalKeyFlag:NATURAL_KEY_FLAG:NATURAL_KEY_FLAG,"
				+ "PrimaryKeyFlag:PRIMARY_KEY_FLAG:PRIMARY_KEY_FLAG,LogicalColName:LOGICAL_COLUMN_NAME:LOGICAL_COLUMN_NAME,SdiFlag:SDI_FLAG:SDI_FLAG,"
				+ "SdiDescription:SDI_DESCRIPTION:SDI_DESCRIPTION,XPath:XPATH:XPATH,TableClass:TABLE_CLASS:TABLE_CLASS,TableAlias:TABLE_ALIAS:TABLE_ALIAS,"
				+ "ColumnClass:COLUMN_CLASS:COLUMN_CLASS,ColumnAlias:COLUMN_ALIAS:COLUMN_ALIAS,BusinessKeyFlag:BUSINESS_KEY_FLAG:BUSINESS_KEY_FLAG";
		for (String p : new String[] { "Tgt", "Src" }) {
			String up = p.toUpperCase(Locale.ROOT);
			for (String e : side.split(",")) {
				String[] x = e.split(":");
				f.add(new String[] { p + x[0], up + "_" + x[1], up + "_" + x[2] });
			}
			if ("Tgt".equals(p)) {
				f.add(new String[] { "TgtColETLDefaultValue", "TGT_COLUMN_ETL_DEFAULT_VALUE", "TGT_COL_ETL_DEFAULT_VALUE" });
				for (String e : ("CSMMapping:CSM_MAPPING:CSM_MAPPING_REFERENCE,SpecificationArtifacts:SPECIFICATION_ARTIFACTS:SPEC_ARTIFACTS_REFERENCE,"
						+ "ReferenceTable:REFERENCE_TABLE:RDM_REFERENCE_TABLE,BusinessRule:BUSINESS_RULE:BUSINESS_RULE,"
						+ "ExtendedBusRuleTransformation:EXTENDED_BUS_RULE_TRANSFORMATION:EXTENDED_BUSINESS_RULE,"
						+ "LookupReferenceColumn:LOOKUP_REFERENCE_COLUMN:LOOKUP_COLUMN,LookupOn:LOOKUP_ON:LOOKUP_ON,"
						+ "TransLookupCondition:TRANS_LOOKUP_CONDITION:LOOKUP_CONDITION").split(",")) {
					f.add(e.split(":"));
				}
			}
		}
		for (String e : ("SrcColDBDefaultValue:SRC_COLUMN_DB_DEFAULT_VALUE:SRC_COL_DB_DEFAULT_VALUE,SrcColIdentityFlag:SRC_COLUMN_IDENTITY_FLAG:SRC_COL_IDENTITY_FLAG,"
				+ "SrcPercentNullValue:SRC_PERCENT_NULL_VALUE:SRC_PERCENT_NULL_VALUE,SrcMinValue:SRC_MIN_VALUE:SRC_MIN_VALUE,SrcMaxValue:SRC_MAX_VALUE:SRC_MAX_VALUE,"
				+ "Status:STATUS:COLUMN_MAPPING_COMPLETE_FLAG,LastModifiedBy:LAST_MODIFIED_BY:LAST_MODIFIED_BY,"
				+ "LastmodifiedDateTime:LAST_MODIFIED_DATETIME:LAST_MODIFIED_DATE_TIME,CreatedBy:CREATED_BY:CREATED_BY,CreatedDate:CREATED_DATETIME:CREATED_DATE_TIME,"
				+ "MapSeqId:MAP_SEQ_ID:MAP_SEQ_ID").split(",")) {
			f.add(e.split(":"));
		}
		for (int i = 1; i <= 50; i++) {
			f.add(new String[] { (i <= 10 ? "UserDefination" : "UserDefinition") + i, "USER_DEFINED" + i, "USER_DEFINED" + i });
		}
		f.add(new String[] { "MappingSpecRowComments", "MAPPING_SPEC_ROW_COMMENTS", "MAP_SPEC_ROW_COMMENTS" });
		f.add(new String[] { "RowOrder", "ROW_ORDER", "ROW_ORDER" });
		FIELDS = f.toArray(new String[0][]);
	}

	/** Columns the saving side writes (everything but the key and the audit columns). */
	public static boolean writable(String column) {
		return !Arrays.asList("MAP_SEQ_ID", "LAST_MODIFIED_BY", "LAST_MODIFIED_DATE_TIME", "CREATED_BY", "CREATED_DATE_TIME").contains(column);
	}

}

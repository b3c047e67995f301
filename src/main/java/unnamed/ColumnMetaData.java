package unnamed;

/**
 * One column of a source table as read from the JDBC catalog (DatabaseMetaData.getColumns plus
 * the primary and imported keys), with the descriptive fields kept for the stored metadata row.
 */
public class ColumnMetaData {
	public String columnName;
	public String dataType;
	public String columnType;
	public String javaColumnType;
	public int length;
	public String columnSizeText;
	public int precision;
	public int scale;
	public boolean nullable;
	public String defaultValue;
	public String position;
	public String remarks;
	public String autoIncrement;
	public String primaryKey;
	public String hasForeignKey;
	public String referencedTable;
	public String referencedColumn;
	public String classification;
	public String format;
	public String pattern;
	public String description;
	public String unit;
	public String displayName;
	public String displayLength;
	public String displayPrecision;
	public String displayType;
	public String displayDataType;
	public String displayDescription;
}

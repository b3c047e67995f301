/*
 * exportToFile streams an SMEnvironment through a StAX writer: scalar fields become child elements
 * through element, tables and columns nest as Tables/Table/Columns/Column, and extended properties
 * become ExtendedProperty blocks through properties. loadFromFile hands the parsing to SMXMLParser
 * and stamps the result with an AuditHistory for the given user, and loadSMEnvironment only
 * forwards to it. The file has no schema level: the tables of all schemas share one Tables
 * element.
 */
package unnamed;

import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.beans.sm.SMColumn;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.api.beans.sm.SMSchema;
import com.ads.api.beans.sm.SMTable;
import com.ads.api.xml.util.helper.SMXMLParser;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import lombok.SneakyThrows;

/**
 * Writes an environment with its tables, columns and extended properties to the environment XML
 * of an export package (.amp), and reads such a file back (SMXMLParser).
 */
public class SMEnvironmentLoader {

	/**
	 * Null values and empty strings write no tag at all, so a reader must treat a missing element
	 * as an empty field. Other values go through String.valueOf, so a boolean false is written as
	 * "false" and always appears.
	 */
	private static void element(XMLStreamWriter w, String name, Object value) throws Exception {
		if (value != null && !String.valueOf(value).isEmpty()) {
			w.writeStartElement(name);
			w.writeCharacters(String.valueOf(value));
			w.writeEndElement();
		}
	}

	/**
	 * Key, Value and ObjectTypeId each follow the same skip rule, so a property with an empty
	 * value keeps only its Key.
	 */
	private static void properties(XMLStreamWriter w, List<KeyValue> properties) throws Exception {
		for (KeyValue kv : properties) {
			w.writeStartElement("ExtendedProperty");
			element(w, "Key", kv.getKey());
			element(w, "Value", kv.getValue());
			element(w, "ObjectTypeId", kv.getObjectTypeId());
			w.writeEndElement();
		}
	}

	@SneakyThrows
	public static void exportToFile(SMEnvironment environment, String path) {
		// try-with-resources closes the file stream even when writing fails; closing the StAX
		// writer at the end flushes it but does not close the stream itself.
		try (OutputStream out = new FileOutputStream(path)) {
			// The same encoding goes to the writer and to the XML declaration, so the declared
			// charset matches the bytes written.
			XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
			w.writeStartDocument("UTF-8", "1.0");
			w.writeStartElement("Environment");
			element(w, "SystemName", environment.getSystemName());
			element(w, "SystemEnvironmentName", environment.getSystemEnvironmentName());
			element(w, "SystemEnvironmentType", environment.getSystemEnvironmentType());
			element(w, "DatabaseType", environment.getDatabaseType());
			element(w, "DatabaseDriver", environment.getDatabaseDriver());
			element(w, "DatabaseURL", environment.getDatabaseURL());
			element(w, "DatabaseIPAddress", environment.getDatabaseIPAddress());
			element(w, "DatabasePort", environment.getDatabasePort());
			element(w, "DatabaseName", environment.getDatabaseName());
			element(w, "DatabaseInstanceSchema", environment.getDatabaseInstanceSchema());
			element(w, "DatabaseUserName", environment.getDatabaseUserName());
			element(w, "IntendedUseDescription", environment.getIntendedUseDescription());
			element(w, "EnvironmentNotes", environment.getEnvironmentNotes());
			element(w, "DataStewardName", environment.getDataStewardName());
			element(w, "FieldDelimiter", environment.getFieldDelimiter());
			element(w, "RowDelimiter", environment.getRowDelimiter());
			w.writeStartElement("Tables");
			// Tables of every schema are written one after another under a single Tables element;
			// which schema a table came from is not recorded.
			for (SMSchema schema : environment.getSchemas()) {
				for (SMTable table : schema.getAllTables()) {
					w.writeStartElement("Table");
					element(w, "TableName", table.getTableName());
					// The table type is written as the name of its enum constant.
					element(w, "tableType", table.getTableType().name());
					element(w, "ActualTableName", table.getActualTableName());
					element(w, "LogicalTableName", table.getLogicalTableName());
					element(w, "TableDefinition", table.getTableDefinition());
					element(w, "TableComments", table.getTableComments());
					element(w, "TableClass", table.getTableClass());
					element(w, "TableAlias", table.getTableAlias());
					element(w, "FileType", table.getFileType());
					element(w, "DeclarationPath", table.getDeclarationPath());
					element(w, "DataStewardName", table.getDataStewardName());
					// The boolean flags of tables and columns are always written, because their
					// text is never empty.
					element(w, "UsedInGapAnalysis", table.isUsedInGapAnalysis());
					w.writeStartElement("Columns");
					for (SMColumn column : table.getColumns()) {
						w.writeStartElement("Column");
						element(w, "ColumnName", column.getColumnName());
						element(w, "ColumnDatatype", column.getColumnDatatype());
						element(w, "ColumnLength", column.getColumnLength());
						element(w, "ColumnPrecision", column.getColumnPrecision());
						element(w, "ColumnScale", column.getColumnScale());
						element(w, "LogicalColumnName", column.getLogicalColumnName());
						element(w, "ColumnDefinition", column.getColumnDefinition());
						element(w, "ColumnComments", column.getColumnComments());
						element(w, "ColumnClass", column.getColumnClass());
						element(w, "ColumnAlias", column.getColumnAlias());
						element(w, "ColumnNullableFlag", column.isColumnNullableFlag());
						element(w, "PrimaryKeyFlag", column.isPrimaryKeyFlag());
						element(w, "ForeignKeyFlag", column.isForeignKeyFlag());
						element(w, "ForeignKeyTableName", column.getForeignKeyTableName());
						element(w, "ForeignKeyColumnName", column.getForeignKeyColumnName());
						element(w, "SDIFlag", column.isSDIFlag());
						element(w, "SDIDescription", column.getSDIDescription());
						element(w, "InsertOrder", column.getInsertOrder());
						// Column properties come after the column's own fields, inside its Column
						// element.
						properties(w, column.getExtendedProperties());
						w.writeEndElement();
					}
					// The end tag closes Columns; the table's properties then follow as siblings
					// of Columns inside Table.
					w.writeEndElement();
					properties(w, table.getExtendedProperties());
					w.writeEndElement();
				}
			}
			// The two end tags close Tables and then Environment, in that order.
			w.writeEndElement();
			w.writeEndElement();
			w.writeEndDocument();
			w.close();
		}
	}

	/**
	 * Reads an exported environment. With tablesOnly (the import tree) every table is kept without
	 * its columns, and marked when its name is in names; else (the import itself) the tables named
	 * in names are read with their columns and properties.
	 */
	@SneakyThrows
	public static SMEnvironment loadFromFile(String path, boolean tablesOnly, List<String> names, String userId) {
		// The user is both creator and modifier, and each timestamp is taken at call time.
		AuditHistory history = new AuditHistory(userId, new Date(), userId, new Date());
		// The parser gets the same history object that is then set on the environment.
		SMEnvironment environment = new SMXMLParser().parse(new SMEnvironment(), tablesOnly, path, names, history);
		environment.setAuditHistory(history);
		return environment;
	}

	public static SMEnvironment loadSMEnvironment(String path, boolean duplicate, List<String> names, String userId) {
		// The duplicate argument is passed on as tablesOnly.
		return loadFromFile(path, duplicate, names, userId);
	}
}

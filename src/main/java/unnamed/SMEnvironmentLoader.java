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

	private static void element(XMLStreamWriter w, String name, Object value) throws Exception {
		if (value != null && !String.valueOf(value).isEmpty()) {
			w.writeStartElement(name);
			w.writeCharacters(String.valueOf(value));
			w.writeEndElement();
		}
	}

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
	public static void exportToFile(SMEnvironment e, String path) {
		try (OutputStream out = new FileOutputStream(path)) {
			XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
			w.writeStartDocument("UTF-8", "1.0");
			w.writeStartElement("Environment");
			element(w, "SystemName", e.getSystemName());
			element(w, "SystemEnvironmentName", e.getSystemEnvironmentName());
			element(w, "SystemEnvironmentType", e.getSystemEnvironmentType());
			element(w, "DatabaseType", e.getDatabaseType());
			element(w, "DatabaseDriver", e.getDatabaseDriver());
			element(w, "DatabaseURL", e.getDatabaseURL());
			element(w, "DatabaseIPAddress", e.getDatabaseIPAddress());
			element(w, "DatabasePort", e.getDatabasePort());
			element(w, "DatabaseName", e.getDatabaseName());
			element(w, "DatabaseInstanceSchema", e.getDatabaseInstanceSchema());
			element(w, "DatabaseUserName", e.getDatabaseUserName());
			element(w, "IntendedUseDescription", e.getIntendedUseDescription());
			element(w, "EnvironmentNotes", e.getEnvironmentNotes());
			element(w, "DataStewardName", e.getDataStewardName());
			element(w, "FieldDelimiter", e.getFieldDelimiter());
			element(w, "RowDelimiter", e.getRowDelimiter());
			w.writeStartElement("Tables");
			for (SMSchema schema : e.getSchemas()) {
				for (SMTable t : schema.getAllTables()) {
					w.writeStartElement("Table");
					element(w, "TableName", t.getTableName());
					element(w, "tableType", t.getTableType().name());
					element(w, "ActualTableName", t.getActualTableName());
					element(w, "LogicalTableName", t.getLogicalTableName());
					element(w, "TableDefinition", t.getTableDefinition());
					element(w, "TableComments", t.getTableComments());
					element(w, "TableClass", t.getTableClass());
					element(w, "TableAlias", t.getTableAlias());
					element(w, "FileType", t.getFileType());
					element(w, "DeclarationPath", t.getDeclarationPath());
					element(w, "DataStewardName", t.getDataStewardName());
					element(w, "UsedInGapAnalysis", t.isUsedInGapAnalysis());
					w.writeStartElement("Columns");
					for (SMColumn c : t.getColumns()) {
						w.writeStartElement("Column");
						element(w, "ColumnName", c.getColumnName());
						element(w, "ColumnDatatype", c.getColumnDatatype());
						element(w, "ColumnLength", c.getColumnLength());
						element(w, "ColumnPrecision", c.getColumnPrecision());
						element(w, "ColumnScale", c.getColumnScale());
						element(w, "LogicalColumnName", c.getLogicalColumnName());
						element(w, "ColumnDefinition", c.getColumnDefinition());
						element(w, "ColumnComments", c.getColumnComments());
						element(w, "ColumnClass", c.getColumnClass());
						element(w, "ColumnAlias", c.getColumnAlias());
						element(w, "ColumnNullableFlag", c.isColumnNullableFlag());
						element(w, "PrimaryKeyFlag", c.isPrimaryKeyFlag());
						element(w, "ForeignKeyFlag", c.isForeignKeyFlag());
						element(w, "ForeignKeyTableName", c.getForeignKeyTableName());
						element(w, "ForeignKeyColumnName", c.getForeignKeyColumnName());
						element(w, "SDIFlag", c.isSDIFlag());
						element(w, "SDIDescription", c.getSDIDescription());
						element(w, "InsertOrder", c.getInsertOrder());
						properties(w, c.getExtendedProperties());
						w.writeEndElement();
					}
					w.writeEndElement();
					properties(w, t.getExtendedProperties());
					w.writeEndElement();
				}
			}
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
		AuditHistory history = new AuditHistory(userId, new Date(), userId, new Date());
		SMEnvironment environment = new SMXMLParser().parse(new SMEnvironment(), tablesOnly, path, names, history);
		environment.setAuditHistory(history);
		return environment;
	}

	public static SMEnvironment loadSMEnvironment(String path, boolean duplicate, List<String> names, String userId) {
		return loadFromFile(path, duplicate, names, userId);
	}
}

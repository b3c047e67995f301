/*
 * Reads an XML export of one environment with the StAX cursor reader and fills the SMEnvironment
 * passed to parse with its tables, their columns and their key-value extended properties, then
 * returns that same object. Start tags create the object being built and move two scope enums.
 * Text events are routed by the operation scope and the last opened element name to one of four
 * field setters. End tags attach the finished object to its parent and step the scopes back out,
 * and at each closing Table tag addSelectedTable decides whether the table is kept, by matching
 * name forms against selectedNames and dropping repeated declaration paths. All of this per-parse
 * state lives in instance fields, so one instance should run only one parse at a time.
 */
package com.ads.api.xml.util.helper;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.kv.KeyValue;
import com.ads.api.beans.sm.SMColumn;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.api.beans.sm.SMTable;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.XMLEvent;

import org.codehaus.plexus.util.StringUtils;

/**
 * The Class SMXMLParser.
 *
 */
public class SMXMLParser {

    /** The Constant logger. */
    private final static Logger logger = Logger.getLogger(SMXMLParser.class.getName());

    /** The environment. */
    private SMEnvironment environment;

    /** The table. */
    private SMTable table;

    /** The column. */
    private SMColumn column;

    /** The key value. */
    private KeyValue keyValue;

    /** The values text. */
    private String valuesText;

    /** The id delimiter. */
    private String idDelimiter;

    /** The value delimiter. */
    private String valueDelimiter;

    /**
     * The operation scope.
     *
     */
    public enum OperationScope {

        /** The environmentoperation. */
        ENVIRONMENT_OPERATION,
        /** The tableoperation. */
        TABLE_OPERATION,
        /** The columnoperation. */
        COLUMN_OPERATION,
        /** The environmentextendedpropertiesoperation. */
        ENVIRONMENT_EXTENDED_PROPERTIES_OPERATION,
        /** The tableextendedpropertiesoperation. */
        TABLE_EXTENDED_PROPERTIES_OPERATION,
        /** The columnextendedpropertiesoperation. */
        COLUMN_EXTENDED_PROPERTIES_OPERATION;
    };

    /**
     * The object scope.
     *
     */
    public enum ObjectScope {

        /** The environment. */
        ENVIRONMENT,
        /** The table. */
        TABLE,
        /** The column. */
        COLUMN,
        /** The environmentextendedproperties. */
        ENVIRONMENT_EXTENDED_PROPERTIES,
        /** The tableextendedproperties. */
        TABLE_EXTENDED_PROPERTIES,
        /** The columnextendedproperties. */
        COLUMN_EXTENDED_PROPERTIES;
    };

    /** The current element. */
    private String currentElement;

    /** The operation scope. */
    private OperationScope operationScope = OperationScope.ENVIRONMENT_OPERATION;

    /** The object scope. */
    private ObjectScope objectScope = ObjectScope.ENVIRONMENT;

    /** The audit history. */
    private AuditHistory auditHistory;

    /** The skip objects. */
    private boolean skipObjects = false;

    /** The selected names. */
    private Collection<String> selectedNames = new ArrayList<>();

    /** The table paths. */
    private List<String> tablePaths = new ArrayList<>();

    /**
     * Parses the given XML file into the environment.
     *
     * @param environment the environment
     * @param skipObjects the skip objects
     * @param path the path
     * @param selectedNames the selected names
     * @param auditHistory the audit history
     * @return the sM environment
     * @throws FileNotFoundException the file not found exception
     * @throws XMLStreamException the xML stream exception
     */
    public final SMEnvironment parse(SMEnvironment environment, boolean skipObjects, String path, Collection<String> selectedNames, AuditHistory auditHistory)
            throws FileNotFoundException, XMLStreamException {
        // The environment is filled in place and returned at the end. The other arguments are
        // copied into fields because the handlers read them on every event instead of taking them
        // as parameters.
        this.environment = environment;
        this.auditHistory = auditHistory;
        this.skipObjects = skipObjects;
        this.selectedNames = selectedNames;
        // Only the path set is reset here; operationScope, objectScope and currentElement keep
        // their values from any earlier parse on this instance until a start tag such as
        // Environment, Tables or Table sets them again.
        tablePaths.clear();
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // With external entities disabled, the reader does not fetch or expand external entity
        // references declared in the document.
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        // Coalescing joins adjacent text and CDATA pieces into one event; the setters assign
        // rather than append, so without it the last piece of a split value would overwrite the
        // earlier ones.
        factory.setProperty(XMLInputFactory.IS_COALESCING, true);
        // FileReader decodes with its default charset, and a StAX reader built on a Reader does
        // not apply the encoding named in the XML declaration. A missing file throws here, before
        // the try, when there is nothing to close yet.
        FileReader fileReader = new FileReader(path);
        try {
        // Created inside the try so that a failure while setting up the stream reader still closes
        // the file in the finally block.
        XMLStreamReader reader = factory.createXMLStreamReader(fileReader);
        // inElement is true from any start tag until the next end tag. Text after an end tag, such
        // as indentation before the next sibling, is skipped; text after a start tag is passed on
        // even when it is only whitespace before a child, and is then ignored because no setter
        // has a case for container names such as Table or Columns.
        boolean inElement = false;
        // Events other than the three handled below, such as comments, processing instructions or
        // the end of the document, match no case and are passed over.
        while (reader.hasNext()) {
            reader.next();
            int eventType = reader.getEventType();
            switch (eventType) {
            case XMLEvent.START_ELEMENT:
                inElement = true;
                // Only the start handler changes the element name; the end and content handlers
                // return the name they were given, so the field keeps naming the last opened
                // element.
                currentElement = handleStartElement(reader, currentElement);
                break;
            case XMLEvent.END_ELEMENT:
                inElement = false;
                currentElement = handleEndElement(reader, currentElement);
                break;
            case XMLEvent.CHARACTERS:
            case XMLEvent.CDATA:
                if (inElement) {
                    // Coalescing is enabled, so one element's text arrives as a single event. It
                    // is passed to the setter, routed by currentElement, which still names the
                    // last opened element.
                    currentElement = handleContentElement(reader, currentElement);
                }
                break;
            }
        }
        // XMLStreamReader.close frees the parser but does not close the underlying source, so the
        // FileReader is closed separately below. If parsing throws, this line is skipped and only
        // the file is closed.
        reader.close();
        return this.environment;
        } finally {
            try {
                fileReader.close();
            } catch (IOException e) {
                // A close failure is logged at FINE and swallowed, so it never replaces the
                // returned environment or an exception already leaving the try block.
                logger.log(Level.FINE, "could not close " + path, e);
            }
        }
    }

    /**
     * Handle start element.
     *
     * @param reader the reader
     * @param currentElement the current element
     * @return the string
     */
    private String handleStartElement(XMLStreamReader reader, String currentElement) {
        // The parameter shadows the field of the same name; the new name is returned and parse
        // stores it in the field that the setters read. objectScope tracks which object the parser
        // is inside, and operationScope picks the setter for text. Tags not listed, such as
        // Columns or any field element, leave both scopes unchanged.
        currentElement = reader.getLocalName();
        switch (currentElement) {
        // Both tags drop back to environment level, so text in field elements directly under them
        // goes to setEnvironmentField.
        case "Environment":
        case "Tables":
            objectScope = ObjectScope.ENVIRONMENT;
            operationScope = OperationScope.ENVIRONMENT_OPERATION;
            break;
        case "Table":
            objectScope = ObjectScope.TABLE;
            // A fresh SMTable for each Table tag, so no field carries over from the previous
            // table. It reaches the environment only at the closing tag, and only if
            // addSelectedTable keeps it.
            table = new SMTable();
            table.setAuditHistory(auditHistory);
            operationScope = OperationScope.TABLE_OPERATION;
            break;
        case "Column":
            objectScope = ObjectScope.COLUMN;
            // A fresh SMColumn for each Column tag; it is attached to the current table at the
            // closing tag, and only when skipObjects is false.
            column = new SMColumn();
            column.setAuditHistory(auditHistory);
            operationScope = OperationScope.COLUMN_OPERATION;
            break;
        case "ExtendedProperty":
            // The extended-property scope follows the owner: inside a Column, objectScope COLUMN
            // becomes COLUMN_EXTENDED_PROPERTIES and text goes to setKeyValueField until the
            // property closes. If objectScope is already an extended-property scope, the default
            // case leaves both scopes as they are.
            switch (objectScope) {
            case ENVIRONMENT:
                objectScope = ObjectScope.ENVIRONMENT_EXTENDED_PROPERTIES;
                operationScope = OperationScope.ENVIRONMENT_EXTENDED_PROPERTIES_OPERATION;
                break;
            case TABLE:
                objectScope = ObjectScope.TABLE_EXTENDED_PROPERTIES;
                operationScope = OperationScope.TABLE_EXTENDED_PROPERTIES_OPERATION;
                break;
            case COLUMN:
                objectScope = ObjectScope.COLUMN_EXTENDED_PROPERTIES;
                operationScope = OperationScope.COLUMN_EXTENDED_PROPERTIES_OPERATION;
                break;
            default:
                break;
            }
            // A new KeyValue is made for every ExtendedProperty, even when skipObjects is true; in
            // that mode it receives no text and is never attached.
            keyValue = new KeyValue();
            keyValue.setAuditHistory(auditHistory);
            break;
        case "Values":
            // The delimiters are attributes of the Values start tag, so they have to be read now
            // while the reader is positioned on it. A Values tag outside an extended property, or
            // any Values tag when skipObjects is true, reads nothing.
            switch (objectScope) {
            case ENVIRONMENT_EXTENDED_PROPERTIES:
            case TABLE_EXTENDED_PROPERTIES:
            case COLUMN_EXTENDED_PROPERTIES:
                if (!skipObjects){
                    readDelimiters(reader);
                }
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
        return currentElement;
    }

    /**
     * Handle end element.
     *
     * @param reader the reader
     * @param currentElement the current element
     * @return the string
     */
    private String handleEndElement(XMLStreamReader reader, String currentElement) {
        // Matches on the closing tag's own name rather than currentElement, which still holds the
        // last opened element and is returned unchanged.
        switch (reader.getLocalName()) {
        case "Table":
            // The keep or drop decision runs before the scopes return to environment level, using
            // the table built since the matching start tag.
            addSelectedTable();
            operationScope = OperationScope.ENVIRONMENT_OPERATION;
            objectScope = ObjectScope.ENVIRONMENT;
            break;
        case "Tables":
            operationScope = OperationScope.ENVIRONMENT_OPERATION;
            objectScope = ObjectScope.ENVIRONMENT;
            break;
        case "Columns":
            // Closing Columns returns text routing to the table, so table fields written after the
            // column list still reach setTableField.
            operationScope = OperationScope.TABLE_OPERATION;
            objectScope = ObjectScope.TABLE;
            break;
        case "Column":
            // With skipObjects true no column is attached; setColumnField was not called for it
            // either, so it would have been empty.
            if (!skipObjects){
                table.addColumn(column);
            }
            operationScope = OperationScope.TABLE_OPERATION;
            objectScope = ObjectScope.TABLE;
            break;
        case "ExtendedProperty":
            // Each branch steps back to the scope of the property's owner. The Values list is
            // expanded into children before the parent key value is added to the table or column,
            // so the parent carries its children when attached.
            switch (objectScope) {
            case ENVIRONMENT_EXTENDED_PROPERTIES:
                objectScope = ObjectScope.ENVIRONMENT;
                operationScope = OperationScope.ENVIRONMENT_OPERATION;
                if (!skipObjects){
                    expandValues();
                }
                break;
            case TABLE_EXTENDED_PROPERTIES:
                objectScope = ObjectScope.TABLE;
                operationScope = OperationScope.TABLE_OPERATION;
                if (!skipObjects){
                    expandValues();
                    table.addExtendedProperty(keyValue);
                }
                break;
            case COLUMN_EXTENDED_PROPERTIES:
                objectScope = ObjectScope.COLUMN;
                operationScope = OperationScope.COLUMN_OPERATION;
                if (!skipObjects){
                    expandValues();
                    column.addExtendedProperty(keyValue);
                }
                break;
            default:
                break;
            }
            break;
        default:
            break;
        }
        return currentElement;
    }

    /**
     * Adds the selected table.
     */
    private void addSelectedTable() {
        // When skipObjects is false, the table is dropped unless at least one of seven name forms
        // built from the parsed schema, table name and actual table name is in selectedNames. When
        // skipObjects is true, the leading test makes the whole condition false, so every table
        // goes on to the path check.
        String schema = SMTable.parseSchemaName(table.getTableName());
        String tableName = SMTable.parseTableName(table.getTableName());
        // Example with schema HR, table EMP and actual name EMP_BASE: the forms are EMP (HR), EMP
        // (HR)(VIEW), EMP (HR)(EMP_BASE)(SYNONYM), EMP (HR) again, then bare EMP three times,
        // because the last three fall back to the plain name for a schema other than the default.
        // An empty schema turns the first three into EMP. A schema equal to the default, ignoring
        // case, gives EMP, EMP(VIEW), EMP (VIEW) and EMP (EMP_BASE)(SYNONYM) for the last four. A
        // null actual name becomes empty, as in EMP (HR)()(SYNONYM).
        if (!skipObjects && !selectedNames.contains(schema.equals("") ? tableName : tableName + " (" + schema + ")")
				&& !selectedNames.contains(schema.equals("") ? tableName : tableName + " (" + schema + ")(VIEW)")
				&& !selectedNames.contains(schema.equals("") ? tableName : tableName + " (" + schema + ")("
						+ (table.getActualTableName() == null ? "" : table.getActualTableName()) + ")(SYNONYM)")
				&& !selectedNames.contains(schema.equalsIgnoreCase(ApplicationConstants.DEFAULT_SCHEMA_NAME) ? tableName
						: tableName + " (" + schema + ")")
				&& !selectedNames.contains(
						schema.equalsIgnoreCase(ApplicationConstants.DEFAULT_SCHEMA_NAME) ? tableName + "(VIEW)"
								: tableName)
				&& !selectedNames.contains(
						schema.equalsIgnoreCase(ApplicationConstants.DEFAULT_SCHEMA_NAME) ? tableName + " (VIEW)"
								: tableName)
				&& !selectedNames.contains(schema.equalsIgnoreCase(ApplicationConstants.DEFAULT_SCHEMA_NAME)
						? tableName + " (" + (table.getActualTableName() == null ? "" : table.getActualTableName())
								+ ")(SYNONYM)" : tableName)) {
            return;
        }
        // A missing or empty declaration path defaults to a slash plus the stored table name, for
        // example /HR.EMP, so the duplicate check below always has a non-null path to compare.
        if ((table.getDeclarationPath() == null || StringUtils.isEmpty(table.getDeclarationPath()))) {
            table.setDeclarationPath("/" + table.getTableName());
        }
        // Paths are compared upper-cased, so /HR.EMP and /hr.emp count as the same table: the
        // first one kept stays, and the later one is logged at FINE and left out of the
        // environment.
        if (tablePaths.contains(table.getDeclarationPath().toUpperCase())) {
            logger.log(Level.FINE, "duplicate table path--> " + table.getDeclarationPath());
            return;
        }
        // tablePaths is cleared at the start of each parse, so only paths from the current file
        // count as seen.
        tablePaths.add(table.getDeclarationPath().toUpperCase());
        // Because && binds tighter than ||, skipObjects and the null check guard only the first
        // lookup; the other six run in both modes. These forms are not all the same as in the
        // filter above: the fourth one here is the bare table name for every schema. For example,
        // with skipObjects true and EMP (HR) in selectedNames, the HR EMP table is added and
        // marked, while an unlisted table is added unmarked.
        table.setMarked((skipObjects && selectedNames != null && selectedNames.contains(schema.equals("") ? tableName : tableName + " (" + schema + ")"))
				|| selectedNames.contains(schema.equals("") ? tableName : tableName + " (" + schema + ")(VIEW)")
				|| selectedNames.contains(schema.equals("") ? tableName : tableName + " (" + schema + ")("
						+ (table.getActualTableName() == null ? "" : table.getActualTableName()) + ")(SYNONYM)")
				|| selectedNames.contains(
						schema.equalsIgnoreCase(ApplicationConstants.DEFAULT_SCHEMA_NAME) ? tableName : tableName)
				|| selectedNames.contains(
						schema.equalsIgnoreCase(ApplicationConstants.DEFAULT_SCHEMA_NAME) ? tableName + "(VIEW)"
								: tableName)
				|| selectedNames.contains(
						schema.equalsIgnoreCase(ApplicationConstants.DEFAULT_SCHEMA_NAME) ? tableName + " (VIEW)"
								: tableName)
				|| selectedNames.contains(schema.equalsIgnoreCase(ApplicationConstants.DEFAULT_SCHEMA_NAME)
						? tableName + " (" + (table.getActualTableName() == null ? "" : table.getActualTableName())
								+ ")(SYNONYM)" : tableName));
        // Only tables that pass both checks reach the environment, and they are added in the order
        // their closing tags appear.
        environment.addTable(table);
    }

    /**
     * Handle content element.
     *
     * @param reader the reader
     * @param currentElement the current element
     * @return the string
     */
    private String handleContentElement(XMLStreamReader reader, String currentElement) {
        // Environment and table text is set in both modes, which gives addSelectedTable the table
        // name, actual table name and declaration path it reads. Column and key-value text is
        // dropped when skipObjects is true.
        switch (operationScope) {
        case ENVIRONMENT_OPERATION:
            setEnvironmentField(reader.getText());
            break;
        case TABLE_OPERATION:
            setTableField(reader.getText());
            break;
        case COLUMN_OPERATION:
            if (!skipObjects){
                setColumnField(reader.getText());
            }
            break;
        case ENVIRONMENT_EXTENDED_PROPERTIES_OPERATION:
        case TABLE_EXTENDED_PROPERTIES_OPERATION:
        case COLUMN_EXTENDED_PROPERTIES_OPERATION:
            if (!skipObjects){
                setKeyValueField(reader.getText());
            }
            break;
        }
        return currentElement;
    }

    /**
     * Read delimiters.
     *
     * @param reader the reader
     */
    private void readDelimiters(XMLStreamReader reader) {
        // Only IdDelimiter and ValueDelimiter are read, and other attributes are ignored. An
        // attribute left out keeps its earlier value, which is the empty string after any
        // expandValues call and null before the first one, and either value makes expandValues
        // create no children.
        for (int i = 0; i < reader.getAttributeCount(); i++) {
            String attributeLocalName = reader.getAttributeLocalName(i);
            switch (attributeLocalName) {
            case "IdDelimiter":
                idDelimiter = reader.getAttributeValue(i);
                break;
            case "ValueDelimiter":
                valueDelimiter = reader.getAttributeValue(i);
                break;
            }
        }
    }

    /**
     * Sets the key value field.
     *
     * @param text the new key value field
     */
    private void setKeyValueField(String text) {
        // Switches on the field currentElement set by the last start tag. Text of elements not
        // listed is ignored, and numeric text is converted with the ApplicationUtil helpers.
        switch (currentElement) {
        case "Key":
            keyValue.setKey(text);
            break;
        case "Value":
            keyValue.setValue(text);
            break;
        case "ObjectId":
            keyValue.setObjectId(text);
            break;
        case "ObjectTypeId":
            keyValue.setObjectTypeId(text);
            break;
        case "KeyStyle":
            keyValue.setKeyStyle(text);
            break;
        case "ValueStyle":
            keyValue.setValueStyle(text);
            break;
        case "DataType":
            keyValue.setType(text);
            break;
        case "Order":
            // Order is stored as a float, unlike the integer-valued properties further down.
            keyValue.setOrder(ApplicationUtil.parseFloat(text));
            break;
        case "Component":
            keyValue.setComponent(text);
            break;
        case "DefaultValue":
            keyValue.setDefaultValue(text);
            break;
        case "Published":
            keyValue.setPublished(ApplicationUtil.parseBooleanPossible(text));
            break;
        case "SystemBased":
            keyValue.setSystemBased(ApplicationUtil.parseBooleanPossible(text));
            break;
        case "DisplayPolicy":
            keyValue.setDisplayPolicy(ApplicationUtil.parseInt(text));
            break;
        case "RegularExpression":
            keyValue.setRegularExpression(text);
            break;
        case "Mandatory":
            keyValue.setMandatory(text);
            break;
        case "ProcessingOrder":
            keyValue.setProcessingOrder(ApplicationUtil.parseInt(text));
            break;
        case "FieldLength":
            keyValue.setFieldLength(ApplicationUtil.parseInt(text));
            break;
        case "Enabled":
            keyValue.setEnabled(ApplicationUtil.parseBooleanPossible(text));
            break;
        case "Visibility":
            keyValue.setVisibility(ApplicationUtil.parseInt(text));
            break;
        case "LoadonStartup":
            keyValue.setLoadonStartup(ApplicationUtil.parseInt(text));
            break;
        case "ValueRefId":
            keyValue.setValueRefId(text);
            break;
        case "Description":
            keyValue.setDescription(text);
            break;
        case "FormProperty":
            keyValue.setFormProperty(ApplicationUtil.parseInt(text));
            break;
        case "GridProperty":
            keyValue.setGridProperty(ApplicationUtil.parseInt(text));
            break;
        case "PivoTable":
            keyValue.setPivoTable(ApplicationUtil.parseInt(text));
            break;
        case "UiType":
            // valueOf needs the exact constant name; any other text throws
            // IllegalArgumentException, which nothing in this class catches, so it ends the parse.
            keyValue.setUiType(KeyValue.UIType.valueOf(text));
            break;
        case "Values":
            // The raw list is only kept here. Expansion waits for the closing ExtendedProperty
            // tag, so fields written after Values, such as styles or order, are already set when
            // they are copied into the children.
            valuesText = text;
            break;
        }
    }

    /**
     * Expand values.
     */
    private void expandValues() {
        // Splits the saved Values text into child KeyValues that copy most fields of the current
        // keyValue. For example, with ValueDelimiter | and IdDelimiter : the text Y:Yes|N:No gives
        // two children in that order, one with key Y and value Yes and one with key N and value
        // No.
        try {
            String key = "";
            String value = "";
            String[] keyValues;
            // If the text or either delimiter is null or empty, no children are made, but the
            // finally block still resets all three.
            if (!StringUtils.isEmpty(valuesText) && !StringUtils.isEmpty(idDelimiter)
                    && !StringUtils.isEmpty(valueDelimiter)) {
                // The delimiters are quoted, so characters such as "|" or "." are matched
                // literally. Trailing empty entries are dropped, so
                // "A=1;B=2;" still gives two children.
                keyValues = valuesText.split(Pattern.quote(valueDelimiter));
                if (keyValues != null && keyValues.length > 0) {
                    for (int j = 0; j < keyValues.length; j++) {
                        KeyValue kv = new KeyValue();
                        if (!"".equals(idDelimiter) && idDelimiter != null) {
                            // Key and value are the first two pieces of the entry: a:b:c gives key
                            // a and value b, and the rest is dropped. An entry without the id
                            // delimiter, including an empty middle entry as in A:1||B:2, splits
                            // into one piece, so reading the second piece throws and the catch
                            // below ends the loop, keeping the children added before it.
                            String[] kv1 = keyValues[j].split(Pattern.quote(idDelimiter));
                            key = kv1[0];
                            value = kv1[1];
                        } else {
                            key = keyValues[j];
                            value = keyValues[j];
                        }
                        // Every child gets the TEXTBOX UI type, the ADS_KEY_VALUE_ID object type
                        // and visibility 0, whatever the parent holds. The parent's own UI type,
                        // visibility and Values list are not copied.
                        String uiType = "TEXTBOX";
                        kv.setObjectId(keyValue.getObjectId());
                        kv.setObjectTypeId(AMMObjectTypes.ADS_KEY_VALUE_ID);
                        kv.setKey(key);
                        kv.setValue(value);
                        kv.setUiType(KeyValue.UIType.valueOf(uiType));
                        kv.setKeyStyle(keyValue.getKeyStyle());
                        kv.setValueStyle(keyValue.getValueStyle());
                        kv.setOrder(keyValue.getOrder());
                        kv.setComponent(keyValue.getComponent());
                        kv.setDefaultValue(keyValue.getDefaultValue());
                        kv.setPublished(keyValue.isPublished());
                        kv.setSystemBased(keyValue.isSystemBased());
                        kv.setDisplayPolicy(keyValue.getDisplayPolicy());
                        kv.setRegularExpression(keyValue.getRegularExpression());
                        kv.setMandatory(keyValue.getMandatory());
                        kv.setProcessingOrder(keyValue.getProcessingOrder());
                        kv.setFieldLength(keyValue.getFieldLength());
                        kv.setEnabled(keyValue.isEnabled());
                        kv.setVisibility(0);
                        kv.setLoadonStartup(keyValue.getLoadonStartup());
                        kv.setValueRefId(keyValue.getValueRefId());
                        kv.setDescription(keyValue.getDescription());
                        kv.setFormProperty(keyValue.getFormProperty());
                        kv.setGridProperty(keyValue.getGridProperty());
                        kv.setPivoTable(keyValue.getPivoTable());
                        // Children share the audit history given to parse, like every other object
                        // this parser builds.
                        kv.setAuditHistory(auditHistory);
                        keyValue.addKeyValue(kv);
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception from the expansion is printed to standard error and not rethrown, so a
            // malformed Values list never stops the parse; the property keeps whatever children
            // were added before the failure.
            ex.printStackTrace();
        } finally {
            // Resetting to empty strings keeps the next ExtendedProperty from reusing this
            // property's list or delimiters when it has no Values element or leaves out an
            // attribute.
            valuesText = "";
            idDelimiter = "";
            valueDelimiter = "";
        }
    }

    /**
     * Sets the table field.
     *
     * @param text the new table field
     */
    private void setTableField(String text) {
        // Called while operationScope is TABLE_OPERATION, which covers text directly inside Table,
        // including after the column list closes. Names shared with other levels, such as
        // SystemEnvironmentName, Status or DataStewardName, go to the table because the scope
        // decides, not the name.
        switch (currentElement) {
        case "SystemEnvironmentName":
            table.setSystemEnvironmentName(text);
            break;
        case "TableName":
            // With more than one dot, everything up to and including the first dot is removed:
            // DB.HR.EMP becomes HR.EMP, and A.B.C.D becomes B.C.D. A name with one dot, such as
            // HR.EMP, or with none, is stored as given.
            if (text.chars().filter(ch -> ch == '.').count() > 1) {
                text = text.substring(text.indexOf(".") + 1, text.length());
            }
            table.setTableName(text);
            break;
        case "EnvironmentId":
            table.setEnvironmentId(ApplicationUtil.parseInt(text));
            break;
        case "SystemId":
            table.setSystemId(ApplicationUtil.parseInt(text));
            break;
        case "TableComments":
            table.setTableComments(text);
            break;
        case "TableDefinition":
            table.setTableDefinition(text);
            break;
        case "FileType":
            table.setFileType(text);
            break;
        case "TableClass":
            table.setTableClass(text);
            break;
        case "tableType":
            // The element name is matched with its lower-case first letter exactly as written, and
            // valueOf throws IllegalArgumentException for text that is not a constant name.
            table.setTableType(SMTable.SMTableType.valueOf(text));
            break;
        case "TableAlias":
            table.setTableAlias(text);
            break;
        case "LogicalTableName":
            table.setLogicalTableName(text);
            break;
        case "PhysicalTableName":
            table.setPhysicalTableName(text);
            break;
        case "DeclarationPath":
            table.setDeclarationPath(text);
            break;
        case "Status":
            table.setStatus(text);
            break;
        case "TableId":
            table.setTableId(ApplicationUtil.parseInt(text));
            break;
        case "Valid":
            table.setValid(ApplicationUtil.parseBooleanPossible(text));
            break;
        case "ActualTableName":
            table.setActualTableName(text);
            break;
        case "TableReferenceId":
            table.setTableReferenceId(text);
            break;
        case "UsedInGapAnalysis":
            table.setUsedInGapAnalysis(ApplicationUtil.parseBooleanPossible(text));
            break;
        case "UserDefined1":
            table.setUserDefined1(text);
            break;
        case "UserDefined2":
            table.setUserDefined2(text);
            break;
        case "UserDefined3":
            table.setUserDefined3(text);
            break;
        case "UserDefined4":
            table.setUserDefined4(text);
            break;
        case "UserDefined5":
            table.setUserDefined5(text);
            break;
        case "UserDefined6":
            table.setUserDefined6(text);
            break;
        case "UserDefined7":
            table.setUserDefined7(text);
            break;
        case "UserDefined8":
            table.setUserDefined8(text);
            break;
        case "UserDefined9":
            table.setUserDefined9(text);
            break;
        case "UserDefined10":
            table.setUserDefined10(text);
            break;
        case "TotalRowsCount":
            table.setTotalRowsCount(ApplicationUtil.parseInt(text));
            break;
        case "RootTable":
            table.setRootTable(ApplicationUtil.parseBooleanPossible(text));
            break;
        case "DataStewardName":
            table.setDataStewardName(text);
            break;
        case "ExpandedLogicalName":
            table.setExpandedLogicalName(text);
            break;
        case "ELNExpanded":
            table.setElnExpanded(ApplicationUtil.parseBooleanPossible(text));
            break;
        }
    }

    /**
     * Sets the column field.
     *
     * @param text the new column field
     */
    private void setColumnField(String text) {
        // Only reached when skipObjects is false. The TableName element here goes to the column,
        // not the table, because the scope is COLUMN_OPERATION, and unlike the table's TableName
        // it is stored without removing a leading segment.
        switch (currentElement) {
        case "ColumnName":
            column.setColumnName(text);
            break;
        case "ColumnType":
            // valueOf needs the exact constant name; any other text throws
            // IllegalArgumentException out of parse.
            column.setColumnType(SMColumn.SMColumnType.valueOf(text));
            break;
        case "TableName":
            column.setTableName(text);
            break;
        case "FileStartingPosition":
            column.setFileStartingPosition(text);
            break;
        case "ColumnDatatype":
            column.setColumnDatatype(text);
            break;
        case "ColumnLength":
            column.setColumnLength(text);
            break;
        case "ColumnAlias":
            column.setColumnAlias(text);
            break;
        case "ColumnDefinition":
            column.setColumnDefinition(text);
            break;
        case "ColumnDataDomain":
            column.setColumnDataDomain(text);
            break;
        case "ColumnPrecision":
            column.setColumnPrecision(text);
            break;
        case "ColumnScale":
            column.setColumnScale(text);
            break;
        case "ColumnClass":
            column.setColumnClass(text);
            break;
        case "LogicalColumnName":
            column.setLogicalColumnName(text);
            break;
        case "PhysicalColumnName":
            column.setPhysicalColumnName(text);
            break;
        case "BusinessKeyFlag":
            column.setBusinessKeyFlag(ApplicationUtil.parseBooleanPossible(text));
            break;
        case "DeclarationPath":
            column.setDeclarationPath(text);
            break;
        case "ColumnIdentityFlag":
            column.setColumnIdentityFlag(ApplicationUtil.parseBooleanPossible(text));
            break;
        case "ColumnNullableFlag":
            column.setColumnNullableFlag(ApplicationUtil.parseBooleanPossible(text));
            break;
        case "ForeignKeyFlag":
            column.setForeignKeyFlag(ApplicationUtil.parseBooleanPossible(text));
            break;
        case "NaturalKeyFlag":
            column.setNaturalKeyFlag(ApplicationUtil.parseBooleanPossible(text));
            break;
        case "PrimaryKeyFlag":
            column.setPrimaryKeyFlag(ApplicationUtil.parseBooleanPossible(text));
            break;
        case "SDIFlag":
            column.setSDIFlag(ApplicationUtil.parseBooleanPossible(text));
            break;
        case "SDIDescription":
            column.setSDIDescription(text);
            break;
        case "Status":
            column.setStatus(text);
            break;
        case "ColumnReferenceId":
            column.setColumnReferenceId(text);
            break;
        case "UsedInGapAnalysis":
            column.setUsedInGapAnalysis(ApplicationUtil.parseBooleanPossible(text));
            break;
        case "UserDefined1":
            column.setUserDefined1(text);
            break;
        case "UserDefined10":
            column.setUserDefined10(text);
            break;
        case "UserDefined2":
            column.setUserDefined2(text);
            break;
        case "UserDefined3":
            column.setUserDefined3(text);
            break;
        case "UserDefined4":
            column.setUserDefined4(text);
            break;
        case "UserDefined5":
            column.setUserDefined5(text);
            break;
        case "UserDefined6":
            column.setUserDefined6(text);
            break;
        case "UserDefined7":
            column.setUserDefined7(text);
            break;
        case "UserDefined8":
            column.setUserDefined8(text);
            break;
        case "UserDefined9":
            column.setUserDefined9(text);
            break;
        case "Valid":
            column.setValid(ApplicationUtil.parseBooleanPossible(text));
            break;
        case "ColumnComments":
            column.setColumnComments(text);
            break;
        case "DataStewardName":
            column.setDataStewardName(text);
            break;
        case "XPath":
            column.setXPath(text);
            break;
        case "InsertOrder":
            column.setInsertOrder(ApplicationUtil.parseInt(text));
            break;
        case "MaximumValue":
            column.setMaximumValue(text);
            break;
        case "MinimumValue":
            column.setMinimumValue(text);
            break;
        case "PercentNullValue":
            column.setPercentNullValue(text);
            break;
        case "ForeignKeyTableName":
            // Same trimming as the table's TableName: DB.HR.DEPT becomes HR.DEPT, while HR.DEPT is
            // stored unchanged.
            if (text.chars().filter(ch -> ch == '.').count() > 1) {
                text = text.substring(text.indexOf(".") + 1, text.length());
            }
            column.setForeignKeyTableName(text);
            break;
        case "ForeignKeyColumnName":
            column.setForeignKeyColumnName(text);
            break;
        case "ColumnETLDefaultValue":
            column.setColumnETLDefaultValue(text);
            break;
        case "ColumnDBDefaultValue":
            column.setColumnDBDefaultValue(text);
            break;
        case "ExpandedLogicalName":
            column.setExpandedLogicalName(text);
            break;
        case "ELNExpanded":
            column.setElnExpanded(ApplicationUtil.parseBooleanPossible(text));
            break;
        }
    }

    /**
     * Sets the environment field.
     *
     * @param text the new environment field
     */
    private void setEnvironmentField(String text) {
        // Runs for text at environment level in both modes, including text that appears after a
        // closing Table or Tables tag, since both return the scope to environment level.
        switch (currentElement) {
        case "SystemEnvironmentName":
            environment.setSystemEnvironmentName(text);
            break;
        case "SystemEnvironmentId":
            environment.setSystemEnvironmentId(ApplicationUtil.parseInt(text));
            break;
        case "SystemName":
            environment.setSystemName(text);
            break;
        case "SystemId":
            environment.setSystemId(ApplicationUtil.parseInt(text));
            break;
        case "EnvironmentId":
            environment.setEnvironmentId(ApplicationUtil.parseInt(text));
            break;
        case "DatabaseType":
            environment.setDatabaseType(text);
            break;
        case "DatabaseIPAddress":
            environment.setDatabaseIPAddress(text);
            break;
        case "DatabasePort":
            environment.setDatabasePort(text);
            break;
        case "PasswordEncrypted":
            environment.setPasswordEncrypted(ApplicationUtil.parseBooleanPossible(text));
            break;
        case "DatabasePassword":
            environment.setDatabasePassword(text);
            break;
        case "DatabaseName":
            environment.setDatabaseName(text);
            break;
        case "DatabaseInstanceSchema":
            environment.setDatabaseInstanceSchema(text);
            break;
        case "MinimumNoOfConnectionsPerPartition":
            environment.setMinimumNoOfConnectionsPerPartition(ApplicationUtil.parseInt(text));
            break;
        case "MaximumNoOfConnectionsPerPartition":
            environment.setMaximumNoOfConnectionsPerPartition(ApplicationUtil.parseInt(text));
            break;
        case "UserId":
            environment.setUserId(text);
            break;
        case "SystemNumber":
            environment.setSystemNumber(text);
            break;
        case "SapScanTables":
            environment.setSapScanTables(text);
            break;
        case "SapDestination":
            environment.setSapDestination(text);
            break;
        case "SapClient":
            environment.setSapClient(text);
            break;
        case "NoOfPartitions":
            environment.setNoOfPartitions(ApplicationUtil.parseInt(text));
            break;
        case "DatabaseDomain":
            environment.setDatabaseDomain(text);
            break;
        case "DatabaseDriver":
            environment.setDatabaseDriver(text);
            break;
        case "DatabaseURL":
            environment.setDatabaseURL(text);
            break;
        case "DatabaseUserName":
            environment.setDatabaseUserName(text);
            break;
        case "SystemEnvironmentType":
            environment.setSystemEnvironmentType(text);
            break;
        case "ModelFileName":
            environment.setModelFileName(text);
            break;
        case "FileLocation":
            environment.setFileLocation(text);
            break;
        case "DataFileName":
            environment.setDataFileName(text);
            break;
        case "FieldDelimiter":
            environment.setFieldDelimiter(text);
            break;
        case "RowDelimiter":
            environment.setRowDelimiter(text);
            break;
        // DataFile is matched so that its text is ignored, like that of any unlisted element;
        // nothing is stored for it.
        case "DataFile":
            break;
        case "ProductionEnvironmentName":
            environment.setProductionEnvironmentName(text);
            break;
        case "ProductionSystemName":
            environment.setProductionSystemName(text);
            break;
        case "ProductionSystemId":
            environment.setProductionSystemId(text);
            break;
        case "FileManagementSystemType":
            environment.setFileManagementSystemType(text);
            break;
        case "IntendedUseDescription":
            environment.setIntendedUseDescription(text);
            break;
        case "ServerPlatform":
            environment.setServerPlatform(text);
            break;
        case "ServerOSVersion":
            environment.setServerOSVersion(text);
            break;
        case "SpecialApprovalContvyInstructions":
            environment.setSpecialApprovalContvyInstructions(text);
            break;
        case "EnvironmentNotes":
            environment.setEnvironmentNotes(text);
            break;
        case "DataStewardName":
            environment.setDataStewardName(text);
            break;
        case "Status":
            environment.setStatus(text);
            break;
        case "DisplayViewsInScan":
            environment.setDisplayViewsInScan(ApplicationUtil.parseBooleanPossible(text));
            break;
        case "DisplayTablesInScan":
            environment.setDisplayTablesInScan(ApplicationUtil.parseBooleanPossible(text));
            break;
        case "DisplaySynonymsInScan":
            environment.setDisplaySynonymsInScan(ApplicationUtil.parseBooleanPossible(text));
            break;
        }
    }
}

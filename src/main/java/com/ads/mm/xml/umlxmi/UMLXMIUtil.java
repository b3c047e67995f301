/*
 * Builds an in-memory database model, a DBEnvironment of tables and columns, from a UML XMI file.
 * loadEnvironment parses the file with Commons Digester into a UMLXMI tree, and generateModel
 * walks its model, package and root-level elements. Each element whose type names a class, package
 * or datatype becomes a DBTable, and its owned attributes become DBColumns. A nested element
 * becomes a child table plus an ENTITY column on its parent. Every table is recorded in the static
 * dbComponents map by XMI id, and when columns are requested, later passes use extension elements
 * and connectors to fill in column types and foreign keys.
 */
package com.ads.mm.xml.umlxmi;

import com.ads.mm.db.dao.DBColumn;
import com.ads.mm.db.dao.DBEnvironment;
import com.ads.mm.db.dao.DBSystem;
import com.ads.mm.db.dao.DBTable;
import com.ads.mm.db.util.DBHelper;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DBProperties;
import com.brivonix.util.SaferFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.commons.digester.Digester;
import org.apache.commons.lang.StringUtils;

public class UMLXMIUtil {
	
	/**
	 * Keywords matched by isValidTable with String.contains, which is case-sensitive, so each
	 * spelling variant is listed; for example "uml:Class" passes through "Class".
	 */
	private static final ArrayList<String> ValidTableType = new ArrayList<String>();
	private static final ArrayList<String> ValidClassType = new ArrayList<String>();
	/**
	 * Maps an XMI element id to the table built for it. It is static and is cleared at the start
	 * of each load, so entries from earlier loads are not visible to later ones.
	 */
	private static HashMap<String,DBTable>  dbComponents = new HashMap<String,DBTable>();
	/**
	 * Running counter stamped on every column built or updated, starting at 1; loadEnvironment
	 * never resets it, so numbering continues from one load into the next within the same JVM.
	 */
	private static int insertOrder;
	
	static {
		ValidTableType.add("Package");
		ValidTableType.add("package");
		ValidTableType.add("class");
		ValidTableType.add("Class");
		ValidTableType.add("datatype");
		ValidTableType.add("DataType");
		ValidTableType.add("Datatype");
		ValidTableType.add("dataType");

		insertOrder=1;
	}
	/**
		
		@param umlXMIFilePath 	- Valid Path for UML XMI File
		@return DBEnvironment	- Return DBEnvironment object
	 */
	public static synchronized DBEnvironment loadEnvironment(int systemId, String environmentName, String userName, String umlXMIFilePath, DBHelper dbHelper) {
		// Every table and column from one load gets the same creator, modifier and timestamps; the
		// method is synchronized on the class, so loads that share the static map and counter run
		// one at a time.
		DBEnvironment dbEnvironment;
		String createdBy;
		String lastModifiedBy;
		Calendar createdDateTime;
		Calendar lastModifiedDatetime;
		
		createdBy = userName;
		lastModifiedBy = userName;
		createdDateTime = Calendar.getInstance();
		// Both variables refer to the same Calendar object, so created and last-modified times are
		// identical for everything built here.
		lastModifiedDatetime = createdDateTime;
		
		dbEnvironment = new DBEnvironment(environmentName);
		dbEnvironment.setEnvironmentType(DBEnvironment.DatabaseType.XMI);
		// Cleared before parsing so that connector and datatype resolution can only find tables
		// built from this file.
		dbComponents.clear();
		
    	Digester digester = null;
    	digester = new Digester();
    	// Non-validating and namespace-aware; the parsing rules that build the UMLXMI tree are
    	// registered on this digester by UMLXMI.populateDigester before parse is called.
    	digester.setValidating(false);
    	digester.setNamespaceAware(true);
    	UMLXMI.populateDigester(digester);
    	
    	SaferFile umlXMIFile = new SaferFile(umlXMIFilePath);
    	UMLXMI umlxmi = null;
        try {
    		// These SAX and Xerces features stop the parser from expanding external entities and
    		// from loading an external DTD referenced by the file.
    		digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		digester.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    		umlxmi = (UMLXMI) digester.parse(umlXMIFile);
        }
        catch(Exception e) {
        	// Any failure, including a rejected feature setting, surfaces as
        	// IllegalArgumentException carrying the path, with the original exception kept as the
        	// cause.
        	throw new IllegalArgumentException("Unable to parse UML XMI file: " + umlXMIFilePath, e);
        }
        // readTablesOnly is the inverse of dbHelper.isReadColumns(), so the extension passes run
        // only when the helper asks for columns; dbHelper is dereferenced here.
        generateModel(umlxmi, dbEnvironment,!dbHelper.isReadColumns(), createdBy, createdDateTime, lastModifiedBy, lastModifiedDatetime);
        
        // The DBSystem is built only to attach the environment to the given system id; the caller
        // receives the environment, not the system.
        DBSystem  dbSystem = new DBSystem(systemId);
        dbEnvironment.setRefreshedBy(userName);
        dbSystem.addEnvironment(dbEnvironment);
		return dbEnvironment;
	}
	
	/**
	 * The order matters: model, package and root-level elements are all turned into tables first,
	 * because the extension passes find tables and columns by reference id and through
	 * dbComponents, which are filled only by that structural walk.
	 */
	private static void generateModel(UMLXMI umlxmi, DBEnvironment dbEnvironment,boolean readTablesOnly, String createdBy, Calendar createdDateTime, String lastModifiedBy, Calendar lastModifiedDatetime) {
		UMLModel umlModel;
		UMLPackage umlPackage;
		
		umlModel = umlxmi.getUMLModel();
		if(umlModel != null) {
			loadXMIPackagedElements(umlModel.getPackagedElements(), dbEnvironment, (DBTable)null, createdBy, createdDateTime, lastModifiedBy, lastModifiedDatetime);
			loadXMIOwnedMembers(umlModel.getOwnedMembers(), dbEnvironment, (DBTable)null, createdBy, createdDateTime, lastModifiedBy, lastModifiedDatetime);
		}
		umlPackage = umlxmi.getUMLPackage();
		if(umlPackage != null) {
			loadXMIPackagedElements(umlPackage.getPackagedElements(), dbEnvironment, (DBTable)null, createdBy, createdDateTime, lastModifiedBy, lastModifiedDatetime);
			loadXMIOwnedMembers(umlPackage.getOwnedMembers(), dbEnvironment, (DBTable)null, createdBy, createdDateTime, lastModifiedBy, lastModifiedDatetime);
		}
		
		loadXMIPackagedElements(umlxmi.getPackagedElements(), dbEnvironment, (DBTable)null, createdBy, createdDateTime, lastModifiedBy, lastModifiedDatetime);
		
		loadXMIOwnedMembers(umlxmi.getOwnedMembers(), dbEnvironment, (DBTable)null, createdBy, createdDateTime, lastModifiedBy, lastModifiedDatetime);		

		if(!readTablesOnly) 	{			
			loadXMIExtensionElements(umlxmi,dbEnvironment);
			loadXMIExtensionConnectors(umlxmi,dbEnvironment);
		}

	}

    /**
     * Each connector is handled on its own; a file with no extension block or no connectors block
     * adds no foreign keys.
     */
    private static void loadXMIExtensionConnectors(UMLXMI xmiRoot, DBEnvironment dbEnvironment) {
        UMLExtension extension = xmiRoot.getUMLExtension();
        if(extension == null)
            return;
        UMLExtensionConnectors extensionConnectors = extension.getUMLExtensionConnectors();
        if(extensionConnectors == null)
            return;

        ArrayList<UMLExtensionConnector> connectors = extensionConnectors.getExtensionConnectors();
        connectors.forEach(connector -> {
        	loadXMIExtensionConnector(connector, dbEnvironment);
        });
    }

	/**
	 * Resolves the connector's source and target nodes to tables through dbComponents by idref,
	 * then marks the named column of the source table as a foreign key to the target table and
	 * column; any missing name, node, idref or table ends the method without change.
	 */
	private static void loadXMIExtensionConnector(UMLExtensionConnector connector, DBEnvironment dbEnvironment) {
        if (connector == null) return;
        String componentName = connector.getName();
        // The name is printed before the blank check, so blank names are still logged.
        System.out.println("loadXMIExtensionConnector-> name: " + componentName);
        UMLExtensionConnectorNode clientNode = connector.getConnectorSource();
        UMLExtensionConnectorNode supplierNode = connector.getConnectorTarget();

        if(StringUtils.isBlank(connector.getName()))
            return;
        if(clientNode == null)
            return;
        if(supplierNode == null)
            return;

        String srcIdRef = clientNode.getIdref();
        if (srcIdRef == null )
            return;
        DBTable srcTable = dbComponents.get(srcIdRef);
        if (srcTable == null )
            return;

        String trgIdRef = supplierNode.getIdref();
        if (trgIdRef == null )
            return;
        DBTable trgTable = dbComponents.get(trgIdRef);
        if (trgTable == null )
            return;

        // connector name holds "<source column> = <target column>" wrapped in one leading and one trailing character
        int pos = componentName.indexOf("=");

        // Rejects names with no "=" (pos is -1) and names starting with "=" (pos is 0).
        if(pos < 1)
            return;

        // The wrapping characters are dropped and spaces around "=" are trimmed. Example:
        // "(ID = CUST_ID)" has "=" at 4, giving source substring(1,4).trim() = "ID" and target
        // substring(5,13).trim() = "CUST_ID".
        String srcField = componentName.substring(1, pos).trim();
        String trgField = componentName.substring(pos + 1, componentName.length() - 1).trim();
        System.out.println("Name: " + componentName + ", Source Column: "+ srcField +", Target Column: " + trgField);

        // Only the source column is looked up; the target column name is stored as parsed without
        // checking that the target table has it.
        DBColumn column = srcTable.getColumn(srcField);
        if(column == null)
            return;

        column.setForeignKeyFlag(true);
        // The foreign key name comes from the source node's role, or is empty when there is no
        // role.
        column.setForeignKeyName(clientNode.getRole() != null ? clientNode.getRole().getName() : "");

        column.setForeignKeyTableName(trgTable.getTableName());
        column.setForeignKeyColumnName(trgField);
        System.out.println("FK: Source Table: " + srcTable.getTableName() + ", Source Column: "+ column.getColumnName() +", Target Table: " + trgTable.getTableName() + ", Target Column: " + trgField);
    }

	/**
	 * Linear scan of the environment's tables; the first whose reference id equals idRef is
	 * returned, and a blank idRef returns null at once.
	 */
	private static DBTable findTable(String idRef, DBEnvironment dbEnvironment) {
		if(StringUtils.isBlank(idRef))
			return null;

		for(DBTable dbTable : dbEnvironment.getTableMap().values()) {
			if(idRef.equals(dbTable.getReferenceId()))
				return dbTable;
		}



		return null;
	}
	
	/**
	 * Two modes. Without an extension block, each ENTITY_ELEMENT column whose datatype is the XMI
	 * id of a loaded table gets that table's name instead; for example datatype "id7" for a table
	 * "Address" becomes "Address". With an extension block, that substitution is skipped and each
	 * extension element is applied instead.
	 */
	private static void loadXMIExtensionElements(UMLXMI xmiRoot, DBEnvironment dbEnvironment) {
		UMLExtension extension;
		UMLExtensionElements extensionElements;

		extension = xmiRoot.getUMLExtension();
		if(extension == null) {
			dbEnvironment.getTableMap().values().forEach(dbTable -> {
				dbTable.getColumnMap().values().forEach(dbColumn -> {
					if(dbColumn.getEntityBaseType().equals(DBTable.EntityBaseType.ENTITY_ELEMENT)) {
						if(dbColumn.getDatatype() != null && dbComponents.keySet().contains(dbColumn.getDatatype())){
							dbColumn.setDatatype(dbComponents.get(dbColumn.getDatatype()).getTableName());
						}
					}
				});
			});

			return;
		}

		extensionElements = extension.getUMLExtensionElements();
		if(extensionElements != null && extensionElements.getExtensionElements() != null) {
			(extensionElements.getExtensionElements()).forEach(extensionElement -> {
				loadXMIExtensionElement(extensionElement, dbEnvironment);
			});

			return;
		}
 
	}

	/**
	 * Applies the element to every table whose reference id matches, not only the first; a blank
	 * idref matches nothing.
	 */
	private static void loadXMIExtensionElement(UMLExtensionElement extensionElement, DBEnvironment dbEnvironment) {
		String idRef;
		
     	idRef = extensionElement.getIdref();		
		if(StringUtils.isBlank(idRef))
			return;
		
		dbEnvironment.getTableMap().values().forEach(dbTable -> {
			if(idRef.equals(dbTable.getReferenceId()))
				loadXMIExtensionElement(extensionElement, dbTable);
		});
	}
 
	/**
	 * Each attribute entry of the element is applied to this one table; an element with no
	 * attributes changes nothing.
	 */
	private static void loadXMIExtensionElement(UMLExtensionElement extensionElement, DBTable dbTable) {
		UMLExtensionElementAttributes extensionElementsAttributes;

		extensionElementsAttributes = extensionElement.getAttributes();
		if(extensionElementsAttributes != null && extensionElementsAttributes.getAttributes() != null) {
			(extensionElementsAttributes.getAttributes()).forEach(extensionElementsAttribute -> {
				loadXMIExtensionElementAttribute(extensionElementsAttribute, dbTable);
			});

			return;
		}
	}

	/**
	 * Matches the attribute's idref against column reference ids, which loadXMIOwnedAttribute set
	 * from the owned attribute ids.
	 */
	private static void loadXMIExtensionElementAttribute(UMLExtensionElementAttribute extensionElementsAttribute, DBTable dbTable) {
		String idRef;
		
		if(extensionElementsAttribute == null)
			return;
		
     	idRef = extensionElementsAttribute.getIdref();		
		if(StringUtils.isBlank(idRef))
			return;
		
		dbTable.getColumnMap().values().forEach(dbColumn -> {
			if(idRef.equals(dbColumn.getReferenceId()))
				loadXMIExtensionElementAttribute(extensionElementsAttribute, dbColumn);
		});
	}

	/**
	 * Overwrites the column's datatype with the extension type; length and precision go through
	 * skipZeros, so a value of zero or less becomes an empty string.
	 */
	private static void loadXMIExtensionElementAttribute(UMLExtensionElementAttribute extensionElementsAttribute, DBColumn dbColumn) {
		UMLExtensionElementAttributeProperties properties;

		properties = extensionElementsAttribute.getProperties();
		if(properties == null)
			return;
		dbColumn.setDatatype(properties.getType());
		dbColumn.setLength(skipZeros(properties.getLength()));
		dbColumn.setPrecision(skipZeros(properties.getPrecsion()));
	}

	/**
	 * For example 12 gives "12", while 0 or -5 give "".
	 */
	private static String skipZeros(int value) {
		if(value > 0)
			return Integer.toString(value);
		return "";
	}
	
	private static void loadXMIPackagedElements(ArrayList<UMLPackagedElement> packagedElements, DBEnvironment dbEnvironment, DBTable parentTable, String createdBy, Calendar createdDateTime, String lastModifiedBy, Calendar lastModifiedDatetime) {
		
		if(packagedElements == null)
			return;
		packagedElements.forEach(packagedElement -> {
			loadXMIPackagedElement(packagedElement, dbEnvironment, parentTable, createdBy, createdDateTime, lastModifiedBy, lastModifiedDatetime);
		});
	}
	
	/**
	 * Creates a table for a packaged element. With a parent, the element also appears on the
	 * parent as an ENTITY column of the same name, linked back through setTable; an existing
	 * column of that name, such as an owned attribute, is reused and turned into that entity
	 * column.
	 */
	private static void loadXMIPackagedElement(UMLPackagedElement packagedElement, DBEnvironment dbEnvironment, DBTable parentTable, String createdBy, Calendar createdDateTime, String lastModifiedBy, Calendar lastModifiedDatetime) {
		DBTable dbTable;
		DBColumn dbColumn;
		
		// Skipping here also skips all of the element's children, since they are only reached
		// further down.
		if(packagedElement == null || StringUtils.isBlank(packagedElement.getName()))
			return;
		
		// For example "uml:Class" passes and "uml:Association" fails, so associations never become
		// tables.
		if(!isValidTable(packagedElement.getType()))
			return;
		
		dbTable = new DBTable(packagedElement.getName());
		dbTable.setCreatedBy(createdBy);
		dbTable.setCreatedDateTime(createdDateTime);
		dbTable.setLastModifiedBy(lastModifiedBy);
		dbTable.setLastModifiedDateTime(lastModifiedDatetime);
		dbTable.setTableComments(appendComments(packagedElement.getOwnedComments()));
		dbTable.setReferenceId(packagedElement.getId());
		if(parentTable == null) {
			dbTable.setRootTable(true);
		}
		else { 
			dbTable.setRootTable(false);
			dbTable.setParentTable(parentTable);
			dbColumn = parentTable.getColumn(dbTable.getTableName());
			if(dbColumn == null) {
				dbColumn = new DBColumn(dbTable.getTableName());
				parentTable.addColumn(dbColumn);
			}

			dbColumn.setEntityBaseType(DBTable.EntityBaseType.ENTITY);
			dbColumn.setCreatedBy(createdBy);
			dbColumn.setCreatedDatetime(createdDateTime);
			dbColumn.setLastModifiedBy(lastModifiedBy);
			dbColumn.setLastModifiedDatetime(lastModifiedDatetime);
			dbColumn.setTable(dbTable);
			// The entity column takes the parent table's declaration path and the next value of
			// the shared insert counter.
			dbColumn.setDeclarationPath(parentTable.getDeclarationPath());
			dbColumn.setInsertOrder(insertOrder++);

		}
		
		loadXMIOwnedAttributes(packagedElement.getOwnedAttributes(), dbTable, createdBy, createdDateTime, lastModifiedBy, lastModifiedDatetime);
		loadXMINestedClassifiers(packagedElement.getNestedClassifiers(), dbEnvironment, dbTable, createdBy, createdDateTime, lastModifiedBy, lastModifiedDatetime);

		// Every table, root or nested, is added under the default schema name, so a nested table
		// is reachable both in the environment and as its parent's column.
		dbEnvironment.addSchema(ApplicationConstants.DEFAULT_SCHEMA_NAME , dbTable);
		// Put replaces any earlier table with the same XMI id, so only the last one is seen by
		// connector and datatype resolution.
		dbComponents.put(dbTable.getReferenceId(), dbTable);
		// Child packaged elements are built after this table is registered, with this table as
		// their parent.
		loadXMIPackagedElements(packagedElement.getPackagedElements(), dbEnvironment, dbTable, createdBy, createdDateTime, lastModifiedBy, lastModifiedDatetime);
	}
	
	/**
	 * A null list means the element has no owned members and adds nothing.
	 */
	private static void loadXMIOwnedMembers(ArrayList<UMLOwnedMember> ownedMembers, DBEnvironment dbEnvironment, DBTable parentTable, String createdBy, Calendar createdDateTime, String lastModifiedBy, Calendar lastModifiedDatetime) {
		
		if(ownedMembers == null)
			return;
		ownedMembers.forEach(ownedMember -> {
			loadXMIOwnedMember(ownedMember, dbEnvironment, parentTable, createdBy, createdDateTime, lastModifiedBy, lastModifiedDatetime);
		});
	}
	
	/**
	 * Same steps as loadXMIPackagedElement, but recursion continues through owned members rather
	 * than packaged elements.
	 */
	private static void loadXMIOwnedMember(UMLOwnedMember ownedMember, DBEnvironment dbEnvironment, DBTable parentTable, String createdBy, Calendar createdDateTime, String lastModifiedBy, Calendar lastModifiedDatetime) {
		DBTable dbTable;
		DBColumn dbColumn;
		
		if(ownedMember == null || StringUtils.isBlank(ownedMember.getName()))
			return;
		
		if(!isValidTable(ownedMember.getType()))
			return;
		
		dbTable = new DBTable(ownedMember.getName());
		dbTable.setCreatedBy(createdBy);
		dbTable.setCreatedDateTime(createdDateTime);
		dbTable.setLastModifiedBy(lastModifiedBy);
		dbTable.setLastModifiedDateTime(lastModifiedDatetime);
		dbTable.setTableComments(appendComments(ownedMember.getOwnedComments()));
		dbTable.setReferenceId(ownedMember.getId());
		if(parentTable == null) {
			dbTable.setRootTable(true);
		}
		else { 
			dbTable.setRootTable(false);
			dbTable.setParentTable(parentTable);
			dbColumn = parentTable.getColumn(dbTable.getTableName());
			if(dbColumn == null) {
				dbColumn = new DBColumn(dbTable.getTableName());
				parentTable.addColumn(dbColumn);
			}

			dbColumn.setEntityBaseType(DBTable.EntityBaseType.ENTITY);
			dbColumn.setCreatedBy(createdBy);
			dbColumn.setCreatedDatetime(createdDateTime);
			dbColumn.setLastModifiedBy(lastModifiedBy);
			dbColumn.setLastModifiedDatetime(lastModifiedDatetime);
			dbColumn.setTable(dbTable);
			dbColumn.setDeclarationPath(parentTable.getDeclarationPath());
			dbColumn.setInsertOrder(insertOrder++);
		}
		
		loadXMIOwnedAttributes(ownedMember.getOwnedAttributes(), dbTable, createdBy, createdDateTime, lastModifiedBy, lastModifiedDatetime);
		loadXMINestedClassifiers(ownedMember.getNestedClassifiers(), dbEnvironment, dbTable, createdBy, createdDateTime, lastModifiedBy, lastModifiedDatetime);

		dbEnvironment.addSchema(ApplicationConstants.DEFAULT_SCHEMA_NAME , dbTable);
		dbComponents.put(dbTable.getReferenceId(), dbTable);
		loadXMIOwnedMembers(ownedMember.getOwnedMembers(), dbEnvironment, dbTable, createdBy, createdDateTime, lastModifiedBy, lastModifiedDatetime);
	}
	
	private static void loadXMIOwnedAttributes(ArrayList<UMLOwnedAttribute> ownedAttributes, DBTable dbTable, String createdBy, Calendar createdDateTime, String lastModifiedBy, Calendar lastModifiedDatetime) {
		
		if(ownedAttributes == null)
			return;
		ownedAttributes.forEach(ownedAttribute -> {
			loadXMIOwnedAttribute(ownedAttribute, dbTable, createdBy, createdDateTime, lastModifiedBy, lastModifiedDatetime);
		});
	}
	
	/**
	 * Turns an owned attribute into a column of dbTable, updating an existing same-name column
	 * rather than adding a duplicate; attributes with an association are skipped, so they never
	 * become columns.
	 */
	private static void loadXMIOwnedAttribute(UMLOwnedAttribute ownedAttribute, DBTable dbTable, String createdBy, Calendar createdDateTime, String lastModifiedBy, Calendar lastModifiedDatetime) {
			DBColumn dbColumn;
			
		if(ownedAttribute == null  || StringUtils.isBlank(ownedAttribute.getName()))
			return;
		
		if(ownedAttribute.getAssociation() != null)
			return;
		
		dbColumn = dbTable.getColumn(ownedAttribute.getName());
		if(dbColumn == null) {
			dbColumn = new DBColumn(ownedAttribute.getName());
			dbTable.addColumn(dbColumn);
		}

		dbColumn.setCreatedBy(createdBy);
		dbColumn.setCreatedDatetime(createdDateTime);
		dbColumn.setLastModifiedBy(lastModifiedBy);
		dbColumn.setLastModifiedDatetime(lastModifiedDatetime);
		// Worked cases: unique false and order true gives primary key and nullable; unique false
		// and order false gives nullable only; unique true gives neither.
		dbColumn.setPrimaryKeyFlag(!ownedAttribute.isUnique() && ownedAttribute.isOrder());
		dbColumn.setNullableFlag(!ownedAttribute.isUnique());
		dbColumn.setReferenceId(ownedAttribute.getId());
		dbColumn.setDeclarationPath(dbTable.getDeclarationPath());
		dbColumn.setInsertOrder(insertOrder++);
		// Types containing "uml:", such as a primitive type reference, leave the datatype unset;
		// any other value is stored as is and may later be replaced by a table name in
		// loadXMIExtensionElements.
		if(!ownedAttribute.getType().contains("uml:"))
			dbColumn.setDatatype(ownedAttribute.getType());
	}	

	private static void loadXMINestedClassifiers(ArrayList<UMLNestedClassifier> nestedClassifiers, DBEnvironment dbEnvironment, DBTable parentTable, String createdBy, Calendar createdDateTime, String lastModifiedBy, Calendar lastModifiedDatetime) {
		
		if(nestedClassifiers == null)
			return;
		nestedClassifiers.forEach(nestedClassifier -> {
			loadXMINestedClassifier(nestedClassifier, dbEnvironment, parentTable, createdBy, createdDateTime, lastModifiedBy, lastModifiedDatetime);
		});
	}

	/**
	 * Same table and entity-column steps as the other loaders, but a nested classifier only
	 * descends into its own nested classifiers, loaded after it is registered, and not into
	 * packaged elements or owned members.
	 */
	private static void loadXMINestedClassifier(UMLNestedClassifier nestedClassifier, DBEnvironment dbEnvironment, DBTable parentTable, String createdBy, Calendar createdDateTime, String lastModifiedBy, Calendar lastModifiedDatetime) {
		DBTable dbTable;
		DBColumn dbColumn;
		
		if(nestedClassifier == null  || StringUtils.isBlank(nestedClassifier.getName()))
			return;
		
		if(!isValidTable(nestedClassifier.getType()))
			return;
		
		dbTable = new DBTable(nestedClassifier.getName());
		dbTable.setCreatedBy(createdBy);
		dbTable.setCreatedDateTime(createdDateTime);
		dbTable.setLastModifiedBy(lastModifiedBy);
		dbTable.setLastModifiedDateTime(lastModifiedDatetime);
		dbTable.setTableComments(appendComments(nestedClassifier.getOwnedComments()));
		dbTable.setReferenceId(nestedClassifier.getId());

		if(parentTable == null) {
			dbTable.setRootTable(true);
		}
		else { 
			dbTable.setRootTable(false);
			dbTable.setParentTable(parentTable);
			dbColumn = parentTable.getColumn(dbTable.getTableName());
			if(dbColumn == null) {
				dbColumn = new DBColumn(dbTable.getTableName());
				parentTable.addColumn(dbColumn);
			}

			dbColumn.setEntityBaseType(DBTable.EntityBaseType.ENTITY);
			dbColumn.setCreatedBy(createdBy);
			dbColumn.setCreatedDatetime(createdDateTime);
			dbColumn.setLastModifiedBy(lastModifiedBy);
			dbColumn.setLastModifiedDatetime(lastModifiedDatetime);
			dbColumn.setTable(dbTable);
			dbColumn.setDeclarationPath(parentTable.getDeclarationPath());
			dbColumn.setInsertOrder(insertOrder++);

		}
		
		loadXMIOwnedAttributes(nestedClassifier.getOwnedAttributes(), dbTable, createdBy, createdDateTime, lastModifiedBy, lastModifiedDatetime);
		dbEnvironment.addSchema(ApplicationConstants.DEFAULT_SCHEMA_NAME , dbTable);
		dbComponents.put(dbTable.getReferenceId(), dbTable);

		loadXMINestedClassifiers(nestedClassifier.getNestedClassifiers(), dbEnvironment, dbTable, createdBy, createdDateTime, lastModifiedBy, lastModifiedDatetime);
	}
	
	/**
	 * Joins the non-null comment bodies, each followed by a newline, so "A" and "B" give "A\nB\n";
	 * an empty list gives "".
	 */
	private static String appendComments(ArrayList<UMLOwnedComment> ownedComments) {
		StringBuilder sb;
		UMLOwnedComment ownedComment;
		String tempString;
		
		sb = new StringBuilder();
		for(UMLOwnedComment tempOwnedComment: ownedComments) {
			ownedComment = tempOwnedComment;
			if(ownedComment != null &&
					ownedComment.getBody() != null ) {
				sb.append(ownedComment.getBody()).append("\n");
			}
		}
		
		// Oracle columns hold at most 4000 bytes, so trim the text to fit
		if(ADSConnectionPool.getDatabaseType() == DBProperties.DatabaseType.ORACLE) {
			tempString = sb.toString();
			if(ApplicationUtil.utf8LengthCounter(tempString) > 4000) {
				// The counter minus the character count is taken as the number of extra bytes and
				// removed from the 3999 limit: a counter value of 4050 for 3900 characters keeps
				// the first 3999 - 150 = 3849 characters.
				return tempString.substring(0,3999-(ApplicationUtil.utf8LengthCounter(tempString)-tempString.length()));
			} else {
				return tempString;
			}
		}
		else {
			return sb.toString();
		}
	}
	
	/**
	 * A null type is never valid; otherwise the type is valid when it contains any listed keyword,
	 * for example "uml:DataType" through "DataType". The parallel stream gives the same answer as
	 * a sequential anyMatch.
	 */
	private static boolean isValidTable(String xmiType) {
		
		if(xmiType == null)
			return false;
		
		if(ValidTableType.parallelStream().anyMatch(xmiType::contains))
			return true;
		
		return false;
	}
	
	/**
	 * This is for local testing only.  
	 */
	public static void main(String[] args) {
		
		DBEnvironment dbEnvironment;

		// Loads with system id -1 and a fixed local path, then prints the environment; any
		// exception is printed as a stack trace and not rethrown.
		try {
			dbEnvironment = UMLXMIUtil.loadEnvironment(-1, "Test Env","Test User", "C:\\ERwin\\Dumps\\SAR\\Models\\UML XMI\\SB\\SB UML - XMI2.1.xmi", null);
			System.out.println(dbEnvironment);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}	
}

/*
 * Holds one custom object's data as a mutable bean: identity and type, name, definition and
 * description, catalog placement and paths, publish and workflow state, audit history, key-value
 * pairs in both list and JSON form, extended properties, association details and a sensitive-data
 * indicator. Each field is read and written only through a paired getter and setter that assign or
 * return the reference directly, with no checks, so callers share any list they pass in. Integer
 * ids start at -1 and strings start empty. The association ids start at 0 and the titles start at
 * null, and the has* methods test against those defaults.
 */
package com.ads.businessglossary.form;

import com.ads.api.beans.common.AuditHistory;
import com.ads.api.beans.kv.KeyValue;
import com.quarazo.sdi.model.SensitiveDataIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CustomObjectForm
{
	/**
	 * Starts at -1, unlike nAssociationId and nRelationshipDetailId, which start at 0, so code
	 * testing for an unset id must compare against the right default.
	 */
	private int nId = -1;
	private int nObjectTypeId = -1;
	private String strName = "";
	private String strDefinition = "";
	private String strDescription = "";
	private String strCatalogName = "";
	private int nCatalogId = -1;
	private int nCatalogTypeId = -1;
	private String strParentPath = "";
	private String strPath = "";
	private boolean bPublish = false;
	private String strWorkflowStatus = "";
	private String strObjectHierarchy = "";
	private AuditHistory oAuditHistory = null;
	private String strKeyValuesJSON = "";

	/**
	 * Has no initializer, so getExtendedProperties returns null until setExtendedProperties is
	 * called; each map holds one entry's string pairs.
	 */
	private ArrayList<HashMap<String, String>> extendedProperties;

	/**
	 * Starts as an empty LinkedList, so getKeyValues is non-null unless setKeyValues is given
	 * null; it is kept apart from strKeyValuesJSON and nothing here syncs the two.
	 */
	private List<KeyValue> m_lstKeyValues = new LinkedList<>();

	/**
	 * Both ids default to 0, and the matching has* methods treat 0 as absent.
	 */
	private int nAssociationId;
	private int nRelationshipDetailId;

	/**
	 * Both titles default to null rather than empty, so the has*Title methods report an empty
	 * string as present.
	 */
	private String strForwardTitle;
	private String strReverseTitle;

	private int associationCount;
	private SensitiveDataIndicator sensitiveDataIndicator;

	/**
	 * Neither field is read by any other member here or printed by toString.
	 */
	private int rowCount;
	private boolean sdiEnabled;

	public boolean isSDIenabled() {
		return sdiEnabled;
	}

	public void setSDIenabled(boolean sdiEnabled) {
		this.sdiEnabled = sdiEnabled;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}


	public CustomObjectForm()
	{

	}

	public int getId()
	{
		return nId;
	}

	public void setId(int id)
	{
		this.nId = id;
	}

	public int getObjectTypeId()
	{
		return nObjectTypeId;
	}

	public void setObjectTypeId(int objectTypeId)
	{
		this.nObjectTypeId = objectTypeId;
	}

	public String getName()
	{
		return strName;
	}

	public void setName(String name)
	{
		this.strName = name;
	}

	public String getDefinition()
	{
		return strDefinition;
	}

	public void setDefinition(String definition)
	{
		this.strDefinition = definition;
	}

	public String getDescription()
	{
		return strDescription;
	}

	public void setDescription(String description)
	{
		this.strDescription = description;
	}

	public String getCatalogName()
	{
		return strCatalogName;
	}

	public void setCatalogName(String catalogName)
	{
		this.strCatalogName = catalogName;
	}

	public int getCatalogId()
	{
		return nCatalogId;
	}

	public void setCatalogId(int catalogId)
	{
		this.nCatalogId = catalogId;
	}

	public int getCatalogTypeId()
	{
		return nCatalogTypeId;
	}

	public void setCatalogTypeId(int catalogTypeId)
	{
		this.nCatalogTypeId = catalogTypeId;
	}

	public String getParentPath()
	{
		return strParentPath;
	}

	public void setParentPath(String parentPath)
	{
		this.strParentPath = parentPath;
	}

	public String getPath()
	{
		return strPath;
	}

	public void setPath(String path)
	{
		this.strPath = path;
	}

	public boolean isPublish()
	{
		return bPublish;
	}

	public void setPublish(boolean publish)
	{
		this.bPublish = publish;
	}

	public String getWorkflowStatus()
	{
		return strWorkflowStatus;
	}

	public void setWorkflowStatus(String workflowStatus)
	{
		this.strWorkflowStatus = workflowStatus;
	}

	public String getObjectHierarchy()
	{
		return strObjectHierarchy;
	}

	public void setObjectHierarchy(String strObjectHierarchy)
	{
		this.strObjectHierarchy = strObjectHierarchy;
	}

	public AuditHistory getAuditHistory()
	{
		return oAuditHistory;
	}

	public void setAuditHistory(AuditHistory auditHistory)
	{
		this.oAuditHistory = auditHistory;
	}

	public String getKeyValuesJSON()
	{
		return strKeyValuesJSON;
	}

	public void setKeyValuesJSON(String keyValuesJSON)
	{
		this.strKeyValuesJSON = keyValuesJSON;
	}

	public ArrayList<HashMap<String, String>> getExtendedProperties() {
		return extendedProperties;
	}

	public void setExtendedProperties(ArrayList<HashMap<String, String>> extendedProperties){
		this.extendedProperties = extendedProperties;
	}

	public List<KeyValue> getKeyValues()
	{
		return m_lstKeyValues;
	}

	public void setKeyValues(List<KeyValue> m_lstKeyValues)
	{
		this.m_lstKeyValues = m_lstKeyValues;
	}

	/**
	 * Returns a boxed Boolean that is true for any nonzero id, including negative ones: -1 gives
	 * true and 0 gives false.
	 */
	public Boolean hasAssociationId()
	{
		return nAssociationId != 0;
	}

	public int getAssociationId()
	{
		return nAssociationId;
	}

	public void setAssociationId(int nAssociationId)
	{
		this.nAssociationId = nAssociationId;
	}

	/**
	 * Same zero test as hasAssociationId, applied to the relationship detail id.
	 */
	public Boolean hasRelationshipDetailId()
	{
		return nRelationshipDetailId != 0;
	}

	public int getRelationshipDetailId()
	{
		return nRelationshipDetailId;
	}

	public void setRelationshipDetailId(int nRelationshipDetailId)
	{
		this.nRelationshipDetailId = nRelationshipDetailId;
	}

	/**
	 * Only null counts as missing, so after setForwardTitle("") this returns true.
	 */
	public Boolean hasForwardTitle()
	{
		return strForwardTitle != null;
	}

	public String getForwardTitle()
	{
		return strForwardTitle;
	}

	public void setForwardTitle( String strForwardTitle )
	{
		this.strForwardTitle = strForwardTitle;
	}

	/**
	 * Mirrors hasForwardTitle for the reverse title.
	 */
	public Boolean hasReverseTitle()
	{
		return strReverseTitle != null;
	}

	public String getReverseTitle()
	{
		return strReverseTitle;
	}

	public void setReverseTitle( String strReverseTitle )
	{
		this.strReverseTitle = strReverseTitle;
	}

	public int getAssociationCount() {
		return associationCount;
	}

	public void setAssociationCount(int associationCount) {
		this.associationCount = associationCount;
	}

	public SensitiveDataIndicator getSensitiveDataIndicator() {
		return sensitiveDataIndicator;
	}

	public void setSensitiveDataIndicator(SensitiveDataIndicator sensitiveDataIndicator) {
		this.sensitiveDataIndicator = sensitiveDataIndicator;
	}

	/**
	 * Prints only identity, name, description, catalog, path, publish, workflow, hierarchy and
	 * audit fields; definition, key values, extended properties, association, row count and SDI
	 * data are left out, and an unset audit history prints as null.
	 */
	@Override
	public String toString()
	{
		return "CustomObjectForm{" + "id=" + nId + ", objectTypeId=" + nObjectTypeId + ", name=" + strName + ", description=" + strDescription + ", catalogName=" + strCatalogName + ", catalogId="
			+ nCatalogId + ", catalogTypeId=" + nCatalogTypeId + ", parentPath=" + strParentPath + ", path=" + strPath + ", publish=" + bPublish + ", workflowStatus=" + strWorkflowStatus
			+ ", objectHierarchy=" + strObjectHierarchy + ", auditHistory=" + oAuditHistory + '}';
	}
}

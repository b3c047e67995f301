package com.ads.businessglossary.form;

import com.ads.api.beans.common.AuditHistory;
import com.quarazo.resourcemanager.form.RolesGroup;

import java.util.List;

/**
 * Mutable form bean for a custom type. Ids start at -1; definitionEnabled starts true and every
 * other flag starts false.
 */
public class CustomTypeForm
{

	private int nId = -1;
	private int nObjectTypeId = -1;
	private int nCatalogTypeId = -1;
	/**
	 * Kept apart from nCatalogTypeId, with its own default of -1 and its own accessors. Setting
	 * one never changes the other.
	 */
	private int nCatalogsTypeId = -1;
	private String strName = "";
	private String strEntityTitle = "";
	private String strDescription = "";
	private String strImageIcon = "";
	private String strNodeIcon = "";
	private String strEntityColor = "";
	/**
	 * The bean property name follows the accessor spelling isDocsRequried/setDocsRequried.
	 * Renaming the field alone keeps that name; renaming the accessors changes it.
	 */
	private boolean bDocsRequried = false;
	private boolean bEnabled = false;
	private boolean bDefinitionEnabled = true; // Set to default value :
												// true.

	private boolean bSdiEnabled = false;

	private boolean bSystemBased = false;

	/**
	 * Starts at 0.0f, so types that never had an order set all compare equal on it.
	 */
	private float fDisplayOrder = 0.0f;

	private AuditHistory oAuditHistory = null;

	// Hold information for category.
	private List m_lstCategories;

	//list property for Role assignment
	private List <RolesGroup> m_lstRoleGroups;

	 /**
	  * Raw List in and out, though the field is typed List<RolesGroup>. Any elements can be
	  * stored, and a caller that reads them as RolesGroup gets ClassCastException on the first
	  * element of another type.
	  */
	 public List getRoleGroupsList()
	{
		return m_lstRoleGroups;
	}

	public void setRoleGroupsList( List  RoleGroupsList  )
	{
		this.m_lstRoleGroups = RoleGroupsList;
	}


	/**
	 * Constructor
	 */
	public CustomTypeForm()
	{
	}

	/**
	 * Gets the value for ID
	 *
	 * @return int
	 */
	public int getId()
	{
		return this.nId;
	}

	/**
	 * Sets the value for ID
	 *
	 * @param id
	 */
	public void setId(int id)
	{
		this.nId = id;
	}

	/**
	 * Gets the value for Objcet Type ID
	 *
	 * @return int
	 */
	public int getObjectTypeId()
	{
		return this.nObjectTypeId;
	}

	/**
	 * Sets the value for Objcet Type ID
	 *
	 * @param objectTypeId
	 */
	public void setObjectTypeId(int objectTypeId)
	{
		this.nObjectTypeId = objectTypeId;
	}

	/**
	 * Getter for Catalog Type Id.
	 * 
	 * @return
	 */
	public int getCatalogTypeId()
	{
		return nCatalogTypeId;
	}

	/**
	 * Setter for catalog type id.
	 * 
	 * @param catalogTypeId
	 */
	public void setCatalogTypeId(int catalogTypeId)
	{
		this.nCatalogTypeId = catalogTypeId;
	}

	public int getCatalogsTypeId()
	{
		return nCatalogsTypeId;
	}

	public void setCatalogsTypeId(int catalogsTypeId)
	{
		this.nCatalogsTypeId = catalogsTypeId;
	}

	/**
	 * Gets the value for Name
	 *
	 * @return String
	 */
	public String getName()
	{
		return this.strName;
	}

	/**
	 * Sets the value for Name
	 *
	 * @param name
	 */
	public void setName(String name)
	{
		this.strName = name;
	}

	/**
	 * Gets the value for Entity Title
	 *
	 * @return String
	 */
	public String getEntityTitle()
	{
		return this.strEntityTitle;
	}

	/**
	 * Sets the value for Entity Title
	 *
	 * @param entityTitle
	 */
	public void setEntityTitle(String entityTitle)
	{
		this.strEntityTitle = entityTitle;
	}

	/**
	 * Gets the value for Description
	 *
	 * @return String
	 */
	public String getDescription()
	{
		return this.strDescription;
	}

	/**
	 * Sets the value for Description
	 *
	 * @param description
	 */
	public void setDescription(String description)
	{
		this.strDescription = description;
	}

	/**
	 * Gets the value for Image Icon
	 *
	 * @return String
	 */
	public String getImageIcon()
	{
		return this.strImageIcon;
	}

	/**
	 * Sets the value for Image Icon
	 *
	 * @param image
	 */
	public void setImageIcon(String image)
	{
		this.strImageIcon = image;
	}

	public String getNodeIcon()
	{
		return strNodeIcon;
	}

	public void setNodeIcon(String nodeIcon)
	{
		this.strNodeIcon = nodeIcon;
	}

	/**
	 * Docs Requried.
	 */
	public boolean isDocsRequried()
	{
		return this.bDocsRequried;
	}

	public void setDocsRequried(boolean docsRequried)
	{
		this.bDocsRequried = docsRequried;
	}

	/**
	 * Check if is enabled.
	 *
	 * @return
	 */
	public boolean isEnabled()
	{
		return this.bEnabled;
	}

	/**
	 * Set Enabled.
	 *
	 * @param enabled
	 */
	public void setEnabled(boolean enabled)
	{
		this.bEnabled = enabled;
	}

	/**
	 * Getter for definitionEnabled.
	 *
	 * @return
	 */
	public boolean isDefinitionEnabled()
	{
		return bDefinitionEnabled;
	}

	/**
	 * Setter for definitionEnabled.
	 *
	 * @param definitionEnabled
	 */
	public void setDefinitionEnabled(boolean definitionEnabled)
	{
		this.bDefinitionEnabled = definitionEnabled;
	}

	/**
	 * Setter for SDI enabled.
	 *
	 * @param bSdiEnabled
	 */
	public void setSdiEnabled(boolean bSdiEnabled)
	{
		this.bSdiEnabled = bSdiEnabled;
	}

	/**
	 * Getter for SDI enabled.
	 *
	 * @return
	 */
	public boolean isSdiEnabled()
	{
		return bSdiEnabled;
	}

	public boolean isSystemBased()
	{
		return bSystemBased;
	}

	public void setSystemBased(boolean systemBased)
	{
		this.bSystemBased = systemBased;
	}

	/**
	 * Gets the value for Display Order
	 *
	 * @return float
	 */
	public float getDisplayOrder()
	{
		return this.fDisplayOrder;
	}

	/**
	 * Sets the value for Display Order
	 *
	 * @param displayOrder
	 */
	public void setDisplayOrder(float displayOrder)
	{
		this.fDisplayOrder = displayOrder;
	}

	/**
	 * Getter for audit history.
	 *
	 * @return
	 */
	public AuditHistory getAuditHistory()
	{
		return this.oAuditHistory;
	}

	/**
	 * Setter for audit history.
	 *
	 * @param auditHistory
	 */
	public void setAuditHistory(AuditHistory auditHistory)
	{
		this.oAuditHistory = auditHistory;
	}

	/**
	 * Getter for entity color.
	 *
	 * @return
	 */
	public String getEntityColor()
	{
		return strEntityColor;
	}

	/**
	 * Setter for entity color.
	 *
	 * @param entityColor
	 */
	public void setEntityColor(String entityColor)
	{
		this.strEntityColor = entityColor;
	}

	/**
	 * To get total list of category.
	 *
	 * @return list
	 */
	public List getBGMCategoryList()
	{
		return this.m_lstCategories;
	}

	public void setBGMCategoryList(List categoryList)
	{
		this.m_lstCategories = categoryList;
	}

	/**
	 * Written in a JSON-like shape, but values are joined without escaping. The text parses as
	 * JSON only when name and entityTitle hold no quotes or backslashes. Description, icons, color
	 * and SDI flag are not included.
	 */
	@Override
	public String toString()
	{
		return "{\"id\":" + nId + ", \"objectTypeId\":" + nObjectTypeId + ", \"name\":\"" + strName + "\", \"entityTitle\":\"" + strEntityTitle + "\", \"docsRequried\":" + bDocsRequried + ", \"enabled\":" + bEnabled + ", \"displayOrder\":" + fDisplayOrder + ", \"catalogTypeId\":" + nCatalogTypeId + '}';
	}
}

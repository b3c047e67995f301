/*
 * Bean for an ownedAttribute element under a parent path chosen by the caller, recording type,
 * name, id, association and the unique and ordered flags. populateDigester builds every pattern
 * from that parent path and attaches the result through the parent's addOwnedAttribute, so the
 * same rules serve owned members and nested classifiers.
 */
package com.ads.mm.xml.umlxmi;

import org.apache.commons.digester.Digester;

public class UMLOwnedAttribute {

	public static void populateDigester(Digester digester, String parentPath)
	{
		digester.addObjectCreate(parentPath+"/ownedAttribute", UMLOwnedAttribute.class);
		// Only the xmi.type attribute is renamed, to type; other attributes go to properties of
		// the same name. Child elements set later, when they end, and so override these values.
		digester.addSetProperties(parentPath+"/ownedAttribute", "xmi.type", "type");
		digester.addBeanPropertySetter(parentPath+"/ownedAttribute/xmi.type", "type");
		digester.addBeanPropertySetter(parentPath+"/ownedAttribute/name", "name");
		digester.addBeanPropertySetter(parentPath+"/ownedAttribute/id", "id");
		// The isUnique and isOrdered elements resolve to setIsUnique and setIsOrdered, with the
		// element text converted to a boolean first.
		digester.addBeanPropertySetter(parentPath+"/ownedAttribute/isUnique", "isUnique");
		digester.addBeanPropertySetter(parentPath+"/ownedAttribute/association", "association");
		digester.addBeanPropertySetter(parentPath+"/ownedAttribute/isOrdered", "isOrdered");
		digester.addSetNext(parentPath+"/ownedAttribute", "addOwnedAttribute");
	}

	private String type;

	private String name;

	private String id;
	
	private boolean unique;
	
	private String association;
	
	private boolean order;
	
	
	
	public UMLOwnedAttribute() {
		super();
		// These defaults hold when the element has no isUnique or isOrdered child: unique is true
		// and order is false.
		this.unique = true;
		this.order = false;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public boolean isUnique() {
		return unique;
	}
	
	public void setIsUnique(boolean unique) {
		this.unique = unique;
	}
	
	public String getAssociation() {
		return association;
	}
	public void setAssociation(String association) {
		this.association = association;
	}
	
	public boolean isOrder() {
		return order;
	}
	public void setOrder(boolean order) {
		this.order = order;
	}
	
	/**
	 * This is the setter the isOrdered rule targets; it writes the same field as setOrder.
	 */
	public void setIsOrdered(boolean order){
		this.order = order;
	}
}

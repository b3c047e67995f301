/*
 * Bean for the properties block of an extension element attribute, giving its type, precision and
 * length. It is handed to the enclosing UMLExtensionElementAttribute through setProperties.
 */
package com.ads.mm.xml.umlxmi;

import org.apache.commons.digester.Digester;

public class UMLExtensionElementAttributeProperties {
	
	public static void populateDigester(Digester digester)
	{
		digester.addObjectCreate("XMI/Extension/elements/element/attributes/attribute/properties", UMLExtensionElementAttributeProperties.class);
		// The precision attribute is mapped onto the precsion property, whose setter is
		// setPrecsion. The child element of the same name is routed the same way on the lines
		// below.
		digester.addSetProperties("XMI/Extension/elements/element/attributes/attribute/properties", "precision", "precsion");
		digester.addBeanPropertySetter("XMI/Extension/elements/element/attributes/attribute/properties/type",  "type");
		digester.addBeanPropertySetter("XMI/Extension/elements/element/attributes/attribute/properties/precision",  "precsion");
		digester.addBeanPropertySetter("XMI/Extension/elements/element/attributes/attribute/properties/length",  "length");
		digester.addSetNext("XMI/Extension/elements/element/attributes/attribute/properties", "setProperties");
	}

	public UMLExtensionElementAttributeProperties() {
		super();
	}

	private String type;

	/**
	 * precsion and length are ints, so they stay 0 when the block has neither the attribute nor
	 * the child element. XML text is converted to int before setPrecsion or setLength is called.
	 */
	private int precsion;

	private int length;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getPrecsion() {
		return precsion;
	}

	public void setPrecsion(int precsion) {
		this.precsion = precsion;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
}

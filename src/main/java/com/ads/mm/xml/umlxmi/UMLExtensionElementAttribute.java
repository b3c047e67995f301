/*
 * Bean for one attribute entry of an extension element, holding name, idref and an optional
 * properties block. populateDigester matches it under elements/element/attributes/attribute and
 * appends it to the enclosing UMLExtensionElementAttributes through addAttribute. It also
 * registers UMLExtensionElementAttributeProperties for the properties child.
 */
package com.ads.mm.xml.umlxmi;

import org.apache.commons.digester.Digester;

public class UMLExtensionElementAttribute {
	
	public static void populateDigester(Digester digester)
	{
		digester.addObjectCreate("XMI/Extension/elements/element/attributes/attribute", UMLExtensionElementAttribute.class);
		digester.addSetProperties("XMI/Extension/elements/element/attributes/attribute");
		// name and idref may be written as attributes or as child elements. The child text is
		// applied later, when the child ends, so it overrides an attribute of the same name.
		digester.addBeanPropertySetter("XMI/Extension/elements/element/attributes/attribute/name", "name");
		digester.addBeanPropertySetter("XMI/Extension/elements/element/attributes/attribute/idref", "idref");
		digester.addSetNext("XMI/Extension/elements/element/attributes/attribute", "addAttribute");
		UMLExtensionElementAttributeProperties.populateDigester(digester);
	}

	public UMLExtensionElementAttribute() {
		super();
	}

	private String name;

	private String idref;

	private UMLExtensionElementAttributeProperties properties;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdref() {
		return idref;
	}

	public void setIdref(String idref) {
		this.idref = idref;
	}

	public UMLExtensionElementAttributeProperties getProperties() {
		return properties;
	}

	public void setProperties(UMLExtensionElementAttributeProperties properties) {
		this.properties = properties;
	}
}

/*
 * Bean for one element under XMI/Extension/elements, carrying its type, name and idref and an
 * optional attributes block. populateDigester sets these from attributes or child elements and
 * appends the finished element to UMLExtensionElements through addExtensionElement. It also
 * registers UMLExtensionElementAttributes for the attributes child.
 */
package com.ads.mm.xml.umlxmi;

import org.apache.commons.digester.Digester;

public class UMLExtensionElement {
	
	public static void populateDigester(Digester digester)
	{
		digester.addObjectCreate("XMI/Extension/elements/element", UMLExtensionElement.class );
		digester.addSetProperties("XMI/Extension/elements/element");
		// Here type is filled from a child element named xmi.type, unlike UMLModel, which maps an
		// XML attribute of that name onto type.
		digester.addBeanPropertySetter("XMI/Extension/elements/element/xmi.type", "type");
		digester.addBeanPropertySetter("XMI/Extension/elements/element/name", "name");
		digester.addBeanPropertySetter("XMI/Extension/elements/element/idref", "idref");
		digester.addSetNext("XMI/Extension/elements/element", "addExtensionElement");
		UMLExtensionElementAttributes.populateDigester(digester);
	}

	public UMLExtensionElement() {
		super();
	}
	
	private String type;

	private String name;

	private String idref;

	private UMLExtensionElementAttributes attributes;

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

	public String getIdref() {
		return idref;
	}

	public void setIdref(String idref) {
		this.idref = idref;
	}

	public UMLExtensionElementAttributes getAttributes() {
		return attributes;
	}

	public void setAttributes(UMLExtensionElementAttributes attributes) {
		this.attributes = attributes;
	}
}

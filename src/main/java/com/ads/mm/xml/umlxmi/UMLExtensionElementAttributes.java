/*
 * Holds the attribute entries of one extension element in document order. populateDigester creates
 * it for elements/element/attributes and sets it on the enclosing UMLExtensionElement through
 * setAttributes. It also registers UMLExtensionElementAttribute, whose rules append each entry
 * here through addAttribute.
 */
package com.ads.mm.xml.umlxmi;

import java.util.ArrayList;

import org.apache.commons.digester.Digester;

public class UMLExtensionElementAttributes {
	
	public static void populateDigester(Digester digester)
	{
		digester.addObjectCreate("XMI/Extension/elements/element/attributes", UMLExtensionElementAttributes.class);
		digester.addSetProperties("XMI/Extension/elements/element/attributes");
		digester.addSetNext("XMI/Extension/elements/element/attributes", "setAttributes");
		UMLExtensionElementAttribute.populateDigester(digester);
	}
	

	public UMLExtensionElementAttributes() {
		super();
		// Starting with an empty list lets addAttribute work at once, and an attributes block with
		// no entries stays empty rather than null.
		this.attributes = new ArrayList<UMLExtensionElementAttribute>();
	}

	private ArrayList<UMLExtensionElementAttribute> attributes;

	public ArrayList<UMLExtensionElementAttribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(ArrayList<UMLExtensionElementAttribute> attributes) {
		this.attributes = attributes;
	}
	
	public void addAttribute(UMLExtensionElementAttribute umlExtensionElementAttribute)
	{
		this.attributes.add(umlExtensionElementAttribute);
	}
}

/*
 * Holds the elements listed under XMI/Extension/elements. populateDigester creates it and passes
 * it to the enclosing UMLExtension through setUMLExtensionElements. It also registers
 * UMLExtensionElement, whose rules append each element in document order through
 * addExtensionElement.
 */
package com.ads.mm.xml.umlxmi;

import java.util.ArrayList;

import org.apache.commons.digester.Digester;

public class UMLExtensionElements {
	
	public UMLExtensionElements() {
		super();
		this.extensionElements = new ArrayList<UMLExtensionElement>();
	}
	
	public static void populateDigester(Digester digester)
	{
		digester.addObjectCreate("XMI/Extension/elements", UMLExtensionElements.class);
		digester.addSetProperties("XMI/Extension/elements");
		digester.addSetNext("XMI/Extension/elements", "setUMLExtensionElements");
		UMLExtensionElement.populateDigester(digester);
	}

	private ArrayList<UMLExtensionElement> extensionElements;

	public ArrayList<UMLExtensionElement> getExtensionElements() {
		return extensionElements;
	}

	/**
	 * Replacing the list through this setter drops anything added so far, and passing null makes
	 * the next addExtensionElement throw a NullPointerException.
	 */
	public void setExtensionElements(ArrayList<UMLExtensionElement> extensionElements) {
		this.extensionElements = extensionElements;
	}
	
	public void addExtensionElement(UMLExtensionElement umlExtensionElement)
	{
		this.extensionElements.add(umlExtensionElement);
	}
	

}

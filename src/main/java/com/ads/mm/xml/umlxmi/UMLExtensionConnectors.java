/*
 * Collects the connectors found under XMI/Extension/connectors in document order. populateDigester
 * creates this holder and hands it to the enclosing UMLExtension through
 * setUMLExtensionConnectors. It also registers UMLExtensionConnector, whose rules append each
 * parsed connector here through addExtensionConnector.
 */
package com.ads.mm.xml.umlxmi;

import java.util.ArrayList;

import org.apache.commons.digester.Digester;

public class UMLExtensionConnectors {
	
	public static void populateDigester(Digester digester)
	{
		digester.addObjectCreate("XMI/Extension/connectors", UMLExtensionConnectors.class);
		digester.addSetProperties("XMI/Extension/connectors");
		digester.addSetNext("XMI/Extension/connectors", "setUMLExtensionConnectors");
		UMLExtensionConnector.populateDigester(digester);
	}
	
	private ArrayList<UMLExtensionConnector> extensionConnectors;

	public UMLExtensionConnectors() {
		super();
		// The list starts empty so addExtensionConnector can append at once; a connectors block
		// with no connector children leaves it empty, not null.
		this.extensionConnectors = new ArrayList<UMLExtensionConnector>();
	}

	public ArrayList<UMLExtensionConnector> getExtensionConnectors() {
		return extensionConnectors;
	}

	public void setExtensionConnectors(
			ArrayList<UMLExtensionConnector> extensionConnectors) {
		this.extensionConnectors = extensionConnectors;
	}
	
	public void addExtensionConnector(UMLExtensionConnector umlExtensionConnector)
	{
		this.extensionConnectors.add(umlExtensionConnector);
	}

}

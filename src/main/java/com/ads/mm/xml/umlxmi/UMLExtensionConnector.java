/*
 * Bean for one connector inside XMI/Extension/connectors, filled from its attributes and from its
 * name and idref child elements, and given a source and a target node. populateDigester registers
 * those rules and appends each finished connector to the enclosing UMLExtensionConnectors through
 * addExtensionConnector. It then has UMLExtensionConnectorNode register the same node rules twice,
 * once for each end.
 */
package com.ads.mm.xml.umlxmi;

import org.apache.commons.digester.Digester;

public class UMLExtensionConnector {

	public static void populateDigester(Digester digester)
	{
		digester.addObjectCreate("XMI/Extension/connectors/connector", UMLExtensionConnector.class);
		digester.addSetProperties("XMI/Extension/connectors/connector");
		// name and idref can come from attributes or child elements. A child element's text is
		// applied when that child ends, after the attributes were set when the connector started,
		// so the element wins when both are present.
		digester.addBeanPropertySetter("XMI/Extension/connectors/connector/name", "name");
		digester.addBeanPropertySetter("XMI/Extension/connectors/connector/idref", "idref");
		digester.addSetNext("XMI/Extension/connectors/connector", "addExtensionConnector");
		// The end name picks the setter: source reaches setConnectorSource and target reaches
		// setConnectorTarget.
		UMLExtensionConnectorNode.populateDigester(digester, "source");
		UMLExtensionConnectorNode.populateDigester(digester, "target");
	}


	private String name;
	
	private String idref;

	private UMLExtensionConnectorNode connectorSource;

	private UMLExtensionConnectorNode connectorTarget;

	public UMLExtensionConnector() {
		super();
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

	public UMLExtensionConnectorNode getConnectorSource() {
		return connectorSource;
	}

	public void setConnectorSource(UMLExtensionConnectorNode connectorSource) {
		this.connectorSource = connectorSource;
	}

	public UMLExtensionConnectorNode getConnectorTarget() {
		return connectorTarget;
	}

	public void setConnectorTarget(UMLExtensionConnectorNode connectorTarget) {
		this.connectorTarget = connectorTarget;
	}
}

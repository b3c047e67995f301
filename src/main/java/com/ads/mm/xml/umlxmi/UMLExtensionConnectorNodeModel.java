/*
 * Bean for the model child of a connector end, holding type and name taken from attributes or
 * child elements, and attached to the enclosing UMLExtensionConnectorNode through setModel.
 */
package com.ads.mm.xml.umlxmi;

import org.apache.commons.digester.Digester;

public class UMLExtensionConnectorNodeModel {
	
	public static void populateDigester(Digester digester, String nodeName)
	{
		// nodeName is the end element passed down from UMLExtensionConnectorNode, so a call with
		// source yields the pattern XMI/Extension/connectors/connector/source/model.
		digester.addObjectCreate("XMI/Extension/connectors/connector/"+nodeName+"/model", UMLExtensionConnectorNodeModel.class);
		digester.addSetProperties("XMI/Extension/connectors/connector/"+nodeName+"/model");
		digester.addBeanPropertySetter("XMI/Extension/connectors/connector/"+nodeName+"/model/type", "type");
		digester.addBeanPropertySetter("XMI/Extension/connectors/connector/"+nodeName+"/model/name", "name");
		
		digester.addSetNext("XMI/Extension/connectors/connector/"+nodeName+"/model", "setModel");
	}
	
	private String	type;
	
	private String	name;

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

}

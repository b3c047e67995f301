/*
 * Bean for the role child of a connector end, keeping only its name and attached to the enclosing
 * node through setRole. The end name passed in places the rules under that end, as it does for the
 * model.
 */
package com.ads.mm.xml.umlxmi;

import org.apache.commons.digester.Digester;

public class UMLExtensionConnectorNodeRole {
	public static void populateDigester(Digester digester, String nodeName)
	{
		digester.addObjectCreate("XMI/Extension/connectors/connector/"+nodeName+"/role", UMLExtensionConnectorNodeRole.class);
		digester.addSetProperties("XMI/Extension/connectors/connector/"+nodeName+"/role");
		digester.addBeanPropertySetter("XMI/Extension/connectors/connector/"+nodeName+"/role/name", "name");
		digester.addSetNext("XMI/Extension/connectors/connector/"+nodeName+"/role", "setRole");
	}
	

	private String 	name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


}

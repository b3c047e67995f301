/*
 * Bean for one end of a connector, holding an idref plus optional model and role sub-beans. One
 * populateDigester serves both ends: every pattern is built under connector/<end>, and the same
 * end name is passed on to the model and role classes so their rules sit under that end too.
 */
package com.ads.mm.xml.umlxmi;

import org.apache.commons.digester.Digester;
import org.apache.commons.lang.StringUtils;

public class UMLExtensionConnectorNode {
	
	// nodeName is the connector end element ("source" or "target"); the parent setter is derived from it
	public static void populateDigester(Digester digester, String nodeName)
	{
		digester.addObjectCreate("XMI/Extension/connectors/connector/"+nodeName, UMLExtensionConnectorNode.class);
		digester.addSetProperties("XMI/Extension/connectors/connector/"+nodeName);
		digester.addBeanPropertySetter("XMI/Extension/connectors/connector/"+nodeName+"/idref", "idref");
		// StringUtils.capitalize turns target into Target, so the node is passed to the
		// connector's setConnectorTarget. An end name with no matching setConnector method on the
		// connector would fail when the rule fires.
		digester.addSetNext("XMI/Extension/connectors/connector/"+nodeName, "setConnector"+StringUtils.capitalize(nodeName));
		UMLExtensionConnectorNodeModel.populateDigester(digester, nodeName);
		UMLExtensionConnectorNodeRole.populateDigester(digester, nodeName);
	}
	
	private String idref;

	private UMLExtensionConnectorNodeModel model;

	private UMLExtensionConnectorNodeRole role;

	public String getIdref() {
		return idref;
	}

	public void setIdref(String idref) {
		this.idref = idref;
	}

	public UMLExtensionConnectorNodeModel getModel() {
		return model;
	}

	public void setModel(UMLExtensionConnectorNodeModel model) {
		this.model = model;
	}

	public UMLExtensionConnectorNodeRole getRole() {
		return role;
	}

	public void setRole(UMLExtensionConnectorNodeRole role) {
		this.role = role;
	}

}

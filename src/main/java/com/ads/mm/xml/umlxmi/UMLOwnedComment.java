package com.ads.mm.xml.umlxmi;

import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;

/** A comment (ownedComment) of a UML element; its text is the body attribute or body element. */
public class UMLOwnedComment {

	/** Adds the comments under parentPath to the ownedComments list of the element they sit in. */
	public static void populateDigester(Digester digester, String parentPath) {
		String path = parentPath + "/ownedComment";
		digester.addObjectCreate(path, UMLOwnedComment.class);
		digester.addSetProperties(path);
		digester.addBeanPropertySetter(path + "/body", "body");
		digester.addRule(path, new Rule() {
			@Override
			@SuppressWarnings("unchecked")
			public void end(String namespace, String name) throws Exception {
				Object parent = getDigester().peek(1);
				((List<Object>) PropertyUtils.getProperty(parent, "ownedComments")).add(getDigester().peek());
			}
		});
	}

	private String id;
	private String body;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}

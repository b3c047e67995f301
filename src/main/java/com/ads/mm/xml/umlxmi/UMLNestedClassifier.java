package com.ads.mm.xml.umlxmi;

import java.util.ArrayList;

import org.apache.commons.digester.Digester;

public class UMLNestedClassifier {
	
	public static void populateDigester(Digester digester)
	{
		digester.addObjectCreate("*/nestedClassifier", UMLNestedClassifier.class);
		digester.addSetProperties("*/nestedClassifier");
		digester.addSetProperties("*/nestedClassifier", "xmi.type", "type");
		digester.addSetProperties("*/nestedClassifier", "name", "name");
		digester.addSetProperties("*/nestedClassifier", "id", "id");
		// Because the pattern is a wildcard, the parent object on the stack must offer
		// addNestedClassifier; of the classes here, UMLNestedClassifier and UMLOwnedMember do.
		digester.addSetNext("*/nestedClassifier", "addNestedClassifier");
		UMLOwnedAttribute.populateDigester(digester, "*/nestedClassifier");
		UMLOwnedComment.populateDigester(digester, "*/nestedClassifier");
	}

	private String type;

	private String name;

	private String id;
	
	private ArrayList<UMLNestedClassifier> nestedClassifiers;
	
	private ArrayList<UMLOwnedAttribute> ownedAttributes;

	private ArrayList<UMLOwnedComment> ownedComments;

	public UMLNestedClassifier() {
		super();
		// All three lists start empty so the Digester rules can call the add methods without null
		// checks; a classifier with no children keeps empty lists.
		this.nestedClassifiers  = new ArrayList<UMLNestedClassifier>();
		this.ownedAttributes = new ArrayList<UMLOwnedAttribute>();
		this.ownedComments = new ArrayList<UMLOwnedComment>();
	}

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public ArrayList<UMLNestedClassifier> getNestedClassifiers() {
		return nestedClassifiers;
	}
	
	public void setNestedClassifiers(ArrayList<UMLNestedClassifier> list) {
		this.nestedClassifiers = list;
	}
	
	public ArrayList<UMLOwnedAttribute> getOwnedAttributes() {
		return ownedAttributes;
	}
	
	public void setOwnedAttributes(ArrayList<UMLOwnedAttribute> ownedAttributes) {
		this.ownedAttributes = ownedAttributes;
	}
	
	public ArrayList<UMLOwnedComment> getOwnedComments() {
		return ownedComments;
	}
	
	public void setOwnedComments(ArrayList<UMLOwnedComment> ownedComments) {
		this.ownedComments = ownedComments;
	}
	
	public void addNestedClassifier(UMLNestedClassifier nestedClassifier){
		this.nestedClassifiers.add(nestedClassifier);
	}

	public void addOwnedAttribute(UMLOwnedAttribute attribute){
		this.ownedAttributes.add(attribute);
	}

	public void addOwnedComment(UMLOwnedComment comment){
		this.ownedComments.add(comment);
	}
}

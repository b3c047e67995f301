package com.ads.mm.xml.umlxmi;

import java.util.ArrayList;

import org.apache.commons.digester.Digester;

public class UMLOwnedMember {
	
	public static void populateDigester(Digester digester)
	{
		digester.addObjectCreate("*/ownedMember", UMLOwnedMember.class);
		digester.addSetProperties("*/ownedMember");
		// xmi.type is renamed to type; name and id already match property names.
		digester.addSetProperties("*/ownedMember", "xmi.type", "type");
		digester.addSetProperties("*/ownedMember", "name", "name");
		digester.addSetProperties("*/ownedMember", "id", "id");
		// Because the pattern is a wildcard, the parent must offer addOwnedMember; UMLModel,
		// UMLExtension and this class do.
		digester.addSetNext("*/ownedMember", "addOwnedMember");
		UMLOwnedAttribute.populateDigester(digester, "*/ownedMember");
		UMLOwnedComment.populateDigester(digester, "*/ownedMember");
	}
	
	public UMLOwnedMember() {
		super();
		// Each of the four lists starts empty so Digester can call the add methods at once.
		this.ownedMembers = new ArrayList<UMLOwnedMember>();
		this.ownedAttributes = new ArrayList<UMLOwnedAttribute>();
		this.ownedComments = new ArrayList<UMLOwnedComment>();
		this.nestedClassifiers = new ArrayList<UMLNestedClassifier>();
	}

	private String id;

	private String type;

	private String name;
	
	private ArrayList<UMLOwnedMember> ownedMembers;
	
	private ArrayList<UMLOwnedAttribute> ownedAttributes;

	private ArrayList<UMLOwnedComment> ownedComments;

	private ArrayList<UMLNestedClassifier> nestedClassifiers;
	


	public String getId() {
		return id;
	}



	public void setId(String vId) {
		this.id = vId;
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
	
	
	
	public ArrayList<UMLOwnedMember> getOwnedMembers() {
		return ownedMembers;
	}



	public void setOwnedMembers(ArrayList<UMLOwnedMember> ownedMembers) {
		this.ownedMembers = ownedMembers;
	}



	public ArrayList<UMLOwnedAttribute> getOwnedAttributes() {
		return ownedAttributes;
	}



	public void setOwnedAttributes(ArrayList<UMLOwnedAttribute> ownedAttributes) {
		this.ownedAttributes = ownedAttributes;
	}



	public void addOwnedAttribute(UMLOwnedAttribute attribute){
		this.ownedAttributes.add(attribute);
	}


	public ArrayList<UMLOwnedComment> getOwnedComments() {
		return ownedComments;
	}



	public void setOwnedComments(ArrayList<UMLOwnedComment> ownedComments) {
		this.ownedComments = ownedComments;
	}



	public void addOwnedMember(UMLOwnedMember onedMember){
		this.ownedMembers.add(onedMember);
	}

	public ArrayList<UMLNestedClassifier> getNestedClassifiers() {
		return nestedClassifiers;
	}



	public void setNestedClassifiers(ArrayList<UMLNestedClassifier> list) {
		this.nestedClassifiers = list;
	}
	
	public void addNestedClassifier(UMLNestedClassifier nestedClassifier) {
		this.nestedClassifiers.add(nestedClassifier);
	}



}

/*
 * Digester bean for packagedElement at any depth, forming a tree. Each element is created, gets
 * its XML attributes as properties, and is added to whatever object sits beneath it on the stack.
 * That object can be a UMLXMI, a UMLPackage or another UMLPackagedElement, since all three define
 * addPackagedElement. Owned attribute and comment rules are registered beneath the same pattern.
 */
package com.ads.mm.xml.umlxmi;

import java.util.ArrayList;

import org.apache.commons.digester.Digester;

/** A packagedElement (package, class, datatype ...) of a UML model, with what it contains. */
public class UMLPackagedElement {

	public static void populateDigester(Digester digester) {
		// The wildcard pattern matches packagedElement at any nesting, so nested elements also get
		// their own beans.
		digester.addObjectCreate("*/packagedElement", UMLPackagedElement.class);
		digester.addSetProperties("*/packagedElement");
		// Runs when the element ends; the parent object must have an addPackagedElement method, or
		// the parse fails.
		digester.addSetNext("*/packagedElement", "addPackagedElement");
		UMLOwnedAttribute.populateDigester(digester, "*/packagedElement");
		// The comment rule appends to the parent's ownedComments property via PropertyUtils, so it
		// relies on getOwnedComments returning this live list.
		UMLOwnedComment.populateDigester(digester, "*/packagedElement");
	}

	private String id;
	private String type;
	private String name;
	private ArrayList<UMLPackagedElement> packagedElements = new ArrayList<>();
	private ArrayList<UMLOwnedAttribute> ownedAttributes = new ArrayList<>();
	/**
	 * Has no adder method; comments reach it only through the list returned by getOwnedComments.
	 */
	private ArrayList<UMLOwnedComment> ownedComments = new ArrayList<>();
	private ArrayList<UMLNestedClassifier> nestedClassifiers = new ArrayList<>();
	private ArrayList<UMLOwnedMember> ownedMembers = new ArrayList<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public ArrayList<UMLPackagedElement> getPackagedElements() {
		return packagedElements;
	}

	public void addPackagedElement(UMLPackagedElement element) {
		packagedElements.add(element);
	}

	public ArrayList<UMLOwnedAttribute> getOwnedAttributes() {
		return ownedAttributes;
	}

	public void addOwnedAttribute(UMLOwnedAttribute attribute) {
		ownedAttributes.add(attribute);
	}

	public ArrayList<UMLOwnedComment> getOwnedComments() {
		return ownedComments;
	}

	public ArrayList<UMLNestedClassifier> getNestedClassifiers() {
		return nestedClassifiers;
	}

	public void addNestedClassifier(UMLNestedClassifier classifier) {
		nestedClassifiers.add(classifier);
	}

	public ArrayList<UMLOwnedMember> getOwnedMembers() {
		return ownedMembers;
	}

	public void addOwnedMember(UMLOwnedMember member) {
		ownedMembers.add(member);
	}
}

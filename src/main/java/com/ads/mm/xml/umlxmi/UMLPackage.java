/*
 * Digester bean for XMI/Package: it is created when the element opens, its XML attributes are
 * copied onto same-named properties, and it is then handed to the enclosing UMLXMI.
 */
package com.ads.mm.xml.umlxmi;

import java.util.ArrayList;

import org.apache.commons.digester.Digester;

/** A UML package at the root of an XMI document, with its elements and members. */
public class UMLPackage {

	public static void populateDigester(Digester digester) {
		digester.addObjectCreate("XMI/Package", UMLPackage.class);
		digester.addSetProperties("XMI/Package");
		// At the element's end, calls setUMLPackage on the object beneath it on the stack, which
		// is the UMLXMI created for the "XMI" pattern.
		digester.addSetNext("XMI/Package", "setUMLPackage");
	}

	private String id;
	private String name;
	/**
	 * Filled through addPackagedElement by set-next rules; the getter returns this live list.
	 */
	private ArrayList<UMLPackagedElement> packagedElements = new ArrayList<>();
	private ArrayList<UMLOwnedMember> ownedMembers = new ArrayList<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public ArrayList<UMLOwnedMember> getOwnedMembers() {
		return ownedMembers;
	}

	public void addOwnedMember(UMLOwnedMember member) {
		ownedMembers.add(member);
	}
}

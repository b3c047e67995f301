/*
 * Root bean of a UML XMI parse. Its populateDigester creates it for the "XMI" pattern and then
 * registers the model, package and extension rules, whose set-next rules call setUMLModel,
 * setUMLPackage or setUMLExtension on it. As the first object pushed, it stays at the bottom of
 * the stack and is what Digester.parse returns.
 */
package com.ads.mm.xml.umlxmi;

import java.util.ArrayList;

import org.apache.commons.digester.Digester;

/** The root (XMI) of a UML XMI document: its model, root package, extension, elements and members. */
public class UMLXMI {

	/** The rules that read an XMI document into these beans. */
	public static void populateDigester(Digester digester) {
		digester.addObjectCreate("XMI", UMLXMI.class);
		digester.addSetProperties("XMI");
		UMLModel.populateDigester(digester);
		UMLPackage.populateDigester(digester);
		UMLExtension.populateDigester(digester);
	}

	private UMLModel model;
	private UMLPackage umlPackage;
	private UMLExtension extension;
	/**
	 * Receives packagedElements that sit directly under XMI, through addPackagedElement.
	 */
	private ArrayList<UMLPackagedElement> packagedElements = new ArrayList<>();
	private ArrayList<UMLOwnedMember> ownedMembers = new ArrayList<>();

	public UMLModel getUMLModel() {
		return model;
	}

	public void setUMLModel(UMLModel model) {
		this.model = model;
	}

	public UMLPackage getUMLPackage() {
		return umlPackage;
	}

	public void setUMLPackage(UMLPackage umlPackage) {
		this.umlPackage = umlPackage;
	}

	public UMLExtension getUMLExtension() {
		return extension;
	}

	public void setUMLExtension(UMLExtension extension) {
		this.extension = extension;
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

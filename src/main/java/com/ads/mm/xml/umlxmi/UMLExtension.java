/*
 * Holds what Digester builds from the XMI/Extension element: one elements block, one connectors
 * block, and lists of packaged elements and owned members. populateDigester registers the rules
 * for XMI/Extension itself and then calls UMLExtensionElements and UMLExtensionConnectors, which
 * register their own nested paths, so one call wires the whole extension subtree. The finished
 * object goes to the object below it on the Digester stack through setUMLExtension, and the nested
 * blocks reach it through setUMLExtensionElements and setUMLExtensionConnectors.
 */
package com.ads.mm.xml.umlxmi;

import java.util.ArrayList;

import org.apache.commons.digester.Digester;

public class UMLExtension {
	
		

	public UMLExtension() {
		super();
		// Both lists start empty so the add methods can append without a null check; a list passed
		// to a setter replaces the current one and is used as given.
		this.packagedElements = new ArrayList<UMLPackagedElement>();
		this.ownedMembers = new ArrayList<UMLOwnedMember>();
	}
	
	public static void populateDigester(Digester digester)
	{
		// Order matters here: Digester runs begin actions in registration order and end actions in
		// reverse. So the object is created before its attributes are copied onto it, and
		// setUMLExtension runs while it is still on top of the stack, before the create rule pops
		// it.
		digester.addObjectCreate("XMI/Extension", UMLExtension.class);
		digester.addSetProperties("XMI/Extension");
		digester.addSetNext("XMI/Extension", "setUMLExtension");
		UMLExtensionElements.populateDigester(digester);
		UMLExtensionConnectors.populateDigester(digester);
	}

	private ArrayList<UMLPackagedElement> packagedElements;

	private UMLExtensionElements umlExtensionElements;

	private UMLExtensionConnectors umlExtensionConnectors;

	private ArrayList<UMLOwnedMember> ownedMembers;

	public UMLExtensionElements getUMLExtensionElements() {
		return umlExtensionElements;
	}

	public void setUMLExtensionElements(UMLExtensionElements umlExtensionElements) {
		this.umlExtensionElements = umlExtensionElements;
	}

	public ArrayList<UMLPackagedElement> getPackagedElements() {
		return packagedElements;
	}

	public void setPackagedElements(ArrayList<UMLPackagedElement> packagedElements) {
		this.packagedElements = packagedElements;
	}
	
	public void addPackagedElement(UMLPackagedElement packagedElement)
	{
		// Inserting at index size() appends, so with two elements the new one goes to index 2, the
		// same as add(element).
		this.packagedElements.add(getPackagedElements().size(), packagedElement);
	}

	public UMLExtensionConnectors getUMLExtensionConnectors() {
		return umlExtensionConnectors;
	}

	public void setUMLExtensionConnectors(
			UMLExtensionConnectors umlExtensionConnectors) {
		this.umlExtensionConnectors = umlExtensionConnectors;
	}

	public ArrayList<UMLOwnedMember> getOwnedMembers() {
		return ownedMembers;
	}

	public void setOwnedMembers(ArrayList<UMLOwnedMember> ownedMembers) {
		this.ownedMembers = ownedMembers;
	}
	
	public void addOwnedMember(UMLOwnedMember member){
		this.ownedMembers.add(member);
	}

}

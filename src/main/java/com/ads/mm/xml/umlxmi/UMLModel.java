package com.ads.mm.xml.umlxmi;

import java.util.ArrayList;

import org.apache.commons.digester.Digester;

public class UMLModel {

	public static void populateDigester(Digester digester)
	{
		digester.addObjectCreate("XMI/Model", UMLModel.class);
		digester.addSetProperties("XMI/Model");
		// Each extra addSetProperties rule on this pattern runs in turn. The xmi.type rule maps
		// that attribute onto type, while name and visibility map onto properties of the same
		// name.
		digester.addSetProperties("XMI/Model", "xmi.type",  "type");
		digester.addSetProperties("XMI/Model", "name",  "name");
		digester.addSetProperties("XMI/Model", "visibility", "visibility");
		digester.addSetNext("XMI/Model", "setUMLModel");
		UMLPackagedElement.populateDigester(digester);
		// An ownedMember directly under Model reaches this object through addOwnedMember, because
		// this UMLModel is the parent on the stack when the ownedMember's end fires.
		UMLOwnedMember.populateDigester(digester);
		UMLNestedClassifier.populateDigester(digester);
	}
	public UMLModel() {
		super();
		this.packagedElements = new ArrayList<UMLPackagedElement>();
		this.ownedMembers = new ArrayList<UMLOwnedMember>();
	}

	private String	type;

	private String	name;

	private String	visibility;


	private ArrayList<UMLPackagedElement> packagedElements;
	
	private ArrayList<UMLOwnedMember> ownedMembers;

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

	public String getVisibility() {
		return visibility;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	public ArrayList<UMLPackagedElement> getPackagedElements() {
		return packagedElements;
	}

	public void setPackagedElements(ArrayList<UMLPackagedElement> packagedElements) {
		this.packagedElements = packagedElements;
	}
	
	public void addPackagedElement(UMLPackagedElement packagedElement)
	{
		this.packagedElements.add(packagedElement);
	}
	
	public ArrayList<UMLOwnedMember> getOwnedMembers() {
		return ownedMembers;
	}
	
	public void setOwnedMembers(ArrayList<UMLOwnedMember> ownedMembers) {
		this.ownedMembers = ownedMembers;
	}
	
	public void addOwnedMember(UMLOwnedMember onedMember){
		this.ownedMembers.add(onedMember);
	}
}

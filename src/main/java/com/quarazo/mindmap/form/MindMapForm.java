/*
 * Mutable form bean carrying a node name, an image string and a whole mind map diagram as JSON
 * text, each exposed through a plain getter and setter.
 */
package com.quarazo.mindmap.form;

public class MindMapForm {

	
	private String nodeName;
	private String image;
	private String mindmapDiagramJson;
	
	public String getMindmapDiagramJson() {
		return mindmapDiagramJson;
	}
	public void setMindmapDiagramJson(String mindmapDiagramJson) {
		this.mindmapDiagramJson = mindmapDiagramJson;
	}
	public String getNodeName() {
		return nodeName;
	}
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	
	
}

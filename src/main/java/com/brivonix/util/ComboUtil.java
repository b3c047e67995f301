/*
 * Holds a text/value pair of strings, filled by the two-argument constructor or by the setters.
 */
package com.brivonix.util;

public class ComboUtil {
	
	private String text;
	private String value;
	
	public ComboUtil(){
		
	}
	
	public ComboUtil(String _name, String _value){
		text = _name;
		value = _value;
	}
	
	public String getText() {
		return text;
	}
	public void setText(String name) {
		this.text = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	

}

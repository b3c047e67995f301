package com.ads.api.util.helper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.apache.commons.text.StringEscapeUtils;

/**
 * This class is used to support for exporting data to XML or JSON format.
 * 
 */
public class ExtendedProperty {

	public enum OutputFormat {
		XML, JSON
	};

	private LinkedHashMap<String, Object> properties = new LinkedHashMap<>();
	
	/**
	 * Set value of a specified field.
	 * 
	 * @param field
	 * @param value
	 */
    public final void setValue(String field, String value) {
        properties.put(field, value);
    }

	/**
	 * Get value of the specified field.
	 * 
	 * @param field
	 * @return Object: an object
	 */
    private Object getValue(String field) {
        return properties.get(field);
    }
    
	/**
	 * Append XML content.
	 * 
	 * @param properties
	 * @param sb
	 * @return StringBuilder: a string builder
	 */
	private static StringBuilder appendXml(ExtendedProperty properties, StringBuilder sb) {
		for (String property : properties.properties.keySet()) {
			Object subObj = properties.getValue(property);
			if (subObj instanceof String) {
				sb.append("<").append(property).append(">").append(StringEscapeUtils.escapeXml10((String) subObj)).append("</").append(property).append(">");
			} else if (subObj instanceof ExtendedProperty) {
				sb.append("<").append(property).append(">");
				sb = appendXml((ExtendedProperty) subObj, sb);
				sb.append("</").append(property).append(">");
			}
		}
		return sb;
	}
	
	/**
	 * Get XML content.
	 * 
	 * @param properties
	 * @return String: XML content
	 */
	public static String toXml(ExtendedProperty properties) {
		StringBuilder sb = new StringBuilder();
		sb.append("<xml>");
		sb = appendXml(properties, sb);
		sb.append("</xml>");
		
		return sb.toString();
	}
	
	/**
	 * Append JSON content.
	 * 
	 * @param properties
	 * @param sb
	 * @return StringBuilder: a string builder
	 */
	private static StringBuilder appendJson (ExtendedProperty properties, StringBuilder sb) {
		Iterator<String> it = properties.properties.keySet().iterator();
		while (it.hasNext()) {
			String property = it.next();
			Object subObj = properties.getValue(property);
			
            if (subObj instanceof String) {
                sb.append("\"")
                  .append(property)
                  .append("\":")
                  .append("\"")
                  .append(StringEscapeUtils.escapeJson((String) subObj))
                  .append("\"");
            } else if (subObj instanceof ExtendedProperty) {
                sb.append("\"")
                  .append(property)
                  .append("\":")
                  .append("{");
                sb = appendJson((ExtendedProperty) subObj, sb);
                sb.append("}");
            }
			
			if (it.hasNext()) {
				sb.append(",");
			}
		}		
		return sb;
	}
	
	/**
	 * Get JSON content.
	 * 
	 * @param properties
	 * @return String: JSON content
	 */
	public static String toJson(ExtendedProperty properties) {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb = appendJson(properties, sb);
		sb.append("}");
		
		return sb.toString();
	}
}

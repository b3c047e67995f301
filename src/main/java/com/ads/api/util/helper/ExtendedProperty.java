package com.ads.api.util.helper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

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
	 * Escape text for use as XML element content.
	 * 
	 * @param s
	 * @return String: escaped text
	 */
	private static String escapeXml(String s) {
		StringBuilder out = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Escape text for use inside a JSON string literal.
	 * 
	 * @param s
	 * @return String: escaped text
	 */
	private static String escapeJson(String s) {
		StringBuilder out = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '"': out.append("\\\""); break;
			case '\\': out.append("\\\\"); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '\t': out.append("\\t"); break;
			case '\b': out.append("\\b"); break;
			case '\f': out.append("\\f"); break;
			default:
				if (c < 0x20) {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
		}
		return out.toString();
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
				sb.append("<").append(property).append(">").append(escapeXml((String) subObj)).append("</").append(property).append(">");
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
                  .append(escapeJson((String) subObj))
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

package com.analytixds.amm.xml.mapping;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.MappingXmlReader;

/**
 * A mapping XML document (root element Mapping: name, version, project, description; one Row
 * per specification row holding one element per field, named by the field's import header).
 */
public class MappingDocument {
	/** A mapping read from a document: "mapName", "mapVersion", "projectName", "description" and "rows" (maps of header to value). */
	public static class Mapping extends LinkedHashMap<String, Object> {
		private static final long serialVersionUID = 1L;

		public Mapping() {
			put("rows", new ArrayList<Map<String, String>>());
		}

		@SuppressWarnings("unchecked")
		public List<Map<String, String>> getRows() {
			return (List<Map<String, String>>) get("rows");
		}
	}

	/** Parses documents. */
	public static class Factory {
		public static MappingDocument parse(File file) {
			return new MappingDocument(MappingXmlReader.read(file.getPath()));
		}
	}

	private final Mapping mapping;

	public MappingDocument(Mapping mapping) {
		this.mapping = mapping;
	}

	public Mapping getMapping() {
		return mapping;
	}
}

package com.analytixds.cat.xml.v2;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** The CodegenTemplate element of a template export (AMMDocument). */
public class CodegenTemplateDocument {

	/** One exported template: its settings, its script (as stored) and its options (CATOption as JSON). */
	@Getter
	@Setter
	public static class CodegenTemplate {
		private String name;
		private String tabName;
		private String description;
		private String scriptLanguage;
		private String outputContentType;
		private String outputFileExt;
		private String encrypted;
		private String multiMapping;
		private String multiMetadata;
		private String uploadXml;
		/** the id the template had where it was exported (its files are under that id in the archive) */
		private String sourceId;
		private String script;
		private List<String> options = new ArrayList<>();
	}
}

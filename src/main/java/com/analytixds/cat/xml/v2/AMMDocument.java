/*
 * Holds exported templates in memory as AMM, then CodegenTemplates, then a list of
 * CodegenTemplate, and converts that tree to and from XML text through DOM. parse builds a new
 * document from text and toString writes the same shape back. The eleven attributes travel by
 * position: index i of ATTRIBUTES pairs with the i-th setter in parse and the i-th getter in
 * toString, so all three must change together.
 */
package com.analytixds.cat.xml.v2;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lombok.SneakyThrows;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The XML of exported code automation templates:
 * &lt;AMM&gt;&lt;CodegenTemplates&gt;&lt;CodegenTemplate name tabName ...&gt;&lt;Script/&gt;&lt;Option/&gt;*...
 * toString() is the document's text; parse reads one back.
 */
public class AMMDocument {

	private final AMM amm = new AMM();

	public AMM getAMM() {
		return amm;
	}

	public static class AMM {
		private final CodegenTemplates codegenTemplates = new CodegenTemplates();

		public CodegenTemplates getCodegenTemplates() {
			return codegenTemplates;
		}
	}

	public static class CodegenTemplates {
		private final List<CodegenTemplateDocument.CodegenTemplate> templates = new ArrayList<>();

		public CodegenTemplateDocument.CodegenTemplate getCodegenTemplateArray(int i) {
			return templates.get(i);
		}

		public List<CodegenTemplateDocument.CodegenTemplate> getCodegenTemplateList() {
			return templates;
		}

		public CodegenTemplateDocument.CodegenTemplate addNewCodegenTemplate() {
			CodegenTemplateDocument.CodegenTemplate template = new CodegenTemplateDocument.CodegenTemplate();
			templates.add(template);
			return template;
		}
	}

	private static final String[] ATTRIBUTES = { "name", "tabName", "description", "scriptLanguage", "outputContentType", "outputFileExt",
			"encrypted", "multiMapping", "multiMetadata", "uploadXml", "sourceId" };

	/** The document read from its text; null when the text holds no CodegenTemplate. */
	@SneakyThrows
	public static AMMDocument parse(String xml) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// A document that carries a DOCTYPE declaration makes the parse fail, and SneakyThrows
		// lets that exception out unchecked.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		// getElementsByTagName matches at any depth, so a CodegenTemplate element counts even when
		// it is not under CodegenTemplates.
		NodeList list = doc.getElementsByTagName("CodegenTemplate");
		if (list.getLength() == 0) {
			return null;
		}
		AMMDocument document = new AMMDocument();
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			CodegenTemplateDocument.CodegenTemplate t = document.getAMM().getCodegenTemplates().addNewCodegenTemplate();
			String[] values = new String[ATTRIBUTES.length];
			for (int a = 0; a < ATTRIBUTES.length; a++) {
				// getAttribute gives "" for an absent attribute, so hasAttribute is checked first
				// to keep it null; toString then leaves it out, and absent stays absent across a
				// round trip.
				values[a] = e.hasAttribute(ATTRIBUTES[a]) ? e.getAttribute(ATTRIBUTES[a]) : null;
			}
			t.setName(values[0]);
			t.setTabName(values[1]);
			t.setDescription(values[2]);
			t.setScriptLanguage(values[3]);
			t.setOutputContentType(values[4]);
			t.setOutputFileExt(values[5]);
			t.setEncrypted(values[6]);
			t.setMultiMapping(values[7]);
			t.setMultiMetadata(values[8]);
			t.setUploadXml(values[9]);
			t.setSourceId(values[10]);
			// This searches all descendants of the template element, and only the first Script is
			// used; with none, the script becomes "".
			NodeList script = e.getElementsByTagName("Script");
			t.setScript(script.getLength() > 0 ? script.item(0).getTextContent() : "");
			// Every Option descendant is appended in document order, so the options list keeps the
			// order it was written in.
			NodeList options = e.getElementsByTagName("Option");
			for (int o = 0; o < options.getLength(); o++) {
				t.getOptions().add(options.item(o).getTextContent());
			}
		}
		return document;
	}

	@Override
	@SneakyThrows
	public String toString() {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("AMM");
		doc.appendChild(root);
		Element templates = doc.createElement("CodegenTemplates");
		root.appendChild(templates);
		for (CodegenTemplateDocument.CodegenTemplate t : amm.getCodegenTemplates().getCodegenTemplateList()) {
			Element e = doc.createElement("CodegenTemplate");
			String[] values = { t.getName(), t.getTabName(), t.getDescription(), t.getScriptLanguage(), t.getOutputContentType(),
					t.getOutputFileExt(), t.getEncrypted(), t.getMultiMapping(), t.getMultiMetadata(), t.getUploadXml(), t.getSourceId() };
			for (int a = 0; a < ATTRIBUTES.length; a++) {
				// Null attributes are skipped rather than written as empty, which mirrors the null
				// that parse gives for a missing one.
				if (values[a] != null) {
					e.setAttribute(ATTRIBUTES[a], values[a]);
				}
			}
			Element script = doc.createElement("Script");
			// A null script is written as an empty CDATA section, so after parse it comes back as
			// "" rather than null.
			script.appendChild(doc.createCDATASection(t.getScript() == null ? "" : t.getScript()));
			e.appendChild(script);
			for (String option : t.getOptions()) {
				Element o = doc.createElement("Option");
				o.appendChild(doc.createCDATASection(option));
				e.appendChild(o);
			}
			templates.appendChild(e);
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter out = new StringWriter();
		transformer.transform(new DOMSource(doc), new StreamResult(out));
		return out.toString();
	}
}

/*
 * Writes and reads the XML files of CFX exports. Templates go through the AMMDocument binding,
 * while scripts and workflows are built and parsed as plain DOM documents with one element per
 * item. The writers share element for the id, name, type, tabName and description attributes, and
 * write for the output. The readers mirror them through elements and text, so attribute and child
 * names must match on both sides. Each reader returns null rather than an empty collection when
 * the file can't be read, has another root or holds no items.
 */
package unnamed;

import com.analytixds.cat.xml.v2.AMMDocument;
import com.analytixds.cat.xml.v2.CodegenTemplateDocument;
import com.brivonix.util.ApplicationUtil;

import com.brivonix.cat.dao.CFXScript;
import com.brivonix.cat.dao.CFXWorkflow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The XML files of CFX exports: templates (AMMDocument), scripts and workflows.
 */
public class CatXmlUtil {

	private static final Logger logger = Logger.getLogger(CatXmlUtil.class);

	/** Writes the loaded templates (CatTemplateLoader) as one export document. */
	@lombok.SneakyThrows
	public static void writeCatXml(List templates, String path) {
		AMMDocument doc = new AMMDocument();
		for (Object o : templates) {
			// Each entry must be a CatFileLocator holding a template, as
			// CatTemplateLoader.loadTemplate returns; its bound template is appended as is.
			doc.getAMM().getCodegenTemplates().getCodegenTemplateList().add(((CatFileLocator) o).getTemplate());
		}
		ApplicationUtil.writeContentToFile(path, doc.toString());
	}

	/** The templates of an export file; null when the file is no template export. */
	public static Collection readCatXml(String path) {
		String xml = ApplicationUtil.readFileContent(path);
		AMMDocument doc = null;
		try {
			// An unreadable file (null content) and a parse failure both end in null below; only
			// the parse failure is logged.
			doc = xml == null ? null : AMMDocument.parse(xml);
		} catch (Exception e) {
			logger.warn("Not a template export: " + path);
		}
		if (doc == null) {
			return null;
		}
		List<CatFileLocator> templates = new ArrayList<>();
		for (CodegenTemplateDocument.CodegenTemplate t : doc.getAMM().getCodegenTemplates().getCodegenTemplateList()) {
			// Wraps each template as CatTemplateLoader.loadTemplate does (name, a locator holding
			// only the tab name, the template), so CatXmlImporter.importCatXml can use getName and
			// getTemplate alike.
			templates.add(new CatFileLocator(t.getName(), new CatFileLocator(t.getTabName(), null, null), t));
		}
		return templates;
	}

	/** Writes scripts (with their texts) as &lt;CFXScripts&gt;&lt;Script id name type tabName&gt;&lt;Content/&gt;... */
	@lombok.SneakyThrows
	public static void writeScriptsXml(List<CFXScript> scripts, String path) {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = (Element) doc.appendChild(doc.createElement("CFXScripts"));
		for (CFXScript script : scripts) {
			Element e = element(root, "Script", script.getId(), script.getName(), script.getType(), script.getTabName(), script.getDescription());
			// The text is read by the script's id through CFXScript.readScriptContent, not taken
			// from getContent, so each script needs the id of a stored script. CDATA keeps markup
			// in the code as text.
			e.appendChild(doc.createElement("Content")).appendChild(doc.createCDATASection(CFXScript.readScriptContent(script.getId())));
		}
		write(doc, path);
	}

	/** The scripts of a script export (content set); null when the file is none. */
	public static Collection<CFXScript> readScriptsXml(String path) {
		List<CFXScript> scripts = new ArrayList<>();
		for (Element e : elements(path, "CFXScripts", "Script")) {
			CFXScript script = new CFXScript();
			// An id attribute that can't be parsed becomes -1; importScripts uses it only to find
			// the archive's files folder.
			script.setId(ApplicationUtil.parseInt(e.getAttribute("id"), -1));
			script.setName(e.getAttribute("name"));
			script.setType(e.getAttribute("type"));
			script.setTabName(e.getAttribute("tabName"));
			script.setDescription(e.getAttribute("description"));
			script.setContent(text(e, "Content"));
			scripts.add(script);
		}
		// A file whose root is CFXScripts but which has no Script elements also yields null.
		return scripts.isEmpty() ? null : scripts;
	}

	/** Writes workflows as &lt;CFXWorkflows&gt;&lt;Workflow id name type tabName&gt;&lt;Diagram/&gt;... */
	@lombok.SneakyThrows
	public void writeWorkflowsToXml(List<CFXWorkflow> workflows, String path) {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = (Element) doc.appendChild(doc.createElement("CFXWorkflows"));
		for (CFXWorkflow workflow : workflows) {
			Element e = element(root, "Workflow", workflow.getId(), workflow.getName(), workflow.getType(), workflow.getTabName(), workflow.getDescription());
			// A null diagram is written as an empty section.
			e.appendChild(doc.createElement("Diagram")).appendChild(doc.createCDATASection(StringUtils.defaultString(workflow.getDiagram())));
		}
		write(doc, path);
	}

	/** The workflows of a workflow export; null when the file is none. */
	public static Collection<CFXWorkflow> readWorkflowsFromXml(String path) {
		List<CFXWorkflow> workflows = new ArrayList<>();
		for (Element e : elements(path, "CFXWorkflows", "Workflow")) {
			CFXWorkflow workflow = new CFXWorkflow();
			workflow.setId(ApplicationUtil.parseInt(e.getAttribute("id"), -1));
			workflow.setName(e.getAttribute("name"));
			workflow.setType(e.getAttribute("type"));
			workflow.setTabName(e.getAttribute("tabName"));
			workflow.setDescription(e.getAttribute("description"));
			workflow.setDiagram(text(e, "Diagram"));
			workflows.add(workflow);
		}
		return workflows.isEmpty() ? null : workflows;
	}

	private static Element element(Element root, String tagName, int id, String name, String type, String tabName, String description) {
		Element e = (Element) root.appendChild(root.getOwnerDocument().createElement(tagName));
		// Null values are stored as empty strings, so reading back gives "" rather than null for
		// them.
		e.setAttribute("id", String.valueOf(id));
		e.setAttribute("name", StringUtils.defaultString(name));
		e.setAttribute("type", StringUtils.defaultString(type));
		e.setAttribute("tabName", StringUtils.defaultString(tabName));
		e.setAttribute("description", StringUtils.defaultString(description));
		return e;
	}

	private static String text(Element e, String child) {
		NodeList list = e.getElementsByTagName(child);
		// getElementsByTagName searches all descendants; the first match counts, and a missing
		// child gives "".
		return list.getLength() == 0 ? "" : list.item(0).getTextContent();
	}

	private static List<Element> elements(String path, String rootName, String name) {
		List<Element> elements = new ArrayList<>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// A document with a DOCTYPE declaration fails to parse with this feature set and is
			// treated like any other unreadable file.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = factory.newDocumentBuilder().parse(new java.io.File(path));
			// Another root name gives an empty list; every matching element under the root is
			// collected, nested ones included.
			if (rootName.equals(doc.getDocumentElement().getNodeName())) {
				NodeList list = doc.getElementsByTagName(name);
				for (int i = 0; i < list.getLength(); i++) {
					elements.add((Element) list.item(i));
				}
			}
		} catch (Exception e) {
			// Missing files and malformed XML land here; callers see an empty list and return
			// null.
			logger.warn("Not a " + rootName + " export: " + path);
		}
		return elements;
	}

	private static void write(Document doc, String path) throws Exception {
		java.io.StringWriter out = new java.io.StringWriter();
		// The DOM is serialised into a string with indentation, then written to the file in one
		// call.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(doc), new StreamResult(out));
		ApplicationUtil.writeContentToFile(path, out.toString());
	}
}

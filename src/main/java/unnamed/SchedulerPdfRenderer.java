/*
 * Parses the scheduler XML with DOCTYPE declarations refused and sets the PDF download headers. It
 * then writes a bold title and walks the element tree depth-first through write, adding one
 * indented Paragraph per element.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletResponse;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

/**
 * Renders the release calendar (the scheduler's XML: elements with attributes and text) as a PDF: one line per
 * element that has text or attributes, indented by its depth, written to the response as application/pdf.
 */
public class SchedulerPdfRenderer {

	public void render(HttpServletResponse response, String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		// With this feature on, a document that has a DOCTYPE declaration makes parse throw,
		// before anything is written to the response.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		// Headers are set before the output stream is taken and written to, because they cannot
		// change once the body has started.
		response.setContentType("application/pdf");
		response.setHeader("Content-Disposition", "attachment;filename=ReleaseScheduler.pdf");
		Document pdf = new Document();
		PdfWriter.getInstance(pdf, response.getOutputStream());
		pdf.open();
		pdf.add(new Paragraph("Release scheduler", new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD)));
		write(pdf, root, 0);
		pdf.close();
	}

	private static void write(Document pdf, Element element, int depth) throws Exception {
		// The line is the tag name, then " name=value" for each attribute, then ": text"; e.g.
		// <job id="7">Nightly</job> at depth 1 gives "job id=7: Nightly", indented 12 points.
		StringBuilder line = new StringBuilder(element.getTagName());
		for (int i = 0; i < element.getAttributes().getLength(); i++) {
			Node attribute = element.getAttributes().item(i);
			line.append(' ').append(attribute.getNodeName()).append('=').append(attribute.getNodeValue());
		}
		StringBuilder text = new StringBuilder();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.TEXT_NODE || children.item(i).getNodeType() == Node.CDATA_SECTION_NODE) {
				// Direct text and CDATA children are trimmed and joined with no separator, so "a"
				// and "b" give "ab"; text inside child elements goes on those children's own
				// lines.
				text.append(children.item(i).getNodeValue().trim());
			}
		}
		if (text.length() > 0) {
			line.append(": ").append(text);
		}
		Paragraph paragraph = new Paragraph(line.toString());
		paragraph.setIndentationLeft(12f * depth);
		pdf.add(paragraph);
		// Children are written after the parent's line, so the PDF keeps document order.
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				write(pdf, (Element) children.item(i), depth + 1);
			}
		}
	}
}

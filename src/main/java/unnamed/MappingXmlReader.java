/*
 * Converts mappings between the repository, mapping XML text and MappingDocument.Mapping objects.
 * mappingXml builds the XML from two queries on one pooled connection: the map details become root
 * attributes, and the specification rows become Row elements. load feeds that text back through
 * read, so a repository mapping arrives as a Mapping. writeMapping writes a Mapping in the same
 * layout, using the attribute names name, version, project and description for the keys mapName,
 * mapVersion, projectName and description. Every value in the output passes through escape.
 */
package unnamed;

import java.io.File;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.analytixds.amm.xml.mapping.MappingDocument;
import com.brivonix.mappingmanager.util.MappingGridFields;
import com.brivonix.util.ADSConnectionPool;

import lombok.SneakyThrows;

/** Reads and writes mapping XML documents (see MappingDocument). */
public class MappingXmlReader {
	/** The mapping of the document at the path; null when its root is not a Mapping. */
	@SneakyThrows
	public static MappingDocument.Mapping read(String path) {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// With DOCTYPE declarations disallowed, parse fails on any document that has one, so no
		// DTD or external entity is loaded.
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = f.newDocumentBuilder().parse(new File(path)).getDocumentElement();
		if (!"Mapping".equals(root.getNodeName())) {
			return null;
		}
		MappingDocument.Mapping mapping = new MappingDocument.Mapping();
		mapping.put("mapName", root.getAttribute("name"));
		mapping.put("mapVersion", root.getAttribute("version"));
		mapping.put("projectName", root.getAttribute("project"));
		mapping.put("description", root.getAttribute("description"));
		// getElementsByTagName searches all descendants, so a Row nested at any depth is read, not
		// only the root's direct children.
		NodeList rows = root.getElementsByTagName("Row");
		for (int i = 0; i < rows.getLength(); i++) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			NodeList cells = rows.item(i).getChildNodes();
			for (int c = 0; c < cells.getLength(); c++) {
				Node n = cells.item(c);
				// Text nodes between cells are not Elements and are ignored. Empty cells are
				// skipped, and a Row with no filled cell is dropped below.
				if (n instanceof Element && !n.getTextContent().isEmpty()) {
					row.put(n.getNodeName(), n.getTextContent());
				}
			}
			if (!row.isEmpty()) {
				mapping.getRows().add(row);
			}
		}
		return mapping;
	}

	/** The mapping of the repository with the id. */
	@SneakyThrows
	public static MappingDocument.Mapping load(int mapId) {
		File tmp = File.createTempFile("mapping", ".xml");
		try {
			// read takes a path, so the text goes through a temporary file, which the finally
			// block deletes even when parsing throws.
			java.nio.file.Files.write(tmp.toPath(), mappingXml(String.valueOf(mapId)).getBytes("UTF-8"));
			return read(tmp.getPath());
		} finally {
			tmp.delete();
		}
	}

	/** Writes the mapping as a mapping XML document. */
	@SneakyThrows
	public static void writeMapping(MappingDocument.Mapping mapping, OutputStream out) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Mapping");
		for (String attribute : new String[] { "mapName:name", "mapVersion:version", "projectName:project", "description:description" }) {
			// Each entry is "key:attribute". For example, "mapVersion:version" writes
			// version="..." from mapping.get("mapVersion"), and a null value is written as "".
			sb.append(' ').append(attribute.split(":")[1]).append("=\"").append(escape(mapping.get(attribute.split(":")[0]))).append('"');
		}
		sb.append(">\n");
		for (Map<String, String> row : mapping.getRows()) {
			sb.append("  <Row>");
			for (Map.Entry<String, String> e : row.entrySet()) {
				// Element names are the row's keys as they stand, in the row map's iteration
				// order.
				sb.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
			}
			sb.append("</Row>\n");
		}
		out.write(sb.append("</Mapping>\n").toString().getBytes("UTF-8"));
		out.flush();
	}

	private static final String SQL = "com.brivonix.mappingmanager.util.mappinghelper.";

	/**
	 * The mapping of the repository as a mapping XML document: Mapping (name, version, project,
	 * description) with one Row per specification row, one element per field header (the
	 * writable fields of MappingGridFields that have a value). MappingHelper.getMappingXml is this.
	 */
	@SneakyThrows
	public static String mappingXml(String mapId) {
		int id = Integer.parseInt(mapId.trim());
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Mapping");
		Connection con = ADSConnectionPool.getConnection();
		try {
			try (PreparedStatement ps = con.prepareStatement(SqlResourceLoader.getSql(SQL + "mapdetails"))) {
				ps.setInt(1, id);
				try (ResultSet rs = ps.executeQuery()) {
					// When no map row is found, all four attributes are written empty, so the
					// result is still a complete Mapping document.
					boolean found = rs.next();
					for (String attribute : new String[] { "MAP_NAME:name", "MAP_SPEC_VERSION:version", "PROJ_NAME:project", "MAP_DESCRIPTION:description" }) {
						sb.append(' ').append(attribute.split(":")[1]).append("=\"").append(found ? escape(rs.getString(attribute.split(":")[0])) : "").append('"');
					}
				}
			}
			sb.append(">\n");
			try (PreparedStatement ps = con.prepareStatement(SqlResourceLoader.getSql(SQL + "specrows"))) {
				ps.setInt(1, id);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						sb.append("  <Row>");
						for (String[] field : MappingGridFields.FIELDS) {
							// field[2] is read as the result column and field[1] becomes the
							// element name. Only writable fields with a non-empty value get an
							// element.
							if (MappingGridFields.writable(field[2])) {
								String value = rs.getString(field[2]);
								if (value != null && !value.isEmpty()) {
									sb.append('<').append(field[1]).append('>').append(escape(value)).append("</").append(field[1]).append('>');
								}
							}
						}
						sb.append("</Row>\n");
					}
				}
			}
		} finally {
			// Releasing in finally returns the connection to the pool even when a query throws.
			ADSConnectionPool.release(con);
		}
		return sb.append("</Mapping>\n").toString();
	}

	static String escape(Object value) {
		// null is turned into "" before escaping, and other objects are converted with
		// String.valueOf. For example, "a<b&c" becomes "a&lt;b&amp;c".
		return org.apache.commons.lang.StringEscapeUtils.escapeXml(value == null ? "" : String.valueOf(value));
	}
}

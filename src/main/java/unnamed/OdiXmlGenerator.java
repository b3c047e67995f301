/*
 * Builds the XML text of an ODI interface from a mapping in one pass. It writes a header, one
 * source element per source group, then one target element per target group holding a column
 * mapping for each row. Every attribute value goes through escape, so quotes and angle brackets
 * keep the output well-formed.
 */
package unnamed;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

import com.ads.api.beans.mm.MappingSpecificationRow;
import com.ads.mm.etl.xml.mapping.MMDBColumn;
import com.ads.mm.etl.xml.mapping.MMDBTable;
import com.ads.mm.etl.xml.mapping.MMMapping;

/** An ODI interface of a mapping: its source datastores and, per target datastore, the column mappings (expression "SOURCE.COLUMN", or the business rule). */
public class OdiXmlGenerator {
	/**
	 * Null becomes an empty attribute rather than the text "null"; in other text, XML special
	 * characters are replaced by entities.
	 */
	static String escape(String value) {
		return StringEscapeUtils.escapeXml(value == null ? "" : value);
	}

	public String generateXML(MMMapping m) {
		StringBuilder sb = new StringBuilder(XmlHeader.header());
		sb.append("<OdiInterface name=\"").append(escape(m.getMappingInfo().getMappingName())).append("\" project=\"").append(escape(m.getProjectName())).append("\">\n");
		for (Map.Entry<String, List<MappingSpecificationRow>> s : m.getSources().entrySet()) {
			// Each group's attributes come from its first row only, so an empty row list throws
			// IndexOutOfBoundsException.
			MappingSpecificationRow f = s.getValue().get(0);
			sb.append("<SourceDataStore name=\"").append(escape(MMDBTable.name(f.getSourceTableName()))).append("\" model=\"").append(escape(f.getSourceSystemName()))
					.append("\" schema=\"").append(escape(f.getSourceSystemEnvironmentName())).append("\"/>\n");
		}
		for (Map.Entry<String, List<MappingSpecificationRow>> t : m.getTargets().entrySet()) {
			MappingSpecificationRow f = t.getValue().get(0);
			sb.append("<TargetDataStore name=\"").append(escape(MMDBTable.name(t.getKey()))).append("\" model=\"").append(escape(f.getTargetSystemName())).append("\">\n");
			for (MappingSpecificationRow r : t.getValue()) {
				// Any non-empty business rule wins, even whitespace; otherwise the expression is
				// the source table name, a dot, then the source column name.
				String expr = r.getBusinessRule() != null && !r.getBusinessRule().isEmpty() ? r.getBusinessRule()
						: MMDBTable.name(r.getSourceTableName()) + "." + MMDBColumn.name(r.getSourceColumnName());
				sb.append("  <ColumnMapping target=\"").append(escape(MMDBColumn.name(r.getTargetColumnName()))).append("\" dataType=\"").append(escape(r.getTargetColumnDatatype()))
						.append("\" expression=\"").append(escape(expr)).append("\"/>\n");
			}
			sb.append("</TargetDataStore>\n");
		}
		return sb.append("</OdiInterface>\n").toString();
	}
}

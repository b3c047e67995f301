/*
 * Output is built in one StringBuilder: a shared header, a DataVault root named after the escaped
 * mapping name, one LinkSatellite per target entry, then the closing tag.
 */
package unnamed;

import java.util.List;
import java.util.Map;

import com.ads.api.beans.mm.MappingSpecificationRow;
import com.ads.mm.etl.xml.mapping.MMDBColumn;
import com.ads.mm.etl.xml.mapping.MMDBTable;
import com.ads.mm.etl.xml.mapping.MMMapping;

/** Data Vault link satellites of a mapping: per target table, its descriptive (non-key) columns with their sources. */
public class LSatXmlGenerator {
	public String generateXML(MMMapping m) {
		StringBuilder sb = new StringBuilder(XmlHeader.header()).append("<DataVault mapping=\"").append(OdiXmlGenerator.escape(m.getMappingInfo().getMappingName()))
				.append("\">\n");
		for (Map.Entry<String, List<MappingSpecificationRow>> t : m.getTargets().entrySet()) {
			List<MappingSpecificationRow> keys = HubXmlGenerator.keys(t.getValue());
			// With T the name MMDBTable.name gives for the target key, the element is named LSAT_T
			// and names LNK_T as its parent.
			sb.append("<LinkSatellite name=\"LSAT_").append(OdiXmlGenerator.escape(MMDBTable.name(t.getKey()))).append("\" parent=\"LNK_")
					.append(OdiXmlGenerator.escape(MMDBTable.name(t.getKey()))).append("\">\n");
			for (MappingSpecificationRow r : t.getValue()) {
				// Rows HubXmlGenerator.keys picked for this target are left out; each other row
				// becomes an Attribute whose source reads table.column.
				if (!keys.contains(r)) {
					sb.append("  <Attribute column=\"").append(OdiXmlGenerator.escape(MMDBColumn.name(r.getTargetColumnName()))).append("\" dataType=\"")
							.append(OdiXmlGenerator.escape(r.getTargetColumnDatatype())).append("\" source=\"")
							.append(OdiXmlGenerator.escape(MMDBTable.name(r.getSourceTableName()) + "." + MMDBColumn.name(r.getSourceColumnName()))).append("\"/>\n");
				}
			}
			// Written for each satellite after its attributes, even when no attribute rows were
			// written.
			sb.append("  <Column name=\"LOAD_DTS\" dataType=\"TIMESTAMP\"/>\n</LinkSatellite>\n");
		}
		return sb.append("</DataVault>\n").toString();
	}
}

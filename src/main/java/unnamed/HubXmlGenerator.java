package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.ads.api.beans.mm.MappingSpecificationRow;
import com.ads.mm.etl.xml.mapping.MMDBColumn;
import com.ads.mm.etl.xml.mapping.MMDBTable;
import com.ads.mm.etl.xml.mapping.MMMapping;

/**
 * Data Vault hubs of a mapping: one hub per target table, keyed by its business-key columns
 * (else its primary-key columns, else its first column), each loaded from its source column.
 */
public class HubXmlGenerator {
	static List<MappingSpecificationRow> keys(List<MappingSpecificationRow> rows) {
		List<MappingSpecificationRow> k = new ArrayList<MappingSpecificationRow>();
		for (MappingSpecificationRow r : rows) {
			if (r.isTargetBusinessKeyFlag()) {
				k.add(r);
			}
		}
		boolean noBusinessKey = k.isEmpty();
		for (MappingSpecificationRow r : rows) {
			if (noBusinessKey && r.isTargetPrimaryKeyFlag()) {
				k.add(r);
			}
		}
		if (k.isEmpty() && !rows.isEmpty()) {
			k.add(rows.get(0));
		}
		return k;
	}

	public String generateXML(MMMapping m) {
		StringBuilder sb = new StringBuilder(XmlHeader.header()).append("<DataVault mapping=\"").append(OdiXmlGenerator.x(m.getMappingInfo().getMappingName()))
				.append("\">\n");
		for (Map.Entry<String, List<MappingSpecificationRow>> t : m.getTargets().entrySet()) {
			sb.append("<Hub name=\"HUB_").append(OdiXmlGenerator.x(MMDBTable.name(t.getKey()))).append("\">\n");
			for (MappingSpecificationRow r : keys(t.getValue())) {
				sb.append("  <BusinessKey column=\"").append(OdiXmlGenerator.x(MMDBColumn.name(r.getTargetColumnName()))).append("\" dataType=\"")
						.append(OdiXmlGenerator.x(r.getTargetColumnDatatype())).append("\" source=\"")
						.append(OdiXmlGenerator.x(MMDBTable.name(r.getSourceTableName()) + "." + MMDBColumn.name(r.getSourceColumnName()))).append("\"/>\n");
			}
			sb.append("  <Column name=\"LOAD_DTS\" dataType=\"TIMESTAMP\"/>\n  <Column name=\"RECORD_SOURCE\" dataType=\"VARCHAR\"/>\n</Hub>\n");
		}
		return sb.append("</DataVault>\n").toString();
	}
}

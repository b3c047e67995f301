/*
 * Writes a mapping as one SSIS-style XML string: an outer executable named and described after the
 * mapping wraps a single data flow. The flow's components are a source for each entry of
 * getSources and a destination for each entry of getTargets. Sources list their rows as output
 * columns, and destinations list them as input columns carrying a lineage back to the source
 * column. Values are escaped inline with DSTGUtil.escape rather than through a helper.
 */
package com.ads.mm.etl.xml.mapping.util;

import java.util.List;
import java.util.Map;

import com.ads.api.beans.mm.MappingSpecificationRow;
import com.ads.mm.etl.xml.mapping.MMDBColumn;
import com.ads.mm.etl.xml.mapping.MMDBTable;
import com.ads.mm.etl.xml.mapping.MMMapping;

import unnamed.XmlHeader;

/**
 * An SSIS package (.dtsx) of a mapping: one data flow with an OLE DB source per source table
 * (or system) and an OLE DB destination per target table; each destination input column names
 * the source column it is loaded from (lineage "table.column").
 */
public class SSISUtil {
	public static String toXML(MMMapping m) {
		StringBuilder sb = new StringBuilder(XmlHeader.header());
		sb.append("<DTS:Executable xmlns:DTS=\"www.microsoft.com/SqlServer/Dts\" DTS:ObjectName=\"").append(DSTGUtil.escape(m.getMappingInfo().getMappingName()))
				.append("\" DTS:Description=\"").append(DSTGUtil.escape(m.getMappingInfo().getMappingDescription())).append("\">\n<DTS:Executables><DTS:Executable DTS:ObjectName=\"Data Flow Task\"><DTS:ObjectData><pipeline><components>\n");
		for (Map.Entry<String, List<MappingSpecificationRow>> s : m.getSources().entrySet()) {
			// The first row of each group supplies the component name, system and environment, so
			// every source group must be non-empty.
			MappingSpecificationRow f = s.getValue().get(0);
			// When isUseSQLExtractQuery is true, the single mapping-level extract query is written
			// as a SqlCommand property into every source component, not just the first.
			sb.append("<component name=\"").append(DSTGUtil.escape(MMDBTable.name(f.getSourceTableName()))).append("\" componentClassID=\"OLEDBSource\" system=\"")
					.append(DSTGUtil.escape(f.getSourceSystemName())).append("\" environment=\"").append(DSTGUtil.escape(f.getSourceSystemEnvironmentName()))
					.append("\">").append(m.isUseSQLExtractQuery() ? "<property name=\"SqlCommand\">" + DSTGUtil.escape(m.getMappingInfo().getSourceExtractQuery()) + "</property>" : "")
					.append("<outputs><output><outputColumns>");
			for (MappingSpecificationRow r : s.getValue()) {
				sb.append("<outputColumn name=\"").append(DSTGUtil.escape(MMDBColumn.name(r.getSourceColumnName()))).append("\" dataType=\"")
						.append(DSTGUtil.escape(r.getSourceColumnDatatype())).append("\" length=\"").append(DSTGUtil.escape(r.getSourceColumnLength())).append("\"/>");
			}
			sb.append("</outputColumns></output></outputs></component>\n");
		}
		for (Map.Entry<String, List<MappingSpecificationRow>> t : m.getTargets().entrySet()) {
			MappingSpecificationRow f = t.getValue().get(0);
			// Destination components take their name from the map key, whereas source components
			// take it from the first row's table name.
			sb.append("<component name=\"").append(DSTGUtil.escape(MMDBTable.name(t.getKey()))).append("\" componentClassID=\"OLEDBDestination\" system=\"")
					.append(DSTGUtil.escape(f.getTargetSystemName())).append("\" environment=\"").append(DSTGUtil.escape(f.getTargetSystemEnvironmentName()))
					.append("\"><inputs><input><inputColumns>");
			for (MappingSpecificationRow r : t.getValue()) {
				sb.append("<inputColumn externalMetadataColumn=\"").append(DSTGUtil.escape(MMDBColumn.name(r.getTargetColumnName()))).append("\" dataType=\"")
						.append(DSTGUtil.escape(r.getTargetColumnDatatype())).append("\" length=\"").append(DSTGUtil.escape(r.getTargetColumnLength()))
						.append("\" lineage=\"").append(DSTGUtil.escape(r.getSourceColumnName() == null || r.getSourceColumnName().isEmpty() ? ""
								: MMDBTable.name(r.getSourceTableName()) + "." + MMDBColumn.name(r.getSourceColumnName())))
						.append("\" description=\"").append(DSTGUtil.escape(r.getBusinessRule())).append("\"/>");
			}
			sb.append("</inputColumns></input></inputs></component>\n");
		}
		return sb.append("</components></pipeline></DTS:ObjectData></DTS:Executable></DTS:Executables>\n</DTS:Executable>\n").toString();
	}
}

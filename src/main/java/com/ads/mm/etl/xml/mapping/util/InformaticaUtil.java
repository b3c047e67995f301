package com.ads.mm.etl.xml.mapping.util;

import java.util.List;
import java.util.Map;

import com.ads.api.beans.mm.MappingSpecificationRow;
import com.ads.mm.etl.xml.mapping.MMDBColumn;
import com.ads.mm.etl.xml.mapping.MMDBTable;
import com.ads.mm.etl.xml.mapping.MMMapping;

import unnamed.XmlHeader;

/**
 * A PowerCenter repository export (POWERMART XML) of a mapping: source and target definitions
 * with their fields, the mapping with an instance per table and a connector per row.
 */
public class InformaticaUtil {
	static String a(String name, String value) {
		return " " + name + "=\"" + DSTGUtil.x(value) + "\"";
	}

	public static String toXML(MMMapping m) {
		StringBuilder sb = new StringBuilder(XmlHeader.header());
		sb.append("<POWERMART>\n<REPOSITORY").append(a("NAME", "MappingManager")).append(">\n<FOLDER").append(a("NAME", m.getProjectName())).append(">\n");
		for (Map.Entry<String, List<MappingSpecificationRow>> s : m.getSources().entrySet()) {
			MappingSpecificationRow f = s.getValue().get(0);
			sb.append("<SOURCE").append(a("NAME", MMDBTable.name(f.getSourceTableName()))).append(a("DBDNAME", f.getSourceSystemName()))
					.append(a("OWNERNAME", f.getSourceSystemEnvironmentName())).append(">");
			for (MappingSpecificationRow r : s.getValue()) {
				sb.append("<SOURCEFIELD").append(a("NAME", MMDBColumn.name(r.getSourceColumnName()))).append(a("DATATYPE", r.getSourceColumnDatatype()))
						.append(a("PRECISION", r.getSourceColumnLength())).append(a("SCALE", r.getSourceColumnScale())).append("/>");
			}
			sb.append("</SOURCE>\n");
		}
		for (Map.Entry<String, List<MappingSpecificationRow>> t : m.getTargets().entrySet()) {
			MappingSpecificationRow f = t.getValue().get(0);
			sb.append("<TARGET").append(a("NAME", MMDBTable.name(t.getKey()))).append(a("DBDNAME", f.getTargetSystemName()))
					.append(a("OWNERNAME", f.getTargetSystemEnvironmentName())).append(">");
			for (MappingSpecificationRow r : t.getValue()) {
				sb.append("<TARGETFIELD").append(a("NAME", MMDBColumn.name(r.getTargetColumnName()))).append(a("DATATYPE", r.getTargetColumnDatatype()))
						.append(a("PRECISION", r.getTargetColumnLength())).append(a("SCALE", r.getTargetColumnScale())).append(a("DESCRIPTION", r.getBusinessRule()))
						.append("/>");
			}
			sb.append("</TARGET>\n");
		}
		sb.append("<MAPPING").append(a("NAME", m.getMappingInfo().getMappingName())).append(a("DESCRIPTION", m.getMappingInfo().getMappingDescription()))
				.append(">\n");
		for (MappingSpecificationRow r : m.getRows()) {
			if (r.getSourceColumnName() != null && !r.getSourceColumnName().isEmpty()) {
				sb.append("<CONNECTOR").append(a("FROMINSTANCE", MMDBTable.name(r.getSourceTableName()))).append(a("FROMFIELD", MMDBColumn.name(r.getSourceColumnName())))
						.append(a("FROMINSTANCETYPE", "Source Definition")).append(a("TOINSTANCE", MMDBTable.name(r.getTargetTableName())))
						.append(a("TOFIELD", MMDBColumn.name(r.getTargetColumnName()))).append(a("TOINSTANCETYPE", "Target Definition")).append("/>\n");
			}
		}
		return sb.append("</MAPPING>\n</FOLDER>\n</REPOSITORY>\n</POWERMART>\n").toString();
	}
}

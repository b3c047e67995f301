/*
 * Serializes a mapping into one POWERMART XML string in a single pass, with no shared state. It
 * writes a SOURCE with SOURCEFIELD children for each entry of getSources, then a TARGET with
 * TARGETFIELD children for each entry of getTargets, then a MAPPING holding a CONNECTOR for each
 * row that has a source column. Every attribute value goes through attribute(), so escaping
 * happens in one place.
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
 * A PowerCenter repository export (POWERMART XML) of a mapping: source and target definitions
 * with their fields, the mapping with an instance per table and a connector per row.
 */
public class InformaticaUtil {
	/**
	 * Returns a leading space, the name and the escaped value in double quotes, so calls chain
	 * straight after an element name, as in <SOURCE NAME="..." DBDNAME="...">; only the value is
	 * escaped, and the name is written as given.
	 */
	static String attribute(String name, String value) {
		return " " + name + "=\"" + DSTGUtil.escape(value) + "\"";
	}

	public static String toXML(MMMapping m) {
		StringBuilder sb = new StringBuilder(XmlHeader.header());
		sb.append("<POWERMART>\n<REPOSITORY").append(attribute("NAME", "MappingManager")).append(">\n<FOLDER").append(attribute("NAME", m.getProjectName())).append(">\n");
		for (Map.Entry<String, List<MappingSpecificationRow>> s : m.getSources().entrySet()) {
			// Table-level attributes come from the first row of the group, so each source group
			// must hold at least one row; the other rows only add fields.
			MappingSpecificationRow f = s.getValue().get(0);
			sb.append("<SOURCE").append(attribute("NAME", MMDBTable.name(f.getSourceTableName()))).append(attribute("DBDNAME", f.getSourceSystemName()))
					.append(attribute("OWNERNAME", f.getSourceSystemEnvironmentName())).append(">");
			for (MappingSpecificationRow r : s.getValue()) {
				sb.append("<SOURCEFIELD").append(attribute("NAME", MMDBColumn.name(r.getSourceColumnName()))).append(attribute("DATATYPE", r.getSourceColumnDatatype()))
						.append(attribute("PRECISION", r.getSourceColumnLength())).append(attribute("SCALE", r.getSourceColumnScale())).append("/>");
			}
			sb.append("</SOURCE>\n");
		}
		for (Map.Entry<String, List<MappingSpecificationRow>> t : m.getTargets().entrySet()) {
			MappingSpecificationRow f = t.getValue().get(0);
			// Unlike sources, the target's NAME comes from the map key rather than from a row,
			// while the first row still supplies the system and environment.
			sb.append("<TARGET").append(attribute("NAME", MMDBTable.name(t.getKey()))).append(attribute("DBDNAME", f.getTargetSystemName()))
					.append(attribute("OWNERNAME", f.getTargetSystemEnvironmentName())).append(">");
			for (MappingSpecificationRow r : t.getValue()) {
				sb.append("<TARGETFIELD").append(attribute("NAME", MMDBColumn.name(r.getTargetColumnName()))).append(attribute("DATATYPE", r.getTargetColumnDatatype()))
						.append(attribute("PRECISION", r.getTargetColumnLength())).append(attribute("SCALE", r.getTargetColumnScale())).append(attribute("DESCRIPTION", r.getBusinessRule()))
						.append("/>");
			}
			sb.append("</TARGET>\n");
		}
		sb.append("<MAPPING").append(attribute("NAME", m.getMappingInfo().getMappingName())).append(attribute("DESCRIPTION", m.getMappingInfo().getMappingDescription()))
				.append(">\n");
		for (MappingSpecificationRow r : m.getRows()) {
			// A row whose source column is null or empty gets no CONNECTOR, though its target
			// column still appears as a TARGETFIELD above.
			if (r.getSourceColumnName() != null && !r.getSourceColumnName().isEmpty()) {
				sb.append("<CONNECTOR").append(attribute("FROMINSTANCE", MMDBTable.name(r.getSourceTableName()))).append(attribute("FROMFIELD", MMDBColumn.name(r.getSourceColumnName())))
						.append(attribute("FROMINSTANCETYPE", "Source Definition")).append(attribute("TOINSTANCE", MMDBTable.name(r.getTargetTableName())))
						.append(attribute("TOFIELD", MMDBColumn.name(r.getTargetColumnName()))).append(attribute("TOINSTANCETYPE", "Target Definition")).append("/>\n");
			}
		}
		// Closes the elements in the reverse of the order they were opened.
		return sb.append("</MAPPING>\n</FOLDER>\n</REPOSITORY>\n</POWERMART>\n").toString();
	}
}

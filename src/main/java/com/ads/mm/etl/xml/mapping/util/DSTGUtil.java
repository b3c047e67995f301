/*
 * Builds a DSExport XML document as one string. It writes a job record, then one source record per
 * group of MMMapping.getSources and one target record per group of getTargets, numbered S0, S1 …
 * and T0, T1 …. Each record's system and environment come from the first row of its group, and
 * each row becomes a column SubRecord. Every property value goes through prop, which XML-escapes
 * it.
 */
package com.ads.mm.etl.xml.mapping.util;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

import com.ads.api.beans.mm.MappingSpecificationRow;
import com.ads.mm.etl.xml.mapping.MMDBColumn;
import com.ads.mm.etl.xml.mapping.MMDBTable;
import com.ads.mm.etl.xml.mapping.MMMapping;

import unnamed.XmlHeader;

/**
 * A DataStage job (DSExport XML, version 8.x) of a mapping: a source stage per source table (or
 * system), a target stage per target table whose input columns derive from "table.column" of the
 * source, the business rule as the column description.
 */
public class DSTGUtil {
	/**
	 * Null becomes empty text, so every Property element is written even when its value is
	 * missing; escapeXml turns characters such as & and < into entities.
	 */
	static String escape(String value) {
		return StringEscapeUtils.escapeXml(value == null ? "" : value);
	}

	static String prop(String name, String value) {
		return "<Property Name=\"" + name + "\">" + escape(value) + "</Property>";
	}

	public static String toXML(MMMapping m, String jobType, String srcStage, String tgtStage) {
		// This public entry always writes tool version 8.5; DSTGUtil7 calls the package-private
		// overload with 7.5.
		return toXML(m, jobType, srcStage, tgtStage, "8.5");
	}

	static String toXML(MMMapping m, String jobType, String srcStage, String tgtStage, String version) {
		StringBuilder sb = new StringBuilder(XmlHeader.header());
		String name = m.getMappingInfo().getMappingName();
		sb.append("<DSExport>\n<Header CharacterSet=\"UTF-8\" ExportingTool=\"Mapping Manager\" ToolVersion=\"").append(version).append("\"/>\n");
		sb.append("<Job Identifier=\"").append(escape(name)).append("\">\n<Record Identifier=\"ROOT\" Type=\"JobDefn\">").append(prop("Name", name))
				.append(prop("Description", m.getMappingInfo().getMappingDescription())).append(prop("JobType", jobType)).append("</Record>\n");
		int n = 0;
		for (Map.Entry<String, List<MappingSpecificationRow>> s : m.getSources().entrySet()) {
			// Each group holds at least one row, because getSources and getTargets create a list
			// only when they add a row to it.
			MappingSpecificationRow f = s.getValue().get(0);
			// With clubbed sources the group key is the system, but the stage is still named after
			// the first row's source table.
			sb.append("<Record Identifier=\"S").append(n++).append("\" Type=\"CustomStage\">").append(prop("Name", MMDBTable.name(f.getSourceTableName())))
					.append(prop("StageType", srcStage == null || srcStage.isEmpty() ? "CCustomStage" : srcStage)).append(prop("Role", "Source"))
					.append(prop("SystemName", f.getSourceSystemName())).append(prop("EnvironmentName", f.getSourceSystemEnvironmentName()));
			// The extract query of the whole mapping is repeated in every source stage.
			if (m.isUseSQLExtractQuery()) {
				sb.append(prop("SelectStatement", m.getMappingInfo().getSourceExtractQuery()));
			}
			sb.append("<Collection Name=\"Columns\" Type=\"OutputColumn\">");
			for (MappingSpecificationRow r : s.getValue()) {
				// The source column length is written as Precision.
				sb.append("<SubRecord>").append(prop("Name", MMDBColumn.name(r.getSourceColumnName()))).append(prop("SqlType", r.getSourceColumnDatatype()))
						.append(prop("Precision", r.getSourceColumnLength())).append(prop("Scale", r.getSourceColumnScale())).append("</SubRecord>");
			}
			sb.append("</Collection></Record>\n");
		}
		// Target numbering starts again at 0, independent of the sources.
		n = 0;
		for (Map.Entry<String, List<MappingSpecificationRow>> t : m.getTargets().entrySet()) {
			MappingSpecificationRow f = t.getValue().get(0);
			sb.append("<Record Identifier=\"T").append(n++).append("\" Type=\"CustomStage\">").append(prop("Name", MMDBTable.name(t.getKey())))
					.append(prop("StageType", tgtStage == null || tgtStage.isEmpty() ? "CCustomStage" : tgtStage)).append(prop("Role", "Target"))
					.append(prop("SystemName", f.getTargetSystemName())).append(prop("EnvironmentName", f.getTargetSystemEnvironmentName()))
					.append("<Collection Name=\"Columns\" Type=\"InputColumn\">");
			for (MappingSpecificationRow r : t.getValue()) {
				// The derivation is the source "table.column", cut by the same rules as stage and
				// column names, so a source ORDERS.ID gives "ORDERS.ID". A row without a source
				// column gets an empty derivation.
				sb.append("<SubRecord>").append(prop("Name", MMDBColumn.name(r.getTargetColumnName()))).append(prop("SqlType", r.getTargetColumnDatatype()))
						.append(prop("Precision", r.getTargetColumnLength())).append(prop("Scale", r.getTargetColumnScale()))
						.append(prop("Derivation", r.getSourceColumnName() == null || r.getSourceColumnName().isEmpty() ? ""
								: MMDBTable.name(r.getSourceTableName()) + "." + MMDBColumn.name(r.getSourceColumnName())))
						.append(prop("Description", r.getBusinessRule())).append("</SubRecord>");
			}
			sb.append("</Collection></Record>\n");
		}
		return sb.append("</Job>\n</DSExport>\n").toString();
	}
}

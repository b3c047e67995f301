package com.ads.mm.etl.xml.mapping;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ads.api.beans.mm.Mapping;
import com.ads.api.beans.mm.MappingSpecificationRow;

/**
 * A mapping prepared for an ETL export or built by an import: the mapping with its
 * specification rows (mappingInfo), its project name, and how sources are laid out in the
 * generated job (one stage per source system, the source extract SQL instead of tables).
 */
public class MMMapping {
	private Mapping mappingInfo = new Mapping();
	private String projectName = "";
	private boolean useSQLExtractQuery;
	private boolean clubSources;
	private boolean clubSourcesForDataStage;

	public Mapping getMappingInfo() {
		return mappingInfo;
	}

	public void setMappingInfo(Mapping mappingInfo) {
		this.mappingInfo = mappingInfo;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public boolean isUseSQLExtractQuery() {
		return useSQLExtractQuery;
	}

	public void setUseSQLExtractQuery(boolean useSQLExtractQuery) {
		this.useSQLExtractQuery = useSQLExtractQuery;
	}

	/** Sources of one system are read by one stage (SSIS and the others). */
	public void clubSourceSystems(boolean club) {
		this.clubSources = club;
	}

	/** The same for DataStage jobs. */
	public void clubSourceSystemsForDataStage(boolean club) {
		this.clubSourcesForDataStage = club;
	}

	public boolean isClubSources() {
		return clubSources || clubSourcesForDataStage;
	}

	public List<MappingSpecificationRow> getRows() {
		return mappingInfo.getMappingSpecifications();
	}

	/** Rows by source stage: the source table, or the source system when sources are clubbed. */
	public Map<String, List<MappingSpecificationRow>> getSources() {
		Map<String, List<MappingSpecificationRow>> m = new LinkedHashMap<String, List<MappingSpecificationRow>>();
		for (MappingSpecificationRow r : getRows()) {
			String key = isClubSources() ? r.getSourceSystemName() : r.getSourceTableName();
			if (key != null && !key.isEmpty()) {
				m.computeIfAbsent(key, k -> new ArrayList<MappingSpecificationRow>()).add(r);
			}
		}
		return m;
	}

	/** Rows by target table. */
	public Map<String, List<MappingSpecificationRow>> getTargets() {
		Map<String, List<MappingSpecificationRow>> m = new LinkedHashMap<String, List<MappingSpecificationRow>>();
		for (MappingSpecificationRow r : getRows()) {
			if (r.getTargetTableName() != null && !r.getTargetTableName().isEmpty()) {
				m.computeIfAbsent(r.getTargetTableName(), k -> new ArrayList<MappingSpecificationRow>()).add(r);
			}
		}
		return m;
	}

	/** A name cut to the number of characters the export keeps for its kind of object. */
	public static String ident(String name, int keep) {
		String n = name == null ? "" : name.replaceAll("[^A-Za-z0-9_]", "_");
		return keep > 0 && n.length() > keep ? n.substring(0, keep) : n;
	}
}

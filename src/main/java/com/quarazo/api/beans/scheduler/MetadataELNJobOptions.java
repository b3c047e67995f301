/*
 * An options bean for an ELN job that gathers catalog ids grouped by system type, plus an optional
 * splitter string and an integer scope. The constructor starts with an empty map and the scope
 * APIConstants.ELNScope.BOTH.toInt(). setELNScope keeps a value only when ELNScope.isValid accepts
 * it and stores 0 otherwise. addCatalogSelection wraps a single id in a list and hands it to
 * addCatalogsSelection, which merges the ids into that type's list and skips any already present.
 */
package com.quarazo.api.beans.scheduler;

import com.ads.api.beans.common.APIConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public class MetadataELNJobOptions extends JobOptions{
		
	private Map<String, List<Long>> catalogSelection;
	private String splitter;	
	private int elnScope;
	
	public MetadataELNJobOptions(){ 
		catalogSelection = new HashMap<String, List<Long>>();	
		elnScope = APIConstants.ELNScope.BOTH.toInt();
	}
	

	public Map<String, List<Long>> getCatalogSelection() {
		return catalogSelection;
	}

	public void setCatalogSelection(Map<String, List<Long>> catalogSelection) {
		this.catalogSelection = catalogSelection;
	}
	
	public String getSplitter() {
		return splitter;
	}
	
	public void setSplitter(String splitter) {
		this.splitter = splitter;
	}

	/**
	 * Both accessors are bound to the JSON name "elnScope", so the name does not depend on how
	 * getELNScope would otherwise be mapped.
	 */
	@JsonProperty("elnScope")
	public int getELNScope() {
		return elnScope;
	}
	@JsonProperty("elnScope")
	public void setELNScope(int elnScope) {
		// invalid scopes fall back to 0
		this.elnScope = (APIConstants.ELNScope.isValid(elnScope))?elnScope:0;
	}
	
    /**
     * Recreates the map if it was set to null. Example: with [1, 2] stored for a type, adding [2,
     * 3] leaves [1, 2, 3]. A null catalogs list throws NullPointerException at the loop.
     */
    public void addCatalogsSelection(String systemType, List<Long> catalogs){
    	List<Long> catalogSelectionValues = null;
		if (catalogSelection == null)
			catalogSelection = new HashMap<String, List<Long>>();
		if ((catalogSelectionValues = catalogSelection.get(systemType)) == null) {
			catalogSelectionValues = new ArrayList<Long>();
		}	
		for (Long catalog : catalogs) {
			if (!catalogSelectionValues.contains(catalog)) {
				catalogSelectionValues.add(catalog);
				// The list goes into the map only when a new id is added, so an empty or
				// all-duplicate input for an unseen type leaves no entry for it.
				catalogSelection.put(systemType, catalogSelectionValues);
			}	
		}
		
    }
            
    public void addCatalogSelection(String systemType, Long catalogId) {
    	List<Long> catalogIds = new ArrayList<Long>();
    	catalogIds.add(catalogId);
    	addCatalogsSelection(systemType,catalogIds);
    }

		
}

/*
 * Base holder for a marked flag, false by default, and a data steward name, inherited by
 * DBEnvironment.
 */
package com.ads.mm.db.dao;

public class DBComponent {
	private boolean marked=false;
	private String dataStewardName;

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public String getDataStewardName() {
		return dataStewardName;
	}

	public void setDataStewardName(String dataStewardName) {
		this.dataStewardName = dataStewardName;
	}
	
	
}

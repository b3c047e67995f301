/*
 * Holds one record of five strings with getters and setters. Equality and hashing use only
 * objectTypeId, objectId and value, so two records that differ only in key or comment are equal,
 * and a HashSet keeps just the first of them.
 */
package com.brivonix.util;

import java.util.Objects;

public class CSVRecordVo {
	
	private String objectTypeId;
	private String objectId;
	private String key;
	private String value;
	private String comment;
	

	
	
	public CSVRecordVo() {
		
	}

	
	
	
	public String getObjectTypeId() {
		return objectTypeId;
	}





	public void setObjectTypeId(String objectTypeId) {
		this.objectTypeId = objectTypeId;
	}





	public String getObjectId() {
		return objectId;
	}




	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}




	public String getKey() {
		return key;
	}




	public void setKey(String key) {
		this.key = key;
	}




	public String getValue() {
		return value;
	}




	public void setValue(String value) {
		this.value = value;
	}




	public String getComment() {
		return comment;
	}




	public void setComment(String comment) {
		this.comment = comment;
	}




	/**
	 * Starts at 5 and folds in the three compared fields with multiplier 11. Objects.hashCode
	 * gives 0 for null, so a record whose three fields are all null hashes to 5, 55, 605 and then
	 * 6655.
	 */
	@Override
    public int hashCode() {
        int hash = 5;
        hash = 11 * hash + Objects.hashCode(this.objectTypeId);
        hash = 11 * hash + Objects.hashCode(this.objectId);
        hash = 11 * hash + Objects.hashCode(this.value);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain CSVRecordVo.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CSVRecordVo other = (CSVRecordVo) obj;
        if (!Objects.equals(this.objectTypeId, other.objectTypeId)) {
            return false;
        }
        if (!Objects.equals(this.objectId, other.objectId)) {
            return false;
        }
        if (!Objects.equals(this.value, other.value)) {
            return false;
        }
        return true;
    }
	
	
	

}

/*
 * Holds one environment's id, name and schema together with its created and modified audit fields
 * as plain properties. Only the name is normalized on input.
 */
package com.brivonix.referencedataset.actionform;

public class RDMPublishEnvironmentsForm {
    /**
     * Primitive int, so an environment that was never set reads as 0, not null.
     */
    private int environmentId;
    private String environmentName; 
    private String environmentSchema;
    private String createdBy;
    private String createdDate;
    private String modifiedBy;
    private String modifiedDate;

    public int getEnvironmentId() {
        return environmentId;
    }

    public void setEnvironmentId(int environmentId) {
        this.environmentId = environmentId;
    }

    public String getEnvironmentName() {
        return environmentName;
    }

    /**
     * Trims surrounding whitespace, so " dev " is stored as "dev". A null name is stored as null
     * without error.
     */
    public void setEnvironmentName(String environmentName) {
        if (environmentName != null)
            environmentName = environmentName.trim();
        this.environmentName = environmentName;
    }

    public String getEnvironmentSchema() {
        return environmentSchema;
    }

    public void setEnvironmentSchema(String environmentSchema) {
        this.environmentSchema = environmentSchema;
    }

    public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}  
}

/*
 * Records who created and who last changed an object, and when, as two user strings and two dates.
 * The setters return this so calls can be chained, and toString writes the four fields as labelled
 * key-value pairs inside braces.
 */
package com.ads.api.beans.common;

import java.util.Date;

/**
 * POJO to store the Audit History
 * <p>
 * This Class has following members / properties 
 *     createdBy lastModifiedBy createdDate lastModifiedDate 

 */
public class AuditHistory {
    /**
     * The user names start as empty strings while both dates start null, so a default-built
     * instance prints empty names and "null" dates.
     */
    private String createdBy = "";
    private String lastModifiedBy = "";
    private Date createdDate;
    private Date lastModifiedDate;

    public AuditHistory() {
        // do nothing
    }

    public AuditHistory(String createdBy, Date createdDate, String lastModifiedBy, Date lastModifiedDate) {
        super();
        this.createdBy = createdBy;
        this.lastModifiedBy = lastModifiedBy;
        this.createdDate = createdDate;
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    /**
     * Returns this so calls chain, e.g. new AuditHistory().setCreatedBy("u1").setCreatedDate(d).
     */
    public AuditHistory setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
        return this;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public AuditHistory setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
        return this;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public AuditHistory setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
        return this;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public AuditHistory setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
        return this;
    }

    @Override
    public String toString() {
        // Keys are quoted but values are appended as they are through String.valueOf, so user "u1"
        // with a null date gives {"createdBy":u1, ..., "createdDate":null, ...}; non-null dates
        // use Date.toString.
        StringBuilder builder = new StringBuilder();
        builder.append("{\"createdBy\":");
        builder.append(createdBy);
        builder.append(", \"lastModifiedBy\":");
        builder.append(lastModifiedBy);
        builder.append(", \"createdDate\":");
        builder.append(createdDate);
        builder.append(", \"lastModifiedDate\":");
        builder.append(lastModifiedDate);
        builder.append('}');
        return builder.toString();
    }

}

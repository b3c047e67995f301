/*
 * Carries one relationship's editable fields (its two ids, forward and reverse titles,
 * description, link type and color, definer and audit history) as a plain bean with a getter and
 * setter per field. RelationshipMasterForm keeps a list of these, and toString renders a short
 * JSON-style summary of four of the fields.
 */
package com.quarazo.businessglossary.form;

import com.ads.api.beans.common.AuditHistory;

public class RelationshipDetailsForm
{
    private int id, rmId;
    private String forwardTitle, reverseTitle, description, linkType, linkColor,definedBy;

    private AuditHistory auditHistory;

    /**
     * Leaves every field at its default: the ints 0, and the strings and audit history null.
     */
    public RelationshipDetailsForm ()
    {
    }

    public String getLinkType ()
    {
        return linkType;
    }

    public void setLinkType (String linkType)
    {
        this.linkType = linkType;
    }

    public String getLinkColor ()
    {
        return linkColor;
    }

    public void setLinkColor (String linkColor)
    {
        this.linkColor = linkColor;
    }

    public int getId ()
    {
        return id;
    }

    public void setId (int id)
    {
        this.id = id;
    }

    public int getRmId ()
    {
        return rmId;
    }

    public void setRmId (int rmId)
    {
        this.rmId = rmId;
    }

    public String getForwardTitle ()
    {
        return forwardTitle;
    }

    public void setForwardTitle (String forwardTitle)
    {
        this.forwardTitle = forwardTitle;
    }

    public String getReverseTitle ()
    {
        return reverseTitle;
    }

    public void setReverseTitle (String reverseTitle)
    {
        this.reverseTitle = reverseTitle;
    }

    public String getDescription ()
    {
        return description;
    }

    public void setDescription (String description)
    {
        this.description = description;
    }

    public AuditHistory getAuditHistory ()
    {
        return auditHistory;
    }
    public String getDefinedBy () {
        return definedBy;
    }
    public void setDefinedBy (String definedBy) {
        this.definedBy = definedBy;
    }
    public void setAuditHistory (AuditHistory auditHistory)
    {
        this.auditHistory = auditHistory;
    }

    /**
     * Renders only id, rmId, forwardTitle and reverseTitle, with the numbers bare and the titles
     * quoted as they are. With id 3, rmId 1 and no titles set, the result is {"id":3, "rmId":1,
     * "forwardTitle":"null", "reverseTitle":"null"}.
     */
    public String toString ()
    {
        StringBuilder r = new StringBuilder();

        r.append("{");
        r.append("\"id\":").append(id).append(", ");
        r.append("\"rmId\":").append(rmId).append(", ");
        r.append("\"forwardTitle\":\"").append(forwardTitle).append("\", ");
        r.append("\"reverseTitle\":\"").append(reverseTitle).append("\"");
        r.append("}");

        return r.toString();
    }
}

/*
 * Describes a relationship between two object types, given by from and to type ids and titles, and
 * groups the RelationshipDetailsForm entries that belong to it. Fields are set one by one through
 * setters. Only the details list is created up front, so callers can add to it without setting it
 * first. toString gives a JSON-style summary of the ids and titles, and leaves out the details,
 * description, definer and audit history.
 */
package com.quarazo.businessglossary.form;

import com.ads.api.beans.common.AuditHistory;

import java.util.LinkedList;
import java.util.List;

public class RelationshipMasterForm
{
    private int id, fromObjectTypeId, toObjectTypeId;
    private String fromObjectTypeTitle, toObjectTypeTitle;
    private List<RelationshipDetailsForm> relationshipDetails;
    private String description,definedBy;

    private AuditHistory auditHistory;

    /**
     * Starts the details list empty instead of null, so getRelationshipDetails on a new form can
     * be iterated or appended to directly.
     */
    public RelationshipMasterForm ()
    {
        relationshipDetails= new LinkedList<RelationshipDetailsForm>();
    }

    public int getId ()
    {
        return id;
    }

    public void setId (int id)
    {
        this.id = id;
    }

    public int getFromObjectTypeId ()
    {
        return fromObjectTypeId;
    }

    public void setFromObjectTypeId (int fromObjectTypeId)
    {
        this.fromObjectTypeId = fromObjectTypeId;
    }

    public int getToObjectTypeId ()
    {
        return toObjectTypeId;
    }

    public void setToObjectTypeId (int toObjectTypeId)
    {
        this.toObjectTypeId = toObjectTypeId;
    }

    public String getFromObjectTypeTitle ()
    {
        return fromObjectTypeTitle;
    }

    public void setFromObjectTypeTitle (String fromObjectTypeTitle)
    {
        this.fromObjectTypeTitle = fromObjectTypeTitle;
    }

    public String getToObjectTypeTitle ()
    {
        return toObjectTypeTitle;
    }

    public void setToObjectTypeTitle (String toObjectTypeTitle)
    {
        this.toObjectTypeTitle = toObjectTypeTitle;
    }

    /**
     * Returns the held list itself, so changes made through it show up in this form.
     */
    public List<RelationshipDetailsForm> getRelationshipDetails ()
    {
        return relationshipDetails;
    }

    /**
     * Replaces the list outright, and passing null makes getRelationshipDetails return null again.
     */
    public void setRelationshipDetails (List<RelationshipDetailsForm> relationshipDetails)
    {
        this.relationshipDetails = relationshipDetails;
    }

    public String getDescription ()
    {
        return description;
    }

    public void setDescription (String description)
    {
        this.description = description;
    }

    public String getDefinedBy ()
    {
        return definedBy;
    }

    public void setDefinedBy (String definedBy)
    {
        this.definedBy = definedBy;
    }

    public AuditHistory getAuditHistory ()
    {
        return auditHistory;
    }

    public void setAuditHistory (AuditHistory auditHistory)
    {
        this.auditHistory = auditHistory;
    }

    /**
     * Ids are written bare and titles in quotes, e.g. {"id":4, "fromObjectTypeId":1,
     * "toObjectTypeId":2, ...}.
     */
    public String toString ()
    {
        StringBuilder r = new StringBuilder();

        r.append("{");
        r.append("\"id\":").append(id).append(", ");
        r.append("\"fromObjectTypeId\":").append(fromObjectTypeId).append(", ");
        r.append("\"toObjectTypeId\":").append(toObjectTypeId).append(", ");
        r.append("\"fromObjectTypeTitle\":\"").append(fromObjectTypeTitle).append("\", ");
        r.append("\"toObjectTypeTitle\":\"").append(toObjectTypeTitle).append("\"");
        r.append("}");

        return r.toString();
    }
}

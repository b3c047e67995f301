/*
 * Holds one document's descriptive fields, approval state, audit history, link, file path type and
 * a free-form map of extra user data. Every setter except setFilePathType returns this, so a
 * document can be built with one chain of calls. The user data map is created only when the first
 * single key is set, and the keyed lookup handles the map being absent.
 */
package com.ads.api.beans.common;

import java.util.Date;
import java.util.HashMap;

/**
 * POJO to store the Documents
 * <p>
 * This Class has following members / properties 
 * documentName documentType documentIntendedPurpose documentOwner documentId
 * documentObject documentReference documentLink documentReferenceNumber
 * approvalRequired documentApprovedBy documentApprovedDate documentStatus
 * auditHistory userData filePathType
 *
 */
public class Document {
    /**
     * Text fields start as empty strings, so their getters return "" rather than null until set;
     * documentLink, documentApprovedDate, auditHistory and userData have no initial value and stay
     * null.
     */
    private String documentName = "";
    private String documentType = "";
    private String documentIntendedPurpose = "";
    private String documentOwner = "";
    /**
     * Stays 0 until setDocumentId is called.
     */
    private int documentId;
    private String documentObject = "";
    private String documentReference = "";
    private String documentReferenceNumber = "";
    private boolean approvalRequired;
    private String documentApprovedBy = "";
    private Date documentApprovedDate;
    private String documentStatus = "";
    private AuditHistory auditHistory;
    private HashMap<String, String> userData;
    private String documentLink;
    /**
     * Defaults to ABSOLUTE, so getFilePathType returns ABSOLUTE unless a caller sets another type.
     */
    private APIConstants.FilePathType filePathType = APIConstants.FilePathType.ABSOLUTE;


    public String getDocumentLink() {
        return documentLink;
    }

    public Document setDocumentLink(String documentLink) {
        this.documentLink = documentLink;
        return this;
    }

    public String getDocumentName() {
        return documentName;
    }

    public Document setDocumentName(String documentName) {
        this.documentName = documentName;
        return this;
    }

    public String getDocumentType() {
        return documentType;
    }

    public Document setDocumentType(String documentType) {
        this.documentType = documentType;
        return this;
    }

    public String getDocumentIntendedPurpose() {
        return documentIntendedPurpose;
    }

    public Document setDocumentIntendedPurpose(String documentIntendedPurpose) {
        this.documentIntendedPurpose = documentIntendedPurpose;
        return this;
    }

    public String getDocumentOwner() {
        return documentOwner;
    }

    public Document setDocumentOwner(String documentOwner) {
        this.documentOwner = documentOwner;
        return this;
    }

    public int getDocumentId() {
        return documentId;
    }

    public Document setDocumentId(int documentId) {
        this.documentId = documentId;
        return this;
    }

    public String getDocumentObject() {
        return documentObject;
    }

    public Document setDocumentObject(String documentObject) {
        this.documentObject = documentObject;
        return this;
    }

    public String getDocumentReference() {
        return documentReference;
    }

    public Document setDocumentReference(String documentReference) {
        this.documentReference = documentReference;
        return this;
    }

    public String getDocumentReferenceNumber() {
        return documentReferenceNumber;
    }

    public Document setDocumentReferenceNumber(String documentReferenceNumber) {
        this.documentReferenceNumber = documentReferenceNumber;
        return this;
    }

    public boolean isApprovalRequired() {
        return approvalRequired;
    }

    public Document setApprovalRequired(boolean approvalRequired) {
        this.approvalRequired = approvalRequired;
        return this;
    }

    public String getDocumentApprovedBy() {
        return documentApprovedBy;
    }

    public Document setDocumentApprovedBy(String documentApprovedBy) {
        this.documentApprovedBy = documentApprovedBy;
        return this;
    }

    public Date getDocumentApprovedDate() {
        return documentApprovedDate;
    }

    public Document setDocumentApprovedDate(Date documentApprovedDate) {
        this.documentApprovedDate = documentApprovedDate;
        return this;
    }

    public String getDocumentStatus() {
        return documentStatus;
    }

    public Document setDocumentStatus(String documentStatus) {
        this.documentStatus = documentStatus;
        return this;
    }

    public AuditHistory getAuditHistory() {
        return auditHistory;
    }

    public Document setAuditHistory(AuditHistory auditHistory) {
        this.auditHistory = auditHistory;
        return this;
    }


    public HashMap<String, String> getUserData() {
        return userData;
    }

    /**
     * Stores the given map itself rather than a copy, so later setUserData(key, value) calls write
     * into the caller's map; passing null makes getUserData(key) return null for every key until a
     * key is set again.
     */
    public Document setUserData(HashMap<String, String> userData) {
        this.userData = userData;
        return this;
    }

    /**
     * Returns null both when no map exists and when the key is absent, so callers cannot tell the
     * two apart; a new Document gives null for any key.
     */
    public String getUserData(String key) {
        if (userData != null)
            return userData.get(key);
        else
            return null;
    }

    /**
     * Creates the map on first use, so setUserData("k", "v") on a new document leaves a one-entry
     * map; setting the same key again replaces its earlier value.
     */
    public Document setUserData(String key, String value) {
        if (userData == null) {
            userData = new HashMap<>();
        }
        userData.put(key, value);
        return this;
    }


    public APIConstants.FilePathType getFilePathType() {
        return filePathType;
    }

    /**
     * Unlike the other setters this returns void, so it cannot sit inside a chain of setter calls.
     */
    public void setFilePathType(APIConstants.FilePathType filePathType) {
        this.filePathType = filePathType;
    }
}

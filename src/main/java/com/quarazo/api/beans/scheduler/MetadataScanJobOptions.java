/*
 * An options bean, extending JobOptions, for a metadata scan job: which scan action to run, which
 * object kinds to import (comments, tables, views, synonyms), whether to create a version with a
 * label and change description, and database credentials. Each field is private with a getter and
 * setter that store and return the value unchanged. Unset flags read false, and the action and
 * strings read null.
 */
package com.quarazo.api.beans.scheduler;

import com.ads.api.beans.common.APIConstants;

public class MetadataScanJobOptions extends JobOptions{

    /**
     * Null until set; nothing here picks a default action.
     */
    private APIConstants.MetadataScanAction metadataScanAction;
    private boolean importComments;
    private boolean importTables;
    private boolean importViews;
    private boolean importSynonyms;
    /**
     * Nothing links this flag to versionLabel or changeDescription, so a label can be set while
     * doVersion is false, and the reverse.
     */
    private boolean doVersion;
    private String versionLabel;
    private String changeDescription;
    /**
     * The credentials are stored and returned exactly as set, and the password is kept as a plain
     * String.
     */
    private String dbUserName;
    private String dbPassword;

    public APIConstants.MetadataScanAction getMetadataScanAction() {
        return metadataScanAction;
    }

    public void setMetadataScanAction(APIConstants.MetadataScanAction metadataScanAction) {
        this.metadataScanAction = metadataScanAction;
    }

    public boolean isImportComments() {
        return importComments;
    }

    public void setImportComments(boolean importComments) {
        this.importComments = importComments;
    }

    public boolean isImportTables() {
        return importTables;
    }

    public void setImportTables(boolean importTables) {
        this.importTables = importTables;
    }

    public boolean isImportViews() {
        return importViews;
    }

    public void setImportViews(boolean importViews) {
        this.importViews = importViews;
    }

    public boolean isImportSynonyms() {
        return importSynonyms;
    }

    public void setImportSynonyms(boolean importSynonyms) {
        this.importSynonyms = importSynonyms;
    }

    public boolean isDoVersion() {
        return doVersion;
    }

    public void setDoVersion(boolean doVersion) {
        this.doVersion = doVersion;
    }

    public String getVersionLabel() {
        return versionLabel;
    }

    public void setVersionLabel(String versionLabel) {
        this.versionLabel = versionLabel;
    }

    public String getChangeDescription() {
        return changeDescription;
    }

    public void setChangeDescription(String changeDescription) {
        this.changeDescription = changeDescription;
    }

    public String getDbUserName() {
        return dbUserName;
    }

    public void setDbUserName(String dbUserName) {
        this.dbUserName = dbUserName;
    }

    public String getDbPassword() {
        return dbPassword;
    }

    public void setDbPassword(String dbPassword) {
        this.dbPassword = dbPassword;
    }
}

package com.ads.api.beans.common;

/**
 * Common options for handling duplicates and versioning.
 */
public class APIOptions {
	/**
	 * Sentinel version meaning the active version. It is the default for the version field.
	 */
	public static final float ACTIVE_VERSION = -1.0f;

	/**
	 * An enumeration of values used for processing duplicate entries
	 * i.e., By renaming, replace or versioning 
	 */
    public static enum Action {
        REPLACE,
        RENAME,
        VERSION,
        SKIP
    };
    /**
     * Duplicates are skipped unless an action is set.
     */
    private Action action = Action.SKIP;
    private String newName;
    private String mailComments;       //Comments to be sent through mail.
    private String changeDescription;  //Description for the version.
    private String versionLabel;       //Label for the version.
    /**
     * Stays at ACTIVE_VERSION, -1.0, until a caller sets a specific version.
     */
    private float version = APIOptions.ACTIVE_VERSION;

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }
    
    public String getMailComments(){
    	return mailComments;
    }
    
    public void setMailComments(String mailComments){
    	this.mailComments = mailComments;
    }
    
    public String getChangeDescription(){
    	return changeDescription;
    }
    
    public void setChangeDescription(String changeDescription){
    	this.changeDescription = changeDescription;
    }
    
    public String getVersionLabel(){
    	return versionLabel;
    }
    
    public void setVersionLabel(String versionLabel){
    	this.versionLabel = versionLabel;
    }

	public float getVersion() {
		return version;
	}

	public void setVersion(float version) {
		this.version = version;
	}
    
    
}

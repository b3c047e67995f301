package com.ads.api.util;

import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.LanguageUtil;
import com.brivonix.util.RequestStatus;

import javax.servlet.http.HttpSession;

import unnamed.PermissionChecker;

/**
 * This class having API connectivity token specific methods which are common for the API utils
 *
 */
public abstract class BaseUtil {
	
	/**
	 * This enum for the connectivity token type
	 *
	 */
	public enum TokenType {
		USER_DETAILS("USER_DETAILS"),
		USER_SESSION("USER_SESSION");

		private final String _type;

		private TokenType(String type) {
			this._type = type;
		}

		/**
		 * Matches the exact, case-sensitive type string; null never matches.
		 */
		public final boolean equalsName(final String typeName) {
			if (typeName == null) {
				return false;
			}

			return _type.equals(typeName);
		}

		@Override
		public final String toString() {
			return _type;
		}
	}
	
	private TokenType accessTokenType = TokenType.USER_SESSION;

	private String accessToken = "";

	public BaseUtil(String accessToken) {
		// The type is inferred from the token and passed by name, so both constructors share the
		// valueOf lookup.
		this(getTokenType(accessToken).name(), accessToken);
	}

	public BaseUtil(final String accessTokenType, final String accessToken) {
		// valueOf throws IllegalArgumentException for a name that is not a constant, and
		// NullPointerException for null.
		this.accessTokenType = TokenType.valueOf(accessTokenType);
		this.accessToken = accessToken;
	}
	
	/**
	 * To get connectivity type - like  USER_DETAILS or USER_SESSION
	 * @param accessToken
	 * @return return the connectivity type
	 */
	public static TokenType getTokenType(String accessToken) {
		TokenType tokenType = TokenType.USER_DETAILS;

		// The initial USER_DETAILS value is always overwritten; any token not recognised as a
		// session token counts as USER_DETAILS.
		if (PermissionChecker.isSessionToken(accessToken)) {
			tokenType = TokenType.USER_SESSION;
		} else {
			tokenType = TokenType.USER_DETAILS;
		}
		return tokenType;
	}
	
    //To get the user details from the token
	public UserDetails getUserDetails() {
		switch (getAccessTokenType()) {
			case USER_DETAILS :
				return PermissionChecker.getUserDetails(getAccessToken());
			case USER_SESSION :
				// Session tokens keep the user in the "userDetails" attribute; a missing value or
				// one of another type falls through to null.
				final HttpSession httpSession = PermissionChecker.getHttpSession(getAccessToken());
				final Object userDetailsObj = httpSession.getAttribute("userDetails");
				if( userDetailsObj != null && userDetailsObj instanceof UserDetails ) {
					return (UserDetails) userDetailsObj;
				}
				break;
			default :
				break;
		}
		return null;
	}
	
	/**
	 * @return the accessTokenType
	 */
	public TokenType getAccessTokenType() {
		return accessTokenType;
	}

	/**
	 * @param accessTokenType the accessTokenType to set
	 */
	public void setAccessTokenType(TokenType accessTokenType) {
		this.accessTokenType = accessTokenType;
	}

	/**
	 * @return the accessToken
	 */
	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * @param accessToken the accessToken to set
	 */
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	
	//To get the request status(success or failure) against permission
	public RequestStatus permissionDeniedStatus(final String permissionState) {
		//To get the message like permissionState  value
		RequestStatus status = new RequestStatus<>(false,"You Dont have permission(s) for: "+localizePermissionNames(permissionState)+" or you not assigned");
		
		// Same text as permissionDeniedMessage; keep the two in step.
		return status;
	}
	
    //To get the message like permissionState  value
	public String permissionDeniedMessage(final String permissionState) {
		return "You Dont have permission(s) for: "+localizePermissionNames(permissionState)+" or you not assigned";
	}
	private String localizePermissionNames(String permissionState)
	{
		// Permission names come comma-separated, and each is localized in the current user's
		// language.
		String[] permissionColumns = permissionState.split(",");
		String localizedColName = "";
		// For each permissionState, get its language properties
		for (String permission : permissionColumns)
		{
			localizedColName += "," + LanguageUtil.getLangProperty(this.getUserDetails().getLanguage(), permission);	
		}	
		// Every entry adds a leading comma, so the first character is dropped. For example,
		// "VIEW,EDIT" builds ",a,b" and returns "a,b".
		if(localizedColName.length() > 1){
			localizedColName = localizedColName.substring(1); 
		}
		return localizedColName;
	}
}

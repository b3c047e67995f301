package com.ads.api.util;

import com.ads.api.beans.csm.CodeValue;
import com.brivonix.util.RequestStatus;

import java.util.List;

import unnamed.CodeValueManager;

/**
 * This class having CodeSet Management specific method for doing operation
 *
 */
public class CodesetManagerUtil extends BaseUtil {

	/**
	 * The token type is inferred from the token through BaseUtil.
	 */
	public CodesetManagerUtil(String accessToken) {
		super(accessToken);
	}

	/**
	 * accessTokenType must be a TokenType constant name.
	 */
	public CodesetManagerUtil(final String accessTokenType, final String accessToken) {
		super(accessTokenType,accessToken);
	}
	
	/**
	 * Update  code value
	 * Returns request status - success or failure
	 */
	public RequestStatus updateCodeValue(CodeValue codeValue){
		// Without approvalRequired, the choice is left to CodeValueManager; the overloads below
		// set it explicitly.
		return new CodeValueManager(this).updateCodeValue(codeValue);
	}
	
	/**
	 * Update multiple code values
	 * Returns request status - success or failure
	 */
	public RequestStatus updateCodeValues(List<CodeValue> codeValues){
		return new CodeValueManager(this).updateCodeValues(codeValues);
	}
	
	/**
	 * Update code value
	 * Returns request status - success or failure
	 */
	public RequestStatus updateCodeValue(CodeValue codeValue, boolean approvalRequired){
		return new CodeValueManager(this).updateCodeValue(codeValue, approvalRequired);
	}
	
	/**
	 * Update multiple code values 
	 * Returns request status - success or failure
	 */
	public RequestStatus updateCodeValues(List<CodeValue> codeValues, boolean approvalRequired){
		return new CodeValueManager(this).updateCodeValues(codeValues, approvalRequired);
	}
	
	/**
	 * Update code value
	 * Returns as a string format - success or failure
	 */
	public String updateCodeValueAs(String codeValues,boolean approvalRequired, String fieldIdType){
		// The code value arrives as text and, like the flag and fieldIdType, is forwarded
		// unparsed.
		return new CodeValueManager(this).updateCodeValueAs(codeValues, approvalRequired, fieldIdType);
	}
	
	/**
	 * Update multiple code values
	 * Returns as String format - success or failure
	 */
	public String updateCodeValuesAs(String codeValues,boolean approvalRequired, String fieldIdType){
		return new CodeValueManager(this).updateCodeValuesAs(codeValues, approvalRequired, fieldIdType);
	}
}

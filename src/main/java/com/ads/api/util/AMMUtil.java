package com.ads.api.util;

import unnamed.AMMInfoFetcher;

/**
 * This util having AMM API specific method which will fetch all type of AMM system information in user specific
 *
 */
public class AMMUtil extends BaseUtil {

	/**
	 * The token type is inferred from the token itself through BaseUtil.
	 */
	public AMMUtil(String accessToken) {
		super(accessToken);
	}

	/**
	 * accessTokenType must be a TokenType constant name, or valueOf throws.
	 */
	public AMMUtil(final String accessTokenType, final String accessToken) {
		super(accessTokenType,accessToken);
	}
	
	/**
	 * It will fetch all information of system, applications, license, virtual machines system,JRE,JVM
	 * @param accessTokenType
	 * @param accessToken
	 * @param language
	 * @return  all information as a format of String
	 */
	public String getAllInfo(String accessTokenType, String accessToken,String language) {
		// The accessTokenType and accessToken arguments are never read. Only this util, with the
		// token it holds, and language reach the fetcher. The same holds for every getter below.
		return new AMMInfoFetcher(this).fetchAllInfo(language);
	}
	
	/**
	 * It is used to fetch all information which are related to applications installed
	 * @param accessTokenType
	 * @param accessToken
	 * @param language
	 * @return application information as a format of String
	 */
	public String getApplicationInfo(String accessTokenType, String accessToken,String language) {
		// Each call builds its own fetcher; no fetcher instance is reused between calls.
		return new AMMInfoFetcher(this).fetchApplicationInfo(language);
	}
	
	/**
	 * It is used to fetch all information of OS
	 * @param accessTokenType
	 * @param accessToken
	 * @param language
	 * @return system information as a format of String
	 */
	public String getSystemInfo(String accessTokenType, String accessToken,String language) {
		return new AMMInfoFetcher(this).fetchSystemInfo(language);
	}
	
	/**
	 * It is used to fetch everything that related to virtual machines installed
	 * @param accessTokenType
	 * @param accessToken
	 * @param language
	 * @return virtual machine information as a format of String
	 */
	public String getVirtualMachineInfo(String accessTokenType, String accessToken,String language) {
		return new AMMInfoFetcher(this).fetchVirtualMachineInfo(language);
	}
	
	/**
	 * It will fetch virtual machine JVM information
	 * @param accessTokenType
	 * @param accessToken
	 * @param language
	 * @return virtual machine information as a format of String
	 */
	public String getVirtualMachineJVMInfo(String accessTokenType, String accessToken,String language) {
		return new AMMInfoFetcher(this).fetchJvmInfo(language);
	}
	
	/**
	 * It is used to fetch everything related to JRE(Java runtime Environment)
	 * @param accessTokenType
	 * @param accessToken
	 * @param language
	 * @return virtual machine information as a format of String
	 */
	public String getVirtualMachineJREInfo(String accessTokenType, String accessToken,String language) {
		return new AMMInfoFetcher(this).fetchJreInfo(language);
	}
	
	/**
	 * It is used to fetch all license information
	 * @param accessTokenType
	 * @param accessToken
	 * @param language
	 * @return License information as a format of String
	 */
	public String getLicenseInfo(String accessTokenType, String accessToken,String language) {
		return new AMMInfoFetcher(this).fetchLicenseInfo(language);
	}
}

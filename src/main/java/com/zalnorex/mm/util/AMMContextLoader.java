/*
 * Starts the web application by hooking into Spring's context loader before the web context is
 * refreshed. It works out the deployment path, reads the database, application, document, Spark
 * and connection-init property files, and turns them into connection pool settings. Any database,
 * LDAP or SAML secret still stored as plain text is encrypted and written back to
 * database.properties, so the next start reads it as encrypted. It then fills static state in
 * ApplicationUtil and other helpers, picks the security configuration files and loads catalog
 * templates, workflow nodes and path-authorization rules. Order matters: ADSConnectionPool gets
 * its settings before DatabaseUtilDAO reads application preferences.
 */
package com.zalnorex.mm.util;

import com.ads.api.beans.common.MastersBag;
import com.ads.api.util.EmailUtil;
import com.ads.util.AMMDBTypesUtil;
import com.brivonix.exceptions.DaoException;
import com.brivonix.mappingmanager.util.MappingGridPropertyReader;
import com.brivonix.systemmanager.util.MetadataPropertiesReader;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationConstants;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.Authorizer;
import com.brivonix.util.DBProperties;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.LanguageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletContext;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Priority;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.web.context.ConfigurableWebApplicationContext;
import org.springframework.web.context.ContextLoaderListener;

import unnamed.FolderZipper;
import unnamed.PermissionKeyBuilder;
import unnamed.EnvironmentLister;
import unnamed.ApplicationMetadataLoader;
import unnamed.SqlResourceLoader;
import unnamed.CatTemplateRemover;
import unnamed.TriggerTitleLoader;
import unnamed.SecurityConfigLocator;
import unnamed.ApplicationCacheInitializer;
import unnamed.ContentDecipher;
import unnamed.SparkPropertiesRegistrar;
import unnamed.ContentCipher;
import unnamed.PathAuthorizationLoader;
import unnamed.EnvironmentDependencyResolver;
import unnamed.CacheRefresher;
import unnamed.CatProfileCloner;
import unnamed.CatalogRepository;

/**
 * Spring's ContextLoader calls customizeContext before it refreshes the context itself, so
 * everything here runs ahead of bean creation. The two static fields expose beans to code outside
 * the container.
 */
public class AMMContextLoader extends ContextLoaderListener {
	/**
	 * Set only when LDAP is enabled for web or web-service login, after an early context refresh;
	 * otherwise getLdapTemplate returns null.
	 */
	@SuppressWarnings("IocJavaInspection")
	private static LdapTemplate ldapTemplate;
	/**
	 * Set only when WebServiceAuthenticationMechanism is not blank; otherwise
	 * getAuthenticationManager returns null.
	 */
	private static AuthenticationManager authenticationManager;

	/**
	 * @return the ldapTemplate
	 */
	public static LdapTemplate getLdapTemplate() {
		return ldapTemplate;
	}
	
	/**
	 * Does all startup work in one pass. A missing database.properties throws
	 * IllegalStateException and stops startup. A missing application, document, Spark or
	 * connection-init file is only logged, and startup goes on with defaults. SneakyThrows lets
	 * checked exceptions from the helpers escape without being declared.
	 */
	@Override
	@SneakyThrows
	protected void customizeContext(ServletContext sc, ConfigurableWebApplicationContext wac) {
	    String server = sc.getServerInfo();
	  	String separator = ApplicationUtil.setMMFileSeperator(server);	    
	    String context = sc.getContextPath();
	    String path = sc.getRealPath("/");
		// getRealPath may return the folder without a trailing separator. Appending one lets later
		// concatenations such as path + "WEB-INF" form valid paths, for example "/opt/app" becomes
		// "/opt/app/" when the separator is "/".
		if(!path.endsWith("/") && !path.endsWith("\\"))
			path = path + separator;
		
		ApplicationUtil.APP_CONTEXT_PATH  = context;
		ApplicationUtil.APP_PATH = path;
		System.out.println("Path: " + path);
		
		String config = "WEB-INF"+separator+"configuration";		
		String securityConfigPath = "WEB-INF" + separator+ "configuration" + separator + "security";

		String documentsPath;
   	    // prop is reused for database, Application and iccdocuments properties, so a key loaded
   	    // later overwrites the same key loaded earlier. Spark settings stay in their own object.
   	    Properties prop = new Properties();
   	  	Properties sparkProp = new Properties();

        MappingGridPropertyReader.loadProperties(path); // Loading MappingGrid Properties

        MetadataPropertiesReader.loadProperties(path);

//		loading database properties
   	    try (FileInputStream in = new FileInputStream( ApplicationUtil.APP_PATH 
  			  +"WEB-INF" + separator + "database" + separator + "database.properties")) {
   	    	prop.load(in);
		} catch(IOException e) {
			System.err.println("Could not load database properties file!!!  " + e.getMessage());
			throw new IllegalStateException("Could not load database properties file", e);
		}
		//Spring security properties for authentications
		final String webAuthMethod = prop.getProperty("WebAuthenticationMechanism");
		final String webServiceAuthMethod = prop.getProperty("WebServiceAuthenticationMechanism");
		ApplicationUtil.webAuthenticationMechanism = webAuthMethod;
		ApplicationUtil.webserviceAuthenticationMechanism = webServiceAuthMethod;
		// The check is a case-insensitive substring match on either mechanism, so "ldap" or
		// "DB,LDAP" enables LDAP. A missing value trims to "" and leaves it off. SAML below uses
		// the same rule.
		if(StringUtils.defaultIfEmpty(StringUtils.trimToEmpty(webAuthMethod), "").toUpperCase().contains("LDAP") ||
				StringUtils.defaultIfEmpty(StringUtils.trimToEmpty(webServiceAuthMethod), "").toUpperCase().contains("LDAP") ) {
			ApplicationUtil.isLDAPEnabled = "true";
			ApplicationUtil.ldapAdminGroupName = prop.getProperty("LDAPAdminGroupName").trim();
			ApplicationUtil.LDAPLoginAttribute = prop.getProperty("LDAPLoginAttribute").trim();
		}
		if(StringUtils.defaultIfEmpty(StringUtils.trimToEmpty(webAuthMethod), "").toUpperCase().contains("SAML") ||
				StringUtils.defaultIfEmpty(StringUtils.trimToEmpty(webServiceAuthMethod), "").toUpperCase().contains("SAML") ) {
			ApplicationUtil.isSAMLEnabled = "true";
			ApplicationUtil.SAMLRolesSeparator = prop.getProperty("SAMLRolesSeparator");
		}

        String dbDriver  = prop.getProperty("DriverName","com.microsoft.sqlserver.jdbc.SQLServerDriver");
        String dbUrl = prop.getProperty("URL");
		String dbUser = prop.getProperty("UserName");
		String isEncryptedDBPassword = prop.getProperty("PasswordEncrypted");
		String isEncryptedLdapServerPassword = prop.getProperty("IsLDAPServerPasswordEncrypted");
		String isEncryptedSAMLJKSPassword = prop.getProperty("IsSAMLJKSPasswordEncrypted");
		String dbPassword = prop.getProperty("Password");
		String databaseType = prop.getProperty("DBType","SQLSERVER");
		String partitions = prop.getProperty("ConnectionPartitions","1");
		String minimumConnectionsPerPartition = prop.getProperty("MinimumConnectionsPerPartition","5");
		String maximumConnectionsPerPartition = prop.getProperty("MaximumConnectionsPerPartition","10");
		String testConnectionPeriodically = prop.getProperty("TestConnectionPeriodically");
		String testConnectionQuery = prop.getProperty("TestConnectionQuery");
		String connectionPoolType = prop.getProperty("ConnectionPoolType");
		String ldapServerPassword = prop.getProperty("LDAPServerPassword");
		String jksPassCode = prop.getProperty("JKSPassCode");
		String samlCertAliasPassCode = prop.getProperty("SAMLCertAliasPassCode");
		String NLSNumericalCharacterSet = prop.getProperty("NLSNumericalCharacterSet");

		// A missing ConnectionPoolType falls back to the HIKARI constant. Any other value must
		// match an enum constant exactly, or valueOf throws below.
		if(connectionPoolType == null){ connectionPoolType = DBProperties.ConnectionPoolType.HIKARI.name(); }

		// An encrypted password is first decoded and then decrypted, the reverse of the
		// encrypt-then-encode order used when writing it back later. dbPassword is plain text from
		// here on.
		if (ApplicationUtil.parseBoolean(isEncryptedDBPassword, false)) {

			final String decodeDBPassword = ContentDecipher.decrypt(ContentCipher.decode(dbPassword));
			dbPassword = decodeDBPassword;
		}

        DBProperties dbProperties = new DBProperties();
        dbProperties.setDriverName(dbDriver);
        dbProperties.setSecretCode(dbPassword); 
        dbProperties.setUrl(dbUrl);
        dbProperties.setUserName(dbUser);
        dbProperties.setPartitions(Integer.parseInt(partitions));
		dbProperties.setMinimumConnectionsPerPartition(Integer.parseInt(minimumConnectionsPerPartition));
		dbProperties.setMaximumConnectionsPerPartition(Integer.parseInt(maximumConnectionsPerPartition));

		// Only "ORACLESERVER" (any case) is renamed to "ORACLE". Every other DBType value goes to
		// Enum.valueOf, which is case-sensitive and throws IllegalArgumentException when no
		// constant matches.
		databaseType = databaseType.equalsIgnoreCase("ORACLESERVER") ? "ORACLE":databaseType;
		dbProperties.setDatabaseType(DBProperties.DatabaseType.valueOf(databaseType));

		// When TestConnectionPeriodically is missing, the DBProperties default is kept.
		dbProperties.setTestConnectionPeriodically(ApplicationUtil.parseBoolean(testConnectionPeriodically, dbProperties.isTestConnectionPeriodically()));

		// True only when NLSNumericalCharacterSet is present and is not ".,". For example ",."
		// gives true, while ".," or an absent key gives false.
		dbProperties.setTestConnectionOnCheckout(!ApplicationUtil.isNullOrEmpty(NLSNumericalCharacterSet) && !NLSNumericalCharacterSet.equalsIgnoreCase(".,"));

		dbProperties.setConnectionPoolType(DBProperties.ConnectionPoolType.valueOf(connectionPoolType));

		//Set Application Properties

		try (FileInputStream in = new FileInputStream( ApplicationUtil.APP_PATH
				+config + separator + "properties" + separator + "Application.properties")){
			prop.load(in);
			ApplicationUtil.setSDIThreadPoolProperties(prop);
		}catch(IOException e) {
			System.err.println("Could not load Application properties file!!! " +e.getMessage());
		}

		final String runSchedules = prop.getProperty("RUN_SCHEDULES");
		// A missing or empty RUN_SCHEDULES means true. Otherwise only "true" in any case enables
		// schedules, so "yes" disables them.
		ApplicationUtil.setRunSchedules(ApplicationUtil.isNullOrEmpty(runSchedules) ? true : runSchedules.equalsIgnoreCase("true"));

		//Set ICCDocuments Properties
		try (FileInputStream in = new FileInputStream( ApplicationUtil.APP_PATH
				+config + separator + "properties"+ separator +"iccdocuments.properties")){
			prop.load(in);
		}catch(IOException e) {
			System.err.println("Could not load ICCDocument properties file!!! " +e.getMessage());
		}

		//Set Spark Properties
		try (FileInputStream in = new FileInputStream( ApplicationUtil.APP_PATH
				+config + separator + "properties"+ separator +"sparkconfiguration.properties")){
			sparkProp.load(in);
			ApplicationUtil.setSparkProperties(sparkProp);
		}catch(IOException e) {
			System.err.println("Could not load Spark properties file!!! " +e.getMessage());
		}

		// Both paths come from the merged prop. If Application.properties and
		// iccdocuments.properties both define a key, the iccdocuments value wins because it loaded
		// last.
		documentsPath =  prop.getProperty("DocumentsPath");
		String applicationPath =  prop.getProperty("ApplicationPath");

		//Load Connection Initializer configuration file
		List<String> conInitLst = new ArrayList<>();
		try (BufferedReader br = new BufferedReader(
				new FileReader(ApplicationUtil.APP_PATH
						+config + separator + "properties" + separator + "connection.init.properties"))) {
			
			// The whole file is read in 1024-character chunks and then split on LF or CRLF, one
			// initializer per line. An empty or missing file leaves an empty list. String.split
			// drops trailing blank lines.
			char[] buffer = new char[1024];
		    StringBuilder out = new StringBuilder();
		    int numRead;
		    while ((numRead = br.read(buffer)) > 0) {
		        out.append(new String(buffer, 0, numRead));
		    }
			
			if(out.length() > 0){
				conInitLst = Arrays.asList(out.toString().split("\\r?\\n"));
			}
		}catch(IOException e) {
			System.err.println("Could not load Connection Initializer properties file!!! " +e.getMessage());
		}
    	
        try {
        	ApplicationUtil.setConInitializerList(conInitLst); //Connection Initializer List
			// Pool settings are handed over before any write-back, so the pool always receives the
			// plain-text password.
			ADSConnectionPool.setDBProperties(dbProperties);
			LinkedHashMap<String, String> RIPdetails = new LinkedHashMap<>();
			// Each secret still marked as not encrypted is encrypted and encoded, and its flag is
			// set to "true". The LDAP and SAML secrets are handled only when that mechanism is
			// enabled. LinkedHashMap keeps insertion order, which decides where missing keys are
			// appended in the file.
			if (!ApplicationUtil.parseBoolean(isEncryptedDBPassword, false)) {
				final String encryptedDBPassword = ContentCipher.encode(ContentDecipher.encrypt(dbPassword));
				RIPdetails.put("Password", encryptedDBPassword);
				RIPdetails.put("PasswordEncrypted", "true");
			}
			if (!ApplicationUtil.parseBoolean(isEncryptedLdapServerPassword, false) && "true".equalsIgnoreCase(ApplicationUtil.isLDAPEnabled)) {
				final String encryptedLdapServerPassword = ContentCipher.encode(ContentDecipher.encrypt(ldapServerPassword));
				RIPdetails.put("IsLDAPServerPasswordEncrypted", "true");
				RIPdetails.put("LDAPServerPassword", encryptedLdapServerPassword);
			}
			if (!ApplicationUtil.parseBoolean(isEncryptedSAMLJKSPassword, false) && "true".equalsIgnoreCase(ApplicationUtil.isSAMLEnabled)) {
				final String encryptedJKSPassword = ContentCipher.encode(ContentDecipher.encrypt(jksPassCode));
				final String encryptedSamlCertAliasPassCode = ContentCipher.encode(ContentDecipher.encrypt(samlCertAliasPassCode));
				RIPdetails.put("IsSAMLJKSPasswordEncrypted", "true");
				RIPdetails.put("JKSPassCode", encryptedJKSPassword);
				RIPdetails.put("SAMLCertAliasPassCode", encryptedSamlCertAliasPassCode);
			}
			// The file is rewritten only when at least one secret needed encryption. A
			// RuntimeException here is printed and startup continues.
			if(RIPdetails.size() > 0){
				updatePropertyFile(ApplicationUtil.APP_PATH + "WEB-INF" + separator + "database" + separator + "database.properties", RIPdetails, true);
			}
		} catch (RuntimeException ex) {
        	ex.printStackTrace();
		}
        
        SqlResourceLoader.loadResources(path); // loading properties files
        ApplicationMetadataLoader.loadMetadata();

        try {
            AMMDBTypesUtil.loadConfiguredDatatypes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EmailUtil.initEmailService();

		try {
			DatabaseUtilDAO databaseUtilDAO = new DatabaseUtilDAO();
			// A null preference keeps the existing constant. A non-numeric value is logged and
			// also keeps it.
			String AMM_CFX_WORKFLOW_MAX_LOOPS = databaseUtilDAO.getAppPreferences("AMM_CFX_WORKFLOW_MAX_LOOPS");
			if(AMM_CFX_WORKFLOW_MAX_LOOPS != null) {
				ApplicationConstants.AMM_CFX_WORKFLOW_MAX_LOOPS = Integer.parseInt(AMM_CFX_WORKFLOW_MAX_LOOPS);
			}
		} catch (NumberFormatException e) {
			DatabaseUtil.logger.log(Priority.ERROR, "Exception Occured in AMM_CFX_WORKFLOW_MAX_LOOPS ", e);
		}

        MastersBag.loadMastersBag();

		ApplicationUtil.setDocumentsBasePath(documentsPath);
		ApplicationUtil.setAppBasePath(applicationPath);
		ApplicationUtil.initHistoryTypeIds();

		// The language map is stored in the servlet context under ALL_LANGUAGES_HASH_MAP so it can
		// be reached from the servlet context.
		HashMap<?, ?> languageMap = LanguageUtil.loadProperties(sc);
		LanguageUtil.createLanguageRelationHierchyMap();
		sc.setAttribute(ApplicationConstants.ALL_LANGUAGES_HASH_MAP, languageMap);

		ApplicationUtil.setRelativeObjectDocumentPathsIfNotMigrated();
		ApplicationUtil.convertEncryptedStringsOnDatabaseToNewAlgIfNotMigrated();
		ApplicationUtil.convertEncryptedStringsOnFilesToNewAlgIfNotMigrated();

		new EnvironmentLister();

		try {
			EnvironmentLister.encryptPasswords();
		} catch (DaoException e) {
			System.err.println("Could not be encrypt System Manager Environment Passwords!!! " +e.getMessage());
		} catch (Exception e) {
			System.err.println("Could not be encrypt System Manager Environment Passwords!!! " +e.getMessage());
		}

		// Load Spark Base Location
		prop.setProperty("Password", dbPassword); // override the encrypted password with decrypted, to avoid double decryption here
		// prop now holds the merged database, application and document keys.
		SparkPropertiesRegistrar.register(prop);
		
        ApplicationCacheInitializer.initialize();
        PermissionKeyBuilder.initialize(); //Initialize permission keys

		// locate fills configPaths from the security folder according to the two mechanisms. They
		// are joined with commas because Spring accepts a comma-separated list of config
		// locations.
		SecurityConfigLocator sccl = new SecurityConfigLocator(securityConfigPath, webAuthMethod, webServiceAuthMethod, separator);
		sccl.locate();

		wac.setConfigLocation(String.join(",", sccl.configPaths));

		// The context is refreshed early here so the web-service authentication bean can be
		// fetched and cached in the static field. When LDAP is also enabled, a second refresh
		// follows before ldapTemplate is read.
		if (StringUtils.isNotBlank(webServiceAuthMethod)) { // get authenticationManager for Web-service Authentications
			wac.refresh();
			authenticationManager = (AuthenticationManager) wac.getBean("authenticationManager_webservice");
		}

		if("true".equalsIgnoreCase(ApplicationUtil.isLDAPEnabled)){ // to access LDAP server
			wac.refresh();
			ldapTemplate = (LdapTemplate) wac.getBean("ldapTemplate");
		}

		Authorizer.initialize(sc.getContextPath());
		Authorizer.logoutAndInvalidateAllSessions(); // on reload of application, logout from all previous sessions

		// An existing temp folder under the application path is zipped. If the folder is absent,
		// nothing happens.
		String fileName = ApplicationUtil.APP_PATH +ApplicationUtil.AMM_FILE_SEPERATOR+"temp";
		File dir = new File(fileName);
		FolderZipper fz = new FolderZipper();
		if(dir.exists())
		fz.zipFolder(fileName);

		// Each template is read from the classpath through this class's loader and registered
		// under the display name given. Class.getResourceAsStream returns null for a missing
		// resource. The same variable is reused for every stream.
		CatalogRepository repository = new CatalogRepository();
		InputStream m_cfxStream = repository.getClass().getResourceAsStream("/com/ads/cat/repository/rapdigends/DV2_HUB_LINK_LOAD.cat");
		CatalogRepository.loadTemplate("DV2_HUB_LINK_LOAD", m_cfxStream);
		
		m_cfxStream = repository.getClass().getResourceAsStream("/com/ads/cat/repository/rapdigends/DV2_SATELLITE_END_DATE.cat");
		CatalogRepository.loadTemplate("DV2_SATELLITE_END_DATE", m_cfxStream);		
	
		m_cfxStream = repository.getClass().getResourceAsStream("/com/ads/cat/repository/rapdigends/DV2_SATELLITE_LOAD.cat");
		CatalogRepository.loadTemplate("DV2_SATELLITE_LOAD", m_cfxStream);
		
		m_cfxStream = repository.getClass().getResourceAsStream("/com/ads/cat/repository/rapdigends/DV2_STAGE_LOAD.cat");
		CatalogRepository.loadTemplate("DV2_STAGE_LOAD", m_cfxStream);
		
		m_cfxStream = repository.getClass().getResourceAsStream("/com/ads/cat/repository/misc/ForwardEngineeringSimplePattern.cat");
		CatalogRepository.loadTemplate("Forward Engineering - Simple Pattern", m_cfxStream);
		
		m_cfxStream = repository.getClass().getResourceAsStream("/com/ads/cat/repository/misc/GenerateJSONSchema.cat");
		CatalogRepository.loadTemplate("Generate JSON Schema", m_cfxStream);
		
		m_cfxStream = repository.getClass().getResourceAsStream("/com/ads/cat/repository/misc/GenerateMicrosoftSSISDTSX.cat");
		CatalogRepository.loadTemplate("Generate Microsoft SSIS DTSX", m_cfxStream);
		
		m_cfxStream = repository.getClass().getResourceAsStream("/com/ads/cat/repository/misc/ImportMicrosoftSSISDTSX.cat");
		CatalogRepository.loadTemplate("Import Microsoft SSIS DTSX", m_cfxStream);
		
		m_cfxStream = repository.getClass().getResourceAsStream("/com/ads/cat/repository/misc/PigSqoopScript.cat");
		CatalogRepository.loadTemplate("Pig & Sqoop Script", m_cfxStream);
		
		m_cfxStream = repository.getClass().getResourceAsStream("/com/ads/cat/repository/misc/ReverseEngineeringSimplePattern.cat");
		CatalogRepository.loadTemplate("Reverse Engineering - Simple Pattern", m_cfxStream);
		
		m_cfxStream = repository.getClass().getResourceAsStream("/com/ads/cat/repository/dataprofiling/SampleDataProfileByColumnName.cat");
		CatalogRepository.loadTemplate("Sample Data Profile By ColumnName", m_cfxStream);

		m_cfxStream = repository.getClass().getResourceAsStream("/com/ads/cat/repository/talend/TalendCatSSSTSQL.cat");
		CatalogRepository.loadTemplate("Talend Cat SSST SQL", m_cfxStream);

		m_cfxStream = repository.getClass().getResourceAsStream("/com/ads/cat/repository/misc/AutomatedTestCaseGeneration.cat");
		CatalogRepository.loadTemplate("Automated Test Case Generation", m_cfxStream);

		m_cfxStream = repository.getClass().getResourceAsStream("/com/ads/cat/repository/mappingpreview/MappingPreview.cat");
		CatalogRepository.loadTemplate("MAPPING_ETL_PREVIEW", m_cfxStream);

		m_cfxStream = repository.getClass().getResourceAsStream("/com/ads/cat/repository/misc/GenerateDDL.cat");
		CatalogRepository.loadTemplate("AMM_GENERATE_DDL", m_cfxStream);
		
		m_cfxStream = repository.getClass().getResourceAsStream("/com/ads/cat/repository/talend/CFX_Talend.cat");
		CatalogRepository.loadTemplate("Talend 6.2", m_cfxStream);
		
		m_cfxStream = repository.getClass().getResourceAsStream("/com/ads/cat/repository/informatica/CFX_Informatica.cat");
		CatalogRepository.loadTemplate("Informatica 9x", m_cfxStream);

		m_cfxStream = repository.getClass().getResourceAsStream("/com/ads/cat/repository/ssis/CFX_SSIS.cat");
		CatalogRepository.loadTemplate("SSIS Forward 2012", m_cfxStream);
		
		m_cfxStream = repository.getClass().getResourceAsStream("/com/ads/cat/repository/datastage/CFX_Datastage.cat");
		CatalogRepository.loadTemplate("Datastage 8.5", m_cfxStream);
		
		// Runs after every template above has been registered, then templates and profiles are
		// removed in that order.
		CatProfileCloner catProfileCloner = new CatProfileCloner();
		catProfileCloner.cloneProfiles();
		
		CatTemplateRemover catTemplateRemover = new CatTemplateRemover();
		catTemplateRemover.removeTemplates();
		catTemplateRemover.removeProfiles();		
		
        EnvironmentDependencyResolver edr = new EnvironmentDependencyResolver();
		EnvironmentDependencyResolver.resolve();
	  
	    //Load and reload all node sources into cache
	    WorkflowNodesLoader.loadActionFiles(separator);
	    WorkflowNodesLoader.reload();
	    ApplicationUtil.loadTriggerTitles();
	    TriggerTitleLoader.load();
	    try {
			// Failures from the cache refresh are printed and do not stop startup.
			CacheRefresher.refresh(0, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
        ApplicationUtil.setBGMFixedObjectTypes(); // setting fixed object types
        
	    // The directory path ends with a separator, so the loader receives a folder rather than a
	    // single file.
	    String pathAuthConfigFilesPath = ApplicationUtil.APP_PATH + "WEB-INF" +
	    		ApplicationUtil.AMM_FILE_SEPERATOR + "configuration" + ApplicationUtil.AMM_FILE_SEPERATOR + "yml" +
	    		ApplicationUtil.AMM_FILE_SEPERATOR + "pathauthorizationconfig" + ApplicationUtil.AMM_FILE_SEPERATOR;
	    PathAuthorizationLoader.getInstance().load(pathAuthConfigFilesPath); // initialise path authentication configuration into memory

	}	
	
	/**
	 * Rewrites a properties file line by line, replacing the value of every line whose key is in
	 * fieldsMap and appending keys that were never found. Errors are printed and swallowed, so a
	 * failed update leaves startup running.
	 */
	private static void updatePropertyFile(String propertyFile, LinkedHashMap<String, String> fieldsMap, boolean createNewFieldIfRequired) {
		StringBuilder stringBuilder = new StringBuilder();
		LineNumberReader reader = null;
		try {
			reader = new LineNumberReader(new FileReader(propertyFile));
			List<String> fieldsAvailable = new ArrayList<>();				
			
			char[] buffer = new char[1024];
		    StringBuilder out = new StringBuilder();
		    int numRead;
		    // The whole file is buffered first, then split on LF or CRLF. The output always uses
		    // CRLF line endings.
		    while ((numRead = reader.read(buffer)) > 0) {
		        out.append(new String(buffer, 0, numRead));
		    }
			
			List<String> rows = new ArrayList<>();
			if(out.length() > 0){
				rows = Arrays.asList(out.toString().split("\\r?\\n"));
			}
			for(String row : rows){
				String key = row, value, seperator="=", rowKey;
				// The key is the text before the first '=', compared exactly, so "Password = x"
				// has key "Password " and does not match. Lines without '=' and comment lines are
				// kept as they are. For example, rows "URL=u" and "Password=p" with a map holding
				// Password=e and PasswordEncrypted=true give "URL=u", "Password=e" and then an
				// appended "PasswordEncrypted=true".
				int index = row != null ? row.indexOf(seperator) : -1;
				rowKey = index >= 0 ? row.substring(0, index) : key;
				value = fieldsMap.get(rowKey);
				if(value != null){
					stringBuilder.append(rowKey).append(seperator).append(value).append("\r\n");
					fieldsAvailable.add(rowKey);
				} else {
					stringBuilder.append(key).append("\r\n");
				}
			}
			// The reader is closed before the FileWriter truncates the same file, so all content
			// is already in memory when it is overwritten.
			reader.close();
			
			// Keys not matched by any line are appended in map order. For an empty file, every
			// entry is appended.
			for(String entityKey : fieldsMap.keySet()){
				if(!fieldsAvailable.contains(entityKey)){
					stringBuilder.append(entityKey).append("=").append(fieldsMap.get(entityKey)).append("\r\n");
				}
			}
			
			FileWriter writer = new FileWriter(propertyFile);
			writer.write(stringBuilder.toString());
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static AuthenticationManager getAuthenticationManager() {
		return authenticationManager;
	}
}

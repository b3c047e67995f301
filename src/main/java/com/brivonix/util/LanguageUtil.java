package com.brivonix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

import unnamed.SqlResourceLoader;

/**
 * Language bundles of the web application: one file WEB-INF/configuration/language/&lt;code&gt;.properties
 * (UTF-8) per language, e.g. en_US.properties. A text is looked up in the wanted language, then in the
 * default language; a key found in neither is returned as it is.
 */
public class LanguageUtil {

	private static final Logger logger = Logger.getLogger(LanguageUtil.class);

	/** Folder of the bundles, relative to the web application root. */
	public static final String LANGUAGE_FOLDER = "WEB-INF/configuration/language";
	/** Key of a bundle holding the display name of its language. */
	public static final String LANGUAGE_NAME_KEY = "com.ads.language.name";
	/** Session attribute holding the language code of the logged-in user. */
	public static final String SESSION_LANGUAGE = "languageBundle";

	private static final Map<String, Properties> bundles = new ConcurrentHashMap<String, Properties>();
	private static final Map<String, List<String>> childKeys = new ConcurrentHashMap<String, List<String>>();
	private static volatile boolean loaded = false;

	/**
	 * Loads (again) every bundle of the folder.
	 *
	 * @return language code -> its texts
	 */
	public static HashMap<String, Properties> loadProperties(ServletContext context) {
		String folder = context == null ? null : context.getRealPath("/" + LANGUAGE_FOLDER);
		if (folder == null) {
			folder = ApplicationUtil.APP_PATH + LANGUAGE_FOLDER;
		}
		return loadFolder(new File(folder));
	}

	private static synchronized HashMap<String, Properties> loadFolder(File folder) {
		HashMap<String, Properties> found = new HashMap<String, Properties>();
		File[] files = folder.listFiles((dir, name) -> name.endsWith(".properties"));
		if (files != null) {
			for (File file : files) {
				Properties properties = new Properties();
				try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
					properties.load(reader);
					found.put(file.getName().substring(0, file.getName().length() - ".properties".length()), properties);
				} catch (IOException e) {
					logger.log(Priority.ERROR, "Unable to load the language bundle " + file, e);
				}
			}
		} else {
			logger.log(Priority.WARN, "No language folder at " + folder);
		}
		bundles.putAll(found);
		bundles.keySet().retainAll(found.keySet());
		loaded = true;
		return found;
	}

	private static Map<String, Properties> bundles() {
		if (!loaded && ApplicationUtil.APP_PATH != null && !ApplicationUtil.APP_PATH.isEmpty()) {
			loadFolder(new File(ApplicationUtil.APP_PATH + LANGUAGE_FOLDER));
		}
		return bundles;
	}

	/**
	 * Builds, from the keys of the default bundle, which keys lie directly under which key
	 * ("a.b.c" lies under "a.b").
	 */
	public static synchronized void createLanguageRelationHierchyMap() {
		Properties properties = bundles().get(ApplicationConstants.CONST_LANGUAGE_DEFAULT);
		childKeys.clear();
		if (properties == null) {
			return;
		}
		for (String key : new TreeMap<Object, Object>(properties).keySet().toArray(new String[0])) {
			int dot = key.lastIndexOf('.');
			if (dot > 0) {
				childKeys.computeIfAbsent(key.substring(0, dot), k -> new ArrayList<String>()).add(key);
			}
		}
	}

	/** The keys directly under the given key with their descriptions (texts in the default language). */
	public static Map<String, String> getChildsForLangKeyWithDescription(String parentKey) {
		return getChildsForLangKeyWithValue(parentKey);
	}

	/**
	 * @return the keys directly under the given key with their texts in the default language
	 */
	public static Map<String, String> getChildsForLangKeyWithValue(String parentKey) {
		synchronized (LanguageUtil.class) {
			if (childKeys.isEmpty()) {
				createLanguageRelationHierchyMap();
			}
		}
		Map<String, String> children = new LinkedHashMap<String, String>();
		List<String> keys = childKeys.get(parentKey);
		if (keys != null) {
			for (String key : keys) {
				children.put(key, getLangProperty(ApplicationConstants.CONST_LANGUAGE_DEFAULT, key));
			}
		}
		return children;
	}

	/**
	 * @param session the user's session (may be null: default language)
	 */
	public static String getLangProperty(HttpSession session, String key) {
		String language = null;
		if (session != null) {
			try {
				language = (String) session.getAttribute(SESSION_LANGUAGE);
			} catch (IllegalStateException e) {
				language = null; // invalidated session
			}
		}
		return getLangProperty(language, key);
	}

	/**
	 * @param language a language code such as en_US (null: default language)
	 */
	public static String getLangProperty(String language, String key) {
		if (key == null) {
			return null;
		}
		Map<String, Properties> all = bundles();
		Properties properties = language == null ? null : all.get(language);
		String text = properties == null ? null : properties.getProperty(key);
		if (text == null) {
			Properties fallback = all.get(ApplicationConstants.CONST_LANGUAGE_DEFAULT);
			text = fallback == null ? null : fallback.getProperty(key);
		}
		return text == null ? key : text;
	}

	/**
	 * The text in the language chosen by the user (empty or unknown user: default language).
	 */
	public static String getLangPropertyForUser(String userId, String key) {
		return getLangProperty(getUserLanguage(userId), key);
	}

	private static String getUserLanguage(String userId) {
		if (userId == null || userId.trim().isEmpty()) {
			return ApplicationConstants.CONST_LANGUAGE_DEFAULT;
		}
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = ADSConnectionPool.getConnection();
			statement = connection.prepareStatement(SqlResourceLoader.getSql("com.brivonix.util.languageutil.getuserlanguage"));
			statement.setString(1, userId);
			rs = statement.executeQuery();
			if (rs.next() && isValidLanguage(rs.getString(1))) {
				return rs.getString(1);
			}
		} catch (SQLException e) {
			logger.log(Priority.ERROR, ApplicationUtil.escapeJava("Unable to read the language of user " + userId), e);
		} finally {
			ADSConnectionPool.release(rs, statement, connection);
		}
		return ApplicationConstants.CONST_LANGUAGE_DEFAULT;
	}

	/**
	 * @return language code -> display name, sorted by code
	 */
	public static Map<String, String> getAvailableLanguages() {
		Map<String, String> languages = new LinkedHashMap<String, String>();
		for (String code : new TreeMap<String, Properties>(bundles()).keySet()) {
			languages.put(code, getLanguageName(code));
		}
		return languages;
	}

	/**
	 * @return the display name of a language (its bundle's name, else the locale's name)
	 */
	public static String getLanguageName(String code) {
		if (code == null) {
			return null;
		}
		Properties properties = bundles().get(code);
		if (properties != null && properties.getProperty(LANGUAGE_NAME_KEY) != null) {
			return properties.getProperty(LANGUAGE_NAME_KEY);
		}
		return Locale.forLanguageTag(code.replace('_', '-')).getDisplayName(Locale.ENGLISH);
	}

	public static boolean isValidLanguage(String code) {
		return code != null && bundles().containsKey(code);
	}

	/**
	 * @param languageId a language code, or the 1-based position of a language in getAvailableLanguages
	 * @return the language code (default language when unknown)
	 */
	public static String getLanguageCode(String languageId) {
		if (isValidLanguage(languageId)) {
			return languageId;
		}
		List<String> codes = new ArrayList<String>(getAvailableLanguages().keySet());
		int position = ApplicationUtil.parseInt(languageId);
		if (position >= 1 && position <= codes.size()) {
			return codes.get(position - 1);
		}
		return ApplicationConstants.CONST_LANGUAGE_DEFAULT;
	}
}

package unnamed;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringEscapeUtils;

import com.brivonix.util.LanguageUtil;

import lombok.SneakyThrows;

/**
 * The language keys as a tree (a key lies under the key it extends, "com.ads" at the top), for
 * the language settings grid, and the export of a language's texts.
 */
public class ExtendedPropertyLabels {
	/** Parent key to the keys right under it (computed on first use of each parent). */
	public static final Map<String, List<String>> labelsByParent = Collections.synchronizedMap(new HashMap<String, List<String>>() {
		@Override
		public List<String> get(Object parent) {
			if (!containsKey(parent)) {
				put((String) parent, new ArrayList<String>(LanguageUtil.getChildsForLangKeyWithValue((String) parent).keySet()));
			}
			return super.get(parent);
		}
	});

	/** Language key to its text by language code (null when the key is in no bundle). */
	public static final Map<String, Map<String, String>> labels = new HashMap<String, Map<String, String>>() {
		@Override
		public Map<String, String> get(Object key) {
			Map<String, String> texts = new HashMap<String, String>();
			for (Map.Entry<String, Properties> bundle : LanguageUtil.loadProperties(null).entrySet()) {
				if (bundle.getValue().getProperty((String) key) != null) {
					texts.put(bundle.getKey(), bundle.getValue().getProperty((String) key));
				}
			}
			return texts.isEmpty() ? null : texts;
		}
	};

	/** Grid rows (key, text) of the keys, with a child marker where a key has keys under it. */
	public void appendRows(List<String> keys, StringBuilder res) {
		for (String key : keys == null ? new ArrayList<String>() : keys) {
			boolean parent = !labelsByParent.get(key).isEmpty();
			res.append("<row id='").append(StringEscapeUtils.escapeXml(key)).append(parent ? "' xmlkids='1'>" : "'>");
			res.append("<cell>").append(StringEscapeUtils.escapeXml(key)).append("</cell><cell>")
					.append(StringEscapeUtils.escapeXml(LanguageUtil.getLangProperty((String) null, key))).append("</cell></row>");
		}
	}

	/** The same for the whole tree under the keys, nested. */
	public void appendAllRows(List<String> keys, StringBuilder res) {
		for (String key : keys == null ? new ArrayList<String>() : keys) {
			res.append("<row id='").append(StringEscapeUtils.escapeXml(key)).append("'>");
			res.append("<cell>").append(StringEscapeUtils.escapeXml(key)).append("</cell><cell>")
					.append(StringEscapeUtils.escapeXml(LanguageUtil.getLangProperty((String) null, key))).append("</cell>");
			appendAllRows(labelsByParent.get(key), res);
			res.append("</row>");
		}
	}

	/** Writes every text of the language to a properties file. */
	@SneakyThrows
	public static void writeLanguageProperties(String path, String languageCode) {
		Properties properties = LanguageUtil.loadProperties(null).get(languageCode);
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8")) {
			(properties == null ? new Properties() : properties).store(writer, languageCode);
		}
	}
}

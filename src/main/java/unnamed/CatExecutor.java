package unnamed;

import com.brivonix.cat.form.CATForm;
import com.brivonix.cat.form.CATOption;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.servlet.http.HttpSession;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;

/**
 * Runs code automation templates (CAT scripts) in the language the template names
 * (CATForm.ScriptingLanguages): JavaScript (Nashorn, with the Rhino-style importPackage), Groovy,
 * JRuby and Jython through their JSR-223 engines, XSLT through the JDK (applied to the mapping XML
 * of the template's mapping), Sql on the repository, and R when an R engine is installed.
 * <p>
 * A script sees the bindings params (the run's parameters), catForm, session and userDetails, and
 * out (a writer). Its result is what its function execute(params) returns when it defines one,
 * else the value of the script, else what it wrote to out.
 */
public class CatExecutor {

	private static final Logger logger = Logger.getLogger(CatExecutor.class);
	private static final ScriptEngineManager ENGINES = new ScriptEngineManager();

	/**
	 * Calls the function of the (JavaScript) template text with the parameters; a RequestStatus
	 * with the reason when the template is missing or no script engine is available.
	 */
	public static Object execute(String script, String function, Map params) {
		if (script == null) {
			return new RequestStatus(false, "Template not found");
		}
		try {
			return executeFunction("Javascript", script, function, params, null, null);
		} catch (Exception e) {
			return new RequestStatus(false, e.getMessage());
		}
	}

	/** The stored script of a template (as stored: encrypted when the template is), else the form's script. */
	@SneakyThrows
	public static String buildScript(CATForm form) {
		return generateScript(form);
	}

	public static String generateScript(CATForm form) throws IOException {
		String stored = ApplicationUtil.readFileContent(CatFileLocator.getTemplatePath(form.getCatId()));
		return stored != null ? stored : StringUtils.defaultString(form.getCatScript());
	}

	/**
	 * Runs the form's script (catScript, decrypted when catEncrypted is "1") with the parameters;
	 * the form comes back with scriptOutput, or errorHit and errorOutput.
	 */
	public static CATForm runCatScript(CATForm form, HashMap params, HttpSession session, UserDetails user) {
		return run(form, params, session, user);
	}

	/** The same run for the SOAP service (CATfXService.callCAT). */
	public static CATForm executeScript(CATForm form, Map<String, String> params, HttpSession session, UserDetails user) {
		return run(form, new HashMap<String, Object>(params), session, user);
	}

	private static CATForm run(CATForm form, Map params, HttpSession session, UserDetails user) {
		form.setErrorHit(false);
		try {
			String code = plainScript(form);
			Object result;
			if ("XSLT".equalsIgnoreCase(form.getCatScriptLang())) {
				result = transform(code, form.getMapId() > 0 ? form.getMapId() : form.getMappingId(), params);
			} else {
				Map<String, Object> bindings = bindings(params, session, user);
				bindings.put("catForm", form);
				result = evaluate(form.getCatScriptLang(), code, "execute", params, bindings, true);
			}
			form.setScriptOutput(result == null ? "" : String.valueOf(result));
		} catch (Exception e) {
			logger.error("CAT " + form.getCatName() + " failed", e);
			form.setScriptOutput("");
			form.setErrorHit(true);
			form.setErrorOutput(e.getMessage() == null ? e.toString() : e.getMessage());
		}
		return form;
	}

	/**
	 * Fills the options whose list a function of the template makes: an option whose catOptionList
	 * names a function the script defines gets that function's result (params: the option's name)
	 * as its list. The options come back.
	 */
	public static List runOptionScripts(CATForm form, List options, HttpSession session, UserDetails user) {
		List<CATOption> filled = new ArrayList<>();
		if (options == null || options.isEmpty()) {
			return filled;
		}
		ScriptEngine engine = null;
		try {
			String code = plainScript(form);
			if (!"XSLT".equalsIgnoreCase(form.getCatScriptLang()) && !StringUtils.isBlank(code)) {
				engine = engine(form.getCatScriptLang());
				Map<String, Object> bindings = bindings(new HashMap<>(), session, user);
				bindings.put("catForm", form);
				bindings.forEach(engine::put);
				engine.eval(code);
			}
		} catch (Exception e) {
			logger.warn("Option scripts of CAT " + form.getCatName() + " not run: " + e.getMessage());
			engine = null;
		}
		for (Object o : options) {
			CATOption option = (CATOption) o;
			String function = StringUtils.trimToEmpty(option.getCatOptionList());
			if (engine instanceof Invocable && function.matches("[A-Za-z_][A-Za-z0-9_]*")) {
				try {
					Map<String, Object> params = new HashMap<>();
					params.put("optionName", option.getCatOptionName());
					Object list = ((Invocable) engine).invokeFunction(function, params);
					if (list instanceof ScriptObjectMirror && ((ScriptObjectMirror) list).isArray()) {
						list = ((ScriptObjectMirror) list).values();
					}
					option.setCatOptionList(list instanceof Iterable ? String.join(",", toStrings((Iterable<?>) list)) : String.valueOf(list));
				} catch (NoSuchMethodException e) {
					// a plain list of values, no function of that name
				} catch (Exception e) {
					logger.warn("Option script " + function + " failed: " + e.getMessage());
				}
			}
			filled.add(option);
		}
		return filled;
	}

	/** The template's options with their script-made lists (CATfXService). */
	public static List<CATOption> resolveCatOptions(CATForm form, List<CATOption> options, HttpSession session, UserDetails user) {
		return runOptionScripts(form, options, session, user);
	}

	/**
	 * The option values a scheduled run collected become the defaults of the form's options, and
	 * the form itself is handed to the script as catForm.
	 */
	public static void applyFormOptions(CATForm form, HashMap<String, Object> optionValues) {
		if (form.getCatOptionsList() != null) {
			for (CATOption option : form.getCatOptionsList()) {
				if (optionValues.containsKey(option.getCatOptionName())) {
					option.setCatOptionDefaultValue(String.valueOf(optionValues.get(option.getCatOptionName())));
				}
			}
		}
		optionValues.put("catForm", form);
	}

	/**
	 * Runs a script (or the bundled template of that name) in the language; its result as
	 * described above, or a RequestStatus telling why it could not run.
	 */
	public static Object executeScript(String language, String scriptOrTemplate, Map params, HttpSession session, UserDetails user) {
		return executeScript(language, scriptOrTemplate, "execute", params, session, user);
	}

	public static Object executeScript(String language, String scriptOrTemplate, String function, Map params, HttpSession session,
			UserDetails user) {
		try {
			return evaluate(language, library(scriptOrTemplate), function, params, bindings(params, session, user), true);
		} catch (Exception e) {
			logger.error("Script failed", e);
			return new RequestStatus(false, e.getMessage() == null ? e.toString() : e.getMessage());
		}
	}

	/** Runs the script and calls its function with the parameters (the function must exist). */
	@SneakyThrows
	public static Object executeFunction(String language, String script, String function, Map params, HttpSession session,
			UserDetails user) {
		return evaluate(language, library(script), function, params, bindings(params, session, user), false);
	}

	private static Object evaluate(String language, String code, String function, Map params, Map<String, Object> bindings,
			boolean functionOptional) throws Exception {
		if ("Sql".equalsIgnoreCase(language)) {
			return runSql(code);
		}
		if ("XSLT".equalsIgnoreCase(language)) {
			return transform(code, ApplicationUtil.parseInt(params == null ? null : params.get("mapId")), params);
		}
		ScriptEngine engine = engine(language);
		StringWriter out = new StringWriter();
		bindings.put("out", out);
		bindings.forEach(engine::put);
		engine.getContext().setWriter(out);
		Object value = engine.eval(StringUtils.defaultString(code));
		if (engine instanceof Invocable && !StringUtils.isEmpty(function)) {
			try {
				value = ((Invocable) engine).invokeFunction(function, params == null ? new HashMap<>() : params);
			} catch (NoSuchMethodException e) {
				if (!functionOptional) {
					throw e;
				}
			}
		}
		return value != null ? value : out.toString();
	}

	/** The engine of a template language; an exception naming the language when none runs here. */
	private static ScriptEngine engine(String language) {
		String lang = StringUtils.defaultIfEmpty(language, "Javascript");
		ScriptEngine engine;
		if ("Javascript".equalsIgnoreCase(lang) || "JS".equalsIgnoreCase(lang)) {
			engine = ENGINES.getEngineByName("nashorn");
			if (engine != null) {
				try {
					engine.eval("load('nashorn:mozilla_compat.js');");
				} catch (Exception e) {
					logger.warn("importPackage not available: " + e.getMessage());
				}
			}
		} else if ("Groovy".equalsIgnoreCase(lang)) {
			engine = ENGINES.getEngineByName("groovy");
		} else if ("JRuby".equalsIgnoreCase(lang) || "Ruby".equalsIgnoreCase(lang)) {
			engine = ENGINES.getEngineByName("jruby");
		} else if ("Jython".equalsIgnoreCase(lang) || "Python".equalsIgnoreCase(lang)) {
			engine = ENGINES.getEngineByName("python");
		} else {
			engine = ENGINES.getEngineByName(lang);
		}
		if (engine == null) {
			throw new IllegalStateException("No " + lang + " script engine is available on this server");
		}
		return engine;
	}

	private static Map<String, Object> bindings(Map params, HttpSession session, UserDetails user) {
		Map<String, Object> bindings = new HashMap<>();
		bindings.put("params", params == null ? new HashMap<>() : params);
		bindings.put("session", session);
		bindings.put("userDetails", user != null || session == null ? user : session.getAttribute("userDetails"));
		return bindings;
	}

	/** The text of a bundled template of that name, else the text itself (a script). */
	private static String library(String scriptOrTemplate) {
		String template = scriptOrTemplate == null || scriptOrTemplate.length() > 200 ? null : CatalogRepository.lookup(scriptOrTemplate.trim());
		return template != null ? template : scriptOrTemplate;
	}

	private static String plainScript(CATForm form) {
		String code = StringUtils.defaultString(form.getCatScript());
		return "1".equals(form.getCatEncrypted()) && !code.isEmpty() ? ContentDecipher.decode(ContentCipher.decrypt(code)) : code;
	}

	/** An XSLT template applied to the mapping XML of the mapping (or to params' xml when there is no mapping). */
	private static String transform(String stylesheet, int mapId, Map params) throws Exception {
		String xml = mapId > 0 ? MappingXmlReader.mappingXml(String.valueOf(mapId))
				: params != null && params.get("xml") != null ? String.valueOf(params.get("xml")) : "<Mapping/>";
		javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(new StringReader(stylesheet)));
		if (params != null) {
			for (Object key : params.keySet()) {
				if (key != null && params.get(key) != null) {
					transformer.setParameter(String.valueOf(key), String.valueOf(params.get(key)));
				}
			}
		}
		StringWriter out = new StringWriter();
		transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(out));
		return out.toString();
	}

	/** Sql templates: the statements (split at ';') on the repository; the rows of the last query as JSON, or the update count. */
	private static String runSql(String sql) throws Exception {
		Connection con = ADSConnectionPool.getConnection();
		try (Statement st = con.createStatement()) {
			String result = "";
			for (String statement : sql.split(";")) {
				if (statement.trim().isEmpty()) {
					continue;
				}
				if (st.execute(statement.trim())) {
					JSONArray rows = new JSONArray();
					try (ResultSet rs = st.getResultSet()) {
						ResultSetMetaData md = rs.getMetaData();
						while (rs.next()) {
							JSONObject row = new JSONObject();
							for (int i = 1; i <= md.getColumnCount(); i++) {
								row.put(md.getColumnLabel(i), rs.getObject(i) == null ? JSONObject.NULL : rs.getString(i));
							}
							rows.put(row);
						}
					}
					result = rows.toString();
				} else {
					result = String.valueOf(st.getUpdateCount());
				}
			}
			return result;
		} finally {
			ADSConnectionPool.release(con);
		}
	}

	private static List<String> toStrings(Iterable<?> values) {
		List<String> list = new ArrayList<>();
		for (Object value : values) {
			list.add(String.valueOf(value));
		}
		return list;
	}
}

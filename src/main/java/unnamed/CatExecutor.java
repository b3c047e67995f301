package unnamed;

import com.brivonix.util.RequestStatus;

import java.util.Map;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

/**
 * Runs code automation templates (CAT scripts). Written minimal by the system part (sysB) for
 * SystemEnvironmentHelper.generateDDL; the code automation part adds the rest.
 */
public class CatExecutor {

	/**
	 * Calls the function of the (JavaScript) template text with the parameters; a RequestStatus
	 * with the reason when the template is missing or no script engine is available.
	 */
	public static Object execute(String script, String function, Map params) {
		if (script == null) {
			return new RequestStatus(false, "Template not found");
		}
		ScriptEngine engine = new ScriptEngineManager().getEngineByName("javascript");
		if (engine == null) {
			return new RequestStatus(false, "No JavaScript engine available to run the template");
		}
		try {
			engine.eval(script);
			return ((Invocable) engine).invokeFunction(function, params);
		} catch (Exception e) {
			return new RequestStatus(false, e.getMessage());
		}
	}
}

package unnamed;

import com.brivonix.cat.dao.CFXDialog;
import com.brivonix.cat.dao.CFXProfile;
import com.brivonix.cat.form.CATOption;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Helpers of the code automation templates (CAT).
 */
public class CatUtils {

	/** A JSON object's text as XML elements (org.json XML; the key/value API answers XML with it). */
	public static String convertToXml(String json) {
		return org.json.XML.toString(new org.json.JSONObject(json));
	}

	/** A JSON object's text as XML (the scheduler API's XML answers). */
	public static String jsonToXml(String json) {
		return convertToXml(json);
	}

	/** The options of a template: those of its first dialog's default profile, else its own (CAT_OPTIONS of no dialog). */
	public static List<CATOption> getCatOptions(int catId) {
		List<CFXDialog> dialogs = new CatOptionDao().getDialogList(catId);
		List<CATOption> options = dialogs.isEmpty() ? new ArrayList<CATOption>() : dialogs.get(0).getCatOptionsList();
		return options.isEmpty() ? (List<CATOption>) CatFormLoader.getCatTypes(String.valueOf(catId)) : options;
	}

	/** The options of the profile of that name (in any dialog of the template); the template's options when it has none. */
	public List<CATOption> getCatOptionsForProfile(int catId, String profileName) {
		CatOptionDao dao = new CatOptionDao();
		for (CFXDialog dialog : dao.getDialogList(catId)) {
			for (CFXProfile profile : dialog.getCatDialogProfileList()) {
				if (profile.getProfileName().equalsIgnoreCase(profileName.trim())) {
					return dao.getDialogsForProfile(dialog.getId(), profile.getProfileId()).get(0).getCatOptionsList();
				}
			}
		}
		return getCatOptions(catId);
	}

	/** The option values (name -> default) with the values the request gives for them (a JSON object). */
	public static Map<String, String> mapInputValues(Map<String, String> optionValues, JSONObject input) {
		Map<String, String> values = new LinkedHashMap<>(optionValues);
		for (String key : input.keySet()) {
			values.put(key, String.valueOf(input.get(key)));
		}
		return values;
	}
}

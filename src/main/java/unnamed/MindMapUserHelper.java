package unnamed;

import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.DatabaseUtilDAO;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.poi.ss.usermodel.Workbook;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The mind map settings of the user (user preferences MINDMAP_*) and the export of a mind map diagram.
 */
public class MindMapUserHelper {

	public UserDetails context;
	public UserDetails userDetails;

	public MindMapUserHelper(UserDetails userDetails) {
		this.context = userDetails;
		this.userDetails = userDetails;
	}

	/** Stores each entry (MINDMAP_PAN_VIEW, MINDMAP_FILTERS, ...) as the user's preference of that name. */
	public void saveUserSettings(JSONObject preferences) {
		DatabaseUtilDAO dao = new DatabaseUtilDAO();
		for (String key : preferences.keySet()) {
			dao.insertORUpdateUserPreference(userDetails.getUserId(), key, String.valueOf(preferences.get(key)));
		}
	}

	/** One row per node of the diagram, one column per property the nodes have. */
	public static Workbook exportToExcel(JSONArray diagram) {
		Set<String> headers = new LinkedHashSet<String>();
		for (int i = 0; i < diagram.length(); i++) {
			headers.addAll(diagram.getJSONObject(i).keySet());
		}
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int i = 0; i < diagram.length(); i++) {
			JSONObject node = diagram.getJSONObject(i);
			List<String> row = new ArrayList<String>();
			for (String header : headers) {
				row.add(node.has(header) ? String.valueOf(node.get(header)) : "");
			}
			rows.add(row);
		}
		return BGMCategoryService.workbook("Mindmap", new ArrayList<String>(headers), rows);
	}

	/** Same as saveUserSettings (MappingServlet.insertOrUpdateUserSettings). */
	public void saveSettings(JSONObject preferences) {
		saveUserSettings(preferences);
	}
}

package unnamed;

import com.ads.forms.PluginForm;
import com.brivonix.util.ADSConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.json.JSONArray;

/**
 * The plugins (table ADS_PLUGINS): links to external tools with an icon, "Public" (every user) or
 * "Private" (their creator only), in PLUGIN_ORDER.
 */
public class PluginService {

	private static final String SQL = "unnamed.pluginservice.";

	/** Every plugin, in order (the settings list). */
	public static List listPlugins(String userId) {
		return listPlugins(userId, false);
	}

	/** The plugins in order; with accessibleOnly, only those the user may open (public or his own). */
	@SneakyThrows
	public static List listPlugins(String userId, boolean accessibleOnly) {
		List<PluginForm> plugins = new ArrayList<>();
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(SqlResourceLoader.getSql(SQL + "list"));
			ps.setInt(1, accessibleOnly ? 1 : 0);
			ps.setString(2, userId);
			rs = ps.executeQuery();
			while (rs.next()) {
				plugins.add(toForm(rs));
			}
		} finally {
			ADSConnectionPool.release(rs, ps, con);
		}
		return plugins;
	}

	/** The names of the plugins, as a JSON array (the add and edit forms refuse a name used twice). */
	public static String getResponseText() {
		JSONArray names = new JSONArray();
		for (Object plugin : listPlugins(null)) {
			names.put(((PluginForm) plugin).getPluginName());
		}
		return names.toString();
	}

	/** The plugin of that id, or an empty form. */
	@SneakyThrows
	public static PluginForm loadPlugin(String pluginId) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(SqlResourceLoader.getSql(SQL + "load"));
			ps.setInt(1, Integer.parseInt(pluginId.trim()));
			rs = ps.executeQuery();
			return rs.next() ? toForm(rs) : new PluginForm();
		} finally {
			ADSConnectionPool.release(rs, ps, con);
		}
	}

	public static boolean addPlugin(PluginForm form) {
		return RepositorySql.update(SQL + "insert", form.getPluginName(), form.getPluginUrl(), form.getPluginDescription(),
				form.getAccess(), form.getPluginOrder(), form.getData(), form.getCreatedBy(), form.getCreatedBy()) > 0;
	}

	/** Saves the plugin; its icon is replaced only when one was uploaded (isOldIcon false). */
	public static boolean updatePlugin(PluginForm form) {
		int id = Integer.parseInt(form.getPluginId().trim());
		if (!Boolean.TRUE.equals(form.getIsOldIcon())) {
			RepositorySql.update(SQL + "updateicon", form.getData(), id);
		}
		return RepositorySql.update(SQL + "update", form.getPluginName(), form.getPluginUrl(), form.getPluginDescription(),
				form.getAccess(), form.getLastModifiedBy(), id) > 0;
	}

	private static PluginForm toForm(ResultSet rs) throws java.sql.SQLException {
		PluginForm form = new PluginForm();
		form.setPluginId(rs.getString("PLUGIN_ID"));
		form.setPluginName(rs.getString("PLUGIN_NAME"));
		form.setPluginUrl(rs.getString("PLUGIN_URL"));
		form.setPluginDescription(rs.getString("PLUGIN_DESCRIPTION"));
		form.setAccess(rs.getString("ACCESS"));
		form.setPluginOrder(rs.getInt("PLUGIN_ORDER"));
		form.setData(rs.getBytes("ICON"));
		form.setCreatedBy(rs.getString("CREATED_BY"));
		form.setCreatedDateTime(rs.getString("CREATED_DATETIME"));
		form.setLastModifiedBy(rs.getString("LAST_MODIFIED_BY"));
		form.setLastModifiedDateTime(rs.getString("LAST_MODIFIED_DATE_TIME"));
		return form;
	}
}

package unnamed;

import com.quarazo.autherization.PathPermissionExpression;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.yaml.snakeyaml.Yaml;

/**
 * The path authorization configuration: every .yml file of
 * WEB-INF/configuration/yml/pathauthorizationconfig/ is a list of entries
 * <pre>
 * - path: /Login/logoutUsers.erwin        # servlet path of the request, or &lt;namespace&gt;/* for every action of a namespace
 *   permissions: [com.ads.mm.permission.x] # the request is allowed when one of them is granted
 *   objectId: "R:userId"                   # optional; R:&lt;request parameter&gt; or P:&lt;fixed value&gt;
 *   objectTypeId: "P:1"                    # optional; same form
 * </pre>
 */
public class PathAuthorizationLoader {

	private static final Logger logger = Logger.getLogger(PathAuthorizationLoader.class);

	private static final PathAuthorizationLoader instance = new PathAuthorizationLoader();

	private volatile Map<String, PathConfig> configs = new HashMap<>();

	/** One configured path. */
	public static class PathConfig {
		public final String path;
		public final List<String> permissions;
		public final PathPermissionExpression objectId;
		public final PathPermissionExpression objectTypeId;

		PathConfig(String path, List<String> permissions, PathPermissionExpression objectId, PathPermissionExpression objectTypeId) {
			this.path = path;
			this.permissions = permissions;
			this.objectId = objectId;
			this.objectTypeId = objectTypeId;
		}

		/** The value an expression stands for in this request; null for no expression. */
		public String value(PathPermissionExpression expression, HttpServletRequest request) {
			if (expression == null || expression.expressionType == null) {
				return null;
			}
			return expression.expressionType == PathPermissionExpression.ExpressionType.REQUEST
					? request.getParameter(expression.value) : expression.value;
		}
	}

	public static PathAuthorizationLoader getInstance() {
		return instance;
	}

	/** @param folder the configuration folder, ending in a separator */
	@SuppressWarnings("unchecked")
	public void load(String folder) {
		Map<String, PathConfig> loaded = new HashMap<>();
		File[] files = new File(folder).listFiles((dir, name) -> name.endsWith(".yml") || name.endsWith(".yaml"));
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				try (InputStream in = new FileInputStream(file)) {
					Object entries = new Yaml().load(in);
					if (entries instanceof List) {
						for (Map<String, Object> entry : (List<Map<String, Object>>) entries) {
							String path = String.valueOf(entry.get("path"));
							loaded.put(path, new PathConfig(path, permissions(entry.get("permissions")),
									expression(entry.get("objectId"), path), expression(entry.get("objectTypeId"), path)));
						}
					}
				} catch (IOException | RuntimeException e) {
					logger.log(Priority.ERROR, "Could not read the path authorization file " + file, e);
				}
			}
		}
		configs = loaded;
	}

	/** The configuration of a servlet path, else of its namespace (path &lt;namespace&gt;/*); null when neither is configured. */
	public PathConfig getConfig(String path) {
		if (path == null) {
			return null;
		}
		PathConfig config = configs.get(path);
		return config != null || path.lastIndexOf('/') <= 0 ? config : configs.get(path.substring(0, path.lastIndexOf('/')) + "/*");
	}

	private static List<String> permissions(Object value) {
		List<String> permissions = new ArrayList<>();
		if (value instanceof List) {
			for (Object permission : (List<?>) value) {
				permissions.add(String.valueOf(permission).trim());
			}
		} else if (value != null) {
			for (String permission : String.valueOf(value).split(",")) {
				permissions.add(permission.trim());
			}
		}
		return permissions;
	}

	private static PathPermissionExpression expression(Object value, String path) {
		if (value == null) {
			return null;
		}
		String expression = String.valueOf(value);
		int colon = expression.indexOf(':');
		if (colon < 0) {
			return new PathPermissionExpression(expression, path, PathPermissionExpression.ExpressionType.PATH_CONFIG_PARAM, expression);
		}
		return new PathPermissionExpression(expression, path,
				PathPermissionExpression.ExpressionType.getByShortForm(expression.substring(0, colon).trim()),
				expression.substring(colon + 1).trim());
	}
}

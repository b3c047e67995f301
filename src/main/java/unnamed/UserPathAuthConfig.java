package unnamed;

/** The outcome of the path authorization of an action path for the logged-in user. */
public class UserPathAuthConfig {

	public final String path;
	public final boolean permitted;

	public UserPathAuthConfig(String path, boolean permitted) {
		this.path = path;
		this.permitted = permitted;
	}
}

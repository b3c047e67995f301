package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A piece of SQL text with the values its placeholders take, in order.
 */
public class SqlFragment {

	public final String sql;
	public final List<Object> params;

	public SqlFragment(String sql, List<Object> params) {
		this.sql = sql;
		this.params = params == null ? new ArrayList<Object>() : params;
	}
}

package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

/**
 * A built query: its text and the values of its placeholders, in order.
 */
public class SqlQuery {

	public final String sql;
	public final List<?> params;

	public SqlQuery(String sql, List<?> params) {
		this.sql = sql;
		this.params = params;
	}

	/** Prepares the query on the connection with its values bound. */
	public PreparedStatement prepare(Connection connection) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		for (int i = 0; i < params.size(); i++) {
			ps.setObject(i + 1, params.get(i));
		}
		return ps;
	}
}

package unnamed;

import java.util.List;

/** A WHERE fragment (" AND ... ? ") and the values bound to its parameters, in order. */
public class SearchCriteria {
	public final String whereClause;
	public final List<Object> parameters;

	public SearchCriteria(String whereClause, List<Object> parameters) {
		this.whereClause = whereClause;
		this.parameters = parameters;
	}
}

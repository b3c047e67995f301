package unnamed;

import java.util.Map;

/** A paged search of the objects assigned to a user or role (the scope object). */
public class AssignmentSearchRequest {
	public String scopeObjectId;
	public String scopeObjectTypeId;
	public int objectTypeId;
	public long startIndex;
	public long endIndex;
	public int pageSize;
	public Map searchParams;
}

package unnamed;

import java.sql.Connection;

/** Removes what refers to an environment's objects (of one type): their key values and documents. */
public class ObjectReferenceCleaner {

	public void deleteObjectReferences(int environmentId, String objectTypeId, Connection connection, boolean keepOpen) {
		ColumnIndexResolver.update(connection, "sm.ref.keyValues", ColumnIndexResolver.toInt(objectTypeId), environmentId, environmentId, environmentId);
		ColumnIndexResolver.update(connection, "sm.ref.documents", objectTypeId, environmentId, environmentId, environmentId);
	}
}

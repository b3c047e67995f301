/*
 * Validates and writes custom asset objects through RepositorySql. save rejects a blank name or a
 * name already used in the catalog, then inserts with the SDI fields from SdiClassificationLoader
 * and returns the new id. update repeats the name check while excluding the object itself, then
 * updates the row by id. count is shared with other classes for the uniqueness check.
 */
package unnamed;

import com.ads.api.beans.bgm.CustomObject;
import com.brivonix.util.RequestStatus;
import com.quarazo.sdi.model.SensitiveDataIndicator;

import java.sql.Connection;

import org.apache.commons.lang.StringUtils;

/**
 * Saves objects of custom asset types (BGM_CUSTOM_OBJECTS); the name must be given and free in the catalog. The
 * object id is the user object of the status.
 */
public class CustomObjectSaver {

	public RequestStatus save(Connection connection, boolean isConnectionGiven, CustomObject object) {
		if (StringUtils.isBlank(object.getName())) {
			return BusinessRuleDao.failure("Name is empty");
		}
		// -1 is passed as the id to exclude, since a new object has none yet.
		if (count(object.getName(), object.getCatalogId(), -1) > 0) {
			return BusinessRuleDao.failure(object.getName() + " exists already in the catalog");
		}
		SensitiveDataIndicator sdi = SdiClassificationLoader.forSave(object.isSDIenabled(), object.getSensitiveDataIndicator());
		// The creator is written twice: as created-by and as last-modified-by.
		String userId = object.getAuditHistory() == null ? null : object.getAuditHistory().getCreatedBy();
		int id = RepositorySql.insert("glossary.custom.insert", object.getObjectTypeId(), object.getCatalogId(), object.getName(),
				object.getDefinition(), object.getDescription(), object.isPublish() ? 1 : 0, sdi.getSdiFlag(), sdi.getSdiClassId(),
				sdi.getSdiDescription(), userId, userId);
		RequestStatus status = new RequestStatus(true, "Saved successfully");
		status.setUserObject(id);
		return status;
	}

	public RequestStatus update(Connection connection, boolean isConnectionGiven, CustomObject object) {
		// The object's own id is excluded, so saving it under its current name is not a clash.
		if (count(object.getName(), object.getCatalogId(), object.getId()) > 0) {
			return BusinessRuleDao.failure(object.getName() + " exists already in the catalog");
		}
		SensitiveDataIndicator sdi = SdiClassificationLoader.forSave(object.isSDIenabled(), object.getSensitiveDataIndicator());
		int updated = RepositorySql.update("glossary.custom.update", object.getCatalogId(), object.getName(), object.getDefinition(),
				object.getDescription(), object.isPublish() ? 1 : 0, sdi.getSdiFlag(), sdi.getSdiClassId(), sdi.getSdiDescription(),
				object.getAuditHistory() == null ? null : object.getAuditHistory().getLastModifiedBy(), object.getId());
		// When no row is updated the status fails with the id in the message, but the id is still
		// set as the user object.
		RequestStatus status = new RequestStatus(updated > 0, updated > 0 ? "Updated successfully" : "No object " + object.getId());
		status.setUserObject(object.getId());
		return status;
	}

	static int count(String name, int catalogId, int id) {
		// The stored query's single value is parsed as an int; a non-numeric result throws
		// NumberFormatException.
		return Integer.parseInt(RepositorySql.value("glossary.custom.namecount", name, catalogId, id));
	}
}

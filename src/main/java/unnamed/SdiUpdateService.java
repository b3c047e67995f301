/*
 * Writes the sensitive data flag, classification and description onto objects grouped by type id,
 * one statement per id, optionally copies a table's indicator to its columns, and reports how many
 * rows changed; lookups by names go to SdiLookupService.
 */
package unnamed;

import com.ads.api.beans.common.MastersBag;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;
import com.quarazo.sdi.model.SensitiveDataIndicator;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Sets sensitive data indicators on objects of the glossary (terms, rules, policies, custom objects) and of the
 * metadata (systems, environments, tables, columns).
 */
public class SdiUpdateService {

	private static final Logger logger = Logger.getLogger(SdiUpdateService.class);

	public UserDetails context;

	public SdiUpdateService(UserDetails context) {
		this.context = context;
	}

	/**
	 * Gives the indicator to the objects (type id -> ids). extendedOptions "includeColumns" = "true" gives it to the
	 * columns of the tables too. The number of objects updated is the user object.
	 */
	public RequestStatus update(Map<Integer, List<Integer>> objectTypeAndIds, SensitiveDataIndicator sdi, Map<String, String> searchCriteria,
			Map<String, String> extendedOptions) {
		if (objectTypeAndIds == null || objectTypeAndIds.isEmpty() || sdi == null) {
			return new RequestStatus(false, "No objects to update");
		}
		// Y for "Y" or "true" in any case; null or any other value gives N.
		String flag = "Y".equalsIgnoreCase(sdi.getSdiFlag()) || "true".equalsIgnoreCase(sdi.getSdiFlag()) ? "Y" : "N";
		// A positive class id is used as given; otherwise the id is looked up from the
		// classification name in the master data.
		int classId = sdi.getSdiClassId() > 0 ? sdi.getSdiClassId()
				: BGMCategoryService.masterId(MastersBag.MasterTypes.SDI_CLASSIFICATIONS, sdi.getSdiClassName());
		boolean columns = extendedOptions != null && "true".equalsIgnoreCase(extendedOptions.get("includeColumns"));
		String userId = context == null ? null : context.getUserId();
		int updated = 0;
		try {
			for (Map.Entry<?, ?> entry : objectTypeAndIds.entrySet()) {
				int typeId = Integer.parseInt(String.valueOf(entry.getKey()));
				// Type ids 1 to 4 and 30 to 32 have their own statement, every other type the
				// custom one: 31 gives "glossary.sdi.update.31", 7 gives
				// "glossary.sdi.update.custom".
				String key = typeId >= 1 && typeId <= 4 || typeId >= 30 && typeId <= 32 ? "glossary.sdi.update." + typeId : "glossary.sdi.update.custom";
				for (int id : ObjectMover.toIds(entry.getValue())) {
					updated += RepositorySql.update(key, flag, classId, sdi.getSdiDescription(), userId, id);
					// Column rows changed by this cascade are not added to the count.
					if (typeId == 3 && columns) {
						RepositorySql.update("glossary.sdi.tablecolumns", flag, classId, sdi.getSdiDescription(), userId, id);
					}
					// Evicting the cached business term makes later reads see the new indicator.
					if (typeId == 30) {
						BusinessTermCache.evict(id);
					}
				}
			}
		} catch (RuntimeException e) {
			logger.error("Exception Occured while updating sensitive data indicators", e);
			// The remaining ids are skipped and the count is lost; statements already run are not
			// undone here.
			return new RequestStatus(false, e.getMessage());
		}
		RequestStatus status = new RequestStatus(true, updated + " objects updated");
		status.setUserObject(updated);
		return status;
	}

	public SensitiveDataIndicator findByMetadata(String systemName, String environmentName, String tableName, String columnName) {
		return new SdiLookupService(context).findByMetadata(systemName, environmentName, tableName, columnName);
	}
}

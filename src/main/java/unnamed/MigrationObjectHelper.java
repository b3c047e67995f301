/*
 * Manages release objects through named SQL statements that RepositorySql runs, and turns their
 * rows (string maps) into MigrationObject beans in toObject. Create and update refuse an empty
 * name or one already used in the release, then default the type through typeId and the owner
 * through owner. Status changes all go through setStatus, which can demand a current status first.
 * For promotion, getMapsForPromotion and getMapSpecLockedMapIds read mapping ids through
 * mapIdList; savePromotedEnvironments records which system environments succeeded or failed;
 * promoteMappingToEnv moves the object and the mapping's systems to the target release
 * environment.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.ads.api.beans.email.EmailContext;
import com.ads.api.util.EmailUtil;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.resourcemanager.dao.CommonDao;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.DatabaseUtil;
import com.brivonix.util.RequestStatus;
import com.cs.cmm.admin.systables.form.Environment;
import com.cs.cmm.admin.systables.form.MigrationStatus;
import com.cs.cmm.common.vo.MigrationObject;

/**
 * Release objects (RM_MIGRATION_OBJECTS) of the releases: create (one per name), update, validate, confirm, delete,
 * mail, and the promotion of their mappings ("Data Item" objects) from one release environment to another, checked
 * against the system environments each release environment stands for (RM_ENVIRONMENT_SYSTEMS).
 */
public class MigrationObjectHelper {

	/**
	 * Prefix of this class's statement keys; statements belonging to other classes are named in
	 * full.
	 */
	private static final String SQL = "unnamed.migrationobjecthelper.";

	/**
	 * The checks run in order (name, release exists, name free in the release), and the first
	 * failure is returned before anything is written.
	 */
	public RequestStatus createMigrationObject(MigrationObject mo, int releaseId, String userId) {
		if (mo.getMigrationObjectName() == null || mo.getMigrationObjectName().trim().isEmpty()) {
			return new RequestStatus(false, "Release object name cannot be empty");
		}
		if (RepositorySql.row("unnamed.releaseservice.byId", releaseId) == null) {
			return new RequestStatus(false, "Release not found");
		}
		// The third argument is 0 here, while updateMigrationObject passes the object's own id in
		// that place.
		if (RepositorySql.row(SQL + "byName", releaseId, mo.getMigrationObjectName().trim(), 0) != null) {
			return new RequestStatus(false, "Release object " + mo.getMigrationObjectName().trim() + " already exists in the release");
		}
		// A positive status id on the bean wins; otherwise the object starts as "Open". For
		// example, a bean with no status gets the id of "Open".
		int status = mo.getMigrationStatus() != null && mo.getMigrationStatus().getMigrationStatusId() > 0 ? mo.getMigrationStatus().getMigrationStatusId()
				: ReleaseService.statusId("Open");
		// The name is stored trimmed, a missing file is stored as an empty byte array, and userId
		// is passed twice.
		int id = RepositorySql.insert(SQL + "insert", releaseId, mo.getMigrationObjectName().trim(), mo.getMigrationObjectDescription(), typeId(mo), status,
				mo.getMigrationObjectMigrationFromId(), mo.getMigrationObjectMigrationToId(), mo.getMappingId(), owner(mo, userId),
				mo.getMigrationObjectFileName(), mo.getMigrationObjectFile() == null ? new byte[0] : mo.getMigrationObjectFile(), userId, userId);
		return SystemTableRules.done(id, "Release object created");
	}

	/** One release object per comma-separated name (from: the tree the names were picked from, not kept). */
	public RequestStatus createWithNames(MigrationObject mo, int releaseId, String names, String from, String userId) {
		// The same bean is reused, with its name overwritten for each entry. Creation stops at the
		// first refused name, and objects already created stay in place. For example, "a, ,b"
		// skips the blank entry and, if both succeed, returns ids such as "12,13".
		List<String> ids = new ArrayList<String>();
		for (String name : names.split(",")) {
			if (!name.trim().isEmpty()) {
				mo.setMigrationObjectName(name.trim());
				RequestStatus status = createMigrationObject(mo, releaseId, userId);
				if (!status.isRequestSuccess()) {
					return status;
				}
				ids.add(status.getId());
			}
		}
		// A list of only blanks or commas gets the same refusal as an empty name.
		if (ids.isEmpty()) {
			return new RequestStatus(false, "Release object name cannot be empty");
		}
		RequestStatus status = new RequestStatus(true, ids.size() + " release objects created");
		status.setId(String.join(",", ids));
		return status;
	}

	/** Updates the object's fields; its file only when a new one is given. */
	public RequestStatus updateMigrationObject(MigrationObject mo, String userId) {
		// The release id used for the name check comes from the stored row, not from the bean.
		Map<String, String> saved = RepositorySql.row(SQL + "byId", mo.getMigrationObjectId());
		if (saved == null) {
			return new RequestStatus(false, "Release object not found");
		}
		if (mo.getMigrationObjectName() == null || mo.getMigrationObjectName().trim().isEmpty()) {
			return new RequestStatus(false, "Release object name cannot be empty");
		}
		int releaseId = Integer.parseInt(saved.get("RELEASEID"));
		if (RepositorySql.row(SQL + "byName", releaseId, mo.getMigrationObjectName().trim(), mo.getMigrationObjectId()) != null) {
			return new RequestStatus(false, "Release object " + mo.getMigrationObjectName().trim() + " already exists in the release");
		}
		RepositorySql.update(SQL + "update", mo.getMigrationObjectName().trim(), mo.getMigrationObjectDescription(), typeId(mo),
				mo.getMigrationObjectMigrationFromId(), mo.getMigrationObjectMigrationToId(), mo.getMappingId(), owner(mo, userId), userId,
				mo.getMigrationObjectId());
		// A null file keeps the stored file; a non-null array, even an empty one, replaces it.
		if (mo.getMigrationObjectFile() != null) {
			RepositorySql.update(SQL + "updateFile", mo.getMigrationObjectFileName(), mo.getMigrationObjectFile(), mo.getMigrationObjectId());
		}
		return SystemTableRules.done(mo.getMigrationObjectId(), "Release object updated");
	}

	public RequestStatus validateMigrationObject(MigrationObject mo, String userId) {
		return setStatus(mo.getMigrationObjectId(), "Validated", null, userId);
	}

	/** Refused unless the object is validated. */
	public RequestStatus confirmMigrationObject(MigrationObject mo, String userId) {
		return setStatus(mo.getMigrationObjectId(), "Confirmed", "Validated", userId);
	}

	/**
	 * When required is null, any current status may be changed. Otherwise the current status name
	 * must equal required, ignoring case; an object whose status name is missing is refused.
	 */
	private RequestStatus setStatus(int id, String status, String required, String userId) {
		MigrationObject mo = getMigrationObject(id);
		if (mo == null) {
			return new RequestStatus(false, "Release object not found");
		}
		if (required != null && !required.equalsIgnoreCase(mo.getMigrationStatus().getMigrationStatusName())) {
			return new RequestStatus(false, "Release object " + mo.getMigrationObjectName() + " must be " + required + " first");
		}
		// The target status is looked up by name, so it depends on a status of that name existing.
		RepositorySql.update(SQL + "setStatus", ReleaseService.statusId(status), userId, id);
		return SystemTableRules.done(id, "Release object " + status);
	}

	public RequestStatus deleteMigrationObject(int id, String userId) {
		// The object's promotion records are removed before the object; the count from the second
		// delete alone decides between "not found" and success.
		RepositorySql.update(SQL + "deletePromotions", id);
		return RepositorySql.update(SQL + "delete", id) == 0 ? new RequestStatus(false, "Release object not found")
				: SystemTableRules.done(id, "Release object deleted");
	}

	/** The object with its release, project, type, status and environment names (its file bytes left out). */
	public MigrationObject getMigrationObject(int id) {
		Map<String, String> row = RepositorySql.row(SQL + "byId", id);
		return row == null ? null : toObject(row);
	}

	public MigrationObject getMigrationObjectForPromotion(String id) {
		// An id that does not parse becomes 0.
		return getMigrationObject(ApplicationUtil.parseInt(id, 0));
	}

	/** The release's objects (WHERE_CONDITION is not taken as SQL). */
	public ArrayList<MigrationObject> listMigrationObjects(int releaseId, String whereCondition) {
		ArrayList<MigrationObject> list = new ArrayList<MigrationObject>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "byRelease", releaseId)) {
			list.add(toObject(row));
		}
		return list;
	}

	public List<MigrationObject> getMigrationObjectsByRelease(String releaseId) {
		return listMigrationObjects(ApplicationUtil.parseInt(releaseId, 0), null);
	}

	/** The names of the release's objects, comma-separated. */
	public String getMigrationObjectNameList(int releaseId) {
		// A release with no objects yields "".
		List<String> names = new ArrayList<String>();
		for (MigrationObject mo : listMigrationObjects(releaseId, null)) {
			names.add(mo.getMigrationObjectName());
		}
		return String.join(",", names);
	}

	/** The id of the release object type of that name (0 when none). */
	public int getObjectTypeId(String typeName) {
		return ApplicationUtil.parseInt(RepositorySql.value(SQL + "typeByName", typeName), 0);
	}

	/** migrationObjFromEnvId / migrationObjFromEnvName of the object. */
	public Map<String, String> getMigrationObjectMap(MigrationObject mo) {
		Map<String, String> map = new HashMap<String, String>();
		// Missing values become "", so the map never holds null.
		map.put("migrationObjFromEnvId", mo.getMigrationObjectMigrationFromId() == null ? "" : mo.getMigrationObjectMigrationFromId());
		map.put("migrationObjFromEnvName", mo.getMigrationObjectMigrationFrom() == null ? "" : mo.getMigrationObjectMigrationFrom());
		return map;
	}

	/** The release's date (MM/dd/yyyy), "" when it has none. */
	public String getReleaseDate(int releaseId) {
		com.cs.cmm.common.vo.Release release = new ReleaseService().getRelease(releaseId);
		return release == null || release.getReleaseDate() == null ? "" : release.getReleaseDate();
	}

	/** Mails the object's details and download link to the release owner and the object's owner. */
	public RequestStatus sendMigrationEmail(MigrationObject form, String migrationObjectId) {
		// The string id is used when it parses; otherwise the form's own id is used. For example,
		// "abc" falls back to form.getMigrationObjectId().
		MigrationObject mo = getMigrationObject(ApplicationUtil.parseInt(migrationObjectId, form.getMigrationObjectId()));
		if (mo == null) {
			return new RequestStatus(false, "Release object not found");
		}
		EmailContext mail = new EmailContext();
		String subject = DatabaseUtil.getAppPreferences("EMAIL_MIGRATION_OBJECT_SUBJECT");
		// The subject comes from the EMAIL_MIGRATION_OBJECT_SUBJECT preference, or "Release
		// object" when that is unset or empty, followed by the object's name.
		mail.setSubject((subject == null || subject.isEmpty() ? "Release object" : subject) + " : " + mo.getMigrationObjectName());
		// The body is HTML lines joined with <br/>. A download link is added only when the object
		// has a file name; it is built from this host's canonical name and the form's port and
		// context path.
		mail.setEmailContent("Project: " + mo.getProjectName() + "<br/>Release: " + mo.getReleaseName() + "<br/>Release object: "
				+ mo.getMigrationObjectName() + "<br/>Type: " + mo.getMigrationObjectType() + "<br/>Status: " + mo.getMigrationStatus().getMigrationStatusName()
				+ "<br/>Description: " + (mo.getMigrationObjectDescription() == null ? "" : mo.getMigrationObjectDescription())
				+ (mo.getMigrationObjectFileName() == null ? "" : "<br/>File: http://" + serverHost() + ":" + form.getServerPortNumber() + form.getProjectContextPath()
						+ "/MigrationObjectDownload/downloadMigrationObject.erwin?MIGRATIONOBJECTID=" + mo.getMigrationObjectId()));
		// The LinkedHashSet sends one copy when both owners share an address and keeps the release
		// owner first.
		Set<String> to = new LinkedHashSet<String>();
		for (String user : new String[] { RepositorySql.value(SQL + "releaseOwner", mo.getReleaseId()), mo.getMigrationObjectOwner() }) {
			// Each user id is turned into an address by the thread subscriptions statement; null
			// users and blank addresses are skipped.
			String email = user == null ? null : RepositorySql.value("unnamed.threadsubscriptions.userEmail", user);
			if (email != null && !email.trim().isEmpty()) {
				to.add(email.trim());
			}
		}
		if (to.isEmpty()) {
			return new RequestStatus(false, "No e-mail address to send to");
		}
		for (String address : to) {
			mail.addToEmail(address);
		}
		// One mail goes to all collected addresses.
		return EmailUtil.send(mail);
	}

	/** "Y" when the object was promoted to a PROD environment. */
	public String getPromotionStatus(int id) {
		String promoted = RepositorySql.value(SQL + "promoted", id);
		// No promotion row means "N".
		return promoted == null ? "N" : promoted;
	}

	/** The release environments (name, type). */
	public List<Environment> getEnvironments() {
		return EnvironmentDao.loadEnvironments();
	}

	/** The system environments of the System Manager. */
	public List<Environment> getSmEnvironmentList() {
		return EnvironmentDao.loadSmEnvironments();
	}

	/** migObjMigrationToEnvName / migObjMigrationToEnvType of the release environment with that id. */
	public static Map<String, String> getPromoteToEnvDetails(String environmentId) {
		Map<String, String> details = new HashMap<String, String>();
		// An unparsable id becomes 0; when no environment is found, both values are "".
		Environment env = EnvironmentDao.loadEnvironment(ApplicationUtil.parseInt(environmentId, 0));
		details.put("migObjMigrationToEnvName", env == null ? "" : env.getEnvironmentName());
		details.put("migObjMigrationToEnvType", env == null ? "" : env.getEnvironmentType());
		return details;
	}

	/**
	 * For each mapping (ids, or "proj:subj:map:..." entries, comma-separated): mapId -> [mapName,
	 * "system.systemEnvironment.systemId.systemEnvironmentId", ...] naming the system environment each of the
	 * mapping's systems has in the release environment (ids 0 when it has none); "distinctEnvSetSystemId" holds those
	 * entries once, "distinctEnvSet" their "system.systemEnvironment".
	 */
	public Map<String, Object> getMapsForPromotion(String mapIds, int rmEnvId, String rmEnvType) {
		// The LinkedHashMap keeps the mappings in input order, followed by the two set keys.
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		Set<String> withIds = new LinkedHashSet<String>();
		Set<String> names = new LinkedHashSet<String>();
		for (String mapId : mapIdList(mapIds)) {
			ArrayList<String> entries = new ArrayList<String>();
			entries.add(RepositorySql.value(SQL + "mapName", mapId));
			// The mapping id is bound twice, followed by the release environment id.
			for (Map<String, String> row : RepositorySql.rows(SQL + "mapSystems", mapId, mapId, rmEnvId)) {
				// The system environment name falls back to MAP_ENV when the row has none, and
				// both ids fall back to 0. For example, system Sales with environment DEV, system
				// id 4 and no SCE_ID gives "Sales.DEV.4.0".
				String entry = row.get("SYSTEM_NAME") + "." + (row.get("SYSTEM_ENVIRONMENT_NAME") == null ? row.get("MAP_ENV") : row.get("SYSTEM_ENVIRONMENT_NAME"))
						+ "." + ApplicationUtil.parseInt(row.get("SYSTEM_ID"), 0) + "." + ApplicationUtil.parseInt(row.get("SCE_ID"), 0);
				entries.add(entry);
				withIds.add(entry);
				// Cutting at the second dot keeps only "system.systemEnvironment". For example,
				// "Sales.DEV.4.17" becomes "Sales.DEV".
				names.add(entry.substring(0, entry.indexOf('.', entry.indexOf('.') + 1)));
			}
			result.put(mapId, entries);
		}
		result.put("distinctEnvSetSystemId", withIds);
		result.put("distinctEnvSet", names);
		return result;
	}

	/** "mapId~mapName~lockedBy" of each of the mappings whose specification is locked. */
	public List<String> getMapSpecLockedMapIds(String mapIds) {
		List<String> locked = new ArrayList<String>();
		for (String mapId : mapIdList(mapIds)) {
			// A row comes back only for a locked mapping; no row means the mapping is left out.
			Map<String, String> row = RepositorySql.row(SQL + "mapLock", mapId);
			if (row != null) {
				locked.add(mapId + "~" + row.get("MAP_NAME") + "~" + row.get("USER_ID"));
			}
		}
		return locked;
	}

	/**
	 * An entry with three or more colon-separated parts gives its third part; otherwise the entry
	 * itself (its first part) is used. Only digit-only ids are kept, each once, in first-seen
	 * order. For example, "1:2:30, 30, x, 7" gives [30, 7]; a null or empty input gives an empty
	 * list.
	 */
	private static List<String> mapIdList(String mapIds) {
		List<String> ids = new ArrayList<String>();
		for (String entry : (mapIds == null ? "" : mapIds).split(",")) {
			String[] parts = entry.trim().split(":");
			String id = parts.length > 2 ? parts[2] : parts[0];
			if (id.trim().matches("\\d+") && !ids.contains(id.trim())) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	/** Records the system environments the object's mappings were (promoted) or were not (failed) promoted to. */
	public RequestStatus savePromotedEnvironments(String releaseId, String[] promoted, String[] failed, String migrationObjectId) {
		// An unparsable id becomes 0 and normally ends in "not found".
		int id = ApplicationUtil.parseInt(migrationObjectId, 0);
		if (RepositorySql.row(SQL + "byId", id) == null) {
			return new RequestStatus(false, "Release object not found");
		}
		// Both arrays go through one loop. The reference comparison list == promoted marks entries
		// "Y" or "N", and blank entries are skipped.
		for (String[] list : new String[][] { promoted, failed }) {
			for (String env : list) {
				if (!env.trim().isEmpty()) {
					RepositorySql.update(SQL + "insertPromotion", id, ApplicationUtil.parseInt(releaseId, 0), env.trim(), list == promoted ? "Y" : "N");
				}
			}
		}
		return SystemTableRules.done(id, "Success");
	}

	/**
	 * After a mapping was promoted (historyVo: its new map id, the release object, the target release environment and
	 * its type): the release object now holds that mapping in that environment (promoted when PROD), and the mapping's
	 * systems take the system environments they have in that release environment.
	 */
	public boolean promoteMappingToEnv(MappingVo historyVo) {
		// Both ids fall back to 0 when they do not parse.
		int objectId = ApplicationUtil.parseInt(historyVo.getMigObjId(), 0);
		int envId = ApplicationUtil.parseInt(historyVo.getMigObjToEnvId(), 0);
		// The object takes the new map id, the source environment id and the target environment
		// id, with "Y" only when the target type is PROD, ignoring case.
		RepositorySql.update(SQL + "promote", historyVo.getMapId(), historyVo.getMigObjFromEnvId(), String.valueOf(envId),
				"PROD".equalsIgnoreCase(historyVo.getEnvironmentType()) ? "Y" : "N", objectId);
		// Next, the mapping's own environment, then its source and target system environments, are
		// set from the same release environment id.
		RepositorySql.update(SQL + "mapEnvironment", envId, historyVo.getMapId());
		RepositorySql.update(SQL + "mapSourceEnvs", envId, historyVo.getMapId());
		RepositorySql.update(SQL + "mapTargetEnvs", envId, historyVo.getMapId());
		// Returns true whenever the updates return.
		return true;
	}

	/** Keeps the mapping's path (subject hierarchy) after promotion in the description of its release object. */
	public void updateMigrationObjectPath(int mapId, MappingVo historyVo, String oldPath) {
		// Stores the mapping's subject hierarchy name on the release object given by historyVo's
		// object id.
		RepositorySql.update(SQL + "path", historyVo.getSubHeirName(), ApplicationUtil.parseInt(historyVo.getMigObjId(), 0));
	}

	private static String serverHost() {
		try {
			// This host's canonical name goes into the download link; "localhost" is used when it
			// cannot be resolved.
			return InetAddress.getLocalHost().getCanonicalHostName();
		} catch (UnknownHostException e) {
			return "localhost";
		}
	}

	private int typeId(MigrationObject mo) {
		// An explicit positive type id wins; otherwise the type is looked up by name, and an
		// unknown name gives 0.
		return mo.getMigrationObjectTypeId() > 0 ? mo.getMigrationObjectTypeId() : getObjectTypeId(mo.getMigrationObjectType());
	}

	private static String owner(MigrationObject mo, String userId) {
		// A blank owner falls back to the acting user; a given owner is trimmed.
		return mo.getMigrationObjectOwner() == null || mo.getMigrationObjectOwner().trim().isEmpty() ? userId : mo.getMigrationObjectOwner().trim();
	}

	private static MigrationObject toObject(Map<String, String> row) {
		MigrationObject mo = new MigrationObject();
		// The object id and release id are parsed strictly, while the other ids fall back to 0.
		// The file bytes are not read, and the dates are reformatted through CommonDao.
		mo.setMigrationObjectId(Integer.parseInt(row.get("MIGRATIONOBJECTID")));
		mo.setReleaseId(Integer.parseInt(row.get("RELEASEID")));
		mo.setReleaseName(row.get("RELEASENAME"));
		mo.setProjectId(ApplicationUtil.parseInt(row.get("PROJECTID"), 0));
		mo.setProjectName(row.get("PROJECTNAME"));
		mo.setMigrationObjectName(row.get("MIGRATIONOBJECTNAME"));
		mo.setMigrationObjectDescription(row.get("MIGRATIONOBJECTDESCRIPTION"));
		mo.setMigrationObjectTypeId(ApplicationUtil.parseInt(row.get("MIGRATIONOBJECTTYPEID"), 0));
		mo.setMigrationObjectType(row.get("MIGRATION_OBJECT_TYPE_NAME"));
		MigrationStatus status = new MigrationStatus();
		status.setMigrationStatusId(ApplicationUtil.parseInt(row.get("MIGRATIONSTATUSID"), 0));
		status.setMigrationStatusName(row.get("MIGRATION_STATUS_NAME"));
		status.setColor(row.get("COLOR"));
		mo.setMigrationStatus(status);
		mo.setMigrationObjectMigrationFromId(row.get("MIGRATIONFROMID"));
		mo.setMigrationObjectMigrationFrom(row.get("FROM_ENV"));
		mo.setMigrationObjectMigrationToId(row.get("MIGRATIONTOID"));
		mo.setMigrationObjectMigrationTo(row.get("TO_ENV"));
		mo.setMappingId(row.get("MAPPINGID"));
		mo.setMigrationObjectOwner(row.get("MIGRATIONOBJECTOWNER"));
		mo.setMigrationObjectFileName(row.get("MIGRATIONOBJECTFILENAME"));
		mo.setPromoted(row.get("PROMOTED"));
		mo.setCreatedBy(row.get("CREATED_BY"));
		mo.setCreatedDate(CommonDao.getFormatedDateSS(row.get("CREATED_DATE")));
		mo.setLastModifiedBy(row.get("LAST_MODIFIED_BY"));
		mo.setLastModifiedDate(CommonDao.getFormatedDateSS(row.get("LAST_MODIFIED_DATE")));
		return mo;
	}
}

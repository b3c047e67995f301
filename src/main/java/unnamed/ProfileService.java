package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ads.resourcemanager.vo.ProfileVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.DatabaseUtilDAO;
import com.brivonix.util.RequestStatus;

import lombok.SneakyThrows;

/** Grid profiles (saved column layouts) a user may pick in a project. */
public class ProfileService {
	/** Profile id to name: the profiles of the project and the user's own. */
	@SneakyThrows
	public static Map getProfiles(String projectId, String userId) {
		Map<String, String> profiles = new LinkedHashMap<String, String>();
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = ADSConnectionPool.getConnection();
			ps = con.prepareStatement(SqlResourceLoader.getSql("com.brivonix.mappingmanager.profileservice.getprofiles"));
			ps.setString(1, projectId);
			ps.setString(2, userId);
			rs = ps.executeQuery();
			while (rs.next()) {
				profiles.put(rs.getString("PROFILE_ID"), rs.getString("PROFILE_NAME"));
			}
		} finally {
			ADSConnectionPool.release(rs, ps, con);
		}
		return profiles;
	}

	// ---- the profiles of the Resource Manager: ADS_PROFILES, their details by name
	// (ADS_PROFILE_DETAILS: HEADER_VISIBILITY_PREFERENCE, HEADER_ORDER_PREFERENCE, TABS_TO_DISPLAY, ...),
	// the projects and users they are mapped to (ProfileObjectMappingService). A "Private" profile is
	// listed only to its owner unless all are asked for.

	private static final String SQL = "unnamed.profileservice.";

	public static List getProfileTree(String userId, boolean showAll) {
		return getProfileList(userId, showAll);
	}

	public static List getProfileList(String userId, boolean showAll) {
		List<ProfileVo> profiles = new ArrayList<ProfileVo>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "list", showAll ? 1 : 0, userId)) {
			profiles.add(toProfile(row));
		}
		return profiles;
	}

	public static ProfileVo getProfileById(int profileId) {
		Map<String, String> row = RepositorySql.row(SQL + "profile", profileId);
		return row == null ? null : toProfile(row);
	}

	/** The names of all profiles (a new name must differ from them). */
	public static List getProfileNames(String userId) {
		List<String> names = new ArrayList<String>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "list", 1, userId)) {
			names.add(row.get("PROFILE_NAME"));
		}
		return names;
	}

	/** Adds the profile (user object: its id); an empty name or a name already used is refused. */
	public static RequestStatus saveProfile(ProfileVo profile, UserDetails user) {
		RequestStatus refused = LookupRules.check(profile.getProfileName(), SQL + "namecount", "-1", "Profile");
		if (refused != null) {
			return refused;
		}
		int id = RepositorySql.insert(SQL + "insert", profile.getProfileName(), profile.getProfileType(),
				profile.getOwnerUserId() == null || profile.getOwnerUserId().isEmpty() ? user.getUserId() : profile.getOwnerUserId(),
				profile.getDescription(), user.getUserId(), user.getUserId());
		RequestStatus status = new RequestStatus(id > 0, id > 0 ? "Profile saved" : "Create failed!");
		status.setUserObject(id);
		return status;
	}

	public static RequestStatus updateProfile(ProfileVo profile, UserDetails user) {
		RequestStatus refused = LookupRules.check(profile.getProfileName(), SQL + "namecount", String.valueOf(profile.getProfileId()), "Profile");
		if (refused != null) {
			return refused;
		}
		boolean updated = RepositorySql.update(SQL + "update", profile.getProfileName(), profile.getProfileType(), profile.getOwnerUserId(),
				profile.getDescription(), user.getUserId(), profile.getProfileId()) > 0;
		RequestStatus status = new RequestStatus(updated, updated ? "Profile saved" : "No profile " + profile.getProfileId());
		status.setUserObject(profile.getProfileId());
		return status;
	}

	public static RequestStatus deleteProfile(int profileId) {
		RepositorySql.update(SQL + "deletedetails", profileId);
		boolean deleted = RepositorySql.update(SQL + "delete", profileId) > 0;
		return new RequestStatus(deleted, deleted ? "Profile deleted" : "No profile " + profileId);
	}

	/** Deletes the profiles of the comma-separated ids. */
	public static RequestStatus deleteProfiles(String profileIds) {
		for (String id : profileIds.split(",")) {
			if (!id.trim().isEmpty()) {
				deleteProfile(Integer.parseInt(id.trim()));
			}
		}
		return new RequestStatus(true, "Profiles deleted");
	}

	/** The profile's detail of that name, "" when not set. */
	public static String getProfileDetailValue(int profileId, String name) {
		String value = RepositorySql.value(SQL + "detail", profileId, name);
		return value == null ? "" : value;
	}

	public static RequestStatus setProfileDetailValue(int profileId, String name, String value) {
		RepositorySql.update(SQL + "deletedetail", profileId, name);
		RepositorySql.update(SQL + "insertdetail", profileId, name, value);
		return new RequestStatus(true, "Profile detail saved");
	}

	public static RequestStatus deleteProfileDetailValue(int profileId, String name) {
		RepositorySql.update(SQL + "deletedetail", profileId, name);
		return new RequestStatus(true, "Profile detail deleted");
	}

	/** Saves the details (name to value) of the map. */
	public static RequestStatus saveProfileDetails(int profileId, Map details) {
		for (Object name : details.keySet()) {
			if (name != null) {
				setProfileDetailValue(profileId, String.valueOf(name), (String) details.get(name));
			}
		}
		return new RequestStatus(true, "Profile details saved");
	}

	/** The profile's details, name to value. */
	public static Map getProfileDetails(int profileId) {
		Map<String, String> details = new LinkedHashMap<String, String>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "details", profileId)) {
			details.put(row.get("DETAIL_NAME"), row.get("DETAIL_VALUE"));
		}
		return details;
	}

	/** The profiles mapped to the scope object (a project), by owner user id. */
	public static Map getProfilesByScope(String scopeObjectId, String scopeObjectTypeId, String profileTypeId) {
		Map<String, ProfileVo> profiles = new LinkedHashMap<String, ProfileVo>();
		for (Object id : ProfileObjectMappingService.getProfileIdsByScope(scopeObjectId, scopeObjectTypeId, profileTypeId)) {
			ProfileVo profile = getProfileById(Integer.parseInt(String.valueOf(id)));
			if (profile != null && !profiles.containsKey(profile.getOwnerUserId())) {
				profiles.put(profile.getOwnerUserId(), profile);
			}
		}
		return profiles;
	}

	/** Makes the profile the default one (the only one). */
	public static RequestStatus setDefaultProfile(int profileId) {
		RepositorySql.update(SQL + "cleardefault");
		boolean set = RepositorySql.update(SQL + "setdefault", profileId) > 0;
		return new RequestStatus(set, set ? "Default profile set" : "No profile " + profileId);
	}

	/** The profile the user chose (his preference of that key), else the default profile; "" when none. */
	public static String getDefaultProfileId(String userId, String profileUserPrefKey) {
		String chosen = profileUserPrefKey == null ? null : new DatabaseUtilDAO().getUserPreference(userId, profileUserPrefKey);
		if (chosen != null && !chosen.trim().isEmpty()) {
			return chosen.trim();
		}
		String defaultId = RepositorySql.value(SQL + "defaultid");
		return defaultId == null ? "" : defaultId;
	}

	/** The profiles listed to the user, id to name. */
	public static Map getGridProfiles(String userId) {
		Map<String, String> profiles = new LinkedHashMap<String, String>();
		for (Map<String, String> row : RepositorySql.rows(SQL + "list", 0, userId)) {
			profiles.put(row.get("PROFILE_ID"), row.get("PROFILE_NAME"));
		}
		return profiles;
	}

	private static ProfileVo toProfile(Map<String, String> row) {
		ProfileVo profile = new ProfileVo();
		profile.setProfileId(Integer.parseInt(row.get("PROFILE_ID")));
		profile.setProfileName(row.get("PROFILE_NAME"));
		profile.setProfileType(row.get("PROFILE_TYPE") == null ? "" : row.get("PROFILE_TYPE"));
		profile.setOwnerUserId(row.get("OWNER_USER_ID") == null ? "" : row.get("OWNER_USER_ID"));
		profile.setDescription(row.get("DESCRIPTION") == null ? "" : row.get("DESCRIPTION"));
		return profile;
	}
}

package unnamed;

import com.ads.api.beans.bgm.CustomView;
import com.ads.api.beans.common.MastersBag;
import com.ads.businessglossary.form.CustomTypeForm;
import com.ads.businessglossary.helper.views.criteria.CriteriaType;
import com.ads.businessglossary.helper.views.criteria.DefaultCriteriaTypes;
import com.ads.businessglossary.helper.views.criteria.FieldTypeCriteriaMap;
import com.ads.businessglossary.helper.views.criteria.ListValueType;
import com.ads.businessglossary.helper.views.criteria.ReducedCriteriaTypes;
import com.ads.users.permissions.AppSecurity;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Custom views of the asset grids: the views a user sees, the criteria they can use and the values of list criteria.
 */
public class CustomViewService {

	private static final String USER_VIEW_COLOR = "#5c5d61";
	private static final String GLOBAL_VIEW_COLOR = "#2e7bcf";

	public UserDetails bgmApiConfig;

	public CustomViewService() {
	}

	public CustomViewService(UserDetails userDetails) {
		this.bgmApiConfig = userDetails;
	}

	/** The user's views and the global views of the asset type (all types for -1), by name ("DESC" reversed). */
	public List<CustomView> getCustomViews(int objectTypeId, String sortType) {
		List<CustomView> views = new ArrayList<CustomView>();
		for (Map<String, String> row : RepositorySql.rows("glossary.view.visible", objectTypeId, objectTypeId,
				bgmApiConfig == null ? null : bgmApiConfig.getUserId(), getViewTypeId(true))) {
			views.add(toView(row, bgmApiConfig));
		}
		Comparator<CustomView> byName = Comparator.comparing(v -> v.getName().toUpperCase());
		views.sort("DESC".equalsIgnoreCase(sortType) ? byName.reversed() : byName);
		return views;
	}

	static CustomView toView(Map<String, String> row, UserDetails user) {
		CustomView view = new CustomView(Integer.parseInt(row.get("VIEW_ID")), Integer.parseInt(row.get("OBJECT_TYPE_ID")), row.get("VIEW_NAME"));
		view.setDescription(row.get("DESCRIPTION"));
		if (row.get("ICON") != null) {
			view.setIcon(row.get("ICON"));
		}
		if (row.get("COLOR") != null) {
			view.setColor(row.get("COLOR"));
		}
		view.setCriteria(row.get("CRITERIA") == null ? "{}" : row.get("CRITERIA"));
		view.setViewTypeId(Integer.parseInt(row.get("VIEW_TYPE_ID")));
		view.setOwner(row.get("CREATED_BY"));
		boolean global = view.getViewTypeId() == getViewTypeId(true);
		boolean own = user != null && user.getUserId() != null && user.getUserId().equals(row.get("CREATED_BY"));
		view.setGlobal(global);
		view.setEditable(own && (!global || AppSecurity.isPermitted("com.ads.mm.permission.bgm.customviews.global.edit", user)));
		view.setDeletable(own && (!global || AppSecurity.isPermitted("com.ads.mm.permission.bgm.customviews.global.delete", user)));
		view.setCanCreateGlobal(user != null && AppSecurity.isPermitted("com.ads.mm.permission.bgm.customviews.global.create", user));
		return view;
	}

	/** The criteria of the key values the objects of the asset type (by name) have, typed by their UI type. */
	public List<CriteriaType> getCustomCriteriaTypes(String objectType) {
		List<CriteriaType> types = new ArrayList<CriteriaType>();
		String objectTypeId = objectTypeId(objectType);
		if (objectTypeId != null) {
			FieldTypeCriteriaMap criteria = new FieldTypeCriteriaMap();
			for (Map<String, String> row : RepositorySql.rows("glossary.view.keys", Integer.parseInt(objectTypeId))) {
				types.add(new CriteriaType(row.get("KEY_NAME"), criteria.getOrDefault(row.get("UI_TYPE"), "CustomTextCriteria")));
			}
		}
		return types;
	}

	private static String objectTypeId(String objectType) {
		String id = MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, objectType);
		return id != null ? id : MastersBag.getId(MastersBag.MasterTypes.BGM_CUSTOM_NODES, objectType);
	}

	public static RequestStatus deleteCustomView(String customViewId) {
		int deleted = RepositorySql.update("glossary.view.delete", Integer.parseInt(customViewId));
		return new RequestStatus(deleted > 0, deleted > 0 ? "Custom view deleted" : "No custom view " + customViewId);
	}

	/** The general criteria: with Definition for terms, rules and policies, without it for custom types. */
	public static List<CriteriaType> getGeneralCriteriaTypes(String objectType) {
		if ("BGM_TERM".equals(objectType) || "BGM_RULE".equals(objectType) || "BGM_POLICY".equals(objectType)) {
			return new ArrayList<CriteriaType>(new DefaultCriteriaTypes());
		}
		return new ArrayList<CriteriaType>(new ReducedCriteriaTypes());
	}

	/** DefinitionFlag and SDIFlag of the asset type. */
	public static HashMap<String, Boolean> getDisplayPreferences(int objectTypeId) {
		HashMap<String, Boolean> preferences = new HashMap<String, Boolean>();
		CustomTypeForm type = new CustomTypeFormLoader().loadCustomType(objectTypeId);
		preferences.put("DefinitionFlag", type != null && type.isDefinitionEnabled());
		preferences.put("SDIFlag", type != null && type.isSdiEnabled());
		return preferences;
	}

	public static List<ListValueType> getStewardList() {
		List<ListValueType> stewards = new ArrayList<ListValueType>();
		MastersBag.getTypeDetails(MastersBag.MasterTypes.DATA_STEWARDS, "ID")
				.forEach((id, name) -> stewards.add(new ListValueType(String.valueOf(name), String.valueOf(name))));
		return stewards;
	}

	/** " (parent path)" for a catalog below a root, to tell catalogs of one name apart; empty for a root. */
	public static String getCategorySuffix(String categoryName, String categoryPath) {
		int last = categoryPath == null ? -1 : categoryPath.lastIndexOf('/');
		return last <= 0 ? "" : " (" + categoryPath.substring(0, last) + ")";
	}

	/** The values the objects of the asset type have for the named key value. */
	public static List<ListValueType> getCustomListValues(String fieldName, String categoryTypeId, String objectTypeId) {
		List<ListValueType> values = new ArrayList<ListValueType>();
		for (Map<String, String> row : RepositorySql.rows("glossary.view.keyvalues", Integer.parseInt(objectTypeId), fieldName)) {
			values.add(new ListValueType(row.get("KEY_VALUE"), row.get("KEY_VALUE")));
		}
		return values;
	}

	public static String getViewColor(int viewTypeId) {
		return viewTypeId == getViewTypeId(true) ? GLOBAL_VIEW_COLOR : USER_VIEW_COLOR;
	}

	/** The view type id of global (CV_GLOBAL_VIEW) or personal (CV_USER_VIEW) views. */
	public static int getViewTypeId(Boolean global) {
		return Integer.parseInt(MastersBag.getId(MastersBag.MasterTypes.AMM_OBJECT_TYPES, Boolean.TRUE.equals(global) ? "CV_GLOBAL_VIEW"
				: "CV_USER_VIEW"));
	}
}

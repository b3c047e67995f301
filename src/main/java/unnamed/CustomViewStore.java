/*
 * Reads, adds and updates saved custom views, recording the given user as creator and modifier.
 * Adds and updates must first pass check. check refuses a blank name, a global view when the user
 * lacks the create or edit permission, and a name already counted for the user's views of that
 * object type. Rows become views through CustomViewService.toView, which also sets what the user
 * may edit or delete.
 */
package unnamed;

import com.ads.api.beans.bgm.CustomView;
import com.ads.users.permissions.AppSecurity;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Saved custom views (BGM_CUSTOM_VIEWS). A view is the user's own or global; global views need the
 * com.ads.mm.permission.bgm.customviews.global.* permissions.
 */
public class CustomViewStore {

	private final UserDetails userDetails;

	public CustomViewStore(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	private String userId() {
		return userDetails == null ? null : userDetails.getUserId();
	}

	/** The view; null when there is none. */
	public CustomView getCustomView(int id) {
		Map<String, String> row = RepositorySql.row("glossary.view.byid", id);
		// The editable and deletable flags are worked out for the user held by this store.
		return row == null ? null : CustomViewService.toView(row, userDetails);
	}

	/** Saves a new view (the name must be given and free among the user's views of the type); the id is the user object. */
	public RequestStatus addCustomView(CustomView view) {
		// check returns null when saving may go on, and otherwise the refusal to return as is.
		RequestStatus refused = check(view, "create");
		if (refused != null) {
			return refused;
		}
		int id = RepositorySql.insert("glossary.view.insert", view.getName(), view.getDescription(), view.getIcon(), view.getColor(),
				view.getCriteria(), view.getObjectTypeId(), view.getViewTypeId(), userId(), userId());
		RequestStatus status = new RequestStatus(true, "Custom view saved");
		status.setUserObject(id);
		return status;
	}

	public RequestStatus updateCustomView(CustomView view) {
		RequestStatus refused = check(view, "edit");
		if (refused != null) {
			return refused;
		}
		int updated = RepositorySql.update("glossary.view.update", view.getName(), view.getDescription(), view.getIcon(), view.getColor(),
				view.getCriteria(), view.getObjectTypeId(), view.getViewTypeId(), userId(), view.getId());
		// Zero updated rows means no view has that id. The status then fails but still carries the
		// id as its user object.
		RequestStatus status = new RequestStatus(updated > 0, updated > 0 ? "Custom view updated" : "No custom view " + view.getId());
		status.setUserObject(view.getId());
		return status;
	}

	private RequestStatus check(CustomView view, String action) {
		if (StringUtils.isBlank(view.getName())) {
			return new RequestStatus(false, "Custom view name is empty");
		}
		// Only global views need a permission. The action text completes its name, so "create" and
		// "edit" check different permissions.
		if (view.getViewTypeId() == CustomViewService.getViewTypeId(true)
				&& !AppSecurity.isPermitted("com.ads.mm.permission.bgm.customviews.global." + action, userDetails)) {
			return new RequestStatus(false, AppSecurity.MESSAGE_PERMISSION_NOT_GRANTED);
		}
		// The count receives the name, object type id, user id and the view's id. Any count above
		// zero refuses the save.
		if (Integer.parseInt(RepositorySql.value("glossary.view.namecount", view.getName(), view.getObjectTypeId(), userId(),
				view.getId())) > 0) {
			return new RequestStatus(false, "A custom view named " + view.getName() + " exists already");
		}
		return null;
	}
}

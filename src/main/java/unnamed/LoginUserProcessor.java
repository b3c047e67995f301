package unnamed;

import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.resourcemanager.vo.UserVo;

/**
 * The last steps of a login.
 */
public interface LoginUserProcessor {

	/** Sets the user's known roles (rolesVo) from its role names; null when none is known. */
	UserDetails resolveRoles(UserDetails user);

	/** The user's repository record, with the page the login lands on as target. */
	UserVo processLogin(UserDetails user);
}

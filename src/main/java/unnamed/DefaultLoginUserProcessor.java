package unnamed;

import com.ads.api.beans.common.APIConstants;
import com.brivonix.resourcemanager.vo.RolesVo;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.resourcemanager.vo.UserVo;
import com.brivonix.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Roles come from the cached roles (PermissionKeyBuilder); the landing page is the module of the
 * page asked for before the login, else the user's landing module (USERS.LANDED_MODULE), else
 * the Mapping Manager.
 */
public class DefaultLoginUserProcessor implements LoginUserProcessor {

	@Override
	public UserDetails resolveRoles(UserDetails user) {
		List<RolesVo> rolesVo = new ArrayList<>();
		if (user.getRoles() != null) {
			for (Object roleName : user.getRoles()) {
				RolesVo role = PermissionKeyBuilder.findRole(String.valueOf(roleName));
				if (role != null) {
					rolesVo.add(role);
				}
			}
		}
		user.setRolesVo(rolesVo.isEmpty() ? null : rolesVo);
		return user;
	}

	@Override
	public UserVo processLogin(UserDetails user) {
		UserVo bean = new ProjectUserListStore().getUser(user.getUserId());
		String moduleKey = user.getLandingModulekey();
		if (LandingModuleResolver.page(moduleKey) == null) {
			moduleKey = bean.getLandingModuleKey();
		}
		if (LandingModuleResolver.page(moduleKey) == null) {
			moduleKey = APIConstants.Module.MAPPING_MANAGER.toString();
		}
		user.setLandingModulekey(moduleKey);
		user.setDocPath(ApplicationUtil.getDocumentsBasePath());
		bean.setTarget(LandingModuleResolver.page(moduleKey));
		return bean;
	}
}

package unnamed;

import com.brivonix.util.ApplicationUtil;

/**
 * The default look of the login page, restored by a reset of the login page designer: "imageName"
 * the default login image, "defualtStyle" the default image style (JSON).
 */
public class DefaultValueLookup {

	/** @return the default of that name, or "" for an unknown name */
	public static String getValue(String name) {
		if ("imageName".equals(name)) {
			return ApplicationUtil.APP_PATH + "images" + ApplicationUtil.AMM_FILE_SEPERATOR + "default_login_images"
					+ ApplicationUtil.AMM_FILE_SEPERATOR + "ads_default.png";
		}
		if ("defualtStyle".equals(name)) {
			return "{\"backgroundSize\":\"cover\",\"backgroundPosition\":\"center\",\"backgroundRepeat\":\"no-repeat\"}";
		}
		return "";
	}
}

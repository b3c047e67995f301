package unnamed;

import com.ads.businessglossary.form.CustomTypeForm;

import java.util.List;

/** The asset types whose catalogs AI match configurations name (every type, built-in and custom). */
public class MatchConfigLoader {

	public List<CustomTypeForm> loadMatchConfigs(String objectTypeId, String catalogTypeId) {
		return new CustomTypeFormLoader().getCustomTypes(false, "ALL");
	}
}

package unnamed;

import java.util.Map;

/**
 * Gives every registered bundled template its profile, a copy of the template, unless it has one.
 */
public class CatProfileCloner {

	public void cloneProfiles() {
		synchronized (CatalogRepository.class) {
			for (Map.Entry<String, String> template : CatalogRepository.templates.entrySet()) {
				CatalogRepository.profiles.putIfAbsent(template.getKey(), template.getValue());
			}
		}
	}

	// ---- profiles of template dialogs

	/** Gives every template without a dialog its default dialog (profile "Default", tab "General"). */
	public void cloneAllProfiles() {
		for (java.util.Map<String, String> row : RepositorySql.rows("unnamed.catprofilecloner.nodialog")) {
			cloneProfile(Integer.parseInt(row.get("CAT_ID")));
		}
	}

	/** Gives a template its default dialog unless it has one. */
	public void cloneProfile(int catId) {
		CatOptionDao dao = new CatOptionDao();
		if (!dao.getDialogList(catId).isEmpty()) {
			return;
		}
		com.brivonix.cat.dao.CFXDialog dialog = new com.brivonix.cat.dao.CFXDialog("Default");
		com.brivonix.cat.dao.CFXProfile profile = new com.brivonix.cat.dao.CFXProfile();
		profile.setProfileName("Default");
		com.brivonix.cat.dao.CFXDialogTab tab = new com.brivonix.cat.dao.CFXDialogTab();
		tab.setDialogTabName("General");
		tab.setTabProperties("{}");
		profile.getCatTabsList().add(tab);
		dialog.getCatDialogProfileList().add(profile);
		dao.saveDialogs(java.util.Collections.singletonList(dialog), catId);
	}

	/** A copy of the profile the request names (else the template's default profile), its tabs and their options, under a new name in the same dialog; the new profile's id. */
	public static int cloneProfile(String templateId, String profileName) {
		String named = org.apache.struts2.ServletActionContext.getRequest().getParameter("profileId");
		int id = com.brivonix.util.ApplicationUtil.parseInt(named != null ? named : CatOptionDao.getCatDetails(com.brivonix.util.ApplicationUtil.parseInt(templateId, -1))[0], -1);
		java.util.Map<String, String> source = RepositorySql.row("unnamed.catoptiondao.profile", id);
		if (source == null || profileName == null || profileName.trim().isEmpty()) {
			return 0;
		}
		int dialogId = Integer.parseInt(source.get("DIALOG_ID"));
		int catId = com.brivonix.util.ApplicationUtil.parseInt(source.get("CAT_ID"), -1);
		int newId = RepositorySql.insert("unnamed.catoptiondao.insertprofile", dialogId, catId, profileName.trim(), source.get("CREATED_BY"),
				source.get("LAST_MODIFIED_BY"));
		for (com.brivonix.cat.dao.CFXDialogTab tab : new CatOptionDao().getDialogTabs(catId, id)) {
			int tabId = RepositorySql.insert("unnamed.catoptiondao.inserttab", newId, dialogId, tab.getDialogTabName(), tab.getTabProperties(),
					tab.getCreatedBy(), tab.getLastModifiedBy());
			float order = 1;
			for (com.brivonix.cat.form.CATOption option : tab.getCatOptionsList()) {
				RepositorySql.insert("unnamed.catoptiondao.insertoption", catId, tabId, option.getCatOptionName(), option.getCatOptionTitle(), option.getCatOptionType(),
						option.getCatOptionDefaultValue(), option.getCatOptionList(), option.getCatOptionProperties(), order++, option.getCreatedBy(), option.getLastModifiedBy());
			}
		}
		return newId;
	}
}

package unnamed;

import com.ads.requirementsmanager.form.RQMSpecificationForm;
import com.brivonix.util.ApplicationUtil;

/** Moves specifications (every version of one name, as RQMSpecificationLookup.buildSpecificationQuery describes them) to another subject. */
public class SpecificationMover {

	public RQMSpecificationForm loadSpecificationForm(int specificationId) {
		return RQMSpecificationLookup.getSpecificationForm(specificationId);
	}

	/** Moves the specifications to the target project and subject (-1: the project itself); false when there are none. */
	public boolean moveSpecification(String targetProjectId, String targetSubjectId, String copyType, String query) {
		java.util.List<Integer> ids = RQMSpecificationLookup.queryIds(query);
		for (int id : ids) {
			RepositorySql.update("unnamed.specificationmover.move", ApplicationUtil.parseInt(targetProjectId, 0), ApplicationUtil.parseInt(targetSubjectId, -1), id);
		}
		return !ids.isEmpty();
	}

	/** Moves the specifications to the subject of the target project and gives them the new name; false when none moved. */
	public boolean moveAndRenameSpecification(String targetSubjectId, String targetProjectId, String newName, String query) {
		java.util.List<Integer> ids = RQMSpecificationLookup.queryIds(query);
		for (int id : ids) {
			RepositorySql.update("unnamed.specificationmover.moveAndRename", ApplicationUtil.parseInt(targetProjectId, 0),
					ApplicationUtil.parseInt(targetSubjectId, -1), newName.trim(), id);
		}
		return !ids.isEmpty();
	}
}

package unnamed;

import com.quarazo.businessglossary.form.RelationshipMasterForm;

import java.util.List;

/** The relationship types defined by users (U) or by the system (S). */
public class RelationshipMasterListService {

	public static List<RelationshipMasterForm> getMastersByDefinedBy(String definedBy) {
		return RelationshipMasterService.getMastersByDefinedBy(definedBy);
	}
}

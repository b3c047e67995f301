package unnamed;

import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.RequestStatus;
import com.quarazo.businessglossary.form.RelationshipDetailsForm;

/**
 * Changes named relationships (RELATIONSHIP_DETAILS), and tells whether one is unused.
 */
public class RelationshipDetailsUpdater {

	private static UserDetails userDetails;

	private static final ThreadLocal<UserDetails> currentUserDetails = new ThreadLocal<UserDetails>();

	public RelationshipDetailsUpdater(UserDetails userDetails) {
		RelationshipDetailsUpdater.userDetails = userDetails;
		currentUserDetails.set(userDetails);
	}

	/** Updates the titles, description and link style (the forward title must stay free in the type). */
	public static RequestStatus update(RelationshipDetailsForm form) {
		UserDetails userDetails = currentUserDetails.get();
		if (new RelationshipDetailsService(userDetails).checkExists(form).isRequestSuccess()) {
			return new RequestStatus(false, "The relationship title exists already");
		}
		int updated = RepositorySql.update("glossary.rd.update", form.getForwardTitle(), form.getReverseTitle(), form.getDescription(),
				form.getLinkType(), form.getLinkColor(), userDetails == null ? null : userDetails.getUserId(), form.getId());
		return new RequestStatus(updated > 0, updated > 0 ? "Relationship updated" : "No relationship " + form.getId());
	}

	/** Success when no associations use the relationship. */
	public static RequestStatus validateById(int id) {
		return new RequestStatus(Integer.parseInt(RepositorySql.value("glossary.rd.associationcount", id)) == 0);
	}
}

package unnamed;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.businessglossary.form.BGMCategoryForm;
import com.ads.businessglossary.form.BusinessTermForm;
import com.ads.businessglossary.vo.AssociatedBusinessTerms;
import com.ads.businessglossary.vo.BusinessTerm;
import com.brivonix.util.RequestStatus;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.beanutils.BeanUtils;

/**
 * The business terms a term is linked to (term to term associations made from the term).
 */
public class AssociatedBusinessTermsService {

	private static final int TERM = 30;

	/** Replaces the term's links to other terms with the given ones. */
	public RequestStatus saveAssociations(int businessTermId, List<AssociatedBusinessTerms> associations) {
		RepositorySql.update("glossary.association.deletefromsource", businessTermId, TERM, TERM);
		String detail = RepositorySql.value("glossary.rd.betweentypes", TERM, TERM, TERM, TERM);
		for (AssociatedBusinessTerms association : associations) {
			RepositorySql.insert("glossary.association.insert", businessTermId, TERM, association.getAssociatedBusinessTermId(), TERM,
					detail == null ? null : Integer.valueOf(detail), null);
		}
		return new RequestStatus(true, associations.size() + " business terms linked");
	}

	/** Every term catalog with its terms; the terms linked from the given term are marked valid (checked). */
	@SneakyThrows
	public List<BGMCategoryForm> getAssociatedCategories(int businessTermId) {
		List<String> linked = businessTermId < 0 ? new ArrayList<String>()
				: new AssociationService2().getAssociatedIds(String.valueOf(businessTermId), AMMObjectTypes.BGM_TERM_ID, AMMObjectTypes.BGM_TERM_ID);
		List<BGMCategoryForm> catalogs = new BGMCategoryService().getCategories(AMMObjectTypes.BGM_TERM_ID);
		for (BGMCategoryForm catalog : catalogs) {
			List<BusinessTermForm> terms = new ArrayList<BusinessTermForm>();
			BusinessTermForm filter = new BusinessTermForm();
			filter.setCatalogId(catalog.getCategoryId());
			for (BusinessTerm term : BGMCategoryService.getBusinessTerms(filter)) {
				BusinessTermForm form = new BusinessTermForm();
				BeanUtils.copyProperties(form, term);
				form.setValid(linked.contains(String.valueOf(term.getBusinessTermId())));
				terms.add(form);
			}
			catalog.setBusinessTermsList(terms);
		}
		return catalogs;
	}
}

package unnamed;

import com.ads.api.beans.common.APIConstants;
import com.ads.api.util.BusinessGlossaryUtil;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.util.function.Function;

import javax.servlet.http.HttpServletRequest;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

/**
 * The work of the BusinessGlossaryService SOAP operations: signs the caller in with the Username and Password
 * headers (as the other web services do), then runs the BusinessGlossaryUtil "...As" call as that user and answers
 * its document (JSON, or XML when the output format is "xml").
 */
public class BusinessGlossaryHandler {

	private final WebServiceContext context;

	public BusinessGlossaryHandler(WebServiceContext context) {
		this.context = context;
	}

	private String run(String username, String password, String outputFormat, Function<BusinessGlossaryUtil, String> call) {
		HttpServletRequest request = context == null ? null
				: (HttpServletRequest) context.getMessageContext().get(MessageContext.SERVLET_REQUEST);
		RequestStatus login = new LoginAuthenticator().authenticate(username, password, request);
		if (!ApplicationUtil.isLoginSuccessfull((APIConstants.AuthenticationResponseCode) login.getUserObject())) {
			return BusinessGlossaryPublisher.out(new RequestStatus(false, "Authentication failed"), null, outputFormat);
		}
		return PermissionChecker.runAs(username, password, token -> call.apply(new BusinessGlossaryUtil(token)));
	}

	public String publishTerm(String u, String p, String format, int id) {
		return run(u, p, format, util -> util.publishTermAs(id, format));
	}

	public String publishTerms(String u, String p, String format, String ids) {
		return run(u, p, format, util -> util.publishTermsAs(ids, format));
	}

	public String publishBusinessPolicy(String u, String p, String format, int id) {
		return run(u, p, format, util -> util.publishBusinessPolicyAs(id, format));
	}

	public String publishBusinessPolicies(String u, String p, String format, String ids) {
		return run(u, p, format, util -> util.publishBusinessPoliciesAs(ids, format));
	}

	public String publishBusinessRule(String u, String p, String format, int id) {
		return run(u, p, format, util -> util.publishBusinessRuleAs(id, format));
	}

	public String publishBusinessRules(String u, String p, String format, String ids) {
		return run(u, p, format, util -> util.publishBusinessRulesAs(ids, format));
	}

	public String publishCustomObject(String u, String p, String format, int id) {
		return run(u, p, format, util -> util.publishCustomObjectAs(id, format));
	}

	public String publishCustomObjects(String u, String p, String format, String ids) {
		return run(u, p, format, util -> util.publishCustomObjectsAs(ids, format));
	}

	public String createAssetType(String u, String p, String format, String assetType) {
		return run(u, p, format, util -> util.createAssetTypeAs(assetType, format));
	}

	public String updateAssetType(String u, String p, String format, String assetType) {
		return run(u, p, format, util -> util.updateAssetTypeAs(assetType, format));
	}

	public String deleteAssetType(String u, String p, String format, int id) {
		return run(u, p, format, util -> util.deleteAssetTypeAs(id, format));
	}

	public String getAssetType(String u, String p, String format, int id) {
		return run(u, p, format, util -> util.getAssetTypeAs(id, format));
	}

	public String getAssetTypeByName(String u, String p, String format, String name) {
		return run(u, p, format, util -> util.getAssetTypeByNameAs(name, format));
	}

	public String getAssetTypes(String u, String p, String format, String ids) {
		return run(u, p, format, util -> util.getAssetTypesAs(ids, format));
	}

	public String getAssetTypesByNames(String u, String p, String format, String names) {
		return run(u, p, format, util -> util.getAssetTypesByNamesAs(names, format));
	}

	public String createCatalog(String u, String p, String format, String catalog) {
		return run(u, p, format, util -> util.createCatalogAs(catalog, format));
	}

	public String updateCatalog(String u, String p, String format, String catalog) {
		return run(u, p, format, util -> util.updateCatalogAs(catalog, format));
	}

	public String deleteCatalog(String u, String p, String format, int id) {
		return run(u, p, format, util -> util.deleteCatalogAs(id, format));
	}

	public String getCatalog(String u, String p, String format, int id) {
		return run(u, p, format, util -> util.getCatalogAs(id, format));
	}

	public String getCatalogByName(String u, String p, String format, String objectType, String name, int parentCatalogId) {
		return run(u, p, format, util -> util.getCatalogAs(name, parentCatalogId, objectType, format));
	}

	public String getCatalogId(String u, String p, String format, String objectType, String catalogPath) {
		return run(u, p, format, util -> util.getCatalogIdAs(objectType, catalogPath, format));
	}

	public String getCatalogs(String u, String p, String format, String catalogIds) {
		return run(u, p, format, util -> util.getCatalogsAs(catalogIds, format));
	}

	public String getChildCatalogs(String u, String p, String format, int catalogId) {
		return run(u, p, format, util -> util.getCatalogsAs(catalogId, format));
	}

	public String getCatalogPath(String u, String p, String format, String objectType, int catalogId) {
		return run(u, p, format, util -> util.getCatalogPathAs(objectType, catalogId, format));
	}

	public String importCatalog(String u, String p, String format, String objectType, int catalogId, String importHelper) {
		return run(u, p, format, util -> util.importCatalogAs(objectType, catalogId, importHelper, format));
	}

	public String importCatalogIn(String u, String p, String format, String objectType, String catalogPath, String catalogName,
			String importHelper) {
		return run(u, p, format, util -> util.importCatalogAs(objectType, catalogPath, catalogName, importHelper, format));
	}
}

/*
 * Gives each SOAP operation of the business glossary one shape. The caller is authenticated with
 * the servlet request of the current message, and the matching BusinessGlossaryUtil call runs only
 * on success, inside PermissionChecker.runAs, on a util built from the token that runAs hands
 * over. The public methods differ only in which util call they pick. They pass ids, names and JSON
 * on as the caller's text, unparsed.
 */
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

	/**
	 * Null when the handler is built outside a web service call; run then authenticates with a
	 * null servlet request.
	 */
	private final WebServiceContext context;

	public BusinessGlossaryHandler(WebServiceContext context) {
		this.context = context;
	}

	/**
	 * Returns the call's document. After a failed login it returns a failure document with the
	 * message Authentication failed and no data, in JSON or in XML as outputFormat asks.
	 */
	private String run(String username, String password, String outputFormat, Function<BusinessGlossaryUtil, String> call) {
		HttpServletRequest request = context == null ? null
				: (HttpServletRequest) context.getMessageContext().get(MessageContext.SERVLET_REQUEST);
		// Only the user object of the status is read, cast to an authentication response code, so
		// the authenticator must put one there; the status's own success flag is not consulted.
		RequestStatus login = new LoginAuthenticator().authenticate(username, password, request);
		if (!ApplicationUtil.isLoginSuccessfull((APIConstants.AuthenticationResponseCode) login.getUserObject())) {
			return BusinessGlossaryPublisher.out(new RequestStatus(false, "Authentication failed"), null, outputFormat);
		}
		// A new util is made inside the lambda from the token that runAs supplies, and the string
		// the call returns is answered as it is.
		return PermissionChecker.runAs(username, password, token -> call.apply(new BusinessGlossaryUtil(token)));
	}

	public String publishTerm(String username, String password, String format, int id) {
		// The format goes both to run and to the util call, so a failed login and a finished call
		// answer in the same format.
		return run(username, password, format, util -> util.publishTermAs(id, format));
	}

	public String publishTerms(String username, String password, String format, String ids) {
		// The ids stay text here, for example [1,2] or 1,2; parsing them is left to the util call.
		return run(username, password, format, util -> util.publishTermsAs(ids, format));
	}

	public String publishBusinessPolicy(String username, String password, String format, int id) {
		return run(username, password, format, util -> util.publishBusinessPolicyAs(id, format));
	}

	public String publishBusinessPolicies(String username, String password, String format, String ids) {
		return run(username, password, format, util -> util.publishBusinessPoliciesAs(ids, format));
	}

	public String publishBusinessRule(String username, String password, String format, int id) {
		return run(username, password, format, util -> util.publishBusinessRuleAs(id, format));
	}

	public String publishBusinessRules(String username, String password, String format, String ids) {
		return run(username, password, format, util -> util.publishBusinessRulesAs(ids, format));
	}

	public String publishCustomObject(String username, String password, String format, int id) {
		return run(username, password, format, util -> util.publishCustomObjectAs(id, format));
	}

	public String publishCustomObjects(String username, String password, String format, String ids) {
		return run(username, password, format, util -> util.publishCustomObjectsAs(ids, format));
	}

	public String createAssetType(String username, String password, String format, String assetType) {
		return run(username, password, format, util -> util.createAssetTypeAs(assetType, format));
	}

	public String updateAssetType(String username, String password, String format, String assetType) {
		return run(username, password, format, util -> util.updateAssetTypeAs(assetType, format));
	}

	public String deleteAssetType(String username, String password, String format, int id) {
		return run(username, password, format, util -> util.deleteAssetTypeAs(id, format));
	}

	public String getAssetType(String username, String password, String format, int id) {
		return run(username, password, format, util -> util.getAssetTypeAs(id, format));
	}

	public String getAssetTypeByName(String username, String password, String format, String name) {
		return run(username, password, format, util -> util.getAssetTypeByNameAs(name, format));
	}

	public String getAssetTypes(String username, String password, String format, String ids) {
		return run(username, password, format, util -> util.getAssetTypesAs(ids, format));
	}

	public String getAssetTypesByNames(String username, String password, String format, String names) {
		return run(username, password, format, util -> util.getAssetTypesByNamesAs(names, format));
	}

	public String createCatalog(String username, String password, String format, String catalog) {
		return run(username, password, format, util -> util.createCatalogAs(catalog, format));
	}

	public String updateCatalog(String username, String password, String format, String catalog) {
		return run(username, password, format, util -> util.updateCatalogAs(catalog, format));
	}

	public String deleteCatalog(String username, String password, String format, int id) {
		return run(username, password, format, util -> util.deleteCatalogAs(id, format));
	}

	public String getCatalog(String username, String password, String format, int id) {
		return run(username, password, format, util -> util.getCatalogAs(id, format));
	}

	public String getCatalogByName(String username, String password, String format, String objectType, String name, int parentCatalogId) {
		// The arguments reach getCatalogAs in the order name, parentCatalogId, objectType, which
		// differs from the order of this method's own parameters.
		return run(username, password, format, util -> util.getCatalogAs(name, parentCatalogId, objectType, format));
	}

	public String getCatalogId(String username, String password, String format, String objectType, String catalogPath) {
		// objectType comes before catalogPath in both signatures; both are handed on as text.
		return run(username, password, format, util -> util.getCatalogIdAs(objectType, catalogPath, format));
	}

	public String getCatalogs(String username, String password, String format, String catalogIds) {
		return run(username, password, format, util -> util.getCatalogsAs(catalogIds, format));
	}

	public String getChildCatalogs(String username, String password, String format, int catalogId) {
		// Uses the same util method name as getCatalogs; the int argument selects the form that
		// answers the child catalogs of catalogId.
		return run(username, password, format, util -> util.getCatalogsAs(catalogId, format));
	}

	public String getCatalogPath(String username, String password, String format, String objectType, int catalogId) {
		return run(username, password, format, util -> util.getCatalogPathAs(objectType, catalogId, format));
	}

	public String importCatalog(String username, String password, String format, String objectType, int catalogId, String importHelper) {
		// The four-argument importCatalogAs, which imports into the catalog given by its id;
		// importHelper is the caller's JSON text.
		return run(username, password, format, util -> util.importCatalogAs(objectType, catalogId, importHelper, format));
	}

	public String importCatalogIn(String username, String password, String format, String objectType, String catalogPath, String catalogName,
			String importHelper) {
		// The five-argument importCatalogAs, which takes a catalog path and a catalog name instead
		// of a catalog id.
		return run(username, password, format, util -> util.importCatalogAs(objectType, catalogPath, catalogName, importHelper, format));
	}
}

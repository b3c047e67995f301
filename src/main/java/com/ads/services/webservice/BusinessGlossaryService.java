/*
 * Publishes an MTOM-enabled SOAP service whose operations cover publishing terms, policies, rules
 * and custom objects, managing asset types and catalogs, and importing into catalogs. Each
 * operation reads the user name and password from SOAP headers and takes a required output format
 * plus operation-specific body elements. It hands everything to a new BusinessGlossaryHandler
 * created around the injected request context and returns that handler's string unchanged. No
 * validation, parsing or error handling happens in this class: ids arrive as SOAP ints, while
 * lists and objects arrive as strings that are forwarded unparsed. The only shared state is the
 * injected context.
 */
package com.ads.services.webservice;

import javax.annotation.Resource;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.soap.MTOM;

import unnamed.BusinessGlossaryHandler;

/**
 * MTOM lets clients send or receive binary content as optimized attachments instead of inline
 * base64; it affects the message encoding, not the operation signatures below.
 */
@MTOM
@WebService(serviceName = "BusinessGlossaryService")
public class BusinessGlossaryService {
	/**
	 * This is the container-injected context for the request being served; each handler receives
	 * it, and it is not stored anywhere else in this class.
	 */
	@Resource
	private WebServiceContext wsctx;

	///////// Published BusinessGlossary /////////////
	@WebMethod(operationName = "publishTerm")
	public String publishTerm(@WebParam(header = true, name = "Username") String userName,
			@WebParam(header = true, name = "Password") String password,
			@XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
			@XmlElement(required = true) @WebParam(name = "businessTermId") int businessTermId) {
		// The id travels as an xs:int element, and because the parameter is a primitive it can
		// never be null here; any range check on the id is left to the handler.
		return new BusinessGlossaryHandler(wsctx).publishTerm(userName, password, outputFormat, businessTermId);
	}

	/**
	 * The ids come as one string expected to hold a JSON array, passed through as-is; it is not
	 * checked here, and any parsing happens in the handler.
	 */
	@WebMethod(operationName = "publishTerms")
	public String publishTerms(@WebParam(header = true, name = "Username") String userName,
			@WebParam(header = true, name = "Password") String password,
			@XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
			@XmlElement(required = true) @WebParam(name = "businessTermIdsJsonArray") String businessTermIdsJsonArray) {
		return new BusinessGlossaryHandler(wsctx).publishTerms(userName, password, outputFormat, businessTermIdsJsonArray);
	}

	/**
	 * This is the single-id counterpart of publishBusinessPolicies and follows the same pattern as
	 * publishTerm, using a policy id.
	 */
	@WebMethod(operationName = "publishBusinessPolicy")
	public String publishBusinessPolicy(@WebParam(header = true, name = "Username") String userName,
			@WebParam(header = true, name = "Password") String password,
			@XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
			@XmlElement(required = true) @WebParam(name = "businessPolicyId") int businessPolicyId) {
		return new BusinessGlossaryHandler(wsctx).publishBusinessPolicy(userName, password, outputFormat, businessPolicyId);
	}

	/**
	 * The raw JSON array string of policy ids is forwarded without inspection, so an empty array
	 * or duplicate ids reach the handler unchanged.
	 */
	@WebMethod(operationName = "publishBusinessPolicies")
	public String publishBusinessPolicies(@WebParam(header = true, name = "Username") String userName,
			@WebParam(header = true, name = "Password") String password,
			@XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
			@XmlElement(required = true) @WebParam(name = "businessPolicyIdsJsonArray") String businessPolicyIdsJsonArray) {
		return new BusinessGlossaryHandler(wsctx).publishBusinessPolicies(userName, password, outputFormat, businessPolicyIdsJsonArray);
	}

	/**
	 * This takes one rule id as an xs:int and delegates to the handler's single-rule method.
	 */
	@WebMethod(operationName = "publishBusinessRule")
	public String publishBusinessRule(@WebParam(header = true, name = "Username") String userName,
			@WebParam(header = true, name = "Password") String password,
			@XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
			@XmlElement(required = true) @WebParam(name = "businessRuleId") int businessRuleId) {
		return new BusinessGlossaryHandler(wsctx).publishBusinessRule(userName, password, outputFormat, businessRuleId);
	}

	/**
	 * The WSDL element is named businessRuleIdsJsonArray even though the Java parameter is
	 * jsonArrayOfBusinessRuleIds; clients must use the element name, so renaming the parameter
	 * alone is harmless but changing the annotation is not.
	 */
	@WebMethod(operationName = "publishBusinessRules")
	public String publishBusinessRules(@WebParam(header = true, name = "Username") String userName,
			@WebParam(header = true, name = "Password") String password,
			@XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
			@XmlElement(required = true) @WebParam(name = "businessRuleIdsJsonArray") String jsonArrayOfBusinessRuleIds) {
		return new BusinessGlossaryHandler(wsctx).publishBusinessRules(userName, password, outputFormat, jsonArrayOfBusinessRuleIds);
	}

	/**
	 * This has the same shape as the other single-id publish operations: credentials from headers,
	 * then outputFormat and an int id.
	 */
	@WebMethod(operationName = "publishCustomObject")
	public String publishCustomObject(@WebParam(header = true, name = "Username") String userName,
			@WebParam(header = true, name = "Password") String password,
			@XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
			@XmlElement(required = true) @WebParam(name = "customObjectId") int customObjectId) {
		return new BusinessGlossaryHandler(wsctx).publishCustomObject(userName, password, outputFormat, customObjectId);
	}

	/**
	 * As with the other bulk publish operations, the id list is a JSON array string forwarded
	 * untouched.
	 */
	@WebMethod(operationName = "publishCustomObjects")
	public String publishCustomObjects(@WebParam(header = true, name = "Username") String userName,
			@WebParam(header = true, name = "Password") String password,
			@XmlElement(required = true) @WebParam(name = "outputFormat") String outputFormat,
			@XmlElement(required = true) @WebParam(name = "customObjectIdsJsonArray") String customObjectIdsJsonArray) {
		return new BusinessGlossaryHandler(wsctx).publishCustomObjects(userName, password, outputFormat, customObjectIdsJsonArray);
	}

	/**
	 * From here on the output format element is named OutputFormat with a capital O, unlike the
	 * publish operations above, so clients must match the case each operation declares.
	 */
	@WebMethod(operationName = "createAssetType")
	public String createAssetType(@WebParam(header = true, name = "Username") String userName,
			@WebParam(header = true, name = "Password") String password,
			@XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
			@XmlElement(required = true) @WebParam(name = "AssetType") String assetType) {
		// The asset type arrives as a single string and is passed whole to the handler, which
		// defines and checks its structure.
		return new BusinessGlossaryHandler(wsctx).createAssetType(userName, password, outputFormat, assetType);
	}

	@WebMethod(operationName = "updateAssetType")
	public String updateAssetType(@WebParam(header = true, name = "Username") String userName,
			@WebParam(header = true, name = "Password") String password,
			@XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
			@XmlElement(required = true) @WebParam(name = "AssetType") String assetType) {
		// This uses the same AssetType element as createAssetType, and identifying which asset
		// type to change is left to the handler.
		return new BusinessGlossaryHandler(wsctx).updateAssetType(userName, password, outputFormat, assetType);
	}

	@WebMethod(operationName = "deleteAssetType")
	public String deleteAssetType(@WebParam(header = true, name = "Username") String userName,
			@WebParam(header = true, name = "Password") String password,
			@XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
			@XmlElement(required = true) @WebParam(name = "AssetTypeId") int assetTypeId) {
		// Deletion is by numeric id, whereas the name-based lookups below use String elements
		// instead.
		return new BusinessGlossaryHandler(wsctx).deleteAssetType(userName, password, outputFormat, assetTypeId);
	}

	@WebMethod(operationName = "getAssetType")
	public String getAssetType(@WebParam(header = true, name = "Username") String userName,
			@WebParam(header = true, name = "Password") String password,
			@XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
			@XmlElement(required = true) @WebParam(name = "AssetTypeId") int assetTypeId) {
		// This is lookup by id, paired with getAssetTypeByName for lookup by name; both return
		// whatever string the handler produces for the requested format.
		return new BusinessGlossaryHandler(wsctx).getAssetType(userName, password, outputFormat, assetTypeId);
	}

	@WebMethod(operationName = "getAssetTypeByName")
	public String getAssetTypeByName(@WebParam(header = true, name = "Username") String userName,
			@WebParam(header = true, name = "Password") String password,
			@XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
			@XmlElement(required = true) @WebParam(name = "Name") String name) {
		return new BusinessGlossaryHandler(wsctx).getAssetTypeByName(userName, password, outputFormat, name);
	}

	@WebMethod(operationName = "getAssetTypes")
	public String getAssetTypes(@WebParam(header = true, name = "Username") String userName,
			@WebParam(header = true, name = "Password") String password,
			@XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
			@XmlElement(required = true) @WebParam(name = "AssetTypeIds") String assetTypeIds) {
		// AssetTypeIds is a single string rather than a repeated element, so the list format is
		// whatever the handler parses.
		return new BusinessGlossaryHandler(wsctx).getAssetTypes(userName, password, outputFormat, assetTypeIds);
	}

	@WebMethod(operationName = "getAssetTypesByNames")
	public String getAssetTypesByNames(@WebParam(header = true, name = "Username") String userName,
			@WebParam(header = true, name = "Password") String password,
			@XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
			@XmlElement(required = true) @WebParam(name = "AssetTypeNames") String assetTypeNames) {
		// The names are likewise sent as one string and forwarded without splitting or trimming.
		return new BusinessGlossaryHandler(wsctx).getAssetTypesByNames(userName, password, outputFormat, assetTypeNames);
	}

	@WebMethod(operationName = "createCatalog")
	public String createCatalog(@WebParam(header = true, name = "Username") String userName,
								@WebParam(header = true, name = "Password") String password,
								@XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
								@XmlElement(required = true) @WebParam(name = "Catalog") String catalogObject) {
		// The WSDL element is Catalog while the Java parameter is catalogObject, and the element
		// name is what clients send.
		return new BusinessGlossaryHandler(wsctx).createCatalog(userName, password, outputFormat, catalogObject);
	}

	@WebMethod(operationName = "updateCatalog")
	public String updateCatalog(@WebParam(header = true, name = "Username") String userName,
								@WebParam(header = true, name = "Password") String password,
								@XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
								@XmlElement(required = true) @WebParam(name = "CatalogDetails") String catalogDetails) {
		// Update takes a CatalogDetails element, a different element name from createCatalog's
		// Catalog, though both are forwarded as plain strings.
		return new BusinessGlossaryHandler(wsctx).updateCatalog(userName, password, outputFormat, catalogDetails);
	}

	@WebMethod(operationName = "deleteCatalog")
	public String deleteCatalog(@WebParam(header = true, name = "Username") String userName,
								@WebParam(header = true, name = "Password") String password,
								@XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
								@XmlElement(required = true) @WebParam(name = "CatalogId") int catalogId) {
		// Deletion uses an int CatalogId, the same id element used by getCatalog and
		// getChildCatalogs.
		return new BusinessGlossaryHandler(wsctx).deleteCatalog(userName, password, outputFormat, catalogId);
	}

	@WebMethod(operationName = "getCatalog")
	public String getCatalog(@WebParam(header = true, name = "Username") String userName,
							 @WebParam(header = true, name = "Password") String password,
							 @XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
							 @XmlElement(required = true) @WebParam(name = "CatalogId") int catalogId) {
		return new BusinessGlossaryHandler(wsctx).getCatalog(userName, password, outputFormat, catalogId);
	}

	@WebMethod(operationName = "getCatalogByName")
	public String getCatalogByName(@WebParam(header = true, name = "Username") String userName,
			@WebParam(header = true, name = "Password") String password,
			@XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
			@XmlElement(required = true) @WebParam(name = "objectType") String objectType,
			@XmlElement(required = true) @WebParam(name = "ParentCatalogId") int parentCatalogId,
			@XmlElement(required = true) @WebParam(name = "Name") String name) {
		// The argument order differs from the WSDL order: the elements run objectType,
		// ParentCatalogId, Name, but the handler is called with name before parentCatalogId, so
		// edits must keep the handler's parameter order, not the element order.
		return new BusinessGlossaryHandler(wsctx).getCatalogByName(userName, password, outputFormat, objectType, name, parentCatalogId);
	}

	@WebMethod(operationName = "getCatalogId")
	public String getCatalogId(@WebParam(header = true, name = "Username") String userName,
			@WebParam(header = true, name = "Password") String password,
			@XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
			@XmlElement(required = true) @WebParam(name = "ObjectType") String objectType,
			@XmlElement(required = true) @WebParam(name = "CatalogPath") String catalogPath) {
		// This takes an object type and a CatalogPath string instead of an id, and the handler
		// interprets the path format.
		return new BusinessGlossaryHandler(wsctx).getCatalogId(userName, password, outputFormat, objectType, catalogPath);
	}

	@WebMethod(operationName = "getCatalogs")
	public String getCatalogs(@WebParam(header = true, name = "Username") String userName,
							  @WebParam(header = true, name = "Password") String password,
							  @XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
							  @XmlElement(required = true) @WebParam(name = "CatalogIds") String catalogIds) {
		// CatalogIds, like AssetTypeIds, is one string holding the whole list.
		return new BusinessGlossaryHandler(wsctx).getCatalogs(userName, password, outputFormat, catalogIds);
	}

	@WebMethod(operationName = "getChildCatalogs")
	public String getChildCatalogs(@WebParam(header = true, name = "Username") String userName,
							  	   @WebParam(header = true, name = "Password") String password,
							  	   @XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
							  	   @XmlElement(required = true) @WebParam(name = "CatalogId") int catalogId) {
		// This takes the int id of a catalog and forwards it, and unlike getCatalogByName it has
		// no object type element.
		return new BusinessGlossaryHandler(wsctx).getChildCatalogs(userName, password, outputFormat, catalogId);
	}

	@WebMethod(operationName = "getCatalogPath")
	public String getCatalogPath(@WebParam(header = true, name = "Username") String userName,
			@WebParam(header = true, name = "Password") String password,
			@XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
			@XmlElement(required = true) @WebParam(name = "ObjectType") String objectType,
			@XmlElement(required = true) @WebParam(name = "CatalogId") int catalogId) {
		// This needs both an object type and the catalog id, which the handler receives in the
		// same order as the WSDL elements.
		return new BusinessGlossaryHandler(wsctx).getCatalogPath(userName, password, outputFormat, objectType, catalogId);
	}

	// Catalog Manager End
	// Catalog Import Manager Begin
	@WebMethod(operationName = "importCatalog")
	public String importCatalog(@WebParam(header = true, name = "Username") String userName,
								@WebParam(header = true, name = "Password") String password,
								@XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
								@XmlElement(required = true) @WebParam(name = "ObjectType") String objectType, 
								@XmlElement(required = true) @WebParam(name = "CatalogId") int catalogId,
								@XmlElement(required = true) @WebParam(name = "CatalogImportHelper") String catalogImportHelper) {
		// This imports into a catalog identified by an int id, and the CatalogImportHelper string
		// is forwarded without being read here.
		return new BusinessGlossaryHandler(wsctx).importCatalog(userName, password, outputFormat, objectType, catalogId, catalogImportHelper);
	}

	@WebMethod(operationName = "importCatalogIn")
	public String importCatalogIn(@WebParam(header = true, name = "Username") String userName,
								@WebParam(header = true, name = "Password") String password,
								@XmlElement(required = true) @WebParam(name = "OutputFormat") String outputFormat,
								@XmlElement(required = true) @WebParam(name = "ObjectType") String objectType, 
								@XmlElement(required = true) @WebParam(name = "CatalogPath") String catalogPath,
								@XmlElement(required = true) @WebParam(name = "CatalogName") String catalogName,
								@XmlElement(required = true) @WebParam(name = "CatalogImportHelper") String catalogImportHelper) {
		// This variant addresses the target by CatalogPath plus CatalogName instead of an id, and
		// all seven values go to the handler in the same order as the WSDL elements.
		return new BusinessGlossaryHandler(wsctx).importCatalogIn(userName, password, outputFormat, objectType, catalogPath, catalogName, catalogImportHelper);
	}
	// Catalog Import Manager End
}

package com.ads.api.util;

import com.ads.api.beans.bgm.AssetType;
import com.ads.api.beans.bgm.Catalog;
import com.ads.api.beans.bgm.CatalogImportHelper;
import com.brivonix.util.RequestStatus;

import java.util.List;

import unnamed.BusinessGlossaryPublisher;

/**
 * To perform any kind of operation on business glossary module
 *
 */
public class BusinessGlossaryUtil extends BaseUtil {

	/**
	 * The token type is inferred from the token through BaseUtil.getTokenType.
	 */
	public BusinessGlossaryUtil(String accessToken) {
		super(accessToken);
	}

	/**
	 * accessTokenType must name a TokenType constant exactly, or the base constructor throws.
	 */
	public BusinessGlossaryUtil(final String accessTokenType, final String accessToken) {
		super(accessTokenType,accessToken);
	}
	
	/**
	 * To publish the business term from pending state to active status
	 * return request status - success or failure
	 */
	public RequestStatus publishTerm(int termId){
		// Every method here builds a new publisher around this util, so a token changed through
		// the setters applies from the next call on.
		return new BusinessGlossaryPublisher(this).publishTerm(termId);
	}
	
	/**
	 * To publish the business terms from pending state to active status
	 * return request status - success or failure
	 */
	public RequestStatus publishTerms(List<Integer> termIds){
		// List form of publishTerm; the As variants below take ids and return results as strings
		// instead.
		return new BusinessGlossaryPublisher(this).publishTerms(termIds);
	}
	
	/**
	 * To publish the business term from pending state to active status
	 * return term as a string object
	 */
	public String publishTermAs(int termId, String fieldIdType){
		// fieldIdType is passed through unchanged, and the publisher decides which values it
		// accepts.
		return new BusinessGlossaryPublisher(this).publishTermAs(termId, fieldIdType);
	}
	
	/**
	 * To publish the business term from pending state to active status
	 * return term as a string format
	 */
	
	public String publishTermsAs(String termIds , String fieldIdType){
		// Here the term ids arrive as one string rather than a list, and are forwarded without
		// splitting.
		return new BusinessGlossaryPublisher(this).publishTermsAs(termIds, fieldIdType);
	}
	
	/**
	 * To publish the business policy from pending state to active status
	 * return request status - which is success or failure
	 */
	public RequestStatus publishBusinessPolicy(int ruleId){
		// Policies are addressed by a ruleId, the same parameter name the business rule methods
		// use.
		return new BusinessGlossaryPublisher(this).publishBusinessPolicy(ruleId);
	}
	
	/**
	 * To publish the business policies from pending state to active status
	 * return request status - which is success or failure
	 */
	public RequestStatus publishBusinessPolicies(List<Integer> ruleIds){
		return new BusinessGlossaryPublisher(this).publishBusinessPolicies(ruleIds);
	}
	
	/**
	 * To publish the business rule from pending state to active status
	 * return request status - which is success or failure
	 */
	public RequestStatus publishBusinessRule(int ruleId){
		return new BusinessGlossaryPublisher(this).publishBusinessRule(ruleId);
	}
	
	/**
	 * To publish the business rules from pending state to active status
	 * return request status - success or failure
	 */
	public RequestStatus publishBusinessRules(List<Integer> ruleIds){
		return new BusinessGlossaryPublisher(this).publishBusinessRules(ruleIds);
	}
	
	/**
	 * To publish the custom object from pending state to active status
	 * return request status - success or failure
	 */
	public RequestStatus publishCustomObject(int objectId){
		return new BusinessGlossaryPublisher(this).publishCustomObject(objectId);
	}
	
	/**
	 * To publish the custom objects from pending state to active status
	 * return request status - success or failure
	 */
	public RequestStatus publishCustomObjects(List<Integer> objectIds){
		return new BusinessGlossaryPublisher(this).publishCustomObjects(objectIds);
	}
	
	/**
	 * To publish the business policy from pending state to active status
	 * return as a string format
	 */
	public String publishBusinessPolicyAs(int ruleId, String fieldIdType){
		return new BusinessGlossaryPublisher(this).publishBusinessPolicyAs(ruleId, fieldIdType);
	}
	
	/**
	 * To publish the business policies from pending state to active status
	 * Return as a string format
	 */
	public String publishBusinessPoliciesAs(String ruleIds ,String fieldIdType){
		return new BusinessGlossaryPublisher(this).publishBusinessPoliciesAs(ruleIds, fieldIdType);
	}
	
	/**
	 * To publish the business rule object from pending state to active status
	 * Return as a string format
	 */
	public String publishBusinessRuleAs(int ruleId, String fieldIdType){
		return new BusinessGlossaryPublisher(this).publishBusinessRuleAs(ruleId, fieldIdType);
	}
	
	/**
	 * To publish the business rules from pending state to active status
	 * return as a string format
	 */
	public String publishBusinessRulesAs(String ruleIds ,String fieldIdType){
		return new BusinessGlossaryPublisher(this).publishBusinessRulesAs(ruleIds, fieldIdType);
	}
	
	/**
	 * To publish the custom object from pending state to active status
	 * Return as a string format
	 */
	
	public String publishCustomObjectAs(int objectId, String fieldIdType){
		return new BusinessGlossaryPublisher(this).publishCustomObjectAs(objectId, fieldIdType);
	}
	
	/**
	 * To publish the custom objects from pending state to active status
	 * Return as a string format
	 */
	public String publishCustomObjectsAs(String objectIds ,String fieldIdType){
		return new BusinessGlossaryPublisher(this).publishCustomObjectsAs(objectIds, fieldIdType);
	}
	
	/**
	 * To create the asset type
	 * Return request status as success or failure
	 */
	public RequestStatus createAssetType(AssetType assetType){
		return new BusinessGlossaryPublisher(this).createAssetType(assetType);
	}
	
	/**
	 * To update the asset type
	 * Return request status as success or failure
	 */
	public RequestStatus updateAssetType(AssetType assetType){
		return new BusinessGlossaryPublisher(this).updateAssetType(assetType);
	}
	
	/**
	 * To delete the asset type
	 * Return request status as success or failure
	 */
	public RequestStatus deleteAssetType(int assetTypeId){
		return new BusinessGlossaryPublisher(this).deleteAssetType(assetTypeId);
	}
	
	/**
	 * To get the asset type
	 * Return asset type object 
	 */
	public AssetType getAssetType(int assetTypeId){
		return new BusinessGlossaryPublisher(this).getAssetType(assetTypeId);
	}
	
	/**
	 * To get the asset type
	 * Return asset type object 
	 */
	public AssetType getAssetType(String assetTypeName){
		return new BusinessGlossaryPublisher(this).getAssetType(assetTypeName);
	}
	
	/**
	 * To get the asset types from assetTypeIds
	 * Return list of asset types 
	 */
	public List<AssetType> getAssetTypes(List<Integer> assetTypeIds){
		return new BusinessGlossaryPublisher(this).getAssetTypes(assetTypeIds);
	}
	
	/**
	 * To get the asset type from assetTypeName
	 * Return list of asset type 
	 */
	public List<AssetType> getAssetTypesByNames(List<String> assetTypeNames){
		return new BusinessGlossaryPublisher(this).getAssetTypesByNames(assetTypeNames);
	}
	
	/**
	 * To create the catalog
	 * Return request status - success or failure
	 */
	public RequestStatus createCatalog(Catalog catalog){
		return new BusinessGlossaryPublisher(this).createCatalog(catalog);
	}
	
	/**
	 * To update the catalog
	 * Return request status - success or failure
	 */
	public RequestStatus updateCatalog(Catalog catalog){
		return new BusinessGlossaryPublisher(this).updateCatalog(catalog);
	}
	
	/**
	 * To delete the catalog
	 * Return request status - success or failure
	 */
	public RequestStatus deleteCatalog(int nodeId){
		// deleteCatalog takes the catalog's node id, the same id getCatalog(int) reads.
		return new BusinessGlossaryPublisher(this).deleteCatalog(nodeId);
	}
	
	/**
	 * To get the catalog
	 * Return catalog object
	 */
	public Catalog getCatalog(int nodeId){
		return new BusinessGlossaryPublisher(this).getCatalog(nodeId);
	}
	
	/**
	 * To get the catalog
	 * Return catalog object
	 */
	public Catalog getCatalog(int parentId, int levelNo, String catalogName){
		// The publisher takes the catalog name before the level number, the reverse of this
		// method's parameter order.
		return new BusinessGlossaryPublisher(this).getCatalog(parentId, catalogName, levelNo);
	}
	
	/**
	 * To get the catalog id
	 * Return catalog id
	 */
	public int getCatalogId(int parentId, String path){
		return new BusinessGlossaryPublisher(this).getCatalogId(parentId, path);
	}
	
	/**
	 * To get the catalogs
	 * Return catalogs 
	 */
	public List<Catalog> getCatalogs(List<Integer> nodeIds){
		return new BusinessGlossaryPublisher(this).getCatalogs(nodeIds);
	}
	
	/**
	 * To get the catalogs
	 * Return catalogs 
	 */
	public List<Catalog> getCatalogs(int nodeId){
		return new BusinessGlossaryPublisher(this).getCatalogs(nodeId);
	}
	
	/**
	 * To import the catalog
	 * Return request status - success or failure
	 */
	public RequestStatus importCatalog(int parentId , int DatafileId, CatalogImportHelper catalogImportHelper){
		// The data file id goes first and the parent id second, the reverse of this method's
		// parameters.
		return new BusinessGlossaryPublisher(this).importCatalog(DatafileId,parentId,catalogImportHelper);
	}
	
	/**
	 * To import the catalog
	 * Return request status - success or failure
	 */
	public RequestStatus importCatalog(int parentId ,String fileName,String filePath, CatalogImportHelper catalogImportHelper){
		// File name and path go ahead of the parent id in the publisher call.
		return new BusinessGlossaryPublisher(this).importCatalog(fileName,filePath,parentId,catalogImportHelper);
	}
	
	/**
	 * To get the catalog path
	 * Return catalogs path
	 */
	public String getCatalogPath(int nodeId, int parentId){
		return new BusinessGlossaryPublisher(this).getCatalogPath(nodeId, parentId);
	}
	
	/**
	 * To create the catalog
	 * Return catalog as string format
	 */
	public String createCatalogAs(String catalogString, String fieldIdType ){
		// The catalog text is forwarded unparsed, with fieldIdType passed through.
		return new BusinessGlossaryPublisher(this).createCatalogAs(catalogString, fieldIdType);
	}
	
	/**
	 * To update the catalog
	 * Return catalog as string format
	 */
	public String updateCatalogAs(String catalogString, String fieldIdType){
		return new BusinessGlossaryPublisher(this).updateCatalogAs(catalogString, fieldIdType);
	}
	
	/**
	 * To delete the catalog
	 * Return catalog as string format
	 */
	public String deleteCatalogAs(int catalogId, String fieldIdType){
		return new BusinessGlossaryPublisher(this).deleteCatalogAs(catalogId, fieldIdType);
	}
	
	/**
	 * To get the catalog
	 * Return catalog as string format
	 */
	public String getCatalogAs(int catalogId, String fieldIdType ){
		return new BusinessGlossaryPublisher(this).getCatalogAs(catalogId, fieldIdType);
	}
	
	/**
	 * To get the catalog
	 * Return catalog as string format
	 */
	public String getCatalogAs(String catalogName, int nodeId, String path, String fieldIdType){
		// The path is passed before the node id, unlike the parameter order here.
		return new BusinessGlossaryPublisher(this).getCatalogAs(catalogName, path, nodeId, fieldIdType);
	}
	
	/**
	 * To get the catalog id from catalog name
	 * Return catalog id as a string format
	 */
	public String getCatalogIdAs(String catalogName, String path, String fieldIdType){
		return new BusinessGlossaryPublisher(this).getCatalogIdAs(catalogName, path, fieldIdType);
	}
	
	/**
	 * To get the catalog
	 * Return catalog as string format
	 */
	public String getCatalogsAs(String path, String fieldIdType){
		return new BusinessGlossaryPublisher(this).getCatalogsAs(path, fieldIdType);
	}
	
	/**
	 * To get the catalog
	 * Return catalog as string format
	 */
	public String getCatalogsAs(int nodeId, String fieldIdType){
		return new BusinessGlossaryPublisher(this).getCatalogsAs(nodeId, fieldIdType);
	}
	
	/**
	 * To get the catalog path
	 * Return catalogs path as a string format
	 */
	public String getCatalogPathAs(String catalogName, int nodeId, String fieldIdType){
		return new BusinessGlossaryPublisher(this).getCatalogPathAs(catalogName, nodeId, fieldIdType);
	}
	
	/**
	 * To import the catalog
	 * Return catalog as string format
	 */
	public String importCatalogAs(String type, int parentId, String fileName, String accessTokenType){
		// The accessTokenType argument is forwarded as given and is separate from the token type
		// this util holds.
		return new BusinessGlossaryPublisher(this).importCatalogAs(type, parentId, fileName, accessTokenType);
	}
	
	/**
	 * To import the catalog
	 * Return as string format
	 * 
	 */
	public String importCatalogAs(String type ,String operation,String path, String fileName, String accessTokenType){
		// Takes an operation and path where the overload above takes a parent id, and all of them
		// are forwarded as given.
		return new BusinessGlossaryPublisher(this).importCatalogAs(type, operation, path, fileName, accessTokenType);
	}
	
// Catalog Util End
	
	/**
	 * To create the asset type
	 *  Return string format
	 */
	public String createAssetTypeAs(String assetTypeString, String fieldIdType){
		// The asset type text is forwarded as it is; this class neither parses nor checks it.
		return new BusinessGlossaryPublisher(this).createAssetTypeAs(assetTypeString, fieldIdType);
	}
	
	/**
	 * To update the asset type
	 * Return as string format
	 */
	public String updateAssetTypeAs(String assetTypeString, String fieldIdType){
		return new BusinessGlossaryPublisher(this).updateAssetTypeAs(assetTypeString, fieldIdType);
	}
	
	/**
	 * To delete the asset type
	 * Return as string format
	 */
	public String deleteAssetTypeAs(int assetTypeId, String fieldIdType){
		return new BusinessGlossaryPublisher(this).deleteAssetTypeAs(assetTypeId, fieldIdType);
	}
	
	/**
	 * To get the asset type
	 * Return as string format
	 */
	public String getAssetTypeAs(int assetTypeId, String fieldIdType ){
		return new BusinessGlossaryPublisher(this).getAssetTypeAs(assetTypeId, fieldIdType);
	}
	
	/**
	 * To get the asset type by name
	 * Return as string format
	 */
	public String getAssetTypeByNameAs(String assetTypeName, String fieldIdType ){
		// Looks up by name, while getAssetTypeAs looks up by numeric id.
		return new BusinessGlossaryPublisher(this).getAssetTypeByNameAs(assetTypeName, fieldIdType);
	}
	
	/**
	 * To get the asset type
	 * Return as string format
	 */
	public String getAssetTypesAs(String assetTypeIds, String fieldIdType){
		// Ids come as one string here, unlike getAssetTypes, which takes a List.
		return new BusinessGlossaryPublisher(this).getAssetTypesAs(assetTypeIds, fieldIdType);
	}
	
	/**
	 * To get the asset type
	 * Return as string format
	 */
	public String getAssetTypesByNamesAs(String assetTypeNames ,String fieldIdType){
		// Names are passed as one string and forwarded without splitting.
		return new BusinessGlossaryPublisher(this).getAssetTypesByNamesAs(assetTypeNames, fieldIdType);
	}

}

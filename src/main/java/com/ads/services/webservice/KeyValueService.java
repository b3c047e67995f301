package com.ads.services.webservice;

import javax.annotation.Resource;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.ws.WebServiceContext;

import unnamed.KeyValueServiceHandler;

/**
 * <b>KeyValueService</b> is a service class to provide abstraction and integration to all Key-Value APIs.
 */
@WebService(serviceName = "KeyValueService")
public class KeyValueService {
	/**
	 * The JAX-WS runtime fills this in, not a constructor. The injected context answers for
	 * whichever request the calling thread is serving. Each operation passes it to a new
	 * KeyValueServiceHandler at call time, so every call is tied to its own request.
	 */
	@Resource
	private WebServiceContext wsctx;  
	/**
	 * addKeyValue(): Adds key-value pair to a particular object type (operation supports only one object at a time) using object_id and objectTypeId.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param key
	 * @param value
	 * @param objectTypeId
	 * @param objectId
	 * @return Added Key-Value pair details in JSON or XML format depends on the outputFormat parameter.
	 */
	@WebMethod(operationName = "addKeyValue")
	public String addKeyValue(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,
		@XmlElement(required = true)
		@WebParam(name = "key") String key,
		@XmlElement(required = true)
		@WebParam(name = "value") String value,
		@XmlElement(required = true)
		@WebParam(name = "objectTypeId") String objectTypeId, 
		@XmlElement(required = true)
		@WebParam(name = "objectId") String objectId) {
		
		// Every argument is a String, so swapping key and value still compiles.
		return new KeyValueServiceHandler(wsctx).addKeyValue(Username, Password, 
			outputFormat, key, 
			value, objectTypeId, 
			objectId);
	}
	
	private KeyValueServiceHandler keyValueServiceHelper = new KeyValueServiceHandler();
	/**
	 * addKeyValuesForObjectId(): Adds all available Key-Value pairs of a particular object_id to objectTypeId.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param keyvalueMapJson
	 * @param objectTypeId
	 * @param objectId
	 * @return Added Key-Value pair details in JSON or XML format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "addKeyValuesForObjectId")
	public String addKeyValuesForObjectId(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,
		@XmlElement(required = true)
		@WebParam(name = "keyvalueMapJson") String keyvalueMapJson,
		@XmlElement(required = true)
		@WebParam(name = "objectTypeId") String objectTypeId, 
		@XmlElement(required = true)
		@WebParam(name = "objectId") String objectId) {
		// keyvalueMapJson sits where addKeyValue passes key and value.
		return new KeyValueServiceHandler(wsctx).addKeyValuesForObjectId(Username, Password, 
			outputFormat, keyvalueMapJson, 
			objectTypeId, objectId);
	}
	
	/**
	 * addKeyValueForObjectIds(): Adds a particular Key-Value pair to a particular objectIdListJson by specifying objectTypeId.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param key
	 * @param value
	 * @param objectTypeId
	 * @param objectIdListJson
	 * @return a particular Key-Value pair details which has added to specified object_id's in JSON or XML format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "addKeyValueForObjectIds")
	public String addKeyValueForObjectIds(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat, 
		@XmlElement(required = true)
		@WebParam(name = "key") String key,
		@XmlElement(required = true)
		@WebParam(name = "value") String value,
		@XmlElement(required = true)
		@WebParam(name = "objectTypeId") String objectTypeId, 
		@XmlElement(required = true)
		@WebParam(name = "objectIdListJson") String objectIdListJson) {
		// The positions mirror addKeyValue, with objectIdListJson in place of objectId, so the
		// order of key, value and the two object arguments must stay as it is.
		return new KeyValueServiceHandler(wsctx).addKeyValueForObjectIds(Username, Password, 
			outputFormat, key, 
			value, objectTypeId, 
			objectIdListJson);
	}
	
	/**
	 * addKeyValuesForObjectIds(): Adds keyvalueMapJson to a particular objectIdListJson by specifying objectTypeId.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param keyvalueMapJson
	 * @param objectTypeId
	 * @param objectIdListJson 
	 * @return Key-Value pair details which has added to specified object in JSON or XML format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "addKeyValuesForObjectIds")
	public String addKeyValuesForObjectIds(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat, 
		@XmlElement(required = true)
		@WebParam(name = "keyvalueMapJson") String keyvalueMapJson,
		@XmlElement(required = true)
		@WebParam(name = "objectTypeId") String objectTypeId, 
		@XmlElement(required = true)
		@WebParam(name = "objectIdListJson") String objectIdListJson) {
		return new KeyValueServiceHandler(wsctx).addKeyValuesForObjectIds(Username, Password, 
			outputFormat, keyvalueMapJson, 
			objectTypeId, objectIdListJson);
	}

	/**
	 * addKeyValuesForObjectTypeIdsMap(): Adds Key-Value pair based on ObjectTypeIdsListOfObjectIds Json.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param keyValueMapJson
	 * @param objectTypeIdsListOfObjectIdsJson
	 * @return Added Key-Value pair details in JSON or XML format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "addKeyValuesForObjectTypeIdsMap")
	public String addKeyValuesForObjectTypeIdsMap(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,
		@XmlElement(required = true)
		@WebParam(name = "keyValueMapJson") String keyValueMapJson, 
		@XmlElement(required = true)
		@WebParam(name = "ObjectTypeIdsListOfObjectIdsJson") String objectTypeIdsListOfObjectIdsJson) {
		// The map argument carries both the type ids and their object ids, so no separate
		// objectTypeId is passed.
		return new KeyValueServiceHandler(wsctx).addKeyValuesForObjectTypeIdsMap(Username, Password, 
			outputFormat, keyValueMapJson, 
			objectTypeIdsListOfObjectIdsJson);
	}
	
	/**
	 * addKeyValueForObjectTypeIdsMap(): Adds Key-Value pair based on ObjectTypeIdsListOfObjectIds Json.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param key
	 * @param value
	 * @param objectTypeIdsListOfObjectIdsJson
	 * @return the particular Key-Value pair details which has added to specified object in JSON or XML format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "addKeyValueForObjectTypeIdsMap")
	public String addKeyValueForObjectTypeIdsMap(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,
		@XmlElement(required = true)
		@WebParam(name = "Key") String key, 
		@XmlElement(required = true)
		@WebParam(name = "Value") String value, 		
		@XmlElement(required = true)
		@WebParam(name = "ObjectTypeIdsListOfObjectIdsJson") String objectTypeIdsListOfObjectIdsJson) {
		// The wire names here are "Key" and "Value", capitalized, unlike the lowercase "key" and
		// "value" of the other add operations. Clients must send these exact element names, and
		// renaming the Java parameters does not change them.
		return new KeyValueServiceHandler(wsctx).addKeyValueForObjectTypeIdsMap(Username, Password, 
			outputFormat, key, 
			value, objectTypeIdsListOfObjectIdsJson);
	}
	
	/**
	 * addKeyValueObject(): Adds key-value pairs to the database.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param keyValueJson
	 * @return Added Key-Value pair details in JSON or XML format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "addKeyValueObject")
	public String addKeyValueObject(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,
		@XmlElement(required = true)
		@WebParam(name = "KeyValue") String keyValueJson) {
		// Only credentials, format and one JSON body are passed. The body's wire name is
		// "KeyValue", not the Java name.
		return new KeyValueServiceHandler(wsctx).addKeyValueObject(Username, Password, 
			outputFormat, keyValueJson);
	}
	

	/**
	 * addKeyValueObjectByObjectId(): Adds KeyValue object to particular object id by specifying object Type.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param keyValue
	 * @param objectType
	 * @param objectId
	 * @return Added Key-Value pair details in JSON or XML format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "addKeyValueObjectByObjectId")
	public String addKeyValueObjectByObjectId(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,
		@XmlElement(required = true)
		@WebParam(name = "KeyValue") String keyValue, 
		@XmlElement(required = true)
		@WebParam(name = "objectType") String objectType, 
		@XmlElement(required = true)
		@WebParam(name = "ObjectId") String objectId) {
		// The wire names "KeyValue" and "ObjectId" are capitalized while "objectType" is not.
		// These names, not the Java parameter names, form the contract with callers.
		return new KeyValueServiceHandler(wsctx).addKeyValueObjectByObjectId(Username, Password, 
			outputFormat, keyValue, 
			objectType, objectId);
	}

	/**
	 * addKeyValueObjects(): Adds key-value pairs to the database by specifying objectType and object id's.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param keyValue
	 * @param objectType
	 * @param objectId
	 * @return Added Key-Value pair details in XML or JSON format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "addKeyValueObjects")
	public String addKeyValueObjects(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,
		@XmlElement(required = true)
		@WebParam(name = "KeyValue") String keyValue, 
		@XmlElement(required = true)
		@WebParam(name = "objectType") String objectType, 
		@XmlElement(required = true)
		@WebParam(name = "ObjectId") String objectId) {
		// This has the same parameter list and wire names as addKeyValueObjectByObjectId, so on
		// the wire the two operations differ only by operation name.
		return new KeyValueServiceHandler(wsctx).addKeyValueObjects(Username, Password, 
			outputFormat, keyValue, 
			objectType, objectId);
	}

	/**
	 * getAllKeyValuesForObjectId(): Retrieves all available Key-Value pair for a particular objectTypeId and object_id.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param objectTypeId
	 * @param objectId
	 * @return Retrieved all available Key-Value pairs details in XML or JSON format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "getAllKeyValuesForObjectId")
	public String getAllKeyValuesForObjectId(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat, 
		@XmlElement(required = true)
		@WebParam(name = "objectTypeId") String objectTypeId, 
		@XmlElement(required = true)
		@WebParam(name = "objectId") String objectId) {
		return new KeyValueServiceHandler(wsctx).getAllKeyValuesForObjectId(Username, Password, 
			outputFormat, objectTypeId, objectId);
	}

	/**
	 * getKeyIdsByName(): Retrieves the KeyId by name for a particular object Id.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param key
	 * @param objectTypeId
	 * @param objectId
	 * @return Retrieved key details for a particular object id in JSON or XML format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "getKeyIdsByName")
	public String getKeyIdsByName(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,
		@XmlElement(required = true)
		@WebParam(name = "key") String key, 
		@XmlElement(required = true)
		@WebParam(name = "objectTypeId") String objectTypeId, 
		@XmlElement(required = true)
		@WebParam(name = "objectId") String objectId) {
		// key comes before the object identifiers, matching the order of the web parameters.
		return new KeyValueServiceHandler(wsctx).getKeyIdsByName(Username, Password, 
			outputFormat, key, 
			objectTypeId, objectId);
	}
	
	/**
	 * getKeyIdsForObjectIds(): Retrieves the KeyIds for particular objectTypeId for listobjectIdJson that have Key name.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param key
	 * @param objectTypeId
	 * @param listobjectIdJson
	 * @return Retrieved Key Id details for listobjectIdJson in XML or JSON format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "getKeyIdsForObjectIds")
	public String getKeyIdsForObjectIds(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,		
		@XmlElement(required = true)
		@WebParam(name = "key") String key, 
		@XmlElement(required = true)
		@WebParam(name = "objectTypeId") String objectTypeId,
		@XmlElement(required = true)
		@WebParam(name = "listobjectIdJson") String listobjectIdJson) {
		// listobjectIdJson is the only list-valued argument and is passed last.
		return new KeyValueServiceHandler(wsctx).getKeyIdsForObjectIds(Username, Password, 
			outputFormat, key, objectTypeId, listobjectIdJson);
	}
	
	/**
	 * getKeyValuesForObjectId(): Retrieves one or more KeyValues for particular objectTypeId and object id.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param objectTypeId
	 * @param objectId
	 * @return Retrieved Key-Value pair details of a particular object id in XML or JSON format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "getKeyValuesForObjectId")
	public String getKeyValuesForObjectId(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,
		@XmlElement(required = true)
		@WebParam(name = "objectTypeId") String objectTypeId, 
		@XmlElement(required = true)
		@WebParam(name = "objectId") String objectId) {
		// This has the same parameters as getAllKeyValuesForObjectId.
		return new KeyValueServiceHandler(wsctx).getKeyValuesForObjectId(Username, Password, 
			outputFormat, objectTypeId,  objectId);
	}

	/**
	 * getAllKeyValuesForObjectTypeIdsMap(): Retrieves all available Key-Value pairs based on ObjectTypeIdsMapWithObjectIdsList json.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param objectTypeIdsMapWithObjectIdsListJson
	 * @return all available Key-Value pair details based on ObjectTypeIdsMapWithObjectIdsList in JSON or XML format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "getAllKeyValuesForObjectTypeIdsMap")
	public String getAllKeyValuesForObjectTypeIdsMap(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,
		@XmlElement(required = true)
		@WebParam(name = "ObjectTypeIdsMapWithObjectIdsListJson") String objectTypeIdsMapWithObjectIdsListJson) {
		// The single JSON argument replaces both objectTypeId and objectId.
		return new KeyValueServiceHandler(wsctx).getAllKeyValuesForObjectTypeIdsMap(Username, Password, 
			outputFormat, objectTypeIdsMapWithObjectIdsListJson);
	}
	
	/**
	 * getKeyIdsForObjectId(): Retrieves KeyIds for particular objectTypeId for particular object id.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param objectTypeId
	 * @param objectId
	 * @return Retrieved Key Id details for particular objectTypeId for particular object id in XML or JSON format depends on outputFormat paramter.
	 */
	@WebMethod(operationName = "getKeyIdsForObjectId")
	public String getKeyIdsForObjectId(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,
		@XmlElement(required = true)
		@WebParam(name = "objectTypeId") String objectTypeId, 
		@XmlElement(required = true)
		@WebParam(name = "objectId") String objectId) {
		// Its inputs match getAllKeyValuesForObjectId and getKeyValuesForObjectId.
		return new KeyValueServiceHandler(wsctx).getKeyIdsForObjectId(Username, Password, 
			outputFormat, objectTypeId, objectId);
	}
	
	/**
	 * getKeyIdsByNames(): Retrieves one or more key Ids from the database based on keys for a object.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param keysListJson
	 * @param objectTypeId
	 * @param objectId
	 * @return Retrieved one or more key id's from the database based on particular objectId.
	 */
	@WebMethod(operationName = "getKeyIdsByNames")
	public String getKeyIdsByNames(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,
		@XmlElement(required = true)
		@WebParam(name = "keys") String keysListJson, 
		@XmlElement(required = true)
		@WebParam(name = "objectTypeId") String objectTypeId,
		@XmlElement(required = true)
		@WebParam(name = "objectId") String objectId) {
		// The wire name is "keys", not keysListJson, and clients send the element under that name.
		return new KeyValueServiceHandler(wsctx).getKeyIdsByNames(Username, Password, 
			outputFormat, keysListJson, 
			objectTypeId, objectId);
		}

	/**
	 * getAllKeyIdsForObjectTypeIdsMap(): Retrieves all available KeyId's based on ObjectTypeIdsListObjectIds json structure.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param objectTypeIdListObjectIdJson
	 * @return Retrieved key id's based on ObjectTypeIdsListObjectIds in XML or JSON format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "getAllKeyIdsForObjectTypeIdsMap")
	public String getAllKeyIdsForObjectTypeIdsMap(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,
		@XmlElement(required = true)
		@WebParam(name = "ObjectTypeIdListObjectId") String objectTypeIdListObjectIdJson) {
		// The wire name "ObjectTypeIdListObjectId" is the same one used by
		// updateKeyValueByIdsForObjectTypeIdsMap.
		return new KeyValueServiceHandler(wsctx).getAllKeyIdsForObjectTypeIdsMap(Username, Password, 
			outputFormat, objectTypeIdListObjectIdJson);
	}
	
	/**
	 * getKeyValueObject(): Retrieves one or more KeyValues for particular object id using external ObjectType stored in database.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param objectType
	 * @param objectId
	 * @return Retrieved Key-Value pair details of a particular object id in XML or JSON format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "getKeyValueObject")
	public String getKeyValueObject(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,
		@XmlElement(required = true)
		@WebParam(name = "objectType") String objectType, 
		@XmlElement(required = true)
		@WebParam(name = "ObjectId") String objectId) {
		// objectType is passed where the other get methods pass objectTypeId. It goes on as a
		// plain String, and nothing in this class converts between the two.
		return new KeyValueServiceHandler(wsctx).getKeyValueObject(Username, Password, 
			outputFormat, objectType, 
			objectId);
	}

	/**
	 * getKeyValueObjects(): Retrieves one or more KeyValues for particular object list using external ObjectType stored in database.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param objectType
	 * @param objectIdsList
	 * @return a list of Retrieved Key-Value pair details of object id's in XML or JSON format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "getKeyValueObjects")
	public String getKeyValueObjects(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,
		@XmlElement(required = true)
		@WebParam(name = "objectType") String objectType, 
		@XmlElement(required = true)
		@WebParam(name = "ObjectIdsList") String objectIdsList) {
		// The wire name "ObjectIdsList" is capitalized.
		return new KeyValueServiceHandler(wsctx).getKeyValueObjects(Username, Password, 
			outputFormat, objectType, 
			objectIdsList);
	}
	
	/**
	 * updateKeyValueById(): Updates key-value pair by id for objectId and objectTypeId.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param keyId
	 * @param value
	 * @param objectTypeId
	 * @param objectId
	 * @return Updated Key-Value details for given objectTypeId and object id in XML or JSON format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "updateKeyValueById")
	public String updateKeyValueById(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,
		@XmlElement(required = true)
		@WebParam(name = "keyId") String keyId,
		@XmlElement(required = true)
		@WebParam(name = "value") String value,
		@XmlElement(required = true)
		@WebParam(name = "objectTypeId") String objectTypeId, 
		@XmlElement(required = true)
		@WebParam(name = "objectId") String objectId) {
		// keyId, not a key name, identifies the pair, and value comes before the object
		// identifiers exactly as in addKeyValue.
		return new KeyValueServiceHandler(wsctx).updateKeyValueById(Username, Password, 
			outputFormat, keyId, 
			value, objectTypeId, 
			objectId);
	}

	/**
	 * updateKeyValueByIdForObjectIds(): Updates a Key-Value pair by id for objectTypeId and listObjectIdsJson.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param keyId
	 * @param value
	 * @param objectTypeId
	 * @param listObjectIdsJson
	 * @return Updated Key-Value details for given objectTypeId and List of available object ids in XML or JSON format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "updateKeyValueByIdForObjectIds")
	public String updateKeyValueByIdForObjectIds(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,
		@XmlElement(required = true)
		@WebParam(name = "keyId") String keyId,
		@XmlElement(required = true)
		@WebParam(name = "value") String value,		
		@XmlElement(required = true)
		@WebParam(name = "objectTypeId") String objectTypeId, 
		@XmlElement(required = true)
		@WebParam(name = "listobjectIdsJson") String listObjectIdsJson) {
		// The Java name listObjectIdsJson differs in case from the wire name "listobjectIdsJson",
		// and clients see only the wire name.
		return new KeyValueServiceHandler(wsctx).updateKeyValueByIdForObjectIds(Username, Password, 
			outputFormat, keyId, 
			value, objectTypeId, 
			listObjectIdsJson);
	}
	
	/**
	 * updateKeyValueByIdsForObjectId(): Updates Key-Values by key ids for objectId and objectTypeId.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param keyIdValueMapJson
	 * @param objectTypeId
	 * @param objectId
	 * @return Updated Key-Value details for given objectTypeId and object id in XML or JSON format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "updateKeyValueByIdsForObjectId")
	public String updateKeyValueByIdsForObjectId(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,
		@XmlElement(required = true)
		@WebParam(name = "KeyIdValueMapJson") String keyIdValueMapJson,		
		@XmlElement(required = true)
		@WebParam(name = "objectTypeId") String objectTypeId, 
		@XmlElement(required = true)
		@WebParam(name = "objectId") String objectId) {
		// The wire name "KeyIdValueMapJson" starts with an uppercase letter.
		return new KeyValueServiceHandler(wsctx).updateKeyValueByIdsForObjectId(Username, Password, 
			outputFormat, keyIdValueMapJson, 
			objectTypeId, objectId);
	}

	/**
	 * updateKeyValueByIdsForObjectIds(): Updates Key-Values by key ids for objectTypeId and available object ids.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param keyIdValueMapJson
	 * @param objectTypeId
	 * @param objectIdsListJson
	 * @return Updated Key-Value details for given objectTypeId and object id's in XML or JSON format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "updateKeyValueByIdsForObjectIds")
	public String updateKeyValueByIdsForObjectIds(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,
		@XmlElement(required = true)
		@WebParam(name = "KeyIdValueMapJson") String keyIdValueMapJson,		
		@XmlElement(required = true)
		@WebParam(name = "objectTypeId") String objectTypeId,
		@XmlElement(required = true)
		@WebParam(name = "objectIds") String objectIdsListJson) {
		// The wire name "objectIds" differs from the Java name objectIdsListJson.
		return new KeyValueServiceHandler(wsctx).updateKeyValueByIdsForObjectIds(Username, Password, 
			outputFormat, keyIdValueMapJson, 
			objectTypeId, objectIdsListJson);
	}
	
	/**
	 * updateKeyValueByIdsForObjectTypeIdsMap(): Updates Key-Value by Id based on ObjectTypeIdsListObjectId.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param keyIdValueJson
	 * @param objectTypeIdListObjectIdsJson
	 * @return Updated Key-Value details for given objectTypeId's and object id's in XML or JSON format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "updateKeyValueByIdsForObjectTypeIdsMap")
	public String updateKeyValueByIdsForObjectTypeIdsMap(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,
		@XmlElement(required = true)
		@WebParam(name = "KeyIdValue") String keyIdValueJson, 
		@XmlElement(required = true)
		@WebParam(name = "ObjectTypeIdListObjectId") String objectTypeIdListObjectIdsJson) {
		// "KeyIdValue" and "ObjectTypeIdListObjectId" are the wire names clients must use.
		return new KeyValueServiceHandler(wsctx).updateKeyValueByIdsForObjectTypeIdsMap(Username, Password, 
			outputFormat, keyIdValueJson, 
			objectTypeIdListObjectIdsJson);
	}
	
	/**
	 * updateKeyValueObject(): Updates one or more KeyValues for particular objectId and using external objectType.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param keyValueJson
	 * @return Updated Key-Value details for given external objectType and objectId in XML or JSON format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "updateKeyValueObject")
	public String updateKeyValueObject(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,
		@XmlElement(required = true)
		@WebParam(name = "KeyValue") String keyValueJson) {
		// The update body goes under the wire name "KeyValue", the same name addKeyValueObject
		// uses.
		return new KeyValueServiceHandler(wsctx).updateKeyValueObject(Username, Password, 
			outputFormat, keyValueJson);
	}
	
	/**
	 * updateKeyValueObjects(): Updates one or more KeyValues for particular objectId and using external objectType.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param keyValueJson
	 * @return Updated Key-Value details for given external objectType and objectId in JSON or XML format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "updateKeyValueObjects")
	public String updateKeyValueObjects(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,
		@XmlElement(required = true)
		@WebParam(name = "KeyValue") String keyValueJson) {
		// This has the same signature and wire names as updateKeyValueObject.
		return new KeyValueServiceHandler(wsctx).updateKeyValueObjects(Username, Password, 
			outputFormat, keyValueJson);
	}
	
	/**
	 * deleteKeyValueByName(): Deletes a Key-Value pair by given objectTypeId and object id using key and outputFormat.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param key
	 * @param objectTypeId
	 * @param objectId
	 * @return Deleted Key-Value details for given objectTypeId and object id in XML or JSON format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "deleteKeyValueByName")
	public String deleteKeyValueByName(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,		
		@XmlElement(required = true)
		@WebParam(name = "key") String key, 
		@XmlElement(required = true)
		@WebParam(name = "objectTypeId") String objectTypeId, 
		@XmlElement(required = true)
		@WebParam(name = "objectId") String objectId) {
		return new KeyValueServiceHandler(wsctx).deleteKeyValueByName(Username, Password, 
			outputFormat, key, 
			objectTypeId, objectId);
	}

	/**
	 * deleteKeyValuesByNameForObjectId(): Deletes one or more KeyValues for particular object id using the key names.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param listkeysJson
	 * @param objectTypeId
	 * @param objectId
	 * @return Deleted Key-Value details for given objectTypeId and object id in XML or JSON format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "deleteKeyValuesByNameForObjectId")
	public String deleteKeyValuesByNameForObjectId(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,		
		@XmlElement(required = true)
		@WebParam(name = "listkeysJson") String listkeysJson, 
		@XmlElement(required = true)
		@WebParam(name = "objectTypeId") String objectTypeId, 
		@XmlElement(required = true)
		@WebParam(name = "objectId") String objectId) {
		// listkeysJson takes the place of the single key in deleteKeyValueByName.
		return new KeyValueServiceHandler(wsctx).deleteKeyValuesByNameForObjectId(Username, Password, 
			outputFormat, listkeysJson, 
			objectTypeId, objectId);
	}
	
	/**
	 * deleteKeyValueByIds(): Deletes key-value pairs by the key ids given in keyIdsMapJson.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param keyIdsMapJson
	 * @return Deleted Key-Value details based on key id's in XML or JSON format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "deleteKeyValueByIds")
	public String deleteKeyValueByIds(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,		
		@XmlElement(required = true)
		@WebParam(name = "keyIdsMapJson") String keyIdsMapJson) {
		// Only the key ids are passed, with no object type or object id.
		return new KeyValueServiceHandler(wsctx).deleteKeyValueByIds(Username, Password, 
			outputFormat, keyIdsMapJson);
	}
	
	/**
	 * deleteAllKeyValuesForObjectId(): Deletes all available Key-Value pair for a particular objectTypeId and object id.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param objectTypeId
	 * @param objectId
	 * @return Deleted all available Key-Value details for given objectTypeId and object id in XML or JSON format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "deleteAllKeyValuesForObjectId")
	public String deleteAllKeyValuesForObjectId(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,		
		@XmlElement(required = true)
		@WebParam(name = "objectTypeId") String objectTypeId, 
		@XmlElement(required = true)
		@WebParam(name = "objectId") String objectId) {
		// Its inputs match getAllKeyValuesForObjectId; only the operation name tells the two apart.
		return new KeyValueServiceHandler(wsctx).deleteAllKeyValuesForObjectId(Username, Password, 
			outputFormat, objectTypeId, 
			objectId);
	}

	/**
	 * deleteAllKeyValuesForObjectIds(): Deletes all available Key-Value pair for a particular objectTypeId and object id list.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param objectTypeId
	 * @param objectIdsListJson
	 * @return Deleted all available Key-Value details for given objectTypeId and object id's in XML or JSON format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "deleteAllKeyValuesForObjectIds")
	public String deleteAllKeyValuesForObjectIds(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,			
		@XmlElement(required = true)
		@WebParam(name = "objectTypeId") String objectTypeId, 
		@XmlElement(required = true)
		@WebParam(name = "listobjectIdsJson") String objectIdsListJson) {
		// The wire name "listobjectIdsJson" is the same one updateKeyValueByIdForObjectIds uses.
		return new KeyValueServiceHandler(wsctx).deleteAllKeyValuesForObjectIds(Username, Password, 
			outputFormat, objectTypeId, 
			objectIdsListJson);
	}
	
	/**
	 * deleteAllKeyValuesForObjectTypeIdsMap(): Deletes all available Key-Values based on mapOfObjectTypeIdsWithListOfObjectIds.
	 * @param Username
	 * @param Password
	 * @param outputFormat
	 * @param mapOfObjectTypeIdsWithListOfObjectIdsJson
	 * @return Deleted all available Key-Value details for given objectTypeId and object id's in XML or JSON format depends on outputFormat parameter.
	 */
	@WebMethod(operationName = "deleteAllKeyValuesForObjectTypeIdsMap")
	public String deleteAllKeyValuesForObjectTypeIdsMap(
		@WebParam(name = "Username", header = true) String Username, 
		@WebParam(name = "Password", header = true) String Password,
		@XmlElement(required = true)
		@WebParam(name = "outputFormat") String outputFormat,
		@XmlElement(required = true)
		@WebParam(name = "MapOfObjectTypeIdsWithListOfObjectIdsJson") String mapOfObjectTypeIdsWithListOfObjectIdsJson) {
		// The wire name "MapOfObjectTypeIdsWithListOfObjectIdsJson" is capitalized.
		return new KeyValueServiceHandler(wsctx).deleteAllKeyValuesForObjectTypeIdsMap(Username, Password, 
			outputFormat, mapOfObjectTypeIdsWithListOfObjectIdsJson);
	}

}

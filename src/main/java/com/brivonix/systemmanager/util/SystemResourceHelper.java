package com.brivonix.systemmanager.util;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.api.beans.common.Document;
import com.ads.api.beans.sm.SMEnvironment;
import com.ads.api.beans.wfm.WorkflowNode;
import com.ads.common.vo.ADSObjectToObjectScope;
import com.ads.forms.SystemDocumentForm;
import com.ads.forms.SystemEnvironmentForm;
import com.ads.keyvalue.KeyValueDao;
import com.zalnorex.mm.util.CryptoLibrary;
import com.brivonix.exceptions.DaoException;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.systemmanager.dataloading.MetaDataLoader;
import com.brivonix.systemmanager.vo.SystemDocumentVO;
import com.brivonix.systemmanager.vo.SystemEnvironmentVO;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;
import com.brivonix.util.SaferFile;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.AdsFormFacade;
import unnamed.AdsFormOperations;
import unnamed.ChangeAuditLogger;
import unnamed.ColumnCatalog;
import unnamed.EnvironmentDependencyResolver;
import unnamed.ObjectReferenceCleaner;
import unnamed.ProfileObjectMappingService;
import unnamed.WorkflowAssignmentHelper;
import unnamed.WorkflowNotifier;

/**
 * Thin facade over ColumnCatalog and the metadata, workflow and audit helpers for system documents
 * and system environments. Most methods catch the data-layer exception and return a neutral value
 * (empty list, new bean, false or null), so callers cannot tell a failure from an empty result.
 */
public class SystemResourceHelper {
    private final UserDetails userDetails;

    /**
     * Leaves userDetails null. Workflow helpers created by an instance built this way receive null
     * user details.
     */
    public SystemResourceHelper(){
        userDetails = null;
    }
    public SystemResourceHelper(UserDetails userDetails) {
        this.userDetails = userDetails;
    }

    /**
     * The exception is not rethrown. Callers get a new RequestStatus with nothing set by this
     * method.
     */
    public RequestStatus addSystemDocuments(SystemDocumentForm systemDocumentForm) {
        ColumnCatalog dataHandler = new ColumnCatalog();
        try {
            return dataHandler.addSystemDocument(systemDocumentForm);
        } catch (DaoException dataBaseException) {
            return new RequestStatus();
        }
    }

    public boolean updateSystemDocument(SystemDocumentForm systemDocumentForm) {
        ColumnCatalog dataHandler = new ColumnCatalog();
        try {
            return dataHandler.updateSystemDocument(systemDocumentForm);
        } catch (DaoException dataBaseException) {
            return false;
        }
    }

    /**
     * This method removes an system document from the database for given system
     * identifier and document identifier
     *
     * @return true if operation is success
     * @param systemId
     *            system identifier for which system document to be removed
     */
    public boolean deleteSystemDoc(String systemId, String documentId) {
        ColumnCatalog dataHandler = new ColumnCatalog();
        try {
            return dataHandler.deleteSystemDocRecord(systemId, documentId);
        } catch (DaoException ade) {
            return false;
        }
    }
    /**
     * This method retrieve all system documents for given system identifier
     *
     * @return List of system documents bean objects
     * @param systemId
     *            system identifier of which documents to be retrieved
     */
    public List getAllSystemDocuments(String systemId) {
        ColumnCatalog dataHandler = new ColumnCatalog();
        try {
            return dataHandler.getAllSystemDocuments(systemId);
        } catch (DaoException dataBaseException) {
            // An empty list here also stands for a failed lookup.
            return new ArrayList();
        }
    }

    /**
     * This method retrieves the system document for given document identifier
     *
     * @return System document details bean object
     * @param documentId
     *            document identifier of which document to be retrieved
     */
    public SystemDocumentVO getSystemDocById(String documentId) {
        ColumnCatalog dataHandler = new ColumnCatalog();
        try {
            return dataHandler.getSystemDocById(documentId);
        } catch (DaoException dataBaseException) {
            // Returns an empty bean rather than null when the lookup fails.
            return new SystemDocumentVO();
        }
    }

    public SystemDocumentForm getSystemDocDetailsById(String documentId,SystemDocumentForm smf) {
        ColumnCatalog dataHandler = new ColumnCatalog();
        try {
            return dataHandler.getSystemDocDetailsById(documentId,smf);
        } catch (DaoException dataBaseException) {
            return new SystemDocumentForm();
        }
    }


    /**
     * This method adds an system environment record into SM_ENVIRONMENT table
     *
     * @return status of the operation
     * @param systemEnvironmentForm
     *            which contains system details by which record to be added into
     *            table
     */
    public RequestStatus addSystemEnvironment(SystemEnvironmentForm systemEnvironmentForm) {
        try {
            // Adds the environment without a model file and with an empty model name.
            return addSystemEnvironment(systemEnvironmentForm, null, "");
        } catch (Exception e) {
            return new RequestStatus();
        }
    }

    /**
     * This method adds an system environment record into SM_ENVIRONMENT table
     *
     * @return status of the operation
     */
    public RequestStatus addSystemEnvironment(SystemEnvironmentForm systemEnvironmentForm, byte[] modelFile,
                                              String modelName) {
        ColumnCatalog dataHandler = new ColumnCatalog(userDetails);
        CryptoLibrary crypto = new CryptoLibrary();
        try {
            // The secret is encrypted in place on the caller's form, so the form holds ciphertext
            // afterwards. Passing the same form in again encrypts it a second time. A null secret
            // is left as is.
            if (null != systemEnvironmentForm.getSecretCode()){
                systemEnvironmentForm.setSecretCode(crypto.encrypt(systemEnvironmentForm.getSecretCode()));}
            return dataHandler.addSystemEnvironment(systemEnvironmentForm, modelFile, modelName);
        } catch (DaoException dataBaseException) {
            return new RequestStatus();
        }
    }


    public RequestStatus cloneSystemEnvironment(SystemEnvironmentForm systemEnvironmentForm, byte[] modelFile,
                                                String modelName, int oldSystemEnvironmentId) {
        ColumnCatalog datahandler = new ColumnCatalog();
        CryptoLibrary crypto = new CryptoLibrary();
        try {
            // Encrypted in place on the form, as in addSystemEnvironment.
            if (null != systemEnvironmentForm.getSecretCode()){
                systemEnvironmentForm.setSecretCode(crypto.encrypt(systemEnvironmentForm.getSecretCode()));}
            Boolean flag = true;
            return datahandler.cloneSystemEnvironment(systemEnvironmentForm, modelFile, modelName);
        } catch (DaoException dataBaseException) {
            return new RequestStatus();
        }
    }

    /**
     * Deletes one environment by id inside a single transaction, then removes form scope, workflow
     * assignments and profile mappings. It refuses unknown ids, environments whose status is
     * "Passive", and environments the eligibility check rejects. A null status throws before any
     * work starts.
     */
    public RequestStatus deleteSMEnvironment(int environmentId) {
        RequestStatus requestStatus = new RequestStatus();
        SystemEnvironmentHelper helper = new SystemEnvironmentHelper();
        SMEnvironment smEnvironment = helper.getEnvironmentById(environmentId);
        if(smEnvironment == null) {
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage("Invalid environnmetId");
            return requestStatus;
        }
        if(smEnvironment.getStatus().equals("Passive")) {
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage("Archived Environment cannot be deleted");
            return requestStatus;
        }
        SystemResourceHelper helper1 = new SystemResourceHelper();
        String environmentEligibleToDelete = helper1.isEnvironmentEligibleToDelete(smEnvironment.getSystemName(), smEnvironment.getSystemEnvironmentName());
        // Only the part before the first comma decides eligibility. The remainder carries the
        // cause text.
        String[] split = environmentEligibleToDelete.split(",", -1);
        if (!split[0].equals("true")) {
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage("Environment can not be deleted as it is being used as Production Environment");
            return requestStatus;
        }
        // Name and system id are read once from the loaded environment and reused by every delete
        // step below.
        HashMap<Object, String> hashMap = new HashMap<>();
            hashMap.put("envName",smEnvironment.getSystemEnvironmentName());
            hashMap.put("systemId",""+smEnvironment.getSystemId());
        ColumnCatalog dataHandler = new ColumnCatalog();
        // Kept as a string for the scope and workflow calls made after the connection is released.
        String envIdString = environmentId+"";
        Connection con = null;
        try{
            con = ADSConnectionPool.getConnection();
            // With auto-commit off, nothing done on this connection is kept unless the commit
            // below is reached. Any exception in this block leads to a rollback.
            con.setAutoCommit(false);
            SystemEnvironmentHelper systemEnvironmentHelper  = new SystemEnvironmentHelper();
            EnvironmentDependencyResolver environmentDependencyResolver = new EnvironmentDependencyResolver();
            List<Integer> environmentIds = new ArrayList<>();
            environmentIds.add(environmentId);
            // Dependent ids are captured before any row is removed. The purge and clear steps
            // after the deletes rely on this list.
            List<Integer> dependentObjectIds = environmentDependencyResolver.resolveDependencies(environmentIds, con, true);
            systemEnvironmentHelper.procedureTodeleteTechProp(environmentId+"", "SM_ENVIRONMENT", con, true);
            ProfileObjectMappingService profileObjectMappingService = new ProfileObjectMappingService();
            // The status returned here becomes the method's result object. Its success flag is set
            // to true below regardless of what this call reported.
            requestStatus = profileObjectMappingService.deleteMappings(""+environmentId, AMMObjectTypes.SM_ENVIRONMENT_ID, AMMObjectTypes.ADS_USER_ID, con, true);
            ObjectReferenceCleaner objectReferenceCleaner = new ObjectReferenceCleaner();
            objectReferenceCleaner.deleteObjectReferences(environmentId, AMMObjectTypes.SM_ENVIRONMENT_ID, con, true);
            objectReferenceCleaner.deleteObjectReferences(environmentId, AMMObjectTypes.SM_TABLE_ID, con, true);
            objectReferenceCleaner.deleteObjectReferences(environmentId, AMMObjectTypes.SM_COLUMN_ID, con, true);
            // Columns are removed before tables, and tables before the environment record. Keep
            // this child-to-parent order.
            MetaDataLoader.deleteSystemTableColumn(hashMap.get("systemId")+"",hashMap.get("envName"),environmentId,con,true);
            MetaDataLoader.deleteSystemTables(hashMap.get("systemId")+"",hashMap.get("envName"),environmentId,con,true);
            dataHandler.removeSystemEnvironment(hashMap.get("systemId"),hashMap.get("envName"),con,true);
            //delete dependencies
            requestStatus.setRequestSuccess(true);
            environmentDependencyResolver.applyDependencies(environmentIds, Integer.parseInt(AMMObjectTypes.SM_ENVIRONMENT_ID), con, true);
            environmentDependencyResolver.purgeDependencies(dependentObjectIds,0, con, true);
            environmentDependencyResolver.clearDependencies(dependentObjectIds, con, true);
            // Failures in file removal or audit logging are only printed. They do not roll back
            // the deletes above, and success stays true.
            try {
                //delete Environment files
                helper1.deleteSystemEnvironmentDocs(smEnvironment.getSystemId(),environmentId);
                ChangeAuditLogger.recordDeletion(AMMObjectTypes.SM_ENVIRONMENT_ID, environmentId+"");
                ChangeAuditLogger.recordAudit(AMMObjectTypes.SM_TABLE_ID,AMMObjectTypes.SM_ENVIRONMENT_ID,environmentId+"");
            }catch (Exception e) {
                e.printStackTrace();
            }
            // step the environment version back by one hundredth
            double version = Double.parseDouble(smEnvironment.getVersion());
            // Math.pow(100, 2) is 10000, so the result is rounded to four decimals to remove
            // floating-point noise. For example, "1.05" gives 1.05 - 0.01 = 1.0400000000000003,
            // times 10000 rounds to 10400, and divided by 10000 gives 1.04. A version that does
            // not parse as a double throws here, and the catch below rolls everything back.
            double newVersion = Math.round((version - 0.01) * Math.pow(100, 2)) / Math.pow(100, 2);
            new SystemEnvironmentHelper().updateEnvironmentStatus(smEnvironment.getSystemId(),smEnvironment.getSystemEnvironmentName(),newVersion,"Active",con,true);

            con.commit();
            con.setAutoCommit(false);
        }catch (Exception ade) {
            try {
                // If getConnection itself failed, con is still null. The exception that causes
                // here is caught and printed, so the failure status is still set.
                con.rollback();
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestStatus.setRequestSuccess(false);
            requestStatus.setStatusMessage("exception:" + ade.getClass().toString() + ", " + ade.getMessage());
        } finally {
            ADSConnectionPool.release(con);
        }
        // These steps run only after a successful commit and outside the try. An exception here
        // reaches the caller, and nothing committed above is undone.
        if (requestStatus.isRequestSuccess()) {
            ADSObjectToObjectScope adsObjectToObjectScope = new ADSObjectToObjectScope();
            adsObjectToObjectScope.setObjectTypeId(AMMObjectTypes.ADS_FORM_ID);
            adsObjectToObjectScope.setScopeObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
            adsObjectToObjectScope.setScopeObjectId(envIdString);
            // The id is supplied both as the string scope id and as an integer in the scope id
            // list.
            adsObjectToObjectScope.getScopeObjectIds().add(Integer.parseInt(envIdString));
            AdsFormFacade adsFormFacade = new AdsFormFacade();
            AdsFormOperations.removeFormScope(adsObjectToObjectScope);
            requestStatus.setStatusMessage("Environment Deleted Successfully");

            WorkflowAssignmentHelper workflowAssignmentHelper = new WorkflowAssignmentHelper(userDetails);
            WorkflowNotifier workflowNotifier = new WorkflowNotifier(userDetails);
            workflowAssignmentHelper.removeAssignments(ApplicationUtil.parseInt(envIdString), Integer.parseInt(AMMObjectTypes.SM_ENVIRONMENT_ID), null, false);
            workflowNotifier.notifyAction(ApplicationUtil.parseInt(envIdString), Integer.parseInt(AMMObjectTypes.SM_ENVIRONMENT_ID), WorkflowNode.ActionPerformed.DELETED);
            ProfileObjectMappingService profileObjectMappingService = new ProfileObjectMappingService();
            profileObjectMappingService.removeMappings(environmentId + "", AMMObjectTypes.SM_ENVIRONMENT_ID);
        } else {
            requestStatus.setStatusMessage("Environment Deletion Failed");
        }

        return requestStatus;
    }

    /**
     * This method deletes an system environment record together with its
     * metadata tables, columns and key values
     *
     * @return true if operation is success
     * @param systemId,
     *            systemEnvironmentName identifiers which are uniquely identifies
     *            a record need to delete
     */
    public boolean deleteSystemEnvironment(String systemId, String systemEnvironmentName) {
        // No connection is passed to these steps, so there is no single commit. If one throws,
        // steps already done stay applied and the method returns false.
        ColumnCatalog dataHandler = new ColumnCatalog();
        try {
            String envId = dataHandler.getEnvironmentId(systemId, systemEnvironmentName);
            SystemEnvironmentHelper systemEnvironmentHelper  = new SystemEnvironmentHelper();
            systemEnvironmentHelper.procedureTodeleteTechProp(envId+"", "SM_ENVIRONMENT", null, false);
            MetaDataLoader.deleteSystemTableColumn(systemId + "", systemEnvironmentName, Integer.parseInt(envId));
            MetaDataLoader.deleteSystemTables(systemId + "", systemEnvironmentName, Integer.parseInt(envId));
            List<Integer> environmentIds = new ArrayList<>();
            environmentIds.add(Integer.parseInt(envId));
            KeyValueDao keyValueDao = new KeyValueDao();
            keyValueDao.deleteKeyValues(environmentIds, AMMObjectTypes.SM_ENVIRONMENT_ID, null, false);
            dataHandler.removeSystemEnvironment(systemId, systemEnvironmentName, null, false);
            ADSObjectToObjectScope adsObjectToObjectScope = new ADSObjectToObjectScope();
            adsObjectToObjectScope.setObjectTypeId(AMMObjectTypes.ADS_FORM_ID);
            adsObjectToObjectScope.setScopeObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
            adsObjectToObjectScope.setScopeObjectId(envId);
            adsObjectToObjectScope.getScopeObjectIds().add(Integer.parseInt(envId));
            AdsFormFacade adsFormFacade = new AdsFormFacade();
            AdsFormOperations.removeFormScope(adsObjectToObjectScope);
            WorkflowAssignmentHelper workflowAssignmentHelper = new WorkflowAssignmentHelper(userDetails);
            WorkflowNotifier workflowNotifier = new WorkflowNotifier(userDetails);
            workflowAssignmentHelper.removeAssignments(ApplicationUtil.parseInt(envId), Integer.parseInt(AMMObjectTypes.SM_ENVIRONMENT_ID), null, false);
            workflowNotifier.notifyAction(ApplicationUtil.parseInt(envId), Integer.parseInt(AMMObjectTypes.SM_ENVIRONMENT_ID), WorkflowNode.ActionPerformed.DELETED);
            return true;
        } catch (DaoException | SQLException ade) {
            ade.printStackTrace();
            return false;
        }
    }

    /**
     * Removes every environment record matching systemId and systemEnvironmentName, possibly
     * several ids. envId is used only for the deletion audit entry. The id looked up from the name
     * is used for form scope and profile mappings.
     */
    public boolean deleteAllSystemEnvironments(String systemId, String envId, String systemEnvironmentName) {
        ColumnCatalog dataHandler = new ColumnCatalog();
        try {
            String envIdUi = dataHandler.getEnvironmentId(systemId, systemEnvironmentName);
            List environmentIds = dataHandler.getEnvironmentIds(systemId, systemEnvironmentName);
            // Turns the id list into the comma list expected by the procedure. For example, [3, 7]
            // becomes "3, 7".
            String environmentIdListString = environmentIds.toString().replace("[", "").replace("]", "");
            EnvironmentDependencyResolver environmentDependencyResolver = new EnvironmentDependencyResolver();
            List dependentObjects = environmentDependencyResolver.resolveDependencies(environmentIds, null, false);
            SystemEnvironmentHelper systemEnvironmentHelper  = new SystemEnvironmentHelper();
            systemEnvironmentHelper.procedureTodeleteTechProp(environmentIdListString, "SM_ENVIRONMENT", null, false);
            MetaDataLoader.deleteAllSystemTableColumns(systemId + "", systemEnvironmentName);
            MetaDataLoader.deleteAllSystemTables(systemId + "", systemEnvironmentName);
            dataHandler.deleteEnvironmentRecord(systemId, systemEnvironmentName);
            //delete dependent Objects
            environmentDependencyResolver.applyDependencies(environmentIds, Integer.parseInt(AMMObjectTypes.SM_ENVIRONMENT_ID), null, false);
            environmentDependencyResolver.purgeDependencies(dependentObjects,0, null, false);
            environmentDependencyResolver.clearDependencies(dependentObjects, null, false);
            KeyValueDao keyValueDao = new KeyValueDao();
            keyValueDao.deleteKeyValues(environmentIds, AMMObjectTypes.SM_ENVIRONMENT_ID, null, false);
            ADSObjectToObjectScope adsObjectToObjectScope = new ADSObjectToObjectScope();
            ProfileObjectMappingService profileObjectMappingService = new ProfileObjectMappingService();
            adsObjectToObjectScope.setObjectTypeId(AMMObjectTypes.ADS_FORM_ID);
            adsObjectToObjectScope.setScopeObjectTypeId(AMMObjectTypes.SM_ENVIRONMENT_ID);
            adsObjectToObjectScope.setScopeObjectId(envIdUi);
            adsObjectToObjectScope.setScopeObjectIds(environmentIds);
            AdsFormFacade adsFormFacade = new AdsFormFacade();
            AdsFormOperations.removeFormScope(adsObjectToObjectScope);
            WorkflowAssignmentHelper workflowAssignmentHelper = new WorkflowAssignmentHelper(userDetails);
            WorkflowNotifier notifier = new WorkflowNotifier(userDetails);
            workflowAssignmentHelper.removeAssignments(environmentIds, Integer.parseInt(AMMObjectTypes.SM_ENVIRONMENT_ID), null, false);
            notifier.notifyAction(environmentIds, Integer.parseInt(AMMObjectTypes.SM_ENVIRONMENT_ID), WorkflowNode.ActionPerformed.DELETED);
            // The audit call takes string ids, so each id is converted with String.valueOf.
            List<String> collect = (List<String>) environmentIds.stream().map(id -> String.valueOf(id)).collect(Collectors.toList());
            ChangeAuditLogger.recordAudit(AMMObjectTypes.SM_TABLE_ID,AMMObjectTypes.SM_ENVIRONMENT_ID,collect);
            ProfileObjectMappingService.removeMappings(envIdUi, AMMObjectTypes.SM_ENVIRONMENT_ID);
            // The deletion audit entry is written only when the caller passed an environment id.
            if(envId != null){
                ChangeAuditLogger.recordDeletion(AMMObjectTypes.SM_ENVIRONMENT_ID,envId);
            }
            return true;
        } catch (DaoException | SQLException ade) {
            ade.printStackTrace();
            return false;
        }
    }


    /**
     * Removes the folder DOC_PATH/Systems/<systemId>/Environments/<envid>. Returns false when the
     * folder is absent, is not a directory, or cannot be removed.
     */
    public boolean deleteSystemEnvironmentDocs(String systemId, String envid) {
        try {
            String storeDirectoryPath = ApplicationUtil.DOC_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "Systems"
                    + ApplicationUtil.AMM_FILE_SEPERATOR + systemId + ApplicationUtil.AMM_FILE_SEPERATOR + "Environments"
                    + ApplicationUtil.AMM_FILE_SEPERATOR + envid;

            File storeDirectory = new SaferFile(storeDirectoryPath);
            if (storeDirectory.exists()) {
                if (!storeDirectory.isDirectory())
                    return false;
                // Only direct children are deleted. A subdirectory that still has content stays,
                // and then the final delete returns false, because File.delete() does not remove a
                // non-empty directory.
                for (File file : storeDirectory.listFiles()) {
                    if (file.exists())
                        file.delete();
                }
                return storeDirectory.delete();
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same as the String overload, with numeric ids placed into the path.
     */
    public boolean deleteSystemEnvironmentDocs(int systemId, int envid) {
        try {
            String storeDirectoryPath = ApplicationUtil.DOC_PATH + ApplicationUtil.AMM_FILE_SEPERATOR + "Systems"
                    + ApplicationUtil.AMM_FILE_SEPERATOR + systemId + ApplicationUtil.AMM_FILE_SEPERATOR + "Environments"
                    + ApplicationUtil.AMM_FILE_SEPERATOR + envid;

            File storeDirectory = new SaferFile(storeDirectoryPath);
            if (storeDirectory.exists()) {
                if (!storeDirectory.isDirectory())
                    return false;
                for (File file : storeDirectory.listFiles()) {
                    if (file.exists())
                        file.delete();
                }
                return storeDirectory.delete();
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * This method modifies/updates an existing system environment record into
     * SM_ENVIRONMENT table based on system identifier and system environment
     * name.
     *
     * @param systemEnvironmentForm
     *            which contains system details by which record to be modified
     * @return true if operation is success
     */
    public boolean editSystemEnvironment(SystemEnvironmentForm systemEnvironmentForm, String systemEnvironmentName) {
        try {
            // Edits the environment without a model file and with an empty model name.
            return editSystemEnvironment(systemEnvironmentForm, systemEnvironmentName, null, "");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * This method modifies/updates an existing system environment record into
     * SM_ENVIRONMENT table based on system identifier and system environment
     * name.
     *
     * @param systemEnvironmentForm
     *            which contains system details and information to be modified
     * @param systemEnvironmentName
     *            record of system environment name
     * @return true if operation is success
     */
    public boolean editSystemEnvironment(SystemEnvironmentForm systemEnvironmentForm, String systemEnvironmentName,
                                         byte[] modelFile, String modelName) {
        ColumnCatalog dataHandler = new ColumnCatalog();
        try {

            CryptoLibrary crypto = new CryptoLibrary();
            // Encrypted in place on the form. A form reused after this call holds ciphertext.
            if (null != systemEnvironmentForm.getSecretCode()){
                systemEnvironmentForm.setSecretCode(crypto.encrypt(systemEnvironmentForm.getSecretCode()));}
            return dataHandler.editSystemEnvironment(systemEnvironmentForm, systemEnvironmentName, modelFile,
                    modelName);
        } catch (DaoException ade) {
            ade.printStackTrace();
            return false;
        }

    }

    /**
     * This method updates XSD file detail of system environment into database
     *
     * @param systemEnvironmentVO
     *            which contains system details and information to be modified
     */
    public void addXSDDataFile(SystemEnvironmentVO systemEnvironmentVO) {
        ColumnCatalog dataHandler = new ColumnCatalog();
        try {
            dataHandler.saveXsdDataFile(systemEnvironmentVO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method updates model file detail of system environment into database
     *
     * @param systemEnvironmentVO
     *            which contains system details and information to be modified
     */
    public void addModelFile(SystemEnvironmentVO systemEnvironmentVO) {
        ColumnCatalog dataHandler = new ColumnCatalog();
        try {
            dataHandler.saveModelFile(systemEnvironmentVO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method retrieve's all system environment names of given system id
     *
     * @return List of environment names for given system identifier
     * @param systemId
     *            This parameter is using to get all environment names related
     *            to this given identifier
     */
    public List getAllEnvNames(String systemId) {
        ColumnCatalog dataHandler = new ColumnCatalog();
        try {
            return dataHandler.getAllEnvNames(systemId);
        } catch (DaoException dataBaseException) {
            return new ArrayList();
        }
    }

    /**
     * This method maintaining all functionality to load an environment meta
     * tables into database.
     *
     * @return True if successs
     * @param metaDataTables
     *            metaDataTables (SMTables Collection)phisical model
     *            information
     * @param systemId
     *            system identifier of selected system
     * @param envName
     *            environment name of selected system
     * @param userId
     *            selected user id to load the environment
     */
    public boolean uploadMetaDataTables(List metaDataTables, String systemId, String envName, String userId,
                                        boolean overWrite, List originalProductNames, String updatedFlag, boolean productEnabled) {
        // Loads metadata tables first and their columns second. The column step runs only if the
        // table step returned true. Any exception gives false.
        MetaDataLoader mdl = new MetaDataLoader();
        try {
            // The loading time is recorded before the load starts, so it is updated even when the
            // load fails.
            MetaDataLoader.updatesystemloadingtime(systemId, envName, userId);
            // Overwrite mode deletes the environment's existing columns and tables, then inserts
            // fresh ones, and never reaches the update-or-insert path below.
            if (overWrite) {
                ColumnCatalog datahandler = new ColumnCatalog();
                String envIdUi = datahandler.getEnvironmentId(systemId, envName);
                mdl.deleteSystemTableColumn(systemId, envName, Integer.parseInt(envIdUi));
                mdl.deleteSystemTables(systemId, envName, Integer.parseInt(envIdUi), null, false);
                boolean success = mdl.insertIntoSystemMetaData(metaDataTables, systemId, envName, userId,
                        originalProductNames);
                if (success) {
                    return mdl.insertIntoSystemMetaDataColumns(metaDataTables, systemId, envName, userId,
                            originalProductNames);
                }
                return false;
            }
            if (updatedFlag.equalsIgnoreCase("N") && overWrite) {
                MetaDataLoader.invalidateSystemEnvTables(systemId, envName);
                MetaDataLoader.invalidateSystemEnvTableColumns(systemId, envName);
            }
            // On this path updatedFlag must be non-null. A null value throws in the check above
            // and the method returns false.
            boolean result = mdl.updateRInsertIntoSystemMetaData(metaDataTables, systemId, envName, userId,
                    originalProductNames, updatedFlag);
            if (result) {
                result = mdl.updateRInsertIntoSystemMetaDataTableColumns(metaDataTables, systemId, envName, userId,
                        originalProductNames, updatedFlag);
            }
            return result;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * This method retrieve's system document directory path of given system
     * identifier and document identifier
     *
     * @return system document directory
     * @param systemId,
     *            document identifiers of selected system document
     */
    public String getSystemDocURL(String systemId, String documentId) {
        ColumnCatalog dataHandler = new ColumnCatalog();
        try {
            return dataHandler.getSystemDocURL(systemId, documentId);
        } catch (DaoException ade) {
            // Null here means the lookup failed.
            return null;
        }
    }

    /**
     * This method retrieve's system name of given system identifier
     *
     * @return String - system name
     * @param systemId
     *            system identifier of selected system
     */
    public String getSystemName(String systemId) {
        ColumnCatalog dataHandler = new ColumnCatalog();
        try {
            return dataHandler.getSystemName(systemId);
        } catch (DaoException ade) {
            return null;
        }
    }

    /**
     * This method returns a string with comma seperated value of envt
     * eligibility to delete and the cause of failure
     *
     * @param systemName
     *            ,environment Name identifiers which are uniquely identifies a
     *            record need to retrieve
     * @return String with comma seperated value of envt eligibility to delete
     *         and cause of failure
     */
    public String isEnvironmentEligibleToDelete(String systemName, String environmentName) {
        ColumnCatalog dataHandler = new ColumnCatalog();
        try {
            return dataHandler.checkEnvironmentEligibility(systemName, environmentName);
        } catch (DaoException dataBaseException) {
            // On failure returns a lone comma, meaning both the eligibility field and the cause
            // field are empty.
            return ",";
        }
    }

    /**
     * This method retrieves all system, system environment of production type
     *
     * @return HashMap of system, system environment of production type
     */
    public HashMap<String, String> getAllProdEnvDetails() {
        ColumnCatalog dataHandler = new ColumnCatalog();
        try {
            return dataHandler.getAllProdEnvDetails();
        } catch (DaoException dataBaseException) {
            return new HashMap();
        }

    }

    /**
     * This method returns whether review file name already existed in systeml
     *
     * @return true: review file doesn't exist in system, false: review exist in
     *         system
     * @param reviewDocName
     *            system document name of selected system
     * @param systemId
     *            system identifier of selected system
     */
    public boolean validateSysteDocName(String reviewDocName, String systemId) {
        // Matching is case-insensitive. If listing fails, the list is empty and the name is
        // reported as free.
        List<SystemDocumentVO> colList = getAllSystemDocuments(systemId);
        for (Object obj : colList) {
            SystemDocumentVO smd = (SystemDocumentVO) obj;
            if (smd.getSysDocName().equalsIgnoreCase(reviewDocName))
                return false;
        }
        return true;
    }

    /**
     * This method retrieve's true if system environment name exits for
     * particular system otherwise false for given system identifier and system
     * environment name
     *
     * @return true if exists otherwise false
     * @param systemId,
     *            environment name identifiers of selected system environment
     */
    public boolean isDocNameExist(String systemEnv, int systemId) {
        ColumnCatalog dataHandler = new ColumnCatalog();
        try {
            return dataHandler.isDocNameExist(systemEnv, systemId);
        } catch (DaoException dataBaseException) {
            // A lookup failure is reported as "does not exist".
            return false;
        }
    }

    /**
     * This method updates system, environment names for renaming system and
     * environment name for given envId
     *
     * @param systemName,envName
     *            identifiers of selected system, environment
     * @param environment
     *            Id of selected system
     * @return true if updation success
     */
    public boolean updateSysEnviNames(String systemName, String envName, int envId) {
        ColumnCatalog dataHandler = new ColumnCatalog();
        try {
            return dataHandler.updateSysEnviNames(systemName, envName, envId);
        } catch (DaoException dataBaseException) {
            return false;
        }
    }

    /**
     * Unlike the methods above, these delegate without a catch and return whatever ColumnCatalog
     * returns.
     */
    public RequestStatus addSystemDocuments(int documentId, List<Document> documents) {
        ColumnCatalog dataHandler = new ColumnCatalog();
        return dataHandler.addSystemDocuments(documentId, documents);
    }

    public RequestStatus isSystemDocumentExist(int documentId, String documentName, int isSystemDocument) {
        ColumnCatalog dataHandler = new ColumnCatalog();
        return dataHandler.isSystemDocumentExist(documentId, documentName, isSystemDocument);
    }

    public Document getDocument(int documentId, String documentName) {
        ColumnCatalog dataHandler = new ColumnCatalog();
        return dataHandler.getDocument(documentId, documentName);
    }

    public RequestStatus deleteSystemDocument(int documentId, String documentName){
        ColumnCatalog dataHandler = new ColumnCatalog();
        return dataHandler.deleteSystemDocument(documentId,documentName);
    }
}

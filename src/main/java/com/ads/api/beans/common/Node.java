package com.ads.api.beans.common;

import java.util.Collection;
import java.util.HashMap;

/** 
 * POJO to store the Node of any {@link NodeType} 
 * <p> 
 * This Class has following members / properties 
 *     nodeId _mmNodeType _childNodes endPointType 
 *  
 * Possible value for {@link NodeType} is 
 *     MM_PROJECT MM_SUBJECT MM_MAPPING MM_MAPPING_ROW SM_COMPONENT SM_FIELD 
 *     SM_SYSTEM SM_ENVIRONMENT SM_TABLE SM_COLUMN REQM_PROJECT 
 *     REQM_SUBJECT REQM_SPECIFICATION_TEMPLATE REQM_SPECIFICATION REQM_ARTIFACT 
 *     REQM_SPECIFICATION_ARTIFACT BGM_CATALOG BGM_TERM BGM_CATEGORY BGM_RULE 
 *     BGM_POLICY BGM_DATA_CLASSIFICATION_TYPE BGM_DATA_OBJECT_TYPE
 *     BGM_DATA_COLLECTION_TYPE BGM_MEANING_CATEGORY_TYPE BGM_GLOSSARY_STATUS 
 *     BGM_STEWARDSHIP_GOALS BGM_TERM_CATALOG BGM_POLICY_CATALOG BGM_RULE_CATALOG 
 *     CRITICALITY RELATIONSHIP TAG SM_DATABASE_OPTIONS DQ_PROJECT MTD_OPTION 
 *     MT_DEFINITION MT_DEFINITION_VALUE MM_GRAPHICAL_PROPERTIES REQM_EMAIL_TEMPLATE 
 *     ADS_KEY_VALUE ADS_PROFILE ADS_USER ADS_MAIL_CMD REPM_REPORT REPM_CATEGORY 
 *     REPM_CHART REPM_DASHBOARD TESTCASE_PLAN CSM_MAP_ID CSM_CODE_VALUE CAT 
 *     CATFX_WORKFLOW SM_INDEX AMM_LICENSE 

 */
public class Node {

    /**
     * Accepted types of Input Nodes 
     * <ul> 
     * <li> {@link #NAME} 
     * <li> {@link #ID} 
     * </ul>
     * 
     *     
     * <p> 
     * Use <code>static {@link InputDataType#getInputDataType(String)}</code>  to get  
     * {@link InputDataType} enum type 
     *      
     */
    public enum InputDataType {
        ID, NAME;

        /**
         * Matches constant names ignoring case, so "name" or "Name" yields NAME. Any other text,
         * null included, throws IllegalArgumentException with no message.
         */
        public static InputDataType getInputDataType(String inputDataTypeName) {
            for (InputDataType idt : InputDataType.values()) {
                if (idt.toString().equalsIgnoreCase(inputDataTypeName))
                    return idt;
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * This Enum defines the 
     * <ul> 
     * <li> {@link #NAMES} 
     * <li> {@link #NAMES_IDS} 
     * <li> {@link #DETAILS} 
     * <li> {@link #DETAILS_DOCUMENTS} 
     * <li> {@link #DETAILS_PROJECT_RESOURCES} 
     * <li> {@link #ALL} 
     * </ul> 
     *  
     * There is a static method using which one can obtain 
     * the Depth from String.
     * 
     * <p> * Use <code>static {@link Depth#getDepth(String)}</code>  to get  
     * {@link Depth} enum type
     *       
     */
    public enum Depth {
        NAMES, NAMES_IDS, DETAILS, DETAILS_DOCUMENTS, DETAILS_PROJECT_RESOURCES, ALL,
        // the project filters of MappingManagerUtil.getProjects(Depth)
        All, Active, Closed, Baseline, LowerLevel, Higher;

        /**
         * Matches ignoring case, so "details_documents" yields DETAILS_DOCUMENTS. Unknown text or
         * null throws IllegalArgumentException.
         */
        public static Depth getDepth(String depthName) {
            for (Depth idt : Depth.values()) {
                if (idt.toString().equalsIgnoreCase(depthName))
                    return idt;
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * The Return Type defines the Key in HashMap to be used
     * for returning a list of Child Nodes.
     * <ul> 
     * <li> {@link #ID_AS_KEY} 
     * <li> {@link #NAME_AS_KEY} 
     * </ul> 
     *  
     * There is a static method using which one can obtain 
     * the ReturnType enum type from String.
     * 
     * <p>* Use <code>static {@link ReturnType#getRetrunType(String)}</code>  to get  
     * {@link ReturnType} enum type
     * 
     */
    public enum ReturnType {
        ID_AS_KEY, NAME_AS_KEY;

        /**
         * Matches ignoring case, so "name_as_key" yields NAME_AS_KEY. Unknown text or null throws
         * IllegalArgumentException.
         */
        public static ReturnType getRetrunType(String returnTypeName) {
            for (ReturnType idt : ReturnType.values()) {
                if (idt.toString().equalsIgnoreCase(returnTypeName))
                    return idt;
            }
            throw new IllegalArgumentException();
        }
    }

    
    /** 
     * These are the constructs a {@link Node} can represent
     *  
     * <ul> 
     * <li> {@link #MM_PROJECT} 
     * <li> {@link #MM_SUBJECT} 
     * <li> {@link #MM_MAPPING} 
     * <li> {@link #MM_MAPPING_ROW} 
     * <li> {@link #SM_COMPONENT} 
     * <li> {@link #SM_FIELD} 
     * <li> {@link #SM_SYSTEM} 
     * <li> {@link #SM_ENVIRONMENT} 
     * <li> {@link #SM_TABLE} 
     * <li> {@link #SM_COLUMN} 
     * <li> {@link #REQM_PROJECT} 
     * <li> {@link #REQM_SUBJECT} 
     * <li> {@link #REQM_SPECIFICATION_TEMPLATE} 
     * <li> {@link #REQM_SPECIFICATION} 
     * <li> {@link #REQM_ARTIFACT} 
     * <li> {@link #REQM_SPECIFICATION_ARTIFACT} 
     * <li> {@link #BGM_CATALOG} 
     * <li> {@link #BGM_TERM} 
     * <li> {@link #BGM_CATEGORY}     
     * <li> {@link #BGM_RULE}  
     * <li> {@link #BGM_POLICY}  
     * <li> {@link #BGM_DATA_CLASSIFICATION_TYPE}  
     * <li> {@link #BGM_DATA_OBJECT_TYPE}  
     * <li> {@link #BGM_DATA_COLLECTION_TYPE}  
     * <li> {@link #BGM_MEANING_CATEGORY_TYPE}  
     * <li> {@link #BGM_GLOSSARY_STATUS}  
     * <li> {@link #BGM_STEWARDSHIP_GOALS}  
     * <li> {@link #BGM_TERM_CATALOG}  
     * <li> {@link #BGM_POLICY_CATALOG}  
     * <li> {@link #BGM_RULE_CATALOG}  
     * <li> {@link #CRITICALITY}  
     * <li> {@link #RELATIONSHIP} 
     * <li> {@link #TAG}   
     * <li> {@link #SM_DATABASE_OPTIONS} 
     * <li> {@link #DQ_PROJECT} 
     * <li> {@link #MTD_OPTION} 
     * <li> {@link #MT_DEFINITION} 
     * <li> {@link #MT_DEFINITION_VALUE} 
     * <li> {@link #MM_GRAPHICAL_PROPERTIES} 
     * <li> {@link #REQM_EMAIL_TEMPLATE} 
     * <li> {@link #ADS_KEY_VALUE} 
     * <li> {@link #ADS_PROFILE} 
     * <li> {@link #ADS_USER} 
     * <li> {@link #ADS_MAIL_CMD} 
     * <li> {@link #REPM_REPORT} 
     * <li> {@link #REPM_CATEGORY} 
     * <li> {@link #REPM_CHART} 
     * <li> {@link #REPM_DASHBOARD} 
     * <li> {@link #TESTCASE_PLAN} 
     * <li> {@link #CSM_MAP_ID} 
     * <li> {@link #CSM_CODE_VALUE} 
     * <li> {@link #CAT} 
     * <li> {@link #CATFX_WORKFLOW} 
     * <li> {@link #SM_INDEX} 
     * <li> {@link #AMM_LICENSE} 
     * </ul> 
     *  
     * There is a static method using which one can obtain 
     * the NodeType enum type from String.   
     * 
     * <p> * Use <code>static {@link NodeType#getNodeType(String)}</code>  to get  
     * {@link NodeType} enum type
     * 
     *   
     *  
     */
    public enum NodeType {
        /**
         * The constant names are exactly the strings getNodeType accepts, so renaming a constant
         * changes which input text resolves to it.
         */
        MM_PROJECT, MM_SUBJECT, MM_MAPPING, MM_MAPPING_ROW, SM_COMPONENT, SM_FIELD, SM_SYSTEM, SM_ENVIRONMENT, SM_TABLE, SM_COLUMN, REQM_PROJECT, REQM_SUBJECT, REQM_SPECIFICATION_TEMPLATE, REQM_SPECIFICATION, REQM_ARTIFACT, REQM_SPECIFICATION_ARTIFACT, BGM_CATALOG, BGM_TERM, BGM_CATEGORY, BGM_RULE, BGM_POLICY,BGM_DATA_CLASSIFICATION_TYPE,BGM_DATA_OBJECT_TYPE,BGM_DATA_COLLECTION_TYPE,BGM_MEANING_CATEGORY_TYPE, BGM_GLOSSARY_STATUS, BGM_STEWARDSHIP_GOALS, BGM_TERM_CATALOG, BGM_POLICY_CATALOG, BGM_RULE_CATALOG, CRITICALITY, RELATIONSHIP, TAG, SM_DATABASE_OPTIONS, DQ_PROJECT, MTD_OPTION, MT_DEFINITION, MT_DEFINITION_VALUE, MM_GRAPHICAL_PROPERTIES, REQM_EMAIL_TEMPLATE, ADS_KEY_VALUE, ADS_PROFILE, ADS_USER, ADS_MAIL_CMD, REPM_REPORT, REPM_CATEGORY, REPM_CHART, REPM_DASHBOARD, TESTCASE_PLAN, CSM_MAP_ID, CSM_CODE_VALUE, CAT, CATFX_WORKFLOW, SM_INDEX, AMM_LICENSE;

        /**
         * Matches ignoring case, so "sm_table" yields SM_TABLE. Unknown text or null throws
         * IllegalArgumentException.
         */
        public static NodeType getNodeType(String nodeTypeName) {
            for (NodeType idt : NodeType.values()) {
                if (idt.toString().equalsIgnoreCase(nodeTypeName))
                    return idt;
            }
            throw new IllegalArgumentException();
        }

    }

    /**
     * Empty string until set.
     */
    private String nodeId = "";

    /**
     * A new node reports MM_MAPPING until setNodeType is called.
     */
    private NodeType _mmNodeType = NodeType.MM_MAPPING;

    /**
     * Children are keyed by a caller-chosen string, such as an id or a name. A second child under
     * the same key replaces the first.
     */
    private HashMap<String, Node> _childNodes = new HashMap<>();

    /**
     * Defaults to NONE.
     */
    private APIConstants.EndPointType endPointType = APIConstants.EndPointType.NONE;

    public Node() {
        // do nothing
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public NodeType getNodeType() {
        return _mmNodeType;
    }

    public void setNodeType(NodeType nodeType) {
        _mmNodeType = nodeType;
    }

    /**
     * Returns the map's live values view with no defined order. Removing through it removes
     * children from this node. Adding through it throws UnsupportedOperationException.
     */
    public Collection<Node> getChildNodes() {
        return _childNodes.values();
    }

    /**
     * An existing child under the same key is replaced, not kept alongside.
     */
    public void addChildNode(String key, Node childNode) {
        _childNodes.put(key, childNode);
    }

    /**
     * Copies the entries into this node's own map, so the caller's later changes to its map do not
     * reach this node. A null argument throws NullPointerException after the existing children are
     * already cleared.
     */
    public void setChildNodes(HashMap<String, Node> childNodes) {
        this._childNodes.clear();
        for (String nodeId : childNodes.keySet()) {
            _childNodes.put(nodeId, childNodes.get(nodeId));
        }

    }

    public APIConstants.EndPointType getEndPointType() {
        return endPointType;
    }

    public void setEndPointType(APIConstants.EndPointType endPointType) {
        this.endPointType = endPointType;
    }



}

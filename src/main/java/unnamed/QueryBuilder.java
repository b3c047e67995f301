package unnamed;

import com.ads.api.beans.common.AMMObjectTypes;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.DBProperties;

/**
 * Base of the association query builders: the source and target objects asked about (ids as text, null when not
 * given), the optional catalog scope, the object table of a type and the database dialect.
 */
public abstract class QueryBuilder<T extends QueryBuilder<T>> {

	private String sourceObjectId;
	private String sourceObjectTypeId;
	private String targetObjectId;
	private String targetObjectTypeId;
	private Integer scopeId;
	private boolean scoped;
	private boolean scopeBypassed;

	@SuppressWarnings("unchecked")
	public T setSource(String objectId, String objectTypeId) {
		this.sourceObjectId = objectId;
		this.sourceObjectTypeId = objectTypeId;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T setTarget(String objectId, String objectTypeId) {
		this.targetObjectId = objectId;
		this.targetObjectTypeId = objectTypeId;
		return (T) this;
	}

	/** Limits the objects to those kept under the catalog scopeId (null: no scope), unless scopeBypassed. */
	@SuppressWarnings("unchecked")
	public T setScope(Integer scopeId, boolean scopeBypassed) {
		this.scopeId = scopeId;
		this.scoped = scopeId != null;
		this.scopeBypassed = scopeBypassed;
		return (T) this;
	}

	public String getSourceObjectId() {
		return sourceObjectId;
	}

	public String getSourceObjectTypeId() {
		return sourceObjectTypeId;
	}

	public String getTargetObjectId() {
		return targetObjectId;
	}

	public String getTargetObjectTypeId() {
		return targetObjectTypeId;
	}

	public Integer getScopeId() {
		return scopeId;
	}

	public boolean isScoped() {
		return scoped;
	}

	public boolean isScopeBypassed() {
		return scopeBypassed;
	}

	public boolean isOracle() {
		return ADSConnectionPool.getDatabaseType() == DBProperties.DatabaseType.ORACLE;
	}

	/** The table of the objects of a type: terms, rules, policies, systems, environments, tables, columns or custom. */
	public ObjectTable getObjectTable(String objectTypeId) {
		switch (objectTypeId) {
		case AMMObjectTypes.BGM_TERM_ID:
			return new BusinessTermAssociationQueryConfig();
		case AMMObjectTypes.BGM_RULE_ID:
			return new BusinessRuleAssociationQueryConfig();
		case AMMObjectTypes.BGM_POLICY_ID:
			return new BusinessPolicyAssociationQueryConfig();
		case AMMObjectTypes.SM_SYSTEM_ID:
			return new SystemAssociationQueryConfig();
		case AMMObjectTypes.SM_ENVIRONMENT_ID:
			return new SystemEnvironmentAssociationQueryConfig();
		case AMMObjectTypes.SM_TABLE_ID:
			return new SystemTableAssociationQueryConfig();
		case AMMObjectTypes.SM_COLUMN_ID:
			return new SystemColumnAssociationQueryConfig();
		default:
			return new CustomAssociationQueryConfig();
		}
	}
}

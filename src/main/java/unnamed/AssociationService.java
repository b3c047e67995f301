/*
 * Runs the association screens on two query builders: GetAssociatedObjectsQueryBuilder for objects
 * already associated with a source, and GetSelectionObjectsQueryBuilder for candidates. Each
 * count, page or id method builds through associated or selection, sets countOnly or the paging
 * fields, and then calls build. The resulting SqlQuery goes to rows, which maps each result row to
 * an ordered map keyed by upper-cased column labels. count reads the COUNT column of the first
 * row. Deletes and the environment listing use RepositorySql keys instead, and only
 * filterAccessible reads the user details.
 */
package unnamed;

import com.ads.api.beans.common.AMMObjectTypes;
import com.ads.association.query.builder.GetAssociatedObjectsQueryBuilder;
import com.ads.association.query.builder.GetSelectionObjectsQueryBuilder;
import com.brivonix.resourcemanager.vo.UserDetails;
import com.brivonix.util.ADSConnectionPool;
import com.brivonix.util.ApplicationUtil;
import com.brivonix.util.RequestStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Associations between objects for the association screens: the objects associated with a source object
 * (GetAssociatedObjectsQueryBuilder) and the objects that may still be associated with it
 * (GetSelectionObjectsQueryBuilder), counted, searched, filtered and paged; and deleting associations.
 */
public class AssociationService {

	/**
	 * Null when built with the no-argument constructor; passed as-is to the permission check in
	 * filterAccessible.
	 */
	private final UserDetails userDetails;

	public AssociationService() {
		this(null);
	}

	public AssociationService(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	/** The associations with an object of the type (environment, table or column) lying in the environment at either end. */
	public static List<AssociationResult> getAssociations(String objectTypeId, int environmentId) {
		List<AssociationResult> associations = new ArrayList<AssociationResult>();
		// A non-numeric type throws NumberFormatException; type and environment are bound twice,
		// once for each end of the association.
		int type = Integer.parseInt(objectTypeId);
		for (Map<String, String> row : RepositorySql.rows("glossary.association.inenvironment", type, environmentId, type, environmentId)) {
			AssociationResult association = new AssociationResult();
			association.id = row.get("ID");
			association.sourceObjectId = row.get("SOURCE_OBJECT_ID");
			association.sourceObjectTypeId = row.get("SOURCE_OBJECT_TYPE_ID");
			association.targetObjectId = row.get("TARGET_OBJECT_ID");
			association.targetObjectTypeId = row.get("TARGET_OBJECT_TYPE_ID");
			association.relationshipDetailId = row.get("RELATIONSHIP_DETAIL_ID");
			associations.add(association);
		}
		return associations;
	}

	/** The number of objects of the target type associated with the source object. */
	public int countAssociations(String searchTerm, Map<String, String> filters, String sourceObjectId, String sourceObjectTypeId,
			String targetObjectTypeId) {
		GetAssociatedObjectsQueryBuilder builder = associated(searchTerm, filters, sourceObjectId, sourceObjectTypeId, targetObjectTypeId);
		// The builder then produces a count query, whose COUNT column count reads.
		builder.countOnly = true;
		return count(builder.build());
	}

	/** A page of the objects of the target type associated with the source object, in the list of the type. */
	public AssociationResult getAssociationResult(String searchTerm, Map<String, String> filters, String sourceObjectId,
			String sourceObjectTypeId, String targetObjectTypeId, int posStart, int count) {
		GetAssociatedObjectsQueryBuilder builder = associated(searchTerm, filters, sourceObjectId, sourceObjectTypeId, targetObjectTypeId);
		builder.paged = true;
		// posStart is the offset and count the page size, so 20 and 10 request the ten rows after
		// the first twenty.
		builder.offset = posStart;
		builder.pageSize = count;
		AssociationResult result = new AssociationResult();
		result.sourceObjectId = sourceObjectId;
		result.sourceObjectTypeId = sourceObjectTypeId;
		result.targetObjectTypeId = targetObjectTypeId;
		List<Map<String, Object>> rows = rows(builder.build());
		// A switch on a null String throws NullPointerException. The rows fill only the list
		// matching the target type, and the other four stay empty. Types not listed here go to
		// customObjects.
		switch (targetObjectTypeId) {
		case AMMObjectTypes.BGM_RULE_ID:
			result.rules = rows;
			break;
		case AMMObjectTypes.BGM_TERM_ID:
			result.businessTerms = rows;
			break;
		case AMMObjectTypes.BGM_POLICY_ID:
			result.policies = rows;
			break;
		case AMMObjectTypes.SM_SYSTEM_ID:
		case AMMObjectTypes.SM_ENVIRONMENT_ID:
		case AMMObjectTypes.SM_TABLE_ID:
		case AMMObjectTypes.SM_COLUMN_ID:
			result.techMetadata = rows;
			break;
		default:
			result.customObjects = rows;
		}
		return result;
	}

	private static GetAssociatedObjectsQueryBuilder associated(String searchTerm, Map<String, String> filters, String sourceObjectId,
			String sourceObjectTypeId, String targetObjectTypeId) {
		GetAssociatedObjectsQueryBuilder builder = new GetAssociatedObjectsQueryBuilder().setSource(sourceObjectId, sourceObjectTypeId)
				.setTarget(null, targetObjectTypeId).setFilters(filters);
		builder.searchText = searchTerm;
		return builder;
	}

	/** The number of objects of the target type that may be associated (or, with associationId, of that association). */
	public int countAssociations(String associationId, String sourceObjectId, String sourceObjectTypeId, String targetObjectId,
			String targetObjectTypeId, String relationshipDetailId, String searchTerm, Map<String, String> filters, String definedBy) {
		GetSelectionObjectsQueryBuilder builder = selection(associationId, sourceObjectId, sourceObjectTypeId, targetObjectId,
				targetObjectTypeId, relationshipDetailId, searchTerm, filters, definedBy);
		// Same counting path as the associated-objects count, on the selection builder.
		builder.countOnly = true;
		return count(builder.build());
	}

	/** A page of the objects of the target type that may be associated with the source object (rows of their columns). */
	public List<Object> getAssociations(String associationId, String sourceObjectId, String sourceObjectTypeId, String targetObjectId,
			String targetObjectTypeId, String relationshipDetailId, int posStart, int count, String searchTerm, Map<String, String> filters,
			String definedBy) {
		GetSelectionObjectsQueryBuilder builder = selection(associationId, sourceObjectId, sourceObjectTypeId, targetObjectId,
				targetObjectTypeId, relationshipDetailId, searchTerm, filters, definedBy);
		builder.paged = true;
		// Same paging fields as getAssociationResult, but the raw rows are returned without
		// sorting by type.
		builder.offset = posStart;
		builder.pageSize = count;
		return new ArrayList<Object>(rows(builder.build()));
	}

	/** The ids of every object of the target type that may be associated with the source object. */
	public List<String> findObjectIds(String associationId, String sourceObjectId, String sourceObjectTypeId, String targetObjectId,
			String targetObjectTypeId, String relationshipDetailId, String searchTerm, String definedBy) {
		GetSelectionObjectsQueryBuilder builder = selection(associationId, sourceObjectId, sourceObjectTypeId, targetObjectId,
				targetObjectTypeId, relationshipDetailId, searchTerm, null, definedBy);
		// The id column name comes from the builder's table for the target type and is used to
		// pick each row's value.
		String idColumn = builder.getObjectTable(targetObjectTypeId).getIdColumn();
		List<String> ids = new ArrayList<String>();
		for (Map<String, Object> row : rows(builder.build())) {
			ids.add(String.valueOf(row.get(idColumn)));
		}
		return ids;
	}

	private static GetSelectionObjectsQueryBuilder selection(String associationId, String sourceObjectId, String sourceObjectTypeId,
			String targetObjectId, String targetObjectTypeId, String relationshipDetailId, String searchTerm, Map<String, String> filters,
			String definedBy) {
		GetSelectionObjectsQueryBuilder builder = new GetSelectionObjectsQueryBuilder().setSource(sourceObjectId, sourceObjectTypeId)
				.setTarget(targetObjectId, targetObjectTypeId).setFilters(filters);
		builder.associationId = associationId;
		builder.relationshipDetailId = relationshipDetailId;
		builder.searchText = searchTerm;
		// "S" selects the reverse direction; any other value, including null, selects forward.
		builder.direction = "S".equals(definedBy) ? GetSelectionObjectsQueryBuilder.DIRECTION.REVERSE
				: GetSelectionObjectsQueryBuilder.DIRECTION.FORWARD;
		return builder;
	}

	/** Deletes the associations. */
	public RequestStatus deleteAssociations(List<String> associationIds) {
		int deleted = 0;
		for (String id : associationIds) {
			// Each id is parsed and the affected-row counts are summed, so three ids of which one
			// is missing report 2.
			deleted += RepositorySql.update("glossary.association.delete", Integer.parseInt(id));
		}
		return new RequestStatus(true, deleted + " associations deleted");
	}

	/** Deletes the listed associations that join the source object with objects of the target type. */
	public RequestStatus deleteBySelection(String sourceObjectId, String sourceObjectTypeId, String targetObjectTypeId,
			List<String> associationIds) {
		int deleted = 0;
		int source = Integer.parseInt(sourceObjectId);
		int sourceType = Integer.parseInt(sourceObjectTypeId);
		int targetType = Integer.parseInt(targetObjectTypeId);
		for (String id : associationIds) {
			// Source, source type and target type are bound twice, once for each group of
			// placeholders in the query.
			deleted += RepositorySql.update("glossary.association.deletebyselection", Integer.parseInt(id), source, sourceType, targetType,
					source, sourceType, targetType);
		}
		return new RequestStatus(true, deleted + " associations deleted");
	}

	/** The associations whose objects at both ends the user may edit the associations of. */
	public List<String> filterAccessible(List<String> associationIds) {
		List<String> accessible = new ArrayList<String>();
		for (String id : associationIds) {
			Map<String, String> row = RepositorySql.row("glossary.association.byid", Integer.parseInt(id));
			// An id is kept only when its row exists and the user passes the permission check on
			// both ends; input order is preserved.
			if (row != null && ApplicationUtil.isRoleOrUserPermitted(row.get("SOURCE_OBJECT_ID"), row.get("SOURCE_OBJECT_TYPE_ID"), userDetails)
					&& ApplicationUtil.isRoleOrUserPermitted(row.get("TARGET_OBJECT_ID"), row.get("TARGET_OBJECT_TYPE_ID"), userDetails)) {
				accessible.add(id);
			}
		}
		return accessible;
	}

	private static int count(SqlQuery query) {
		List<Map<String, Object>> rows = rows(query);
		// COUNT is read as a Number, so any numeric type the driver returns works; an empty result
		// gives 0.
		return rows.isEmpty() ? 0 : ((Number) rows.get(0).get("COUNT")).intValue();
	}

	/**
	 * SneakyThrows rethrows SQLException without declaring it, so callers see it as unchecked.
	 */
	@SneakyThrows
	static List<Map<String, Object>> rows(SqlQuery query) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// try-with-resources closes the result set, statement and connection in reverse order,
		// even when the query fails.
		try (Connection connection = ADSConnectionPool.getConnection();
				PreparedStatement ps = query.prepare(connection);
				ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					// Labels are upper-cased so callers can read keys such as "COUNT" whatever
					// case the driver uses. LinkedHashMap keeps column order, and a later column
					// whose upper-cased label repeats an earlier one overwrites it.
					row.put(md.getColumnLabel(i).toUpperCase(), rs.getObject(i));
				}
				rows.add(row);
			}
		}
		return rows;
	}
}

package unnamed;

import com.brivonix.mappingmanager.vo.TransformationVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Saves transformations of the library and records every change in TRANSFORMATION_HISTORY
 * (what the history tooltips show).
 */
public class TransformationHistoryRecorder {

	private static final String SQL = "com.brivonix.mappingmanager.transformations.";

	/** Adds or updates the transformations (a set old name renames the transformation first). */
	public void record(List<TransformationVo> transformations, String user) {
		for (TransformationVo vo : transformations) {
			if (vo.getOldTransformationName() != null && !vo.getOldTransformationName().isEmpty()
					&& !vo.getOldTransformationName().equals(vo.getTransformationName())) {
				RepositorySql.update(SQL + "rename", vo.getTransformationName(), user, vo.getOldTransformationName());
			}
			save(vo, user);
		}
	}

	/** Adds the transformation for its ETL tool, or updates it when the name and tool exist; records the change. */
	static boolean save(TransformationVo vo, String user) {
		String etl = vo.getEtlTool() == null || vo.getEtlTool().isEmpty() ? DbScanService.defaultEtl()
				: DbScanService.resolveEtlName(vo.getEtlTool());
		String scope = vo.getTransformationScope() == null || vo.getTransformationScope().isEmpty()
				? DbScanService.ALL_PROJECTS : vo.getTransformationScope();
		String informatica = DbScanService.defaultEtl().equalsIgnoreCase(etl) ? vo.getPseudoCode() : null;
		boolean exists = RepositorySql.row(SQL + "bynameandetl", vo.getTransformationName(), etl) != null;
		if (exists) {
			RepositorySql.update(SQL + "update", vo.getPseudoCode(), informatica, DbScanService.emptyIfNull(vo.getIntendedUse()),
					scope, user, vo.getTransformationName(), etl);
		} else {
			RepositorySql.insert(SQL + "insert", vo.getTransformationName(), etl, vo.getPseudoCode(), informatica,
					DbScanService.emptyIfNull(vo.getIntendedUse()), scope, user, user);
		}
		RepositorySql.insert(SQL + "inserthistory", vo.getTransformationName(), etl, exists ? "UPDATED" : "CREATED",
				vo.getPseudoCode(), DbScanService.emptyIfNull(vo.getIntendedUse()), scope, user);
		return !exists;
	}

	/** Deletes the transformations, given by id or by name. */
	public static boolean deleteTransformations(List<?> transformations) {
		boolean deleted = false;
		for (Object selected : transformations) {
			for (String name : names(String.valueOf(selected))) {
				RepositorySql.insert(SQL + "inserthistory", name, null, "DELETED", null, null, null, null);
				deleted |= RepositorySql.update(SQL + "delete", name) > 0;
			}
		}
		return deleted;
	}

	/** The names of the selected transformations (ids or names), comma-separated. */
	public static String getTransformationNames(List<String> selected) {
		List<String> names = new ArrayList<>();
		for (String value : selected) {
			names.addAll(names(value));
		}
		return String.join(",", names);
	}

	private static List<String> names(String idOrName) {
		List<String> names = new ArrayList<>();
		String value = idOrName.trim();
		if (value.matches("\\d+")) {
			Map<String, String> row = RepositorySql.row(SQL + "byid", Integer.valueOf(value));
			if (row != null) {
				names.add(row.get("TRANSF_NAME"));
			}
		} else if (!value.isEmpty()) {
			names.add(value);
		}
		return names;
	}
}

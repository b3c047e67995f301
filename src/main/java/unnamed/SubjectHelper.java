/*
 * Builds one SubjectVo per SUBJECT row, with a path made of the project name followed by the
 * subject's ancestor names. All rows are read once and indexed by SUBJECT_ID. Each row's parent
 * chain is then followed through that index, so a parent is found whatever order the rows come in.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.brivonix.mappingmanager.vo.SubjectVo;

/** The subjects of the mapping projects (SUBJECT), each with its project and its path "Project/Parent/Subject". */
public class SubjectHelper {

	public List<SubjectVo> getAllSubjects() {
		List<Map<String, String>> rows = RepositorySql.rows("unnamed.subjecthelper.all");
		Map<String, Map<String, String>> byId = new HashMap<String, Map<String, String>>();
		for (Map<String, String> row : rows) {
			// If a SUBJECT_ID repeats, its last row wins.
			byId.put(row.get("SUBJECT_ID"), row);
		}
		List<SubjectVo> subjects = new ArrayList<SubjectVo>();
		for (Map<String, String> row : rows) {
			SubjectVo vo = new SubjectVo();
			vo.setSubId(row.get("SUBJECT_ID"));
			vo.setsubName(row.get("SUBJECT_NAME"));
			vo.setProjId(row.get("PROJECT_ID"));
			vo.setProjName(row.get("PROJ_NAME"));
			vo.setParentSubId(row.get("PARENT_SUBJECT_ID"));
			StringBuilder path = new StringBuilder(row.get("SUBJECT_NAME"));
			// Walks up through PARENT_SUBJECT_ID, putting each ancestor name in front. The walk
			// stops when a parent id is not in the index, or when the path reaches 4000
			// characters, which also ends it if the parent links form a loop. For example, C under
			// B under A gives "A/B/C".
			for (Map<String, String> parent = byId.get(row.get("PARENT_SUBJECT_ID")); parent != null && path.length() < 4000; parent = byId.get(parent.get("PARENT_SUBJECT_ID"))) {
				path.insert(0, parent.get("SUBJECT_NAME") + "/");
			}
			// Project P then gives "P/A/B/C", while a null project name leaves just the leading
			// "/".
			vo.setParentPath((row.get("PROJ_NAME") == null ? "" : row.get("PROJ_NAME")) + "/" + path);
			subjects.add(vo);
		}
		return subjects;
	}
}

package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.brivonix.mappingmanager.util.MappingHelper;
import com.brivonix.mappingmanager.vo.MappingVo;
import com.brivonix.mappingmanager.vo.SubjectVo;
import com.brivonix.util.ApplicationSettingsVO;

/** The mapping tree of the components: the subjects right under a project or subject, and the active mappings there. */
public class MappingTreeHelper {

	/** The subjects whose parent is the subject (the project's top subjects for none or -1). */
	public static List<SubjectVo> getSubjects(String projectId, String subjectId) {
		List<SubjectVo> subjects = new ArrayList<SubjectVo>();
		String parent = subjectId == null || subjectId.trim().isEmpty() ? "-1" : subjectId.trim();
		for (Map<String, String> row : RepositorySql.rows("unnamed.mappingtreehelper.subjects", projectId, parent)) {
			SubjectVo vo = new SubjectVo();
			vo.setSubId(row.get("SUBJECT_ID"));
			vo.setsubName(row.get("SUBJECT_NAME"));
			vo.setProjId(projectId);
			vo.setParentSubId(parent);
			subjects.add(vo);
		}
		return subjects;
	}

	/** The active mappings of the subject (of the project itself, outside its subjects, for none or -1). */
	public static List getMappings(String projectId, String subjectId, ApplicationSettingsVO settings) {
		String subject = subjectId == null || subjectId.trim().isEmpty() ? "-1" : subjectId.trim();
		List<MappingVo> maps = MappingHelper.getAllMaps(projectId, subject, "false");
		maps.removeIf(map -> "-1".equals(subject) && !"-1".equals(map.getSubjId()) && !map.getSubjId().isEmpty());
		return maps;
	}
}

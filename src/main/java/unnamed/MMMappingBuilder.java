package unnamed;

import com.ads.api.beans.mm.Mapping;
import com.ads.api.beans.mm.MappingSpecificationRow;
import com.ads.mm.etl.xml.mapping.MMMapping;

import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Builds the mapping of an imported ETL file (Ab Initio): a mapping named after the file in the
 * project and subject, with one specification row per read row (its keys are specification row
 * properties; unknown ones are left out).
 */
public class MMMappingBuilder {

	public static MMMapping buildMapping(List<Map<String, String>> rows, int projectId, int subjectId, String userId,
			String mappingName) {
		Mapping info = new Mapping();
		info.setMappingName(mappingName);
		info.setProjectId(projectId);
		info.setSubjectId(subjectId);
		info.setCreatedBy(userId);
		float order = 1;
		for (Map<String, String> values : rows) {
			MappingSpecificationRow row = new MappingSpecificationRow();
			for (Map.Entry<String, String> value : values.entrySet()) {
				try {
					if (PropertyUtils.getPropertyType(row, value.getKey()) == String.class) {
						PropertyUtils.setProperty(row, value.getKey(), value.getValue());
					}
				} catch (Exception unknownProperty) {
					// not a specification row property
				}
			}
			row.setRowOrder(order++);
			info.getMappingSpecifications().add(row);
		}
		MMMapping mapping = new MMMapping();
		mapping.setMappingInfo(info);
		return mapping;
	}
}

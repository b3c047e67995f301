/*
 * Loads a report's key value rows by report id and replaces the VO's key value list with them, one
 * KeyValue per row in query order.
 */
package unnamed;

import com.ads.api.beans.kv.KeyValue;
import com.ads.repm.vo.REPMReport;

import java.util.ArrayList;
import java.util.List;

/** Puts the key values of a report (ADS_KEY_VALUE of type REPM_REPORT) into its VO. */
public class ReportKeyValueSaver {

	private ReportKeyValueSaver() {
	}

	public static void saveKeyValues(int reportId, REPMReport report) {
		List<KeyValue> keyValues = new ArrayList<>();
		RepositorySql.rows("unnamed.reportkeyvaluesaver.keyvalues", reportId).forEach(row -> {
			KeyValue kv = new KeyValue();
			kv.setId(Integer.parseInt(row.get("KV_ID")));
			kv.setKey(row.get("KEY_NAME"));
			kv.setValue(row.get("KEY_VALUE"));
			kv.setObjectTypeId(row.get("OBJECT_TYPE_ID"));
			kv.setObjectId(row.get("OBJECT_ID"));
			keyValues.add(kv);
		});
		// The list is set even when the query returns nothing, so such a report ends with an empty
		// list.
		report.setKeyValuesList(keyValues);
	}
}

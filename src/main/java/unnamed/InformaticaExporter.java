package unnamed;

import com.ads.mm.etl.xml.mapping.MMMapping;
import com.ads.mm.etl.xml.mapping.util.ETLExporter;
import com.ads.mm.etl.xml.mapping.util.InformaticaUtil;

/** The PowerCenter export of a mapping (the default ETL exporter). */
public class InformaticaExporter implements ETLExporter {
	@Override
	public String generateXML(MMMapping mapping) {
		return InformaticaUtil.toXML(mapping);
	}
}

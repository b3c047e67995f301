package unnamed;

import com.analytixds.amm.xml.mapping.MappingDocument;

/** Reads a DataStage job after its import transform (dsimportDataStage.xsl) made it a mapping XML document. */
public class DataStageXmlReader {
	public MappingDocument.Mapping readMapping(String path) {
		return MappingXmlReader.read(path);
	}
}

package com.ads.mm.etl.xml.mapping.util;

import com.ads.mm.etl.xml.mapping.MMMapping;

/** An ETL-tool export of a mapping, chosen by class name (the Informatica template export). */
public interface ETLExporter {
	String generateXML(MMMapping mapping);
}

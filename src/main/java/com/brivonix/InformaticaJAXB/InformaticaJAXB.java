package com.brivonix.InformaticaJAXB;

import com.analytixds.amm.xml.mapping.MappingDocument;

import unnamed.MappingXmlReader;

/** Reads a PowerCenter mapping after its import transform (dsimportInformatica.xsl) made it a mapping XML document. */
public class InformaticaJAXB {
	public MappingDocument.Mapping unMarshallerInformatica(String path) {
		return MappingXmlReader.read(path);
	}
}

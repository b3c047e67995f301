package com.ads.mm.etl.xml.mapping.util;

import com.ads.mm.etl.xml.mapping.MMMapping;

/** The DataStage job of a mapping in the 7.5 export (plain sequential-file stages). */
public class DSTGUtil7 {
	public static String toXML(MMMapping m, String jobType) {
		return DSTGUtil.toXML(m, jobType, "CSeqFileStage", "CSeqFileStage", "7.5");
	}
}

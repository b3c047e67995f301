package com.brivonix.util;

import java.io.Serializable;

public class DataFormater implements Serializable {
	
	private static final long serialVersionUID = 716839457224654725L;

	public String formatValue(String data){
		
		return data;
	}
	
	public String formatXML(String data){
		
		// "&" goes first so that the entities produced by the later replacements are not escaped again
		String rep[] ={"&","'", ">", "<", "\"","&lt;cell&gt;", "&lt;/cell&gt;", "&lt;row&gt;", "&lt;/row&gt;"};
		String newstring[] ={"&amp;","&apos;", "&gt;", "&lt;", "&quot;","<cell>", "</cell>", "<row>", "</row>"};
		for (int k=0; k < rep.length; k++){
            String line = rep[k];
            data=data.replaceAll(line, newstring[k]);
            }
		return data;
	}

}

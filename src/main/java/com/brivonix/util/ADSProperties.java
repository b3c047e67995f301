/*
 * Adds typed boolean and int accessors over Properties, storing each value as its string form.
 */
package com.brivonix.util;

import java.util.Properties;

public class ADSProperties extends Properties {
    
    public boolean getBoolean(String key) {
    	return getBoolean(key, false);
    }
    
    /**
     * Only a missing key yields def; a present value other than "true", ignoring case, parses as
     * false, so "yes" gives false.
     */
    public boolean getBoolean(String key, boolean def) {
        String val = getProperty(key);
        if (val == null) {
            return def;
        }

        return Boolean.parseBoolean(val);
    }
    
    public void setBoolean(String key, boolean val) {
    	setProperty(key, val ? "true" : "false");
    }
    
    public int getInt(String key) {
    	return ApplicationUtil.parseInt(getProperty(key));
    }
    
    public void setInt(String key, int val) {
    	setProperty(key, val + "");
    }
}

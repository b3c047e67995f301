/*
 * A map from string keys to values of any type, with no added behaviour.
 */
package com.ads.mm.xml.xsd;

import java.util.HashMap;

public class XSDUserData extends HashMap<String, Object> {
}

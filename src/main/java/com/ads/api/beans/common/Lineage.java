package com.ads.api.beans.common;

import java.util.ArrayList;

/**
 * Data Flow POJO to store the Lineage (Data Flow)
 * 
 * This Class has no properties/members

 * <p>
 * Internally stored as ArrayList of {@link LineageEdge}
 *
 *
 */
public class Lineage extends ArrayList<LineageEdge> {
}

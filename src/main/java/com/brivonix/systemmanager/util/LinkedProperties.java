/*
 * Extends Properties so that keys() enumerates keys in first-insertion order. put records each key
 * in a linked set before storing the entry, and keys() hands out a snapshot copy of that set.
 */
package com.brivonix.systemmanager.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

/** Properties that give back their keys in the order they were loaded. */
public class LinkedProperties extends Properties {
	private static final long serialVersionUID = 1L;
	private final Set<Object> orderedKeys = Collections.synchronizedSet(new LinkedHashSet<>());

	@Override
	public synchronized Object put(Object key, Object value) {
		// A key put twice keeps its first position, because the set ignores a duplicate add.
		orderedKeys.add(key);
		return super.put(key, value);
	}

	@Override
	public synchronized Enumeration<Object> keys() {
		return Collections.enumeration(new LinkedHashSet<>(orderedKeys));
	}
}

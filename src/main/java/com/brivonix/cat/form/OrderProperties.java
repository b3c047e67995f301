package com.brivonix.cat.form;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * A Properties object that is ordered by how to loaded into the properties.
 * 
 */
public class OrderProperties extends Properties {

	private Vector _names = new Vector();

	/**
	 * Iterate the properties in order of loaded.
	 * 
	 * @return An Enumeration for the properties.
	 */
	@Override
	public Enumeration propertyNames() {
		// Lists only keys set through put, in last-put order; unlike Properties, defaults are not
		// included.
		return _names.elements();
	}

	/**
	 * Move the name to the end of the list, adding it if it is not
	 * already there.
	 */
	@Override
	public Object put(Object key, Object value) {
		// Removing the key first keeps each key in the list once and moves it to the end.
		if (_names.contains(key))
			_names.remove(key);

		_names.add(key);
		return super.put(key, value);
	}

	/**
	 * Remove the name from the list of properties.
	 */
	@Override
	public Object remove(Object key) {
		_names.remove(key);
		return super.remove(key);
	}
}

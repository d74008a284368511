/*
 * Stand-in for the plist library's domain types (see PListXMLParser): a plist dict.
 */
package com.longevitysoft.android.xml.plist.domain;

import java.util.HashMap;

public class Dict extends PListObject {
	private final HashMap<java.lang.String, PListObject> entries = new HashMap<java.lang.String, PListObject>();

	public void put(java.lang.String key, PListObject value) {
		entries.put(key, value);
	}

	/** The value under key, as the type the caller expects. */
	@SuppressWarnings("unchecked")
	public <E extends PListObject> E getConfiguration(java.lang.String key) {
		return (E) entries.get(key);
	}
}

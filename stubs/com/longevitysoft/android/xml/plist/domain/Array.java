/*
 * Stand-in for the plist library's domain types (see PListXMLParser): a plist array.
 */
package com.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;

public class Array extends PListObject {
	private final ArrayList<PListObject> elements = new ArrayList<PListObject>();

	public void add(PListObject element) {
		elements.add(element);
	}

	public int size() {
		return elements.size();
	}

	public PListObject get(int index) {
		return elements.get(index);
	}
}

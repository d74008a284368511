/*
 * Stand-in for the plist library's domain types (see PListXMLParser): a parsed plist.
 */
package com.longevitysoft.android.xml.plist.domain;

public class PList {
	private final PListObject root;

	public PList(PListObject root) {
		this.root = root;
	}

	public PListObject getRootElement() {
		return root;
	}
}

/*
 * Stand-in for the plist library's handler (see PListXMLParser): it keeps the parsed plist.
 */
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.PList;

public class PListXMLHandler {
	private PList plist;

	void setPlist(PList plist) {
		this.plist = plist;
	}

	public PList getPlist() {
		return plist;
	}
}

/*
 * Stand-in for the plist parser that Consejos and Faq were written against, which no package
 * registry serves. Only the members that the app calls; dd-plist does the parsing.
 */
package com.longevitysoft.android.xml.plist;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.PropertyListParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.nio.charset.StandardCharsets;

public class PListXMLParser {
	private PListXMLHandler handler;

	public void setHandler(PListXMLHandler handler) {
		this.handler = handler;
	}

	/** Parses an XML plist and hands its root, as domain objects, to the handler. */
	public void parse(String xml) throws Exception {
		NSObject root = PropertyListParser.parse(xml.getBytes(StandardCharsets.UTF_8));
		handler.setPlist(new PList(toDomain(root)));
	}

	private static PListObject toDomain(NSObject object) {
		if (object instanceof NSArray) {
			Array array = new Array();
			for (NSObject element : ((NSArray) object).getArray()) {
				array.add(toDomain(element));
			}
			return array;
		}
		if (object instanceof NSDictionary) {
			Dict dict = new Dict();
			for (java.util.Map.Entry<String, NSObject> entry : ((NSDictionary) object).entrySet()) {
				dict.put(entry.getKey(), toDomain(entry.getValue()));
			}
			return dict;
		}
		// Numbers, booleans, dates and data all become String here, though the library has a
		// domain type for each.
		return new com.longevitysoft.android.xml.plist.domain.String(
				object instanceof NSString ? ((NSString) object).getContent() : object.toString());
	}
}

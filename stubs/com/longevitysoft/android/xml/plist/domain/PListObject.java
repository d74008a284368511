/*
 * Stand-in for the plist library's domain types (see PListXMLParser): the common type.
 */
package com.longevitysoft.android.xml.plist.domain;

public abstract class PListObject {
}

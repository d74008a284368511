/*
 * Declares a SAX handler that adds nothing to DefaultHandler's no-op callbacks.
 */
package es.quaviro.gdt.utils;

import org.xml.sax.helpers.DefaultHandler;

public class CuartelesXmlHandler extends DefaultHandler {
}

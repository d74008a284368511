/*
 * A SAX alternative for reading police post entries from any Reader into CuartelModel objects,
 * keeping every entry with no filtering by tipo. The instance is its own content handler.
 * startElement, characters and endElement share currentCuartel and text as they stream through the
 * document. parse returns the field list, which is never cleared, so a second parse on the same
 * instance appends to the earlier results.
 */
package es.quaviro.gdt.utils;

import es.quaviro.gdt.models.CuartelModel;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class CuartelesParserSax extends DefaultHandler implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<CuartelModel> cuarteles = new ArrayList<CuartelModel>();
	private CuartelModel currentCuartel = null;
	private String text;
	
	public CuartelesParserSax() throws SAXException, IOException, ParserConfigurationException {		
	}

	public ArrayList<CuartelModel> parse(Reader input) throws Exception {		
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setValidating(false);
		// Namespace awareness is what makes the parser fill localName, which every callback below
		// compares against.
		spf.setNamespaceAware(true);
		SAXParser saxParser = spf.newSAXParser();

		XMLReader reader = saxParser.getXMLReader();
		reader.setContentHandler(this);
		// No se resuelven entidades externas
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				// Any external entity reference resolves to an empty document, so it expands to
				// nothing and nothing is fetched.
				return new InputSource(new StringReader(""));
			}
		});

		reader.parse(new InputSource(input));
		
		return this.cuarteles;
	}

	@Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        // Resetting on every opening tag means that, at an end tag, text holds only the content
        // read since the most recent start tag.
        text = "";
        if (localName.equals("cuartel")) {
            currentCuartel = new CuartelModel();
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        // The finished model is stored on the closing cuartel tag. A field tag outside any cuartel
        // would find currentCuartel null at this point.
        if (localName.equals("cuartel") ) {
        	cuarteles.add(currentCuartel);
        	currentCuartel = null;
        }

        if (localName.equals("tipo")) {
            currentCuartel.setTipo(text);
        }
        
        if (localName.equals("unidad")) {
             currentCuartel.setUnidad(text);
        }
        
        if (localName.equals("direccion")) {
            currentCuartel.setDireccion(text);
        }

        if (localName.equals("localidad")) {
            currentCuartel.setLocalidad(text);
        }
        
        if (localName.equals("provincia")) {
            currentCuartel.setProvincia(text);
        }

        if (localName.equals("telefono")) {
            currentCuartel.setTelefono(text);
        }
        
        if (localName.equals("longitud")) {
            currentCuartel.setLongitud(text);
        }
        
        if (localName.equals("latitud")) {
            currentCuartel.setLatitud(text);
        }
    }
    
    @Override
    public void characters(char[] ch, int start, int length)
        throws SAXException {
        // A parser may deliver one text node in several chunks, so they are appended; text outside
        // a cuartel is ignored.
        if ( currentCuartel != null ){
            text += new String(ch, start, length);
        }
    }
}

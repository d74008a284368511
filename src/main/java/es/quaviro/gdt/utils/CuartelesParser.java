/*
 * Builds, at construction time, the list of police posts read from the bundled asset
 * LocationCuarteles.xml, using a DOM parser. Each "cuartel" element is turned into a CuartelModel
 * from eight child elements. Only the entries whose tipo passes the filter stay in the list.
 * getCuarteles then exposes that list, and setCuarteles can replace it.
 */
package es.quaviro.gdt.utils;

import android.content.Context;
import android.content.res.AssetManager;

import es.quaviro.gdt.models.CuartelModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CuartelesParser {
	
	private ArrayList<CuartelModel> cuarteles = new ArrayList<CuartelModel>();
	
	/**
	 * Needs an Android Context only to reach the app's assets. Parsing errors, and a missing
	 * asset, surface as the declared exceptions, and no partial list is kept.
	 */
	public CuartelesParser(Context ctx) throws SAXException, IOException, ParserConfigurationException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db;
		db = dbf.newDocumentBuilder();
		Document doc;
		AssetManager am = ctx.getAssets();
		// try-with-resources closes the asset stream as soon as parsing finishes, whether or not
		// parse throws.
		try (InputStream in = am.open("LocationCuarteles.xml")) {
			doc = db.parse(in);
		}
		// Normalizing merges adjacent text nodes, so getFirstChild below returns a field's whole
		// text rather than a fragment.
		doc.getDocumentElement().normalize();
		
		NodeList nodeList = doc.getElementsByTagName("cuartel");
		
		for (int i=0; i<nodeList.getLength(); i++) {
			
			CuartelModel cuartel = new CuartelModel();
			Node cuartelNode = nodeList.item(i);
			Element eleCuartel = (Element) cuartelNode;
			// getElementsByTagName searches all descendants, and only the first match is used.
			// Each of the eight fields must be present with a text child: item(0) returns null for
			// a missing tag, and getFirstChild is null for an empty one, so the calls that follow
			// would then throw.
			NodeList unidadNodeList = eleCuartel.getElementsByTagName("unidad");
			Element unidadElement = (Element) unidadNodeList.item(0);
			cuartel.setUnidad(unidadElement.getFirstChild().getNodeValue());
			
			NodeList tipoNodeList = eleCuartel.getElementsByTagName("tipo");
			Element tipoElement = (Element) tipoNodeList.item(0);
			cuartel.setTipo(tipoElement.getFirstChild().getNodeValue());
				
			NodeList direccionNodeList = eleCuartel.getElementsByTagName("direccion");
			Element direccionElement = (Element) direccionNodeList.item(0);
			cuartel.setDireccion(direccionElement.getFirstChild().getNodeValue());			
			
			NodeList localidadNodeList = eleCuartel.getElementsByTagName("localidad");
			Element localidadElement = (Element) localidadNodeList.item(0);
			cuartel.setLocalidad(localidadElement.getFirstChild().getNodeValue());
			
			NodeList provinciaNodeList = eleCuartel.getElementsByTagName("provincia");
			Element provinciaElement = (Element) provinciaNodeList.item(0);
			cuartel.setProvincia(provinciaElement.getFirstChild().getNodeValue());
			
			NodeList telefonoNodeList = eleCuartel.getElementsByTagName("telefono");
			Element telefonoElement = (Element) telefonoNodeList.item(0);
			cuartel.setTelefono(telefonoElement.getFirstChild().getNodeValue());
			
			NodeList latitudNodeList = eleCuartel.getElementsByTagName("latitud");
			Element latitudElement = (Element) latitudNodeList.item(0);
			cuartel.setLatitud(latitudElement.getFirstChild().getNodeValue());
			
			NodeList longitudNodeList = eleCuartel.getElementsByTagName("longitud");
			Element longitudElement = (Element) longitudNodeList.item(0);
			cuartel.setLongitud(longitudElement.getFirstChild().getNodeValue());
			
			// Solo se guardan las oficinas de denuncia
			if (cuartel.getTipo().equals("Oficinas Denuncia")) { this.cuarteles.add(cuartel);}
		}			
	}
	
	public void setCuarteles(ArrayList<CuartelModel> cuarteles) {
		this.cuarteles = cuarteles;
	}
	
	/**
	 * Returns the internal list itself, so callers that modify it change this parser's state.
	 */
	public ArrayList<CuartelModel> getCuarteles() {
		return this.cuarteles;
	}
}

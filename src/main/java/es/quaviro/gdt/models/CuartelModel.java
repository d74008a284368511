/*
 * Holds one office record read from XML, every field a raw string with a getter and setter. Values
 * stay as the text they arrived in; nothing here parses, checks or trims them.
 */
package es.quaviro.gdt.models;

public class CuartelModel {
	private String tipo;
	private String unidad;
	private String direccion;
	private String localidad;
	private String provincia;
	private String telefono;
	/**
	 * Coordinates are kept as text, so a latitude such as 40,4200 with a decimal comma stays
	 * unparsed, as LocalizacionTest checks; any conversion is left to the reader.
	 */
	private String latitud;
	private String longitud;

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getUnidad() {
		return unidad;
	}

	public void setUnidad(String unidad) {
		this.unidad = unidad;
	}

	public String getDireccion() {
		return direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public String getLocalidad() {
		return localidad;
	}

	public void setLocalidad(String localidad) {
		this.localidad = localidad;
	}

	public String getProvincia() {
		return provincia;
	}

	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getLatitud() {
		return latitud;
	}

	public void setLatitud(String latitud) {
		this.latitud = latitud;
	}

	public String getLongitud() {
		return longitud;
	}

	public void setLongitud(String longitud) {
		this.longitud = longitud;
	}
}

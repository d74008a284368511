/*
 * Holds one FAQ entry as a title and text pair that the constructor sets once and nothing changes
 * afterwards.
 */
package es.quaviro.gdt.models;

public class FAQModel {
	private String titulo;
	private String texto;

	public FAQModel(String titulo, String texto) {
		this.titulo = titulo;
		this.texto = texto;
	}

	public String getTitulo() {
		return titulo;
	}

	public String getTexto() {
		return texto;
	}
}

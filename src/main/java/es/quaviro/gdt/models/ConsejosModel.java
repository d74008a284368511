/*
 * Holds one advice entry as a title and text pair that the constructor sets once and nothing
 * changes afterwards.
 */
package es.quaviro.gdt.models;

public class ConsejosModel {
	private String titulo;
	private String texto;

	public ConsejosModel(String titulo, String texto) {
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

package es.quaviro.gdt;

/**
 * The list adapters of Consejos and Faq declare a field of this type and never use it.
 */
public class ImageLoader {
}

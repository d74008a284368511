/*
 * Plain holder of public fields: fecha, title, description, imageUrl and an Intent.
 */
package es.quaviro.gdt;

import android.content.Intent;

public class IntentObject {
	public String fecha;
	public String title;
	public String description;
	public String imageUrl;
	public Intent intent;
}

/*
 * Server and properties are set up before the activity is built, so they hold from its first
 * callback on; the menu is read from the view tree, and the server is stopped last.
 */
package es.quaviro.gdt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Runs the app in Robolectric, its host here: starts the stand-in server, points the app's
 * server settings at it, launches the manifest's launcher activity and prints the main menu.
 * Not a test: it asserts nothing. Run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Path records = Path.of("target", "standin-records.txt").toAbsolutePath();
		// Port 0 takes any free port, so the address is only known from address(); the feed path
		// is resolved against the working directory.
		StandInServer server = new StandInServer(0, Path.of("stubs", "standin", "alertas.rss"), records);
		System.setProperty("gdt.web", server.address());
		System.setProperty("gdt.feed", server.address() + "/alertas.rss");
		System.out.println("Stand-in server at " + server.address() + ", records in " + records);

		Context context = RuntimeEnvironment.getApplication();
		// The manifest's launcher entry, or null when there is none, in which case the next
		// statement throws.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher =
				(Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() runs create, start, post-create, resume and visible, so the decor view holds the
		// finished menu.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Launched " + launcher.getSimpleName() + ", main menu:");
		print(activity.getWindow().getDecorView());
		server.stop();
	}

	/**
	 * Walks depth first, printing each clickable view with an id by its entry name and label: a
	 * TextView's text, else the content description, which prints as null when unset.
	 */
	private static void print(View view) {
		if (view.isClickable() && view.getId() != View.NO_ID) {
			CharSequence label = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
			System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + ": " + label);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

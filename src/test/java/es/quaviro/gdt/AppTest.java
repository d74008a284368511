/*
 * Base class for the app's Robolectric tests. Before each test it starts a StandInServer on port 0
 * with the alertas feed file and an empty records file, and sets gdt.web and gdt.feed to its
 * address. After each test it stops the server and deletes the file. The helpers drive screens
 * from the test thread: they wait for workers, click views by their text, press dialog buttons and
 * read dialog messages. Each helper idles the main looper so posted work has run.
 */
package es.quaviro.gdt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** Runs each test with the stand-in server up and the app's settings pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private StandInServer server;
	private Path records;

	@Before
	public void startServer() throws IOException {
		// Tests read the requests the server received back from this file through records().
		records = Files.createTempFile("gdt-records", ".txt");
		server = new StandInServer(0, Path.of("stubs", "standin", "alertas.rss"), records);
		System.setProperty("gdt.web", server.address());
		System.setProperty("gdt.feed", server.address() + "/alertas.rss");
	}

	@After
	public void stopServer() throws IOException {
		serverDown();
		Files.delete(records);
	}

	/** Stops the server; the settings still point at its now closed port. */
	void serverDown() {
		// The null check lets a test stop the server early, and stopServer can then call this
		// again without stopping it a second time.
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	String records() throws IOException {
		return Files.readString(records);
	}

	/** Waits for a worker thread, then runs what it posted to the main thread. */
	static void waitFor(Thread worker) throws InterruptedException {
		// join waits at most 20 seconds, so a hung worker makes the test go on and fail on its
		// asserts rather than block. Idling then runs the Message the worker sent.
		worker.join(20000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view on screen that shows this text. */
	static void click(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("nothing on screen shows " + text);
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View view, String text) {
		// Hidden views and everything under them are skipped, so a button on a page that has been
		// hidden never matches.
		if (!view.isShown()) {
			return null;
		}
		// The match is on exact text, and the first match in depth-first order wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses one of the latest dialog's buttons. */
	static void press(int which) {
		// which is a DialogInterface button constant such as BUTTON_POSITIVE, and a dialog must
		// already be showing.
		latestDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}
}

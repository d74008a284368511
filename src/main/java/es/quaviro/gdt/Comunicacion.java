/*
 * Collects a collaboration report (facts, phone and e-mail) and posts it as a URL-encoded form to
 * the web server. enviarColaboracion checks that the facts have at least 20 characters, builds the
 * shared nameValuePairs list, shows a progress dialog and starts WebThread. The worker posts the
 * list and sends one Message back to webThreadHandler, which dismisses the dialog and shows either
 * the error or the confirmation. webThread stays null until a send passes the length check.
 */
package es.quaviro.gdt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Collaboration form: the facts, a phone and an e-mail, posted to the web server on a worker
 * thread that reports back through a Handler.
 */
public class Comunicacion extends Activity {

	EditText hechos, telefono, email;
	List<NameValuePair> nameValuePairs;
	ProgressDialog progressDialog;
	WebThread webThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comunicacion);

		hechos = (EditText) findViewById(R.id.sHecho);
		telefono = (EditText) findViewById(R.id.sTelefono);
		email = (EditText) findViewById(R.id.sEmail);
	}

	public void enviarColaboracion(View view) {
		// Nineteen characters stop here with an alert and twenty go on; phone and e-mail are not
		// checked at all.
		if (hechos.getText().length() < 20) {
			new AlertDialog.Builder(this).setTitle("ALERTA")
			.setMessage("Los hechos deben tener un mínimo de 20 caracteres")
			.setPositiveButton("OK", null).show();
			return;
		}
		// A new list is built for each send, and the worker reads it later. The fourth pair marks
		// where the report came from.
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sHecho", hechos.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("sTelefono", telefono.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("sEmail", email.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("sOrigen", "COLABORACION ANDROID"));

		progressDialog = ProgressDialog.show(this, "", "Enviando colaboración...", true);
		webThread = new WebThread(webThreadHandler);
		webThread.start();
	}

	public void goBack(View v) {
		finish();
	}

	/** Posts the form to the web server, whose base address Denuncia.webServer() gives. */
	private class WebThread extends Thread {
		Handler mHandler;
		Bundle b = new Bundle();

		WebThread(Handler h) {
			mHandler = h;
		}

		public void run() {
			try {
				HttpPost httpost = new HttpPost(Denuncia.webServer() + "/webgdt/colaboracion_run_app.php");
				httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				DefaultHttpClient httpclient = new DefaultHttpClient();
				// BasicResponseHandler returns the body as text and throws an
				// HttpResponseException, itself an IOException, for an error status, so a failed
				// status also ends in the error dialog.
				String respuesta = httpclient.execute(httpost, new BasicResponseHandler());
				// This line is not reached when execute throws.
				httpclient.getConnectionManager().shutdown();
				System.out.println("Response Register: " + respuesta);
			} catch (IOException e) {
				e.printStackTrace();
				b.putBoolean("internetKO", true);
			}
			// done is set even after a failure, and the handler chooses its message by internetKO
			// alone.
			b.putBoolean("done", true);
			Message msg = mHandler.obtainMessage();
			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	final Handler webThreadHandler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			new AlertDialog.Builder(Comunicacion.this)
			.setMessage(msg.getData().getBoolean("internetKO") ? "Error de conexión" : "La colaboración ha sido enviada")
			.setCancelable(true)
			.show();
		}
	};
}

/*
 * Stand-in for the two servers that the app talks to and that can't be had here: the news site,
 * whose RSS feed Alertas reads, and the app's web server, to which Denuncia and Comunicacion post
 * their forms. It listens on 127.0.0.1 only: a GET answers with the feed file it was given; a
 * POST has its form fields decoded and appended as one record to the records file, and is
 * answered with a short text naming what was received.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

public class StandInServer {
	private final HttpServer server;
	private final Path feed;
	private final Path records;

	/** Starts on the given port of 127.0.0.1 (0: any free port). */
	public StandInServer(int port, Path feed, Path records) throws IOException {
		this.feed = feed;
		this.records = records;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The base address, such as http://127.0.0.1:8080, to give the app's settings. */
	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] answer;
		if ("POST".equals(exchange.getRequestMethod())) {
			String path = exchange.getRequestURI().getPath();
			Charset charset = charset(exchange.getRequestHeaders().getFirst("Content-Type"));
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
			StringBuilder record = new StringBuilder(path).append('\n');
			List<String> names = new ArrayList<String>();
			for (String field : body.split("&")) {
				if (field.isEmpty()) {
					continue;
				}
				int eq = field.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? field : field.substring(0, eq), charset);
				String value = eq < 0 ? "" : URLDecoder.decode(field.substring(eq + 1), charset);
				names.add(name);
				record.append(name).append('=').append(value.replace("\n", "\\n")).append('\n');
			}
			synchronized (this) {
				Files.writeString(records, record.append('\n'), StandardCharsets.UTF_8,
						StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			}
			answer = ("Recibido en " + path + ": " + String.join(", ", names)).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		} else {
			answer = Files.readAllBytes(feed);
			exchange.getResponseHeaders().set("Content-Type", "application/rss+xml");
		}
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	/** The charset that a form's Content-Type names, else ISO-8859-1, HTTP/1.1's default. */
	private static Charset charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
					return Charset.forName(pair[1].trim());
				}
			}
		}
		return StandardCharsets.ISO_8859_1;
	}
}

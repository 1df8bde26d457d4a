package com.welvelix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's feedback server, which can't be had: a small HTTP server (the JDK's
 * com.sun.net.httpserver) on 127.0.0.1 that takes what SendFeedbackIntentService posts.
 * POST /feedback with an application/x-www-form-urlencoded body of productName, productVersion,
 * advice, mailAddress, userName. Each feedback is kept as received in memory (received()) and
 * appended as one line to the log file; the reply (200) is made from what was received.
 * Run: java -cp target/classes com.welvelix.stubs.FeedbackServer [port [logfile]]
 * (defaults 8099 and target/feedback-received.txt).
 */
public final class FeedbackServer {
	private final int port;
	private final File logFile;
	private final List<Map<String, String>> received = new ArrayList<Map<String, String>>();
	private HttpServer server;

	public FeedbackServer(int port, File logFile) {
		this.port = port;
		this.logFile = logFile;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		File log = new File(args.length > 1 ? args[1] : "target/feedback-received.txt");
		new FeedbackServer(port, log).start();
		System.out.println("Feedback server on http://127.0.0.1:" + port + "/feedback, log " + log.getAbsolutePath());
	}

	public synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/feedback", this::handle);
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The feedbacks received so far, oldest first, each as field name to value. */
	public synchronized List<Map<String, String>> received() {
		return new ArrayList<Map<String, String>>(received);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
			int number = keep(form);
			String name = valueOf(form, "userName");
			String product = (valueOf(form, "productName") + " " + valueOf(form, "productVersion")).trim();
			reply(exchange, 200, "feedback #" + number + " received from "
					+ (name.isEmpty() ? "anonymous" : name)
					+ (product.isEmpty() ? "" : " for " + product)
					+ " (" + valueOf(form, "advice").length() + " characters)");
		} finally {
			exchange.close();
		}
	}

	private synchronized int keep(Map<String, String> form) throws IOException {
		received.add(Collections.unmodifiableMap(form));
		if (logFile.getParentFile() != null) {
			logFile.getParentFile().mkdirs();
		}
		Writer out = new OutputStreamWriter(new FileOutputStream(logFile, true), "UTF-8");
		try {
			out.write(form.toString().replace("\n", "\\n") + "\n");
		} finally {
			out.close();
		}
		return received.size();
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static String valueOf(Map<String, String> form, String field) {
		String value = form.get(field);
		return value == null ? "" : value;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[1024];
		int n;
		while ((n = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, n);
		}
		return buffer.toString("UTF-8");
	}

	private static void reply(HttpExchange exchange, int code, String text) throws IOException {
		byte[] body = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}

/*
 * Stand-in for the ad SDK's ad server, on this machine only (port 0, loopback).
 * It serves the client info and the ad list from the data files beside it, with {domain} in them
 * replaced by its own address, counts the remove-ads calls, and serves the logo and apk files that
 * the ads link to. Every request's path and query is kept for the tests to read.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer {

	public static final File DATA = new File("stubs/server/data");

	private final HttpServer server;
	public final String domain;
	/** client.jsp's answer and advertise_list.jsp's answer; tests may change them */
	public volatile String client;
	public volatile String adList;
	public volatile int clearCalls;
	public final List<String> requests = new CopyOnWriteArrayList<>();

	public AdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		domain = "http://127.0.0.1:" + server.getAddress().getPort();
		client = text("client.json");
		adList = text("advertise_list.json");
		server.createContext("/", this::handle);
		server.start();
	}

	private String text(String name) throws IOException {
		return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8).replace("{domain}", domain);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(exchange.getRequestURI().toString());
		byte[] body;
		if (path.equals("/json/client.jsp")) {
			body = client.getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/json/advertise_list.jsp")) {
			body = adList.getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/json/clear_ad_stat.jsp")) {
			clearCalls++;
			body = "ok".getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/files/") && new File(DATA, path.substring(7)).isFile() && !path.contains("..")) {
			body = Files.readAllBytes(new File(DATA, path.substring(7)).toPath());
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public void stop() {
		server.stop(0);
	}
}

package com.example.online;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the online services the app calls (weather, restriction number, static traffic
 * map, update check, ...), which can't be reached here: one server on 127.0.0.1, HTTP on the ports
 * the code's URLs name (80, and 8080 and 9090 of the fixed addresses that -Dfixed.ip.host points
 * here) and HTTPS on 443 with the key pair in stubs/online (keys.sh). stubs/hosts sends every
 * placeholder host here. Requests go by Host header and path to the routes that the service
 * classes add in addRoutes(); each route computes its reply from the request and its data file in
 * stubs/online. The run and the tests call start().
 */
public final class OnlineServer {
	public static final String HOST = "127.0.0.1";
	private static final int[] HTTP_PORTS = {80, 8080, 9090};
	private static final int HTTPS_PORT = 443;
	private static final String PASSWORD = "loopback";
	/** Set once the server runs: Robolectric loads this class again in each sandbox, the JVM only once. */
	private static final String RUNNING = "online.stand-in.running";

	private static final List<String[]> paths = new ArrayList<String[]>();
	private static final List<Route> routes = new ArrayList<Route>();

	private OnlineServer() {
	}

	/** The service areas: each adds its routes. A new area adds its line here. */
	private static void addRoutes() {
		WeatherService.register();
		CarLimitService.register();
		StaticMapService.register();
		AppStoreService.register();
		GroupNaviService.register();
		NewsService.register();
		SsoService.register();
		RescueService.register();
		RadioService.register();
		HelpService.register();
		TimeService.register();
		WebChatService.register();
		VoiceSearchService.register();
		VoiceService.register();
		GasParkService.register();
		ManNaviService.register();
	}

	/**
	 * Answers requests to host (null: any host) whose path is the given one, or starts with it when
	 * it ends with "/". The longest matching path wins.
	 */
	public static synchronized void add(String host, String path, Route route) {
		paths.add(new String[] {host, path});
		routes.add(route);
	}

	/** Starts the server once per JVM; later calls return at once. */
	public static synchronized void start() {
		if (System.getProperty(RUNNING) != null) {
			return;
		}
		addRoutes();
		try {
			for (int port : HTTP_PORTS) {
				listen(HttpServer.create(), port);
			}
			HttpsServer https = HttpsServer.create();
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			listen(https, HTTPS_PORT);
		} catch (Exception e) {
			throw new IllegalStateException("the online stand-in did not start", e);
		}
		System.setProperty(RUNNING, HOST);
	}

	private static SSLContext sslContext() throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file("keystore.p12"))) {
			keys.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	private static void listen(HttpServer server, int port) throws IOException, InterruptedException {
		// Another build on this machine may hold the port for a while: wait for it.
		for (int second = 0; ; second++) {
			try {
				server.bind(new InetSocketAddress(HOST, port), 0);
				break;
			} catch (BindException e) {
				if (second == 900) {
					throw e;
				}
				if (second == 0) {
					System.err.println("online stand-in: " + HOST + ":" + port + " is in use; waiting for it");
				}
				Thread.sleep(1000);
			}
		}
		server.createContext("/", OnlineServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "online stand-in");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			Request request = new Request(exchange);
			Route route = find(request.host, request.path);
			reply = route == null ? Reply.error(404, "no route for " + request.host + request.path)
					: route.answer(request);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.error(500, String.valueOf(e));
		}
		reply.send(exchange);
	}

	private static synchronized Route find(String host, String path) {
		Route found = null;
		int length = -1;
		for (int i = 0; i < paths.size(); i++) {
			String routeHost = paths.get(i)[0];
			String routePath = paths.get(i)[1];
			boolean matches = path.equals(routePath) || routePath.endsWith("/") && path.startsWith(routePath);
			if ((routeHost == null || routeHost.equals(host)) && matches && routePath.length() > length) {
				found = routes.get(i);
				length = routePath.length();
			}
		}
		return found;
	}

	/** A file in stubs/online (-Dstubs.dir names stubs/ when the run starts elsewhere). */
	public static String file(String name) {
		return Paths.get(System.getProperty("stubs.dir", "stubs"), "online", name).toString();
	}

	/** A data file of stubs/online, read afresh for each request. */
	public static String data(String name) throws IOException {
		return new String(Files.readAllBytes(Paths.get(file(name))), StandardCharsets.UTF_8);
	}

	/** The distance in km between two points given in degrees. */
	public static double km(double lon1, double lat1, double lon2, double lat2) {
		double x = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		double y = Math.toRadians(lat2 - lat1);
		return Math.sqrt(x * x + y * y) * 6371;
	}
}

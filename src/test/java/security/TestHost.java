package security;

import com.dell.oma.common.OMACSUtil;
import com.dell.oma.registration.OMAWebServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Base64;

import security.X509.common.Certificates;

/**
 * Starts the program once per test run, with its folders in a temporary folder and its port a
 * free one of this machine, and sends it requests.
 */
public final class TestHost {

	private static boolean started = false;

	private static final HttpClient CLIENT = HttpClient.newHttpClient();

	public static synchronized void start() throws Exception {
		if (!started) {
			System.setProperty("oma.home", Files.createTempDirectory("oma").toString());
			try (ServerSocket socket = new ServerSocket(0)) {
				System.setProperty("oma.port", String.valueOf(socket.getLocalPort()));
			}
			OMAWebServer.main(new String[0]);
			started = true;
		}
	}

	/** Empties the web server folder and puts the installed, empty keystore back. */
	public static void freshKeystore() throws Exception {
		start();
		File keystore = new File(OMACSUtil.getInstance().getWebServerDirPath(), Certificates.KEYSTORE_FILE);
		keystore.delete();
		OMAWebServer.provideKeystore();
	}

	public static String read(String setting, String file) throws IOException {
		Path path = Path.of(OMACSUtil.path(setting, file));
		return Files.exists(path) ? Files.readString(path) : "";
	}

	public static HttpRequest.Builder request(String path, String user) {
		return HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + OMACSUtil.setting("oma.port") + path))
				.timeout(Duration.ofSeconds(30))
				.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes(StandardCharsets.UTF_8)));
	}

	public static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
		return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	/** GET as the administrator. */
	public static HttpResponse<String> get(String path) throws Exception {
		return send(request(path, "admin"));
	}
}

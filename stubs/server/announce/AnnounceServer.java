// Stand-in for the announcement server, which can't be had here: answers POST /in/noticein.php on this
// machine with the entry of its data file for the request's game and channel, or 0 where there is none or
// the sign is wrong. The JVM's http.proxyHost and http.proxyPort point the SDK's fixed URL at it.
package announce;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Properties;

import org.json.JSONObject;

public class AnnounceServer
{
	private final HttpServer server;

	/** Starts on a free port and sets this JVM's HTTP proxy to it; the data file is read at each request. */
	public AnnounceServer(Path data) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/in/noticein.php", exchange -> {
			byte[] answer = answer(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), data)
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop()
	{
		server.stop(0);
	}

	private static String answer(String request, Path data)
	{
		try (Reader reader = Files.newBufferedReader(data)) {
			Properties entries = new Properties();
			entries.load(reader);
			JSONObject json = new JSONObject(request);
			JSONObject fields = json.getJSONObject("data");
			String game = fields.getString("gameID"), channel = fields.getString("channelID");
			byte[] md5 = MessageDigest.getInstance("MD5").digest((game + channel + fields.getString("device")
					+ entries.getProperty("key")).getBytes(StandardCharsets.UTF_8));
			if (!String.format("%032x", new BigInteger(1, md5)).equals(json.getString("sign")))
				return "0";
			return entries.getProperty(game + "." + channel, "0");
		} catch (Exception e) {
			System.err.println("announce server: " + e);
			return "0";
		}
	}
}

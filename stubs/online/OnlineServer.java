package online;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Online server, a game's server that is not rebuilt here: it answers the one
 * call OnlineConnection makes, accounts/index.php with action=login, on loopback, for the API key,
 * secret key and accounts it is started with. JDK only.
 *
 * <p>Start: java -cp target/classes online.OnlineServer PORT API_KEY SECRET_KEY
 * USERNAME:PASSWORD:ID:BADGES:GAMES:PICTURE_URL ...</p>
 */
public class OnlineServer {
	/** The IV that OnlineConnection encrypts with. */
	private static final String IV = "E5882C177C7AC742";
	private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

	private final String apiKey, secretKey;
	/** Each account's fields by username: password, ID, badges, games, picture URL. */
	private final Map<String, String[]> accounts = new HashMap<String, String[]>();
	private final HttpServer server;

	/** Takes accounts as "username:password:ID:badges:games:pictureURL"; port 0 picks a free one. */
	public OnlineServer(int port, String apiKey, String secretKey, String... accounts) throws IOException {
		this.apiKey = apiKey;
		this.secretKey = secretKey;
		for (String account : accounts) {
			String[] fields = account.split(":", 6);
			this.accounts.put(fields[0], new String[] {fields[1], fields[2], fields[3], fields[4], fields[5]});
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public int start() {
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String answer;
		if (!exchange.getRequestURI().getPath().endsWith("/accounts/index.php") || !"login".equals(form.get("action")))
			answer = refusal("Unknown call.");
		else if (!apiKey.equals(form.get("key")))
			answer = refusal("Invalid API key.");
		else
			answer = login(form.get("data"));
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String login(String data) {
		Map<String, String> fields = new HashMap<String, String>();
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "AES"),
					new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
			byte[] encrypted = new byte[data.length() / 2];
			for (int i = 0; i < encrypted.length; i++)
				encrypted[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
			Matcher m = FIELD.matcher(new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8).trim());
			while (m.find())
				fields.put(m.group(1), m.group(2).replaceAll("\\\\(.)", "$1"));
		} catch (Exception e) {
			return refusal("Unreadable data.");
		}
		String[] account = accounts.get(fields.get("username"));
		if (account == null || !account[0].equals(fields.get("password")))
			return refusal("Wrong username or password.");
		return "{\"isValid\":true,\"IDNumber\":" + Integer.parseInt(account[1]) + ",\"badgesEarned\":" + Integer.parseInt(account[2])
				+ ",\"gamesPlayed\":" + Integer.parseInt(account[3]) + ",\"profilePictureURL\":\"" + escape(account[4]) + "\"}";
	}

	private static String refusal(String error) {
		return "{\"isValid\":false,\"error\":\"" + escape(error) + "\"}";
	}

	private static String escape(String value) {
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	public static void main(String[] args) throws IOException {
		String[] accounts = new String[args.length - 3];
		System.arraycopy(args, 3, accounts, 0, accounts.length);
		int port = new OnlineServer(Integer.parseInt(args[0]), args[1], args[2], accounts).start();
		System.out.println("Online stand-in listening on http://127.0.0.1:" + port + "/");
	}
}

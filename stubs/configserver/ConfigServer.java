// Stand-in for the maker's config server, which can't be had here. On 127.0.0.1 and the given port
// it answers GET /advertise/tab_json?appid=ID with the file ID.json of its folder, and 404 for an ID
// that it has no file for. Start: java stubs/configserver/ConfigServer.java PORT [FOLDER]
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigServer {
  public static HttpServer start(int port, Path folder) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/advertise/tab_json", exchange -> answer(exchange, folder));
    server.start();
    return server;
  }

  private static void answer(HttpExchange exchange, Path folder) throws IOException {
    String appId = null;
    String query = exchange.getRequestURI().getRawQuery();
    for (String pair : query == null ? new String[0] : query.split("&")) {
      if (pair.startsWith("appid=")) {
        appId = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
      }
    }
    // Only a plain name is looked up, so that no other file of the machine can be asked for.
    Path file = appId != null && appId.matches("[A-Za-z0-9_.-]+") ? folder.resolve(appId + ".json") : null;
    byte[] body;
    if (file != null && Files.isRegularFile(file)) {
      body = Files.readAllBytes(file);
      exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
      exchange.sendResponseHeaders(200, body.length);
    } else {
      body = ("no config for appid " + appId).getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(404, body.length);
    }
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  public static void main(String[] args) throws IOException {
    int port = Integer.parseInt(args[0]);
    Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/configserver");
    start(port, folder);
    System.out.println("config server on http://127.0.0.1:" + port + "/advertise/tab_json, configs in " + folder);
  }
}

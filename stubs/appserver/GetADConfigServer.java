// Stand-in for the GetADConfig server (a server that can't be had here): a small HTTP server on
// 127.0.0.1 that reads the POST form (did, package_name, channel) and answers the ad config of that
// app and channel from the files of a folder, <package_name>.<channel>.json, else
// <package_name>.json, and 404 when it has neither. The start (AppStart) runs it on the folder
// beside this file; on its own: java -cp target/classes appserver.GetADConfigServer FOLDER [PORT]
package appserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class GetADConfigServer {
    private final HttpServer server;
    /** The form of the last request. */
    public volatile Map<String, String> lastForm;

    public GetADConfigServer(File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/appserver/index.php/GetADConfig", exchange -> {
            Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            Map<String, String> form = new HashMap<>();
            for (String pair : (body.hasNext() ? body.next() : "").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            lastForm = form;
            File file = new File(folder, form.get("package_name") + "." + form.get("channel") + ".json");
            if (!file.isFile()) {
                file = new File(folder, form.get("package_name") + ".json");
            }
            int code = file.isFile() ? 200 : 404;
            byte[] answer = code == 200 ? Files.readAllBytes(file.toPath()) : "no ad config".getBytes(StandardCharsets.UTF_8);
            System.out.println("GetADConfig stand-in: " + form + " -> " + code + " " + new String(answer, StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(code, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/appserver/index.php/GetADConfig";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        GetADConfigServer server = new GetADConfigServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("GetADConfig stand-in at " + server.url());
    }
}

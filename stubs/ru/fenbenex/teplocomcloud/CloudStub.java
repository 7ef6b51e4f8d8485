package ru.fenbenex.teplocomcloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the vendor's cloud and its controllers, which are not rebuilt: REST at cloud_url; at
 * cloud_relay the relay ("OPEN token id") and the controller nearby ("OPEN": one on no account).
 */
public class CloudStub {
    public static class Controller {
        public String account, id, alias, model, password, version, slots;
        public volatile int pings;
    }

    private final List<Controller> mControllers = new ArrayList<>();
    private HttpServer mHttp;
    private ServerSocket mServer;

    /** The id is the GUID too; a null version or slots is answered ERROR. */
    public Controller add(String account, String id, String alias, String model, String password, String version,
                          String slots) {
        Controller c = new Controller();
        c.account = account; c.id = id; c.alias = alias; c.model = model; c.password = password;
        c.version = version; c.slots = slots;
        mControllers.add(c);
        return c;
    }

    public void start() throws IOException {
        int port = URI.create(App.getContext().getString(R.string.cloud_url)).getPort();
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mHttp.createContext("/devices", this::rest);
        mHttp.start();
        ServerSocket server = new ServerSocket(Integer.parseInt(App.getContext().getString(R.string.cloud_relay).split(":")[1]));
        mServer = server;
        new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                }
            } catch (IOException stopped) {
            }
        }).start();
    }

    public void stop() throws IOException {
        mHttp.stop(0);
        mServer.close();
    }

    /** The controller on that account (null: on none) with that id (null: any). */
    private synchronized Controller find(String account, String id) {
        for (Controller c : mControllers) {
            if ((id == null || c.id.equals(id)) && (account == null ? c.account == null : account.equals(c.account))) return c;
        }
        return null;
    }

    /** A token is known while it has a device. */
    private synchronized void rest(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], UTF_8));
        }
        Controller c = find(token, path.length > 2 ? path[2] : "");
        List<String> devices = new ArrayList<>();
        for (Controller d : mControllers) {
            if (token.equals(d.account)) devices.add(String.format("{\"id\":\"%s\",\"alias\":\"%s\"%s}",
                    d.id, d.alias, d.model == null ? "" : ",\"model\":{\"code\":\"" + d.model + "\"}"));
        }
        int code = c == null ? 404 : 204;
        switch (exchange.getRequestMethod()) {
            case "GET":
                code = devices.isEmpty() ? 401 : 200;
                break;
            case "DELETE":
                mControllers.remove(c);
                break;
            case "PUT":
                if (c != null) c.alias = form.get("alias");
                break;
            default:
                c = find(null, form.get("id"));
                code = c == null ? 404 : c.password.equals(form.get("password")) ? 201 : 403;
                if (code == 201) c.account = token;
        }
        byte[] body = ("[" + String.join(",", devices) + "]").getBytes(UTF_8);
        exchange.sendResponseHeaders(code, code == 200 ? body.length : -1);
        if (code == 200) exchange.getResponseBody().write(body);
        exchange.close();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF_8));
            PrintWriter out = new PrintWriter(s.getOutputStream(), true);
            String[] open = in.readLine().split(" ");
            Controller c = open.length == 3 ? find(open[1], open[2]) : open.length == 1 ? find(null, null) : null;
            out.println(c == null ? "ERROR" : "OK");
            for (String line; c != null && (line = in.readLine()) != null; ) {
                String data = line.equals("DEV_VER") ? c.version : line.equals("GUID") ? c.id
                        : line.equals("SLOTS") ? c.slots : line.equals("PING") ? "" + ++c.pings : null;
                out.println(line + (data == null ? " ERROR" : " OK " + data));
            }
        } catch (IOException gone) {
        }
    }
}

// Stand-in for the app's push server (register, unregister, get/update registration settings), kept in memory.
package stubs.push;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers the form posts of PushServerRegistrar with JSON {"response": int (negative = error), "data": ...}.
 * Each registration gets an Id and its own copy of the default settings ("General" and "Offers", both
 * enabled). update_registration_settings enables exactly the settings listed in "sids" (comma separated).
 */
public class PushServer {
    public static final String HOST = "127.0.0.2";
    public static final int PORT = 80;
    /** The data key of a push message; the app's PushController reads the same extra. */
    public static final String MESSAGE_KEY = "message";

    static final String[] DEFAULT_SETTINGS = { "General", "Offers" };

    static class Setting {
        final int id;
        final String name;
        boolean enabled = true;

        Setting(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static class Registration {
        final String id;
        final Map<String, String> params;
        final List<Setting> settings = new ArrayList<Setting>();

        Registration(String id, Map<String, String> params) {
            this.id = id;
            this.params = params;
            for (int i = 0; i < DEFAULT_SETTINGS.length; i++) {
                settings.add(new Setting(i + 1, DEFAULT_SETTINGS[i]));
            }
        }
    }

    private final Gson gson = new Gson();
    private final InetSocketAddress address;
    private final Map<String, Registration> registrations = new LinkedHashMap<String, Registration>();
    private int nextId = 1;
    private HttpServer server;

    public PushServer() {
        this(HOST, PORT);
    }

    public PushServer(String host, int port) {
        address = new InetSocketAddress(host, port);
    }

    public void start() throws IOException {
        server = HttpServer.create(address, 0);
        server.createContext("/push/register", new Handler() {
            @Override
            Object[] answer(Map<String, String> params) {
                return register(params);
            }
        });
        server.createContext("/push/unregister", new Handler() {
            @Override
            Object[] answer(Map<String, String> params) {
                return unregister(params);
            }
        });
        server.createContext("/push/get_registration_settings", new Handler() {
            @Override
            Object[] answer(Map<String, String> params) {
                return getSettings(params);
            }
        });
        server.createContext("/push/update_registration_settings", new Handler() {
            @Override
            Object[] answer(Map<String, String> params) {
                return updateSettings(params);
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    // ---- requests ----

    synchronized Object[] register(Map<String, String> params) {
        String token = params.get("token");
        String aid = params.get("aid");
        if (isEmpty(token) || isEmpty(aid)) {
            return error("Missing token or aid");
        }
        // The same device token for the same app keeps its registration
        for (Registration r : registrations.values()) {
            if (token.equals(r.params.get("token")) && aid.equals(r.params.get("aid"))) {
                r.params.putAll(params);
                return ok(registrationJson(r));
            }
        }
        Registration r = new Registration(String.valueOf(nextId++), params);
        registrations.put(r.id, r);
        return ok(registrationJson(r));
    }

    synchronized Object[] unregister(Map<String, String> params) {
        Registration r = registrations.remove(nullToEmpty(params.get("rid")));
        if (r == null) {
            return error("Unknown registration");
        }
        return ok("Unregistered");
    }

    synchronized Object[] getSettings(Map<String, String> params) {
        Registration r = registrations.get(nullToEmpty(params.get("rid")));
        if (r == null) {
            return error("Unknown registration");
        }
        return ok(settingsJson(r));
    }

    synchronized Object[] updateSettings(Map<String, String> params) {
        Registration r = registrations.get(nullToEmpty(params.get("rid")));
        if (r == null) {
            return error("Unknown registration");
        }
        Set<Integer> enabled = new HashSet<Integer>();
        for (String sid : nullToEmpty(params.get("sids")).split(",")) {
            if (sid.trim().length() == 0) {
                continue;
            }
            int id;
            try {
                id = Integer.parseInt(sid.trim());
            } catch (NumberFormatException e) {
                return error("Bad setting id " + sid);
            }
            if (findSetting(r, id) == null) {
                return error("Unknown setting " + id);
            }
            enabled.add(id);
        }
        for (Setting s : r.settings) {
            s.enabled = enabled.contains(s.id);
        }
        return ok("Updated");
    }

    // ---- state, for tests ----

    public synchronized int getRegistrationCount() {
        return registrations.size();
    }

    public synchronized boolean hasRegistration(String rid) {
        return registrations.containsKey(rid);
    }

    /** A form parameter the registration was posted with (token, aid, udid, platform, os, name, mcc, mnc). */
    public synchronized String getRegistrationParam(String rid, String name) {
        Registration r = registrations.get(rid);
        return r == null ? null : r.params.get(name);
    }

    /** Whether the setting is enabled; null when the registration or setting does not exist. */
    public synchronized Boolean isSettingEnabled(String rid, int settingId) {
        Registration r = registrations.get(rid);
        Setting s = r == null ? null : findSetting(r, settingId);
        return s == null ? null : s.enabled;
    }

    /**
     * What the push server hands to GCM for a message: device token -> message data, for every
     * registration with at least one enabled setting.
     */
    public synchronized Map<String, Map<String, String>> messagesFor(String text) {
        Map<String, Map<String, String>> result = new LinkedHashMap<String, Map<String, String>>();
        for (Registration r : registrations.values()) {
            boolean wanted = false;
            for (Setting s : r.settings) {
                wanted |= s.enabled;
            }
            if (wanted) {
                Map<String, String> data = new LinkedHashMap<String, String>();
                data.put(MESSAGE_KEY, text);
                result.put(r.params.get("token"), data);
            }
        }
        return result;
    }

    // ---- JSON ----

    private static Setting findSetting(Registration r, int id) {
        for (Setting s : r.settings) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    private static Map<String, Object> registrationJson(Registration r) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("Id", r.id);
        data.put("RegSettings", settingsJson(r));
        return data;
    }

    private static List<Map<String, Object>> settingsJson(Registration r) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Setting s : r.settings) {
            Map<String, Object> obj = new LinkedHashMap<String, Object>();
            obj.put("Id", s.id);
            obj.put("Name", s.name);
            obj.put("Enabled", s.enabled);
            list.add(obj);
        }
        return list;
    }

    private static Object[] ok(Object data) {
        return new Object[] { 1, data };
    }

    private static Object[] error(String message) {
        return new Object[] { -1, message };
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    // ---- HTTP ----

    abstract class Handler implements HttpHandler {
        /** @return { response code, data } */
        abstract Object[] answer(Map<String, String> params);

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                Map<String, String> params = new LinkedHashMap<String, String>();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);

                Object[] answer = answer(params);
                Map<String, Object> json = new LinkedHashMap<String, Object>();
                json.put("response", answer[0]);
                json.put("data", answer[1]);
                byte[] body = gson.toJson(json).getBytes(StandardCharsets.UTF_8);

                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            } finally {
                exchange.close();
            }
        }
    }

    static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        String host = args.length > 0 ? args[0] : HOST;
        int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
        PushServer server = new PushServer(host, port);
        server.start();
        System.out.println("Push server stand-in on http://" + host + ":" + port + "/push/");
    }
}

/*
 * Stand-in for a smart plug's own web server, which the AiShutter app reaches at 192.168.240.1 while a plug is
 * being added. It is NOT the real device firmware and knows nothing of it beyond what the app's code sends and
 * parses. It is a small HTTP server on 127.0.0.1 answering
 *   GainSpan: GET /gainspan/profile/smartplug, GET /gainspan/system/prov/ap_list,
 *             POST /gainspan/profile/smartplug.html (XML, multipart, lenient), POST /gainspan/system/config/network
 *             (XML, multipart; refused with 400 unless well-formed)
 *   TISC:     POST /cgi-bin/tisc/GetDevInfo and GetSiteSurvey (HTTP Basic admin/admin: 401 + WWW-Authenticate
 *             without it), POST /cgi-bin/tisc/SetSrvInfo and SetConnection (JSON, lenient)
 * for one device id and a list of access points, and keeps the cloud server and home Wi-Fi that the app sent
 * (readable by tests). While failing is set, every request gets 500.
 * Start with Plug.start(deviceId, accessPoints...); it sets the system property aishutter.plug to
 * "127.0.0.1:<port>" (read once by Address.plugAddress). Only the JDK is used.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

import static standin.Backend.html;
import static standin.Backend.json;

public final class Plug {

    private static final String PROPERTY = "aishutter.plug";
    static final String USER = "admin", PASSWORD = "admin";

    private static Plug running;

    private final HttpServer server;
    private String deviceId, mac;
    private final List<String[]> aps = new ArrayList<>(); // ssid, security, channel, signal (0-100), rssi (signal-120)
    private final Map<String, String> serverConfig = new LinkedHashMap<>();
    private final Map<String, String> wifiConfig = new LinkedHashMap<>();
    public volatile boolean failing;

    private Plug() throws IOException, InterruptedException {
        server = Backend.serve(this::handle, "standin-plug");
    }

    /**
     * Starts the plug (free port on 127.0.0.1) and sets aishutter.plug. deviceId is the GainSpan devid
     * (e.g. PTC40000685B36005D05; its last 12 hex digits are the MAC) or a MAC (AA:BB:CC:DD:EE:FF, case kept).
     * Each access point is "ssid[,security[,channel[,signal 0-100]]]". If a plug is already running
     * (the app reads the address only once), it keeps its port, takes the new device and access points,
     * forgets what it had received, and no longer fails.
     */
    public static synchronized Plug start(String deviceId, String... accessPoints) {
        if (running == null) {
            try {
                running = new Plug();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("cannot start plug stand-in", e);
            }
        }
        running.configure(deviceId, accessPoints);
        System.setProperty(PROPERTY, "127.0.0.1:" + running.port());
        return running;
    }

    private synchronized void configure(String id, String[] accessPoints) {
        if (id.indexOf(':') >= 0) {
            mac = id;
            deviceId = "PTC40000" + mac.replace(":", "");
        } else {
            deviceId = id;
            String hex = id.replaceAll("[^0-9A-Fa-f]", "").toUpperCase(Locale.ROOT);
            hex = ("000000000000" + hex).substring(hex.length());
            mac = hex.replaceAll("(..)(?!$)", "$1:");
        }
        aps.clear();
        for (int i = 0; i < accessPoints.length; i++) {
            String[] f = accessPoints[i].split(",", -1);
            String signal = f.length > 3 ? f[3] : String.valueOf(Math.max(30, 80 - 10 * i));
            String rssi;
            try { rssi = String.valueOf(Integer.parseInt(signal.trim()) - 120); } catch (NumberFormatException e) { rssi = signal; }
            aps.add(new String[]{f[0], f.length > 1 ? f[1] : "wpa-personal", f.length > 2 ? f[2] : String.valueOf(1 + 5 * i % 11),
                    signal, rssi});
        }
        serverConfig.clear();
        wifiConfig.clear();
        failing = false;
    }

    private int port() { return server.getAddress().getPort(); }

    /** The outlet id the app derives in the GainSpan flow: devid with PTC40000 -> PT0200, plus "01". */
    public synchronized String gainSpanOutletId() { return deviceId.replace("PTC40000", "PT0200") + "01"; }

    /** The outlet id the app derives in the TISC flow: "TISC07" + "00" + MAC without colons + "01". */
    public synchronized String tiscOutletId() { return "TISC0700" + mac.replace(":", "") + "01"; }

    /** Cloud server the app told the plug: ip, port, timestamp, interval (+ ota_start), and via (gainspan/tisc). */
    public synchronized Map<String, String> serverConfig() { return new LinkedHashMap<>(serverConfig); }

    /** Home Wi-Fi the app told the plug: ssid, password, security, channel, mode (GainSpan) or conn (TISC), via. */
    public synchronized Map<String, String> wifiConfig() { return new LinkedHashMap<>(wifiConfig); }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            byte[] raw = ex.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            int code = 200;
            String type = "application/json; charset=utf-8", reply;
            if (failing) { Backend.send(ex, 500, "text/plain; charset=utf-8", "error"); return; }
            synchronized (this) {
                switch (path) {
                    case "/gainspan/profile/smartplug":
                    case "/gainspan/profile/smartplug.html":
                        type = "text/xml; charset=utf-8";
                        if (method.equals("POST")) {
                            String xml = part(body, ex.getRequestHeaders().getFirst("Content-Type"));
                            serverConfig.clear();
                            put(serverConfig, "ip", tag(xml, "remote_ip"));
                            put(serverConfig, "port", tag(xml, "remote_port"));
                            put(serverConfig, "timestamp", tag(xml, "time_stamp"));
                            put(serverConfig, "interval", tag(xml, "report_time"));
                            put(serverConfig, "ota_start", tag(xml, "ota_start"));
                            serverConfig.put("via", "gainspan");
                            reply = "<status>OK</status>";
                        } else {
                            reply = "<smartplug><registerdev><devid>" + html(deviceId) + "</devid></registerdev></smartplug>";
                        }
                        break;
                    case "/gainspan/system/prov/ap_list": {
                        type = "text/xml; charset=utf-8";
                        StringBuilder sb = new StringBuilder("<ap_list>");
                        for (String[] ap : aps)
                            sb.append("<ap><ssid>").append(html(ap[0])).append("</ssid><rssi>").append(html(ap[4]))
                                    .append("</rssi><security>").append(html(ap[1])).append("</security><channel>").append(html(ap[2]))
                                    .append("</channel></ap>");
                        reply = sb.append("</ap_list>").toString();
                        break;
                    }
                    case "/gainspan/system/config/network": {
                        type = "text/xml; charset=utf-8";
                        String xml = part(body, ex.getRequestHeaders().getFirst("Content-Type"));
                        if (!wellFormed(xml)) { code = 400; reply = "<status>ERROR</status>"; break; }
                        wifiConfig.clear();
                        put(wifiConfig, "ssid", tag(xml, "ssid"));
                        put(wifiConfig, "password", tag(xml, "password"));
                        put(wifiConfig, "security", tag(xml, "security"));
                        put(wifiConfig, "channel", tag(xml, "channel"));
                        put(wifiConfig, "mode", tag(xml, "mode"));
                        wifiConfig.put("via", "gainspan");
                        reply = "<status>OK</status>";
                        break;
                    }
                    case "/cgi-bin/tisc/GetDevInfo":
                        if (!authorised(ex)) { code = 401; reply = "{\"error\":\"unauthorized\"}"; break; }
                        reply = "{\"name\":\"TISC\",\"devid\":" + json(deviceId) + ",\"interface\":["
                                + "{\"name\":\"lo\",\"mac\":\"00:00:00:00:00:00\"},{\"name\":\"eth0\",\"mac\":" + json(mac)
                                + "},{\"name\":\"wlan0\",\"mac\":" + json(mac) + "}]}";
                        break;
                    case "/cgi-bin/tisc/GetSiteSurvey": {
                        if (!authorised(ex)) { code = 401; reply = "{\"error\":\"unauthorized\"}"; break; }
                        StringBuilder sb = new StringBuilder("{\"ap\":[");
                        for (int i = 0; i < aps.size(); i++) {
                            String[] ap = aps.get(i);
                            sb.append(i == 0 ? "" : ",").append("{\"ssid\":").append(json(ap[0])).append(",\"channel\":").append(json(ap[2]))
                                    .append(",\"security\":").append(json(ap[1])).append(",\"signal\":").append(json(ap[3]))
                                    .append(",\"bssid\":").append(json(String.format("02:00:00:00:00:%02X", i + 1))).append('}');
                        }
                        reply = sb.append("]}").toString();
                        break;
                    }
                    case "/cgi-bin/tisc/SetSrvInfo":
                        serverConfig.clear();
                        put(serverConfig, "ip", jsonValue(body, "ip"));
                        put(serverConfig, "port", jsonValue(body, "port"));
                        put(serverConfig, "timestamp", jsonValue(body, "timestamp"));
                        put(serverConfig, "interval", jsonValue(body, "interval"));
                        serverConfig.put("via", "tisc");
                        reply = "{\"status\":\"ok\"}";
                        break;
                    case "/cgi-bin/tisc/SetConnection":
                        wifiConfig.clear();
                        put(wifiConfig, "ssid", jsonValue(body, "ssid"));
                        put(wifiConfig, "password", jsonValue(body, "passwd"));
                        put(wifiConfig, "conn", jsonValue(body, "conn"));
                        wifiConfig.put("via", "tisc");
                        reply = "{\"status\":\"ok\"}";
                        break;
                    default:
                        code = 404;
                        type = "text/plain; charset=utf-8";
                        reply = "not found";
                }
            }
            if (code == 401) ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"TISC\"");
            Backend.send(ex, code, type, reply);
        } finally {
            ex.close();
        }
    }

    private static boolean authorised(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.regionMatches(true, 0, "Basic ", 0, 6)) return false;
        try {
            String up = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
            return up.equals(USER + ":" + PASSWORD);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The content of the first multipart part (the app sends one text part named "123"), else the whole body. */
    private static String part(String body, String contentType) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) return body;
        int start = body.indexOf("\r\n\r\n");
        if (start < 0) return body;
        int end = body.indexOf("\r\n--", start + 4);
        return body.substring(start + 4, end < 0 ? body.length() : end);
    }

    private static boolean wellFormed(String xml) {
        try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** First <name>...</name> anywhere (the app's XML may be malformed or truncated), unescaped; null if absent. */
    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        if (!m.find()) return null;
        return m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    /** First "name": value in a JSON text (string or bare value), unescaped; null if absent. */
    private static String jsonValue(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\]\\s]+))").matcher(json);
        if (!m.find()) return null;
        if (m.group(1) == null) return m.group(2);
        StringBuilder sb = new StringBuilder();
        String s = m.group(1);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) { sb.append(c); continue; }
            char n = s.charAt(++i);
            switch (n) {
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    if (i + 4 < s.length()) { sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
                    break;
                default: sb.append(n);
            }
        }
        return sb.toString();
    }

    private static void put(Map<String, String> m, String k, String v) {
        if (v != null) m.put(k, v);
    }
}

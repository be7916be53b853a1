package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the attendance server and the weather API (port 80, or the property stub.port). Punches are
 * kept in memory; each answer is computed from the request: the distance to the office point, the work
 * hours (properties stub.workStart and stub.workEnd, HH:mm:ss), the first binding of a uid, and a weather
 * derived from the city and the day.
 */
public class CardStubServer implements HttpHandler {

    /** The office point, and the punch radius in metres. */
    static final double OFFICE_LAT = 39.9087, OFFICE_LNG = 116.3975, RADIUS = 500;
    static final String[] WEATHERS = { "晴", "多云", "阴", "雾霾", "小雨", "中雪", "扬沙" };
    static final String[] FIELDS = { "cardDay", "cardTime", "position", "latitude", "longitude", "isException" };

    private final List<Map<String, String>> records = new ArrayList<Map<String, String>>();
    private final Map<String, String> bindings = new HashMap<String, String>();

    /** Starts the server unless one already listens on its port. */
    public static void start() throws IOException {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(Integer.getInteger("stub.port", 80)), 0);
            server.createContext("/", new CardStubServer());
            server.start();
        } catch (BindException alreadyRunning) {
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        String form = exchange.getRequestURI().getRawQuery() + "&"
                + new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath(), answer;
        synchronized (this) {
            answer = path.equals("/open/weather.json") ? weather(p.get("city"))
                    : path.equals("/card/records") ? records(p.get("uid"), p.get("day"))
                    : path.equals("/card/validate") ? validate(p) : path.equals("/card/punch") ? punch(p) : null;
        }
        byte[] bytes = String.valueOf(answer).getBytes("UTF-8");
        exchange.sendResponseHeaders(answer == null ? 400 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public String weather(String city) {
        if (city == null || city.isEmpty()) {
            return null;
        }
        int seed = Math.abs((city + now("yyyy-MM-dd")).hashCode()), min = seed % 15 - 5, max = min + 3 + seed % 8;
        return "{\"datanow\":{\"Weather\":\"" + WEATHERS[seed % WEATHERS.length] + "\",\"TempMax\":\"" + max
                + "\"},\"data\":[{\"TempMin\":\"" + min + "\",\"TempMax\":\"" + max + "\"}],\"pm25\":\""
                + (20 + seed % 200) + "\"}";
    }

    /** A uid's records: of one day in the order punched, or of all days newest first. */
    String records(String uid, String day) {
        if (uid == null) {
            return null;
        }
        List<String> found = new ArrayList<String>();
        for (Map<String, String> r : records) {
            if (uid.equals(r.get("uid")) && (day == null || day.equals(r.get("cardDay")))) {
                String json = "{\"examType\":\"0\"";
                for (String key : FIELDS) {
                    json += ",\"" + key + "\":\"" + r.get(key).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
                }
                found.add(day == null ? 0 : found.size(), json + "}");
            }
        }
        return "{\"attenceRecords\":[" + String.join(",", found) + "]}";
    }

    String validate(Map<String, String> p) {
        if (p.get("uid") == null || p.get("jingdu") == null || p.get("weidu") == null) {
            return null;
        }
        long metres = Math.round(distance(p));
        return metres <= RADIUS ? "{\"status\":\"1\",\"msg\":\"在打卡范围内\"}"
                : "{\"status\":\"0\",\"msg\":\"您距打卡地点约" + metres + "米，不在打卡范围内，是否仍要打卡？\"}";
    }

    String punch(Map<String, String> p) {
        String uid = p.get("uid"), binding = p.get("binding"), shangban = p.get("shangban");
        if (uid == null || binding == null || p.get("jingdu") == null || p.get("weidu") == null
                || !("1".equals(shangban) || "2".equals(shangban))) {
            return null;
        }
        String time = now("HH:mm:ss"), isException;
        if (!bindings.containsKey(uid)) {
            bindings.put(uid, binding);
        }
        if (!binding.equals(bindings.get(uid))) {
            return "{\"isException\":\"-1\",\"status\":\"0\",\"time\":\"" + time + "\"}";
        } else if (distance(p) > RADIUS) {
            isException = "3";
        } else if ("1".equals(shangban)) {
            isException = time.compareTo(System.getProperty("stub.workStart", "09:00:00")) > 0 ? "1" : "0";
        } else {
            isException = time.compareTo(System.getProperty("stub.workEnd", "18:00:00")) < 0 ? "2" : "0";
        }
        Map<String, String> r = new HashMap<String, String>();
        String[] values = { now("yyyy-MM-dd"), time, p.get("position") == null ? "" : p.get("position"), p.get("weidu"),
                p.get("jingdu"), isException };
        for (int i = 0; i < FIELDS.length; i++) {
            r.put(FIELDS[i], values[i]);
        }
        r.put("uid", uid);
        records.add(r);
        return "{\"isException\":\"" + isException + "\",\"status\":\"1\",\"time\":\"" + time + "\"}";
    }

    /** Metres from the office point to (weidu, jingdu), on a sphere. */
    static double distance(Map<String, String> p) {
        double lat1 = Math.toRadians(OFFICE_LAT), lat2 = Math.toRadians(Double.parseDouble(p.get("weidu")));
        double dLng = Math.toRadians(Double.parseDouble(p.get("jingdu")) - OFFICE_LNG);
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}

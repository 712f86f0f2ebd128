/*
 * Serves a JSON REST API from in-memory maps on a JDK HttpServer bound to 127.0.0.1. seed() fills
 * one account, states with service centers, a student roster, two routes, messages and field trips
 * before the server is created. One root context passes every request to handle() and turns any
 * RuntimeException into a 500 with an error body. Login, sign-up, forgot-password and state
 * lookups need no token; every other path finds the user by the X-Api-Token header, giving 401
 * when none matches and 403 when a users path names another user's uuid. Later paths read and
 * change that user's students, messages and settings in place, and each buses/locations call moves
 * the requested buses one of four steps along a leg between stops.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the bus tracker's REST server, which can't be had here. It serves every path that
 * the app's API interfaces declare from in-memory data that the calls change: accounts, students,
 * messages, settings and devices, with buses that move along their routes between location calls.
 * Run it with the README's start command, or from a test through {@link #start(int)}; the app finds
 * it through the bustracker.api.url system property.
 */
public class StubServer {

    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    private final Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();
    private final HttpServer server;

    final Map<String, Map<String, Object>> usersByEmail = new LinkedHashMap<>();
    final Map<String, List<Map<String, Object>>> studentsByUser = new HashMap<>();
    final Map<String, List<Map<String, Object>>> messagesByUser = new HashMap<>();
    final Map<String, Map<String, Object>> settingsByUser = new HashMap<>();
    public final List<Map<String, Object>> devices = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> cscsByState = new LinkedHashMap<>();
    private final List<Map<String, Object>> states = new ArrayList<>();
    private final List<Map<String, Object>> roster = new ArrayList<>();
    private final List<Map<String, Object>> routes = new ArrayList<>();
    private final List<Map<String, Object>> fieldTrips = new ArrayList<>();
    private final Map<String, Integer> busSteps = new HashMap<>();

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server on " + stub.url());
    }

    /**
     * Starts a seeded server on localhost; port 0 picks a free one.
     */
    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port);
        stub.server.start();
        return stub;
    }

    private StubServer(int port) throws IOException {
        seed();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, error(0, String.valueOf(e)));
            }
        });
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void seed() {
        Map<String, Object> user = addUser("Pat Parent", "parent@example.com", "secret1");
        String userUuid = (String) user.get("uuid");
        states.add(map("code", "NC", "name", "North Carolina"));
        states.add(map("code", "VA", "name", "Virginia"));
        states.add(map("code", "SC", "name", "South Carolina"));
        cscsByState.put("NC", new ArrayList<>(Arrays.asList(
                map("uuid", "csc-durham", "name", "Durham", "enabled", true),
                map("uuid", "csc-raleigh", "name", "Raleigh", "enabled", false))));
        cscsByState.put("VA", new ArrayList<>(Arrays.asList(
                map("uuid", "csc-richmond", "name", "Richmond", "enabled", true))));
        cscsByState.put("SC", new ArrayList<>());

        roster.add(rosterEntry("s-1", "csc-durham", "1001", "Sam", "Rivera"));
        roster.add(rosterEntry("s-2", "csc-durham", "1002", "Alex", "Lee"));
        roster.add(rosterEntry("s-3", "csc-durham", "1003", "Jo", "Lee"));
        roster.add(rosterEntry("s-4", "csc-durham", "1003", "Kim", "Lee"));
        roster.add(rosterEntry("s-5", "csc-richmond", "2001", "Max", "Young"));

        // Route 7's first stop has been served; its last has no scheduled time.
        Map<String, Object> served = stop("Main St & 1st Ave", 35.994, -78.898);
        served.put("actualStopTime", new Date());
        Map<String, Object> unscheduled = stop("Lincoln Elementary", 36.010, -78.912);
        unscheduled.remove("stopTime");
        routes.add(route("route-7", "7", "bus-12", "12", "s-1",
                served, stop("Oak Park", 36.001, -78.905), unscheduled));
        routes.add(route("route-9", "9", "bus-15", "15", "s-2",
                stop("Elm St", 35.980, -78.890),
                stop("Lincoln Elementary", 36.010, -78.912)));

        List<Map<String, Object>> students = new ArrayList<>();
        students.add(student(roster.get(0)));
        studentsByUser.put(userUuid, students);

        List<Map<String, Object>> messages = new ArrayList<>();
        messages.add(map("messageId", "m-1", "message", "Route 7 runs 10 minutes late today.", "createdDate", new Date()));
        messages.add(map("messageId", "m-2", "message", "No school on Friday."));
        messagesByUser.put(userUuid, messages);

        fieldTrips.add(map("uuid", "trip-1", "name", "Science Museum", "code", "MUSEUM",
                "busUuid", "bus-12", "busNumber", "12", "isPublic", true));
        fieldTrips.add(map("uuid", "trip-2", "name", "Zoo", "code", "ZOO",
                "busUuid", "bus-15", "busNumber", "15", "isPublic", false));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] p = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        String path = String.join("/", p);
        JsonObject body = "POST".equals(method) ? readBody(exchange) : new JsonObject();

        if (path.equals("users/login")) {
            Map<String, Object> user = usersByEmail.get(str(body, "email"));
            if (user == null || !user.get("password").equals(str(body, "password"))) {
                send(exchange, 403, error(0, "Wrong email or password."));
            } else {
                send(exchange, 200, publicUser(user));
            }
            return;
        }
        if (path.equals("users") && method.equals("POST")) {
            if (usersByEmail.containsKey(str(body, "email"))) {
                send(exchange, 409, error(100, "User exists."));
            } else {
                send(exchange, 200, publicUser(addUser(str(body, "name"), str(body, "email"), str(body, "password"))));
            }
            return;
        }
        if (path.equals("users/forgot-password")) {
            send(exchange, usersByEmail.containsKey(str(body, "email")) ? 200 : 404, null);
            return;
        }
        if (path.equals("states/allowed")) {
            send(exchange, 200, states);
            return;
        }
        if (p.length == 3 && p[0].equals("states") && p[2].equals("cscs")) {
            List<Map<String, Object>> cscs = cscsByState.get(p[1]);
            send(exchange, cscs == null ? 404 : 200, cscs);
            return;
        }

        Map<String, Object> user = userByToken(exchange.getRequestHeaders().getFirst("X-Api-Token"));
        if (user == null) {
            send(exchange, 401, null);
            return;
        }
        String userUuid = (String) user.get("uuid");
        if (p[0].equals("users") && p.length > 1 && !p[1].equals(userUuid)) {
            send(exchange, 403, null);
            return;
        }
        List<Map<String, Object>> students = studentsByUser.get(userUuid);
        List<Map<String, Object>> messages = messagesByUser.get(userUuid);
        String tail = p.length > 2 ? String.join("/", Arrays.copyOfRange(p, 2, p.length)) : "";

        if (path.equals("profile/info")) {
            Map<String, Object> other = usersByEmail.get(str(body, "email"));
            if (other != null && other != user) {
                send(exchange, 409, error(100, "Email in use."));
                return;
            }
            usersByEmail.remove(user.get("email"));
            user.put("name", str(body, "name"));
            user.put("email", str(body, "email"));
            usersByEmail.put(str(body, "email"), user);
            send(exchange, 200, publicUser(user));
        } else if (path.equals("profile/password")) {
            user.put("password", str(body, "password"));
            send(exchange, 200, publicUser(user));
        } else if (path.equals("device")) {
            Map<String, Object> device = gson.fromJson(body.get("device"), Map.class);
            device.put("userUuid", str(body, "userUuid"));
            devices.add(device);
            send(exchange, 200, device);
        } else if (path.equals("students/add")) {
            addStudent(exchange, body, students);
        } else if (p.length == 2 && p[0].equals("students") && method.equals("DELETE")) {
            boolean removed = students.removeIf(s -> s.get("uuid").equals(p[1]));
            send(exchange, removed ? 200 : 404, students);
        } else if (path.equals("buses/locations")) {
            List<Map<String, Object>> locations = new ArrayList<>();
            for (String busUuid : query(exchange, "busUuids")) {
                Map<String, Object> route = routeOfBus(busUuid);
                if (route != null) {
                    busSteps.merge(busUuid, 1, Integer::sum);
                    locations.add(busLocation(route));
                }
            }
            send(exchange, 200, map("locations", locations, "refreshInterval", 30));
        } else if (tail.equals("students")) {
            send(exchange, 200, students);
        } else if (tail.equals("messages")) {
            send(exchange, 200, messages);
        } else if (p.length == 4 && p[2].equals("messages")) {
            boolean removed = messages.removeIf(m -> m.get("messageId").equals(p[3]));
            send(exchange, removed ? 200 : 404, messages);
        } else if (tail.equals("settings")) {
            if (method.equals("POST")) {
                settingsByUser.put(userUuid, map("emailNotificationsEnabled", body.get("emailNotificationsEnabled").getAsBoolean()));
            }
            send(exchange, 200, settingsByUser.get(userUuid));
        } else if (tail.equals("field-trips")) {
            send(exchange, 200, fieldTrips);
        } else if (tail.equals("buses")) {
            List<Map<String, Object>> buses = new ArrayList<>();
            for (Map<String, Object> route : routesOf(students)) {
                buses.add(map("routeUuid", route.get("uuid"), "routeNumber", route.get("routeNumber"),
                        "busUuid", route.get("busUuid"), "busNumber", route.get("busNumber"),
                        "busLocation", busLocation(route)));
            }
            send(exchange, 200, buses);
        } else if (tail.equals("routes")) {
            send(exchange, 200, routesOf(students));
        } else if (p.length == 4 && p[2].equals("routes")) {
            Map<String, Object> route = find(routesOf(students), "uuid", p[3]);
            send(exchange, route == null ? 404 : 200, route);
        } else if (p.length == 4 && p[2].equals("route")) {
            Map<String, Object> route = routeOfStudent(p[3], students);
            send(exchange, route == null ? 404 : 200, route);
        } else if (p.length == 5 && p[2].equals("students") && p[4].equals("routes")) {
            Map<String, Object> route = routeOfStudent(p[3], students);
            List<Map<String, Object>> list = new ArrayList<>();
            if (route != null) {
                Map<String, Object> withoutStops = new LinkedHashMap<>(route);
                withoutStops.remove("stops");
                list.add(withoutStops);
            }
            send(exchange, 200, list);
        } else {
            send(exchange, 404, null);
        }
    }

    /**
     * Finds the rostered student by service center, id and last name, narrowed by first name when
     * one is given. None is error 101, several without a first name 100, already added 102.
     */
    private void addStudent(HttpExchange exchange, JsonObject body, List<Map<String, Object>> students) throws IOException {
        String firstName = str(body, "firstName");
        List<Map<String, Object>> matches = new ArrayList<>();
        for (Map<String, Object> entry : roster) {
            if (entry.get("cscId").equals(str(body, "cscId")) && entry.get("studentId").equals(str(body, "studentId"))
                    && ((String) entry.get("lastName")).equalsIgnoreCase(str(body, "lastName"))
                    && (firstName == null || firstName.isEmpty() || ((String) entry.get("firstName")).equalsIgnoreCase(firstName))) {
                matches.add(entry);
            }
        }
        if (matches.isEmpty()) {
            send(exchange, 409, error(101, "No student found."));
        } else if (matches.size() > 1) {
            send(exchange, 409, error(100, "Several students found."));
        } else if (find(students, "uuid", matches.get(0).get("uuid")) != null) {
            send(exchange, 409, error(102, "This student is on your list already."));
        } else {
            Map<String, Object> student = student(matches.get(0));
            students.add(student);
            send(exchange, 200, student);
        }
    }

    private Map<String, Object> addUser(String name, String email, String password) {
        String uuid = UUID.randomUUID().toString();
        Map<String, Object> user = map("uuid", uuid, "name", name, "email", email,
                "password", password, "token", UUID.randomUUID().toString());
        usersByEmail.put(email, user);
        studentsByUser.put(uuid, new ArrayList<>());
        messagesByUser.put(uuid, new ArrayList<>());
        settingsByUser.put(uuid, map("emailNotificationsEnabled", false));
        return user;
    }

    private Map<String, Object> userByToken(String token) {
        for (Map<String, Object> user : usersByEmail.values()) {
            if (user.get("token").equals(token)) {
                return user;
            }
        }
        return null;
    }

    private List<Map<String, Object>> routesOf(List<Map<String, Object>> students) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> route : routes) {
            if (find(students, "uuid", route.get("studentUuid")) != null) {
                list.add(route);
            }
        }
        return list;
    }

    private Map<String, Object> routeOfStudent(String studentUuid, List<Map<String, Object>> students) {
        return find(students, "uuid", studentUuid) == null ? null : find(routes, "studentUuid", studentUuid);
    }

    private Map<String, Object> routeOfBus(String busUuid) {
        return find(routes, "busUuid", busUuid);
    }

    /**
     * The bus drives its route's stops in turn, one leg in four steps, and starts over at the end.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> busLocation(Map<String, Object> route) {
        List<Map<String, Object>> stops = (List<Map<String, Object>>) route.get("stops");
        int legs = stops.size() - 1;
        int step = busSteps.getOrDefault((String) route.get("busUuid"), 0) % (legs * 4);
        Map<String, Object> from = (Map<String, Object>) stops.get(step / 4).get("location");
        Map<String, Object> to = (Map<String, Object>) stops.get(step / 4 + 1).get("location");
        double f = (step % 4) / 4.0;
        Map<String, Object> location = map(
                "latitude", (double) from.get("latitude") + f * ((double) to.get("latitude") - (double) from.get("latitude")),
                "longitude", (double) from.get("longitude") + f * ((double) to.get("longitude") - (double) from.get("longitude")));
        return map("uuid", route.get("busUuid"), "lastUpdated", new Date(), "location", location,
                "timeZone", map("id", "America/New_York"));
    }

    @SafeVarargs
    private final Map<String, Object> route(String uuid, String number, String busUuid, String busNumber,
                                            String studentUuid, Map<String, Object>... stops) {
        Map<String, Object> rider = find(roster, "uuid", studentUuid);
        stops[0].put("students", new ArrayList<>(Arrays.asList(student(rider))));
        return map("uuid", uuid, "routeNumber", number, "busUuid", busUuid, "busNumber", busNumber,
                "studentUuid", studentUuid, "lastUpdated", new Date(), "timeZone", map("id", "America/New_York"),
                "stops", new ArrayList<>(Arrays.asList(stops)));
    }

    private Map<String, Object> stop(String name, double latitude, double longitude) {
        return map("uuid", UUID.randomUUID().toString(), "name", name,
                "location", map("latitude", latitude, "longitude", longitude), "stopTime", new Date());
    }

    private Map<String, Object> rosterEntry(String uuid, String cscId, String studentId, String firstName, String lastName) {
        return map("uuid", uuid, "cscId", cscId, "studentId", studentId, "firstName", firstName, "lastName", lastName);
    }

    private Map<String, Object> student(Map<String, Object> entry) {
        return map("uuid", entry.get("uuid"),
                "name", map("firstName", entry.get("firstName"), "lastName", entry.get("lastName")));
    }

    private Map<String, Object> publicUser(Map<String, Object> user) {
        Map<String, Object> copy = new LinkedHashMap<>(user);
        copy.remove("password");
        return copy;
    }

    private Map<String, Object> error(int code, String message) {
        return map("code", code, "errors", Arrays.asList(map("message", message)));
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, Object value) {
        for (Map<String, Object> item : list) {
            if (item.get(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    private static List<String> query(HttpExchange exchange, String name) {
        List<String> values = new ArrayList<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                values.add(URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private JsonObject readBody(HttpExchange exchange) {
        JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        return body == null ? new JsonObject() : body;
    }

    private void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

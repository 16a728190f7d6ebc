/*
 * Stand-in for the app's message server (the relay), for running and testing the app on this
 * machine. It speaks the app's protocol over ZeroMQ REQ/REP with JSON and keeps its state in
 * memory: users, verification codes, feedback and reported locations. Verification codes that
 * the real server would send by SMS are printed instead, one line "SMS <phone> <code>".
 *
 * Run on its own:
 *   java relay.RelayServer [--port N] [--wait-seconds N] [--events FILE] [--newest-version V]
 */
package relay;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import org.zeromq.SocketType;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelayServer {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm:ss");
    private static final Map<String, String> ACTIONS = Map.of(
            "Login", "Read", "Register", "Create", "Verify", "Read",
            "VerificationCodeRequest", "Update", "EditProfile", "Update", "Feedback", "Create",
            "NationalEvents", "Read", "CheckForUpdate", "Read", "Localization", "Request");

    private record Result(boolean accept, String message) { }

    private static final class User {
        JsonObject record;
        boolean verified;
        String code;
        long codeSentAt;
    }

    private final int port;
    private final long waitMillis;
    private final String eventsFile;
    private final String newestVersion;
    private final PrintStream out;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final List<String[]> feedback = new ArrayList<>();
    private final List<String[]> locations = new ArrayList<>();
    private ZContext context;
    private Thread thread;
    private volatile boolean running;

    public RelayServer(int port, long waitMillis, String eventsFile, String newestVersion, PrintStream out) {
        if (newestVersion != null) {
            parseVersion(newestVersion);
        }
        this.port = port;
        this.waitMillis = waitMillis;
        this.eventsFile = eventsFile;
        this.newestVersion = newestVersion;
        this.out = out;
    }

    /** Binds tcp://127.0.0.1:port and serves on a daemon thread; throws if binding fails. */
    public synchronized void start() {
        ZContext ctx = new ZContext();
        ZMQ.Socket socket;
        try {
            socket = ctx.createSocket(SocketType.REP);
            socket.setLinger(0);
            socket.setReceiveTimeOut(100);
            if (!socket.bind("tcp://127.0.0.1:" + port)) {
                throw new IllegalStateException("cannot bind port " + port);
            }
        } catch (RuntimeException e) {
            ctx.close();
            throw new IllegalStateException("cannot bind port " + port + ": " + e.getMessage(), e);
        }
        context = ctx;
        running = true;
        thread = new Thread(() -> serve(socket), "relay-" + port);
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops the serving thread and releases the port. */
    public synchronized void close() {
        running = false;
        if (thread != null) {
            try {
                thread.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        if (context != null) {
            context.close();
            context = null;
        }
    }

    private void serve(ZMQ.Socket socket) {
        while (running) {
            String request = socket.recvStr();
            if (request != null) {
                socket.send(handle(request));
            }
        }
    }

    String handle(String request) {
        String type = "";
        JsonElement identifier = new JsonPrimitive("");
        Result result;
        try {
            JsonObject message = JsonParser.parseString(request).getAsJsonObject();
            JsonObject body = message.getAsJsonObject("Body");
            type = body.get("Type").getAsString();
            JsonObject header = message.getAsJsonObject("Header");
            if (header.has("Identifier")) {
                identifier = header.get("Identifier");
            }
            if (!header.get("Action").getAsString().equals(ACTIONS.get(type))) {
                throw new IllegalArgumentException("action does not match type");
            }
            String data = body.get("Data").getAsString();
            result = type.equals("NationalEvents") ? nationalEvents()
                    : dispatch(type, JsonParser.parseString(data).getAsJsonObject());
        } catch (RuntimeException e) {
            result = reject(-1);
        }
        JsonObject data = new JsonObject();
        data.addProperty("Result", result.accept() ? "Accept" : "Reject");
        data.addProperty("Message", result.message());
        JsonObject header = new JsonObject();
        header.addProperty("Action", "Response");
        header.addProperty("Date", LocalDateTime.now().format(DATE));
        header.add("Identifier", identifier);
        JsonObject body = new JsonObject();
        body.addProperty("Type", type);
        body.addProperty("Data", data.toString());
        JsonObject reply = new JsonObject();
        reply.add("Header", header);
        reply.add("Body", body);
        return reply.toString();
    }

    private Result dispatch(String type, JsonObject data) {
        String phone = data.has("Phone") ? text(data, "Phone") : "";
        User user = users.get(phone);
        switch (type) {
            case "Register":
                if (phone.isEmpty()) {
                    return reject(-1);
                }
                if (user != null) {
                    return reject(user.verified ? 2 : 1);
                }
                user = new User();
                user.record = data.deepCopy();
                users.put(phone, user);
                sendCode(phone, user);
                return accept("OK");
            case "Login":
                if (user == null) {
                    return reject(3);
                }
                sendCode(phone, user);
                return user.verified ? accept("OK") : reject(1);
            case "VerificationCodeRequest":
                if (user == null) {
                    return reject(-1);
                }
                if (user.code != null && System.currentTimeMillis() - user.codeSentAt < waitMillis) {
                    return reject(1);
                }
                sendCode(phone, user);
                return accept("OK");
            case "Verify":
                if (user == null || user.code == null || !user.code.equals(text(data, "VerificationCode"))) {
                    return reject(1);
                }
                user.verified = true;
                return accept(user.record.toString());
            case "EditProfile":
                if (user == null || !user.verified) {
                    return reject(user == null ? -1 : 1);
                }
                user.record = data.deepCopy();
                return accept("OK");
            case "Feedback":
                String title = text(data, "Title");
                String comment = text(data, "Comment");
                if (title.isEmpty() || comment.isEmpty()) {
                    return reject(-1);
                }
                feedback.add(new String[] {title, comment});
                print("FEEDBACK " + title + ": " + comment);
                return accept("OK");
            case "CheckForUpdate":
                long[] sent = parseVersion(text(data, "Version"));
                if (newestVersion != null && compare(sent, parseVersion(newestVersion)) < 0) {
                    return accept(newestVersion);
                }
                return reject(1);
            case "Localization":
                double latitude = data.get("Latitude").getAsDouble();
                double longitude = data.get("Longitude").getAsDouble();
                locations.add(new String[] {text(data, "Phone"), String.valueOf(latitude), String.valueOf(longitude)});
                print("LOCATION " + phone + " " + latitude + " " + longitude);
                return accept("OK");
            default:
                return reject(-1);
        }
    }

    private Result nationalEvents() {
        if (eventsFile == null) {
            return reject(-1);
        }
        try {
            String text = Files.readString(Path.of(eventsFile), StandardCharsets.UTF_8);
            return accept(JsonParser.parseString(text).getAsJsonArray().toString());
        } catch (Exception e) {
            return reject(-1);
        }
    }

    private void sendCode(String phone, User user) {
        user.code = String.format("%05d", random.nextInt(100000));
        user.codeSentAt = System.currentTimeMillis();
        print("SMS " + phone + " " + user.code);
    }

    private void print(String line) {
        out.println(line);
        out.flush();
    }

    private static Result accept(String message) {
        return new Result(true, message);
    }

    private static Result reject(int code) {
        JsonObject error = new JsonObject();
        error.addProperty("ErrorCode", code);
        return new Result(false, error.toString());
    }

    /** A field that must be present; a missing one makes the request bad (Reject -1). */
    private static String text(JsonObject data, String name) {
        JsonElement value = data.get(name);
        if (value == null || !value.isJsonPrimitive()) {
            throw new IllegalArgumentException("missing " + name);
        }
        return value.getAsString();
    }

    private static long[] parseVersion(String version) {
        if (!version.trim().matches("\\d+(\\.\\d+)*")) {
            throw new IllegalArgumentException("bad version: " + version);
        }
        return Arrays.stream(version.trim().split("\\.")).mapToLong(Long::parseLong).toArray();
    }

    private static int compare(long[] a, long[] b) {
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? a[i] : 0;
            long y = i < b.length ? b[i] : 0;
            if (x != y) {
                return Long.compare(x, y);
            }
        }
        return 0;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = 5571;
        long waitSeconds = 300;
        String events = null;
        String newest = null;
        try {
            for (int i = 0; i < args.length; i++) {
                switch (args[i]) {
                    case "--port" -> port = Integer.parseInt(args[++i]);
                    case "--wait-seconds" -> waitSeconds = Long.parseLong(args[++i]);
                    case "--events" -> events = args[++i];
                    case "--newest-version" -> newest = args[++i];
                    default -> throw new IllegalArgumentException(args[i]);
                }
            }
        } catch (RuntimeException e) {
            System.err.println("usage: RelayServer [--port N] [--wait-seconds N] [--events FILE] [--newest-version V]");
            System.exit(2);
        }
        RelayServer server = new RelayServer(port, waitSeconds * 1000, events, newest, System.out);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::close));
        System.out.println("Relay listening on tcp://127.0.0.1:" + port);
        System.out.flush();
        Thread.currentThread().join();
    }
}

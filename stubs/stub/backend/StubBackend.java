package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (the SSO and NLA services, the number-detection "inject" host,
 * the account-device host and the consent service), which these machines cannot reach. A small
 * HTTP server on 127.0.0.1 that keeps real state (State, seeded from seed.json beside this file)
 * and answers every operation the app calls with the JSON its model classes read. Operations are
 * small methods in SsoHandlers, SubscriptionHandlers and CaseHandlers.
 *
 * Start it stand-alone with `mvn -q exec:java -Dexec.mainClass=stub.backend.StubBackend` (port
 * 47801, the app's R.string.config_backend_url). One-time codes are "delivered" by printing them
 * and can be read with latestCode(target) or GET /stub/codes.
 */
public class StubBackend {

    // Class Constants
    public static final int DEFAULT_PORT = 47801;
    public static final TimeZone MANILA = TimeZone.getTimeZone("Asia/Manila");
    /** How long a new access token lives. */
    private static final long TOKEN_LIFETIME_MS = 30 * 60 * 1000L;

    /** No token needed, token needed, token with a signed-in user needed. */
    public enum Auth { NONE, TOKEN, USER }

    /** One operation: reads the call, changes the state, returns the answer (without Server block). */
    public interface Op {
        JsonObject handle(Call call);
    }

    /** Ends an operation with a server code and message. */
    public static class Refusal extends RuntimeException {
        public final int code;

        public Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its JSON body, the session of its token and the user attached to it. */
    public static class Call {
        public final JsonObject body;
        public final State.Session session;
        public final State.User user;

        Call(JsonObject body, State.Session session, State.User user) {
            this.body = body;
            this.session = session;
            this.user = user;
        }

        public String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
        }

        public double num(String key) {
            String s = str(key);
            try {
                return s.isEmpty() ? 0 : Double.parseDouble(s);
            } catch (NumberFormatException e) {
                throw new Refusal(1036, "Amount is invalid");
            }
        }

        public boolean bool(String key) {
            JsonElement e = body.get(key);
            return e != null && !e.isJsonNull() && e.getAsBoolean();
        }
    }

    private static final class Route {
        final Auth auth;
        final Op op;

        Route(Auth auth, Op op) {
            this.auth = auth;
            this.op = op;
        }
    }

    // Class Properties
    public final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();
    private HttpServer server;
    private int port;
    public State state;

    public StubBackend() {
        reset();
        new SsoHandlers(this).register();
        new SubscriptionHandlers(this).register();
        new CaseHandlers(this).register();
    }

    // Lifecycle
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubBackend backend = new StubBackend();
        backend.start(port);
        System.out.println("[stub] backend stand-in on http://127.0.0.1:" + port + "/ ; sample user juan@example.com / 09171234567, password Passw0rd!");
    }

    /** Listens on 127.0.0.1:port (0 picks a free port; getPort() tells which). */
    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.createContext("/", this::exchange);
        server.start();
        this.port = server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return port;
    }

    /** Back to the seed data: no sessions, no pending codes, no tickets or recorded requests. */
    public synchronized void reset() {
        state = gson.fromJson(readSeed(), State.class);
        long now = System.currentTimeMillis();
        for (State.Line line : state.lines) {
            line.expiry = now + line.expiresInDays * 86400000L;
            for (State.Wallet w : line.inclusions) {
                w.endDate = now + w.days * 86400000L;
            }
            for (State.Wallet w : line.addons) {
                w.endDate = now + w.days * 86400000L;
            }
            seedStatements(line);
            seedUsage(line);
        }
        for (State.User user : state.users) {
            user.createDate = now - 400 * 86400000L;
        }
        log.clear();
    }

    private String readSeed() {
        String[] candidates = {System.getProperty("stub.seed", ""), "stubs/stub/backend/seed.json", "../stubs/stub/backend/seed.json"};
        try {
            for (String path : candidates) {
                File file = new File(path);
                if (!path.isEmpty() && file.isFile()) {
                    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                }
            }
            InputStream in = StubBackend.class.getResourceAsStream("/stub/backend/seed.json");
            if (in != null) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("seed.json not found (run from the project folder or set -Dstub.seed=PATH)");
    }

    private void seedStatements(State.Line line) {
        Calendar c = Calendar.getInstance(MANILA);
        for (int i = 1; i <= line.statementMonths; i++) {
            c.add(Calendar.MONTH, -1);
            State.Statement s = new State.Statement();
            s.month = c.get(Calendar.MONTH) + 1;
            s.year = c.get(Calendar.YEAR);
            s.code = line.accountNo + "-" + s.year + String.format("%02d", s.month);
            line.statements.add(s);
        }
    }

    /** 90 days of usage per service type, varied around the seeded daily base. */
    private void seedUsage(State.Line line) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setTimeZone(MANILA);
        for (Map.Entry<String, Double> base : line.usageBase.entrySet()) {
            List<State.UsagePoint> points = new ArrayList<>();
            Calendar c = Calendar.getInstance(MANILA);
            c.add(Calendar.DAY_OF_MONTH, -90);
            for (int i = 0; i < 90; i++) {
                c.add(Calendar.DAY_OF_MONTH, 1);
                State.UsagePoint p = new State.UsagePoint();
                p.date = format.format(c.getTime());
                p.value = Math.round(base.getValue() * (0.5 + ((i * 37 + line.accountNo.length() * 11) % 100) / 100.0));
                points.add(p);
            }
            line.usage.put(base.getKey(), points);
        }
    }

    // Routing
    public void route(String path, Auth auth, Op op) {
        routes.put(path, new Route(auth, op));
    }

    private void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        try {
            if (path.equals("/stub/codes")) {
                answer = codesText();
            } else {
                String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                answer = gson.toJson(answer(path, text));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        Route route = routes.get(path.startsWith("/") ? path.substring(1) : path);
        exchange.sendResponseHeaders(route == null && !path.equals("/stub/codes") ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs one operation; any path without a route answers a 404 with a Server block. */
    public synchronized JsonObject answer(String path, String text) {
        Route route = routes.get(path.startsWith("/") ? path.substring(1) : path);
        if (route == null) {
            return withServer(new JsonObject(), 404, "Unknown operation " + path);
        }
        JsonObject body = text == null || text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        try {
            State.Session session = null;
            State.User user = null;
            if (route.auth != Auth.NONE) {
                String token = body.has("Token") && !body.get("Token").isJsonNull() ? body.get("Token").getAsString() : "";
                if (token.isEmpty()) {
                    throw new Refusal(4, "Token is required");
                }
                session = state.sessions.get(token);
                if (session == null) {
                    throw new Refusal(8, "Token is invalid");
                }
                if (session.expires < System.currentTimeMillis()) {
                    throw new Refusal(2, "Token expired");
                }
                user = state.user(session.userId);
                if (route.auth == Auth.USER && user == null) {
                    throw new Refusal(6, "No user attached to the token");
                }
            }
            JsonObject result = route.op.handle(new Call(body, session, user));
            return withServer(result, 0, "Success");
        } catch (Refusal r) {
            say(path + " refused: " + r.code + " " + r.getMessage());
            return withServer(new JsonObject(), r.code, r.getMessage());
        }
    }

    private JsonObject withServer(JsonObject result, int code, String description) {
        JsonObject server = new JsonObject();
        server.addProperty("Code", code);
        server.addProperty("Description", description);
        server.addProperty("ReferenceNo", result.has("ReferenceNo") ? result.get("ReferenceNo").getAsString() : "REF" + (state.nextId++));
        server.addProperty("TimeStamp", jsonDate(System.currentTimeMillis()));
        server.addProperty("Caching", 0);
        server.addProperty("Ellapsed", 0.01);
        result.add("Server", server);
        return result;
    }

    // Sessions and codes
    public synchronized State.Session newSession(Integer userId) {
        State.Session s = new State.Session();
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.userId = userId;
        s.expires = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        state.sessions.put(s.token, s);
        return s;
    }

    /** Makes every access token expired, so the next call with one is answered code 2. */
    public synchronized void expireTokens() {
        for (State.Session s : state.sessions.values()) {
            s.expires = System.currentTimeMillis() - 1;
        }
    }

    /** Creates a pending request and "delivers" a fresh random 4-digit code to target. */
    public synchronized State.Pending sendCode(String kind, String target, Integer userId, JsonObject data) {
        State.Pending p = new State.Pending();
        p.hash = UUID.randomUUID().toString().replace("-", "");
        p.kind = kind;
        p.target = target;
        p.userId = userId;
        p.data = data;
        state.pending.put(p.hash, p);
        newCode(p);
        return p;
    }

    public synchronized void newCode(State.Pending p) {
        p.code = String.format("%04d", random.nextInt(10000));
        p.created = System.currentTimeMillis();
        say("code " + p.code + " sent to " + p.target + " (" + p.kind + ")");
    }

    /** The pending request of hash and kind whose code is pinCode; refused with failCode otherwise. */
    public synchronized State.Pending checkCode(Call call, String kind, int failCode) {
        State.Pending p = state.pending.get(call.str("PinHash"));
        if (p == null || !p.kind.equals(kind) || !p.code.equals(call.str("PinCode"))) {
            throw new Refusal(failCode, "Pin code is invalid");
        }
        state.pending.remove(p.hash);
        return p;
    }

    /** The last code delivered to target (a number, account number or e-mail), or null. */
    public synchronized String latestCode(String target) {
        target = State.number(target);
        State.Pending latest = null;
        for (State.Pending p : state.pending.values()) {
            if (p.target.equalsIgnoreCase(target) && (latest == null || p.created >= latest.created)) {
                latest = p;
            }
        }
        return latest == null ? null : latest.code;
    }

    public synchronized List<String> getLog() {
        return new ArrayList<>(log);
    }

    private String codesText() {
        StringBuilder sb = new StringBuilder();
        synchronized (this) {
            for (State.Pending p : state.pending.values()) {
                sb.append(p.target).append(' ').append(p.kind).append(' ').append(p.code).append('\n');
            }
        }
        return sb.toString();
    }

    public synchronized void say(String message) {
        log.add(message);
        System.out.println("[stub] " + message);
    }

    /** Records a change request (help desk, address, credit limit, auto-debit, roaming ...). */
    public synchronized JsonObject record(String kind, Call call) {
        JsonObject r = call.body.deepCopy();
        r.remove("Token");
        r.addProperty("Kind", kind);
        r.addProperty("ReferenceNo", "REF" + (state.nextId++));
        state.requests.add(r);
        say("recorded " + kind + " " + r.get("ReferenceNo").getAsString());
        return r;
    }

    /** The recorded requests of one kind, oldest first. */
    public synchronized List<JsonObject> requests(String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : state.requests) {
            if (kind.equals(r.get("Kind").getAsString())) {
                out.add(r);
            }
        }
        return out;
    }

    // JSON shapes the app's models read
    public static String jsonDate(long ms) {
        return "/Date(" + ms + "+0800)/";
    }

    public JsonObject account(State.Enrolment e) {
        State.Line line = state.line(e.accountNo);
        State.Brand brand = state.brand(line.brandCode);
        JsonObject a = new JsonObject();
        a.addProperty("AccountNo", line.accountNo);
        a.addProperty("AccountInternalId", line.accountInternalId);
        a.addProperty("Alias", e.alias);
        a.addProperty("AllowCustomPromo", brand.allowCustomPromo);
        a.addProperty("AllowGifting", brand.allowGifting);
        a.addProperty("AllowPasaload", brand.allowPasaload);
        a.addProperty("BrandCode", brand.code);
        a.addProperty("BrandName", brand.name);
        a.addProperty("CategoryCode", brand.categoryCode);
        a.addProperty("CategoryName", brand.categoryName);
        a.addProperty("IsIVRSVerified", false);
        a.addProperty("IsSMSVerified", e.verified);
        a.addProperty("IsVerified", e.verified);
        a.addProperty("HelpTicketFlag", brand.helpTicketFlag);
        return a;
    }

    public JsonObject user(State.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("UserID", u.id);
        o.addProperty("FirstName", u.firstName);
        o.addProperty("LastName", u.lastName);
        o.addProperty("MiddleName", "");
        o.addProperty("Name", u.firstName + " " + u.lastName);
        o.addProperty("Phone", u.mobile);
        o.addProperty("EMail", u.email);
        o.addProperty("BirthDate", u.birthDate);
        o.addProperty("GenderID", u.genderId);
        o.addProperty("MaritalID", u.maritalId);
        o.addProperty("CreateDate", jsonDate(u.createDate));
        o.addProperty("HasConsent", true);
        o.addProperty("PhotoUrl", "");
        return o;
    }

    /** AccountInfo: the user, the enrolled accounts (one page) and their brand/category counts. */
    public JsonObject accountInfo(State.User u, List<State.Enrolment> list, int page, int pageSize) {
        JsonObject info = new JsonObject();
        info.add("User", user(u));
        if (pageSize <= 0) {
            pageSize = Math.max(1, list.size());
        }
        page = Math.max(1, page);
        JsonArray accounts = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(list.size(), page * pageSize); i++) {
            accounts.add(account(list.get(i)));
        }
        info.add("Accounts", accounts);
        info.add("DefaultAccount", u.accounts.isEmpty() ? null : account(u.accounts.get(0)));
        Map<String, JsonObject> brands = new LinkedHashMap<>();
        Map<String, JsonObject> categories = new LinkedHashMap<>();
        for (State.Enrolment e : list) {
            State.Brand b = state.brand(state.line(e.accountNo).brandCode);
            count(brands, b.code, b.name).addProperty("CategoryCode", b.categoryCode);
            brands.get(b.code).addProperty("CategoryName", b.categoryName);
            count(categories, b.categoryCode, b.categoryName);
        }
        info.add("AccountBrands", gson.toJsonTree(brands.values()));
        info.add("AccountCategories", gson.toJsonTree(categories.values()));
        info.addProperty("AskMerge", false);
        info.addProperty("Page", page);
        info.addProperty("PageSize", pageSize);
        info.addProperty("PageCount", (list.size() + pageSize - 1) / pageSize);
        info.addProperty("RecordCount", list.size());
        return info;
    }

    private static JsonObject count(Map<String, JsonObject> map, String code, String name) {
        JsonObject o = map.get(code);
        if (o == null) {
            o = new JsonObject();
            o.addProperty("Code", code);
            o.addProperty("Name", name);
            o.addProperty("Count", 0);
            map.put(code, o);
        }
        o.addProperty("Count", o.get("Count").getAsInt() + 1);
        return o;
    }

    public JsonObject wallet(State.Wallet w) {
        JsonObject o = new JsonObject();
        o.addProperty("WalletID", w.walletId);
        o.addProperty("Name", w.name);
        o.addProperty("Balance", w.balance);
        o.addProperty("UsedAmount", w.usedAmount);
        o.addProperty("Unit", w.unit);
        o.addProperty("EndDate", jsonDate(w.endDate));
        o.addProperty("AllowPasaData", w.allowPasaData);
        return o;
    }

    public JsonArray wallets(List<State.Wallet> list) {
        JsonArray a = new JsonArray();
        for (State.Wallet w : list) {
            a.add(wallet(w));
        }
        return a;
    }

    /** AccountDetailInfo of an enrolment: account, prepaid or postpaid figures, inclusions, add-ons. */
    public JsonObject accountDetail(State.Enrolment e) {
        State.Line line = state.line(e.accountNo);
        JsonObject d = new JsonObject();
        d.add("Account", account(e));
        d.add("Inclusions", wallets(line.inclusions));
        d.add("Addons", wallets(line.addons));
        if (line.balance != null) {
            JsonObject prepaid = new JsonObject();
            prepaid.addProperty("Balance", line.balance);
            prepaid.addProperty("EndDate", jsonDate(line.expiry));
            d.add("Prepaid", prepaid);
        }
        if (line.postpaid != null) {
            d.add("Postpaid", postpaid(line));
        }
        JsonObject speedboost = new JsonObject();
        speedboost.addProperty("HasSpeedboost", state.promos.containsKey(line.brandCode) && "wired_postpaid".equals(line.brandCode));
        speedboost.addProperty("SpeedboostUrl", "");
        d.add("Speedboost", speedboost);
        return d;
    }

    private JsonObject postpaid(State.Line line) {
        State.Postpaid p = line.postpaid;
        long day = 86400000L;
        long now = System.currentTimeMillis();
        JsonObject o = new JsonObject();
        o.addProperty("AccountNumber", line.accountNo);
        o.addProperty("AllowAutoDebit", p.allowAutoDebit);
        o.addProperty("AutoDebitUrl", "");
        o.addProperty("BillingAddress", address(p.billingAddress));
        o.addProperty("CanModifyCreditLimit", p.canModifyCreditLimit);
        o.addProperty("ContractStart", jsonDate(now - 300 * day));
        o.addProperty("ContractEnd", jsonDate(now + 430 * day));
        o.addProperty("CreditLimit", p.creditLimit);
        o.addProperty("CurrentBalance", p.currentBalance);
        o.addProperty("CycleDate", jsonDate(now - (30 - p.dueInDays) * day));
        o.addProperty("DueDate", jsonDate(now + p.dueInDays * day));
        o.addProperty("EMail", p.email);
        o.addProperty("LastPaymentDate", jsonDate(now - p.lastPaymentDaysAgo * day));
        o.addProperty("PlanDescription", p.planDescription);
        o.addProperty("PreviousBalance", p.previousBalance);
        o.addProperty("TotalAmountDue", p.totalAmountDue);
        o.addProperty("UnbilledBalance", p.unbilledBalance);
        return o;
    }

    private static String address(JsonObject a) {
        if (a == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : new String[]{"RoomNo", "FloorNo", "Building", "HouseNo", "Street", "Subdivision", "Barangay", "City", "Province", "Country", "ZipCode"}) {
            if (a.has(key) && !a.get(key).isJsonNull() && !a.get(key).getAsString().isEmpty() && !"0".equals(a.get(key).getAsString())) {
                sb.append(sb.length() == 0 ? "" : ", ").append(a.get(key).getAsString());
            }
        }
        return sb.toString();
    }

    // Helpers for handlers
    /** The enrolment of accountNo for the call's user; refused when it is not one of theirs. */
    public State.Enrolment enrolment(Call call, String accountNo) {
        accountNo = State.number(accountNo);
        for (State.Enrolment e : call.user.accounts) {
            if (e.accountNo.equals(accountNo)) {
                return e;
            }
        }
        throw new Refusal(1034, "Your account is invalid");
    }

    /** The brand of a number or account: its line's, else the one whose prefix it starts with. */
    public State.Brand brandOf(String number) {
        number = State.number(number);
        State.Line line = state.line(number);
        if (line != null) {
            return state.brand(line.brandCode);
        }
        for (State.Brand b : state.brands) {
            for (String prefix : b.prefixes) {
                if (number != null && number.length() == 11 && number.startsWith(prefix)) {
                    return b;
                }
            }
        }
        return null;
    }

    public static String day(String date) {
        if (date == null) {
            return "";
        }
        Matcher m = Pattern.compile("/Date\\((-?\\d+)").matcher(date);
        if (m.find()) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setTimeZone(MANILA);
            return f.format(new Date(Long.parseLong(m.group(1))));
        }
        return date.length() >= 10 ? date.substring(0, 10) : date;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

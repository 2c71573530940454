/*
 * Stand-in for the app's CRM server (its app_ttms/*.php endpoints), which can't be had here. It
 * keeps customers, tickets, notifications and device registrations in memory, loaded from a small
 * tab-separated data file, and answers each endpoint from that data and the request.
 * Start: java -cp target/classes crmstub.CrmServer PORT stubs/crm/data.tsv
 */
package crmstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CrmServer {

    /** Notifications in one page of app_notification_hub. */
    static final int PAGE = 10;

    /** A ticket's columns; its attachment_path is made from attachment_name when answered. */
    static final List<String> TICKET_COLUMNS = List.of("cust_id", "ticketid", "ticket_no", "product_id",
            "priority", "severity", "status", "category", "title", "solution", "update_log", "crmid",
            "description", "attachment_name", "attachment_subject", "comments", "final_description",
            "target_date");

    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final File files;
    private final HttpServer server;

    private CrmServer(int port, File data) throws IOException {
        files = new File(data.getParentFile(), "files");
        Map<String, String[]> columns = new HashMap<>();
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            String[] cells = line.split("\t", -1);
            if (line.startsWith("#")) {
                columns.put(cells[0].substring(1), Arrays.copyOfRange(cells, 1, cells.length));
            } else if (!line.isEmpty()) {
                String[] names = columns.get(cells[0]);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < names.length; i++) {
                    row.put(names[i], i + 1 < cells.length ? cells[i + 1] : "");
                }
                table(cells[0]).add(row);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static CrmServer start(int port, File data) throws IOException {
        return new CrmServer(port, data);
    }

    public static void main(String[] args) throws IOException {
        CrmServer crm = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("CRM stand-in on http://127.0.0.1:" + crm.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The rows of one kind (customer, ticket, notification, device), live. */
    public synchronized List<Map<String, String>> table(String kind) {
        return tables.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        String type = "application/json";
        if (path.startsWith("/files/")) {
            File file = new File(files, endpoint);
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            body = Files.readAllBytes(file.toPath());
            type = endpoint.endsWith(".pdf") ? "application/pdf" : "image/png";
        } else {
            Map<String, String> form = new HashMap<>();
            String query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            String answer = answer(endpoint, form, "http://" + exchange.getRequestHeaders().getFirst("Host"));
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            body = answer.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String endpoint, Map<String, String> form, String base) {
        switch (endpoint) {
            case "app_customer_login.php": {
                Map<String, String> customer = find("customer", "user_name", form.get("user"));
                if (customer == null || !customer.get("user_password").equals(form.get("pass"))) {
                    return json("login_detail", List.of(Map.of("message", "No")));
                }
                Map<String, String> row = new LinkedHashMap<>(Map.of("message", "success"));
                row.putAll(customer);
                return json("login_detail", List.of(row));
            }
            case "app_register.php": {
                if (find("customer", "id", form.get("user_id")) == null) {
                    return json("register", List.of(Map.of("message", "No")));
                }
                table("device").removeIf(d -> d.get("user_id").equals(form.get("user_id"))
                        && d.get("imei_no").equals(form.getOrDefault("imei_no", "")));
                Map<String, String> device = new LinkedHashMap<>();
                for (String key : List.of("user_id", "imei_no", "regId", "cur_version", "new_version")) {
                    device.put(key, form.getOrDefault(key, ""));
                }
                table("device").add(device);
                return json("register", List.of(Map.of("message", "success")));
            }
            case "app_notification_count.php": {
                long unread = notifications(form.get("ID")).stream()
                        .filter(n -> n.get("Status").equals("0")).count();
                return json("notification_count", List.of(Map.of("cnt", String.valueOf(unread))));
            }
            case "app_notification_hub.php": {
                List<Map<String, String>> page = new ArrayList<>();
                String after = form.get("id");
                for (Map<String, String> n : notifications(form.get("emp_number"))) {
                    if (page.size() < PAGE && (after == null
                            || Long.parseLong(n.get("ID")) < Long.parseLong(after))) {
                        page.add(n);
                    }
                }
                return json("notification_hub", page);
            }
            case "app_notification_read.php": {
                for (Map<String, String> n : notifications(form.get("emp_number"))) {
                    if (n.get("ID").equals(form.get("id"))) {
                        n.put("Status", "1");
                    }
                }
                return json("notification_hub", notifications(form.get("emp_number")));
            }
            case "app_view_tickets.php": {
                List<Map<String, String>> tickets = new ArrayList<>();
                for (Map<String, String> t : table("ticket")) {
                    if (t.get("cust_id").equals(form.get("cust_id"))) {
                        Map<String, String> row = new LinkedHashMap<>(t);
                        String name = t.get("attachment_name");
                        row.put("attachment_path", name.isEmpty() ? "" : base + "/files/" + name);
                        tickets.add(row);
                    }
                }
                return tickets.isEmpty() ? "" : json("ticket_detail", tickets);
            }
            case "app_add_ticket.php": {
                String title = form.getOrDefault("title", "").trim();
                String description = form.getOrDefault("description", "").trim();
                if (find("customer", "id", form.get("cust_id")) == null) {
                    return json("add_ticket", List.of(Map.of("message", "Unknown customer")));
                }
                if (title.isEmpty() || description.isEmpty()) {
                    return json("add_ticket", List.of(Map.of("message", "Title and description are required")));
                }
                long next = table("ticket").stream().mapToLong(t -> Long.parseLong(t.get("ticketid"))).max().orElse(0) + 1;
                Map<String, String> ticket = new LinkedHashMap<>();
                for (String column : TICKET_COLUMNS) {
                    ticket.put(column, "");
                }
                ticket.putAll(Map.of("cust_id", form.get("cust_id"), "ticketid", String.valueOf(next),
                        "ticket_no", String.format("TT%05d", next), "status", "Open", "title", title,
                        "description", description));
                table("ticket").add(ticket);
                return json("add_ticket", List.of(Map.of("message", "success", "ticket_no", ticket.get("ticket_no"))));
            }
            default:
                return null;
        }
    }

    private Map<String, String> find(String kind, String column, String value) {
        for (Map<String, String> row : table(kind)) {
            if (row.get(column).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The user's notifications, newest (highest ID) first. */
    private List<Map<String, String>> notifications(String user) {
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> n : table("notification")) {
            if (n.get("STUDENT_ID").equals(user)) {
                mine.add(n);
            }
        }
        mine.sort(Comparator.comparingLong((Map<String, String> n) -> Long.parseLong(n.get("ID"))).reversed());
        return mine;
    }

    private static String json(String name, List<Map<String, String>> rows) {
        StringBuilder out = new StringBuilder("{\"").append(name).append("\":[");
        for (int r = 0; r < rows.size(); r++) {
            out.append(r == 0 ? "{" : ",{");
            int c = 0;
            for (Map.Entry<String, String> e : rows.get(r).entrySet()) {
                out.append(c++ == 0 ? "" : ",").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
            }
            out.append('}');
        }
        return out.append("]}").toString();
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.append('"').toString();
    }
}

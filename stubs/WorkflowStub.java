/*
 * Stand-in for the approval-workflow server, which is another program and is not part of vallania.
 * It keeps the processes it starts in memory and is only as large as the program's calls need:
 *
 *   POST /start            a ProcessDTO as JSON (WorkFlowServiceImpl.startProcess). Answers
 *                          {"code":"0","data":"<new process id>"}, or a code other than "0" when the
 *                          request has no processKey.
 *   POST /approve/{id}     its own call: ends a process it holds as approved (or rejected) and posts
 *   POST /reject/{id}      a WorkFlowCallBackVO (event process_completed, with businessKey,
 *                          processInstanceId and the FlowStatusEnum code 3 or 4 as businessStatus)
 *                          to the program's callback, answering with what the program answered.
 *
 * Run: java stubs/WorkflowStub.java HOST:PORT CALLBACK_URL
 * e.g. java stubs/WorkflowStub.java 127.0.0.1:9091 http://127.0.0.1:8080/workflow/callback
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WorkflowStub {

    /** process id to the start request's businessKey and processKey */
    private static final Map<String, String[]> PROCESSES = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/WorkflowStub.java HOST:PORT CALLBACK_URL");
            System.exit(2);
        }
        String[] address = args[0].split(":");
        String callbackUrl = args[1];
        HttpServer server = HttpServer.create(new InetSocketAddress(address[0], Integer.parseInt(address[1])), 0);
        server.createContext("/start", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String processKey = stringField(body, "processKey");
            if (processKey == null || processKey.isEmpty()) {
                reply(exchange, 200, "{\"code\":\"1\",\"msg\":\"processKey is required\"}");
                return;
            }
            String id = UUID.randomUUID().toString().replace("-", "");
            PROCESSES.put(id, new String[]{stringField(body, "businessKey"), processKey});
            reply(exchange, 200, "{\"code\":\"0\",\"msg\":\"started\",\"data\":\"" + id + "\"}");
        });
        server.createContext("/approve/", exchange -> complete(exchange, callbackUrl, "3", "1"));
        server.createContext("/reject/", exchange -> complete(exchange, callbackUrl, "4", "0"));
        server.start();
        System.out.println("workflow stand-in listening on " + args[0] + ", calling back " + callbackUrl);
    }

    private static void complete(HttpExchange exchange, String callbackUrl, String status, String approve) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String id = path.substring(path.lastIndexOf('/') + 1);
        String[] process = PROCESSES.remove(id);
        if (process == null) {
            reply(exchange, 404, "{\"code\":\"1\",\"msg\":\"no such process\"}");
            return;
        }
        String callback = "{\"event\":\"process_completed\",\"body\":{\"businessKey\":\"" + process[0]
                + "\",\"processKey\":\"" + process[1] + "\",\"processInstanceId\":\"" + id
                + "\",\"businessStatus\":\"" + status + "\",\"approve\":\"" + approve + "\"}}";
        try {
            HttpResponse<String> answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(callbackUrl))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(callback)).build(), HttpResponse.BodyHandlers.ofString());
            reply(exchange, answer.statusCode(), answer.body());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            reply(exchange, 500, "{\"code\":\"1\",\"msg\":\"callback interrupted\"}");
        }
    }

    /** a top-level string value of a flat JSON object */
    private static String stringField(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

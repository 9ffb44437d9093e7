// Stand-in for the payroll assistant's REST service (corrections(-e2e).service.example/v1/agents/payroll/...): keeps each employee's conversation.
package com.brivador.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Map;

/**
 * A conversation per employee: the employee's messages are stored as "received" and put the
 * conversation in "processing" until someone answers; the metadata names the pay period of the
 * employee's latest paycheck.
 */
final class PayrollAgent {
    private final Store store;

    PayrollAgent(Store store) {
        this.store = store;
    }

    StubServers.Reply handle(String method, String path, Map<String, String> query, String body) {
        synchronized (store) {
            if (path.equals("list") && method.equals("GET")) {
                String employee = query.get("employee_id");
                if (employee == null || employee.isBlank()) {
                    return StubServers.Reply.json(400, Json.obj("error", "employee_id is required"));
                }
                return StubServers.Reply.json(200, conversation(employee));
            }
            if (path.equals("message") && method.equals("POST")) {
                JsonObject in = JsonParser.parseString(body).getAsJsonObject();
                String employee = Json.str(in, "employee_id");
                String text = Json.str(in, "message");
                if (employee == null || text == null || text.isBlank()) {
                    return StubServers.Reply.json(400, Json.obj("error", "employee_id and message are required"));
                }
                JsonObject c = thread(employee);
                long id = store.newId();
                c.getAsJsonArray("messages").add(Json.obj("collection_id", Json.str(c, "collection_id"),
                        "message_id", Long.toString(id), "message", text, "direction", "received",
                        "message_timestamp", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(), "agent_name", null));
                c.addProperty("status", "processing");
                return StubServers.Reply.json(200, conversation(employee));
            }
            return StubServers.Reply.json(404, Json.obj("error", "No such endpoint: " + path));
        }
    }

    private JsonObject thread(String employee) {
        JsonObject all = store.payroll.has("conversations") ? store.payroll.getAsJsonObject("conversations") : new JsonObject();
        store.payroll.add("conversations", all);
        if (!all.has(employee)) {
            all.add(employee, Json.obj("collection_id", "conv-" + store.newId(), "status", "open", "messages", new JsonArray()));
        }
        return all.getAsJsonObject(employee);
    }

    private JsonObject conversation(String employee) {
        JsonObject c = thread(employee);
        String begin = null;
        String end = null;
        String latest = null;
        for (JsonElement p : store.payroll.getAsJsonArray("paychecks")) {
            JsonObject pc = p.getAsJsonObject();
            if (employee.equals(Json.str(pc, "employee_id")) && (latest == null || Json.str(pc, "pay_date").compareTo(latest) > 0)) {
                latest = Json.str(pc, "pay_date");
                begin = Json.str(pc, "period_begin");
                end = Json.str(pc, "period_end");
            }
        }
        return Json.obj("metadata", Json.obj("status", Json.str(c, "status"), "pay_period_start_date", begin,
                "pay_period_end_date", end), "conversations", c.getAsJsonArray("messages"));
    }
}

// Stand-in for the time-tracking REST API (https://{server}/api/v1/...): answers from the Store.
package com.brivador.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * List endpoints answer {@code {"results": {name: {id: row}}, "more": bool, "supplemental_data": {...}}};
 * create and update take {@code {"data": [item, ...]}} and answer one row per item, keyed "1", "2",
 * ... in request order, each with {@code _status_code} and {@code _status_message}; delete takes
 * {@code ?ids=} and answers the same way.
 */
final class RestApi {
    /** Endpoints kept as plain tables: rows are stored as sent, with id, created, last_modified and active filled in. */
    private static final Set<String> TABLES = Set.of(
            "timesheets", "timesheets_deleted", "jobcodes", "jobcode_assignments", "users", "groups",
            "schedule_events", "schedule_calendars", "time_off_requests", "time_off_request_entries",
            "time_off_request_notes", "user_time_off_balances", "user_pto_settings", "geolocations", "files",
            "customfields", "customfielditems", "customfielditem_jobcode_filters", "customfielditem_user_filters",
            "flags", "flag_notes", "flags_map", "locations", "locations_map", "geofence_configs", "reminders",
            "break_rules", "projects", "project_notes", "project_activities", "project_activity_replies",
            "project_activity_read_times", "estimates", "estimate_items", "payrate_policies", "payrate_rules",
            "payrate_policy_assignments", "payroll_settings", "notifications");

    /** Query parameters that filter a list by a row field holding one id. */
    private static final Map<String, String> ID_FILTERS = Map.of(
            "user_ids", "user_id", "jobcode_ids", "jobcode_id", "group_ids", "group_id",
            "parent_ids", "parent_id", "schedule_calendar_ids", "schedule_calendar_id",
            "time_off_request_ids", "time_off_request_id", "customfield_ids", "customfield_id",
            "project_ids", "project_id", "location_ids", "location_id", "project_id", "project_id");

    private final Store store;

    RestApi(Store store) {
        this.store = store;
    }

    StubServers.Reply handle(String method, String endpoint, Map<String, String> q, String body, JsonObject account) {
        synchronized (store) {
            switch (endpoint) {
                case "realms":
                    return StubServers.Reply.json(200, realms(account, q.get("display_type")));
                case "current_user": {
                    // An account with no Time user in this company gets an empty list.
                    JsonObject me = store.userOf(account);
                    return ok(results("users", keyed(me == null ? List.of() : List.of(me))));
                }
                case "last_modified_timestamps":
                    assignToAll();
                    return ok(results("last_modified_timestamps", lastModifiedTimestamps(q.get("endpoints"))));
                case "effective_settings":
                    return ok(results("effective_settings", effectiveSettings(Json.parseTime(q.get("modified_since")))));
                case "reports/current_totals":
                    return currentTotals(parse(body));
                case "subscription":
                    return ok(results("subscription", subscription()));
                case "terms":
                    return method.equals("GET") ? terms(q.get("terms")) : decideTerms(parse(body));
                case "reports/payroll":
                    return payrollReport(parse(body));
                case "reports/project_estimate_detail":
                    return projectEstimateDetail(parse(body), account);
                case "reports/project_estimate":
                    return projectEstimateReport(parse(body), account);
                case "grant":
                    return grant(parse(body));
                case "clients":
                    return createClients(parse(body), account);
                case "invitations":
                    return invite(parse(body));
                case "users_connection_status":
                    return connectionStatus(q);
                case "user_time_off_balances":
                    return ok(timeOffBalances(idSet(q.get("user_ids"))));
                case "files/raw":
                    return rawFile(q.get("id"));
                default:
                    break;
            }
            if (!TABLES.contains(endpoint)) {
                return StubServers.Reply.json(404, error(404, "Not Found", "No such endpoint: " + endpoint));
            }
            Instant now = Instant.now();
            switch (method) {
                case "GET":
                    return list(endpoint, q);
                case "POST":
                    return mutate(endpoint, parse(body), account, now, true);
                case "PUT":
                    return mutate(endpoint, parse(body), account, now, false);
                case "DELETE":
                    return delete(endpoint, q.getOrDefault("ids", ""), now);
                default:
                    return StubServers.Reply.json(405, error(405, "Method Not Allowed", method));
            }
        }
    }

    /** A file's content as it was uploaded (the app's image downloads and previews), typed by its name. */
    private StubServers.Reply rawFile(String id) {
        JsonObject file = id == null || !id.matches("\\d+") ? null : store.table("files").get(Long.parseLong(id));
        if (file == null || !file.get("active").getAsBoolean()) {
            return StubServers.Reply.json(404, error(404, "Not Found", "No such file: " + id));
        }
        JsonObject content = store.table("file_contents").get(Long.parseLong(id));
        String type = Json.str(content, "type") != null ? Json.str(content, "type") : java.net.URLConnection.guessContentTypeFromName(String.valueOf(Json.str(file, "file_name")));
        byte[] data = java.util.Base64.getMimeDecoder().decode(Json.str(content, "file_data"));
        return new StubServers.Reply(200, data, type == null ? "application/octet-stream" : type);
    }

    // ---- lists ---------------------------------------------------------------------------

    private StubServers.Reply list(String name, Map<String, String> q) {
        if (name.equals("jobcode_assignments")) {
            assignToAll();
        }
        List<Predicate<JsonObject>> filters = new ArrayList<>();
        Set<Long> ids = idSet(q.get("ids"));
        if (ids != null) {
            filters.add(r -> ids.contains(Json.num(r, "id", -1)));
        }
        Set<Long> notIds = idSet(q.get("not_ids"));
        if (notIds != null) {
            filters.add(r -> !notIds.contains(Json.num(r, "id", -1)));
        }
        for (Map.Entry<String, String> f : ID_FILTERS.entrySet()) {
            Set<Long> values = idSet(q.get(f.getKey()));
            if (values != null) {
                filters.add(r -> values.contains(Json.num(r, f.getValue(), -1))
                        || containsAny(Json.str(r, "assigned_user_ids"), values, f.getValue().equals("user_id"))
                        // an assignment to all (user 0) is every user's
                        || (name.equals("jobcode_assignments") && f.getValue().equals("user_id") && Json.num(r, "user_id", -1) == 0));
            }
            Set<Long> notValues = idSet(q.get("not_" + f.getKey()));
            if (notValues != null) {
                filters.add(r -> !notValues.contains(Json.num(r, f.getValue(), -1)));
            }
        }
        String active = q.get("active");
        if (active != null && !active.equalsIgnoreCase("both")) {
            boolean want = active.equalsIgnoreCase("yes") || active.equalsIgnoreCase("true") || active.equals("1");
            filters.add(r -> Json.bool(r, "active", true) == want);
        }
        String activeJobcodes = q.get("active_jobcodes");
        if (activeJobcodes != null && !activeJobcodes.equalsIgnoreCase("both")) {
            boolean want = activeJobcodes.equalsIgnoreCase("yes");
            filters.add(r -> { JsonObject j = store.find("jobcodes", Json.num(r, "jobcode_id", -1)); return j != null && Json.bool(j, "active", true) == want; });
        }
        String onTheClock = q.get("on_the_clock");
        if (onTheClock != null && !onTheClock.equalsIgnoreCase("both")) {
            boolean want = onTheClock.equalsIgnoreCase("yes") || onTheClock.equalsIgnoreCase("true");
            filters.add(r -> Json.bool(r, "on_the_clock", false) == want);
        }
        Instant since = Json.parseTime(q.get("modified_since"));
        if (since != null) {
            // Inclusive: a change in the same second as the client's last sync is sent again, not lost.
            filters.add(r -> !modified(r).isBefore(since));
        }
        Instant before = Json.parseTime(q.get("modified_before"));
        if (before != null) {
            filters.add(r -> modified(r).isBefore(before));
        }
        LocalDate startDate = date(q.get("start_date"));
        if (startDate != null) {
            filters.add(r -> { LocalDate d = date(Json.str(r, "date")); return d == null || !d.isBefore(startDate); });
        }
        LocalDate endDate = date(q.get("end_date"));
        if (endDate != null) {
            filters.add(r -> { LocalDate d = date(Json.str(r, "date")); return d == null || !d.isAfter(endDate); });
        }
        Instant start = Json.parseTime(q.get("start"));
        if (start != null) {
            filters.add(r -> { Instant e = Json.parseTime(Json.str(r, "end")); return e == null || !e.isBefore(start); });
        }
        if (name.equals("schedule_events") && q.containsKey("draft") && !q.get("draft").equalsIgnoreCase("both")) {
            boolean want = q.get("draft").equalsIgnoreCase("yes");
            filters.add(r -> Json.bool(r, "draft", false) == want);
        }

        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject r : store.table(name).values()) {
            if (filters.stream().allMatch(f -> f.test(r))) {
                matched.add(r);
            }
        }
        int perPage = (int) Math.max(1, Math.min(200, parseLong(q.get("per_page"), 50)));
        int page = (int) Math.max(1, parseLong(q.get("page"), 1));
        int from = Math.min(matched.size(), (page - 1) * perPage);
        int to = Math.min(matched.size(), from + perPage);
        List<JsonObject> rows = new ArrayList<>(matched.subList(from, to));
        if (name.equals("timesheets")) {
            // A timesheet on the clock reports its duration up to now.
            for (int i = 0; i < rows.size(); i++) {
                JsonObject r = rows.get(i);
                Instant began = Json.parseTime(Json.str(r, "start"));
                if (Json.bool(r, "on_the_clock", false) && began != null) {
                    JsonObject copy = r.deepCopy();
                    copy.addProperty("duration", Math.max(0, Duration.between(began, Instant.now()).getSeconds()));
                    rows.set(i, copy);
                }
            }
        }

        JsonObject body = results(name, keyed(rows));
        body.addProperty("more", to < matched.size());
        body.add("supplemental_data", "false".equals(q.get("supplemental_data")) ? new JsonObject() : supplemental(name, rows));
        return ok(body);
    }

    /** Rows the listed rows point at: their users and jobcodes, and a time-off request's entries and notes. */
    private JsonObject supplemental(String name, List<JsonObject> rows) {
        JsonObject sup = new JsonObject();
        if (name.equals("timesheets") || name.equals("schedule_events") || name.equals("time_off_requests")
                || name.equals("jobcode_assignments")) {
            Set<Long> users = new LinkedHashSet<>();
            Set<Long> jobcodes = new LinkedHashSet<>();
            for (JsonObject r : rows) {
                users.add(Json.num(r, "user_id", 0));
                jobcodes.add(Json.num(r, "jobcode_id", 0));
            }
            sup.add("users", keyed(pick("users", users)));
            sup.add("jobcodes", keyed(pick("jobcodes", jobcodes)));
        }
        if (name.equals("jobcode_assignments")) {
            Set<Long> jobcodes = new LinkedHashSet<>();
            rows.forEach(r -> jobcodes.add(Json.num(r, "jobcode_id", 0)));
            sup.add("jobcodes", keyed(pick("jobcodes", jobcodes)));
        }
        if (name.equals("jobcodes") || name.equals("jobcode_assignments")) {
            // the job sites of the listed jobcodes and their mappings (the app's first sync takes them from here)
            Set<Long> jobcodes = new LinkedHashSet<>();
            rows.forEach(r -> jobcodes.add(Json.num(r, name.equals("jobcodes") ? "id" : "jobcode_id", 0)));
            List<JsonObject> maps = new ArrayList<>();
            Set<Long> locations = new LinkedHashSet<>();
            for (JsonObject m : store.table("locations_map").values()) {
                if ("job_codes".equals(Json.str(m, "x_table")) && jobcodes.contains(Json.num(m, "x_id", 0))) {
                    maps.add(m);
                    locations.add(Json.num(m, "location_id", 0));
                }
            }
            sup.add("locations", keyed(pick("locations", locations)));
            sup.add("locations_map", keyed(maps));
        }
        if (name.equals("payrate_policies")) {
            // the policies' rules and assignments (the overtime settings read them from here)
            Set<Long> policies = new LinkedHashSet<>();
            rows.forEach(r -> policies.add(Json.num(r, "id", 0)));
            for (String linked : List.of("payrate_rules", "payrate_policy_assignments")) {
                List<JsonObject> held = new ArrayList<>(store.table(linked).values());
                held.removeIf(r -> !policies.contains(Json.num(r, "payrate_policy_id", -1)));
                sup.add(linked, keyed(held));
            }
        }
        if (name.equals("users")) {
            // the users' groups, which the app saves before the users that belong to them
            Set<Long> groups = new LinkedHashSet<>();
            for (JsonObject r : rows) {
                groups.add(Json.num(r, "group_id", 0));
            }
            sup.add("groups", keyed(pick("groups", groups)));
        }
        if (name.equals("project_activities")) {
            // the activities' posts (their notes) and who wrote them
            Set<Long> notes = new LinkedHashSet<>();
            Set<Long> users = new LinkedHashSet<>();
            for (JsonObject r : rows) {
                users.add(Json.num(r, "user_id", 0));
                JsonObject linked = r.has("linked_objects") ? r.getAsJsonObject("linked_objects") : new JsonObject();
                if (linked.has("project_notes")) {
                    linked.getAsJsonArray("project_notes").forEach(e -> notes.add(e.getAsLong()));
                }
            }
            sup.add("project_notes", keyed(pick("project_notes", notes)));
            sup.add("users", keyed(pick("users", users)));
        }
        if (name.equals("time_off_requests")) {
            Set<Long> entries = new LinkedHashSet<>();
            Set<Long> notes = new LinkedHashSet<>();
            for (JsonObject r : rows) {
                r.getAsJsonArray("time_off_request_entries").forEach(e -> entries.add(e.getAsLong()));
                r.getAsJsonArray("time_off_request_notes").forEach(e -> notes.add(e.getAsLong()));
            }
            sup.add("time_off_request_entries", keyed(pick("time_off_request_entries", entries)));
            sup.add("time_off_request_notes", keyed(pick("time_off_request_notes", notes)));
        }
        return sup;
    }

    /**
     * A jobcode assigned to all has one assignment with user 0 (the app reads user 0 as everyone);
     * it is kept from the first look on and follows the jobcode's active state (a change counts as a change of
     * jobcode_assignments).
     */
    private void assignToAll() {
        Instant now = Instant.now();
        Map<Long, JsonObject> toAll = new HashMap<>();
        for (JsonObject a : store.table("jobcode_assignments").values()) {
            if (Json.num(a, "user_id", -1) == 0) {
                toAll.put(Json.num(a, "jobcode_id", -1), a);
            }
        }
        for (JsonObject j : store.table("jobcodes").values()) {
            if (!Json.bool(j, "assigned_to_all", false)) {
                continue;
            }
            JsonObject a = toAll.get(Json.num(j, "id", -1));
            if (a == null) {
                a = Json.obj("id", store.newId(), "user_id", 0, "jobcode_id", Json.num(j, "id", -1), "created", Json.time(now));
                store.table("jobcode_assignments").put(Json.num(a, "id", -1), a);
            }
            boolean active = Json.bool(j, "active", true);
            if (!a.has("active") || Json.bool(a, "active", true) != active) {
                a.addProperty("active", active);
                a.addProperty("last_modified", Json.time(now));
                store.touch("jobcode_assignments", now);
            }
        }
    }

    private List<JsonObject> pick(String name, Set<Long> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (long id : ids) {
            JsonObject r = store.find(name, id);
            if (r != null) {
                out.add(r);
            }
        }
        return out;
    }

    // ---- create and update ---------------------------------------------------------------

    private StubServers.Reply mutate(String name, JsonObject body, JsonObject account, Instant now, boolean create) {
        JsonArray items = body.has("data") && body.get("data").isJsonArray() ? body.getAsJsonArray("data") : new JsonArray();
        JsonObject out = new JsonObject();
        JsonObject sup = new JsonObject();
        int index = 1;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject result;
            if (create) {
                result = create(name, item, account, now, sup);
            } else {
                JsonObject row = store.find(name, Json.num(item, "id", -1));
                result = row == null ? error(404, "Not Found", name + " " + Json.str(item, "id") + " does not exist")
                        : update(name, row, item, now, sup);
            }
            if (Json.num(result, "_status_code", 0) >= 300) {
                // A refused item is answered with the item as sent (and its id, 0 when it had none)
                // next to the status, as the clients' error types read it.
                for (Map.Entry<String, JsonElement> en : item.entrySet()) {
                    if (!result.has(en.getKey())) {
                        result.add(en.getKey(), en.getValue());
                    }
                }
                if (!result.has("id")) {
                    result.addProperty("id", 0);
                }
            }
            out.add(Integer.toString(index++), result);
        }
        JsonObject reply = results(name, out);
        reply.add("supplemental_data", sup);
        return ok(reply);
    }

    private JsonObject create(String name, JsonObject item, JsonObject account, Instant now, JsonObject sup) {
        JsonObject row = item.deepCopy();
        row.remove("id");
        long userId = Json.num(account, "user_id", 0);
        switch (name) {
            case "timesheets": {
                String problem = timesheetProblem(row, -1);
                if (problem != null) {
                    return error(417, "Expectation Failed", problem);
                }
                row.addProperty("created_by_user_id", userId);
                break;
            }
            case "jobcodes":
                if (Json.str(row, "name") == null || Json.str(row, "name").isBlank()) {
                    return error(417, "Expectation Failed", "A name is required");
                }
                break;
            case "time_off_requests":
                return createTimeOffRequest(row, userId, now, sup);
            case "payrate_rules":
            case "payrate_policy_assignments":
                if (store.find("payrate_policies", Json.num(row, "payrate_policy_id", -1)) == null) {
                    return error(417, "Expectation Failed", "Invalid payrate_policy_id: " + Json.str(row, "payrate_policy_id"));
                }
                break;
            case "files": {
                // The content is kept apart from the row; the row tells its decoded size. It comes as base64, or as a
                // data URI ("data:image/jpeg;base64,...", as the app sends it), whose type the raw download answers with.
                String data = Json.str(row, "file_data");
                row.remove("file_data");
                String type = data != null && data.startsWith("data:") && data.contains(",") ? data.substring(5, data.indexOf(',')).replace(";base64", "") : null;
                data = type == null ? data : data.substring(data.indexOf(',') + 1);
                byte[] bytes;
                try {
                    bytes = java.util.Base64.getMimeDecoder().decode(data == null ? "" : data);
                } catch (IllegalArgumentException e) {
                    return error(417, "Expectation Failed", "file_data is not base64");
                }
                if (bytes.length == 0) {
                    return error(417, "Expectation Failed", "file_data is required");
                }
                row.addProperty("size", bytes.length);
                row.addProperty("uploaded_by_user_id", userId);
                long id = store.newId();
                store.table("file_contents").put(id, Json.obj("id", id, "file_data", data, "type", type));
                row.addProperty("id", id);
                row.addProperty("created", Json.time(now));
                row.addProperty("active", true);
                normalize(name, row, now);
                store.table(name).put(id, row);
                touch(name, now);
                return success(row);
            }
            case "users": {
                String username = Json.str(row, "username");
                if (username == null || username.isBlank()) {
                    return error(417, "Expectation Failed", "A username is required");
                }
                boolean taken = store.table("users").values().stream()
                        .anyMatch(u -> username.equalsIgnoreCase(Json.str(u, "username")));
                if (taken) {
                    return error(417, "Expectation Failed", "The username '" + username + "' is already in use");
                }
                break;
            }
            default:
                if (row.has("user_id") || !needsOwner(name)) {
                    break;
                }
                row.addProperty("user_id", userId);
        }
        long id = store.newId();
        row.addProperty("id", id);
        if (!row.has("created") || row.get("created").isJsonNull()) {
            // A row the device stamped (a location fix) keeps its own time.
            row.addProperty("created", Json.time(now));
        }
        if (!row.has("active") || row.get("active").isJsonNull()) {
            row.addProperty("active", true);
        }
        normalize(name, row, now);
        store.table(name).put(id, row);
        touch(name, now);
        if (name.equals("project_notes") && Json.num(row, "project_activity_id", 0) == 0) {
            // A new post (not a reply) opens the activity that the project's feed lists it by.
            long activityId = store.newId();
            store.table("project_activities").put(activityId, Json.obj("id", activityId, "user_id", Json.num(row, "user_id", 0),
                    "project_id", Json.num(row, "project_id", 0), "activity_type", "note", "active", true, "following", true,
                    "unread_replies_count", 0, "project_activity_metadata", new JsonArray(),
                    "linked_objects", Json.obj("project_notes", Json.arr(id), "project_activity_replies", new JsonArray()),
                    "created", Json.time(now), "last_modified", Json.time(now)));
            row.addProperty("project_activity_id", activityId);
            touch("project_activities", now);
        }
        return success(row);
    }

    private JsonObject update(String name, JsonObject row, JsonObject item, Instant now, JsonObject sup) {
        if (name.equals("timesheets")) {
            JsonObject merged = row.deepCopy();
            item.entrySet().forEach(en -> merged.add(en.getKey(), en.getValue()));
            String problem = Json.bool(row, "locked", false) ? "That timesheet is locked!" : timesheetProblem(merged, Json.num(row, "id", -1));
            if (problem != null) {
                JsonObject err = error(417, "Expectation Failed", problem);
                row.entrySet().forEach(en -> err.add(en.getKey(), en.getValue()));
                return err;
            }
        }
        if (name.equals("time_off_requests")) {
            return updateTimeOffRequest(row, item, now, sup);
        }
        for (Map.Entry<String, JsonElement> en : item.entrySet()) {
            if (!en.getKey().equals("id") && !en.getValue().isJsonNull()) {
                row.add(en.getKey(), en.getValue());
            }
        }
        normalize(name, row, now);
        touch(name, now);
        return success(row);
    }

    private static boolean needsOwner(String name) {
        return name.equals("geolocations") || name.equals("files") || name.equals("schedule_events")
                || name.equals("reminders") || name.equals("flag_notes") || name.equals("project_notes");
    }

    /** Fills the fields the server computes and its defaults, per endpoint, and stamps last_modified. */
    private void normalize(String name, JsonObject row, Instant now) {
        row.addProperty("last_modified", Json.time(now));
        switch (name) {
            case "timesheets": {
                rename(row, "origin_hint_start", "start_tool");
                rename(row, "origin_hint_end", "end_tool");
                Instant start = Json.parseTime(Json.str(row, "start"));
                Instant end = Json.parseTime(Json.str(row, "end"));
                boolean regular = !"manual".equals(Json.str(row, "type"));
                row.addProperty("type", regular ? "regular" : "manual");
                row.addProperty("on_the_clock", regular && start != null && end == null);
                if (regular && start != null) {
                    Instant until = end != null ? end : Instant.now();
                    row.addProperty("duration", Math.max(0, Duration.between(start, until).getSeconds()));
                } else if (!row.has("duration")) {
                    row.addProperty("duration", 0);
                }
                if (!regular) {
                    row.addProperty("start", "");
                    row.addProperty("end", "");
                } else {
                    row.addProperty("end", end == null ? "" : Json.time(end));
                    row.addProperty("start", start == null ? "" : Json.time(start));
                }
                if (Json.str(row, "date") == null && start != null) {
                    row.addProperty("date", start.atOffset(ZoneOffset.UTC).toLocalDate().toString());
                }
                defaults(row, "jobcode_id", 0, "notes", "", "locked", 0, "start_tool", "", "end_tool", "");
                if (!row.has("customfields") || row.get("customfields").isJsonNull()) {
                    row.add("customfields", new JsonObject());
                }
                if (!row.has("attached_files") || row.get("attached_files").isJsonNull()) {
                    row.add("attached_files", new JsonArray());
                }
                if (!row.has("created_by_user_id")) {
                    row.add("created_by_user_id", JsonNull.INSTANCE);
                }
                break;
            }
            case "jobcodes": {
                defaults(row, "parent_id", 0, "assigned_to_all", true, "billable", false, "type", "regular",
                        "project_id", 0, "billable_rate", 0, "short_code", "", "connect_with_quickbooks", false);
                if (!row.has("geofence_config_id")) {
                    row.add("geofence_config_id", JsonNull.INSTANCE);
                }
                if (!row.has("required_customfields")) {
                    row.add("required_customfields", new JsonArray());
                }
                if (!row.has("locations")) {
                    row.add("locations", new JsonArray());
                }
                long id = Json.num(row, "id", -1);
                boolean children = store.table("jobcodes").values().stream().anyMatch(j -> Json.num(j, "parent_id", 0) == id);
                row.addProperty("has_children", children);
                JsonObject parent = store.find("jobcodes", Json.num(row, "parent_id", 0));
                if (parent != null && !Json.bool(parent, "has_children", false)) {
                    parent.addProperty("has_children", true);
                    parent.addProperty("last_modified", Json.time(now));
                }
                break;
            }
            case "users": {
                if (row.has("profile_image_data")) {
                    row.remove("profile_image_data");
                }
                JsonObject c = store.company();
                defaults(row, "display_name", "", "group_id", 0, "pay_rate", 0, "profile_image_url", "",
                        "client_url", Json.str(c, "client_url"), "company_name", Json.str(c, "name"),
                        "company_id", Long.toString(Json.num(c, "id", 0)), "email", "");
                if (!row.has("manager_of_group_ids")) {
                    row.add("manager_of_group_ids", new JsonArray());
                }
                if (!row.has("permissions") || row.get("permissions").isJsonNull()) {
                    row.add("permissions", Json.obj("mobile", true, "manage_my_timesheets", true, "admin", false,
                            "manage_timesheets", false, "manage_users", false, "manage_jobcodes", false, "approve_timesheets", false));
                }
                for (String k : new String[] {"submitted_to", "approved_to"}) {
                    if (!row.has(k)) {
                        row.add(k, JsonNull.INSTANCE);
                    }
                }
                break;
            }
            case "files": {
                JsonObject meta = row.has("meta_data") && row.get("meta_data").isJsonObject() ? row.getAsJsonObject("meta_data") : new JsonObject();
                for (String k : new String[] {"file_description", "image_rotation", "file_type", "timestamp", "gps_latitude", "gps_longitude"}) {
                    if (!meta.has(k)) {
                        meta.add(k, JsonNull.INSTANCE);
                    }
                }
                if (!meta.get("image_rotation").isJsonNull()) {
                    meta.addProperty("image_rotation", meta.get("image_rotation").getAsString());
                }
                row.add("meta_data", meta);
                break;
            }
            case "geofence_configs":
                rename(row, "x_table", "type");
                rename(row, "x_id", "type_id");
                break;
            case "geolocations":
                defaults(row, "source", "gps", "speed", 0, "accuracy", 0, "altitude", 0, "device_identifier", "");
                for (String k : new String[] {"heading", "confidence", "fix_age", "fix_time", "address"}) {
                    if (!row.has(k)) {
                        row.add(k, JsonNull.INSTANCE);
                    }
                }
                break;
            case "schedule_events": {
                String assigned = Json.str(row, "assigned_user_ids");
                row.addProperty("unassigned", assigned == null || assigned.isBlank());
                defaults(row, "assigned_user_ids", "", "all_day", false, "draft", false, "timezone", "UTC", "title", "",
                        "notes", "", "location", "", "color", "#2196F3", "jobcode_id", 0, "schedule_calendar_id", 0);
                if (!row.has("customfields") || row.get("customfields").isJsonNull()) {
                    row.add("customfields", new JsonObject());
                }
                break;
            }
            default:
                break;
        }
    }

    /** Why a timesheet can't be saved, or null: the rules the app's sync reacts to with 417. */
    private String timesheetProblem(JsonObject ts, long ownId) {
        long userId = Json.num(ts, "user_id", -1);
        if (store.find("users", userId) == null) {
            return "Invalid user_id: " + userId;
        }
        long jobcodeId = Json.num(ts, "jobcode_id", 0);
        if (jobcodeId != 0 && store.find("jobcodes", jobcodeId) == null) {
            return "Invalid jobcode_id: " + jobcodeId;
        }
        // Time off is entered as hours (a manual timesheet), never clocked in and out.
        JsonObject jobcode = store.find("jobcodes", jobcodeId);
        String jobcodeType = Json.str(jobcode, "type");
        if (!"manual".equals(Json.str(ts, "type")) && ("pto".equals(jobcodeType) || "unpaid_time_off".equals(jobcodeType))) {
            return Json.str(jobcode, "name") + " is a time off job code: time off is entered as hours, not clocked in and out";
        }
        if ("manual".equals(Json.str(ts, "type"))) {
            return Json.str(ts, "date") == null ? "A manual timesheet needs a date" : null;
        }
        Instant start = Json.parseTime(Json.str(ts, "start"));
        Instant end = Json.parseTime(Json.str(ts, "end"));
        if (start == null) {
            return "A regular timesheet needs a start time";
        }
        if (end != null && end.isBefore(start)) {
            return "The end time is before the start time";
        }
        for (JsonObject other : store.table("timesheets").values()) {
            if (Json.num(other, "id", -2) == ownId || Json.num(other, "user_id", -1) != userId
                    || "manual".equals(Json.str(other, "type"))) {
                continue;
            }
            Instant os = Json.parseTime(Json.str(other, "start"));
            Instant oe = Json.parseTime(Json.str(other, "end"));
            if (os == null) {
                continue;
            }
            if (end == null && oe == null) {
                return "The user is already on the clock";
            }
            Instant a = end == null ? Instant.MAX : end;
            Instant b = oe == null ? Instant.MAX : oe;
            if (start.isBefore(b) && os.isBefore(a)) {
                return "This timesheet overlaps timesheet " + Json.num(other, "id", 0);
            }
        }
        return null;
    }

    // ---- time off ------------------------------------------------------------------------

    private JsonObject createTimeOffRequest(JsonObject item, long userId, Instant now, JsonObject sup) {
        long requestId = store.newId();
        JsonArray entryIds = new JsonArray();
        JsonArray noteIds = new JsonArray();
        JsonObject supEntries = child(sup, "time_off_request_entries");
        JsonObject supNotes = child(sup, "time_off_request_notes");
        LocalDate first = null;
        LocalDate last = null;
        long total = 0;
        long jobcodeId = 0;
        JsonArray entries = item.has("time_off_request_entries") ? item.getAsJsonArray("time_off_request_entries") : new JsonArray();
        if (entries.isEmpty()) {
            return error(417, "Expectation Failed", "A time off request needs at least one entry");
        }
        for (JsonElement e : entries) {
            JsonObject in = e.getAsJsonObject();
            long duration = Json.num(in, "duration", 0);
            Instant startTime = Json.parseTime(Json.str(in, "start_time"));
            LocalDate date = in.has("date") && !in.get("date").isJsonNull() ? date(Json.str(in, "date"))
                    : startTime == null ? null : startTime.atOffset(ZoneOffset.UTC).toLocalDate();
            if (date == null) {
                return error(417, "Expectation Failed", "Each entry needs a date or a start time");
            }
            if (startTime == null) {
                startTime = date.atStartOfDay(ZoneOffset.UTC).toInstant();
            }
            Instant endTime = Json.parseTime(Json.str(in, "end_time"));
            if (endTime == null) {
                endTime = startTime.plusSeconds(duration);
            }
            long id = store.newId();
            JsonObject entry = Json.obj("id", id, "time_off_request_id", requestId, "status", "pending",
                    "approver_user_id", 0, "entry_method", Json.str(in, "entry_method"), "date", date.toString(),
                    "start_time", Json.time(startTime), "end_time", Json.time(endTime), "duration", duration,
                    "jobcode_id", Json.num(in, "jobcode_id", 0), "active", true, "last_modified", Json.time(now),
                    "user_id", userId, "created", Json.time(now));
            store.table("time_off_request_entries").put(id, entry);
            supEntries.add(Long.toString(id), entry);
            entryIds.add(id);
            first = first == null || date.isBefore(first) ? date : first;
            last = last == null || date.isAfter(last) ? date : last;
            total += duration;
            jobcodeId = Json.num(in, "jobcode_id", 0);
        }
        if (item.has("time_off_request_notes") && item.get("time_off_request_notes").isJsonArray()) {
            for (JsonElement n : item.getAsJsonArray("time_off_request_notes")) {
                long id = store.newId();
                JsonObject note = Json.obj("id", id, "user_id", userId, "note", Json.str(n.getAsJsonObject(), "note"),
                        "active", true, "created", Json.time(now), "last_modified", Json.time(now));
                store.table("time_off_request_notes").put(id, note);
                supNotes.add(Long.toString(id), note);
                noteIds.add(id);
            }
        }
        JsonObject request = Json.obj("id", requestId, "user_id", userId, "jobcode_id", jobcodeId, "status", "pending",
                "start_date", first.toString(), "end_date", last.toString(), "all_entries_locked", false,
                "total_duration", total, "active", true, "last_modified", Json.time(now), "created", Json.time(now));
        request.add("time_off_request_entries", entryIds);
        request.add("time_off_request_notes", noteIds);
        store.table("time_off_requests").put(requestId, request);
        touch("time_off_requests", now);
        touch("time_off_request_entries", now);
        touch("time_off_request_notes", now);
        return success(request);
    }

    private JsonObject updateTimeOffRequest(JsonObject row, JsonObject item, Instant now, JsonObject sup) {
        String status = Json.str(item, "status");
        if (status != null) {
            row.addProperty("status", status);
            JsonObject supEntries = child(sup, "time_off_request_entries");
            for (JsonElement id : row.getAsJsonArray("time_off_request_entries")) {
                JsonObject entry = store.find("time_off_request_entries", id.getAsLong());
                if (entry != null) {
                    entry.addProperty("status", status);
                    entry.addProperty("last_modified", Json.time(now));
                    supEntries.add(id.getAsString(), entry);
                }
            }
            touch("time_off_request_entries", now);
        }
        row.addProperty("last_modified", Json.time(now));
        touch("time_off_requests", now);
        return success(row);
    }

    /**
     * Each user's balance today for each time-off jobcode assigned to them, nested by user and jobcode: the balance
     * held for the user and jobcode (none: 0), less the approved time off still to come and the pending requests.
     */
    private JsonObject timeOffBalances(Set<Long> userIds) {
        assignToAll();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        JsonObject users = new JsonObject();
        for (JsonObject a : store.table("jobcode_assignments").values()) {
            JsonObject jobcode = store.find("jobcodes", Json.num(a, "jobcode_id", -1));
            if (!Json.bool(a, "active", true) || jobcode == null || !Set.of("pto", "unpaid_time_off").contains(Json.str(jobcode, "type"))) {
                continue;
            }
            for (JsonObject user : store.table("users").values()) {
                long userId = Json.num(user, "id", -1);
                long jobcodeId = Json.num(jobcode, "id", -1);
                if ((Json.num(a, "user_id", -1) != 0 && Json.num(a, "user_id", -1) != userId) || (userIds != null && !userIds.contains(userId))) {
                    continue;
                }
                JsonObject held = store.table("user_time_off_balances").values().stream().filter(b -> Json.num(b, "user_id", -1) == userId
                        && Json.num(b, "jobcode_id", -1) == jobcodeId).findFirst().orElse(new JsonObject());
                long pending = 0;
                long approved = 0;
                for (JsonObject e : store.table("time_off_request_entries").values()) {
                    if (Json.num(e, "user_id", -1) == userId && Json.num(e, "jobcode_id", -1) == jobcodeId && Json.bool(e, "active", true)) {
                        pending += "pending".equals(Json.str(e, "status")) ? Json.num(e, "duration", 0) : 0;
                        LocalDate day = date(Json.str(e, "date"));
                        approved += "approved".equals(Json.str(e, "status")) && day != null && !day.isBefore(today) ? Json.num(e, "duration", 0) : 0;
                    }
                }
                long current = Json.num(held, "current_balance", 0);
                JsonObject dates = Json.obj(today.toString(), Json.obj("date", today.toString(), "current_balance", current,
                        "accrued_time", Json.num(held, "accrued_time", 0), "max_balance", Json.num(held, "max_balance", 0),
                        "predicted_balance", current - approved, "predicted_working_balance", current - approved - pending,
                        "pending_request_balance", pending, "request_time", 0, "reset", false, "approved_request_balance", approved));
                JsonObject forUser = users.has(Long.toString(userId)) ? users.getAsJsonObject(Long.toString(userId))
                        : Json.obj("user_id", userId, "jobcodes", new JsonObject());
                forUser.getAsJsonObject("jobcodes").add(Long.toString(jobcodeId), Json.obj("jobcode_id", jobcodeId, "dates", dates,
                        "earliest_accepted_request_date", today.minusYears(1).toString(), "latest_accepted_request_date", today.plusYears(1).toString()));
                users.add(Long.toString(userId), forUser);
            }
        }
        JsonObject body = results("users", users);
        body.addProperty("more", false);
        return body;
    }

    // ---- delete --------------------------------------------------------------------------

    private StubServers.Reply delete(String name, String ids, Instant now) {
        JsonObject out = new JsonObject();
        int index = 1;
        for (String s : ids.split(",")) {
            if (s.isBlank()) {
                continue;
            }
            long id = parseLong(s.trim(), -1);
            JsonObject row = store.find(name, id);
            JsonObject result;
            if (row == null) {
                result = error(404, "Not Found", name + " " + id + " does not exist");
                result.addProperty("id", id);
            } else if (Json.bool(row, "locked", false)) {
                result = error(417, "Expectation Failed", "Delete failed, that timesheet is locked!");
                result.addProperty("id", id);
            } else {
                store.table(name).remove(id);
                if (name.equals("timesheets")) {
                    store.table("timesheets_deleted").put(id, Json.obj("id", id, "mtime", Json.time(now)));
                    touch("timesheets_deleted", now);
                }
                result = success(Json.obj("id", id));
            }
            out.add(Integer.toString(index++), result);
        }
        touch(name, now);
        return ok(results(name, out));
    }

    // ---- fixed endpoints -----------------------------------------------------------------

    private JsonObject realms(JsonObject account, String displayType) {
        JsonArray realms = new JsonArray();
        for (String realmId : store.realmsOf(account)) {
            JsonObject a = store.inCompany(account, realmId);
            boolean hasTimeUser = store.userOf(account, realmId) != null;
            JsonObject c = store.companyByRealm(realmId);
            // sign-in lists the companies the account can use Time in; sign-up the ones it could add Time to.
            if ("sign-up".equals(displayType) != hasTimeUser) {
                JsonObject realm = Json.obj("realmId", Json.str(c, "realm_id"), "displayName", Json.arr(Json.str(c, "name")),
                        "grant", Json.arr(Json.obj("offeringId", Json.str(c, "offering_id"))),
                        "userHasBrivaDorAccess", hasTimeUser,
                        "userHasPayrollAccess", Json.bool(a, "payroll_access", false),
                        "userHasExpensesAccess", Json.bool(a, "expenses_access", false));
                realms.add(realm);
            }
        }
        return Json.obj("realm", realms);
    }

    private JsonObject lastModifiedTimestamps(String endpoints) {
        JsonObject out = new JsonObject();
        Set<String> names = new LinkedHashSet<>();
        if (endpoints == null || endpoints.isBlank()) {
            names.addAll(TABLES);
            names.add("effective_settings");
        } else {
            for (String e : endpoints.split(",")) {
                names.add(e.trim());
            }
        }
        for (String n : names) {
            out.addProperty(n, Json.time(store.lastModified(n)));
        }
        return out;
    }

    private JsonObject effectiveSettings(Instant since) {
        JsonObject out = new JsonObject();
        for (String category : store.effectiveSettings().keySet()) {
            JsonObject settings = store.effectiveSettings().getAsJsonObject(category);
            Instant modified = store.lastModified("effective_settings");
            if (since == null || modified.isAfter(since)) {
                out.add(category, Json.obj("settings", settings, "last_modified", Json.time(modified)));
            }
        }
        return out;
    }

    /** Billing state: never paying (the stand-in bills nobody); the trial ends where the seed says. */
    private JsonObject subscription() {
        JsonObject c = store.company();
        return Json.obj("trial_expiration_datetime", Json.str(c, "trial_expires"), "is_paying", false,
                "is_exempt_from_billing", false);
    }

    /** Terms of service by type ("tos", ...), with the company's decision. */
    private StubServers.Reply terms(String types) {
        JsonObject out = new JsonObject();
        for (JsonElement e : store.company().getAsJsonArray("terms")) {
            JsonObject t = e.getAsJsonObject();
            if (types == null || types.isBlank() || java.util.Arrays.asList(types.split(",")).contains(Json.str(t, "id"))) {
                out.add(Json.str(t, "id"), t);
            }
        }
        JsonObject body = results("terms", out);
        body.addProperty("more", false);
        body.add("supplemental_data", new JsonObject());
        return ok(body);
    }

    /** Takes {@code {"data": [{type: "agreed" | "dismissed"}, ...]}} and records each decision. */
    private StubServers.Reply decideTerms(JsonObject body) {
        JsonObject out = new JsonObject();
        Instant now = Instant.now();
        JsonArray items = body.has("data") && body.get("data").isJsonArray() ? body.getAsJsonArray("data") : new JsonArray();
        int index = 1;
        for (JsonElement item : items) {
            for (Map.Entry<String, JsonElement> decision : item.getAsJsonObject().entrySet()) {
                JsonObject result = error(404, "Not Found", "No terms of type " + decision.getKey());
                for (JsonElement e : store.company().getAsJsonArray("terms")) {
                    JsonObject t = e.getAsJsonObject();
                    if (decision.getKey().equals(Json.str(t, "id"))) {
                        t.add("decision", decision.getValue());
                        t.addProperty("last_modified", Json.time(now));
                        result = success(t);
                    }
                }
                out.add(Integer.toString(index++), result);
            }
        }
        touch("terms", now);
        return ok(results("terms", out));
    }

    /**
     * Who is on the clock: per active user, the running timesheet (shift seconds) and today's total,
     * filtered by {@code on_the_clock} (yes/no/both), ordered by {@code order_by}, paged; the users
     * go in supplemental_data.
     */
    private StubServers.Reply currentTotals(JsonObject body) {
        JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : body;
        String want = Json.str(data, "on_the_clock") == null ? "both" : Json.str(data, "on_the_clock");
        Instant now = Instant.now();
        LocalDate today = now.atOffset(ZoneOffset.UTC).toLocalDate();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject user : store.table("users").values()) {
            if (!Json.bool(user, "active", true)) {
                continue;
            }
            long userId = Json.num(user, "id", 0);
            long dayTotal = 0;
            JsonObject running = null;
            long shift = 0;
            for (JsonObject ts : store.table("timesheets").values()) {
                if (Json.num(ts, "user_id", -1) != userId) {
                    continue;
                }
                long duration = Json.num(ts, "duration", 0);
                if (Json.bool(ts, "on_the_clock", false)) {
                    running = ts;
                    Instant start = Json.parseTime(Json.str(ts, "start"));
                    duration = start == null ? duration : Duration.between(start, now).getSeconds();
                    shift = duration;
                }
                if (today.toString().equals(Json.str(ts, "date"))) {
                    dayTotal += duration;
                }
            }
            boolean on = running != null;
            if ((want.equals("yes") && !on) || (want.equals("no") && on)) {
                continue;
            }
            long latestFix = 0;
            for (JsonObject g : store.table("geolocations").values()) {
                if (on && Json.num(g, "user_id", -1) == userId) {
                    latestFix = Math.max(latestFix, Json.num(g, "id", 0));
                }
            }
            rows.add(Json.obj("id", userId, "user_id", userId, "on_the_clock", on, "shift_geolocations_available", latestFix > 0,
                    "shift_seconds", on ? shift : 0, "day_seconds", dayTotal,
                    "timesheet_id", on ? Json.num(running, "id", 0) : 0, "jobcode_id", on ? Json.num(running, "jobcode_id", 0) : 0,
                    "group_id", Json.num(user, "group_id", 0), "latest_shift_geolocation_id", latestFix == 0 ? null : latestFix));
        }
        String orderBy = Json.str(data, "order_by") == null ? "day_seconds" : Json.str(data, "order_by");
        boolean desc = Json.bool(data, "order_desc", true);
        rows.sort((a, b) -> {
            int c = Long.compare(Json.num(a, orderBy, 0), Json.num(b, orderBy, 0));
            return desc ? -c : c;
        });
        int perPage = (int) Math.max(1, Math.min(200, Json.num(data, "per_page", 50)));
        int page = (int) Math.max(1, Json.num(data, "page", 1));
        int from = Math.min(rows.size(), (page - 1) * perPage);
        int to = Math.min(rows.size(), from + perPage);
        List<JsonObject> pageRows = rows.subList(from, to);
        JsonObject out = new JsonObject();
        JsonObject users = new JsonObject();
        JsonObject timesheets = new JsonObject();
        JsonObject jobcodes = new JsonObject();
        JsonObject groups = new JsonObject();
        JsonObject geolocations = new JsonObject();
        for (JsonObject r : pageRows) {
            out.add(Long.toString(Json.num(r, "user_id", 0)), r);
            users.add(Long.toString(Json.num(r, "user_id", 0)), store.find("users", Json.num(r, "user_id", 0)));
            supplement(timesheets, "timesheets", Json.num(r, "timesheet_id", 0));
            supplement(jobcodes, "jobcodes", Json.num(r, "jobcode_id", 0));
            supplement(groups, "groups", Json.num(r, "group_id", 0));
            supplement(geolocations, "geolocations", Json.num(r, "latest_shift_geolocation_id", 0));
        }
        JsonObject reply = results("current_totals", out);
        reply.addProperty("more", to < rows.size());
        reply.add("supplemental_data", Json.obj("users", users, "timesheets", timesheets, "jobcodes", jobcodes,
                "groups", groups, "geolocations", geolocations));
        return ok(reply);
    }

    /** Adds the held row {@code id} of {@code table} to a supplemental list (keyed by id), if there is one. */
    private void supplement(JsonObject into, String table, long id) {
        JsonObject row = id > 0 ? store.find(table, id) : null;
        if (row != null) {
            into.add(Long.toString(id), row);
        }
    }

    /**
     * A project's tracked time (its jobcode and the jobcodes under it) against its estimate: items of type "none" count
     * all of it, other items the time whose custom fields hold the item's name; unread counts are the project's posts
     * and replies by others than the caller.
     */
    private StubServers.Reply projectEstimateDetail(JsonObject body, JsonObject account) {
        JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : body;
        JsonObject project = store.find("projects", Json.num(data, "project_id", -1));
        if (project == null) {
            return ok(Json.obj("projects", new JsonArray(), "supplemental_data", new JsonObject()));
        }
        return ok(Json.obj("projects", Json.arr(projectEstimateRow(project, account)), "supplemental_data", Json.obj("projects", keyed(List.of(project)))));
    }

    /**
     * The estimate report of the projects whose ids {@code project_ids} lists (comma-separated): each project's row as
     * the detail report gives it; ids of no project are left out.
     */
    private StubServers.Reply projectEstimateReport(JsonObject body, JsonObject account) {
        JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : body;
        JsonArray rows = new JsonArray();
        Set<Long> ids = idSet(Json.str(data, "project_ids"));
        for (long id : ids == null ? Set.<Long>of() : ids) {
            JsonObject project = store.find("projects", id);
            if (project != null) {
                rows.add(projectEstimateRow(project, account));
            }
        }
        return ok(Json.obj("results", rows));
    }

    private JsonObject projectEstimateRow(JsonObject project, JsonObject account) {
        Set<Long> jobcodes = new LinkedHashSet<>(List.of(Json.num(project, "jobcode_id", 0)));
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonObject j : store.table("jobcodes").values()) {
                grew |= jobcodes.contains(Json.num(j, "parent_id", 0)) && jobcodes.add(Json.num(j, "id", 0));
            }
        }
        List<JsonObject> timesheets = new ArrayList<>();
        long tracked = 0;
        for (JsonObject ts : store.table("timesheets").values()) {
            if (jobcodes.contains(Json.num(ts, "jobcode_id", -1))) {
                timesheets.add(ts);
                tracked += Json.num(ts, "duration", 0);
            }
        }
        JsonObject estimate = null;
        for (JsonObject e : store.table("estimates").values()) {
            if (Json.num(e, "project_id", -1) == Json.num(project, "id", 0) && Json.bool(e, "active", true)) {
                estimate = e;
            }
        }
        long estimated = 0;
        JsonObject items = new JsonObject();
        for (JsonObject item : store.table("estimate_items").values()) {
            if (estimate == null || Json.num(item, "estimate_id", -1) != Json.num(estimate, "id", 0) || !Json.bool(item, "active", true)) {
                continue;
            }
            estimated += Json.num(item, "estimated_seconds", 0);
            JsonObject cfItem = store.find("customfielditems", Json.num(item, "type_id", -1));
            long itemTracked = 0;
            for (JsonObject ts : timesheets) {
                JsonElement cfs = ts.get("customfields");
                if ("none".equals(Json.str(item, "type")) || (cfItem != null && cfs != null && cfs.isJsonObject()
                        && cfs.getAsJsonObject().entrySet().stream().anyMatch(e -> e.getValue().isJsonPrimitive()
                        && e.getValue().getAsString().equals(Json.str(cfItem, "name"))))) {
                    itemTracked += Json.num(ts, "duration", 0);
                }
            }
            items.add(Long.toString(Json.num(item, "id", 0)), Json.obj("tracked_seconds", itemTracked));
        }
        JsonObject me = store.userOf(account);
        long myId = me == null ? -1 : Json.num(me, "id", -1);
        Set<Long> activities = new HashSet<>();
        long unreadPosts = 0;
        for (JsonObject a : store.table("project_activities").values()) {
            if (Json.num(a, "project_id", -1) == Json.num(project, "id", 0)) {
                activities.add(Json.num(a, "id", 0));
                unreadPosts += Json.num(a, "user_id", -1) != myId ? 1 : 0;
            }
        }
        long unreadReplies = store.table("project_activity_replies").values().stream()
                .filter(r -> activities.contains(Json.num(r, "project_activity_id", -1)) && Json.num(r, "user_id", -1) != myId).count();
        JsonObject row = Json.obj("id", Json.num(project, "id", 0), "name", Json.str(project, "name"),
                "total_tracked_seconds", tracked, "total_estimated_seconds", estimated,
                "estimate_id", estimate == null ? null : Json.num(estimate, "id", 0),
                "estimate_by", estimate == null ? null : Json.str(estimate, "estimate_by"),
                "estimate_by__id", estimate == null ? null : Json.num(estimate, "estimate_by__id", 0),
                "unread_posts_count", unreadPosts, "unread_replies_count", unreadReplies, "estimate_items", items);
        return row;
    }

    /**
     * Hours per user over a date range from the timesheets held: time past the daily regular hours
     * (setting {@code general.daily_regular_hours}, default 8) is overtime; approved time off counts as PTO.
     * With {@code include_zero_time=yes} every requested user is listed.
     */
    private StubServers.Reply payrollReport(JsonObject body) {
        JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : body;
        LocalDate start = date(Json.str(data, "start_date"));
        LocalDate end = date(Json.str(data, "end_date"));
        Set<Long> userIds = idSet(Json.str(data, "user_ids") == null ? null : Json.str(data, "user_ids").replace(" ", ""));
        boolean zeros = "yes".equals(Json.str(data, "include_zero_time"));
        long regularPerDay = (long) (Double.parseDouble(setting("general", "daily_regular_hours", "8")) * 3600);

        Map<Long, Map<LocalDate, Long>> perDay = new java.util.TreeMap<>();
        Map<Long, Long> counts = new java.util.HashMap<>();
        for (JsonObject ts : store.table("timesheets").values()) {
            LocalDate d = date(Json.str(ts, "date"));
            long user = Json.num(ts, "user_id", 0);
            if (d == null || (start != null && d.isBefore(start)) || (end != null && d.isAfter(end))
                    || (userIds != null && !userIds.contains(user))) {
                continue;
            }
            perDay.computeIfAbsent(user, u -> new java.util.TreeMap<>()).merge(d, Json.num(ts, "duration", 0), Long::sum);
            counts.merge(user, 1L, Long::sum);
        }
        Map<Long, Long> pto = new java.util.HashMap<>();
        for (JsonObject e : store.table("time_off_request_entries").values()) {
            LocalDate d = date(Json.str(e, "date"));
            long user = Json.num(e, "user_id", 0);
            if ("approved".equals(Json.str(e, "status")) && d != null && (start == null || !d.isBefore(start))
                    && (end == null || !d.isAfter(end)) && (userIds == null || userIds.contains(user))) {
                pto.merge(user, Json.num(e, "duration", 0), Long::sum);
            }
        }
        Set<Long> users = new LinkedHashSet<>(perDay.keySet());
        users.addAll(pto.keySet());
        if (zeros && userIds != null) {
            users.addAll(userIds);
        }
        JsonObject report = new JsonObject();
        JsonObject supUsers = new JsonObject();
        for (long user : users) {
            JsonObject u = store.find("users", user);
            if (u == null) {
                continue;
            }
            long regular = 0;
            long overtime = 0;
            for (long seconds : perDay.getOrDefault(user, Map.of()).values()) {
                regular += Math.min(seconds, regularPerDay);
                overtime += Math.max(0, seconds - regularPerDay);
            }
            long ptoSeconds = pto.getOrDefault(user, 0L);
            JsonObject overtimeByRate = new JsonObject();
            if (overtime > 0) {
                overtimeByRate.addProperty("1.5", overtime);
            }
            report.add(Long.toString(user), Json.obj("user_id", user, "client_id", Json.num(store.company(), "id", 0),
                    "start_date", start == null ? null : start.toString(), "end_date", end == null ? null : end.toString(),
                    "total_re_seconds", regular, "total_ot_seconds", overtime, "total_dt_seconds", 0,
                    "total_pto_seconds", ptoSeconds, "total_work_seconds", regular + overtime,
                    "overtime_seconds", overtimeByRate, "fixed_rate_seconds", 0,
                    "timesheet_count", counts.getOrDefault(user, 0L)));
            supUsers.add(Long.toString(user), u);
        }
        JsonObject reply = results("payroll_report", report);
        reply.add("supplemental_data", Json.obj("users", supUsers));
        return ok(reply);
    }

    /**
     * Classic sign-in ({@code grant_type=password}: username as "user@client_url", the account's
     * username or e-mail, and its password; or {@code grant_type=refresh_token}): answers with tokens
     * for the account and the Time user, client URL and company it stands for.
     */
    private StubServers.Reply grant(JsonObject body) {
        JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : body;
        String grantType = Json.str(data, "grant_type") == null ? "password" : Json.str(data, "grant_type");
        JsonObject account = null;
        String refresh = null;
        if (grantType.equals("refresh_token")) {
            refresh = Json.str(data, "refresh_token");
            account = store.accountForRefreshToken(refresh == null ? "" : refresh);
        } else if (grantType.equals("password")) {
            String username = Json.str(data, "username") == null ? "" : Json.str(data, "username").trim().toLowerCase(java.util.Locale.US);
            account = store.accountByUsername(username);
            if (account == null && username.contains("@")) {
                String user = username.substring(0, username.lastIndexOf('@'));
                String client = username.substring(username.lastIndexOf('@') + 1);
                if (client.equalsIgnoreCase(Json.str(store.company, "client_url"))) {
                    for (JsonObject u : store.table("users").values()) {
                        if (user.equalsIgnoreCase(Json.str(u, "username"))) {
                            account = store.accountByUserId(Json.num(u, "id", -1));
                        }
                    }
                }
            }
            if (account != null && !String.valueOf(Json.str(data, "password")).equals(Json.str(account, "password"))) {
                account = null;
            }
        }
        JsonObject user = account == null ? null : store.userOf(account);
        if (user == null) {
            return StubServers.Reply.json(400, Json.obj("error", "invalid_grant", "error_description",
                    "Incorrect username or password", "code", 400));
        }
        if (refresh == null) {
            refresh = store.issueRefreshToken(account);
        }
        return ok(Json.obj("access_token", store.issueAccessToken(account), "token_type", "bearer",
                "expires_in", SignIn.ACCESS_TOKEN_SECONDS, "refresh_token", refresh, "scope", "brivador",
                "user_id", Long.toString(Json.num(user, "id", 0)), "company_id", Long.toString(Json.num(store.company, "id", 0)),
                "client_url", Json.str(store.company, "client_url")));
    }

    private String setting(String category, String key, String fallback) {
        JsonObject c = store.effectiveSettings().getAsJsonObject(category);
        String v = c == null ? null : Json.str(c, key);
        return v == null ? fallback : v;
    }

    /**
     * Signs the company up for Time: the calling account becomes its admin user (made when it has
     * none). A client without {@code oii_realm_id} from an account in no company is a new company (a
     * new realm; the account's name from {@code fname}, its roles the admin's). Answers each client with
     * the company and its {@code oii_realm_id}.
     */
    private StubServers.Reply createClients(JsonObject body, JsonObject account) {
        JsonArray items = body.has("data") && body.get("data").isJsonArray() ? body.getAsJsonArray("data") : new JsonArray();
        JsonObject out = new JsonObject();
        Instant now = Instant.now();
        int index = 1;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            String realm = Json.str(item, "oii_realm_id");
            JsonObject company = store.companyOf(account);
            JsonObject result;
            if ((realm == null || realm.isEmpty()) && company == null) {
                // A new company: a client with a realm of its own, the account's company from now on.
                long clientId = store.newId();
                realm = Long.toString(9130350000000000L + clientId);
                String name = Json.str(item, "company_name");
                company = Json.obj("id", clientId, "name", name, "client_url", name == null ? "c" + clientId : name.toLowerCase().replaceAll("[^a-z0-9]", ""),
                        "realm_id", realm, "offering_id", Json.str(store.company, "offering_id"), "country", Json.str(item, "country_code"),
                        "region", Json.str(item, "country_code"), "signup_source", Json.str(item, "signup_source"), "created", Json.time(now),
                        "grants", Json.arr(Json.obj("offering_id", Json.str(store.company, "offering_id"), "flavor", "trial", "status", "ACTIVE")));
                store.table("clients").put(clientId, company);
                account.addProperty("realm_id", realm);
                account.add("roles", Json.arr(Json.obj("id", "r1", "name", "Company Admin", "role_type", "COMPANY", "canonical_name", "Intuit.ems.Employee"),
                        Json.obj("id", "r2", "name", "Time Admin", "role_type", "PRODUCT", "canonical_name", "Intuit.time.admin")));
                String[] fullName = String.valueOf(Json.str(item, "fname")).trim().split("\\s+", 2);
                account.addProperty("given_name", fullName[0]);
                account.addProperty("family_name", fullName.length > 1 ? fullName[1] : "");
                touch("clients", now);
            }
            if (company == null || realm == null || !realm.equals(Json.str(company, "realm_id"))) {
                result = error(417, "Expectation Failed", "Unknown realm " + realm);
            } else {
                if (store.userOf(account) == null) {
                    long id = store.newId();
                    JsonObject user = Json.obj("id", id, "first_name", Json.str(account, "given_name"),
                            "last_name", Json.str(account, "family_name"), "username", Json.str(account, "username"),
                            "email", Json.str(account, "email"), "active", true, "created", Json.time(now),
                            "client_url", Json.str(company, "client_url"), "company_id", Long.toString(Json.num(company, "id", 0)),
                            "permissions", Json.obj("admin", true, "mobile", true, "manage_timesheets", true,
                                    "manage_users", true, "manage_my_timesheets", true, "manage_jobcodes", true,
                                    "approve_timesheets", true));
                    normalize("users", user, now);
                    store.table("users").put(id, user);
                    account.addProperty("user_id", id);
                    touch("users", now);
                }
                result = success(Json.obj("id", Json.num(company, "id", 0), "company_name", Json.str(company, "name"),
                        "client_url", Json.str(company, "client_url"), "oii_realm_id", realm));
            }
            out.add(Integer.toString(index++), result);
        }
        return ok(results("clients", out));
    }

    /** Records an invitation for a user by email or text; the user's connection status becomes "invited". */
    private StubServers.Reply invite(JsonObject body) {
        JsonArray items = body.has("data") && body.get("data").isJsonArray() ? body.getAsJsonArray("data") : new JsonArray();
        JsonObject out = new JsonObject();
        Instant now = Instant.now();
        int index = 1;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            long userId = Json.num(item, "user_id", -1);
            JsonObject user = store.find("users", userId);
            JsonObject result;
            if (user == null) {
                result = error(404, "Not Found", "No user " + userId);
            } else {
                long id = store.newId();
                JsonObject invite = Json.obj("id", id, "user_id", userId, "contact_method", Json.str(item, "contact_method"),
                        "created", Json.time(now), "last_modified", Json.time(now));
                store.table("invitations").put(id, invite);
                user.addProperty("invite_sent", Json.time(now));
                result = success(invite);
            }
            out.add(Integer.toString(index++), result);
        }
        return ok(results("invites", out));
    }

    /** Per user: connected when an account signs in as them, invited when an invitation was sent, else not sent. */
    private StubServers.Reply connectionStatus(Map<String, String> q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : store.table("users").values()) {
            long id = Json.num(u, "id", 0);
            String sent = Json.str(u, "invite_sent");
            String status = store.accountByUserId(id) != null ? "connected" : sent != null ? "invited" : "not sent";
            rows.add(Json.obj("id", id, "user_id", id, "employee_invite_sent_time", sent, "status", status,
                    "rfa_connected_state", "", "rfa_connected_time", null, "rfa_reviewer_id", null));
        }
        int perPage = (int) Math.max(1, Math.min(200, parseLong(q.get("per_page"), 50)));
        int page = (int) Math.max(1, parseLong(q.get("page"), 1));
        int from = Math.min(rows.size(), (page - 1) * perPage);
        int to = Math.min(rows.size(), from + perPage);
        JsonObject body = results("users_connection_status", keyed(rows.subList(from, to)));
        body.addProperty("more", to < rows.size());
        body.add("supplemental_data", new JsonObject());
        return ok(body);
    }

    // ---- helpers -------------------------------------------------------------------------

    private void touch(String name, Instant now) {
        store.touch(name, now);
    }

    private static StubServers.Reply ok(JsonObject body) {
        return StubServers.Reply.json(200, body);
    }

    private static JsonObject results(String name, JsonElement value) {
        JsonObject results = new JsonObject();
        results.add(name, value);
        return Json.obj("results", results);
    }

    private static JsonObject keyed(List<JsonObject> rows) {
        JsonObject o = new JsonObject();
        for (JsonObject r : rows) {
            if (r != null) {
                o.add(Long.toString(Json.num(r, "id", 0)), r);
            }
        }
        return o;
    }

    private static JsonObject success(JsonObject row) {
        JsonObject r = row.deepCopy();
        r.addProperty("_status_code", 200);
        r.addProperty("_status_message", "OK");
        return r;
    }

    static JsonObject error(int code, String message, String extra) {
        return Json.obj("_status_code", code, "_status_message", message, "_status_extra", extra,
                "code", code, "message", extra);
    }

    private static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    private static void rename(JsonObject row, String from, String to) {
        if (row.has(from)) {
            JsonElement v = row.remove(from);
            row.add(to, v.isJsonNull() ? Json.el("") : v);
        }
    }

    private static void defaults(JsonObject row, Object... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            String k = (String) keyValues[i];
            if (!row.has(k) || row.get(k).isJsonNull()) {
                row.add(k, Json.el(keyValues[i + 1]));
            }
        }
    }

    private static Instant modified(JsonObject r) {
        Instant t = Json.parseTime(Json.str(r, "last_modified"));
        if (t == null) {
            t = Json.parseTime(Json.str(r, "mtime"));
        }
        return t == null ? Instant.EPOCH : t;
    }

    private static boolean containsAny(String commaList, Set<Long> values, boolean applies) {
        if (!applies || commaList == null || commaList.isBlank()) {
            return false;
        }
        for (String s : commaList.split(",")) {
            if (values.contains(parseLong(s.trim(), -1))) {
                return true;
            }
        }
        return false;
    }

    private static Set<Long> idSet(String csv) {
        if (csv == null || csv.isBlank()) {
            return null;
        }
        Set<Long> s = new HashSet<>();
        for (String p : csv.split(",")) {
            s.add(parseLong(p.trim(), -1));
        }
        return s;
    }

    private static long parseLong(String s, long fallback) {
        try {
            return s == null ? fallback : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static LocalDate date(String s) {
        if (s == null || s.isBlank()) {
            return null;
        }
        try {
            return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject parse(String body) {
        if (body == null || body.isBlank()) {
            return new JsonObject();
        }
        String t = body.trim();
        if (!t.startsWith("{") && !t.startsWith("[")) {
            // A form post (the legacy client): its fields become the one "data" object.
            JsonObject form = new JsonObject();
            StubServers.parseForm(t).forEach(form::addProperty);
            return Json.obj("data", form);
        }
        JsonElement e = JsonParser.parseString(t);
        return e.isJsonObject() ? e.getAsJsonObject() : Json.obj("data", e);
    }
}

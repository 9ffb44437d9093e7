// Stand-in for the newer time card's gateway GraphQL (workforcekmm time tracking): time entries, daily totals and customers held in the Store.
package com.brivador.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Time entries are kept in the {@code time_entries} table. Input and filter names are read in
 * both spellings that occur in the tree's generated types and callers ({@code timeEntryFilter}
 * or {@code filter}, {@code timeForEntityId} or {@code worker}, {@code equals} or {@code eq},
 * {@code onOrAfter}/{@code onOrBefore} or {@code between}/{@code between2}).
 */
final class KmmTime {
    private static final String TABLE = "time_entries";
    private final Store store;

    KmmTime(Store store) {
        this.store = store;
    }

    boolean handles(String field) {
        return field.equals("timeTrackingTimeEntries") || field.equals("timeTrackingTimeEntry")
                || field.equals("timeTrackingCreateTimeEntry") || field.equals("timeTrackingUpdateTimeEntry")
                || field.equals("timeTrackingDeleteTimeEntry") || field.equals("timeTrackingTotalDurationByDate")
                || field.equals("timeTrackingTimeAgainst") || field.equals("timeTrackingCreateLocationPoints")
                || field.equals("timeTrackingLocationDetail") || field.equals("timeTrackingAttachments")
                || field.equals("timeTrackingCreateAttachments") || field.equals("timeTrackingDeleteAttachments")
                || field.equals("dataAccessContacts");
    }

    @SuppressWarnings("unchecked")
    Object field(String name, Map<String, Object> args, JsonObject account) {
        Map<String, Object> input = args.get("input") instanceof Map ? (Map<String, Object>) args.get("input") : Map.of();
        switch (name) {
            case "timeTrackingTimeEntries":
                return entries(input, args, account);
            case "timeTrackingTimeEntry": {
                JsonObject e = store.find(TABLE, id(input.get("id")));
                return e == null ? null : node(e);
            }
            case "timeTrackingCreateTimeEntry":
                return create(input, account);
            case "timeTrackingUpdateTimeEntry":
                return update(input);
            case "timeTrackingDeleteTimeEntry":
                return delete(input);
            case "timeTrackingTotalDurationByDate":
                return totals(input, args, account);
            case "timeTrackingCreateLocationPoints":
                return createLocationPoints(input, account);
            case "timeTrackingLocationDetail":
                return locationDetail(input);
            case "timeTrackingAttachments":
                return attachments(args);
            case "timeTrackingCreateAttachments":
                return createAttachments(input, account);
            case "timeTrackingDeleteAttachments":
                return deleteAttachments(input);
            case "dataAccessContacts":
                return contacts(args);
            default:
                return customers();
        }
    }

    // ---- queries ---------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private Map<String, Object> entries(Map<String, Object> input, Map<String, Object> args, JsonObject account) {
        Map<String, Object> filter = (Map<String, Object>) first(input, "timeEntryFilter", "filter");
        String worker = filter == null ? null : idFilter(first(filter, "timeForEntityId", "worker"));
        String entryId = filter == null ? null : idFilter(filter.get("timeEntryId"));
        LocalDate[] range = filter == null ? new LocalDate[2] : dateFilter(filter.get("date"));
        Object open = filter == null ? null : filter.get("isOpen");
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject e : store.table(TABLE).values()) {
            LocalDate d = LocalDate.parse(Json.str(e, "date"));
            if ((worker != null && !worker.equals(Json.str(e, "time_for_id")))
                    || (entryId != null && !entryId.equals(Json.str(e, "id")))
                    || (range[0] != null && d.isBefore(range[0])) || (range[1] != null && d.isAfter(range[1]))
                    || (open instanceof Boolean && (Boolean) open != isOpen(e))) {
                continue;
            }
            matched.add(e);
        }
        matched.sort(Comparator.comparing((JsonObject e) -> Json.str(e, "date"))
                .thenComparing(e -> String.valueOf(Json.str(e, "start_time"))).reversed());
        return page(matched, args, this::node, e -> Json.str(e, "id"));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> totals(Map<String, Object> input, Map<String, Object> args, JsonObject account) {
        Map<String, Object> filter = (Map<String, Object>) first(input, "totalDurationFilter", "filter");
        String worker = filter == null ? null : String.valueOf(first(filter, "timeForEntityId", "workerId"));
        Map<String, Object> period = filter == null ? null : (Map<String, Object>) first(filter, "dateRange", "date");
        LocalDate from = period == null ? null : date(first(period, "beginDate", "startDate"));
        LocalDate to = period == null ? null : date(period.get("endDate"));
        TreeMap<LocalDate, Long> byDay = new TreeMap<>(Comparator.reverseOrder());
        for (JsonObject e : store.table(TABLE).values()) {
            LocalDate d = LocalDate.parse(Json.str(e, "date"));
            if ((worker != null && !"null".equals(worker) && !worker.equals(Json.str(e, "time_for_id")))
                    || (from != null && d.isBefore(from)) || (to != null && d.isAfter(to))) {
                continue;
            }
            byDay.merge(d, seconds(e), Long::sum);
        }
        List<Map.Entry<LocalDate, Long>> days = new ArrayList<>(byDay.entrySet());
        return page(days, args, en -> GraphQlData.map("__typename", "TimeTracking_TotalDurationByDate",
                "date", en.getKey().toString(), "totalDurationSeconds", en.getValue().intValue()), en -> en.getKey().toString());
    }

    private Map<String, Object> customers() {
        List<Object> edges = new ArrayList<>();
        if (store.company().has("customers")) {
            for (JsonElement c : store.company().getAsJsonArray("customers")) {
                JsonObject customer = c.getAsJsonObject();
                edges.add(GraphQlData.map("__typename", "TimeTracking_TimeAgainstEdge", "node",
                        GraphQlData.map("__typename", "TimeTracking_TimeAgainst", "timeAgainstContactDAS",
                                GraphQlData.map("__typename", "DataAccess_Contact", "customer",
                                        GraphQlData.map("__typename", "Customer", "id", Json.str(customer, "id"),
                                                "displayName", Json.str(customer, "display_name"),
                                                "active", Json.bool(customer, "active", true))))));
            }
        }
        return GraphQlData.map("__typename", "TimeTracking_TimeAgainstConnection", "edges", edges);
    }

    /**
     * The company's active customers (data-access contacts) by display name: those whose name holds the
     * filter's search text, only top-level ones when the filter asks for roots, only the children of the
     * filter's parentId when it names one; offset/first pages.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> contacts(Map<String, Object> args) {
        Map<String, Object> filter = args.get("filter") instanceof Map ? (Map<String, Object>) args.get("filter") : Map.of();
        Object search = filter.get("contactSearch") instanceof Map ? ((Map<String, Object>) filter.get("contactSearch")).get("searchText") : null;
        String text = search == null ? "" : search.toString().trim().toLowerCase(java.util.Locale.ROOT);
        Object rootOnly = condition(filter, "root");
        Object parent = condition(filter, "parentId");
        List<JsonObject> all = new ArrayList<>();
        if (store.company().has("customers")) {
            store.company().getAsJsonArray("customers").forEach(c -> all.add(c.getAsJsonObject()));
        }
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject c : all) {
            String parentId = Json.str(c, "parent_id");
            if (Json.bool(c, "active", true) && Json.str(c, "display_name").toLowerCase(java.util.Locale.ROOT).contains(text)
                    && (!(rootOnly instanceof Map) || parentId == null)
                    && (!(parent instanceof Map) || String.valueOf(((Map<String, Object>) parent).get("matchesAny")).contains(String.valueOf(parentId)))) {
                matched.add(c);
            }
        }
        matched.sort(Comparator.comparing((JsonObject c) -> Json.str(c, "display_name")));
        int offset = args.get("offset") instanceof Number ? ((Number) args.get("offset")).intValue() : 0;
        int size = args.get("first") instanceof Number ? ((Number) args.get("first")).intValue() : 50;
        List<Object> edges = new ArrayList<>();
        for (JsonObject c : matched.subList(Math.min(offset, matched.size()), Math.min(matched.size(), offset + size))) {
            String id = Json.str(c, "id");
            long children = all.stream().filter(o -> id.equals(Json.str(o, "parent_id"))).count();
            edges.add(GraphQlData.map("__typename", "DataAccess_ContactEdge", "node", GraphQlData.map("__typename", "DataAccess_Contact",
                    "id", id, "numberOfChildren", (int) children, "parentId", Json.str(c, "parent_id"), "displayName", Json.str(c, "display_name"),
                    "type", "CUSTOMER", "shippingAddress", null, "root", Json.str(c, "parent_id") == null)));
        }
        return GraphQlData.map("__typename", "DataAccess_ContactConnection", "totalCount", matched.size(), "edges", edges);
    }

    /** The first condition on [key] anywhere in a contacts filter (its and/or lists), or null. */
    @SuppressWarnings("unchecked")
    private static Object condition(Object filter, String key) {
        if (filter instanceof Map) {
            Map<String, Object> m = (Map<String, Object>) filter;
            if (m.containsKey(key)) {
                return m.get(key);
            }
            filter = new ArrayList<>(m.values());
        }
        if (filter instanceof List) {
            for (Object o : (List<Object>) filter) {
                Object found = condition(o, key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- mutations -------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private Map<String, Object> create(Map<String, Object> input, JsonObject account) {
        Map<String, Object> timeFor = input.get("timeFor") instanceof Map ? (Map<String, Object>) input.get("timeFor") : Map.of();
        Object worker = first(timeFor, "id", "timeForId");
        if (worker == null) {
            return error("TimeTracking_CreateTimeEntryError", "VALIDATION_ERROR", "timeFor.id is required");
        }
        Instant now = Instant.now();
        JsonObject e = new JsonObject();
        long id = store.newId();
        e.addProperty("id", Long.toString(id));
        e.addProperty("time_for_id", String.valueOf(worker));
        e.addProperty("time_for_type", timeFor.get("timeForType") == null ? "EMPLOYEE" : String.valueOf(timeFor.get("timeForType")));
        e.addProperty("created_at", Json.time(now));
        e.addProperty("created_by", Json.str(account, "auth_id"));
        e.addProperty("version", 0);
        Map<String, Object> problem = apply(e, input, "TimeTracking_CreateTimeEntryError");
        if (problem != null) {
            return problem;
        }
        store.table(TABLE).put(id, e);
        store.touch(TABLE, now);
        return GraphQlData.map("__typename", "TimeTracking_CreateTimeEntryPayload", "successCode", "SUCCESS",
                "timeEntries", List.of(node(e)));
    }

    private Map<String, Object> update(Map<String, Object> input) {
        JsonObject stored = store.find(TABLE, id(input.get("id")));
        if (stored == null) {
            return error("TimeTracking_UpdateTimeEntryError", "NOT_FOUND", "No time entry " + input.get("id"));
        }
        Object version = input.get("version");
        if (version != null && !String.valueOf(version).equals(Json.str(stored, "version"))) {
            return error("TimeTracking_UpdateTimeEntryError", "STALE_OBJECT", "The time entry was changed since version " + version);
        }
        JsonObject e = stored.deepCopy();
        Map<String, Object> problem = apply(e, input, "TimeTracking_UpdateTimeEntryError");
        if (problem != null) {
            return problem;
        }
        e.addProperty("version", Json.num(e, "version", 0) + 1);
        store.table(TABLE).put(id(input.get("id")), e);
        store.touch(TABLE, Instant.now());
        return GraphQlData.map("__typename", "TimeTracking_UpdateTimeEntryPayload", "successCode", "SUCCESS",
                "timeEntries", List.of(node(e)));
    }

    private Map<String, Object> delete(Map<String, Object> input) {
        JsonObject removed = store.table(TABLE).remove(id(input.get("id")));
        if (removed == null) {
            return error("TimeTracking_DeleteTimeEntryError", "NOT_FOUND", "No time entry " + input.get("id"));
        }
        store.touch(TABLE, Instant.now());
        return GraphQlData.map("__typename", "TimeTracking_DeleteTimeEntryPayload", "successCode", "SUCCESS",
                "deleted", Json.str(removed, "id"));
    }

    /** Copies the given input fields onto the entry; returns the error (with the code the client maps) why it can't be kept, or null. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> apply(JsonObject e, Map<String, Object> input, String errorType) {
        for (String[] f : new String[][] {{"startTime", "start_time"}, {"endTime", "end_time"}, {"notes", "notes"},
                {"billableStatus", "billable_status"}, {"timeZone", "time_zone"}, {"timezone", "time_zone"}}) {
            if (input.containsKey(f[0])) {
                e.add(f[1], Json.el(input.get(f[0])));
            }
        }
        if (input.containsKey("duration")) {
            e.addProperty("duration", input.get("duration") == null ? null : ((Number) input.get("duration")).longValue());
        }
        if (input.containsKey("v3BreakDuration")) {
            e.addProperty("break_duration", input.get("v3BreakDuration") == null ? 0 : ((Number) input.get("v3BreakDuration")).longValue());
        }
        if (input.get("timeAgainst") instanceof Map) {
            Object customer = ((Map<String, Object>) input.get("timeAgainst")).get("customerId");
            e.add("customer_id", Json.el(customer == null ? null : String.valueOf(customer)));
        }
        Instant start = Json.parseTime(Json.str(e, "start_time"));
        Instant end = Json.parseTime(Json.str(e, "end_time"));
        if (input.containsKey("date") && input.get("date") != null) {
            e.addProperty("date", String.valueOf(input.get("date")).substring(0, 10));
        } else if (!e.has("date")) {
            e.addProperty("date", (start != null ? start : Instant.now()).atOffset(ZoneOffset.UTC).toLocalDate().toString());
        }
        if (start != null && end != null && end.isBefore(start)) {
            return error(errorType, "START_TIME_MUST_BE_BEFORE_END_TIME", "endTime is before startTime");
        }
        e.addProperty("entry_method", start != null ? "START_END" : "DURATION");
        if (start != null && end != null) {
            e.addProperty("duration", Duration.between(start, end).getSeconds() - Json.num(e, "break_duration", 0));
        }
        if (start != null && end == null) {
            for (JsonObject other : store.table(TABLE).values()) {
                if (!Json.str(other, "id").equals(Json.str(e, "id")) && isOpen(other)
                        && Json.str(other, "time_for_id").equals(Json.str(e, "time_for_id"))) {
                    return error(errorType, "ALREADY_CLOCKED_IN", "The worker already has an open time entry");
                }
            }
        }
        e.addProperty("updated_at", Json.time(Instant.now()));
        return null;
    }

    // ---- location points and attachments --------------------------------------------------

    @SuppressWarnings("unchecked")
    private Map<String, Object> createLocationPoints(Map<String, Object> input, JsonObject account) {
        Map<String, Object> timeFor = input.get("timeFor") instanceof Map ? (Map<String, Object>) input.get("timeFor") : Map.of();
        Object worker = first(timeFor, "id", "timeForId");
        if (worker == null || !(input.get("locationPoints") instanceof List)) {
            return error("TimeTracking_CreateLocationPointsError", "VALIDATION_ERROR", "timeFor.id and locationPoints are required");
        }
        Instant now = Instant.now();
        List<Object> created = new ArrayList<>();
        for (Object o : (List<Object>) input.get("locationPoints")) {
            Map<String, Object> in = (Map<String, Object>) o;
            long id = store.newId();
            JsonObject point = Json.obj("id", Long.toString(id), "time_for_id", String.valueOf(worker),
                    "accuracy", in.get("accuracy"), "altitude", in.get("altitude"), "latitude", in.get("latitude"),
                    "longitude", in.get("longitude"), "speed", in.get("speed"), "confidence", in.get("confidence"),
                    "source", in.get("source"), "created_at", String.valueOf(in.get("createdAt")),
                    "device_identifier", in.get("deviceIdentifier"), "received_at", Json.time(now),
                    "created_by", Json.str(account, "auth_id"));
            store.table("location_points").put(id, point);
            created.add(point(point));
        }
        store.touch("location_points", now);
        String type = timeFor.get("timeForType") == null ? "EMPLOYEE" : String.valueOf(timeFor.get("timeForType"));
        return GraphQlData.map("__typename", "TimeTracking_CreateLocationPointsPayload", "successCode", "SUCCESS",
                "createdLocationPoints", GraphQlData.map("__typename", "TimeTracking_CreatedLocationPoints",
                        "timeFor", GraphQlData.map("__typename", "VENDOR".equals(type) ? "Commerce_Vendor" : "WorkerManagement_Employee", "id", String.valueOf(worker)),
                        "timeForType", type, "timeForContactDAS", null, "locationPoints", created));
    }

    /** The location points of a time entry's worker recorded between its start and end (or now). */
    private Map<String, Object> locationDetail(Map<String, Object> input) {
        JsonObject entry = store.find(TABLE, id(input.get("timeEntryId")));
        if (entry == null) {
            throw new GraphQl.Error("NOT_FOUND", "No time entry " + input.get("timeEntryId"));
        }
        Instant start = Json.parseTime(Json.str(entry, "start_time"));
        Instant end = Json.parseTime(Json.str(entry, "end_time"));
        List<JsonObject> points = new ArrayList<>();
        for (JsonObject p : store.table("location_points").values()) {
            Instant at = Json.parseTime(Json.str(p, "created_at"));
            if (Json.str(entry, "time_for_id").equals(Json.str(p, "time_for_id")) && at != null
                    && (start == null || !at.isBefore(start)) && (end == null || !at.isAfter(end))) {
                points.add(p);
            }
        }
        GraphQl.Field detail = args -> page(points, args, this::point, p -> Json.str(p, "id"));
        return GraphQlData.map("__typename", "TimeTracking_LocationDetail", "locationDetail", detail,
                "timeEntry", GraphQlData.map("__typename", "TimeTracking_TimeEntry", "id", Json.str(entry, "id"),
                        "startTime", Json.str(entry, "start_time"), "endTime", Json.str(entry, "end_time"),
                        "duration", (int) seconds(entry),
                        "billableStatus", Json.str(entry, "billable_status") == null ? "NOT_BILLABLE" : Json.str(entry, "billable_status")));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> attachments(Map<String, Object> args) {
        Object entry = args.get("filter") instanceof Map ? ((Map<String, Object>) args.get("filter")).get("timeEntryId") : null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : store.table("time_entry_attachments").values()) {
            if (entry == null || String.valueOf(entry).equals(Json.str(a, "time_entry_id"))) {
                found.add(a);
            }
        }
        return page(found, args, this::attachment, a -> Json.str(a, "id"));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> createAttachments(Map<String, Object> input, JsonObject account) {
        Object entryId = input.get("timeEntryId");
        JsonObject entry = store.find(TABLE, id(entryId));
        if (entry == null) {
            return error("TimeTracking_AttachmentsMutationError", "NOT_FOUND", "No time entry " + entryId);
        }
        Instant now = Instant.now();
        List<Object> created = new ArrayList<>();
        if (input.get("attachments") instanceof List) {
            for (Object o : (List<Object>) input.get("attachments")) {
                Map<String, Object> in = (Map<String, Object>) o;
                long id = store.newId();
                JsonObject a = Json.obj("id", Long.toString(id), "time_entry_id", String.valueOf(entryId),
                        "document_id", in.get("documentId"), "file_name", in.get("name"), "file_description", in.get("description"),
                        "orientation_degree", in.get("orientationDegree") == null ? null : ((Number) in.get("orientationDegree")).intValue(),
                        "created_at", Json.time(now), "updated_at", Json.time(now), "created_by", Json.str(account, "auth_id"));
                store.table("time_entry_attachments").put(id, a);
                created.add(attachment(a));
            }
        }
        store.touch("time_entry_attachments", now);
        return GraphQlData.map("__typename", "TimeTracking_CreateAttachmentsPayload", "successCode", "SUCCESS", "attachments", created);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> deleteAttachments(Map<String, Object> input) {
        List<Object> deleted = new ArrayList<>();
        if (input.get("attachments") instanceof List) {
            for (Object o : (List<Object>) input.get("attachments")) {
                if (store.table("time_entry_attachments").remove(id(o)) != null) {
                    deleted.add(String.valueOf(o));
                }
            }
        }
        store.touch("time_entry_attachments", Instant.now());
        return GraphQlData.map("__typename", "TimeTracking_DeleteAttachmentsPayload", "successCode", "SUCCESS", "deleted", deleted);
    }

    private Map<String, Object> point(JsonObject p) {
        return GraphQlData.map("__typename", "TimeTracking_LocationPoint", "id", Json.str(p, "id"),
                "accuracy", number(p, "accuracy"), "altitude", number(p, "altitude"), "latitude", number(p, "latitude"),
                "longitude", number(p, "longitude"), "speed", number(p, "speed"), "confidence", number(p, "confidence"),
                "source", Json.str(p, "source"), "createdAt", Json.str(p, "created_at"), "deviceIdentifier", Json.str(p, "device_identifier"),
                "meta", GraphQlData.map("__typename", "Common_Meta", "createdAt", Json.str(p, "received_at"), "createdBy", Json.str(p, "created_by")));
    }

    private Map<String, Object> attachment(JsonObject a) {
        return GraphQlData.map("__typename", "TimeTracking_AttachmentInfo", "id", Json.str(a, "id"),
                "timeEntryId", Json.str(a, "time_entry_id"), "documentId", Json.str(a, "document_id"),
                "fileName", Json.str(a, "file_name"), "fileDescription", Json.str(a, "file_description"),
                "orientationDegree", a.get("orientation_degree").isJsonNull() ? null : (Object) a.get("orientation_degree").getAsInt(),
                "meta", GraphQlData.map("__typename", "TimeTracking_AttachmentMetaData", "createdAt", Json.str(a, "created_at"),
                        "updatedAt", Json.str(a, "updated_at"), "createdBy", Json.str(a, "created_by"), "updatedBy", Json.str(a, "created_by")));
    }

    private static Object number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsJsonPrimitive().isNumber() ? (Object) e.getAsDouble() : e.getAsString();
    }

    // ---- shapes ----------------------------------------------------------------------------

    private Map<String, Object> node(JsonObject e) {
        long secs = seconds(e);
        long breakSecs = Json.num(e, "break_duration", 0);
        String customer = Json.str(e, "customer_id");
        Map<String, Object> customerObj = null;
        if (customer != null && store.company().has("customers")) {
            for (JsonElement c : store.company().getAsJsonArray("customers")) {
                if (customer.equals(Json.str(c.getAsJsonObject(), "id"))) {
                    customerObj = GraphQlData.map("__typename", "Customer", "id", customer,
                            "displayName", Json.str(c.getAsJsonObject(), "display_name"));
                }
            }
        }
        String type = Json.str(e, "time_for_type");
        return GraphQlData.map("__typename", "TimeTracking_TimeEntry", "id", Json.str(e, "id"),
                "alternateIds", List.of(GraphQlData.map("__typename", "Qb_AlternateId", "id", Json.str(e, "id"), "nameSpace", "time")),
                "timeForType", type,
                "timeFor", GraphQlData.map("__typename", "VENDOR".equals(type) ? "Commerce_Vendor" : "WorkerManagement_Employee",
                        "id", Json.str(e, "time_for_id")),
                "date", Json.str(e, "date"), "startTime", Json.str(e, "start_time"), "endTime", Json.str(e, "end_time"),
                "duration", (int) secs, "v3DurationDetails", hms(secs),
                "v3BreakDuration", (int) breakSecs, "v3BreakDurationDetails", hms(breakSecs),
                "timeAgainstContactDAS", customerObj == null ? null : GraphQlData.map("__typename", "DataAccess_Contact", "customer", customerObj),
                "class", null, "serviceItem", null, "payrollItem", null, "v3PayrollItem", null, "department", null,
                "billableRate", null, "costRate", null, "notes", Json.str(e, "notes"), "taxable", false,
                "billableStatus", Json.str(e, "billable_status") == null ? "NOT_BILLABLE" : Json.str(e, "billable_status"),
                "v3TransactionLocationType", null, "v3TimeChargeId", null,
                "meta", GraphQlData.map("__typename", "Common_Meta", "createdAt", Json.str(e, "created_at"),
                        "updatedAt", Json.str(e, "updated_at"), "createdBy", Json.str(e, "created_by"), "version", Json.str(e, "version")),
                "entryMethod", Json.str(e, "entry_method"), "isOpen", isOpen(e), "isSubmitted", false,
                "approvalStatus", "UNAPPROVED", "isExported", false, "attachmentsCount", 0);
    }

    private static <T> Map<String, Object> page(List<T> items, Map<String, Object> args,
                                                java.util.function.Function<T, Object> node,
                                                java.util.function.Function<T, String> cursor) {
        int start = 0;
        Object after = first(args, "after", "afterCursor");
        if (after != null) {
            for (int i = 0; i < items.size(); i++) {
                if (after.toString().equals(cursor.apply(items.get(i)))) {
                    start = i + 1;
                }
            }
        }
        int size = args.get("first") instanceof Number ? ((Number) args.get("first")).intValue() : 50;
        int end = Math.min(items.size(), start + Math.max(0, size));
        List<Object> edges = new ArrayList<>();
        for (T item : items.subList(start, end)) {
            edges.add(GraphQlData.map("__typename", "Edge", "node", node.apply(item), "cursor", cursor.apply(item)));
        }
        return GraphQlData.map("__typename", "Connection", "edges", edges, "v3TotalCount", items.size(),
                "pageInfo", GraphQlData.map("__typename", "Common_PageInfo", "hasNextPage", end < items.size(),
                        "hasPreviousPage", start > 0,
                        "startCursor", end > start ? cursor.apply(items.get(start)) : null,
                        "endCursor", end > start ? cursor.apply(items.get(end - 1)) : null));
    }

    private static Map<String, Object> hms(long secs) {
        return GraphQlData.map("__typename", "TimeTracking_DurationDetails", "hours", (int) (secs / 3600),
                "minutes", (int) (secs % 3600 / 60), "seconds", (int) (secs % 60));
    }

    private static Map<String, Object> error(String type, String code, String message) {
        return GraphQlData.map("__typename", type, "errorCode", code, "message", message, "details", null, "subCode", null);
    }

    /** Worked seconds: end − start − breaks, running to now while open, else the duration given. */
    private static long seconds(JsonObject e) {
        Instant start = Json.parseTime(Json.str(e, "start_time"));
        if (start != null) {
            Instant end = Json.parseTime(Json.str(e, "end_time"));
            return Math.max(0, Duration.between(start, end == null ? Instant.now() : end).getSeconds() - Json.num(e, "break_duration", 0));
        }
        return Json.num(e, "duration", 0);
    }

    private static boolean isOpen(JsonObject e) {
        return Json.str(e, "start_time") != null && Json.str(e, "end_time") == null;
    }

    private static Object first(Map<String, Object> m, String a, String b) {
        return m.get(a) != null ? m.get(a) : m.get(b);
    }

    @SuppressWarnings("unchecked")
    private static String idFilter(Object f) {
        if (!(f instanceof Map)) {
            return f == null ? null : String.valueOf(f);
        }
        Object v = first((Map<String, Object>) f, "equals", "eq");
        return v == null ? null : String.valueOf(v);
    }

    @SuppressWarnings("unchecked")
    private static LocalDate[] dateFilter(Object f) {
        LocalDate[] r = new LocalDate[2];
        if (f instanceof Map) {
            Map<String, Object> m = (Map<String, Object>) f;
            LocalDate eq = date(first(m, "equals", "eq"));
            r[0] = eq != null ? eq : date(first(m, "onOrAfter", "between"));
            r[1] = eq != null ? eq : date(first(m, "onOrBefore", "between2"));
            if (r[0] == null && m.get("after") != null) {
                r[0] = date(m.get("after")).plusDays(1);
            }
            if (r[1] == null && m.get("before") != null) {
                r[1] = date(m.get("before")).minusDays(1);
            }
        }
        return r;
    }

    private static LocalDate date(Object v) {
        return v == null ? null : LocalDate.parse(String.valueOf(v).substring(0, 10));
    }

    private static long id(Object v) {
        try {
            return Long.parseLong(String.valueOf(v));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}

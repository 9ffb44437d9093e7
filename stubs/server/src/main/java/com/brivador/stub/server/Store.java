// Stand-in for the app's servers: the in-memory data they hold, seeded from seed.json.
package com.brivador.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the servers know: the company (realm), the sign-in accounts, the time entities by
 * REST endpoint name, settings and payroll. All access is synchronized on the store.
 */
public final class Store {
    final JsonObject company;
    final List<JsonObject> accounts = new ArrayList<>();
    final JsonObject payroll;
    final JsonObject effectiveSettings;
    /** The app-update rules the config CDN serves ({@code update-warning-requirement-sets}); none unless seeded. */
    final JsonObject appUpdateConfig;
    /** The kill switches the config CDN serves ({@code killSwitches}, by killable key); none unless seeded. */
    final JsonObject killSwitchConfig;
    /** The Qualtrics projects' intercepts ({@code project_id}, {@code id}, {@code survey_url}, {@code conditions}); none unless seeded. */
    final JsonArray qualtricsIntercepts;
    /** The experiments ({@code id}, {@code treatments} with their {@code id} and the entity ids {@code included}); none unless seeded. */
    final JsonArray experiments;
    private final Map<String, LinkedHashMap<Long, JsonObject>> entities = new HashMap<>();
    private final Map<String, Instant> lastModified = new HashMap<>();
    private final Instant startedAt = Instant.now().minusSeconds(60);
    private long nextId = 100000;

    /** token → account, for access tokens, refresh tokens and one-time authorization codes. */
    private final Map<String, JsonObject> accessTokens = new HashMap<>();
    private final Map<String, JsonObject> refreshTokens = new HashMap<>();
    private final Map<String, JsonObject> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store(JsonObject seed) {
        company = seed.getAsJsonObject("company");
        for (JsonElement a : seed.getAsJsonArray("accounts")) {
            accounts.add(a.getAsJsonObject());
        }
        payroll = seed.has("payroll") ? seed.getAsJsonObject("payroll") : new JsonObject();
        effectiveSettings = seed.has("effective_settings") ? seed.getAsJsonObject("effective_settings") : new JsonObject();
        appUpdateConfig = seed.has("app_update_config") ? seed.getAsJsonObject("app_update_config")
                : Json.obj("update-warning-requirement-sets", new com.google.gson.JsonArray());
        killSwitchConfig = seed.has("kill_switch_config") ? seed.getAsJsonObject("kill_switch_config") : Json.obj("killSwitches", new JsonObject());
        qualtricsIntercepts = seed.has("qualtrics_intercepts") ? seed.getAsJsonArray("qualtrics_intercepts") : new JsonArray();
        experiments = seed.has("experiments") ? seed.getAsJsonArray("experiments") : new JsonArray();
        JsonObject seeded = seed.getAsJsonObject("entities");
        for (String name : seeded.keySet()) {
            LinkedHashMap<Long, JsonObject> table = table(name);
            for (JsonElement e : seeded.getAsJsonArray(name)) {
                JsonObject o = e.getAsJsonObject();
                long id = Json.num(o, "id", 0);
                if (id == 0) {
                    id = newId();
                    o.addProperty("id", id);
                }
                nextId = Math.max(nextId, id + 1);
                table.put(id, o);
            }
        }
    }

    static Store load(Path seedFile) throws IOException {
        if (seedFile != null) {
            try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
                return new Store(JsonParser.parseReader(r).getAsJsonObject());
            }
        }
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IOException("seed.json is not on the class path; pass its path");
            }
            return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
    }

    synchronized long newId() {
        return nextId++;
    }

    synchronized LinkedHashMap<Long, JsonObject> table(String name) {
        return entities.computeIfAbsent(name, n -> new LinkedHashMap<>());
    }

    synchronized JsonObject find(String name, long id) {
        return table(name).get(id);
    }

    /** Records a change to an endpoint's data, for last_modified_timestamps. */
    synchronized void touch(String name, Instant when) {
        lastModified.merge(name, when, (a, b) -> a.isAfter(b) ? a : b);
    }

    synchronized Instant lastModified(String name) {
        Instant t = lastModified.get(name);
        if (t != null) {
            return t;
        }
        // Data from the seed counts as changed when the server started.
        return startedAt;
    }

    // ---- accounts and tokens -------------------------------------------------------------

    synchronized JsonObject accountByUsername(String username) {
        if (username == null) {
            return null;
        }
        for (JsonObject a : accounts) {
            if (username.equalsIgnoreCase(Json.str(a, "username")) || username.equalsIgnoreCase(Json.str(a, "email"))
                    || username.equals(Json.str(a, "phone"))) {
                return a;
            }
        }
        return null;
    }

    synchronized JsonObject accountByPseudonym(String pseudonymId) {
        for (JsonObject a : accounts) {
            if (pseudonymId != null && pseudonymId.equals(Json.str(a, "pseudonym_id"))) {
                return a;
            }
        }
        return null;
    }

    synchronized JsonObject accountByUserId(long userId) {
        for (JsonObject a : accounts) {
            if (Json.num(a, "user_id", -1) == userId) {
                return a;
            }
        }
        return null;
    }

    synchronized JsonObject defaultAccount() {
        return accounts.get(0);
    }

    synchronized String issueAccessToken(JsonObject account) {
        String t = token("at");
        accessTokens.put(t, account);
        return t;
    }

    synchronized String issueRefreshToken(JsonObject account) {
        String t = token("rt");
        refreshTokens.put(t, account);
        return t;
    }

    synchronized String issueCode(JsonObject account) {
        String t = token("code");
        codes.put(t, account);
        return t;
    }

    synchronized JsonObject redeemCode(String code) {
        return codes.remove(code);
    }

    synchronized JsonObject accountForAccessToken(String token) {
        return accessTokens.get(token);
    }

    synchronized JsonObject accountForRefreshToken(String token) {
        return refreshTokens.get(token);
    }

    synchronized boolean revoke(String token) {
        return accessTokens.remove(token) != null | refreshTokens.remove(token) != null;
    }

    private String token(String prefix) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return prefix + "-" + Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    // ---- helpers for handlers ------------------------------------------------------------

    /** The time user an account stands for (the {@code users} row whose id is the account's user_id). */
    synchronized JsonObject userOf(JsonObject account) {
        return find("users", Json.num(account, "user_id", -1));
    }

    /**
     * The company (realm) an account is in: its {@code realm_id}'s, the seed's company for an account
     * naming none, or null (a new account, before it creates a company).
     */
    synchronized JsonObject companyOf(JsonObject account) {
        String realm = account.has("realm_id") ? Json.str(account, "realm_id") : Json.str(company, "realm_id");
        if (realm == null || realm.isEmpty()) {
            return null;
        }
        if (realm.equals(Json.str(company, "realm_id"))) {
            return company;
        }
        return table("clients").values().stream().filter(c -> realm.equals(Json.str(c, "realm_id"))).findFirst().orElse(null);
    }

    /** A copy of the rows an endpoint holds (e.g. "timesheets"), for tests that check what the app sent. */
    public synchronized JsonArray all(String name) {
        JsonArray a = new JsonArray();
        table(name).values().forEach(r -> a.add(r.deepCopy()));
        return a;
    }

    /** A copy of one row, or null. */
    public synchronized JsonObject row(String name, long id) {
        JsonObject r = find(name, id);
        return r == null ? null : r.deepCopy();
    }
}

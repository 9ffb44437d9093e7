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
 * REST endpoint name, settings and payroll. All access is synchronized on the store. The seed's
 * other companies ({@code companies}) keep their own entities and settings: a request bound to one
 * (its access token's realm, see {@link #bind}) reads and writes those.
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
    /** The seed's other companies by realm id, each with its {@code effective_settings}; their entities are kept under "realm/name". */
    private final Map<String, JsonObject> otherCompanies = new LinkedHashMap<>();
    /** The other company the request running on this thread is bound to, or null (the seed's company). */
    private final ThreadLocal<String> bound = new ThreadLocal<>();
    private final Map<String, LinkedHashMap<Long, JsonObject>> entities = new HashMap<>();
    private final Map<String, Instant> lastModified = new HashMap<>();
    private final Instant startedAt = Instant.now().minusSeconds(60);
    private long nextId = 100000;

    /** token → account, for access tokens, refresh tokens and one-time authorization codes. */
    private final Map<String, JsonObject> accessTokens = new HashMap<>();
    private final Map<String, JsonObject> refreshTokens = new HashMap<>();
    private final Map<String, JsonObject> codes = new HashMap<>();
    /** token → the realm an access or refresh token is bound to (the sign-in service's {@code x_realm_id}). */
    private final Map<String, String> tokenRealms = new HashMap<>();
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
        load(seed.getAsJsonObject("entities"), "");
        if (seed.has("companies")) {
            for (JsonElement e : seed.getAsJsonArray("companies")) {
                JsonObject c = e.getAsJsonObject();
                otherCompanies.put(Json.str(c, "realm_id"), c);
                load(c.has("entities") ? c.remove("entities").getAsJsonObject() : new JsonObject(), Json.str(c, "realm_id") + "/");
            }
        }
    }

    /** Seeded rows by endpoint name, kept under {@code prefix} + name. */
    private void load(JsonObject seeded, String prefix) {
        for (String name : seeded.keySet()) {
            LinkedHashMap<Long, JsonObject> table = entities.computeIfAbsent(prefix + name, n -> new LinkedHashMap<>());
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
        return entities.computeIfAbsent(prefix() + name, n -> new LinkedHashMap<>());
    }

    /** Binds this thread's request to the company of {@code realm}: one of the seed's other companies, else the seed's company. */
    void bind(String realm) {
        bound.set(realm != null && otherCompanies.containsKey(realm) ? realm : null);
    }

    /** The company this thread's request is bound to. */
    synchronized JsonObject company() {
        return bound.get() == null ? company : otherCompanies.get(bound.get());
    }

    /** The settings of the company this thread's request is bound to. */
    synchronized JsonObject effectiveSettings() {
        return bound.get() == null ? effectiveSettings : otherCompanies.get(bound.get()).getAsJsonObject("effective_settings");
    }

    private String prefix() {
        return bound.get() == null ? "" : bound.get() + "/";
    }

    synchronized JsonObject find(String name, long id) {
        return table(name).get(id);
    }

    /** Records a change to an endpoint's data, for last_modified_timestamps. */
    synchronized void touch(String name, Instant when) {
        lastModified.merge(prefix() + name, when, (a, b) -> a.isAfter(b) ? a : b);
    }

    synchronized Instant lastModified(String name) {
        Instant t = lastModified.get(prefix() + name);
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
        return issueAccessToken(account, null);
    }

    /** An access token bound to the company of {@code realm} (null: the account's own). */
    synchronized String issueAccessToken(JsonObject account, String realm) {
        String t = token("at");
        accessTokens.put(t, account);
        tokenRealms.put(t, realm);
        return t;
    }

    /** The realm a token is bound to, or null. */
    synchronized String realmOf(String token) {
        return tokenRealms.get(token);
    }

    /** Binds a refresh token to the company of {@code realm} (null: the account's own), for the access tokens it gets next. */
    synchronized void bindToken(String token, String realm) {
        tokenRealms.put(token, realm);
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
        return companyByRealm(realm);
    }

    /** The company of a realm: the seed's, one of its other companies or one made by a sign-up; null for none. */
    synchronized JsonObject companyByRealm(String realm) {
        if (realm == null || realm.isEmpty()) {
            return null;
        }
        if (realm.equals(Json.str(company, "realm_id"))) {
            return company;
        }
        if (otherCompanies.containsKey(realm)) {
            return otherCompanies.get(realm);
        }
        return entities.computeIfAbsent("clients", n -> new LinkedHashMap<>()).values().stream()
                .filter(c -> realm.equals(Json.str(c, "realm_id"))).findFirst().orElse(null);
    }

    /** The realms of the companies an account is in: its own (see companyOf), then those it belongs to as well ({@code companies}). */
    synchronized List<String> realmsOf(JsonObject account) {
        JsonObject own = own(account);
        List<String> realms = new ArrayList<>();
        JsonObject c = companyOf(own);
        if (c != null) {
            realms.add(Json.str(c, "realm_id"));
        }
        if (own.has("companies")) {
            own.getAsJsonArray("companies").forEach(m -> realms.add(Json.str(m.getAsJsonObject(), "realm_id")));
        }
        return realms;
    }

    /**
     * The account as it is in the company of {@code realm}: for a company it belongs to as well, its
     * entry there ({@code companies}: Time user, roles, payroll employee, QuickBooks id, accesses)
     * over its own fields; else the account itself.
     */
    synchronized JsonObject inCompany(JsonObject account, String realm) {
        JsonObject own = own(account);
        if (realm != null && own.has("companies")) {
            for (JsonElement m : own.getAsJsonArray("companies")) {
                if (realm.equals(Json.str(m.getAsJsonObject(), "realm_id"))) {
                    JsonObject view = own.deepCopy();
                    m.getAsJsonObject().entrySet().stream().filter(e -> !e.getKey().equals("realm_id"))
                            .forEach(e -> view.add(e.getKey(), e.getValue()));
                    return view;
                }
            }
        }
        return own;
    }

    /** The stored account of an account or of its view in another company. */
    private JsonObject own(JsonObject account) {
        JsonObject own = accountByPseudonym(Json.str(account, "pseudonym_id"));
        return own == null ? account : own;
    }

    /** The Time user an account stands for in the company of {@code realm}. */
    synchronized JsonObject userOf(JsonObject account, String realm) {
        LinkedHashMap<Long, JsonObject> users = entities.get((otherCompanies.containsKey(realm) ? realm + "/" : "") + "users");
        return users == null ? null : users.get(Json.num(inCompany(account, realm), "user_id", -1));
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

// Stand-in for the sign-in (OAuth) service behind the sign-in SDK: issues tokens for the accounts in seed.json; not a real identity provider.
package com.brivador.stub.server;

import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * OAuth endpoints under {@code /oauth2/v1/} (client activation, the bearer token endpoint for the
 * client_credentials, authorization_code, refresh_token and password grants, revoke, SSO codes)
 * and the native sign-in mutations the SDK posts to {@code /signin/graphql}
 * (identifier first, then password).
 */
final class SignIn {
    static final long ACCESS_TOKEN_SECONDS = 3600;
    static final long REFRESH_TOKEN_SECONDS = 8_640_000;

    private final Store store;

    SignIn(Store store) {
        this.store = store;
    }

    StubServers.Reply oauth(String method, String path, Map<String, String> form, String authorization) {
        if (!method.equals("POST")) {
            return StubServers.Reply.json(405, oauthError("invalid_request", "POST only"));
        }
        switch (path) {
            case "clients": {
                String id = "client-" + store.newId();
                return StubServers.Reply.json(200, Json.obj("client_id", id, "client_secret", secretFor(id)));
            }
            case "tokens/bearer":
                return token(form, authorization);
            case "tokens/revoke":
                store.revoke(form.getOrDefault("token", ""));
                return new StubServers.Reply(200, "", "application/json");
            case "tokens/sso/auth_code": {
                JsonObject account = store.accountForRefreshToken(form.getOrDefault("refresh_token", ""));
                if (account == null) {
                    return StubServers.Reply.json(400, oauthError("invalid_grant", "Unknown refresh token"));
                }
                return StubServers.Reply.json(200, Json.obj("code", store.issueCode(account)));
            }
            default:
                return StubServers.Reply.json(404, oauthError("invalid_request", "No such endpoint: " + path));
        }
    }

    private StubServers.Reply token(Map<String, String> form, String authorization) {
        if (!validClient(authorization, form)) {
            return StubServers.Reply.json(401, oauthError("invalid_client", "Client authentication failed"));
        }
        String grant = form.getOrDefault("grant_type", "");
        JsonObject account;
        switch (grant) {
            case "client_credentials":
                // A token for the app itself, tied to no account.
                return StubServers.Reply.json(200, Json.obj("access_token", store.issueAccessToken(new JsonObject()),
                        "token_type", "bearer", "expires_in", ACCESS_TOKEN_SECONDS));
            case "authorization_code":
                account = store.redeemCode(form.getOrDefault("code", ""));
                if (account == null) {
                    return StubServers.Reply.json(400, oauthError("invalid_grant", "The authorization code is invalid or used"));
                }
                return StubServers.Reply.json(200, tokens(account, store.issueRefreshToken(account)));
            case "refresh_token": {
                String refresh = form.getOrDefault("refresh_token", "");
                account = store.accountForRefreshToken(refresh);
                if (account == null) {
                    return StubServers.Reply.json(400, oauthError("invalid_grant", "The refresh token is invalid or revoked"));
                }
                // A refresh for a realm (binding) binds the tokens to that company of the account's; one naming no realm
                // (unbinding) to none; else the refresh token's binding holds.
                String realm = form.containsKey("x_realm_id") || form.containsKey("x_user_context_realm_id")
                        ? form.get("x_realm_id") : store.realmOf(refresh);
                store.bindToken(refresh, store.realmsOf(account).contains(realm) ? realm : null);
                return StubServers.Reply.json(200, tokens(account, refresh));
            }
            case "password":
                account = checkPassword(form.get("username"), form.get("password"));
                if (account == null) {
                    return StubServers.Reply.json(400, oauthError("invalid_grant", "Incorrect username or password"));
                }
                return StubServers.Reply.json(200, tokens(account, store.issueRefreshToken(account)));
            default:
                return StubServers.Reply.json(400, oauthError("unsupported_grant_type", grant));
        }
    }

    private JsonObject tokens(JsonObject account, String refreshToken) {
        return Json.obj("access_token", store.issueAccessToken(account, store.realmOf(refreshToken)), "token_type", "bearer",
                "expires_in", ACCESS_TOKEN_SECONDS, "refresh_token", refreshToken,
                "x_refresh_token_expires_in", REFRESH_TOKEN_SECONDS, "id_token", null, "scope", "openid profile email");
    }

    /** Any client id is accepted when its secret is the one {@code clients} gave out, or when no Basic header is sent. */
    private static boolean validClient(String authorization, Map<String, String> form) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            return true;
        }
        String decoded = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = decoded.indexOf(':');
        if (colon < 0) {
            return false;
        }
        String id = decoded.substring(0, colon);
        return !id.startsWith("client-") || secretFor(id).equals(decoded.substring(colon + 1));
    }

    private static String secretFor(String clientId) {
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(("stub-secret:" + clientId).getBytes(StandardCharsets.UTF_8));
    }

    JsonObject checkPassword(String username, String password) {
        JsonObject account = store.accountByUsername(username);
        if (account == null || password == null || !password.equals(Json.str(account, "password"))) {
            return null;
        }
        return account;
    }

    private static JsonObject oauthError(String error, String description) {
        return Json.obj("error", error, "error_description", description);
    }

    // ---- web sign-in (authorize and redirect) ----------------------------------------------

    /**
     * {@code /app/sign-in} (and the account-recovery page): GET shows a sign-in form carrying the
     * OAuth parameters; POST with the account's username and password redirects (302) to
     * {@code redirect_uri?code=…&state=…}, the code being redeemable once at {@code tokens/bearer}.
     */
    StubServers.Reply authorize(String method, Map<String, String> query, Map<String, String> form) {
        Map<String, String> params = new LinkedHashMap<>(query);
        params.putAll(form);
        String redirect = params.get("redirect_uri");
        if (!"code".equals(params.get("response_type")) || redirect == null || redirect.isBlank()) {
            return new StubServers.Reply(400, "response_type=code and redirect_uri are required", "text/plain; charset=utf-8");
        }
        String error = null;
        if (method.equals("POST")) {
            JsonObject account = checkPassword(params.get("username"), params.get("password"));
            if (account != null) {
                String location = redirect + (redirect.contains("?") ? "&" : "?") + "code="
                        + java.net.URLEncoder.encode(store.issueCode(account), StandardCharsets.UTF_8)
                        + (params.get("state") == null ? "" : "&state=" + java.net.URLEncoder.encode(params.get("state"), StandardCharsets.UTF_8))
                        + "&realmId=" + Json.str(store.company, "realm_id");
                return new StubServers.Reply(302, "", "text/plain", location);
            }
            error = "Incorrect username or password";
        }
        StringBuilder html = new StringBuilder("<!doctype html><html><body><form method=\"post\">");
        if (error != null) {
            html.append("<p id=\"error\">").append(error).append("</p>");
        }
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (!p.getKey().equals("password") && !p.getKey().equals("username")) {
                html.append("<input type=\"hidden\" name=\"").append(escape(p.getKey())).append("\" value=\"")
                        .append(escape(p.getValue())).append("\">");
            }
        }
        html.append("<input name=\"username\" value=\"").append(escape(params.getOrDefault("username", "")))
                .append("\"><input name=\"password\" type=\"password\"><button type=\"submit\">Sign in</button></form></body></html>");
        return new StubServers.Reply(200, html.toString(), "text/html; charset=utf-8");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    // ---- native sign-in (GraphQL) --------------------------------------------------------

    /** {@code identityNativeSignInWithIdentifiers}: the account must exist; its one option is its password. */
    Object signInWithIdentifiers(Map<String, Object> input) {
        JsonObject account = null;
        for (String key : List.of("username", "email", "phone")) {
            if (account == null && input.get(key) instanceof String) {
                account = store.accountByUsername((String) input.get(key));
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        if (account == null) {
            out.put("__typename", "Identity_NativeSignInWithIdentifiersNoOptionsFound");
            out.put("errorCode", "NO_OPTIONS_FOUND");
            return out;
        }
        out.put("__typename", "Identity_NativeSignInWithIdentifiersSomethingElseRequired");
        out.put("successCode", "SOMETHING_ELSE_REQUIRED");
        out.put("automaticOptionSelection", 0);
        out.put("options", List.of(Map.of("__typename", "Identity_NativeSignInPasswordOption",
                "optionType", "PASSWORD", "id", "password:" + Json.str(account, "pseudonym_id"))));
        return out;
    }

    /**
     * {@code identityNativeSignInWithPassword}: on the right password, an OAuth session for the account (named, by its
     * option, or else the signed-in one re-entering its password, as a step-up does).
     */
    Object signInWithPassword(Map<String, Object> input, JsonObject signedIn) {
        String username = (String) input.get("username");
        String optionId = (String) input.get("optionId");
        if (username == null && optionId != null && optionId.startsWith("password:")) {
            JsonObject byOption = store.accountByPseudonym(optionId.substring("password:".length()));
            username = byOption == null ? null : Json.str(byOption, "username");
        } else if (username == null && optionId == null && signedIn != null) {
            username = Json.str(signedIn, "username");
        }
        JsonObject account = checkPassword(username, (String) input.get("password"));
        Map<String, Object> out = new LinkedHashMap<>();
        if (account == null) {
            out.put("__typename", "Identity_NativeSignInIncorrectUsernameOrPassword");
            out.put("errorCode", "INCORRECT_USERNAME_OR_PASSWORD");
            return out;
        }
        out.put("__typename", "Identity_NativeSignInWithPasswordNothingElseRequired");
        out.put("successCode", "NOTHING_ELSE_REQUIRED");
        out.put("oauth2Session", session(account));
        return out;
    }

    /**
     * {@code identityNativeSignUpPersonAccountAndDigitalIdentity}: a new account (in no company yet) with the
     * email and password given, signed in by the authorization code answered; an identifier in use is refused.
     */
    @SuppressWarnings("unchecked")
    Object signUp(Map<String, Object> input) {
        Map<String, Object> identity = input.get("digitalIdentityWithCredentialsInput") instanceof Map
                ? (Map<String, Object>) input.get("digitalIdentityWithCredentialsInput") : Map.of();
        String email = null;
        String password = null;
        for (Object c : identity.get("credentials") instanceof List ? (List<Object>) identity.get("credentials") : List.of()) {
            Map<String, Object> credential = (Map<String, Object>) c;
            if (credential.get("emailCredential") instanceof Map) {
                email = (String) ((Map<String, Object>) credential.get("emailCredential")).get("email");
            }
            if (credential.get("passwordCredential") instanceof Map) {
                password = (String) ((Map<String, Object>) credential.get("passwordCredential")).get("password");
            }
        }
        String username = identity.get("username") instanceof String && !((String) identity.get("username")).isEmpty()
                ? (String) identity.get("username") : email;
        if (username == null || password == null) {
            throw new GraphQl.Error("INVALID_INPUT", "An email or username and a password are required");
        }
        if (store.accountByUsername(username) != null || store.accountByUsername(email) != null) {
            throw new GraphQl.Error("DUPLICATE_ACCOUNT", "An account with that identifier exists");
        }
        long id = store.newId();
        JsonObject account = Json.obj("username", username, "email", email, "password", password,
                "pseudonym_id", "pseudo-" + id, "auth_id", Long.toString(id), "profile_id", "profile-" + id, "realm_id", "");
        store.accounts.add(account);
        return Map.of("__typename", "Identity_NativeSignUpPersonAccountAndDigitalIdentityPayload",
                "digitalIdentityInfo", Map.of("__typename", "Identity_DigitalIdentityInfo", "username", username, "pseudonymId", "pseudo-" + id),
                "oAuthInfo", Map.of("__typename", "Identity_OAuthInfo", "authorizationCode", store.issueCode(account)));
    }

    /**
     * The authorization service's batch decisions ({@code v2/authorize/batch}, asked before a step-up and for the newer
     * time card's permissions): collecting the email is asked of an account that has none; the stand-in holds no other
     * policy, so other resources are permitted. Each decision names the resource and action it answers in its advice.
     */
    StubServers.Reply decisions(String body, JsonObject account) {
        com.google.gson.JsonArray out = new com.google.gson.JsonArray();
        for (com.google.gson.JsonElement r : com.google.gson.JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("requests")) {
            String resource = Json.str(r.getAsJsonObject().getAsJsonObject("resource"), "id");
            String action = r.getAsJsonObject().has("action") ? Json.str(r.getAsJsonObject().getAsJsonObject("action"), "id") : null;
            boolean collectEmail = "irn:intuit:authentication:verifyAuthCollectEmail".equals(resource) && Json.str(account, "email") == null;
            JsonObject decision = collectEmail ? Json.obj("decision", "DENY", "remediation", Json.arr(Map.of("policy", "COLLECT_EMAIL")))
                    : Json.obj("decision", "PERMIT");
            decision.add("advice", Json.arr(action == null ? Map.of("resourceId", resource) : Map.of("resourceId", resource, "actionId", action)));
            out.add(decision);
        }
        return StubServers.Reply.json(200, Json.obj("responses", out));
    }

    Map<String, Object> session(JsonObject account) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("__typename", "Identity_NativeSignInOAuth2Session");
        s.put("accessToken", Map.of("__typename", "Identity_NativeSignInOAuth2Token",
                "token", store.issueAccessToken(account), "expiresInSeconds", ACCESS_TOKEN_SECONDS));
        s.put("refreshToken", Map.of("__typename", "Identity_NativeSignInOAuth2Token",
                "token", store.issueRefreshToken(account), "expiresInSeconds", REFRESH_TOKEN_SECONDS));
        s.put("digitalIdentity", Map.of("__typename", "Identity_NativeSignInOAuth2SessionBoundDigitalIdentity",
                "username", Json.str(account, "username"), "usernameMachineGenerated", false,
                "pseudonymId", Json.str(account, "pseudonym_id")));
        List<Object> principals = new ArrayList<>();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("__typename", "Identity_NativeSignInOAuth2SessionPrincipalAccount");
        p.put("accountId", Json.str(store.company, "realm_id"));
        p.put("trustedImpersonator", false);
        p.put("accountType", "ORGANIZATION");
        p.put("profileId", Json.str(account, "profile_id"));
        principals.add(p);
        s.put("principalAccounts", principals);
        return s;
    }
}

// Stand-in for the app's GraphQL services (payroll, identity, sign-in): the data graph each root field answers from, computed from the Store.
package com.brivador.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Root fields by name; each builds maps that {@link GraphQl} projects onto the selections asked for. */
final class GraphQlData implements GraphQl.Root {
    private final Store store;
    private final SignIn signIn;
    private final KmmTime kmmTime;

    GraphQlData(Store store, SignIn signIn) {
        this.store = store;
        this.signIn = signIn;
        this.kmmTime = new KmmTime(store);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object field(String type, String name, Map<String, Object> args, JsonObject account) {
        synchronized (store) {
            switch (name) {
                // sign-in service
                case "identityNativeSignInWithIdentifiers":
                    return signIn.signInWithIdentifiers((Map<String, Object>) args.getOrDefault("input", Map.of()));
                case "identityNativeSignInWithPassword":
                    return signIn.signInWithPassword((Map<String, Object>) args.getOrDefault("input", Map.of()), account);
                case "identityNativeSignUpPersonAccountAndDigitalIdentity":
                    return signIn.signUp((Map<String, Object>) args.getOrDefault("identityNativeSignUpPersonAccountAndDigitalIdentityInput", Map.of()));
                // identity service
                case "identitySessionForegrounded":
                    signedIn(account);
                    return map("__typename", "Identity_SessionForegroundedPayload", "void", null);
                case "identityDigitalIdentity":
                    return digitalIdentity(signedIn(account));
                case "identityAuthenticationSession": {
                    // The session's assurance (step-up): a password sign-in is GREEN (AAL 20) unless the account holds another.
                    String category = Json.str(signedIn(account), "security_category");
                    return map("__typename", "Identity_AuthenticationSession", "securityCategory", category == null ? "GREEN" : category);
                }
                case "myAccount":
                    return myAccount(signedIn(account));
                case "profileSearch": {
                    // Profiles claimed by another digital identity than the signed-in one are not shown.
                    Object claimedBy = args.get("filterBy") instanceof Map ? ((Map<String, Object>) args.get("filterBy")).get("claimedBy") : null;
                    Object eq = claimedBy instanceof Map ? ((Map<String, Object>) claimedBy).get("eq") : null;
                    JsonObject a = signedIn(account);
                    boolean mine = eq == null || eq.equals(Json.str(a, "auth_id")) || eq.equals(Json.str(a, "pseudonym_id"))
                            || eq.equals(Json.str(a, "username"));
                    return Map.of("__typename", "ProfileSearchConnection", "edges", mine ? profileEdges(a) : List.of());
                }
                // payroll service
                case "workersByUserId": {
                    // An input naming another employee or company finds no worker of this account.
                    Map<String, Object> input = args.get("input") instanceof Map ? (Map<String, Object>) args.get("input") : Map.of();
                    Object employeeId = input.get("employeeId");
                    Object companyId = input.get("companyId") != null ? input.get("companyId") : input.get("realmId");
                    return workers(signedIn(account), employeeId, companyId);
                }
                case "company": {
                    Object companyId = args.get("id");
                    return companyId != null && !companyId.equals(Json.str(store.company(), "realm_id")) ? null : payrollCompany(signedIn(account));
                }
                case "updateEmailNotifications":
                    return updateEmailNotifications((Map<String, Object>) args.getOrDefault("input", Map.of()), signedIn(account));
                case "payPeriods":
                    return payPeriods(args);
                // time service (brivador/)
                case "breakRules":
                    return breakRules();
                case "updateBreakRule":
                    return updateBreakRule((Map<String, Object>) args.getOrDefault("input", Map.of()));
                case "timeTrackingAccountAccessCode":
                    return accessCode(false);
                case "regenerateTimeTrackingAccountAccessCode":
                    signedIn(account);
                    return map("__typename", "TimeTrackingAccountAccessCodeRegeneratePayload", "status", status(200, "OK"),
                            "timeTrackingAccountAccessCode", accessCode(true));
                case "upsertNotesReadTime": {
                    Map<String, Object> input = (Map<String, Object>) args.getOrDefault("input", Map.of());
                    String key = input.get("entityType") + ":" + input.get("entityId") + ":" + Json.num(signedIn(account), "user_id", 0);
                    store.company().addProperty("notes_read_to:" + key, String.valueOf(input.get("readTo")));
                    return map("__typename", "UpsertNotesReadTimePayload", "status", status(200, "OK"),
                            "notesReadTime", map("__typename", "NotesReadTime", "readTo", input.get("readTo")));
                }
                case "markAllTimeTrackingProjectNotesRead":
                    signedIn(account);
                    return map("__typename", "MarkAllTimeTrackingProjectNotesReadPayload", "status", status(200, "OK"));
                case "betaUpdateTimeTrackingConfigQuickbooks": {
                    Map<String, Object> input = (Map<String, Object>) args.getOrDefault("input", Map.of());
                    if (input.get("addonEnabled") instanceof Boolean) {
                        store.company().addProperty("quickbooks_addon_enabled", (Boolean) input.get("addonEnabled"));
                    }
                    return map("__typename", "TimeTrackingConfigQuickbooksUpdatePayload", "status", status(200, "OK"),
                            "timeTrackingConfigQuickbooks", map("__typename", "TimeTrackingConfigQuickbooks",
                                    "addonEnabled", Json.bool(store.company(), "quickbooks_addon_enabled", false)));
                }
                // account management (galvelio/)
                case "activeAccountAccessCodes": {
                    Map<String, Object> code = accessCode(false);
                    Map<String, Object> node = map("__typename", "AccountAccessCode", "code", code.get("code"),
                            "deleted", false, "expiresAt", code.get("expiresAt"),
                            "meta", map("__typename", "Meta", "createdAt", Json.str(store.company(), "access_code_created"),
                                    "updatedAt", Json.str(store.company(), "access_code_created")));
                    return map("__typename", "AccountAccessCodeConnection", "edges", List.of(map("__typename", "AccountAccessCodeEdge", "node", node)));
                }
                case "createAccountAccessRequest":
                    return createAccessRequest((Map<String, Object>) args.getOrDefault("input", Map.of()), account);
                default:
                    if (kmmTime.handles(name)) {
                        return kmmTime.field(name, args, signedIn(account));
                    }
                    throw new GraphQl.Error("GRAPHQL_VALIDATION_FAILED", "Cannot query field '" + name + "' on type '"
                            + (type.equals("mutation") ? "Mutation" : "Query") + "'");
            }
        }
    }

    private static JsonObject signedIn(JsonObject account) {
        if (account == null || !account.has("username")) {
            throw new GraphQl.Error("UNAUTHENTICATED", "Sign in first");
        }
        return account;
    }

    // ---- identity ------------------------------------------------------------------------

    private Map<String, Object> digitalIdentity(JsonObject a) {
        return map("__typename", "Identity_DigitalIdentity", "username", Json.str(a, "username"),
                "digitalIdentityId", Json.str(a, "auth_id"), "legacyAuthId", Json.str(a, "auth_id"),
                "pseudonymId", Json.str(a, "pseudonym_id"), "credentials", map("__typename", "Identity_CredentialConnection",
                        "edges", List.of(map("__typename", "Identity_CredentialEdge", "node", map("__typename", "Identity_PasswordCredential")))));
    }

    private Map<String, Object> myAccount(JsonObject a) {
        Map<String, Object> person = map("__typename", "PersonInfo",
                "contactInfo", map("__typename", "ContactInfo",
                        "phoneNumbers", Json.str(a, "phone") == null ? List.of()
                                : List.of(map("__typename", "PhoneNumber", "originalNumber", Json.str(a, "phone"))),
                        "emails", List.of(map("__typename", "Email", "email", Json.str(a, "email")))),
                "name", map("__typename", "Name", "familyName", Json.str(a, "family_name"),
                        "givenName", Json.str(a, "given_name")));
        Map<String, Object> node = map("__typename", "Profile", "pseudonymId", Json.str(a, "pseudonym_id"),
                "personInfo", person, "roles", roles(a));
        GraphQl.Field profiles = args -> map("__typename", "ProfileConnection",
                "edges", List.of(map("__typename", "ProfileEdge", "node", node)));
        Map<String, Object> accountProfile = map("__typename", "AccountProfile", "id", Json.str(a, "profile_id"),
                "personInfo", map("__typename", "PersonInfo", "name", person.get("name"),
                        "contactInfo", map("__typename", "ContactInfo", "addresses", List.of(map("__typename", "Address",
                                "id", "address-" + Json.str(a, "profile_id"),
                                "displayAddress", map("__typename", "DisplayAddress", "country", Json.str(store.company(), "country")))))),
                "pseudonymId", Json.str(a, "pseudonym_id"), "profileStatus", "ACTIVE");
        return map("__typename", "Account", "id", Json.str(a, "auth_id"), "profiles", profiles,
                "accountProfile", accountProfile, "accountType", "INDIVIDUAL");
    }

    /** One profile per company the account belongs to, with the company's grants and the account's roles there. */
    private List<Object> profileEdges(JsonObject account) {
        List<Object> edges = new ArrayList<>();
        for (String realm : store.realmsOf(account)) {
            edges.add(profileEdge(store.inCompany(account, realm), store.companyByRealm(realm)));
        }
        return edges;
    }

    private Map<String, Object> profileEdge(JsonObject a, JsonObject c) {
        List<Object> grants = new ArrayList<>();
        for (JsonElement g : c.getAsJsonArray("grants")) {
            JsonObject grant = g.getAsJsonObject();
            grants.add(map("__typename", "EntitlementGrant", "status", Json.str(grant, "status"),
                    "entitlementGrantProductOffering", map("__typename", "ProductOffering",
                            "flavor", Json.str(grant, "flavor"), "offeringId", Json.str(grant, "offering_id"))));
        }
        Map<String, Object> account = map("__typename", "Account",
                "accountProfile", map("__typename", "AccountProfile",
                        "businessInfo", map("__typename", "BusinessInfo", "displayName", Json.str(c, "name")),
                        "preferences", map("__typename", "Preferences", "internationalization",
                                map("__typename", "Internationalization", "country", Json.str(c, "country"),
                                        "region", Json.str(c, "region")))),
                "entitlementGrants", grants);
        Map<String, Object> node = map("__typename", "Profile", "id", Json.str(a, "profile_id"),
                "accountId", Json.str(c, "realm_id"), "account", account, "roles", roles(a));
        return map("__typename", "ProfileEdge", "node", node);
    }

    private static List<Object> roles(JsonObject a) {
        List<Object> out = new ArrayList<>();
        if (a.has("roles")) {
            for (JsonElement r : a.getAsJsonArray("roles")) {
                JsonObject role = r.getAsJsonObject();
                out.add(map("__typename", "Role", "id", Json.str(role, "id"), "name", Json.str(role, "name"),
                        "roleType", Json.str(role, "role_type"), "canonicalName", Json.str(role, "canonical_name")));
            }
        }
        return out;
    }

    // ---- payroll -------------------------------------------------------------------------

    /** The payroll worker records of the signed-in account: its employee record in each of its companies (only [employeeId]'s, [companyId]'s when given). */
    private List<Object> workers(JsonObject account, Object employeeId, Object companyId) {
        List<Object> workers = new ArrayList<>();
        for (String realm : store.realmsOf(account)) {
            JsonObject a = store.inCompany(account, realm);
            JsonObject employee = employeeOf(a);
            if (employee != null && (employeeId == null || employeeId.equals(Json.str(employee, "id"))) && (companyId == null || companyId.equals(realm))) {
                workers.add(employee(employee, store.companyByRealm(realm), Json.str(a, "qbo_id")));
            }
        }
        return workers;
    }

    private JsonObject employeeOf(JsonObject a) {
        String id = Json.str(a, "payroll_employee_id");
        if (id == null || !store.payroll.has("employees")) {
            return null;
        }
        for (JsonElement e : store.payroll.getAsJsonArray("employees")) {
            if (id.equals(Json.str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Balance = opening hours + hours accrued per paycheck so far − hours taken on paychecks. */
    private double timeOffBalance(JsonObject employee, JsonObject policy) {
        double hours = Double.parseDouble(Json.str(policy, "opening_hours") == null ? "0" : Json.str(policy, "opening_hours"));
        double perPaycheck = Double.parseDouble(Json.str(policy, "accrual_hours_per_paycheck") == null ? "0" : Json.str(policy, "accrual_hours_per_paycheck"));
        for (JsonObject p : paychecksOf(employee)) {
            hours += perPaycheck;
            if (p.has("time_off")) {
                for (JsonElement t : p.getAsJsonArray("time_off")) {
                    if (Json.str(policy, "id").equals(Json.str(t.getAsJsonObject(), "policy_id"))) {
                        hours -= Double.parseDouble(Json.str(t.getAsJsonObject(), "hours"));
                    }
                }
            }
        }
        return Math.round(hours * 100) / 100.0;
    }

    private List<Object> emailNotifications(JsonObject employee) {
        List<Object> out = new ArrayList<>();
        if (employee.has("email_notifications")) {
            for (Map.Entry<String, JsonElement> n : employee.getAsJsonObject("email_notifications").entrySet()) {
                out.add(map("__typename", "EmailNotification", "notificationType", n.getKey(), "enabled", n.getValue().getAsBoolean()));
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> updateEmailNotifications(Map<String, Object> input, JsonObject account) {
        JsonObject e = employeeOf(account);
        if (e == null || (input.get("employeeId") != null && !String.valueOf(input.get("employeeId")).equals(Json.str(e, "id")))) {
            return map("__typename", "UpdateEmailNotificationsPayload", "emailNotifications", null,
                    "userError", map("__typename", "UserError", "message", "No such employee", "code", "NOT_FOUND", "type", "VALIDATION"));
        }
        if (!e.has("email_notifications")) {
            e.add("email_notifications", new JsonObject());
        }
        JsonObject stored = e.getAsJsonObject("email_notifications");
        if (input.get("emailNotifications") instanceof List) {
            for (Object n : (List<Object>) input.get("emailNotifications")) {
                Map<String, Object> item = (Map<String, Object>) n;
                stored.addProperty(String.valueOf(item.get("notificationType")), Boolean.TRUE.equals(item.get("enabled")));
            }
        }
        return map("__typename", "UpdateEmailNotificationsPayload", "emailNotifications", emailNotifications(e), "userError", null);
    }

    private Map<String, Object> payrollCompany(JsonObject a) {
        JsonObject c = store.company();
        GraphQl.Field employee = args -> {
            JsonObject e = employeeOf(a);
            return e != null && String.valueOf(args.get("id")).equals(Json.str(e, "id")) ? employee(e, c, Json.str(a, "qbo_id")) : null;
        };
        return map("__typename", "Company", "id", Json.str(c, "realm_id"), "employee", employee,
                "companyInfo", map("__typename", "CompanyInfo", "id", Json.str(c, "realm_id"), "businessName", Json.str(c, "name")),
                "source", map("__typename", "CompanySource", "region", Json.str(c, "region")));
    }

    /** An employee record of company [c], [qboId] its id in the company's QuickBooks. */
    private Map<String, Object> employee(JsonObject e, JsonObject c, String qboId) {
        Map<String, Object> m = map("__typename", "Employee", "__implements", List.of("Worker"),
                "id", Json.str(e, "id"), "firstName", Json.str(e, "first_name"), "lastName", Json.str(e, "last_name"),
                "preferredName", Json.str(e, "preferred_name"), "pronouns", null, "avatarUrl", null,
                "title", Json.str(e, "title"),
                "contact", map("__typename", "WorkerContact", "dateOfBirth", Json.str(e, "date_of_birth")),
                "payRate", map("__typename", "Money", "amount", money(Json.str(e, "pay_rate")), "units", "HOURLY"),
                "payInfoHistory", List.of(),
                "company", payrollCompanyOnly(c),
                "externalIds", List.of(map("__typename", "ExternalId", "realmId", Json.str(c, "realm_id"),
                        "localId", Json.str(e, "id"), "namespaceId", "Intuit.ems.iop"),
                        // the employee's id in the company's QuickBooks (the sign-in account's qbo_id there)
                        map("__typename", "ExternalId", "realmId", Json.str(c, "realm_id"),
                                "localId", qboId, "namespaceId", "Intuit.sbe.salsa.default")));
        m.put("payslips", (GraphQl.Field) args -> payslips(e, args));
        m.put("preferredFirstName", Json.str(e, "preferred_name"));
        List<Object> policies = new ArrayList<>();
        if (e.has("time_off_policies")) {
            for (JsonElement p : e.getAsJsonArray("time_off_policies")) {
                JsonObject policy = p.getAsJsonObject();
                double hours = timeOffBalance(e, policy);
                policies.add(map("__typename", "EmployeeTimeOffPolicy", "id", Json.str(policy, "id"),
                        "timeBalance", map("__typename", "TimeBalance", "currentBalance", map("__typename", "TimeAmount",
                                "timeInHours", hours, "timeBreakdown", map("__typename", "TimeBreakdown", "isNonNegative", hours >= 0))),
                        "employerTimeOffPolicy", map("__typename", "EmployerTimeOffPolicy",
                                "description", Json.str(policy, "description"), "category", Json.str(policy, "category"),
                                "timeOffMethod", Json.str(policy, "method"))));
            }
        }
        m.put("timeOffPolicies", policies);
        JsonObject setup = e.has("self_setup") ? e.getAsJsonObject("self_setup") : new JsonObject();
        m.put("employeeSetup", map("__typename", "EmployeeSetup", "payrollSelfSetup", map("__typename", "PayrollSelfSetup",
                "enabled", Json.bool(setup, "enabled", false), "completed", Json.bool(setup, "completed", false))));
        m.put("preferences", map("__typename", "EmployeePreferences", "emailNotifications", emailNotifications(e)));
        return m;
    }

    private Map<String, Object> payrollCompanyOnly(JsonObject c) {
        return map("__typename", "Company", "id", Json.str(c, "realm_id"),
                "companyInfo", map("__typename", "CompanyInfo", "id", Json.str(c, "realm_id"), "businessName", Json.str(c, "name")),
                "source", map("__typename", "CompanySource", "region", Json.str(c, "region")));
    }

    /** The employee's paychecks, newest first, filtered by {@code filterBy} (payslipId, payDate range, type). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> payslips(JsonObject employee, Map<String, Object> args) {
        Map<String, Object> filter = args.get("filterBy") instanceof Map ? (Map<String, Object>) args.get("filterBy") : Map.of();
        List<JsonObject> all = paychecksOf(employee);
        List<JsonObject> chosen = new ArrayList<>();
        Object payslipId = filter.get("payslipId");
        LocalDate from = null;
        LocalDate to = null;
        if (filter.get("payDate") instanceof Map) {
            Object range = ((Map<String, Object>) filter.get("payDate")).get("dateRange");
            if (range instanceof Map) {
                LocalDate a = date(((Map<String, Object>) range).get("gte"));
                LocalDate b = date(((Map<String, Object>) range).get("lte"));
                from = a == null || b == null || !a.isAfter(b) ? a : b;
                to = a == null || b == null || !a.isAfter(b) ? b : a;
            }
        }
        for (JsonObject p : all) {
            LocalDate d = LocalDate.parse(Json.str(p, "pay_date"));
            if (payslipId != null && !String.valueOf(payslipId).equals(Json.str(p, "id"))) {
                continue;
            }
            if ((from != null && d.isBefore(from)) || (to != null && d.isAfter(to))) {
                continue;
            }
            chosen.add(p);
        }
        List<Object> nodes = new ArrayList<>();
        for (JsonObject p : chosen) {
            nodes.add(payslip(p, all));
        }
        List<Object> edges = new ArrayList<>();
        for (Object n : nodes) {
            edges.add(map("__typename", "EmployeePayslipEdge", "cursor", ((Map<String, Object>) n).get("id"), "node", n));
        }
        // one rendering (an object, as the clients read it): the pay stub of the newest payslip chosen
        Map<String, Object> rendering = chosen.isEmpty() ? null : map("__typename", "PayslipRendering", "pdf", map("__typename", "File",
                "fileUrl", "https://payroll-graphql.api.intuit.com/paychecks/" + Json.str(chosen.get(0), "id") + ".pdf"));
        return map("__typename", "EmployeePayslipConnection", "edges", edges, "totalNumber", nodes.size(),
                "payslips", nodes, "renderings", rendering);
    }

    /** The pay stub PDF a payslip rendering's fileUrl names: a one-page PDF of the paycheck's figures; null if not the account's. */
    String payStub(String paycheckId, JsonObject account) {
        synchronized (store) {
            JsonObject employee = employeeOf(account);
            JsonObject p = employee == null ? null : paychecksOf(employee).stream()
                    .filter(o -> Json.str(o, "id").equals(paycheckId)).findFirst().orElse(null);
            if (p == null) {
                return null;
            }
            String[] lines = {"Pay stub - " + Json.str(store.company(), "name"),
                Json.str(employee, "first_name") + " " + Json.str(employee, "last_name"),
                "Pay date " + Json.str(p, "pay_date"), "Pay period " + Json.str(p, "period_begin") + " to " + Json.str(p, "period_end"),
                "Gross pay " + money(gross(p)), "Net pay " + money(net(p))};
            StringBuilder text = new StringBuilder("BT /F1 12 Tf 72 720 Td 16 TL");
            for (String line : lines) {
                text.append(" (").append(line.replaceAll("([()\\\\])", "\\\\$1")).append(") '");
            }
            text.append(" ET");
            String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
            StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
            for (int i = 0; i < objects.length; i++) {
                xref.append(String.format("%010d 00000 n \n", pdf.length()));
                pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
            }
            int start = pdf.length();
            return pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                    .append(start).append("\n%%EOF\n").toString();
        }
    }

    private List<JsonObject> paychecksOf(JsonObject employee) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement p : store.payroll.getAsJsonArray("paychecks")) {
            if (Json.str(employee, "id").equals(Json.str(p.getAsJsonObject(), "employee_id"))) {
                out.add(p.getAsJsonObject());
            }
        }
        out.sort(Comparator.comparing((JsonObject p) -> Json.str(p, "pay_date")).reversed());
        return out;
    }

    /** One paycheck: gross from hours × rate, net = gross − deductions − taxes, year-to-date sums over the same year. */
    private Map<String, Object> payslip(JsonObject p, List<JsonObject> all) {
        LocalDate payDate = LocalDate.parse(Json.str(p, "pay_date"));
        List<JsonObject> ytd = new ArrayList<>();
        for (JsonObject o : all) {
            LocalDate d = LocalDate.parse(Json.str(o, "pay_date"));
            if (d.getYear() == payDate.getYear() && !d.isAfter(payDate)) {
                ytd.add(o);
            }
        }
        BigDecimal gross = gross(p);
        BigDecimal net = net(p);
        BigDecimal grossYtd = BigDecimal.ZERO;
        for (JsonObject o : ytd) {
            grossYtd = grossYtd.add(gross(o));
        }

        List<Object> deductions = new ArrayList<>();
        for (JsonElement d : p.getAsJsonArray("deductions")) {
            JsonObject ded = d.getAsJsonObject();
            String name = Json.str(ded, "name");
            BigDecimal amount = new BigDecimal(Json.str(ded, "amount"));
            BigDecimal toDate = sumLines(ytd, "deductions", "name", name);
            Map<String, Object> accumulation = accumulation(amount, toDate);
            deductions.add(map("__typename", "PayslipDeduction",
                    "employeeDeduction", map("__typename", "EmployeeDeduction", "active", true,
                            "deductionPolicy", map("__typename", "DeductionPolicy", "name", name,
                                    "category", Json.str(ded, "category"), "subCategory", Json.str(ded, "sub_category"))),
                    "employeeContributionAccumulationAmount", accumulation,
                    "employerContributionAccumulationAmount", accumulation(BigDecimal.ZERO, BigDecimal.ZERO)));
        }
        List<Object> taxes = new ArrayList<>();
        for (JsonElement t : p.getAsJsonArray("taxes")) {
            JsonObject tax = t.getAsJsonObject();
            String type = Json.str(tax, "type");
            taxes.add(map("__typename", "PayslipEmployeeTax", "statutoryType", type,
                    "accumulationAmount", accumulation(new BigDecimal(Json.str(tax, "amount")), sumLines(ytd, "taxes", "type", type))));
        }
        BigDecimal hours = new BigDecimal(Json.str(p, "hours"));
        BigDecimal rate = new BigDecimal(Json.str(p, "rate"));
        BigDecimal ytdPay = BigDecimal.ZERO;
        for (JsonObject o : ytd) {
            ytdPay = ytdPay.add(gross(o));
        }
        Map<String, Object> compensation = map("__typename", "PayslipCompensation",
                "employeeCompensation", map("__typename", "EmployeeCompensation",
                        "employerCompensation", map("__typename", "EmployerCompensation", "name", "Regular pay")),
                "calculatedCompensationDetail", map("__typename", "CalculatedCompensationDetail",
                        "rate", map("__typename", "CompensationRate", "amount", money(rate), "frequency", "HOURLY"),
                        "hours", hours.doubleValue(), "source", "TIMESHEET"),
                "calculatedCompensationAccumulationAmount", accumulation(gross, ytdPay));

        String method = Json.str(p, "method") == null ? "DIRECT_DEPOSIT" : Json.str(p, "method");
        Map<String, Object> distribution = method.equals("CHECK")
                ? map("__typename", "PayslipNetPayDistributionCheck", "method", method, "amount", money(net),
                        "checkNumber", (int) Json.num(p, "check_number", 0))
                : map("__typename", "PayslipNetPayDistributionDirectDeposit", "method", method, "amount", money(net),
                        "directDepositStatus", payDate.isAfter(LocalDate.now()) ? "SCHEDULED" : "PROCESSED",
                        "initiationDate", payDate.minusDays(2) + "T00:00:00Z", "settlementDate", payDate.toString());

        return map("__typename", "Payslip", "id", Json.str(p, "id"), "memo", Json.str(p, "memo"),
                "type", Json.str(p, "type") == null ? "REGULAR" : Json.str(p, "type"),
                "netPay", money(net), "payDate", payDate.toString(),
                "week", payDate.get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR),
                "payPeriod", map("__typename", "PayPeriod", "beginDate", Json.str(p, "period_begin"),
                        "endDate", Json.str(p, "period_end")),
                "grossPay", map("__typename", "PayslipGrossPay", "currentAmount", money(gross),
                        "yearToDateAmount", money(grossYtd), "amount", money(gross)),
                "externalIds", List.of(map("__typename", "ExternalId", "localId", Json.str(p, "id"), "namespaceId", "payroll")),
                "netPayDistributions", List.of(distribution),
                "compensations", List.of(compensation),
                "deductions", deductions,
                "employeeTaxes", taxes);
    }

    private static BigDecimal gross(JsonObject p) {
        return new BigDecimal(Json.str(p, "hours")).multiply(new BigDecimal(Json.str(p, "rate"))).setScale(2, RoundingMode.HALF_UP);
    }

    private static BigDecimal net(JsonObject p) {
        BigDecimal net = gross(p);
        for (String list : List.of("deductions", "taxes")) {
            for (JsonElement e : p.getAsJsonArray(list)) {
                net = net.subtract(new BigDecimal(Json.str(e.getAsJsonObject(), "amount")));
            }
        }
        return net;
    }

    private static BigDecimal sumLines(List<JsonObject> paychecks, String list, String key, String value) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject p : paychecks) {
            for (JsonElement e : p.getAsJsonArray(list)) {
                if (value.equals(Json.str(e.getAsJsonObject(), key))) {
                    sum = sum.add(new BigDecimal(Json.str(e.getAsJsonObject(), "amount")));
                }
            }
        }
        return sum;
    }

    private static Map<String, Object> accumulation(BigDecimal current, BigDecimal toDate) {
        return map("__typename", "AccumulationAmount", "currentAmount", money(current),
                "toDateAmounts", List.of(map("__typename", "ToDateAmount", "amount", money(toDate))));
    }

    /** The pay periods of the paychecks held, newest first, at most {@code first}. */
    private List<Object> payPeriods(Map<String, Object> args) {
        List<Object> out = new ArrayList<>();
        JsonArray paychecks = store.payroll.getAsJsonArray("paychecks");
        List<JsonObject> sorted = new ArrayList<>();
        paychecks.forEach(p -> sorted.add(p.getAsJsonObject()));
        sorted.sort(Comparator.comparing((JsonObject p) -> Json.str(p, "period_begin")).reversed());
        long first = args.get("first") instanceof Number ? ((Number) args.get("first")).longValue() : 100;
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (JsonObject p : sorted) {
            if (out.size() < first && seen.add(Json.str(p, "period_begin"))) {
                out.add(map("__typename", "PayPeriod", "startDate", Json.str(p, "period_begin"), "endDate", Json.str(p, "period_end")));
            }
        }
        return out;
    }

    // ---- time and account management ----------------------------------------------------

    private Map<String, Object> breakRules() {
        List<Object> edges = new ArrayList<>();
        for (JsonObject r : store.table("break_rules").values()) {
            if (Json.bool(r, "deleted", false)) {
                continue;
            }
            edges.add(map("__typename", "BreakRuleEdge", "node", map("__typename", "BreakRule",
                    "id", Json.str(r, "id"), "meta", map("__typename", "Meta", "created", Json.str(r, "created"),
                            "updated", Json.str(r, "last_modified")),
                    "name", Json.str(r, "name"), "enabled", Json.bool(r, "enabled", true),
                    "breakDuration", (int) Json.num(r, "break_duration", 0), "paid", Json.bool(r, "paid", false),
                    "allowManual", Json.bool(r, "allow_manual", true))));
        }
        return map("__typename", "BreakRuleConnection", "edges", edges);
    }

    private Map<String, Object> updateBreakRule(Map<String, Object> input) {
        long id;
        try {
            id = Long.parseLong(String.valueOf(input.get("id")));
        } catch (NumberFormatException e) {
            id = -1;
        }
        JsonObject rule = store.find("break_rules", id);
        if (rule == null) {
            return map("__typename", "BreakRuleUpdatePayload", "status", status(404, "Break rule " + input.get("id") + " not found"));
        }
        String[][] fields = {{"name", "name"}, {"enabled", "enabled"}, {"breakDuration", "break_duration"},
                {"allowManual", "allow_manual"}, {"deleted", "deleted"}};
        for (String[] f : fields) {
            Object v = input.get(f[0]);
            if (v != null) {
                rule.add(f[1], Json.el(v instanceof Double ? (Object) ((Double) v).longValue() : v));
            }
        }
        java.time.Instant now = java.time.Instant.now();
        rule.addProperty("last_modified", Json.time(now));
        store.touch("break_rules", now);
        return map("__typename", "BreakRuleUpdatePayload", "status", status(200, "OK"));
    }

    /** The company's code for joining it; a new one (valid 30 days) when asked to regenerate or when it has expired. */
    private Map<String, Object> accessCode(boolean regenerate) {
        JsonObject c = store.company();
        java.time.Instant expires = Json.parseTime(Json.str(c, "access_code_expires"));
        if (regenerate || Json.str(c, "access_code") == null || expires == null || expires.isBefore(java.time.Instant.now())) {
            java.time.Instant now = java.time.Instant.now();
            if (Json.str(c, "access_code") != null) {
                // the old code's link stays at Branch with its data
                if (!c.has("previous_access_codes")) {
                    c.add("previous_access_codes", new JsonArray());
                }
                c.getAsJsonArray("previous_access_codes").add(Json.obj("code", Json.str(c, "access_code"),
                        "created", Json.str(c, "access_code_created"), "expires", Json.str(c, "access_code_expires")));
            }
            c.addProperty("access_code", String.format("%06d", Math.floorMod(store.newId() * 7919L + now.getEpochSecond(), 1_000_000L)));
            c.addProperty("access_code_created", Json.time(now));
            c.addProperty("access_code_expires", Json.time(now.plus(java.time.Duration.ofDays(30))));
        }
        String code = Json.str(c, "access_code");
        String url = joinLink(c);
        return map("__typename", "TimeTrackingAccountAccessCode", "code", code, "deleted", false,
                "expiresAt", Json.str(c, "access_code_expires"),
                "meta", map("__typename", "Meta", "created", Json.str(c, "access_code_created"), "updated", Json.str(c, "access_code_created")),
                "appInstallationUrl", url, "multiPlatformUrl", url);
    }

    /** The link to join the company with its code (the code's app-install link, and what its QR code holds). */
    static String joinLink(JsonObject company) {
        return joinLink(company, Json.str(company, "access_code"));
    }

    static String joinLink(JsonObject company, String code) {
        return "https://" + Json.str(company, "client_url") + ".example/join?code=" + code;
    }

    private Map<String, Object> createAccessRequest(Map<String, Object> input, JsonObject account) {
        Map<String, Object> code = accessCode(false);
        String requested = String.valueOf(input.get("code"));
        if (!requested.equals(code.get("code"))) {
            throw new GraphQl.Error("CODE_NOT_FOUND", "No company has that code");
        }
        long id = store.newId();
        String now = Json.time(java.time.Instant.now());
        String name = (input.get("firstName") + " " + input.get("lastName")).trim();
        // 9204: the account already belongs to the company (nothing to request); 9202: the request
        // is taken and the account gets access once the company grants it.
        boolean member = store.userOf(account) != null;
        String state = member ? "APPROVED" : "PENDING";
        if (!member) {
            store.table("account_access_requests").put(id, Json.obj("id", id, "code", requested, "state", state,
                    "requester_name", name, "requester_username", Json.str(account, "username"), "created", now, "last_modified", now));
        }
        Object mutationId = input.get("clientMutationId");
        return map("__typename", "CreateAccountAccessRequestPayload", "clientMutationId", mutationId != null ? mutationId : Long.toString(id),
                "status", map("__typename", "Status", "statusCode", member ? 9204 : 9202, "message", member ? "Already attached" : "Accepted",
                        "targetAccountId", Json.str(store.company(), "realm_id")),
                "accountAccessRequest", map("__typename", "AccountAccessRequest", "code", requested, "id", Long.toString(id),
                        "requesterUserProfile", map("__typename", "UserProfile", "accountId", Json.str(account, "auth_id"), "displayName", name),
                        "reviewedAt", null, "reviewerUserProfile", null,
                        "meta", map("__typename", "Meta", "createdAt", now, "updatedAt", now),
                        "state", state, "sourceApp", "TIME"));
    }

    private static Map<String, Object> status(int code, String message) {
        return map("__typename", "Status", "statusCode", code, "message", message);
    }

    // ---- helpers -------------------------------------------------------------------------

    /** Money as the payroll service writes it: a decimal string with two places. */
    private static String money(Object v) {
        if (v == null) {
            return null;
        }
        BigDecimal d = v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString());
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static LocalDate date(Object v) {
        return v == null ? null : LocalDate.parse(v.toString().substring(0, 10));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}

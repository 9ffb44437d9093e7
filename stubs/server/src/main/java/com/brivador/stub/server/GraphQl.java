// Stand-in for the app's GraphQL services: runs the operation text a client sends against the data GraphQlData computes.
package com.brivador.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small GraphQL executor. It parses the document the client sends (operations, fields with
 * aliases and arguments, inline fragments, fragment spreads, {@code @skip}/{@code @include}) and
 * answers exactly the selections asked for, so each generated client reads the field names and
 * {@code __typename}s it expects. Data are plain Java maps and lists; a map value may be a
 * {@link Field}, computed from the field's arguments. An object's {@code __typename} key names its
 * type and {@code __implements} the interfaces it matches in fragments.
 */
final class GraphQl {
    /** A field whose value depends on its arguments. */
    interface Field {
        Object get(Map<String, Object> args);
    }

    /** A failure to report in {@code errors} (the field becomes null). */
    static final class Error extends RuntimeException {
        final String code;

        Error(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Gives the value of a root field of an operation. */
    interface Root {
        Object field(String operationType, String name, Map<String, Object> args, JsonObject account);
    }

    private final Root root;

    GraphQl(Root root) {
        this.root = root;
    }

    StubServers.Reply handle(String body, JsonObject account) {
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        String query = Json.str(request, "query");
        if (query == null) {
            return StubServers.Reply.json(200, Json.obj("errors", Json.arr(Map.of("message", "PersistedQueryNotSupported",
                    "extensions", Map.of("code", "PERSISTED_QUERY_NOT_SUPPORTED")))));
        }
        Map<String, Object> variables = new LinkedHashMap<>();
        JsonElement vars = request.get("variables");
        if (vars != null && vars.isJsonObject()) {
            variables.putAll(toJava(vars.getAsJsonObject()));
        }
        Document doc = new Parser(query).document();
        Operation op = doc.operation(Json.str(request, "operationName"));
        for (Map.Entry<String, Object> d : op.defaults.entrySet()) {
            variables.putIfAbsent(d.getKey(), d.getValue());
        }
        List<Object> errors = new ArrayList<>();
        Map<String, Object> data = new LinkedHashMap<>();
        Exec exec = new Exec(doc, variables);
        for (Selection s : op.selections) {
            if (!exec.included(s)) {
                continue;
            }
            String key = s.alias != null ? s.alias : s.name;
            if (s.name.equals("__typename")) {
                data.put(key, op.type.equals("mutation") ? "Mutation" : "Query");
                continue;
            }
            try {
                Object value = root.field(op.type, s.name, exec.args(s.arguments), account);
                data.put(key, exec.complete(value, s.selections));
            } catch (Error e) {
                data.put(key, null);
                errors.add(Map.of("message", e.getMessage(), "path", List.of(key), "extensions", Map.of("code", e.code)));
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("data", data);
        if (!errors.isEmpty()) {
            reply.put("errors", errors);
        }
        return StubServers.Reply.json(200, Json.el(reply));
    }

    static Map<String, Object> toJava(JsonObject o) {
        @SuppressWarnings("unchecked")
        Map<String, Object> m = Json.GSON.fromJson(o, LinkedHashMap.class);
        return m;
    }

    // ---- execution -----------------------------------------------------------------------

    private static final class Exec {
        final Document doc;
        final Map<String, Object> vars;

        Exec(Document doc, Map<String, Object> vars) {
            this.doc = doc;
            this.vars = vars;
        }

        Object complete(Object value, List<Selection> selections) {
            if (value instanceof Field) {
                value = ((Field) value).get(Map.of());
            }
            if (value == null || selections == null) {
                return value;
            }
            if (value instanceof List) {
                List<Object> out = new ArrayList<>();
                for (Object item : (List<?>) value) {
                    out.add(complete(item, selections));
                }
                return out;
            }
            if (value instanceof Map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> obj = (Map<String, Object>) value;
                Map<String, Object> out = new LinkedHashMap<>();
                select(out, obj, selections);
                return out;
            }
            return value;
        }

        void select(Map<String, Object> out, Map<String, Object> obj, List<Selection> selections) {
            for (Selection s : selections) {
                if (!included(s)) {
                    continue;
                }
                if (s.kind == Selection.FIELD) {
                    String key = s.alias != null ? s.alias : s.name;
                    Object v;
                    if (s.name.equals("__typename")) {
                        Object t = obj.get("__typename");
                        v = t != null ? t : "Object";
                    } else {
                        Object raw = obj.get(s.name);
                        if (raw instanceof Field) {
                            raw = ((Field) raw).get(args(s.arguments));
                        }
                        v = complete(raw, s.selections);
                    }
                    merge(out, key, v);
                } else if (s.kind == Selection.INLINE) {
                    if (matches(obj, s.typeCondition)) {
                        select(out, obj, s.selections);
                    }
                } else {
                    Fragment f = doc.fragments.get(s.name);
                    if (f == null) {
                        throw new Error("GRAPHQL_VALIDATION_FAILED", "Unknown fragment " + s.name);
                    }
                    if (matches(obj, f.typeCondition)) {
                        select(out, obj, f.selections);
                    }
                }
            }
        }

        @SuppressWarnings("unchecked")
        private static void merge(Map<String, Object> out, String key, Object v) {
            Object old = out.get(key);
            if (old instanceof Map && v instanceof Map) {
                ((Map<String, Object>) v).forEach((k, x) -> merge((Map<String, Object>) old, k, x));
            } else if (old instanceof List && v instanceof List && ((List<?>) old).size() == ((List<?>) v).size()) {
                List<Object> a = (List<Object>) old;
                List<Object> b = (List<Object>) v;
                for (int i = 0; i < a.size(); i++) {
                    if (a.get(i) instanceof Map && b.get(i) instanceof Map) {
                        Map<String, Object> target = (Map<String, Object>) a.get(i);
                        ((Map<String, Object>) b.get(i)).forEach((k, x) -> merge(target, k, x));
                    }
                }
            } else {
                out.put(key, v);
            }
        }

        private static boolean matches(Map<String, Object> obj, String typeCondition) {
            if (typeCondition == null) {
                return true;
            }
            Object t = obj.get("__typename");
            if (t == null || typeCondition.equals(t)) {
                return true;
            }
            Object impl = obj.get("__implements");
            return impl instanceof List && ((List<?>) impl).contains(typeCondition);
        }

        boolean included(Selection s) {
            for (Directive d : s.directives) {
                Object cond = value(d.arguments.get("if"));
                boolean b = Boolean.TRUE.equals(cond);
                if (d.name.equals("skip") && b || d.name.equals("include") && !b) {
                    return false;
                }
            }
            return true;
        }

        Map<String, Object> args(Map<String, Object> raw) {
            Map<String, Object> out = new LinkedHashMap<>();
            raw.forEach((k, v) -> out.put(k, value(v)));
            return out;
        }

        Object value(Object v) {
            if (v instanceof Variable) {
                return vars.get(((Variable) v).name);
            }
            if (v instanceof List) {
                List<Object> out = new ArrayList<>();
                ((List<?>) v).forEach(x -> out.add(value(x)));
                return out;
            }
            if (v instanceof Map) {
                Map<String, Object> out = new LinkedHashMap<>();
                ((Map<?, ?>) v).forEach((k, x) -> out.put((String) k, value(x)));
                return out;
            }
            return v;
        }
    }

    // ---- document --------------------------------------------------------------------------

    static final class Document {
        final List<Operation> operations = new ArrayList<>();
        final Map<String, Fragment> fragments = new LinkedHashMap<>();

        Operation operation(String name) {
            for (Operation o : operations) {
                if (name == null || name.equals(o.name)) {
                    return o;
                }
            }
            if (operations.isEmpty()) {
                throw new IllegalArgumentException("No operation in document");
            }
            return operations.get(0);
        }
    }

    static final class Operation {
        String type = "query";
        String name;
        final Map<String, Object> defaults = new LinkedHashMap<>();
        List<Selection> selections;
    }

    static final class Fragment {
        String typeCondition;
        List<Selection> selections;
    }

    static final class Selection {
        static final int FIELD = 0;
        static final int INLINE = 1;
        static final int SPREAD = 2;
        int kind;
        String alias;
        String name;
        String typeCondition;
        Map<String, Object> arguments = new LinkedHashMap<>();
        List<Directive> directives = new ArrayList<>();
        List<Selection> selections;
    }

    static final class Directive {
        String name;
        Map<String, Object> arguments = new LinkedHashMap<>();
    }

    static final class Variable {
        final String name;

        Variable(String name) {
            this.name = name;
        }
    }

    /** Enum values in documents (kept as their names). */
    static final class Parser {
        private final String s;
        private int i;

        Parser(String s) {
            this.s = s;
        }

        Document document() {
            Document d = new Document();
            skip();
            while (i < s.length()) {
                if (peek('{')) {
                    Operation o = new Operation();
                    o.selections = selectionSet();
                    d.operations.add(o);
                } else {
                    String word = name();
                    if (word.equals("fragment")) {
                        String fname = name();
                        expectWord("on");
                        Fragment f = new Fragment();
                        f.typeCondition = name();
                        directives();
                        f.selections = selectionSet();
                        d.fragments.put(fname, f);
                    } else {
                        Operation o = new Operation();
                        o.type = word;
                        if (!peek('(') && !peek('{') && !peek('@')) {
                            o.name = name();
                        }
                        if (peek('(')) {
                            variableDefinitions(o);
                        }
                        directives();
                        o.selections = selectionSet();
                        d.operations.add(o);
                    }
                }
                skip();
            }
            return d;
        }

        private void variableDefinitions(Operation o) {
            expect('(');
            while (!peek(')')) {
                expect('$');
                String var = name();
                expect(':');
                type();
                if (peek('=')) {
                    expect('=');
                    o.defaults.put(var, value());
                }
                directives();
            }
            expect(')');
        }

        private void type() {
            if (peek('[')) {
                expect('[');
                type();
                expect(']');
            } else {
                name();
            }
            if (peek('!')) {
                expect('!');
            }
        }

        private List<Selection> selectionSet() {
            expect('{');
            List<Selection> list = new ArrayList<>();
            while (!peek('}')) {
                list.add(selection());
            }
            expect('}');
            return list;
        }

        private Selection selection() {
            Selection sel = new Selection();
            if (s.startsWith("...", i)) {
                i += 3;
                skip();
                if (peek('{') || peek('@')) {
                    sel.kind = Selection.INLINE;
                } else {
                    String word = name();
                    if (word.equals("on")) {
                        sel.kind = Selection.INLINE;
                        sel.typeCondition = name();
                    } else {
                        sel.kind = Selection.SPREAD;
                        sel.name = word;
                        sel.directives = directives();
                        return sel;
                    }
                }
                sel.directives = directives();
                sel.selections = selectionSet();
                return sel;
            }
            sel.kind = Selection.FIELD;
            String first = name();
            if (peek(':')) {
                expect(':');
                sel.alias = first;
                sel.name = name();
            } else {
                sel.name = first;
            }
            if (peek('(')) {
                sel.arguments = arguments();
            }
            sel.directives = directives();
            if (peek('{')) {
                sel.selections = selectionSet();
            }
            return sel;
        }

        private Map<String, Object> arguments() {
            expect('(');
            Map<String, Object> args = new LinkedHashMap<>();
            while (!peek(')')) {
                String n = name();
                expect(':');
                args.put(n, value());
            }
            expect(')');
            return args;
        }

        private List<Directive> directives() {
            List<Directive> list = new ArrayList<>();
            while (peek('@')) {
                expect('@');
                Directive d = new Directive();
                d.name = name();
                if (peek('(')) {
                    d.arguments = arguments();
                }
                list.add(d);
            }
            return list;
        }

        private Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '$') {
                i++;
                return new Variable(name());
            }
            if (c == '[') {
                expect('[');
                List<Object> list = new ArrayList<>();
                while (!peek(']')) {
                    list.add(value());
                }
                expect(']');
                return list;
            }
            if (c == '{') {
                expect('{');
                Map<String, Object> obj = new LinkedHashMap<>();
                while (!peek('}')) {
                    String n = name();
                    expect(':');
                    obj.put(n, value());
                }
                expect('}');
                return obj;
            }
            if (c == '"') {
                return string();
            }
            if (c == '-' || Character.isDigit(c)) {
                int start = i;
                i++;
                while (i < s.length() && (Character.isDigit(s.charAt(i)) || ".eE+-".indexOf(s.charAt(i)) >= 0)) {
                    i++;
                }
                String num = s.substring(start, i);
                skip();
                return num.matches("-?\\d+") ? (Object) Long.parseLong(num) : (Object) Double.parseDouble(num);
            }
            String word = name();
            switch (word) {
                case "true":
                    return true;
                case "false":
                    return false;
                case "null":
                    return null;
                default:
                    return word;
            }
        }

        private String string() {
            if (s.startsWith("\"\"\"", i)) {
                int end = s.indexOf("\"\"\"", i + 3);
                String v = s.substring(i + 3, end);
                i = end + 3;
                skip();
                return v;
            }
            StringBuilder b = new StringBuilder();
            i++;
            while (s.charAt(i) != '"') {
                char c = s.charAt(i++);
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(e);
                    }
                } else {
                    b.append(c);
                }
            }
            i++;
            skip();
            return b.toString();
        }

        private String name() {
            skip();
            int start = i;
            while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_')) {
                i++;
            }
            if (start == i) {
                throw new IllegalArgumentException("GraphQL syntax: name expected at " + i + " in " + s);
            }
            String n = s.substring(start, i);
            skip();
            return n;
        }

        private void expectWord(String w) {
            String n = name();
            if (!n.equals(w)) {
                throw new IllegalArgumentException("GraphQL syntax: '" + w + "' expected at " + i);
            }
        }

        private boolean peek(char c) {
            skip();
            return i < s.length() && s.charAt(i) == c;
        }

        private void expect(char c) {
            skip();
            if (i >= s.length() || s.charAt(i) != c) {
                throw new IllegalArgumentException("GraphQL syntax: '" + c + "' expected at " + i + " in " + s);
            }
            i++;
            skip();
        }

        private void skip() {
            while (i < s.length()) {
                char c = s.charAt(i);
                if (Character.isWhitespace(c) || c == ',' || c == '\uFEFF') {
                    i++;
                } else if (c == '#') {
                    while (i < s.length() && s.charAt(i) != '\n') {
                        i++;
                    }
                } else {
                    break;
                }
            }
        }
    }
}

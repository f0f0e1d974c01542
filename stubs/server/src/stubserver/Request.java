// The server replacement written for this forum app (stubs/server): one HTTP request as the route
// handlers see it — path params, query, form and multipart fields, headers and the signed-in user.
package stubserver;

import com.sun.net.httpserver.Headers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {

    /** One part of a multipart body. */
    public static class Part {
        public final String name;
        /** The file name the client gave, or null for a plain field. */
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /** Thrown by {@link #me()} when nobody is signed in; the server answers it with code 1001. */
    public static class LoginNeeded extends RuntimeException {
        private static final long serialVersionUID = 1L;

        LoginNeeded() {
            super("login needed", null, false, false);
        }
    }

    public final String method;
    /** The path without its leading slash, decoded, e.g. "v1/thread/12/posts". */
    public final String path;
    public final Headers headers;
    public final Map<String, String> pathParams = new LinkedHashMap<>();
    public final Map<String, List<String>> query = new LinkedHashMap<>();
    public final Map<String, List<String>> form = new LinkedHashMap<>();
    public final List<Part> parts = new ArrayList<>();
    public final byte[] body;
    private final Store store;

    Request(String method, String path, String rawQuery, Headers headers, InputStream in, Store store) throws IOException {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.store = store;
        this.body = readAll(in);
        parseUrlEncoded(rawQuery, query);
        String type = header("Content-Type").toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        } else if (type.startsWith("multipart/")) {
            parseMultipart(boundary(header("Content-Type")));
            for (Part p : parts) {
                if (p.fileName == null) form.computeIfAbsent(p.name, k -> new ArrayList<>()).add(p.text());
            }
        }
    }

    // ------------------------------------------------------------------ fields

    /** A header, or "" when absent. */
    public String header(String name) {
        String v = headers.getFirst(name);
        return v == null ? "" : v;
    }

    /** A path param ({name} in the route), a form field or a query field, in that order; null when absent. */
    public String param(String name) {
        if (pathParams.containsKey(name)) return pathParams.get(name);
        List<String> v = form.get(name);
        if (v == null || v.isEmpty()) v = query.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** Like {@link #param(String)}, with a default for an absent field. */
    public String param(String name, String otherwise) {
        String v = param(name);
        return v == null ? otherwise : v;
    }

    /** A field as a number; {@code otherwise} when absent or not a number. */
    public int intParam(String name, int otherwise) {
        Integer n = Store.intOrNull(param(name));
        return n == null ? otherwise : n;
    }

    /** Every value sent under the name (form first, then query). */
    public List<String> params(String name) {
        List<String> out = new ArrayList<>();
        if (form.containsKey(name)) out.addAll(form.get(name));
        if (query.containsKey(name)) out.addAll(query.get(name));
        return out;
    }

    /** The page number the app sends ("page", from 1). */
    public int page() {
        return intParam("page", 1);
    }

    /** The page size the app sends ("pageCount"). */
    public int pageCount() {
        return intParam("pageCount", 10);
    }

    /** One page of {@code all} by the request's page fields. */
    public <T> Store.Page<T> page(List<T> all) {
        return Store.page(all, page(), pageCount());
    }

    /** The uploaded file part with this name, or null. */
    public Part file(String name) {
        for (Part p : parts) if (p.fileName != null && p.name.equals(name)) return p;
        return null;
    }

    // ------------------------------------------------------------------ the user

    /** The user of the x-access-token header, or null when there is none or it is not valid. */
    public Store.User user() {
        return store.userByToken(header("x-access-token"));
    }

    /** The signed-in user; when there is none the server answers code 1001 (login needed). */
    public Store.User me() {
        Store.User u = user();
        if (u == null) throw new LoginNeeded();
        return u;
    }

    // ------------------------------------------------------------------ parsing

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseUrlEncoded(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String boundary(String contentType) {
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                String b = p.substring(9);
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) b = b.substring(1, b.length() - 1);
                return b;
            }
        }
        return "";
    }

    private void parseMultipart(String boundary) {
        if (boundary.isEmpty()) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipLine(start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            readPart(start, end);
            pos = next;
        }
    }

    private void readPart(int start, int end) {
        String name = null, fileName = null, type = "text/plain";
        int p = start;
        while (p < end) {
            int eol = p;
            while (eol < end && body[eol] != '\n') eol++;
            String line = new String(body, p, eol - p, StandardCharsets.UTF_8).trim();
            p = eol + 1;
            if (line.isEmpty()) break;
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = attribute(line, "name");
                fileName = attribute(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(13).trim();
            }
        }
        if (name == null) return;
        byte[] data = new byte[Math.max(0, end - p)];
        if (data.length > 0) System.arraycopy(body, p, data, 0, data.length);
        parts.add(new Part(name, fileName, type, data));
    }

    private static String attribute(String header, String attr) {
        for (String piece : header.split(";")) {
            String s = piece.trim();
            if (s.startsWith(attr + "=")) {
                String v = s.substring(attr.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private int skipLine(int i) {
        while (i < body.length && body[i] != '\n') i++;
        return i + 1;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    @Override
    public String toString() {
        return method + " /" + path + (query.isEmpty() ? "" : " " + query) + (form.isEmpty() ? "" : " " + form);
    }
}

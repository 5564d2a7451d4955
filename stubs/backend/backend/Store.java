// In-memory data of the REST backend stand-in (tests and local runs), loaded from its data.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The data file is one JSON object of named collections (arrays of objects with an "id", most
 * with an "event_id") plus the per-user maps "likes" and "rates" and the per-menu map "menus".
 * Every "{{base}}" in it is replaced by the server's base URL when it is loaded. Callers hold the
 * store's lock (the server synchronises every request on it).
 */
final class Store {

    /** Keys never sent out: secrets and the server's own bookkeeping. */
    private static final Set<String> HIDDEN = Set.of("password", "translations", "answers");

    final JsonObject root;
    final Map<String, BackendServer.Part> photos = new LinkedHashMap<>();
    final List<Map<String, String>> pushes = new ArrayList<>();

    Store(String dataFile, String baseUrl) throws IOException {
        String text = Files.readString(Path.of(dataFile), UTF_8).replace("{{base}}", baseUrl);
        root = JsonParser.parseString(text).getAsJsonObject();
    }

    JsonArray coll(String name) {
        if (!root.has(name)) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    List<JsonObject> all(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : coll(name)) out.add(e.getAsJsonObject());
        return out;
    }

    List<JsonObject> where(String name, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(name)) {
            if (value.equals(s(o, key))) out.add(o);
        }
        return out;
    }

    JsonObject find(String name, String id) {
        for (JsonObject o : all(name)) {
            if (id.equals(s(o, "id"))) return o;
        }
        return null;
    }

    /** The item with this id, else 404. */
    JsonObject need(String name, String id) {
        JsonObject o = find(name, id);
        if (o == null) throw new BackendServer.HttpError(404, "unknown " + name + " id " + id);
        return o;
    }

    /** The item with this id that belongs to the event, else 404. */
    JsonObject inEvent(String name, String eventId, String id) {
        JsonObject o = need(name, id);
        if (!eventId.equals(s(o, "event_id"))) throw new BackendServer.HttpError(404, name + " " + id + " is not in event " + eventId);
        return o;
    }

    /** Adds the object with the next free numeric id and returns it. */
    JsonObject add(String name, JsonObject o) {
        long max = 0;
        for (JsonObject x : all(name)) {
            try {
                max = Math.max(max, Long.parseLong(s(x, "id")));
            } catch (NumberFormatException ignored) {
                // non-numeric ids do not take part in numbering
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", String.valueOf(max + 1));
        o.entrySet().forEach(m -> item.add(m.getKey(), m.getValue()));
        coll(name).add(item);
        return item;
    }

    /** The ids in the user's like/follow set of one kind ("sessions", "speakers", "sponsors", "attendees"). */
    JsonArray likes(String userId, String kind) {
        JsonObject m = obj(obj(root, "likes"), userId);
        if (!m.has(kind)) m.add(kind, new JsonArray());
        return m.getAsJsonArray(kind);
    }

    void setLike(String userId, String kind, String id, boolean on) {
        JsonArray ids = likes(userId, kind);
        JsonPrimitive p = new JsonPrimitive(id);
        if (!on) ids.remove(p);
        else if (!ids.contains(p)) ids.add(p);
    }

    /** The user's rates of one kind ("speakers", "sessions"), id to rate. */
    JsonObject rates(String userId, String kind) {
        return obj(obj(obj(root, "rates"), userId), kind);
    }

    static JsonObject obj(JsonObject parent, String key) {
        if (!parent.has(key) || !parent.get(key).isJsonObject()) parent.add(key, new JsonObject());
        return parent.getAsJsonObject(key);
    }

    /** A member as a string, "" when absent or null. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * A copy fit to send: hidden keys left out and, for a language with an entry in an object's
     * "translations", that entry's members laid over the object's own.
     */
    static JsonElement view(JsonElement e, String lang) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(view(x, lang));
            return a;
        }
        if (!e.isJsonObject()) return e.deepCopy();
        JsonObject o = e.getAsJsonObject(), out = new JsonObject();
        for (Map.Entry<String, JsonElement> m : o.entrySet()) {
            if (!HIDDEN.contains(m.getKey())) out.add(m.getKey(), view(m.getValue(), lang));
        }
        JsonElement tr = o.get("translations");
        if (!lang.isEmpty() && tr != null && tr.isJsonObject() && tr.getAsJsonObject().has(lang)) {
            for (Map.Entry<String, JsonElement> m : tr.getAsJsonObject().getAsJsonObject(lang).entrySet()) {
                out.add(m.getKey(), m.getValue().deepCopy());
            }
        }
        return out;
    }
}

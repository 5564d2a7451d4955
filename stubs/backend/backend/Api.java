// Routes of the REST backend stand-in (tests and local runs), grouped by resource. Every answer is
// computed from the in-memory data and the request's path, parameters and body.
package backend;

import backend.BackendServer.HttpError;
import backend.BackendServer.Part;
import backend.BackendServer.Req;
import backend.BackendServer.Res;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Store.s;

final class Api {

    private static final String V = "/api/v1/";

    /** A like or follow kind: the user's set in "likes", the JSON key of one like, the collections of its items. */
    private record Kind(String set, String key, String... colls) {
    }

    /** By the path word of the single toggle. Exhibitors are liked through like_speaker, like speakers. */
    private static final Map<String, Kind> KINDS = Map.of(
            "like_session", new Kind("sessions", "session_id", "sessions"),
            "like_speaker", new Kind("speakers", "speaker_id", "speakers", "exhibitors"),
            "like_sponsor", new Kind("sponsors", "sponsor_id", "sponsors"),
            "follow_user", new Kind("attendees", "event_attendee_id", "attendees"));

    private static final Set<String> FILE_KINDS = Set.of("sponsors", "speakers", "sessions", "exhibitors");
    private static final Set<String> SHARE_KINDS = Set.of("attendees", "sessions", "sponsors", "speakers", "exhibitors");
    private static final String[] PROFILE = {"first_name", "last_name", "long_bio", "company", "facebook_url",
            "googleplus_url", "latitude", "longitude", "linkedin_url", "motto", "phone", "site_url", "twitter_user", "role"};
    private static final Set<String> ATTENDEE_PROFILE = Set.of("first_name", "last_name", "long_bio", "company",
            "facebook_url", "googleplus_url", "linkedin_url", "motto", "twitter_user", "role");

    private final BackendServer srv;
    private final Store st;
    private final SecureRandom random = new SecureRandom();

    Api(BackendServer srv, Store st) {
        this.srv = srv;
        this.st = st;
    }

    void routes() {
        // Token, app configuration, events, banners, menu, chat groups
        srv.on("POST", V + "oauth2/get_token", this::token);
        srv.on("GET", V + "apps/{app}", r -> view(r, st.need("apps", r.v("app"))));
        srv.on("GET", V + "categories_events", r -> list(r, st.all("event_categories")));
        srv.on("GET", V + "events", this::events);
        srv.on("GET", V + "apps/events/{e}/banners", r -> eventList(r, "banners"));
        srv.on("GET", V + "apps/{app}/menu/{menu}", this::menu);
        srv.on("GET", V, r -> list(r, st.all("chat_groups")));

        // Users: login, profile, photo
        srv.on("POST", V + "users/login", this::login);
        srv.on("GET", V + "users/{u}", r -> userInfo(user(r)));
        srv.on("PUT", V + "users/{u}/update_profile", this::updateProfile);
        srv.on("POST", V + "users/{u}/save_photo", this::savePhoto);
        srv.on("GET", "/photos/{name}", this::photo);

        // Attendees and their registration answers
        srv.on("GET", V + "events/{e}/attendees", this::attendees);
        srv.on("GET", V + "events/{e}/attendees/{a}", r -> view(r, st.inEvent("attendees", event(r), r.v("a"))));
        srv.on("GET", V + "events/{e}/attendees/{a}/public_registration_questionarie", r -> registrations(r, true));
        srv.on("GET", V + "events/{e}/attendees/{a}/private_registration_questionarie", r -> registrations(r, false));

        // Plain per-event lists: path word, collection
        String[][] lists = {{"days", "days"}, {"sessions", "sessions"}, {"rooms", "rooms"}, {"streams", "streams"},
                {"exhibitors", "exhibitors"}, {"sponsors", "sponsors"}, {"sponsors_categories", "sponsor_categories"},
                {"maps", "maps"}, {"languages", "languages"}, {"additional_tabs", "tabs"}};
        for (String[] l : lists) srv.on("GET", V + "events/{e}/" + l[0], r -> eventList(r, l[1]));

        // Speakers, exhibitors, meetings, files, share links, placeholder media
        srv.on("GET", V + "events/{e}/speakers", this::speakers);
        srv.on("GET", V + "events/{e}/speakers/{id}/sessions", this::speakerSessions);
        srv.on("GET", V + "events/{e}/sessions/{id}/speakers", this::sessionSpeakers);
        srv.on("GET", V + "events/{e}/exhibitors_categories", this::exhibitorFilter);
        srv.on("GET", V + "onetoone/event_user_confirmed_meetings/{e}/{u}", this::meetings);
        srv.on("GET", V + "events/{e}/{kind}/{id}/files", this::files);
        srv.on("GET", V + "events/{e}/{kind}/{id}/share_url", r -> obj("url", shareLink(r, item(r, SHARE_KINDS))));
        srv.on("GET", "/share/{e}/{kind}/{id}", r -> page(title(item(r, SHARE_KINDS)), ""));
        srv.on("GET", "/static/{name}", this::staticFile);

        // Surveys: flags and web pages (GET shows the form, POST records the answers)
        srv.on("GET", V + "events/{e}/have_sessions_surveys", r -> hasSurvey(r, "session"));
        srv.on("GET", V + "events/{e}/have_speakers_surveys", r -> hasSurvey(r, "speaker"));
        srv.on("GET", V + "events/{e}/have_post_event_survey", r -> hasSurvey(r, "post_event"));
        for (String m : new String[]{"GET", "POST"}) {
            srv.on(m, V + "events/{e}/speakers/{id}/webview_speaker_survey/{survey}", r -> survey(r, "speaker", "speakers"));
            srv.on(m, V + "events/{e}/sessions/{id}/webview_session_survey/{survey}", r -> survey(r, "session", "sessions"));
            srv.on(m, V + "events/{e}/webview_post_event_survey/{survey}", r -> survey(r, "post_event", null));
        }

        // Likes and follows: per-event lists, batch sync posts, then the single toggles (last, as
        // their pattern also matches the sync paths)
        likeList("attendees/follows", "follow_user", "attendees");
        likeList("speakers/likes", "like_speaker", "speakers");
        likeList("exhibitors/likes", "like_speaker", "exhibitors");
        likeList("sessions/likes", "like_session", "sessions");
        likeList("sponsors/likes", "like_sponsor", "sponsors");
        sync("users/follows_users/{u}", "follow_user", true);
        sync("users/{u}/delete_follows_users", "follow_user", false);
        sync("users/{u}/likes_speakers/{x}", "like_speaker", true);
        sync("users/{u}/delete_likes_speakers", "like_speaker", false);
        sync("users/likes_sessions/{u}", "like_session", true);
        sync("users/delete_likes_sessions/{u}", "like_session", false);
        sync("users/{u}/likes_sponsors/{x}", "like_sponsor", true);
        sync("users/{u}/delete_likes_sponsors/{x}", "like_sponsor", false);
        srv.on("POST", V + "users/{u}/{kind}/{id}", r -> toggle(r, true));
        srv.on("DELETE", V + "users/{u}/{kind}/{id}", r -> toggle(r, false));

        // Notes, leads, rates, push
        srv.on("GET", V + "users/{u}/notes", r -> list(r, st.where("notes", "user_id", id(user(r)))));
        srv.on("POST", V + "users/{u}/notes", this::addNote);
        srv.on("PUT", V + "users/{u}/notes/{n}", this::putNote);
        srv.on("GET", V + "events/{e}/leads/{u}", r -> leads(r, event(r), id(user(r))));
        srv.on("POST", V + "events/{e}/leads/{u}", this::addLead);
        for (String m : new String[]{"GET", "PUT"}) {
            srv.on(m, V + "users/{u}/rate_speaker/{id}", r -> rate(r, "speakers", "speakerId"));
            srv.on(m, V + "users/{u}/rate_session/{id}", r -> rate(r, "sessions", "sessionId"));
        }
        srv.on("POST", V + "push", this::push);
    }

    // ---- helpers

    private JsonElement view(Req r, JsonElement e) {
        return Store.view(e, r.p("language"));
    }

    private JsonArray list(Req r, List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(view(r, o));
        return a;
    }

    /** The id of the path's event {e}, else 404. */
    private String event(Req r) {
        return id(st.need("events", r.v("e")));
    }

    private JsonArray eventList(Req r, String coll) {
        return list(r, st.where(coll, "event_id", event(r)));
    }

    /** The path's user {u}, else 404. */
    private JsonObject user(Req r) {
        return st.need("users", r.v("u"));
    }

    /** The path's item {id} of collection {kind} in event {e}, for the kinds allowed. */
    private JsonObject item(Req r, Set<String> kinds) {
        if (!kinds.contains(r.v("kind"))) throw new HttpError(404, "no such resource: " + r.method + " " + r.path);
        return st.inEvent(r.v("kind"), event(r), r.v("id"));
    }

    private static String id(JsonObject o) {
        return s(o, "id");
    }

    private static JsonObject obj(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }

    private String randomHex() {
        byte[] b = new byte[20];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String title(JsonObject o) {
        if (!s(o, "title").isEmpty()) return s(o, "title");
        if (!s(o, "name").isEmpty()) return s(o, "name");
        return (s(o, "first_name") + " " + s(o, "last_name")).trim();
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    // ---- token, configuration, events, menu

    private Object token(Req r) {
        if (!r.p("grant_type").equals("client_credentials")) {
            throw new HttpError(400, "unsupported grant_type '" + r.p("grant_type") + "'");
        }
        // This stub gives a fresh random token with a fixed 3600-second lifetime and checks no
        // client id or secret, whereas the OAuth 2.0 client credentials grant requires the client
        // to authenticate first.
        JsonObject o = obj("access_token", randomHex(), "token_type", "Bearer");
        o.addProperty("expires_in", 3600);
        return o;
    }

    private Object events(Req r) {
        List<String> ids = r.p("id_where_in").isBlank() ? null : Arrays.asList(r.p("id_where_in").trim().split("\\s*,\\s*"));
        String category = r.p("category_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : st.all("events")) {
            if ((ids == null || ids.contains(id(e))) && (category.isEmpty() || category.equals(s(e, "category_id")))) out.add(e);
        }
        return list(r, out);
    }

    /** The app sends a placeholder in place of its app id, so the menu is found by its id alone. */
    private Object menu(Req r) {
        JsonObject menus = Store.obj(st.root, "menus");
        if (!menus.has(r.v("menu"))) throw new HttpError(404, "unknown menu id " + r.v("menu"));
        return view(r, menus.get(r.v("menu")));
    }

    // ---- users

    /** A wrong user or password answers 200 with a "status" member, which is what the app tests for. */
    private Object login(Req r) {
        String name = r.p("user").trim();
        JsonObject u = null;
        for (JsonObject x : st.all("users")) {
            if (!name.isEmpty() && (name.equalsIgnoreCase(s(x, "email")) || name.equalsIgnoreCase(s(x, "username")))) u = x;
        }
        if (u == null || r.p("password").isEmpty() || !r.p("password").equals(s(u, "password"))) {
            return obj("status", "error", "message", "Wrong user or password");
        }
        u.addProperty("userToken", randomHex());
        u.addProperty("last_login", String.valueOf(System.currentTimeMillis() / 1000));
        return userInfo(u);
    }

    private JsonObject userInfo(JsonObject u) {
        JsonObject o = new JsonObject();
        o.add("user", Store.view(u, ""));
        o.addProperty("user_token", s(u, "userToken"));
        return o;
    }

    /** Updates the user and, for the fields an attendee has, every attendee record of that user. */
    private Object updateProfile(Req r) {
        JsonObject u = user(r);
        String attendeeId = r.p("attendee_id");
        if (!attendeeId.isEmpty() && !id(u).equals(s(st.need("attendees", attendeeId), "user_id"))) {
            throw new HttpError(400, "attendee " + attendeeId + " is not user " + id(u));
        }
        List<JsonObject> attendees = st.where("attendees", "user_id", id(u));
        for (String f : PROFILE) {
            if (!r.params.containsKey(f)) continue;
            u.addProperty(f, r.p(f));
            if (ATTENDEE_PROFILE.contains(f)) attendees.forEach(a -> a.addProperty(f, r.p(f)));
        }
        return userInfo(u);
    }

    private Object savePhoto(Req r) {
        JsonObject u = user(r);
        Part photo = r.parts.get("photo");
        if (photo == null || photo.data().length == 0) throw new HttpError(400, "missing file part 'photo'");
        String name = "user" + id(u) + "-" + (st.photos.size() + 1) + (photo.type().contains("png") ? ".png" : "");
        st.photos.put(name, photo);
        String url = srv.getBaseUrl() + "/photos/" + name;
        u.addProperty("photo_url", url);
        st.where("attendees", "user_id", id(u)).forEach(a -> a.addProperty("photo_url", url));
        return obj("photo_url", url);
    }

    private Object photo(Req r) {
        Part p = st.photos.get(r.v("name"));
        if (p == null) throw new HttpError(404, "unknown photo " + r.v("name"));
        return new Res(200, p.type(), p.data());
    }

    // ---- attendees

    /** The "fields" parameter ("table.column,...") keeps only those columns of each attendee. */
    private Object attendees(Req r) {
        JsonArray all = eventList(r, "attendees");
        if (r.p("fields").isBlank()) return all;
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            JsonObject full = e.getAsJsonObject(), part = new JsonObject();
            for (String f : r.p("fields").split(",")) {
                String key = f.substring(f.lastIndexOf('.') + 1).trim();
                if (full.has(key)) part.add(key, full.get(key));
            }
            out.add(part);
        }
        return out;
    }

    /** The public questionnaire holds the answers marked public; the private one holds all. */
    private Object registrations(Req r, boolean publicOnly) {
        JsonObject a = st.inEvent("attendees", event(r), r.v("a"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : st.where("registrations", "attendee_id", id(a))) {
            if (!publicOnly || s(x, "public").equals("true")) out.add(x);
        }
        return list(r, out);
    }

    // ---- speakers, exhibitors, meetings, files, media

    /** type=exhibitor answers the exhibitors (the app's fallback when its exhibitors module is off). */
    private Object speakers(Req r) {
        String type = r.p("type");
        if (type.equals("exhibitor")) return eventList(r, "exhibitors");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : st.where("speakers", "event_id", event(r))) {
            if (type.isEmpty() || type.equals(s(p, "type"))) out.add(p);
        }
        return list(r, out);
    }

    private Object speakerSessions(Req r) {
        String e = event(r);
        JsonPrimitive speaker = new JsonPrimitive(id(st.inEvent("speakers", e, r.v("id"))));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : st.where("sessions", "event_id", e)) {
            if (s.has("speakers") && s.getAsJsonArray("speakers").contains(speaker)) out.add(s);
        }
        return list(r, out);
    }

    private Object sessionSpeakers(Req r) {
        JsonObject session = st.inEvent("sessions", event(r), r.v("id"));
        List<JsonObject> out = new ArrayList<>();
        if (session.has("speakers")) {
            for (JsonElement id : session.getAsJsonArray("speakers")) out.add(st.need("speakers", id.getAsString()));
        }
        return list(r, out);
    }

    private Object exhibitorFilter(Req r) {
        JsonObject o = new JsonObject();
        o.add("groups", eventList(r, "exhibitor_groups"));
        o.add("categories", eventList(r, "exhibitor_categories"));
        return o;
    }

    /** The user's confirmed meetings of the event, each with the other members only. */
    private Object meetings(Req r) {
        String e = event(r), u = id(user(r));
        JsonArray out = new JsonArray();
        for (JsonObject m : st.where("meetings", "event_id", e)) {
            if (!s(m, "confirmed").equals("true")) continue;
            JsonObject v = view(r, m).getAsJsonObject();
            JsonArray others = new JsonArray();
            boolean member = false;
            for (JsonElement x : v.getAsJsonArray("members")) {
                if (u.equals(s(x.getAsJsonObject(), "real_user_id"))) member = true;
                else others.add(x);
            }
            v.add("members", others);
            if (member) out.add(v);
        }
        return out;
    }

    private Object files(Req r) {
        String owner = id(item(r, FILE_KINDS));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : st.where("files", "resource_id", owner)) {
            if (r.v("kind").equals(s(f, "resource_type"))) out.add(f);
        }
        return list(r, out);
    }

    private String shareLink(Req r, JsonObject item) {
        return srv.getBaseUrl() + "/share/" + s(item, "event_id") + "/" + r.v("kind") + "/" + id(item);
    }

    /** Any ".png" name is a small generated image of a colour taken from the name; anything else a page. */
    private Object staticFile(Req r) throws IOException {
        String name = r.v("name");
        if (!name.endsWith(".png")) return page(name, "");
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) img.setRGB(x, y, name.hashCode() & 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Res(200, "image/png", out.toByteArray());
    }

    // ---- surveys

    private Object hasSurvey(Req r, String type) {
        boolean any = st.where("surveys", "event_id", event(r)).stream().anyMatch(x -> type.equals(s(x, "type")));
        return obj("show_survey", String.valueOf(any));
    }

    /**
     * The survey page of one session or speaker (itemColl) or of the event. The menu passes the
     * user id where the post-event survey id goes, so an unknown id there means the event's
     * post-event survey.
     */
    private Object survey(Req r, String type, String itemColl) {
        String e = event(r);
        String itemId = itemColl == null ? "" : id(st.inEvent(itemColl, e, r.v("id")));
        JsonObject survey = st.find("surveys", r.v("survey"));
        if (survey == null || !e.equals(s(survey, "event_id")) || !type.equals(s(survey, "type"))) {
            survey = null;
            for (JsonObject x : st.where("surveys", "event_id", e)) {
                if (itemColl == null && type.equals(s(x, "type")) && survey == null) survey = x;
            }
            if (survey == null) throw new HttpError(404, "no " + type + " survey " + r.v("survey") + " in event " + e);
        }
        JsonObject v = view(r, survey).getAsJsonObject();
        JsonArray questions = v.has("questions") ? v.getAsJsonArray("questions") : new JsonArray();
        if (r.method.equals("POST")) {
            JsonObject answer = obj("user_id", r.p("user_id"), "item_id", itemId);
            for (int i = 0; i < questions.size(); i++) answer.addProperty(questions.get(i).getAsString(), r.p("q" + i));
            if (!survey.has("answers")) survey.add("answers", new JsonArray());
            survey.getAsJsonArray("answers").add(answer);
            return page(s(v, "title"), "<p>Thank you.</p>");
        }
        StringBuilder form = new StringBuilder("<form method=\"post\">");
        for (int i = 0; i < questions.size(); i++) {
            form.append("<p><label>").append(esc(questions.get(i).getAsString())).append("<br><input name=\"q").append(i).append("\"></label></p>");
        }
        return page(s(v, "title"), form.append("<button type=\"submit\">Send</button></form>").toString());
    }

    // ---- likes and follows

    private void likeList(String path, String kind, String coll) {
        Kind k = KINDS.get(kind);
        srv.on("GET", V + "events/{e}/" + path + "/{u}", r -> {
            String e = event(r), u = id(user(r));
            JsonArray out = new JsonArray();
            for (JsonElement x : st.likes(u, k.set())) {
                JsonObject item = st.find(coll, x.getAsString());
                if (item != null && e.equals(s(item, "event_id"))) out.add(obj(k.key(), x.getAsString()));
            }
            return out;
        });
    }

    /** A batch post: form field "likes" is a JSON array of {key: id}; answers the user's whole set. */
    private void sync(String path, String kind, boolean on) {
        Kind k = KINDS.get(kind);
        srv.on("POST", V + path, r -> {
            String u = id(user(r));
            List<String> ids = new ArrayList<>();
            try {
                for (JsonElement x : JsonParser.parseString(r.need("likes")).getAsJsonArray()) {
                    ids.add(id(likeItem(k, s(x.getAsJsonObject(), k.key()))));
                }
            } catch (IllegalStateException | JsonParseException ex) {
                throw new HttpError(400, "likes must be a JSON array of {\"" + k.key() + "\": id}");
            }
            ids.forEach(id -> st.setLike(u, k.set(), id, on));
            JsonArray out = new JsonArray();
            for (JsonElement x : st.likes(u, k.set())) out.add(obj(k.key(), x.getAsString()));
            return out;
        });
    }

    /** POST adds, DELETE removes one like or follow; answers the liked item. */
    private Object toggle(Req r, boolean on) {
        Kind k = KINDS.get(r.v("kind"));
        if (k == null) throw new HttpError(404, "no such resource: " + r.method + " " + r.path);
        String u = id(user(r));
        JsonObject item = likeItem(k, r.v("id"));
        st.setLike(u, k.set(), id(item), on);
        return view(r, item);
    }

    private JsonObject likeItem(Kind k, String itemId) {
        for (String c : k.colls()) {
            JsonObject o = st.find(c, itemId);
            if (o != null) return o;
        }
        throw new HttpError(itemId.isEmpty() ? 400 : 404, "unknown " + k.set() + " id '" + itemId + "'");
    }

    // ---- notes, leads, rates, push

    private Object addNote(Req r) {
        JsonObject n = obj("user_id", id(user(r)), "note", r.need("note"), "resource_type", r.need("resource_type"),
                "resource_id", r.need("resource_id"));
        return view(r, st.add("notes", n));
    }

    private Object putNote(Req r) {
        String u = id(user(r));
        JsonObject n = st.need("notes", r.v("n"));
        if (!u.equals(s(n, "user_id"))) throw new HttpError(404, "user " + u + " has no note " + r.v("n"));
        n.addProperty("note", r.need("note"));
        for (String f : new String[]{"resource_type", "resource_id"}) {
            if (!r.p(f).isEmpty()) n.addProperty(f, r.p(f));
        }
        return view(r, n);
    }

    private JsonArray leads(Req r, String event, String user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : st.where("leads", "event_id", event)) {
            if (user.equals(s(l, "user_id"))) out.add(l);
        }
        return list(r, out);
    }

    /** Adds the lead, or updates the user's lead on the same attendee; answers all the user's leads. */
    private Object addLead(Req r) {
        String e = event(r), u = id(user(r));
        String a = id(st.inEvent("attendees", e, r.need("attendee_id")));
        JsonObject lead = null;
        for (JsonObject l : st.where("leads", "event_id", e)) {
            if (u.equals(s(l, "user_id")) && a.equals(s(l, "attendee_id"))) lead = l;
        }
        if (lead == null) lead = st.add("leads", obj("event_id", e, "user_id", u, "attendee_id", a));
        lead.addProperty("rate", r.p("rate"));
        lead.addProperty("note", r.p("note"));
        return leads(r, e, u);
    }

    /** GET reads, PUT sets ({"rate": 0..5}) the user's rate of a speaker or session; "0" when none. */
    private Object rate(Req r, String kind, String key) {
        String u = id(user(r)), item = id(st.need(kind, r.v("id")));
        JsonObject rates = st.rates(u, kind);
        if (r.method.equals("PUT")) {
            double d;
            try {
                d = Double.parseDouble(r.need("rate"));
            } catch (NumberFormatException ex) {
                d = -1;
            }
            if (!(d >= 0 && d <= 5)) throw new HttpError(400, "rate must be a number from 0 to 5");
            rates.addProperty(item, r.p("rate").trim());
        }
        return obj(key, item, "rate", rates.has(item) ? rates.get(item).getAsString() : "0");
    }

    /** Records the push (all its parameters) for tests to read; nothing is delivered. */
    private Object push(Req r) {
        r.need("to");
        r.need("notification");
        if (!r.p("event_id").isEmpty()) st.need("events", r.p("event_id"));
        st.pushes.add(new LinkedHashMap<>(r.params));
        JsonObject o = obj("message_id", String.valueOf(st.pushes.size()));
        o.addProperty("success", 1);
        return o;
    }
}

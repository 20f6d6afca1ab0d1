// Stand-in for the app's backend (the RTEFacade REST services of backend.example, the CMS of
// cms.example, the image server of images.example and the DRM licence server of license.example):
// a small HTTP server on 127.0.0.1 that does their work from the data files of stubs/backend/data.
// The tests and the start run it and set the system property normevik.backend to its address,
// which the app (remote/BackendHosts) uses for the hosts the code names.
package com.normevik.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Backend {
    private static Backend running;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final JsonArray users = (JsonArray) read("users.json");
    private final JsonArray channels = (JsonArray) read("channels.json");
    private final JsonObject schedule = (JsonObject) read("schedule.json");
    private final JsonObject vod = (JsonObject) read("vod.json");
    private final JsonObject settings = (JsonObject) read("backend.json");
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, JsonArray> terminals = new HashMap<>();
    private final Map<String, JsonArray> recordings = new HashMap<>();
    private final Map<String, Map<String, Integer>> bookmarks = new HashMap<>();
    private final Map<String, Integer> calls = new HashMap<>();
    private final List<String> addresses = new ArrayList<>();

    /**
     * The server of this process, started on a free port of 127.0.0.1 at the first call; the app is
     * pointed at it through the system property normevik.backend.
     */
    public static synchronized Backend start() {
        if (running == null) {
            try {
                running = new Backend(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("normevik.backend", running.address());
        return running;
    }

    /** Stops the server of this process; the next start() begins anew from the data files. */
    public static synchronized void stop() {
        if (running != null) running.server.stop(0);
        running = null;
    }

    /** Runs the server alone: java com.normevik.backend.Backend [port]. */
    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend on " + backend.address());
    }

    private Backend(int port) throws IOException {
        JsonObject initial = (JsonObject) read("recordings.json");
        for (Map.Entry<String, JsonElement> household : initial.entrySet()) {
            if (household.getValue().isJsonArray()) {
                JsonArray list = new JsonArray();
                for (JsonElement entry : household.getValue().getAsJsonArray()) {
                    JsonObject order = entry.getAsJsonObject();
                    JsonObject programme = programme(order.get("channel").getAsString(),
                            order.get("programme").getAsString(), order.get("dayOffset").getAsInt());
                    list.add(recording(programme, order.get("status").getAsString(), order.get("protected").getAsBoolean()));
                }
                recordings.put(household.getKey(), list);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The terminals registered on a household (a copy). */
    public synchronized JsonArray terminals(String household) {
        return terminals.getOrDefault(household, new JsonArray()).deepCopy();
    }

    /** Whether a session token is still open. */
    public synchronized boolean isOpen(String token) {
        return sessions.containsKey(token);
    }

    /** The recordings of a household (a copy). */
    public synchronized JsonArray recordings(String household) {
        return recordings.getOrDefault(household, new JsonArray()).deepCopy();
    }

    /** The bookmark positions of a household. */
    public synchronized Map<String, Integer> bookmarks(String household) {
        return new HashMap<>(bookmarks.getOrDefault(household, new HashMap<>()));
    }

    /** How many requests a path has had. */
    /** Every address asked for, queries included, in order. */
    public synchronized List<String> addresses() {
        return new ArrayList<>(addresses);
    }

    public synchronized int calls(String path) {
        return calls.getOrDefault(path, 0);
    }

    /** The password a user has now. */
    public synchronized String password(String username) {
        JsonObject user = user(username);
        return user == null ? null : user.get("password").getAsString();
    }

    private static JsonElement read(String name) {
        InputStream in = Backend.class.getResourceAsStream("/backend/" + name);
        if (in == null) {
            throw new IllegalStateException("missing data file " + name);
        }
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            calls.merge(request.path, 1, Integer::sum);
            addresses.add(exchange.getRequestURI().toString());
            Object reply = route(request);
            if (request.setCookie != null) exchange.getResponseHeaders().add("Set-Cookie", request.setCookie);
            if (reply instanceof byte[]) {
                send(exchange, 200, request.path.endsWith(".aac") ? "audio/aac" : "image/png", (byte[]) reply);
            } else if (reply instanceof Integer) {
                send(exchange, (Integer) reply, "text/plain", new byte[0]);
            } else if (reply instanceof String) {
                send(exchange, 200, contentType(request.path), ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(Request r) throws IOException {
        String path = r.path;
        if (path.startsWith("/RTEFacade/images/")) return image();
        if (path.startsWith("/streams/")) return stream(path);
        switch (path) {
            case "/views_vod.json": return read("cms/views_vod.json");
            case "/configuration.json": return read("cms/configuration.json");
            case "/RTEFacade/Login": return login(r);
            case "/RTEFacade/GetHousehold": return household(r);
            case "/RTEFacade/Logout": return logout(r);
            case "/RTEFacade/GetTerminalList": return terminalList(r);
            case "/RTEFacade/RegisterTerminal": return registerTerminal(r);
            case "/RTEFacade/UnregisterTerminal": return unregisterTerminal(r);
            case "/RTEFacade/GetChannelList": return channelList(r);
            case "/RTEFacade/GetHouseholdSubscribedChannelList": return subscribedChannels(r);
            case "/RTEFacade/GetProgramLists": return programLists(r);
            case "/RTEFacade/GetLivePlayingInfo": return livePlayingInfo(r);
            case "/RTEFacade/OrderVideo": return orderVideo(r);
            case "/RTEFacade/GetVideoPlayingInfo": return videoPlayingInfo(r);
            case "/RTEFacade/GetVideoAssetList": return videoAssetList(r);
            case "/RTEFacade/GetVideoList": return videoList(r);
            case "/RTEFacade/GetVideoListSorting": return sortings(r);
            case "/RTEFacade/GetVideoTvShowSeasonList": return seasons(r);
            case "/RTEFacade/GetVideoTvShowEpisodeList": return episodes(r);
            case "/search/compass/SearchLivePrograms": return search(r);
            case "/RTEFacade/GetParentalRatingList": return response(read("ratings.json"));
            case "/RTEFacade/UpdatePassword": return updatePassword(r);
            case "/RTEFacade/ResetPassword": return resetPassword(r);
            case "/RTEFacade/GetRecordingList": return recordingList(r);
            case "/RTEFacade/GetRecording": return recordingOf(r);
            case "/RTEFacade/RecordProgram": return recordProgram(r);
            case "/RTEFacade/RecordSeries": return outcome(false, "NOT_A_SERIES", "The programme belongs to no series");
            case "/RTEFacade/CancelRecording": return cancelRecording(r);
            case "/RTEFacade/CancelSeriesRecording": return outcome(false, "NOT_A_SERIES", "The programme belongs to no series");
            case "/RTEFacade/ProtectRecording": return protectRecording(r);
            case "/RTEFacade/GetBookmark": return bookmark(r);
            case "/RTEFacade/SetBookmark": return setBookmark(r);
            // The register host's sign-up page.
            case "/register": return "<!DOCTYPE html><html><head><title>Sign up</title></head><body><h1>Create an account</h1>"
                    + "<p>Ask for an account of the service here; once it is open, log in with its e-mail and password.</p></body></html>";
            case "/RTEFacade/widevinedrm":
            case "/drm/widevine":
            case "/drm/playready":
            case "/licensing":
                // The licence servers grant no licence to this app.
                return 403;
            default: return 404;
        }
    }

    // ---- session ----

    private Object login(Request r) {
        JsonObject user = user(r.param("username"));
        if (user == null || !user.get("password").getAsString().equals(r.param("password"))) {
            return outcome(false, "WRONG_CREDENTIALS", "Wrong user or password");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.get("username").getAsString());
        r.setCookie = "identity=" + token + "; Path=/";
        JsonObject reply = outcome(true, "OK", "Logged in");
        reply.add("products", user.get("products"));
        return reply;
    }

    private Object household(Request r) {
        JsonObject user = session(r);
        if (user == null) return 401;
        JsonObject household = new JsonObject();
        household.addProperty("id", user.getAsJsonObject("household").get("id").getAsString());
        household.addProperty("username", user.get("username").getAsString());
        household.addProperty("parentalPin", user.getAsJsonObject("household").get("parentalPin").getAsString());
        return response(household);
    }

    private Object logout(Request r) {
        String token = r.token();
        if (token == null || sessions.remove(token) == null) return outcome(false, "NO_SESSION", "No session to end");
        return outcome(true, "OK", "Logged out");
    }

    private Object updatePassword(Request r) {
        JsonObject user = session(r);
        if (user == null) return 401;
        String newPassword = r.param("new_password");
        if (!user.get("password").getAsString().equals(r.param("old_password"))) {
            return outcome(false, "WRONG_PASSWORD", "The current password is not right");
        }
        if (newPassword == null || newPassword.isEmpty() || !newPassword.equals(r.param("new_password_retyped"))) {
            return outcome(false, "PASSWORDS_DIFFER", "The new passwords differ");
        }
        user.addProperty("password", newPassword);
        return outcome(true, "OK", "Password updated");
    }

    private Object resetPassword(Request r) {
        JsonObject user = user(r.param("username"));
        return user == null ? outcome(false, "UNKNOWN_USER", "No such user")
                : outcome(true, "OK", "A link to reset the password was sent to " + user.get("username").getAsString());
    }

    private JsonObject user(String username) {
        for (JsonElement user : users) {
            if (user.getAsJsonObject().get("username").getAsString().equalsIgnoreCase(String.valueOf(username))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject session(Request r) {
        String token = r.token();
        return token == null ? null : user(sessions.get(token));
    }

    private String householdOf(JsonObject user) {
        return user.getAsJsonObject("household").get("id").getAsString();
    }

    // ---- terminals ----

    private Object terminalList(Request r) {
        JsonObject user = session(r);
        if (user == null) return 401;
        JsonObject reply = new JsonObject();
        reply.add("terminals", terminals(householdOf(user)));
        return reply;
    }

    private Object registerTerminal(Request r) {
        JsonObject user = session(r);
        if (user == null) return outcome(false, "NOT_LOGGED", "Log in first");
        String serial = String.valueOf(r.param("serial_number")).toUpperCase(Locale.ROOT);
        String name = r.param("name");
        JsonArray list = terminals.computeIfAbsent(householdOf(user), k -> new JsonArray());
        JsonObject same = null;
        for (JsonElement terminal : list) {
            JsonObject t = terminal.getAsJsonObject();
            if (t.get("serialNumber").getAsString().equals(serial)) same = t;
            else if (t.get("name").getAsString().equals(name)) return outcome(false, "NAME_IN_USE", "Another terminal has this name");
        }
        if (same == null) {
            same = new JsonObject();
            same.addProperty("serialNumber", serial);
            JsonObject model = new JsonObject();
            JsonElement category = settings.getAsJsonObject("terminalModels").get(String.valueOf(r.param("model_external_id")));
            model.addProperty("categoryExternalId", category == null ? "MOBILE" : category.getAsString());
            same.add("model", model);
            list.add(same);
        }
        same.addProperty("name", name);
        return outcome(true, "OK", "Terminal registered");
    }

    private Object unregisterTerminal(Request r) {
        JsonObject user = session(r);
        if (user == null) return outcome(false, "process_error", "Log in first");
        JsonArray list = terminals.getOrDefault(householdOf(user), new JsonArray());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsJsonObject().get("serialNumber").getAsString().equalsIgnoreCase(String.valueOf(r.param("serial_number")))) {
                list.remove(i);
                return outcome(true, "OK", "Terminal removed");
            }
        }
        return outcome(false, "device_not_found", "No such terminal");
    }

    // ---- channels and programmes ----

    private Object channelList(Request r) {
        JsonArray list = new JsonArray();
        String category = r.param("category");
        for (JsonElement channel : channels) {
            JsonObject c = channel.getAsJsonObject().deepCopy();
            c.addProperty("url", address() + "/streams/" + c.get("externalChannelId").getAsString() + "/index.m3u8");
            if (category == null || category.equals("all") || category.equals(c.get("category").getAsString())) {
                list.add(c);
            }
        }
        return page(list, r);
    }

    private Object subscribedChannels(Request r) {
        JsonObject user = session(r);
        if (user == null) return 401;
        JsonArray list = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("subscribedChannels")) {
            JsonObject reference = new JsonObject();
            reference.add("channelId", id);
            list.add(reference);
        }
        return response(list);
    }

    private Object programLists(Request r) {
        long start = Long.parseLong(r.param("start_date"));
        long end = Long.parseLong(r.param("end_date"));
        JsonArray reply = new JsonArray();
        for (String channel : String.valueOf(r.param("channel_external_ids")).split(",")) {
            JsonObject programs = new JsonObject();
            programs.add("programs", programmes(channel, start, end));
            reply.add(programs);
        }
        return response(reply);
    }

    /** The programmes of a channel that overlap a time window (epoch ms). */
    private JsonArray programmes(String channel, long start, long end) {
        JsonArray list = new JsonArray();
        if (!schedule.has(channel)) return list;
        Calendar day = dayOf(start);
        day.add(Calendar.DATE, -1);
        while (day.getTimeInMillis() <= end) {
            for (JsonElement entry : schedule.getAsJsonArray(channel)) {
                JsonObject programme = materialize(channel, entry.getAsJsonObject(), day);
                if (programme.get("startDate").getAsLong() < end && programme.get("endDate").getAsLong() > start) {
                    list.add(programme);
                }
            }
            day.add(Calendar.DATE, 1);
        }
        return list;
    }

    private JsonObject programme(String channel, String id, int dayOffset) {
        Calendar day = dayOf(System.currentTimeMillis());
        day.add(Calendar.DATE, dayOffset);
        for (JsonElement entry : schedule.getAsJsonArray(channel)) {
            if (entry.getAsJsonObject().get("id").getAsString().equals(id)) {
                return materialize(channel, entry.getAsJsonObject(), day);
            }
        }
        throw new IllegalStateException("no programme " + id + " on " + channel);
    }

    /** A programme by its id, channel-yyyyMMdd-entry; null when the schedule has no such one. */
    private JsonObject programmeById(String id) {
        String[] parts = id.split("-", 3);
        if (parts.length < 3 || !schedule.has(parts[0])) return null;
        try {
            Calendar day = Calendar.getInstance();
            day.setTime(new SimpleDateFormat("yyyyMMdd", Locale.ROOT).parse(parts[1]));
            for (JsonElement entry : schedule.getAsJsonArray(parts[0])) {
                if (entry.getAsJsonObject().get("id").getAsString().equals(parts[2])) {
                    return materialize(parts[0], entry.getAsJsonObject(), day);
                }
            }
        } catch (java.text.ParseException e) {
            return null;
        }
        return null;
    }

    private JsonObject materialize(String channel, JsonObject entry, Calendar day) {
        String[] time = entry.get("start").getAsString().split(":");
        Calendar start = (Calendar) day.clone();
        start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        start.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        JsonObject programme = new JsonObject();
        programme.addProperty("id", channel + "-" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(day.getTime())
                + "-" + entry.get("id").getAsString());
        programme.addProperty("name", entry.get("name").getAsString());
        programme.addProperty("description", entry.get("description").getAsString());
        programme.addProperty("startDate", start.getTimeInMillis());
        programme.addProperty("endDate", start.getTimeInMillis() + entry.get("minutes").getAsLong() * 60_000L);
        programme.addProperty("channelId", channel);
        programme.add("attachments", attachment("/programmes/" + entry.get("id").getAsString() + ".png"));
        return programme;
    }

    /** A programme's image: its vertical attachment. */
    private static JsonArray attachment(String path) {
        JsonObject attachment = new JsonObject();
        attachment.addProperty("id", "VerticalImage");
        attachment.addProperty("value", path);
        JsonArray list = new JsonArray();
        list.add(attachment);
        return list;
    }

    private static Calendar dayOf(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private Object livePlayingInfo(Request r) {
        JsonObject user = session(r);
        String channel = r.param("channel_external_id");
        JsonObject info = new JsonObject();
        // A channel the household is not subscribed to gets no playing url.
        if (user != null && user.getAsJsonArray("subscribedChannels").contains(new Gson().toJsonTree(channel))) {
            info.addProperty("playingUrl", address() + "/streams/" + channel + "/index.m3u8");
            info.addProperty("casToken", "cas-" + channel + "-" + r.token());
        }
        return response(info);
    }

    private Object search(Request r) {
        String text = String.valueOf(r.param("text")).toLowerCase(Locale.ROOT);
        long now = System.currentTimeMillis();
        JsonArray hits = new JsonArray();
        for (JsonElement channel : channels) {
            JsonObject c = channel.getAsJsonObject();
            String id = c.get("externalChannelId").getAsString();
            for (JsonElement programme : programmes(id, dayOf(now).getTimeInMillis(), dayOf(now).getTimeInMillis() + 86_400_000L)) {
                JsonObject p = programme.getAsJsonObject();
                if (p.get("name").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                    JsonObject hit = new JsonObject();
                    hit.add("name", p.get("name"));
                    hit.add("channelName", c.get("name"));
                    hit.addProperty("imageUrl", "https://images.example/RTEFacade/images/programmes/" + p.get("id").getAsString() + ".png");
                    hit.addProperty("broadcastStartTime", iso(p.get("startDate").getAsLong()));
                    hit.addProperty("broadcastEndTime", iso(p.get("endDate").getAsLong()));
                    hit.addProperty("entityType", "content");
                    hit.addProperty("externalChannelId", id);
                    hits.add(hit);
                }
            }
        }
        return response(hits);
    }

    private static String iso(long time) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT).format(new Date(time));
    }

    // ---- video on demand ----

    private JsonObject video(String externalId) {
        for (JsonElement video : vod.getAsJsonArray("videos")) {
            if (video.getAsJsonObject().get("externalId").getAsString().equals(externalId)) return video.getAsJsonObject();
        }
        return null;
    }

    private JsonObject series(String externalId) {
        for (JsonElement series : vod.getAsJsonArray("series")) {
            if (series.getAsJsonObject().get("externalId").getAsString().equals(externalId)) return series.getAsJsonObject();
        }
        return null;
    }

    private Object orderVideo(Request r) {
        if (session(r) == null) return outcome(false, "NOT_LOGGED", "Log in to watch");
        if (video(r.param("external_video_id")) == null) return outcome(false, "UNKNOWN_VIDEO", "No such video");
        return outcome(true, "TICKET_CREATED", "Ordered");
    }

    private Object videoPlayingInfo(Request r) {
        JsonObject info = new JsonObject();
        String id = r.param("video_external_id");
        if (session(r) != null && video(id) != null) {
            info.addProperty("url", address() + "/streams/vod/" + id + "/index.m3u8");
            info.addProperty("token", "vod-" + id + "-" + r.token());
        }
        return response(info);
    }

    /** A category of the catalogue as items of the channel list (videos and series). */
    private Object videoAssetList(Request r) {
        JsonArray list = new JsonArray();
        for (String id : categoryItems(r.param("category"))) {
            JsonObject video = video(id);
            JsonObject series = series(id);
            JsonObject item = new JsonObject();
            if (video != null) {
                item.addProperty("id", video.get("id").getAsString());
                item.add("externalId", video.get("externalId"));
                item.add("name", video.get("name"));
                item.add("prLevel", video.get("prLevel"));
                item.add("prName", video.get("prName"));
                item.add("attachments", video.get("attachments"));
                JsonArray unique = new JsonArray();
                JsonObject uniqueVideo = new JsonObject();
                uniqueVideo.add("externalId", video.get("externalId"));
                unique.add(uniqueVideo);
                item.add("uniqueVideos", unique);
            } else if (series != null) {
                item.add("id", series.get("externalId"));
                item.add("externalId", series.get("externalId"));
                item.add("name", series.get("name"));
                item.addProperty("prLevel", 0);
                item.add("prName", series.get("prName"));
                item.add("attachments", series.get("attachments"));
                item.add("tvShowSeries", tvShow(series));
            } else {
                continue;
            }
            item.addProperty("responseElementType", "Video");
            list.add(item);
        }
        return page(list, r);
    }

    private JsonObject tvShow(JsonObject series) {
        JsonObject show = new JsonObject();
        show.add("externalId", series.get("externalId"));
        show.add("name", series.get("name"));
        show.add("description", series.get("description"));
        show.addProperty("year", series.get("year").getAsInt());
        show.add("prName", series.get("prName"));
        show.add("attachments", series.get("attachments"));
        show.add("contributors", series.get("contributors"));
        JsonArray genres = new JsonArray();
        JsonObject genre = new JsonObject();
        genre.add("name", series.get("genre"));
        genres.add(genre);
        show.add("genres", genres);
        return show;
    }

    /** A category of the catalogue by its key or its numeric id; null when there is none. */
    private JsonObject category(String key) {
        JsonObject categories = vod.getAsJsonObject("categories");
        for (Map.Entry<String, JsonElement> category : categories.entrySet()) {
            if (category.getKey().equals(key) || category.getValue().getAsJsonObject().get("id").getAsString().equals(key)) {
                return category.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    private List<String> categoryItems(String key) {
        List<String> items = new ArrayList<>();
        JsonObject category = category(key);
        if (category != null) {
            for (JsonElement item : category.getAsJsonArray("items")) items.add(item.getAsString());
        }
        return items;
    }

    /** The rails of a section of the VOD screen, as items of the catalogue. */
    private JsonArray rails(String section) {
        JsonArray rails = new JsonArray();
        for (JsonElement filter : vod.getAsJsonArray("filters")) {
            if (!filter.getAsJsonObject().get("originalId").getAsString().equals(section)) continue;
            for (JsonElement key : filter.getAsJsonObject().getAsJsonArray("rails")) {
                JsonObject category = category(key.getAsString());
                JsonObject item = new JsonObject();
                item.add("id", category.get("id"));
                item.add("externalId", key);
                item.add("name", category.get("title"));
                item.add("attachments", new JsonArray());
                rails.add(item);
            }
        }
        return rails;
    }

    /** The ways a category can be sorted. */
    private Object sortings(Request r) {
        return response(category(r.param("external_category_id")) == null ? new JsonArray() : vod.get("sorting"));
    }

    /**
     * GetVideoList: with operationName, the sections of the catalogue; otherwise the items of the
     * category named by category or external_category_id.
     */
    private Object videoList(Request r) {
        if (r.param("operationName") != null) {
            JsonObject reply = new JsonObject();
            reply.add("items", vod.get("filters"));
            return reply;
        }
        String category = r.param("category") != null ? r.param("category") : r.param("external_category_id");
        if (rails(category).size() > 0) return page(rails(category), r);
        List<String> ids = categoryItems(category);
        if ("title".equals(r.param("sort"))) ids.sort((a, b) -> title(a).compareTo(title(b)));
        if ("year".equals(r.param("sort"))) ids.sort((a, b) -> year(a).compareTo(year(b)));
        if ("desc".equals(r.param("order"))) java.util.Collections.reverse(ids);
        JsonArray list = new JsonArray();
        for (String id : ids) {
            JsonObject video = video(id);
            JsonObject series = series(id);
            JsonObject item = new JsonObject();
            if (video != null) {
                item.add("id", video.get("id"));
                item.add("externalId", video.get("externalId"));
                item.add("name", video.get("name"));
                item.add("prName", video.get("prName"));
                item.add("attachments", video.get("attachments"));
            } else if (series != null) {
                item.addProperty("id", 0);
                item.add("externalId", series.get("externalId"));
                item.add("name", series.get("name"));
                item.add("prName", series.get("prName"));
                item.add("attachments", series.get("attachments"));
                JsonObject show = tvShow(series);
                show.add("year", series.get("year"));
                show.add("genres", show.remove("genres"));
                item.add("tvShowSeries", show);
            } else {
                continue;
            }
            list.add(item);
        }
        return page(list, r);
    }

    private JsonObject entry(String id) {
        return video(id) != null ? video(id) : series(id);
    }

    private String title(String id) {
        return entry(id).get("name").getAsString();
    }

    private String year(String id) {
        return entry(id).get("year").getAsString();
    }

    private Object seasons(Request r) {
        JsonObject series = series(r.param("series_external_id"));
        JsonArray list = new JsonArray();
        if (series != null) {
            for (JsonElement season : series.getAsJsonArray("seasons")) {
                JsonObject s = season.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("id", s.get("externalId"));
                item.add("externalId", s.get("externalId"));
                item.addProperty("name", series.get("name").getAsString());
                item.add("description", series.get("description"));
                item.add("prName", series.get("prName"));
                item.addProperty("prLevel", 0);
                item.add("seasonNumber", s.get("seasonNumber"));
                item.add("attachments", series.get("attachments"));
                list.add(item);
            }
        }
        return response(list);
    }

    private Object episodes(Request r) {
        String seasonId = String.valueOf(r.param("season_external_id"));
        JsonArray list = new JsonArray();
        for (JsonElement series : vod.getAsJsonArray("series")) {
            for (JsonElement season : series.getAsJsonObject().getAsJsonArray("seasons")) {
                JsonObject s = season.getAsJsonObject();
                if (!s.get("externalId").getAsString().equals(seasonId)) continue;
                for (JsonElement episodeId : s.getAsJsonArray("episodes")) {
                    JsonObject video = video(episodeId.getAsString());
                    JsonObject item = new JsonObject();
                    item.add("id", video.get("externalId"));
                    item.add("externalId", video.get("externalId"));
                    item.add("name", video.get("name"));
                    item.add("description", video.get("description"));
                    item.add("prLevel", video.get("prLevel"));
                    item.add("prName", video.get("prName"));
                    item.add("seasonNumber", s.get("seasonNumber"));
                    item.add("attachments", series.getAsJsonObject().get("attachments"));
                    list.add(item);
                }
            }
        }
        return response(list);
    }

    // ---- recordings ----

    private JsonObject recording(JsonObject programme, String status, boolean isProtected) {
        JsonObject recording = new JsonObject();
        recording.add("id", programme.get("id"));
        recording.addProperty("contentId", "rec-" + programme.get("id").getAsString());
        recording.add("name", programme.get("name"));
        recording.add("description", programme.get("description"));
        recording.addProperty("url", "/streams/recordings/" + programme.get("id").getAsString() + "/index.m3u8");
        recording.add("attachments", programme.get("attachments"));
        recording.add("startDate", programme.get("startDate"));
        recording.add("endDate", programme.get("endDate"));
        recording.add("channelId", programme.get("channelId"));
        recording.addProperty("status", status);
        recording.addProperty("protected", isProtected);
        return recording;
    }

    private JsonObject findRecording(JsonArray list, String id) {
        for (JsonElement recording : list) {
            JsonObject r = recording.getAsJsonObject();
            if (r.get("id").getAsString().equals(id) || r.get("contentId").getAsString().equals(id)) return r;
        }
        return null;
    }

    /** A page of the household's recordings of one status, the newest first. */
    private Object recordingList(Request r) {
        JsonObject user = session(r);
        if (user == null) return 401;
        int size = settings.get("recordingsPageSize").getAsInt();
        int page = Integer.parseInt(r.param("page"));
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement recording : recordings.getOrDefault(householdOf(user), new JsonArray())) {
            if (recording.getAsJsonObject().get("status").getAsString().equals(r.param("status"))) {
                matching.add(recording.getAsJsonObject());
            }
        }
        matching.sort((a, b) -> Long.compare(b.get("startDate").getAsLong(), a.get("startDate").getAsLong()));
        JsonArray pageItems = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, matching.size()); i++) pageItems.add(matching.get(i));
        JsonObject reply = response(pageItems);
        reply.addProperty("hasMore", page * size < matching.size());
        return reply;
    }

    private Object recordingOf(Request r) {
        JsonObject user = session(r);
        if (user == null) return 401;
        return response(findRecording(recordings.getOrDefault(householdOf(user), new JsonArray()), r.param("programme_id")));
    }

    private Object recordProgram(Request r) {
        JsonObject user = session(r);
        if (user == null) return outcome(false, "NOT_LOGGED", "Log in to record");
        String id = String.valueOf(r.param("programme_id"));
        JsonArray list = recordings.computeIfAbsent(householdOf(user), k -> new JsonArray());
        if (findRecording(list, id) != null) return outcome(false, "ALREADY_RECORDED", "Already recorded");
        JsonObject programme = programmeById(id);
        if (programme == null) return outcome(false, "UNKNOWN_PROGRAMME", "No such programme");
        long now = System.currentTimeMillis();
        String status = programme.get("endDate").getAsLong() <= now ? "RECORDED"
                : programme.get("startDate").getAsLong() <= now ? "RECORDING" : "NEW";
        list.add(recording(programme, status, false));
        return outcome(true, "OK", "Recording ordered");
    }

    private Object cancelRecording(Request r) {
        JsonObject user = session(r);
        if (user == null) return outcome(false, "NOT_LOGGED", "Log in first");
        JsonArray list = recordings.getOrDefault(householdOf(user), new JsonArray());
        JsonObject recording = findRecording(list, String.valueOf(r.param("programme_id")));
        if (recording == null) return outcome(false, "UNKNOWN_RECORDING", "No such recording");
        if (recording.get("protected").getAsBoolean()) return outcome(false, "PROTECTED", "The recording is protected");
        list.remove(recording);
        return outcome(true, "OK", "Recording removed");
    }

    private Object protectRecording(Request r) {
        JsonObject user = session(r);
        if (user == null) return outcome(false, "NOT_LOGGED", "Log in first");
        JsonObject recording = findRecording(recordings.getOrDefault(householdOf(user), new JsonArray()),
                String.valueOf(r.param("programme_id")));
        if (recording == null) return outcome(false, "UNKNOWN_RECORDING", "No such recording");
        recording.addProperty("protected", Boolean.parseBoolean(r.param("protected")));
        return outcome(true, "OK", "Protection changed");
    }

    // ---- bookmarks ----

    private Object bookmark(Request r) {
        JsonObject user = session(r);
        JsonObject reply = new JsonObject();
        if (user != null) {
            Integer position = bookmarks.getOrDefault(householdOf(user), new HashMap<>()).get(r.param("bookmark_id"));
            if (position != null) reply.addProperty("position", position);
        }
        return reply;
    }

    private Object setBookmark(Request r) {
        JsonObject user = session(r);
        JsonObject result = new JsonObject();
        JsonObject post = JsonParser.parseString(r.body).getAsJsonObject();
        if (user == null || post.get("bookmarkId").getAsString().isEmpty()) {
            result.addProperty("code", "FAILURE");
            result.addProperty("message", user == null ? "Log in first" : "No bookmark id");
        } else {
            bookmarks.computeIfAbsent(householdOf(user), k -> new HashMap<>())
                    .put(post.get("bookmarkId").getAsString(), post.get("position").getAsInt());
            result.addProperty("code", "SUCCESS");
            result.addProperty("message", "Bookmark saved");
        }
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        return reply;
    }

    // ---- replies ----

    /**
     * A stream: its playlist, or one of its segments (each the same 4.096 s of AAC frames, 32 of 1024
     * samples at 8 kHz). Videos and recordings are one segment long; channels list the six latest
     * segments, moving on with the clock.
     */
    public static final String WIDEVINE_PSSH = "AAAALnBzc2gAAAAA7e+LqXnWSs6jyCfc1R0h7QAAAA5ub3JtZXZpay1rZXktMQ==";

    private Object stream(String path) throws IOException {
        if (path.endsWith(".aac")) {
            try (InputStream in = Backend.class.getResourceAsStream("/backend/stream/segment.aac")) {
                return in.readAllBytes();
            }
        }
        // A video's master playlist offers it at two bitrates.
        if (path.endsWith("/master.m3u8")) return "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=16000,CODECS=\"mp4a.40.2\"\nlow/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=32000,CODECS=\"mp4a.40.2\"\nhigh/index.m3u8\n";
        boolean ended = path.startsWith("/streams/vod/") || path.startsWith("/streams/recordings/") || path.startsWith("/streams/protected/");
        long first = ended ? 0 : System.currentTimeMillis() / 4096;
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:5\n")
                .append("#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
        // Protected videos name their Widevine key by its PSSH box (system id and key id, no key).
        if (path.startsWith("/streams/protected/")) playlist.append("#EXT-X-KEY:METHOD=SAMPLE-AES,URI=\"data:text/plain;base64,")
                .append(WIDEVINE_PSSH).append("\",KEYFORMAT=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\",KEYFORMATVERSIONS=\"1\"\n");
        // The SCTE channel dates its segments and marks an ad break before its latest one.
        boolean scte = path.startsWith("/streams/scte/");
        if (scte) playlist.append("#EXT-X-PROGRAM-DATE-TIME:").append(java.time.Instant.ofEpochMilli(first * 4096)).append('\n');
        for (long n = first; n < first + (ended ? 1 : 6); n++) {
            if (scte && n == first + 5) playlist.append("#EXT-X-CUE-OUT:DURATION=30\n");
            playlist.append("#EXTINF:4.096,\nseg").append(n).append(".aac\n");
        }
        return ended ? playlist.append("#EXT-X-ENDLIST\n").toString() : playlist.toString();
    }

    private byte[] image() throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/placeholder.png")) {
            return in.readAllBytes();
        }
    }

    private static JsonObject response(JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.add("response", value);
        return reply;
    }

    /** The first "limit" items of a list (all of them without the parameter), saying whether more follow. */
    private static JsonObject page(JsonArray list, Request r) {
        int limit = r.param("limit") == null ? list.size() : Integer.parseInt(r.param("limit"));
        JsonArray first = new JsonArray();
        for (int i = 0; i < Math.min(limit, list.size()); i++) first.add(list.get(i));
        JsonObject reply = response(first);
        reply.addProperty("hasMore", limit < list.size());
        return reply;
    }

    private static JsonObject outcome(boolean success, String code, String message) {
        JsonObject attr = new JsonObject();
        attr.addProperty("status", success ? "SUCCESS" : "FAILURE");
        attr.addProperty("code", code);
        attr.addProperty("message", message);
        return response(attr);
    }

    private static String contentType(String path) {
        return path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "text/html; charset=utf-8";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The parts of a request the services read. */
    private static final class Request {
        final String path;
        final String body;
        final Map<String, String> params = new LinkedHashMap<>();
        final String cookieToken;
        final String bearer;
        String setCookie;

        Request(HttpExchange exchange) throws IOException {
            path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("(.)/$", "$1");
            String query = exchange.getRequestURI().getRawQuery();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // A form's fields count as parameters, as the query's do.
            boolean form = type != null && type.startsWith("application/x-www-form-urlencoded");
            for (String part : new String[] {query, form ? body : null}) {
                if (part == null) continue;
                for (String pair : part.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        // A repeated parameter keeps its last value.
                        params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
            String cookies = exchange.getRequestHeaders().getFirst("Cookie");
            String found = null;
            if (cookies != null) {
                for (String cookie : cookies.split(";")) {
                    if (cookie.trim().startsWith("identity=")) found = cookie.trim().substring("identity=".length());
                }
            }
            cookieToken = found;
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            bearer = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        }

        String param(String name) {
            return params.get(name);
        }

        /** The session token: the identity parameter, else the identity cookie, else the bearer. */
        String token() {
            String identity = param("identity");
            if (identity != null && !identity.isEmpty()) return identity;
            return cookieToken != null ? cookieToken : bearer;
        }
    }
}

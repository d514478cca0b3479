/*
 * Stand-in / replacement server for the Places web service (test code only, not part of the
 * app). It answers, on loopback, the two calls of the app's GooglePlacesClientService
 * (GET /autocomplete/json and GET /details/json) from its own small list of places, read from the
 * "places_service" list of seed.json.
 * Point the app at it with -Dplaces.endpoint=<url()> (NetworkModule reads that property).
 */
package com.seltevia.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers Places autocomplete and details GET requests on a loopback port from an in-memory list
 * of places, filled from the seed data and by add; handle routes each request by path suffix, and
 * the synchronized lookups share that list with add.
 */
public final class PlacesServer {
    /** The system property NetworkModule reads for the Places endpoint. */
    public static final String ENDPOINT_PROPERTY = "places.endpoint";

    private static final class Place {
        final String placeId;
        final String name;
        final String address;
        final double lat;
        final double lng;

        Place(String placeId, String name, String address, double lat, double lng) {
            this.placeId = placeId;
            this.name = name;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
        }

        String description() {
            return name + ", " + address;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final String url;
    private final List<Place> places = new ArrayList<>();

    private PlacesServer() throws IOException {
        JsonObject seed = Seed.load();
        if (seed.has("places_service")) {
            for (JsonElement e : seed.getAsJsonArray("places_service")) {
                JsonObject p = e.getAsJsonObject();
                places.add(new Place(p.get("place_id").getAsString(), p.get("name").getAsString(),
                        p.get("formatted_address").getAsString(), p.get("lat").getAsDouble(), p.get("lng").getAsDouble()));
            }
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        url = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "places-stub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on a free loopback port. */
    public static PlacesServer start() {
        try {
            return new PlacesServer();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the places stub server", e);
        }
    }

    /** The endpoint for the app: set it as the system property {@link #ENDPOINT_PROPERTY}. */
    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Adds a place the service knows. */
    public synchronized void add(String placeId, String name, String formattedAddress, double lat, double lng) {
        places.add(new Place(placeId, name, formattedAddress, lat, lng));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> query = DispatchServer.query(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            JsonObject out;
            if (!ex.getRequestMethod().equals("GET")) {
                out = status("INVALID_REQUEST");
            } else if (path.endsWith("/autocomplete/json")) {
                out = autocomplete(query.get("key"), query.get("input"), query.get("location"));
            } else if (path.endsWith("/details/json")) {
                out = details(query.get("key"), query.get("placeid"));
            } else {
                send(ex, 404, status("NOT_FOUND"));
                return;
            }
            send(ex, 200, out);
        } catch (RuntimeException e) {
            send(ex, 500, status("UNKNOWN_ERROR"));
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject autocomplete(String key, String input, String location) {
        JsonArray predictions = new JsonArray();
        // Any non-empty key is accepted here, whereas the public Places service checks the key
        // itself.
        if (key == null || key.isEmpty()) {
            return withPredictions(status("REQUEST_DENIED"), predictions);
        }
        if (input == null || input.trim().isEmpty()) {
            return withPredictions(status("INVALID_REQUEST"), predictions);
        }
        String needle = input.trim().toLowerCase(Locale.ROOT);
        List<Place> found = new ArrayList<>();
        // Matching is a case-insensitive substring test on "name, address", not the public
        // service's own prediction search and ranking.
        for (Place p : places) {
            if (p.description().toLowerCase(Locale.ROOT).contains(needle)) {
                found.add(p);
            }
        }
        double[] near = latLng(location);
        if (near != null) {
            // Nearest first, as a location bias would order them.
            found.sort(Comparator.comparingDouble(p -> Math.hypot(p.lat - near[0], p.lng - near[1])));
        }
        for (Place p : found) {
            // Predictions carry only description, place_id and scope; the public service also
            // returns fields such as terms and structured_formatting.
            JsonObject prediction = new JsonObject();
            prediction.addProperty("description", p.description());
            prediction.addProperty("place_id", p.placeId);
            prediction.addProperty("scope", "GOOGLE");
            predictions.add(prediction);
        }
        return withPredictions(status(found.isEmpty() ? "ZERO_RESULTS" : "OK"), predictions);
    }

    private synchronized JsonObject details(String key, String placeId) {
        if (key == null || key.isEmpty()) {
            return status("REQUEST_DENIED");
        }
        if (placeId == null || placeId.isEmpty()) {
            return status("INVALID_REQUEST");
        }
        for (Place p : places) {
            if (p.placeId.equals(placeId)) {
                JsonObject location = new JsonObject();
                location.addProperty("lat", p.lat);
                location.addProperty("lng", p.lng);
                JsonObject geometry = new JsonObject();
                geometry.add("location", location);
                JsonObject result = new JsonObject();
                result.addProperty("place_id", p.placeId);
                result.addProperty("name", p.name);
                result.addProperty("formatted_address", p.address);
                result.add("geometry", geometry);
                JsonObject out = status("OK");
                out.add("result", result);
                return out;
            }
        }
        return status("NOT_FOUND");
    }

    private static double[] latLng(String location) {
        if (location == null) {
            return null;
        }
        String[] parts = location.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.add("html_attributions", new JsonArray());
        o.addProperty("status", status);
        return o;
    }

    private static JsonObject withPredictions(JsonObject o, JsonArray predictions) {
        o.add("predictions", predictions);
        return o;
    }

    private static void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] b = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}

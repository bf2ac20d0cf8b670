/*
 * Stand-in for the app's backend server (which can't be had here): the fishing area, i.e. fishing spots
 * (hot / nearby / search lists, detail, owner edit, registration), products and order progress.
 */
package com.selritra.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selritra.stub.StubServer.Req;
import com.selritra.stub.StubServer.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.selritra.stub.StubServer.GSON;
import static com.selritra.stub.StubServer.m;
import static com.selritra.stub.StubServer.n;
import static com.selritra.stub.StubServer.refuse;
import static com.selritra.stub.StubServer.route;
import static com.selritra.stub.StubServer.url;

final class FishingApi {
    static class Spot {
        int id;
        int ownerId;
        int hot;
        String name, addressArea, addressAreaName, addressDetail, bossPhone, info, lat, lng, pic, license;
    }

    static class Product {
        String type, name, info, pic, cover, video;
    }

    static class Order {
        String customerName, phone, queueDate, status, statusDesc;
        List<String> workers = new ArrayList<>();
        List<Map<String, String>> express = new ArrayList<>();
    }

    /** The nearby list holds the spots within this distance of the caller. */
    private static final double NEARBY_KM = 200;
    static final List<Spot> SPOTS = new ArrayList<>();
    private static final List<Product> PRODUCTS = new ArrayList<>();
    private static final List<Order> ORDERS = new ArrayList<>();

    static void register() {
        route("GET", "/app/fishingSpot", FishingApi::list);
        route("POST", "/app/fishingSpot/detail", FishingApi::detail);
        route("POST", "/app/fishingSpot/detail/update", FishingApi::update);
        route("POST", "/app/add_fishing_spot", FishingApi::add);
        route("GET", "/app/product", FishingApi::products);
        route("GET", "/app/orders", FishingApi::orders);
    }

    static void load(JsonObject seed) {
        SPOTS.clear();
        PRODUCTS.clear();
        ORDERS.clear();
        for (JsonElement e : seed.getAsJsonArray("spots")) {
            Spot s = GSON.fromJson(e, Spot.class);
            s.id = SPOTS.size() + 1;
            SPOTS.add(s);
        }
        for (JsonElement e : seed.getAsJsonArray("products")) {
            PRODUCTS.add(GSON.fromJson(e, Product.class));
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            ORDERS.add(GSON.fromJson(e, Order.class));
        }
    }

    static Spot spot(String id) {
        for (Spot s : SPOTS) {
            if (String.valueOf(s.id).equals(n(id).trim())) {
                return s;
            }
        }
        return null;
    }

    private static boolean isBoss(Spot s, User u) {
        return u != null && (u.id == s.ownerId || u.phone.equals(s.bossPhone));
    }

    private static Object list(Req r) {
        List<Spot> spots = new ArrayList<>(SPOTS);
        spots.sort(Comparator.comparingInt((Spot s) -> -s.hot).thenComparingInt(s -> s.id));
        String type = r.q("type");
        if ("search".equals(type)) {
            String key = r.q("name").trim().toLowerCase();
            spots.removeIf(s -> !n(s.name).toLowerCase().contains(key));
        } else if ("nearby".equals(type) && StubServer.number(r.q("lat")) != null && StubServer.number(r.q("lng")) != null) {
            spots.sort(Comparator.comparingDouble(s -> {
                Double d = StubServer.distance(r.q("lat"), r.q("lng"), s.lat, s.lng);
                return d == null ? Double.MAX_VALUE : d;
            }));
            spots.removeIf(s -> {
                Double d = StubServer.distance(r.q("lat"), r.q("lng"), s.lat, s.lng);
                return d == null || d > NEARBY_KM;
            });
        }
        if (spots.isEmpty() && !"search".equals(type)) {
            // No spot (nearby, far from all): an empty page, for which the app shows its placeholder row.
            return m("results", new ArrayList<Object>(), "lastPage", true, "isLastPage", true, "pageNum", 1, "limit", 20, "total", 0);
        }
        List<Object> rows = new ArrayList<>();
        for (Spot s : spots) {
            rows.add(m("id", String.valueOf(s.id), "name", n(s.name), "addressAreaName", n(s.addressAreaName),
                    "pic", url(s.pic), "lat", n(s.lat), "lng", n(s.lng)));
        }
        return StubServer.page(rows, r);
    }

    private static Object detail(Req r) {
        Spot s = spot(r.f("id"));
        if (s == null) {
            throw refuse("钓场不存在");
        }
        User u = r.userOrNull();
        return m("id", String.valueOf(s.id), "name", n(s.name), "pic", url(s.pic), "info", n(s.info),
                "addressAreaName", n(s.addressAreaName), "addressDetail", n(s.addressDetail), "lat", n(s.lat), "lng", n(s.lng),
                "isBoss", isBoss(s, u), "myHeikeng", u == null ? null : BlackApi.ownInfo(u, String.valueOf(s.id)));
    }

    private static Object update(Req r) {
        User u = r.user();
        Spot s = spot(r.f("id"));
        if (s == null) {
            throw refuse("钓场不存在");
        }
        if (!isBoss(s, u)) {
            throw refuse("只有钓场主可以修改钓场信息");
        }
        s.info = r.f("info");
        return null;
    }

    /** Registration is approved at once, so the spot is listed right away (hot 0, owner = the submitter). */
    private static Object add(Req r) {
        User u = r.user();
        Spot s = GSON.fromJson(r.body(), Spot.class);
        if (n(s.name).trim().isEmpty() || n(s.pic).isEmpty()) {
            throw refuse("请填写钓场名称并上传封面");
        }
        s.id = SPOTS.size() + 1;
        s.ownerId = u.id;
        s.hot = 0;
        SPOTS.add(s);
        return null;
    }

    private static Object products(Req r) {
        List<Object> rows = new ArrayList<>();
        for (Product p : PRODUCTS) {
            if (r.q("type").isEmpty() || r.q("type").equals(p.type)) {
                boolean video = !n(p.video).isEmpty();
                rows.add(m("id", PRODUCTS.indexOf(p) + 1, "name", n(p.name), "info", n(p.info),
                        "picUrl", video ? "" : url(p.pic), "coverUrl", video ? url(p.cover) : "", "videoUrl", video ? url(p.video) : null));
            }
        }
        return StubServer.page(rows, r);
    }

    /** Orders without a queueDate are in production; "mine" = the order's phone is the caller's phone. */
    private static Object orders(Req r) {
        User u = r.userOrNull();
        List<Object> production = new ArrayList<>(), mine = new ArrayList<>(), queue = new ArrayList<>();
        Map<String, List<Object>> byDate = new TreeMap<>();
        for (Order o : ORDERS) {
            boolean my = u != null && u.phone.equals(o.phone);
            List<Object> workers = new ArrayList<>(), express = new ArrayList<>();
            for (String w : o.workers) {
                workers.add(m("workerCode", w));
            }
            for (Map<String, String> e : o.express) {
                express.add(m("text", n(e.get("text")), "url", url(e.get("url"))));
            }
            Map<String, Object> row = m("customerName", n(o.customerName), "status", n(o.status), "statusDesc", n(o.statusDesc),
                    "my", my, "workerCount", o.workers.size(), "workers", workers, "express", express);
            if (n(o.queueDate).isEmpty()) {
                production.add(row);
            } else {
                if (!byDate.containsKey(o.queueDate)) {
                    byDate.put(o.queueDate, new ArrayList<>());
                }
                byDate.get(o.queueDate).add(row);
            }
            if (my) {
                mine.add(row);
            }
        }
        for (Map.Entry<String, List<Object>> e : byDate.entrySet()) {
            queue.add(m("date", e.getKey(), "inQueueOrders", e.getValue()));
        }
        return m("inProductionOrders", production, "myOrders", mine, "inQueueOrders", queue);
    }

    static String spotName(String id) {
        Spot s = spot(id);
        return s == null ? "" : n(s.name);
    }
}

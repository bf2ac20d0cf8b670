/*
 * Stand-in for the app's backend server (which can't be had here): the competition area, i.e. publish,
 * lists, detail with the caller's action, sign-up, QR confirm / referee sign-in / player sign-in.
 * Rules: published contests are approved at once; an entry waits for confirmation until the player
 * scans the organiser's "pj" QR (which also enters him if needed); sign-in is open from the end of
 * registration until the end of the contest; plain sign-up is taken until the registration end, a late
 * one (joinExpired) until the contest starts.
 */
package com.selritra.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selritra.stub.StubServer.Req;
import com.selritra.stub.StubServer.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.selritra.stub.StubServer.GSON;
import static com.selritra.stub.StubServer.m;
import static com.selritra.stub.StubServer.n;
import static com.selritra.stub.StubServer.parseTime;
import static com.selritra.stub.StubServer.refuse;
import static com.selritra.stub.StubServer.route;
import static com.selritra.stub.StubServer.str;
import static com.selritra.stub.StubServer.url;

final class CompetitionApi {
    static class Contest {
        int id, ownerId;
        /** Seed only: the owner's phone. */
        String owner;
        String name, address, number, organizer, money, fee, contact, rules, lat, lng, pic, createTime;
        String registrationStartTime, registrationEndTime, contestStartTime, contestEndTime;
        String qrJoin, qrSignin, qrJudge;
    }

    static class Entry {
        int contestId, userId;
        String playerName, nation, sex;
        /** waitConfirm -> waitSignin (confirmed) -> signedIn */
        String state;
    }

    /** Contest phases 1..5: before registration, registration open, registration closed, running, finished. */
    private static final String[] PHASE_CODE = {"", "notOpen", "signup", "closed", "running", "finished"};
    private static final String[] PHASE_DESC = {"", "即将报名", "报名中", "报名截止", "进行中", "已结束"};
    private static final List<Contest> CONTESTS = new ArrayList<>();
    private static final List<Entry> ENTRIES = new ArrayList<>();
    private static final Set<String> JUDGES = new HashSet<>();

    static void register() {
        route("POST", "/app/contest/add", CompetitionApi::add);
        route("GET", "/app/contest/list", CompetitionApi::list);
        route("GET", "/app/contest/inprogress", r -> mine(r, "ing"));
        route("GET", "/app/contest/icreated", r -> mine(r, "create"));
        route("GET", "/app/contest/ijoind", r -> mine(r, "join"));
        route("POST", "/app/contest/join", CompetitionApi::join);
        route("POST", "/app/contest/player/qr/join", CompetitionApi::qrJoin);
        route("POST", "/app/contest/judge/qr/signin", CompetitionApi::judgeSignin);
        route("POST", "/app/contest/player/qr/signin", r -> {
            User u = r.user();
            Contest c = byQr(r.q("qr"), "ps");
            return m("contestId", c.id, "message", signin(c, u));
        });
        route("POST", "/app/contest/player/signin", r -> {
            signin(contest(r.q("contestId")), r.user());
            return null;
        });
        route("POST", "/app/contest/detail", CompetitionApi::detail);
    }

    /** Seed times may be offsets from now: "+3d", "-2h". */
    static void load(JsonObject seed) {
        CONTESTS.clear();
        ENTRIES.clear();
        JUDGES.clear();
        for (JsonElement e : seed.getAsJsonArray("contests")) {
            Contest c = GSON.fromJson(e, Contest.class);
            c.registrationStartTime = seedTime(c.registrationStartTime);
            c.registrationEndTime = seedTime(c.registrationEndTime);
            c.contestStartTime = seedTime(c.contestStartTime);
            c.contestEndTime = seedTime(c.contestEndTime);
            c.createTime = seedTime(c.createTime);
            store(c, StubServer.userByPhone(c.owner));
        }
    }

    private static String seedTime(String s) {
        if (n(s).matches("[+-]\\d+[dh]")) {
            long unit = s.endsWith("d") ? 86400000L : 3600000L;
            return StubServer.time(System.currentTimeMillis() + Long.parseLong(s.substring(0, s.length() - 1).replace("+", "")) * unit);
        }
        return s;
    }

    private static void store(Contest c, User owner) {
        c.id = CONTESTS.size() + 1;
        c.ownerId = owner.id;
        c.qrJoin = StubServer.token();
        c.qrSignin = StubServer.token();
        c.qrJudge = StubServer.token();
        CONTESTS.add(c);
    }

    private static int phase(Contest c) {
        long now = System.currentTimeMillis();
        return now < parseTime(c.registrationStartTime) ? 1 : now <= parseTime(c.registrationEndTime) ? 2
                : now < parseTime(c.contestStartTime) ? 3 : now <= parseTime(c.contestEndTime) ? 4 : 5;
    }

    private static Contest contest(String id) {
        for (Contest c : CONTESTS) {
            if (String.valueOf(c.id).equals(n(id).trim())) {
                return c;
            }
        }
        throw refuse("比赛不存在");
    }

    private static Contest byQr(String p, String kind) {
        for (Contest c : CONTESTS) {
            if (n(p).equals("pj".equals(kind) ? c.qrJoin : "ps".equals(kind) ? c.qrSignin : c.qrJudge)) {
                return c;
            }
        }
        throw refuse("二维码无效");
    }

    private static Entry entry(Contest c, User u) {
        for (Entry e : ENTRIES) {
            if (u != null && e.contestId == c.id && e.userId == u.id) {
                return e;
            }
        }
        return null;
    }

    private static List<String> pics(Contest c) {
        List<String> urls = new ArrayList<>();
        for (String p : n(c.pic).trim().split("\\s+")) {
            if (!p.isEmpty()) {
                urls.add(url(p));
            }
        }
        return urls;
    }

    private static Object add(Req r) {
        User u = r.user();
        Contest c = GSON.fromJson(r.body(), Contest.class);
        for (String v : Arrays.asList(c.name, c.address, c.lat, c.lng, c.registrationStartTime, c.registrationEndTime,
                c.contestStartTime, c.contestEndTime, c.number, c.organizer, c.money, c.fee, c.contact, c.rules, c.pic)) {
            if (n(v).trim().isEmpty()) {
                throw refuse("请填写完整的比赛信息");
            }
        }
        long rs = parseTime(c.registrationStartTime), re = parseTime(c.registrationEndTime);
        long cs = parseTime(c.contestStartTime), ce = parseTime(c.contestEndTime);
        if (rs < 0 || re < 0 || cs < 0 || ce < 0) {
            throw refuse("时间格式错误");
        }
        if (rs >= re) {
            throw refuse("报名结束时间需要大于报名开始时间");
        }
        if (re > cs) {
            throw refuse("比赛开始时间不能早于报名结束时间");
        }
        if (cs >= ce) {
            throw refuse("比赛结束时间需要大于比赛开始时间");
        }
        if (!c.money.trim().matches("\\d{1,9}")) {
            throw refuse("奖金需为整数");
        }
        if (!c.number.trim().matches("\\d{1,6}") || Integer.parseInt(c.number.trim()) < 1) {
            throw refuse("参赛人数需为正整数");
        }
        if (StubServer.number(c.lat) == null || StubServer.number(c.lng) == null) {
            throw refuse("请选择比赛位置");
        }
        c.money = c.money.trim();
        c.number = c.number.trim();
        c.pic = String.join(" ", c.pic.trim().split("\\s+"));
        c.createTime = StubServer.now();
        store(c, u);
        return null;
    }

    private static Map<String, Object> row(Contest c, User u) {
        int p = phase(c);
        Entry e = entry(c, u);
        List<String> pics = pics(c);
        return m("id", String.valueOf(c.id), "name", c.name, "pic", pics.isEmpty() ? "" : pics.get(0),
                "contestStartTime", c.contestStartTime, "money", Integer.parseInt(c.money), "address", c.address,
                "status", p, "statusDesc", PHASE_DESC[p], "statusOfPlayer", e == null ? null : e.state,
                "statusOfPlayerDesc", e == null ? null : "waitConfirm".equals(e.state) ? "待确认" : "waitSignin".equals(e.state) ? "待签到" : "已签到",
                "statusOfContest", PHASE_CODE[p], "statusOfContestDesc", PHASE_DESC[p]);
    }

    private static List<Contest> newestFirst() {
        List<Contest> list = new ArrayList<>(CONTESTS);
        list.sort(Comparator.comparingLong((Contest c) -> -parseTime(c.createTime)).thenComparingInt(c -> -c.id));
        return list;
    }

    /** type: createTime (newest), nearby (lat/lng, else newest), money (highest), contestTime (not yet started, soonest). */
    private static Object list(Req r) {
        List<Contest> list = newestFirst();
        String key = r.q("search").trim();
        list.removeIf(c -> !c.name.contains(key) && !c.address.contains(key));
        if ("true".equals(r.q("signup"))) {
            list.removeIf(c -> phase(c) != 2);
        }
        String type = r.q("type");
        if ("nearby".equals(type) && StubServer.number(r.q("lat")) != null && StubServer.number(r.q("lng")) != null) {
            list.sort(Comparator.comparingDouble(c -> {
                Double d = StubServer.distance(r.q("lat"), r.q("lng"), c.lat, c.lng);
                return d == null ? Double.MAX_VALUE : d;
            }));
        } else if ("money".equals(type)) {
            list.sort(Comparator.comparingInt(c -> -Integer.parseInt(c.money)));
        } else if ("contestTime".equals(type)) {
            list.removeIf(c -> phase(c) > 3);
            list.sort(Comparator.comparingLong(c -> parseTime(c.contestStartTime)));
        }
        List<Object> rows = new ArrayList<>();
        for (Contest c : list) {
            rows.add(row(c, r.userOrNull()));
        }
        return StubServer.page(rows, r);
    }

    /** The caller's contests: created ("create"), entered ("join"), or either and running now ("ing"). */
    private static Object mine(Req r, String which) {
        User u = r.user();
        List<Object> rows = new ArrayList<>();
        for (Contest c : newestFirst()) {
            boolean created = c.ownerId == u.id, joined = entry(c, u) != null;
            if ("create".equals(which) ? created : "join".equals(which) ? joined : (created || joined) && phase(c) == 4) {
                rows.add(row(c, u));
            }
        }
        return StubServer.page(rows, r);
    }

    private static Object detail(Req r) {
        Contest c = contest(r.q("id"));
        User u = r.userOrNull();
        Entry e = entry(c, u);
        int p = phase(c);
        String action, txt;
        if (u == null) {
            action = "toLogin";
            txt = "登录后报名";
        } else if (c.ownerId == u.id) {
            action = "manage";
            txt = "管理比赛";
        } else if (e != null && "signedIn".equals(e.state) && p < 5) {
            action = "toGame";
            txt = "进入比赛";
        } else if (p == 5 || (e == null && p == 4)) {
            action = "score";
            txt = p == 5 ? "查看成绩" : "比赛直播";
        } else if (e == null) {
            action = p <= 2 ? "join" : "joinExpired";
            txt = p <= 2 ? "立即报名" : "报名已截止";
        } else if ("waitConfirm".equals(e.state)) {
            action = "waitConfirm";
            txt = "等待主办方确认";
        } else {
            action = p >= 3 ? "signin" : "waitSignin";
            txt = p >= 3 ? "立即签到" : "等待签到";
        }
        int entered = 0;
        for (Entry x : ENTRIES) {
            entered += x.contestId == c.id ? 1 : 0;
        }
        boolean owner = u != null && c.ownerId == u.id;
        List<Object> info = new ArrayList<>();
        info.add(m("key", "报名时间", "value", c.registrationStartTime + " 至 " + c.registrationEndTime, "hasPhone", false));
        info.add(m("key", "比赛时间", "value", c.contestStartTime + " 至 " + c.contestEndTime, "hasPhone", false));
        info.add(m("key", "参赛人数", "value", c.number + "人（已报名" + entered + "人）", "hasPhone", false));
        info.add(m("key", "主办方", "value", c.organizer, "hasPhone", false));
        info.add(m("key", "奖金", "value", c.money + "元", "hasPhone", false));
        info.add(m("key", "报名费", "value", c.fee, "hasPhone", false));
        info.add(m("key", "联系电话", "value", c.contact, "hasPhone", true));
        return m("id", c.id, "name", c.name, "address", c.address, "pic", String.join(" ", pics(c)), "lat", c.lat, "lng", c.lng,
                "rules", c.rules, "info", info, "buttonTxt", txt, "action", action, "createTime", c.createTime,
                "ownerId", c.ownerId, "status", p, "joinSuccess", e != null,
                "playerJoin", owner ? GSON.toJson(m("a", "pj", "p", c.qrJoin)) : null,
                "playerSignin", owner ? GSON.toJson(m("a", "ps", "p", c.qrSignin)) : null,
                "judgeSignin", owner ? GSON.toJson(m("a", "js", "p", c.qrJudge)) : null);
    }

    private static Entry newEntry(Contest c, User u, JsonObject b, String state) {
        int entered = 0;
        for (Entry x : ENTRIES) {
            entered += x.contestId == c.id ? 1 : 0;
        }
        if (entered >= Integer.parseInt(c.number)) {
            throw refuse("报名人数已满");
        }
        if (str(b, "playerName").trim().isEmpty()) {
            throw refuse("请输入真实姓名");
        }
        Entry e = new Entry();
        e.contestId = c.id;
        e.userId = u.id;
        e.playerName = str(b, "playerName").trim();
        e.nation = str(b, "nation");
        e.sex = str(b, "sex");
        e.state = state;
        ENTRIES.add(e);
        return e;
    }

    private static Object join(Req r) {
        User u = r.user();
        JsonObject b = r.body();
        Contest c = contest(str(b, "contestId"));
        if (entry(c, u) != null) {
            throw refuse("您已报名该比赛");
        }
        if (phase(c) >= 4) {
            throw refuse("比赛已开始，无法报名");
        }
        newEntry(c, u, b, "waitConfirm");
        return null;
    }

    private static Object qrJoin(Req r) {
        User u = r.user();
        JsonObject b = r.body();
        Contest c = byQr(str(b, "qr"), "pj");
        if (phase(c) == 5) {
            throw refuse("比赛已结束");
        }
        Entry e = entry(c, u);
        String message = "确认参赛成功";
        if (e == null) {
            newEntry(c, u, b, "waitSignin");
        } else if ("waitConfirm".equals(e.state)) {
            e.state = "waitSignin";
        } else {
            message = "您已确认参赛";
        }
        return m("contestId", c.id, "message", message);
    }

    private static Object judgeSignin(Req r) {
        User u = r.user();
        Contest c = byQr(str(r.body(), "qr"), "js");
        return m("contestId", c.id, "message", JUDGES.add(c.id + ":" + u.id) ? "裁判签到成功" : "您已签到");
    }

    private static String signin(Contest c, User u) {
        Entry e = entry(c, u);
        if (e == null) {
            throw refuse("您未报名该比赛");
        }
        if ("waitConfirm".equals(e.state)) {
            throw refuse("请等待主办方确认参赛");
        }
        if ("signedIn".equals(e.state)) {
            return "您已签到";
        }
        int p = phase(c);
        if (p < 3) {
            throw refuse("签到尚未开始");
        }
        if (p == 5) {
            throw refuse("比赛已结束");
        }
        e.state = "signedIn";
        return "签到成功";
    }
}

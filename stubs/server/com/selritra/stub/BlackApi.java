/*
 * Stand-in for the app's backend server (which can't be had here): the paid-pond match area ("heikeng"):
 * create, join by pass-code, confirm/remove players, start the draw, draw seats, scores, close, rankings
 * and the paged lists. Match status XJ -> CQ; join status DQR -> YQR -> YCQ (YQR shows as DCQ to the
 * joiner while the match is CQ); deleteStatus "0" = closed.
 */
package com.selritra.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selritra.stub.StubServer.Req;
import com.selritra.stub.StubServer.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.selritra.stub.StubServer.RND;
import static com.selritra.stub.StubServer.m;
import static com.selritra.stub.StubServer.n;
import static com.selritra.stub.StubServer.refuse;
import static com.selritra.stub.StubServer.route;
import static com.selritra.stub.StubServer.str;

final class BlackApi {
    static class Match {
        int id, creatorId, count;
        String fishingSpotId, password, disable, sortType, status, deleteStatus, createTime, startTime;
    }

    static class Join {
        int id, matchId;
        Integer userId;
        String playerName, playerPhone, status, resultStr;
        Integer number;
        Double result;
        /** null while the player is in the match, else why he left (shown as the joiner's message). */
        String gone;
    }

    private static final List<Match> MATCHES = new ArrayList<>();
    private static final List<Join> JOINS = new ArrayList<>();

    static void register() {
        route("POST", "/app/heikeng/my/v2", r -> r.userOrNull() == null
                ? m("canCreate", false, "createHeikengId", 0, "joinHeikengId", 0, "joinId", 0) : ownInfo(r.user(), null));
        route("POST", "/app/heikeng/create/v2", BlackApi::create);
        route("POST", "/app/heikeng/join", BlackApi::join);
        route("POST", "/app/heikeng/icreated", BlackApi::info);
        route("POST", "/app/heikeng/confirmPlayer", BlackApi::confirm);
        route("POST", "/app/heikeng/deletePlayer", BlackApi::delete);
        route("POST", "/app/heikeng/start", BlackApi::start);
        route("POST", "/app/heikeng/ijoind", r -> joinInfo(ownJoin(r)));
        route("POST", "/app/heikeng/getNumber", r -> draw(ownJoin(r)));
        route("POST", "/app/heikeng/getNumberProxy", r -> draw(player(created(r, r.f("joinHeikengId")), r.f("joinId"))));
        route("POST", "/app/heikeng/exit", BlackApi::exit);
        route("POST", "/app/heikeng/proxyJoin", BlackApi::proxyJoin);
        route("POST", "/app/heikeng/result", BlackApi::result);
        route("POST", "/app/heikeng/close", BlackApi::close);
        route("POST", "/app/heikeng/ranklist", BlackApi::ranklist);
        route("POST", "/app/heikeng/icreated/list", BlackApi::createdList);
        route("POST", "/app/heikeng/ijoind/list", BlackApi::joinedList);
        route("POST", "/app/heikeng/allRanklist", BlackApi::allRanklist);
    }

    static void load(JsonObject seed) {
        MATCHES.clear();
        JOINS.clear();
    }

    /** The caller's latest open created match and latest join (0 when none); with a spot id, null when neither. */
    static Map<String, Object> ownInfo(User u, String spotId) {
        Match created = null;
        Join joined = null;
        for (Match x : MATCHES) {
            if (x.creatorId == u.id && "1".equals(x.deleteStatus) && (spotId == null || spotId.equals(x.fishingSpotId))) {
                created = x;
            }
        }
        for (Join j : JOINS) {
            Match x = MATCHES.get(j.matchId - 1);
            if (mine(j, u) && j.gone == null && "1".equals(x.deleteStatus) && (spotId == null || spotId.equals(x.fishingSpotId))) {
                joined = j;
            }
        }
        if (spotId != null && created == null && joined == null) {
            return null;
        }
        return m("canCreate", true, "createHeikengId", created == null ? 0 : created.id,
                "joinHeikengId", joined == null ? 0 : joined.matchId, "joinId", joined == null ? 0 : joined.id);
    }

    private static boolean mine(Join j, User u) {
        return j.userId != null ? j.userId == u.id : u.phone.equals(j.playerPhone);
    }

    private static Match match(String id) {
        for (Match x : MATCHES) {
            if (String.valueOf(x.id).equals(n(id).trim())) {
                return x;
            }
        }
        throw refuse("活动不存在");
    }

    /** The match, if the caller created it. */
    private static Match created(Req r, String id) {
        User u = r.user();
        Match x = match(id);
        if (x.creatorId != u.id) {
            throw refuse("只有活动发起人可以操作");
        }
        return x;
    }

    private static Match open(Match x) {
        if ("0".equals(x.deleteStatus)) {
            throw refuse("活动已关闭");
        }
        return x;
    }

    /** A player still in the match. */
    private static Join player(Match x, String joinId) {
        for (Join j : JOINS) {
            if (j.matchId == x.id && j.gone == null && String.valueOf(j.id).equals(n(joinId).trim())) {
                return j;
            }
        }
        throw refuse("选手不存在");
    }

    /** The caller's own join record (form joinHeikengId, joinId). */
    private static Join ownJoin(Req r) {
        User u = r.user();
        Match x = match(r.f("joinHeikengId"));
        for (Join j : JOINS) {
            if (j.matchId == x.id && String.valueOf(j.id).equals(r.f("joinId").trim()) && mine(j, u)) {
                return j;
            }
        }
        throw refuse("报名记录不存在");
    }

    private static String viewStatus(Join j) {
        return "YQR".equals(j.status) && "CQ".equals(MATCHES.get(j.matchId - 1).status) ? "DCQ" : j.status;
    }

    private static Map<String, Object> joinInfo(Join j) {
        Match x = MATCHES.get(j.matchId - 1);
        String status = viewStatus(j), title, message;
        if (j.gone != null || "0".equals(x.deleteStatus)) {
            title = "活动已结束";
            message = j.gone != null ? j.gone : "本次活动已关闭";
        } else if ("DQR".equals(status)) {
            title = "等待确认";
            message = "报名成功，请等待发起人确认";
        } else if ("YQR".equals(status)) {
            title = "已确认";
            message = "请等待发起人开始抽签";
        } else if ("DCQ".equals(status)) {
            title = "可以抽签了";
            message = "点击下方按钮抽取钓位号";
        } else {
            title = "已抽签";
            message = "您的钓位号是" + j.number + "号";
        }
        return m("status", status, "number", j.number == null ? 0 : j.number, "title", title, "message", message,
                "deleteStatus", j.gone != null || "0".equals(x.deleteStatus) ? "0" : "1");
    }

    private static Object create(Req r) {
        User u = r.user();
        JsonObject b = r.body();
        Match x = new Match();
        try {
            x.count = Integer.parseInt(str(b, "count"));
        } catch (NumberFormatException e) {
            x.count = 0;
        }
        if (x.count < 1) {
            throw refuse("钓鱼位数至少为1");
        }
        x.sortType = str(b, "sortType").isEmpty() ? "ZL" : str(b, "sortType");
        if (!"ZL".equals(x.sortType) && !"WS".equals(x.sortType)) {
            throw refuse("排名方式错误");
        }
        x.password = str(b, "password").trim();
        while (x.password.isEmpty() || openMatch(x.password) != null) {
            if (!str(b, "password").trim().isEmpty()) {
                throw refuse("该口令已被使用，请换一个");
            }
            x.password = String.format("%06d", RND.nextInt(1000000));
        }
        x.id = MATCHES.size() + 1;
        x.creatorId = u.id;
        x.fishingSpotId = str(b, "fishingSpotId").isEmpty() ? "0" : str(b, "fishingSpotId");
        x.disable = str(b, "disable").trim();
        x.status = "XJ";
        x.deleteStatus = "1";
        x.createTime = StubServer.now();
        MATCHES.add(x);
        return m("canCreate", true, "createHeikengId", x.id, "joinHeikengId", 0, "joinId", 0);
    }

    private static Match openMatch(String password) {
        for (Match x : MATCHES) {
            if ("1".equals(x.deleteStatus) && x.password.equals(password)) {
                return x;
            }
        }
        return null;
    }

    private static Object join(Req r) {
        User u = r.user();
        JsonObject b = r.body();
        if (str(b, "password").trim().isEmpty()) {
            throw refuse("请输入口令");
        }
        Match x = openMatch(str(b, "password").trim());
        if (x == null) {
            throw refuse("口令错误");
        }
        if (str(b, "playerName").trim().isEmpty()) {
            throw refuse("请输入姓名");
        }
        Join j = null;
        for (Join k : JOINS) {
            if (k.matchId == x.id && k.gone == null && mine(k, u)) {
                j = k;
            }
        }
        if (j == null) {
            j = newJoin(x, u.id, str(b, "playerName").trim(), u.phone, "DQR");
        }
        return m("canCreate", true, "createHeikengId", 0, "joinHeikengId", x.id, "joinId", j.id);
    }

    private static Join newJoin(Match x, Integer userId, String name, String phone, String status) {
        Join j = new Join();
        j.id = JOINS.size() + 1;
        j.matchId = x.id;
        j.userId = userId;
        j.playerName = name;
        j.playerPhone = phone;
        j.status = status;
        JOINS.add(j);
        return j;
    }

    private static Object info(Req r) {
        Match x = created(r, r.f("createHeikengId"));
        List<Object> players = new ArrayList<>();
        for (Join j : JOINS) {
            if (j.matchId == x.id && j.gone == null) {
                players.add(m("id", j.id, "playerName", j.playerName, "playerPhone", n(j.playerPhone), "status", j.status,
                        "statusDesc", "DQR".equals(j.status) ? "待确认" : "YQR".equals(j.status) ? "已确认" : "录入成绩",
                        "number", j.number, "result", j.result, "resultStr", n(j.resultStr)));
            }
        }
        return m("status", x.status, "password", x.password, "count", x.count, "sortType", x.sortType,
                "sortTypeDesc", "ZL".equals(x.sortType) ? "按重量" : "按尾数", "disable", x.disable,
                "deleteStatus", x.deleteStatus, "players", players);
    }

    private static Object confirm(Req r) {
        Join j = player(open(created(r, r.f("createHeikengId"))), r.f("joinId"));
        if (!"DQR".equals(j.status)) {
            throw refuse("该选手已确认");
        }
        j.status = "YQR";
        return null;
    }

    private static Object delete(Req r) {
        Join j = player(open(created(r, r.f("createHeikengId"))), r.f("joinId"));
        j.gone = "您已被发起人移出本次活动";
        j.number = null;
        return null;
    }

    private static Object start(Req r) {
        Match x = open(created(r, r.f("createHeikengId")));
        if (!"XJ".equals(x.status)) {
            throw refuse("活动已开始抽签");
        }
        x.status = "CQ";
        x.startTime = StubServer.now();
        return null;
    }

    /** Gives the join a random free seat: 1..count minus the disabled seats minus the seats taken. */
    private static Object draw(Join j) {
        Match x = open(MATCHES.get(j.matchId - 1));
        if (j.gone != null) {
            throw refuse("您已不在本次活动中");
        }
        if ("DQR".equals(j.status)) {
            throw refuse("请等待发起人确认");
        }
        if (!"CQ".equals(x.status)) {
            throw refuse("活动还未开始抽签");
        }
        if (j.number == null) {
            Set<Integer> taken = new HashSet<>();
            for (String s : x.disable.split("\\D+")) {
                if (!s.isEmpty() && s.length() < 10) {
                    taken.add(Integer.parseInt(s));
                }
            }
            for (Join k : JOINS) {
                if (k.matchId == x.id && k.gone == null && k.number != null) {
                    taken.add(k.number);
                }
            }
            List<Integer> free = new ArrayList<>();
            for (int i = 1; i <= x.count; i++) {
                if (!taken.contains(i)) {
                    free.add(i);
                }
            }
            if (free.isEmpty()) {
                throw refuse("没有空余的钓位了");
            }
            j.number = free.get(RND.nextInt(free.size()));
            j.status = "YCQ";
        }
        return joinInfo(j);
    }

    private static Object exit(Req r) {
        Join j = ownJoin(r);
        if (j.gone != null) {
            throw refuse("您已不在本次活动中");
        }
        j.gone = "您已退出本次活动";
        j.number = null;
        return null;
    }

    private static Object proxyJoin(Req r) {
        JsonObject b = r.body();
        Match x = open(created(r, str(b, "heikengId")));
        List<String[]> rows = new ArrayList<>();
        for (JsonElement e : b.has("players") ? b.getAsJsonArray("players") : new JsonArray()) {
            String name = str(e.getAsJsonObject(), "playerName").trim(), phone = str(e.getAsJsonObject(), "playerPhone").trim();
            if (name.isEmpty() || !phone.matches("1\\d{10}")) {
                throw refuse("请填写正确的姓名和手机号：" + name + " " + phone);
            }
            for (Join k : JOINS) {
                if (k.matchId == x.id && k.gone == null && phone.equals(k.playerPhone)) {
                    throw refuse(phone + "已在活动中");
                }
            }
            rows.add(new String[]{name, phone});
        }
        if (rows.isEmpty()) {
            throw refuse("请添加参赛者信息");
        }
        for (String[] p : rows) {
            newJoin(x, null, p[0], p[1], "YQR");
        }
        return null;
    }

    private static Object result(Req r) {
        JsonObject b = r.body();
        Match x = open(created(r, str(b, "heikengId")));
        Join j = player(x, str(b, "joinId"));
        String text = str(b, "result").trim();
        if (!"YCQ".equals(j.status)) {
            throw refuse("该选手还未抽签");
        }
        if (!text.matches("ZL".equals(x.sortType) ? "-?\\d{1,9}(\\.\\d+)?" : "\\d{1,9}")) {
            throw refuse("ZL".equals(x.sortType) ? "请输入正确的重量" : "请输入正确的尾数");
        }
        j.result = Double.valueOf(text);
        j.resultStr = text;
        return null;
    }

    private static Object close(Req r) {
        Match x = open(created(r, r.f("createHeikengId")));
        if (!x.password.equals(r.f("password").trim())) {
            throw refuse("口令错误");
        }
        x.deleteStatus = "0";
        return null;
    }

    private static Object ranklist(Req r) {
        Match x = match(str(r.body(), "heikengId"));
        User u = r.userOrNull();
        List<Join> ranked = new ArrayList<>();
        for (Join j : JOINS) {
            if (j.matchId == x.id && j.gone == null && j.result != null) {
                ranked.add(j);
            }
        }
        ranked.sort(Comparator.comparingDouble((Join j) -> -j.result).thenComparingInt(j -> j.id));
        List<Object> rows = new ArrayList<>();
        Object my = null;
        for (Join j : ranked) {
            Map<String, Object> row = m("index", rows.size() + 1, "playerName", j.playerName, "result", j.result, "resultStr", j.resultStr);
            rows.add(row);
            if (my == null && u != null && mine(j, u)) {
                my = row;
            }
        }
        return m("sortType", x.sortType, "results", rows, "myResult", my);
    }

    private static String matchDesc(Match x) {
        return "0".equals(x.deleteStatus) ? "已关闭" : "XJ".equals(x.status) ? "未开始" : "抽签中";
    }

    private static Object createdList(Req r) {
        User u = r.user();
        List<Object> rows = new ArrayList<>();
        for (int i = MATCHES.size() - 1; i >= 0; i--) {
            Match x = MATCHES.get(i);
            if (x.creatorId == u.id) {
                rows.add(m("heikengId", String.valueOf(x.id), "password", x.password, "createTime", x.createTime,
                        "startTime", n(x.startTime), "fishingSpotName", FishingApi.spotName(x.fishingSpotId),
                        "status", x.status, "statusDesc", matchDesc(x)));
            }
        }
        return StubServer.page(rows, r);
    }

    private static Object joinedList(Req r) {
        User u = r.user();
        String spot = r.q("fishingSpotId").trim();
        List<Object> rows = new ArrayList<>();
        for (int i = JOINS.size() - 1; i >= 0; i--) {
            Join j = JOINS.get(i);
            Match x = MATCHES.get(j.matchId - 1);
            if (mine(j, u) && j.gone == null && (spot.isEmpty() || spot.equals(x.fishingSpotId))) {
                String status = viewStatus(j);
                rows.add(m("heikengId", String.valueOf(x.id), "joinId", String.valueOf(j.id), "password", x.password,
                        "createTime", x.createTime, "startTime", x.startTime == null ? x.createTime : x.startTime,
                        "fishingSpotName", FishingApi.spotName(x.fishingSpotId), "status", status,
                        "statusDesc", "0".equals(x.deleteStatus) ? "已关闭" : "DQR".equals(status) ? "待确认"
                                : "YQR".equals(status) ? "已确认" : "DCQ".equals(status) ? "待抽签" : "已抽签"));
            }
        }
        return StubServer.page(rows, r);
    }

    private static Object allRanklist(Req r) {
        List<Object> rows = new ArrayList<>();
        for (int i = MATCHES.size() - 1; i >= 0; i--) {
            Match x = MATCHES.get(i);
            if (x.fishingSpotId.equals(r.f("id").trim())) {
                int count = 0;
                for (Join j : JOINS) {
                    count += j.matchId == x.id && j.gone == null ? 1 : 0;
                }
                rows.add(m("id", x.id, "count", count, "startTime", x.startTime == null ? x.createTime : x.startTime));
            }
        }
        return StubServer.page(rows, r);
    }
}

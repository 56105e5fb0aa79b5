/*
 * Part of the backend stand-in (see BackendServer): shelves. Each station keeps its shelf addresses (货架地址)
 * and the shelf numbers (货架号) under them; an address name is unique in a station, and so is an address and
 * number pair. An address that still holds numbers is not deleted.
 */
package backend;

import backend.BackendServer.Fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.obj;

final class ShelfApi {
    private static final class Addr { String id, name; }

    private static final class Shelf { String id, addrId, no; }

    /** One station's shelves, addresses in the order they were made. */
    private static final class Station {
        final List<Addr> addrs = new ArrayList<>();
        final List<Shelf> shelves = new ArrayList<>();
    }

    private final Store st;
    private final Map<String, Station> stations = new HashMap<>();
    private int lastId;

    ShelfApi(Store st) { this.st = st; }

    void routes(BackendServer s) {
        s.route("/cdroom/baseShelf/qryShelfName", r -> obj("returnList", addrList(station(r))));
        s.route("/cdroom/baseShelf/addShelfAddr", this::addShelfAddr);
        s.route("/cdroom/baseShelf/qryShelf", this::qryShelf);
        s.route("/cdroom/baseShelf/addShelf", this::addShelf);
        s.route("/cdroom/baseShelf/deleteShelf", this::deleteShelf);
        s.route("/cdroom/baseShelf/updateShelf", this::updateShelf);
    }

    private Station station(Req r) {
        return stations.computeIfAbsent(st.node(r.account()).sysGroupCompId, k -> new Station());
    }

    private static List<Object> addrList(Station s) {
        List<Object> rows = new ArrayList<>();
        for (Addr a : s.addrs) rows.add(obj("id", a.id, "shelfAddr", a.name));
        return rows;
    }

    private static Addr addr(Station s, String id, String name) {
        for (Addr a : s.addrs) if (!id.isEmpty() ? a.id.equals(id) : a.name.equals(name)) return a;
        return null;
    }

    private static Shelf shelf(Station s, String addrId, String no) {
        for (Shelf x : s.shelves) if (x.addrId.equals(addrId) && x.no.equals(no)) return x;
        return null;
    }

    private static void uniqueName(Station s, String name, Addr self) {
        Addr a = addr(s, "", name);
        if (a != null && a != self) throw new Fail("货架地址已存在");
    }

    private Object addShelfAddr(Req r) {
        Station s = station(r);
        Addr a = new Addr();
        a.name = r.need("shelfAddr", "货架地址不能为空");
        uniqueName(s, a.name, null);
        a.id = String.valueOf(++lastId);
        s.addrs.add(a);
        return obj("returnList", addrList(s));
    }

    /** Shelf numbers, by address (name) and number when given, ordered by address then number. */
    private Object qryShelf(Req r) {
        Station s = station(r);
        String no = r.p("shelfNo").trim(), addrName = r.p("shelfAddr").trim();
        List<Object> rows = new ArrayList<>();
        for (Addr a : s.addrs) {
            if (!addrName.isEmpty() && !a.name.equals(addrName)) continue;
            List<Shelf> in = new ArrayList<>();
            for (Shelf x : s.shelves) if (x.addrId.equals(a.id) && (no.isEmpty() || x.no.equals(no))) in.add(x);
            in.sort((x, y) -> x.no.length() != y.no.length() ? x.no.length() - y.no.length() : x.no.compareTo(y.no));
            for (Shelf x : in) rows.add(obj("shelfNo", x.no, "shelfAddr", a.name, "id", x.id, "shelfAddrId", a.id));
        }
        return rows;
    }

    /** Adds each shelf of basShelfList; answers one entry per input, in order: "SUCCESS" or why it failed. */
    private Object addShelf(Req r) {
        Station s = station(r);
        JsonArray in;
        try {
            in = BackendServer.GSON.fromJson(r.need("basShelfList", "货架号不能为空"), JsonArray.class);
        } catch (RuntimeException e) {
            throw new Fail("货架号数据有误");
        }
        if (in == null || in.size() == 0) throw new Fail("货架号不能为空");
        List<String> out = new ArrayList<>();
        for (JsonElement e : in) {
            JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            Addr a = addr(s, str(o, "shelfAddrId"), str(o, "shelfAddr"));
            String no = str(o, "shelfNo");
            if (no.isEmpty()) out.add("货架号不能为空");
            else if (a == null) out.add("货架地址不存在");
            else if (shelf(s, a.id, no) != null) out.add("该货架地址下已有此货架号");
            else {
                Shelf x = new Shelf();
                x.id = String.valueOf(++lastId);
                x.addrId = a.id;
                x.no = no;
                s.shelves.add(x);
                out.add("SUCCESS");
            }
        }
        return obj("returnList", out);
    }

    private static String str(JsonObject o, String k) {
        JsonElement v = o.get(k);
        return v == null || v.isJsonNull() ? "" : v.getAsString().trim();
    }

    /** type 0 deletes a shelf address (only when it holds no numbers), type 1 a shelf number. */
    private Object deleteShelf(Req r) {
        Station s = station(r);
        String id = r.need("id", "请选择要删除的数据");
        if ("0".equals(r.p("type").trim())) {
            Addr a = addr(s, id, "");
            if (a == null) throw new Fail("货架地址不存在");
            for (Shelf x : s.shelves) if (x.addrId.equals(id)) throw new Fail("该货架地址下还有货架号，请先删除货架号");
            s.addrs.remove(a);
        } else if (!s.shelves.removeIf(x -> x.id.equals(id))) throw new Fail("货架号不存在");
        return null;
    }

    /** type 0 renames a shelf address; type 1 changes a shelf number and moves it to the address shelfAddrId. */
    private Object updateShelf(Req r) {
        Station s = station(r);
        String name = r.p("shelfAddrName").trim();
        if ("0".equals(r.p("type").trim())) {
            Addr a = addr(s, r.need("shelfAddrId", "请选择货架地址"), "");
            if (a == null) throw new Fail("货架地址不存在");
            if (name.isEmpty()) throw new Fail("货架地址不能为空");
            uniqueName(s, name, a);
            a.name = name;
            return null;
        }
        String shelfId = r.need("shelfNoId", "请选择货架号"), no = r.need("shelfNo", "货架号不能为空");
        Shelf x = null;
        for (Shelf y : s.shelves) if (y.id.equals(shelfId)) x = y;
        if (x == null) throw new Fail("货架号不存在");
        Addr a = addr(s, r.p("shelfAddrId").trim(), name);
        if (a == null) throw new Fail("货架地址不存在");
        Shelf other = shelf(s, a.id, no);
        if (other != null && other != x) throw new Fail("该货架地址下已有此货架号");
        x.addrId = a.id;
        x.no = no;
        return null;
    }
}

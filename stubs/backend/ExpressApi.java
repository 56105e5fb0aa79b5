/*
 * Part of the backend stand-in (see BackendServer): express companies and their couriers. The company tree
 * (levelNum 1 = company, upId = parent id, "0" at the top) and the couriers who recently came to a station.
 */
package backend;

import backend.Store.Courier;
import backend.Store.ExpressOrg;
import backend.Store.Visit;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.obj;

final class ExpressApi {
    /** How many of the latest courier visits count as "recent". */
    private static final int RECENT = 20;
    private final Store st;

    ExpressApi(Store st) { this.st = st; }

    void routes(BackendServer s) {
        s.route("/cdroom/basExpress/qryAllExpressOrg", this::qryAllExpressOrg);
        s.route("/cdroom/basExpress/qryExpressUserRel", this::qryExpressUserRel);
    }

    private Object qryAllExpressOrg(Req r) {
        List<Object> rows = new ArrayList<>();
        for (ExpressOrg o : st.expressOrgs) rows.add(obj("id", o.id, "levelNum", o.levelNum, "name", o.name, "upId", o.upId));
        return rows;
    }

    /** Couriers of expressId (with its branches; empty = every company) among the station's latest visits, newest first. */
    private Object qryExpressUserRel(Req r) {
        String nodeId = st.node(r.account()).sysGroupCompId, expressId = r.p("expressId").trim();
        if (expressId.equals("null")) expressId = "";
        List<Visit> seen = new ArrayList<>();
        for (Visit v : st.visits) if (v.nodeId.equals(nodeId)) seen.add(v);
        seen.sort((a, b) -> b.lastTime.compareTo(a.lastTime));
        List<Object> rows = new ArrayList<>();
        for (Visit v : seen.subList(0, Math.min(RECENT, seen.size()))) {
            Courier c = st.courier(v.expUserId, "");
            if (c == null || !expressId.isEmpty() && !st.within(c.expressId, expressId)) continue;
            ExpressOrg o = st.org(c.expressId);
            rows.add(obj("expUserId", c.id, "expUserNo", c.userNo, "expUserName", c.userName, "expressId", c.expressId,
                    "expressName", o == null ? "" : o.name, "lastTime", v.lastTime));
        }
        return rows;
    }
}

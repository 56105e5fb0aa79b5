/*
 * Part of the backend stand-in (see BackendServer): the message centre (消息中心). Each station has its
 * messages (flag 1 unread, 0 read), newest first; other areas add them with push (e.g. FeedbackApi for the
 * operator's replies to feedback). The operator's own notices (source cdroom_onsite: door-delivery service)
 * come from seed-message.json (station id -> messages).
 */
package backend;

import backend.BackendServer.Fail;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.obj;

final class MessageApi {
    static final class Msg { String id, pushTitle, pushContent, source, createTime; int flag = 1; }

    private final Store st;
    private final Map<String, List<Msg>> byNode = new HashMap<>();
    private int lastId;

    MessageApi(Store st) {
        this.st = st;
        try (InputStream in = BackendServer.class.getResourceAsStream("seed-message.json")) {
            Map<String, List<Msg>> seed = BackendServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, List<Msg>>>() {}.getType());
            for (Map.Entry<String, List<Msg>> e : seed.entrySet())
                for (Msg m : e.getValue()) push(e.getKey(), m.pushTitle, m.pushContent, m.source, m.createTime);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    MessageApi routes(BackendServer s) {
        s.route("/cdroom/push/qryPush", this::qryPush);
        s.route("/cdroom/push/updateFlag", this::updateFlag);
        return this;
    }

    /** Adds an unread message for the station nodeId. */
    void push(String nodeId, String title, String content, String source, String createTime) {
        Msg m = new Msg();
        m.id = String.valueOf(++lastId);
        m.pushTitle = title;
        m.pushContent = content;
        m.source = source;
        m.createTime = createTime;
        byNode.computeIfAbsent(nodeId, k -> new ArrayList<>()).add(m);
    }

    private List<Msg> of(Req r) {
        return byNode.computeIfAbsent(st.node(r.account()).sysGroupCompId, k -> new ArrayList<>());
    }

    /** Page pageNo (from 1) of pageSize messages, newest first, with the total. */
    private Object qryPush(Req r) {
        List<Msg> all = of(r);
        int size = Math.max(1, num(r.p("pageSize"), 10)), from = (Math.max(1, num(r.p("pageNo"), 1)) - 1) * size;
        List<Object> rows = new ArrayList<>();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            Msg m = all.get(all.size() - 1 - i);
            rows.add(obj("id", m.id, "pushTitle", m.pushTitle, "pushContent", m.pushContent, "source", m.source,
                    "flag", m.flag, "createTime", m.createTime));
        }
        return obj("total", all.size(), "list", rows);
    }

    /** Marks the message pushId read, or with type "1" all of the station's messages. */
    private Object updateFlag(Req r) {
        List<Msg> all = of(r);
        if ("1".equals(r.p("type").trim())) {
            for (Msg m : all) m.flag = 0;
            return null;
        }
        String id = r.need("pushId", "消息编号不能为空");
        for (Msg m : all) {
            if (m.id.equals(id)) {
                m.flag = 0;
                return null;
            }
        }
        throw new Fail("消息不存在");
    }

    private static int num(String s, int def) {
        return s.trim().matches("\\d{1,6}") ? Integer.parseInt(s.trim()) : def;
    }
}

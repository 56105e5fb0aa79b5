/*
 * Part of the backend stand-in (see BackendServer): SMS (type 0) and voice (type 1) notification templates,
 * kept per station. New and edited templates wait for review (state 0); at most one default per type.
 * Uploaded voice recordings (.wav) are served back at the voiceUrl the list gives.
 */
package backend;

import backend.BackendServer.Fail;
import backend.Store.Account;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static backend.BackendServer.obj;

final class TemplateApi {
    static final class Template {
        String templateId, templateName, address, signature = "", mobile, sysAccount, rejectReason = "", voiceExt = "";
        int templateType, showBill, state, isDefault;
        byte[] voice;
    }

    private final Store st;
    /** Templates by station id, oldest first. */
    private final Map<String, List<Template>> byNode = new HashMap<>();
    private int lastId;

    private static final Map<Store, TemplateApi> BY_STORE = Collections.synchronizedMap(new WeakHashMap<>());

    TemplateApi(Store st) {
        this.st = st;
        BY_STORE.put(st, this);
    }

    /** The station's template templateId on the server that holds st (for the notifications others send), or null. */
    static Template template(Store st, String nodeId, String templateId) {
        TemplateApi api = BY_STORE.get(st);
        if (api != null) for (Template t : api.byNode.getOrDefault(nodeId, List.of())) if (t.templateId.equals(templateId)) return t;
        return null;
    }

    void routes(BackendServer s) {
        s.route("/cdroom/tblSmsTemp/queryMySmsTemplates", this::query);
        s.route("/cdroom/tblSmsTemp/addOrUpdSmsTemplate", this::addOrUpd);
        s.route("/cdroom/tblSmsTemp/deleteTemplate", this::delete);
        s.route("/cdroom/tblSmsTemp/voiceFile", this::voiceFile);
    }

    private List<Template> mine(Account a) {
        return byNode.computeIfAbsent(st.node(a).sysGroupCompId, k -> new ArrayList<>());
    }

    private static int type(String t) {
        if (!t.equals("0") && !t.equals("1")) throw new Fail("模板类型不正确");
        return Integer.parseInt(t);
    }

    private Template find(List<Template> list, String id) {
        for (Template t : list) if (t.templateId.equals(id)) return t;
        throw new Fail("模板不存在");
    }

    private Object query(Req r) {
        int type = type(r.p("templateType").trim());
        InetSocketAddress at = r.exchange.getLocalAddress();
        List<Object> rows = new ArrayList<>();
        for (Template t : mine(r.account())) {
            if (t.templateType != type) continue;
            String url = t.voice == null ? "" : "http://" + at.getHostString() + ":" + at.getPort() + "/cdroom/tblSmsTemp/voiceFile?templateId=" + t.templateId;
            rows.add(obj("templateId", t.templateId, "templateName", t.templateName, "address", t.address, "signature", t.signature,
                    "mobile", t.mobile, "templateType", t.templateType, "showBill", t.showBill, "state", t.state, "rejectReason", t.rejectReason,
                    "isDefault", t.isDefault, "voiceUrl", url, "voiceExt", t.voiceExt, "sysAccount", t.sysAccount));
        }
        return rows;
    }

    private static String str(JsonObject p, String name) {
        JsonElement e = p.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static String need(JsonObject p, String name, String message) {
        String v = str(p, name);
        if (v.isEmpty()) throw new Fail(message);
        return v;
    }

    /** Adds (no templateId), edits, or with isDefault sets or clears the type's default. */
    private Object addOrUpd(Req r) {
        JsonObject p;
        try {
            p = BackendServer.GSON.fromJson(r.need("params", "参数不能为空"), JsonObject.class);
        } catch (RuntimeException e) {
            throw new Fail("参数格式不正确");
        }
        if (p == null) throw new Fail("参数格式不正确");
        Account a = r.account();
        List<Template> list = mine(a);
        int type = type(str(p, "templateType"));
        String id = str(p, "templateId");
        Template t = id.isEmpty() ? null : find(list, id);
        if (t != null && t.templateType != type) throw new Fail("模板不存在");
        if (p.has("isDefault")) {
            if (t == null) throw new Fail("请选择模板");
            boolean on = str(p, "isDefault").equals("1");
            if (on) for (Template x : list) if (x.templateType == type) x.isDefault = 0;
            t.isDefault = on ? 1 : 0;
            return null;
        }
        String name = need(p, "templateName", "模板名称不能为空"), mobile = need(p, "mobile", "服务电话不能为空");
        String address = need(p, "address", "取件地址不能为空");
        String signature = type == 0 ? need(p, "signature", "个性签名不能为空") : "";
        Req.Upload voice = r.files.get("voiceFile");
        if (type == 1 && voice == null && (t == null || t.voice == null)) throw new Fail("语音文件不能为空");
        if (voice != null && !isWav(voice.data)) throw new Fail("语音文件格式不正确");
        if (t == null) {
            t = new Template();
            t.templateId = "TPL" + String.format("%06d", ++lastId);
            t.templateType = type;
            t.sysAccount = a.userNo;
            list.add(t);
        }
        t.templateName = name;
        t.mobile = mobile;
        t.address = address;
        t.signature = signature;
        t.showBill = type == 0 && str(p, "showBill").equals("1") ? 1 : 0;
        if (voice != null) {
            t.voice = voice.data;
            t.voiceExt = "wav";
        }
        t.state = 0;          // (re)submitted for review
        t.rejectReason = "";
        return null;
    }

    private static boolean isWav(byte[] b) {
        String head = new String(b, 0, Math.min(12, b.length), StandardCharsets.ISO_8859_1);
        return b.length > 44 && head.startsWith("RIFF") && head.endsWith("WAVE");
    }

    private Object delete(Req r) {
        List<Template> list = mine(r.account());
        list.remove(find(list, r.need("templateId", "请选择模板")));
        return null;
    }

    private Object voiceFile(Req r) {
        String id = r.need("templateId", "请选择模板");
        for (List<Template> list : byNode.values())
            for (Template t : list)
                if (t.templateId.equals(id) && t.voice != null) return new BackendServer.Raw("audio/wav", t.voice);
        throw new Fail("语音文件不存在");
    }
}

/*
 * Part of the backend stand-in (see BackendServer): feedback (意见反馈). Station staff submit feedback and read
 * the station's feedback, newest first, with the operator's replies. Replies are written by the operator's own
 * program, so replied items come from seed-feedback.json (station id -> items); each reply is also a message
 * titled 反馈回复提醒 in the station's message centre.
 */
package backend;

import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.obj;

final class FeedbackApi {
    static final class FeedBack { String userNo = "", content = "", creatDt = "", feedbackReply = "", feedbackReplyDt = ""; }

    private final Store st;
    private final Map<String, List<FeedBack>> byNode;

    FeedbackApi(Store st, MessageApi messages) {
        this.st = st;
        try (InputStream in = BackendServer.class.getResourceAsStream("seed-feedback.json")) {
            byNode = BackendServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, List<FeedBack>>>() {}.getType());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (Map.Entry<String, List<FeedBack>> e : byNode.entrySet())
            for (FeedBack f : e.getValue())
                if (!f.feedbackReply.isEmpty())
                    messages.push(e.getKey(), "反馈回复提醒", "您的反馈“" + f.content + "”已有回复：" + f.feedbackReply, "", f.feedbackReplyDt);
    }

    void routes(BackendServer s) {
        s.route("/cdroom/feedback/addFeedBack", this::addFeedBack);
        s.route("/cdroom/feedback/queryMyFeedBack", this::queryMyFeedBack);
    }

    private List<FeedBack> of(Store.Account a) {
        return byNode.computeIfAbsent(st.node(a).sysGroupCompId, k -> new ArrayList<>());
    }

    private Object addFeedBack(Req r) {
        Store.Account a = r.account();
        FeedBack f = new FeedBack();
        f.content = r.need("content", "反馈内容不能为空");
        f.userNo = a.userNo;
        f.creatDt = Store.now();
        of(a).add(f);
        return null;
    }

    private Object queryMyFeedBack(Req r) {
        List<FeedBack> all = of(r.account());
        List<Object> rows = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            FeedBack f = all.get(i);
            rows.add(obj("content", f.content, "creatDt", f.creatDt, "feedbackReply", f.feedbackReply, "feedbackReplyDt", f.feedbackReplyDt));
        }
        return rows;
    }
}

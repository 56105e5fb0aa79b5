/*
 * Parses a tree of nodes from a JSON response into flat ThressItem entries. It marks each entry
 * that another entry names as its parent, and looks up an entry's id by its name.
 */
package com.valtavik.cdkjroom.utils;

import com.valtavik.cdkjroom.bean.ThressItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NodeJsonUtils {

    /**
     * 加载节点数据
     *
     * @param str
     */
    public static ArrayList<ThressItem> getNoti(String str) {
        ArrayList<ThressItem> listNode = new ArrayList<ThressItem>();
        try {
            JSONObject jb = new JSONObject(str);
            // Expects code, message and a data array of objects with id, levelNum, name and upId;
            // any missing key throws JSONException.
            String code = jb.getString("code");
            // On this branch the data array is read; otherwise the server message is toasted and
            // the list stays empty.
            if ("0".contains(code)) {
                JSONArray data = jb.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jon = data.getJSONObject(i);
                    ThressItem subitem = new ThressItem();
                    subitem.setExpId(jon.getString("id"));
                    subitem.setLevel(jon.getInt("levelNum"));
                    subitem.setContentText(jon.getString("name"));
                    subitem.setKeyId(jon.getString("upId"));
                    subitem.setTranceId(jon.getString("id"));
                    listNode.add(subitem);
                }
            } else {
                ToastUtils.showToast(jb.getString("message"));
            }

        } catch (JSONException e) {
            // On a parse error, the entries read before it stay in the list and still go through
            // the child marking below.
            e.printStackTrace();
        }


        //标记拥有子节点的项
        for (int i = 0; i < listNode.size(); i++) {
            String id = listNode.get(i).getExpId();

            for (int j = 0; j < listNode.size(); j++) {
                String keyId = listNode.get(j).getKeyId();
                // Entry i has children if any entry's upId equals its id. For example, id "7" plus
                // another entry with upId "7" sets hasChildren; every pair is compared, n by n.
                if (id.equals(keyId)) {
                    listNode.get(i).setHasChildren(true);
                    break;

                }
            }
        }


        return listNode;
    }

    //按名称在节点里找快递公司的 id，没有返回 ""
    public static String tranceId(List<ThressItem> listNode, String name) {
        // Returns the id of the first entry whose name matches, and "" for an empty list or no
        // match.
        for (ThressItem item : listNode) {
            if (name.equals(item.getContentText())) {
                return item.getTranceId();
            }
        }
        return "";
    }

}

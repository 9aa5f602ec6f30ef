// Part of the plain stand-in for the app's backend: the child's attendance cards (Member/child_card, card_add,
// card_del on uerb.net, table "cards") and the face upload (pmachine.php Test/TestPostCrashLog, table "face_uploads").
package com.draroren.xqjyp.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.draroren.xqjyp.server.Store.num;
import static com.draroren.xqjyp.server.Store.str;

final class CardRoutes {
    private CardRoutes() {
    }

    static void add(Map<String, StandInServer.Handler> routes, Store store) {
        // No card gives "data": null, which the app shows as its empty state.
        routes.put("member/child_card", req -> {
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> card : store.select("cards", "childid", childId(store, req))) {
                data.add(Json.obj("card_number", str(card.get("card_number")), "card_type", num(card.get("card_type"))));
            }
            return Json.obj("status", "success", "info", "", "data", data.isEmpty() ? null : data);
        });

        routes.put("member/card_add", req -> {
            long childId = childId(store, req);
            String number = req.p("card_number").trim();
            if (number.isEmpty()) throw new StandInServer.Fail("卡号不能为空");
            if (!req.p("card_type").equals("1") && !req.p("card_type").equals("2")) throw new StandInServer.Fail("卡类型错误");
            if (store.first("cards", "card_number", number) != null) throw new StandInServer.Fail("该卡号已被绑定");
            store.insert("cards", Json.obj("childid", childId, "card_number", number, "card_type", num(req.p("card_type"))));
            return StandInServer.ok("添加成功");
        });

        routes.put("member/card_del", req -> {
            Map<String, Object> card = store.first("cards", "childid", childId(store, req), "card_number", req.p("card_number"));
            if (card == null) throw new StandInServer.Fail("该卡号不存在");
            store.table("cards").remove(card);
            return StandInServer.ok("删除成功");
        });

        routes.put("test/testpostcrashlog", req -> {
            Map<String, Object> parent = store.find("parents", req.p("user_id"));
            if (parent == null || !str(parent.get("password")).equals(req.p("password"))) {
                throw new StandInServer.Fail("账号验证失败");
            }
            byte[] feature = req.files.get("faceFeature");
            byte[] pic = req.files.get("facePic");
            if (feature == null || pic == null) throw new StandInServer.Fail("请上传面纹和人像");
            store.insert("face_uploads", Json.obj("parentsid", num(parent.get("id")), "nurseryid", num(req.p("nurseryid")),
                    "feature", store.saveUpload(feature, "feature"), "pic", store.saveUpload(pic, "jpg"),
                    "addtime", System.currentTimeMillis() / 1000));
            return StandInServer.ok("上传成功");
        });
    }

    /** The childid sent, when the authenticated parent has that child; otherwise the request fails. */
    private static long childId(Store store, Request req) {
        Map<String, Object> parent = store.auth(req);
        if (store.first("parent_child", "parentsid", parent.get("id"), "childid", req.p("childid")) == null) {
            throw new StandInServer.Fail("没有该宝宝");
        }
        return num(req.p("childid"));
    }
}

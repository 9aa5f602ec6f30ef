// Part of the plain stand-in for the app's backend: the 我 tab. Member/* (profile, child, avatars, relatives invited
// to follow the child), Person/modifypassword, Feedback/APPfeedback, the update check (Public/Mobile/check_ver.php),
// the package it offers (seed upload /uploads/app/uerbP.apk) and the about page (version.php?s=/Version/about_us).
package com.draroren.xqjyp.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.draroren.xqjyp.server.Store.num;
import static com.draroren.xqjyp.server.Store.str;

final class MemberRoutes {
    private MemberRoutes() {
    }

    static void add(Map<String, StandInServer.Handler> routes, Store store) {
        routes.put("member/memberinfo", req -> {
            Map<String, Object> parent = store.auth(req);
            return Json.obj("status", "success", "info", "", "data", Json.obj(
                    "parentsname", str(parent.get("parentsname")),
                    "parentstel", str(parent.get("parentstel")),
                    "parentsavatar", str(parent.get("parentsavatar")),
                    "sex", num(parent.get("sex")),
                    "weixin", str(parent.get("weixin")),
                    "email", str(parent.get("email"))));
        });

        routes.put("member/childinfo", req -> {
            Map<String, Object> link = link(store, req);
            Map<String, Object> child = store.find("children", link.get("childid"));
            return Json.obj("status", "success", "info", "", "data", Json.obj(
                    "childname", str(child.get("childname")),
                    "childavatar", str(child.get("childavatar")),
                    "sex", num(child.get("sex")),
                    "birthday", num(child.get("birthday")),
                    "relationid", num(link.get("relation_class_id")),
                    "relation", str(store.find("relation_classes", link.get("relation_class_id")), "class_name"),
                    "hobby", str(child.get("hobby")),
                    "remark", str(child.get("remark"))));
        });

        routes.put("member/editmember", req -> {
            Map<String, Object> parent = store.auth(req);
            if (req.p("name").trim().isEmpty()) throw new StandInServer.Fail("姓名不能为空");
            parent.put("parentsname", req.p("name"));
            parent.put("sex", num(req.p("sex")));
            parent.put("weixin", req.p("weixin"));
            parent.put("email", req.p("email"));
            return StandInServer.ok("修改成功");
        });

        // The app sends the hobby as card_number and the remark as card_type.
        routes.put("member/editchild", req -> {
            Map<String, Object> link = link(store, req);
            if (req.p("name").trim().isEmpty()) throw new StandInServer.Fail("宝宝姓名不能为空");
            Map<String, Object> child = store.find("children", link.get("childid"));
            child.put("childname", req.p("name"));
            child.put("sex", num(req.p("sex")));
            child.put("birthday", num(req.p("birthday")));
            child.put("hobby", req.p("card_number"));
            child.put("remark", req.p("card_type"));
            if (store.find("relation_classes", req.p("relationid")) != null) {
                link.put("relation_class_id", num(req.p("relationid")));
            }
            return StandInServer.ok("修改成功");
        });

        routes.put("member/editavatar", req -> {
            Map<String, Object> parent = store.auth(req);
            String path = avatar(store, req);
            parent.put("parentsavatar", path);
            return Json.obj("status", "success", "info", "头像已更新", "avatar", path);
        });

        routes.put("member/editchildavatar", req -> {
            Map<String, Object> child = store.find("children", link(store, req).get("childid"));
            String path = avatar(store, req);
            child.put("childavatar", path);
            return Json.obj("status", "success", "info", "头像已更新", "avatar", path);
        });

        routes.put("member/relation_class", req -> {
            store.auth(req);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> kind : store.table("relation_classes")) {
                data.add(Json.obj("id", num(kind.get("id")), "class_name", str(kind.get("class_name"))));
            }
            return Json.obj("data", data);
        });

        routes.put("member/request", req -> {
            Map<String, Object> link = link(store, req);
            String tel = req.p("parentstel");
            if (!tel.matches("1\\d{10}")) throw new StandInServer.Fail("请输入正确的手机号");
            if (store.find("relation_classes", req.p("cprelation")) == null) throw new StandInServer.Fail("请选择与宝宝的关系");
            if (store.first("cp_invites", "childid", link.get("childid"), "parentstel", tel) != null) {
                throw new StandInServer.Fail("已邀请过该手机号");
            }
            store.insert("cp_invites", Json.obj("from_parentsid", num(req.p("parentsid")), "childid", num(link.get("childid")),
                    "nurseryid", num(req.p("nurseryid")), "parentstel", tel, "cprelation", num(req.p("cprelation")),
                    "created", System.currentTimeMillis() / 1000));
            return StandInServer.ok("邀请已发送");
        });

        routes.put("member/child_cp_list", req -> {
            Map<String, Object> link = link(store, req);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> invite : Store.page(store.select("cp_invites", "childid", link.get("childid")), "", Integer.MAX_VALUE)) {
                data.add(Json.obj("id", num(invite.get("id")), "parentstel", str(invite.get("parentstel")),
                        "cprelation", num(invite.get("cprelation")),
                        "class_name", str(store.find("relation_classes", invite.get("cprelation")), "class_name")));
            }
            return Json.obj("data", data);
        });

        routes.put("member/delete_cp", req -> {
            Map<String, Object> link = link(store, req);
            Map<String, Object> invite = store.first("cp_invites", "id", req.p("deleteid"), "childid", link.get("childid"));
            if (invite == null) throw new StandInServer.Fail("该亲友不存在");
            store.table("cp_invites").remove(invite);
            return StandInServer.ok("已删除");
        });

        routes.put("person/modifypassword", req -> {
            Map<String, Object> parent = store.auth(req);
            if (!str(parent.get("password")).equals(req.p("oldpass"))) throw new StandInServer.Fail("原密码错误");
            if (req.p("newpass").isEmpty()) throw new StandInServer.Fail("新密码不能为空");
            parent.put("password", req.p("newpass"));
            return StandInServer.ok("密码修改成功");
        });

        routes.put("feedback/appfeedback", req -> {
            Map<String, Object> parent = store.auth(req);
            if (req.p("content").trim().isEmpty()) throw new StandInServer.Fail("反馈内容不能为空");
            store.insert("feedback", Json.obj("parentsid", num(parent.get("id")), "kind", "app", "classid", 0,
                    "content", req.p("content"), "is_open", 1, "addtime", System.currentTimeMillis() / 1000));
            return StandInServer.ok("感谢您的反馈");
        });

        routes.put("public/mobile/check_ver.php", req ->
                Json.obj("uerbP_ver", num(store.first("app_version").get("uerbP_ver"))));

        routes.put("public/mobile/uerbp.apk", req -> {
            byte[] apk = store.upload("/uploads/app/uerbP.apk");
            if (apk == null) throw new StandInServer.Fail("no package");
            return apk;
        });

        routes.put("version/about_us", req -> {
            Map<String, Object> about = store.first("about_us", "nurseryid", req.p("nurseryid"));
            if (about == null) throw new StandInServer.Fail("no page");
            return "<html><head><meta charset=\"utf-8\"><title>" + str(about.get("title")) + "</title></head><body><h3>"
                    + str(about.get("title")) + "</h3><p>" + str(about.get("content")) + "</p><p>"
                    + req.p("version_name") + "</p></body></html>";
        });
    }

    /** The parent_child row of the authenticated parent and the childid sent; fails when that child is not theirs. */
    private static Map<String, Object> link(Store store, Request req) {
        Map<String, Object> parent = store.auth(req);
        Map<String, Object> link = store.first("parent_child", "parentsid", parent.get("id"), "childid", req.p("childid"));
        if (link == null) throw new StandInServer.Fail("没有该宝宝");
        return link;
    }

    private static String avatar(Store store, Request req) {
        String path = store.saveUpload(req.p("avatar"), "jpg");
        if (path.isEmpty()) throw new StandInServer.Fail("请选择头像");
        return path;
    }
}

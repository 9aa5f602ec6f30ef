// Part of the plain stand-in for the app's backend: the home feeds' own routes — the contact list of the child's
// nursery and class teachers (Teacher/teacherlist_30), a suggestion to the kindergarten (Feedback/feedback), the
// nursery's nutrition figures (Food/NutritionList) and the teachers' comments on the child (Comment/*). The notices,
// plans and diet feeds themselves are DynamicRoutes' typeid 1, 2 and 3 rows. Tables: "nurseries", "teachers"
// (nurseryid, classid, ...), "feedback" (kind 'class' here, 'app' for the app feedback), "nutrition" (nurseryid, name,
// intake, standard, unit), "teacher_comments" (childid, teachername, avatar, detail (HTML), date, pics: paths).
package com.draroren.xqjyp.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.draroren.xqjyp.server.Store.num;
import static com.draroren.xqjyp.server.Store.str;

final class FeedRoutes {
    private static final int COMMENT_PAGE = 10;

    private FeedRoutes() {
    }

    static void add(Map<String, StandInServer.Handler> routes, Store store) {
        // The child's nursery, then the teachers of the child's class.
        routes.put("teacher/teacherlist_30", req -> {
            Map<String, Object> parent = store.auth(req);
            Map<String, Object> child = store.find("children", req.p("childid"));
            if (child == null || store.first("parent_child", "parentsid", parent.get("id"), "childid", req.p("childid")) == null) {
                throw new StandInServer.Fail("没有该宝宝");
            }
            Map<String, Object> nursery = store.find("nurseries", child.get("nurseryid"));
            List<Object> nurseries = new ArrayList<>();
            if (nursery != null) {
                nurseries.add(Json.obj("id", num(nursery.get("id")), "nurseryname", str(nursery.get("nurseryname")),
                        "nurseryemail", str(nursery.get("nurseryemail")), "nurserytel", str(nursery.get("nurserytel")),
                        "nurseryweixin", str(nursery.get("nurseryweixin"))));
            }
            List<Object> teachers = new ArrayList<>();
            for (Map<String, Object> t : store.select("teachers", "classid", num(child.get("classid")))) {
                teachers.add(Json.obj("id", num(t.get("id")), "nurseryname", str(nursery, "nurseryname"),
                        "teacheravatar", str(t.get("teacheravatar")), "teacheremail", str(t.get("teacheremail")),
                        "teachername", str(t.get("teachername")), "teachertel", str(t.get("teachertel")),
                        "teacherweixin", str(t.get("teacherweixin"))));
            }
            return Json.obj("status", "success", "nursery", nurseries, "array", teachers);
        });

        // is_open 2 = anonymous, 1 = named; "classid" is a class of one of the parent's children.
        routes.put("feedback/feedback", req -> {
            Map<String, Object> parent = store.auth(req);
            if (req.p("content").trim().isEmpty()) throw new StandInServer.Fail("建议内容不能为空");
            boolean ownClass = store.select("parent_child", "parentsid", parent.get("id")).stream()
                    .map(link -> store.find("children", link.get("childid")))
                    .anyMatch(child -> child != null && num(child.get("classid")) == num(req.p("classid")));
            if (!ownClass) throw new StandInServer.Fail("没有该班级");
            store.insert("feedback", Json.obj("parentsid", num(parent.get("id")), "kind", "class",
                    "classid", num(req.p("classid")), "content", req.p("content"), "is_open", num(req.p("is_open")),
                    "addtime", System.currentTimeMillis() / 1000));
            return StandInServer.ok("提交成功，感谢您的建议");
        });

        routes.put("food/nutritionlist", req -> {
            store.auth(req);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> n : store.table("nutrition")) {
                if (!str(n.get("nurseryid")).equals(req.p("nurseryid"))) continue;
                data.add(Json.obj("id", num(n.get("id")), "name", str(n.get("name")), "intake", str(n.get("intake")),
                        "standard", str(n.get("standard")), "unit", str(n.get("unit"))));
            }
            return Json.obj("status", "success", "data", data);
        });

        // The comments on the asking parent's child, newest first; more are older than minid.
        StandInServer.Handler comments = req -> {
            Map<String, Object> link = child(store, req, req.p("childid"));
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> c : Store.page(store.select("teacher_comments", "childid", link.get("childid")),
                    req.p("minid"), COMMENT_PAGE)) {
                data.add(Json.obj("id", num(c.get("id")), "teachername", str(c.get("teachername")),
                        "avatar", str(c.get("avatar")), "detail", str(c.get("detail")), "date", str(c.get("date")),
                        "pics", c.get("pics") == null ? new ArrayList<>() : c.get("pics")));
            }
            return Json.obj("status", "success", "data", data);
        };
        routes.put("comment/commentlist_241", comments);
        routes.put("comment/commentloadmore", comments);

        // The app sends the child as "childId" here.
        routes.put("comment/commentdel", req -> {
            Map<String, Object> link = child(store, req, req.p("childId"));
            Map<String, Object> comment = store.first("teacher_comments", "id", req.p("commentid"),
                    "childid", link.get("childid"));
            if (comment == null) throw new StandInServer.Fail("删除失败");
            store.table("teacher_comments").remove(comment);
            return StandInServer.ok("删除成功");
        });
    }

    /** The asking parent's link to this child; otherwise the request fails. */
    static Map<String, Object> child(Store store, Request req, String childId) {
        Map<String, Object> parent = store.auth(req);
        Map<String, Object> link = store.first("parent_child", "parentsid", parent.get("id"), "childid", childId);
        if (link == null) throw new StandInServer.Fail("没有该宝宝");
        return link;
    }
}

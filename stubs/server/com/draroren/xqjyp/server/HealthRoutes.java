// Part of the plain stand-in for the app's backend: leave requests (Childleave/*), physical examinations
// (Health/health_data, health_detail), temperature and height/weight records (Health/childtemp, childheightw),
// the health pages opened in a web view (Health/refer) and the weekly recipe (Recipe/oneday_recipe).
// Tables: "leave_types" (id, name, type_bgcolor), "leaves" (id, childid, parentsid, typeid, starttime, endtime,
// content, applytime, apply_status 1 waiting / 2 approved / 3 rejected / 4 revoked), "health_exams" (id, childid,
// health_name, addtime, height, weight, content, report_url), "hw_records" (id, child_id, hw_time, height, weight,
// height_status, weight_status), "temp_records" (id, childid, temp, temp_time), "health_tips" (id, title, content),
// "recipes" (id, nurseryid, week 0 = Monday, category, foods, sort). Times are epoch seconds.
package com.draroren.xqjyp.server;

import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.draroren.xqjyp.server.Store.num;
import static com.draroren.xqjyp.server.Store.str;

final class HealthRoutes {
    private static final int PAGE = 10;

    private HealthRoutes() {
    }

    static void add(Map<String, StandInServer.Handler> routes, Store store) {
        routes.put("childleave/type", req -> {
            store.auth(req);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> type : store.table("leave_types")) {
                data.add(Json.obj("id", str(type.get("id")), "name", str(type.get("name"))));
            }
            return Json.obj("data", data);
        });

        routes.put("childleave/leavelist", req -> {
            Map<String, Object> link = link(store, req);
            YearMonth month = month(num(req.p("month")));
            List<Map<String, Object>> rows = store.select("leaves", "childid", link.get("childid"));
            rows.sort(Comparator.comparingLong((Map<String, Object> r) -> num(r.get("applytime"))).reversed());
            String childname = str(store.find("children", link.get("childid")), "childname");
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> leave : rows) {
                if (!month(num(leave.get("applytime"))).equals(month)) continue;
                Map<String, Object> type = store.find("leave_types", leave.get("typeid"));
                data.add(Json.obj("id", str(leave.get("id")), "typename", str(type, "name"),
                        "type_bgcolor", str(type, "type_bgcolor"), "apply_status", str(leave.get("apply_status")),
                        "childname", childname, "applytime", str(leave.get("applytime"))));
            }
            return Json.obj("data", data);
        });

        routes.put("childleave/leave_detail", req -> {
            Map<String, Object> leave = leave(store, req, req.p("leave_id"));
            Map<String, Object> type = store.find("leave_types", leave.get("typeid"));
            Map<String, Object> applicant = store.first("parent_child", "parentsid", leave.get("parentsid"),
                    "childid", leave.get("childid"));
            return Json.obj("typename", str(type, "name"), "type_bgcolor", str(type, "type_bgcolor"),
                    "childname", str(store.find("children", leave.get("childid")), "childname"),
                    "relation", str(store.find("relation_classes", str(applicant, "relation_class_id")), "class_name"),
                    "apply_status", str(leave.get("apply_status")), "starttime", str(leave.get("starttime")),
                    "endtime", str(leave.get("endtime")), "content", str(leave.get("content")));
        });

        routes.put("childleave/childleave", req -> {
            Map<String, Object> link = link(store, req);
            if (store.find("leave_types", req.p("typeid")) == null) throw new StandInServer.Fail("请选择请假类型");
            long start = num(req.p("start_time")), end = num(req.p("end_time"));
            if (start <= 0 || end < start) throw new StandInServer.Fail("时间选择错误，请确认！");
            if (req.p("content").trim().isEmpty()) throw new StandInServer.Fail("请填写请假事由");
            store.insert("leaves", Json.obj("childid", num(link.get("childid")), "parentsid", num(link.get("parentsid")),
                    "typeid", num(req.p("typeid")), "starttime", start, "endtime", end, "content", req.p("content"),
                    "applytime", System.currentTimeMillis() / 1000, "apply_status", 1));
            return StandInServer.ok("提交成功");
        });

        routes.put("childleave/revoke_leave", req -> {
            Map<String, Object> leave = leave(store, req, req.p("id"));
            if (num(leave.get("apply_status")) != 1) throw new StandInServer.Fail("该请假已审核，不能撤销");
            leave.put("apply_status", 4);
            return StandInServer.ok("撤销成功");
        });

        routes.put("health/health_data", req -> {
            Map<String, Object> link = link(store, req);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> exam : Store.page(store.select("health_exams", "childid", link.get("childid")),
                    req.p("minid"), PAGE)) {
                data.add(exam(exam));
            }
            return Json.obj("data", data);
        });

        routes.put("health/health_detail", req -> {
            Map<String, Object> link = link(store, req);
            Map<String, Object> exam = store.first("health_exams", "id", req.p("healthid"), "childid", link.get("childid"));
            if (exam == null) throw new StandInServer.Fail("没有该体检记录");
            return Json.obj("status", "success", "info", "", "data", exam(exam));
        });

        // The web pages carry no credentials: the tips, or the report of one examination (healthid).
        routes.put("health/refer", req -> {
            StringBuilder body = new StringBuilder();
            if (req.has("healthid")) {
                Map<String, Object> exam = store.find("health_exams", req.p("healthid"));
                if (exam == null) throw new StandInServer.Fail("没有该体检记录");
                body.append("<h3>").append(str(exam.get("health_name"))).append("</h3><p>身高：")
                        .append(str(exam.get("height"))).append(" cm</p><p>体重：").append(str(exam.get("weight")))
                        .append(" kg</p><p>").append(str(exam.get("content"))).append("</p>");
            } else {
                for (Map<String, Object> tip : store.table("health_tips")) {
                    body.append("<h3>").append(str(tip.get("title"))).append("</h3><p>")
                            .append(str(tip.get("content"))).append("</p>");
                }
            }
            return "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
        });

        routes.put("health/childtemp", req -> {
            Map<String, Object> link = link(store, req);
            YearMonth month = month(num(req.p("time")));
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> r : byTime(store.select("temp_records", "childid", link.get("childid")), "temp_time")) {
                if (!month(num(r.get("temp_time"))).equals(month)) continue;
                data.add(Json.obj("temp", str(r.get("temp")), "temp_time", str(r.get("temp_time"))));
            }
            return Json.obj("data", data);
        });

        routes.put("health/childheightw", req -> {
            Map<String, Object> link = link(store, req);
            int year = month(num(req.p("time"))).getYear();
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> r : byTime(store.select("hw_records", "child_id", link.get("childid")), "hw_time")) {
                if (month(num(r.get("hw_time"))).getYear() != year) continue;
                Map<String, Object> row = Json.obj();
                for (String key : new String[]{"id", "child_id", "hw_time", "weight", "height", "weight_status",
                        "height_status"}) {
                    row.put(key, str(r.get(key)));
                }
                data.add(row);
            }
            return Json.obj("data", data);
        });

        routes.put("recipe/oneday_recipe", req -> {
            store.auth(req);
            List<Map<String, Object>> rows = store.select("recipes", "nurseryid", req.p("nurseryid"), "week", req.p("week"));
            rows.sort(Comparator.comparingLong(r -> num(r.get("sort"))));
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> r : rows) {
                data.add(Json.obj("category", str(r.get("category")), "foods", str(r.get("foods"))));
            }
            return Json.obj("status", 1, "info", "", "data", data);
        });
    }

    /** The parent_child row of the authenticated parent and the childid sent; fails when that child is not theirs. */
    private static Map<String, Object> link(Store store, Request req) {
        Map<String, Object> parent = store.auth(req);
        Map<String, Object> link = store.first("parent_child", "parentsid", parent.get("id"), "childid", req.p("childid"));
        if (link == null) throw new StandInServer.Fail("没有该宝宝");
        return link;
    }

    /** A leave of the child sent (whose parent is authenticated). */
    private static Map<String, Object> leave(Store store, Request req, String id) {
        Map<String, Object> leave = store.first("leaves", "id", id, "childid", link(store, req).get("childid"));
        if (leave == null) throw new StandInServer.Fail("没有该请假记录");
        return leave;
    }

    private static Map<String, Object> exam(Map<String, Object> exam) {
        Map<String, Object> row = Json.obj();
        for (String key : new String[]{"id", "health_name", "addtime", "height", "weight", "content", "report_url"}) {
            row.put(key, str(exam.get(key)));
        }
        return row;
    }

    /** Oldest first. */
    private static List<Map<String, Object>> byTime(List<Map<String, Object>> rows, String key) {
        rows.sort(Comparator.comparingLong(r -> num(r.get(key))));
        return rows;
    }

    private static YearMonth month(long epochSeconds) {
        return YearMonth.from(Instant.ofEpochSecond(epochSeconds).atZone(ZoneId.systemDefault()));
    }
}

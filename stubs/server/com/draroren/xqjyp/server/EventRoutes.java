// Part of the plain stand-in for the app's backend: kindergarten activities, their pages and sign-ups (Activity/*), course
// selection and pages (Course/*), website news and articles (Dywebsite/*, news/N.html, no auth), the IoT readings
// (iot.php Record/GetEnvironmentRecord) and the cameras a parent may watch (Getvideo/get_video).
package com.draroren.xqjyp.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.draroren.xqjyp.server.PublishRoutes.headedPage;
import static com.draroren.xqjyp.server.Store.num;
import static com.draroren.xqjyp.server.Store.str;

final class EventRoutes {
    private static final int ACTIVITY_PAGE = 10;

    private EventRoutes() {
    }

    static void add(Map<String, StandInServer.Handler> routes, Store store) {
        routes.put("activity/activitylist", req -> {
            store.auth(req);
            return activities(store, req, "");
        });

        routes.put("activity/activitylistloadmore", req -> {
            store.auth(req);
            return activities(store, req, req.p("id"));
        });

        routes.put("activity/baoming", req -> {
            Map<String, Object> parent = store.auth(req);
            Map<String, Object> activity = store.find("activities", req.p("id"));
            if (activity == null || num(activity.get("is_baoming")) != 1) throw new StandInServer.Fail("该活动不可报名");
            if (store.first("activity_signups", "activityid", num(activity.get("id")), "parentsid", num(parent.get("id"))) != null) {
                return StandInServer.ok("您已报名");
            }
            store.insert("activity_signups", Json.obj("activityid", num(activity.get("id")),
                    "parentsid", num(parent.get("id")), "childid", num(req.p("childid")),
                    "childname", req.p("childname"), "phone", req.p("phone")));
            return StandInServer.ok("报名成功");
        });

        // The pages the app shows in a WebView (the lists' urls), rendered from the store: an activity, a course, and a
        // website article (news/N.html, the route StandInServer hands its path to).
        routes.put("activity/show", req -> {
            Map<String, Object> a = store.find("activities", req.p("id"));
            if (a == null) return headedPage("活动不存在", "");
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            return headedPage(str(a.get("title")), "<p>" + KnowledgeRoutes.escape(str(a.get("name"))) + "</p><p>"
                    + day.format(new Date(num(a.get("startdate")) * 1000)) + " - "
                    + day.format(new Date(num(a.get("enddate")) * 1000)) + "</p>" + picture(a));
        });

        routes.put("course/show", req -> {
            Map<String, Object> c = store.first("courses", "courseid", num(req.p("id")));
            if (c == null) return headedPage("课程不存在", "");
            return headedPage(str(c.get("classname")), "<p>选课时间：" + str(c.get("starttime")) + " - " + str(c.get("endtime"))
                    + "</p><p>限制人数：" + num(c.get("max_limit")) + "人</p>");
        });

        routes.put("news", req -> {
            Map<String, Object> n = store.table("websites").stream()
                    .filter(w -> str(w.get("url")).toLowerCase().endsWith("/" + req.route)).findFirst().orElse(null);
            if (n == null) return headedPage("文章不存在", "");
            return headedPage(str(n.get("title")), "<p>" + str(n.get("date")) + "</p>" + picture(n));
        });

        routes.put("course/course", req -> {
            store.auth(req);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> course : store.select("courses", "nurseryid", req.p("nurseryid"))) {
                boolean registered = registration(store, course, req.p("childid")) != null;
                data.add(Json.obj("courseid", str(course.get("courseid")),
                        "courseClassId", str(course.get("course_classid")),
                        "className", str(course.get("classname")),
                        "starttime", str(course.get("starttime")),
                        "endtime", str(course.get("endtime")),
                        "maxLimit", str(course.get("max_limit")),
                        "status", full(store, course) && !registered ? "0" : "1",
                        "hasReg", registered ? "1" : "0",
                        "url", str(course.get("url"))));
            }
            return Json.obj("data", data);
        });

        routes.put("course/course_details", req -> {
            Map<String, Object> parent = store.auth(req);
            Map<String, Object> course = store.first("courses", "courseid", num(req.p("courseid")),
                    "course_classid", num(req.p("course_classid")));
            if (course == null) throw new StandInServer.Fail("课程不存在");
            Map<String, Object> reg = registration(store, course, req.p("childid"));
            if (req.p("type").equals("1")) {
                if (reg != null) throw new StandInServer.Fail("已经报名");
                if (full(store, course)) throw new StandInServer.Fail("人数已满");
                store.insert("course_regs", Json.obj("courseid", num(course.get("courseid")),
                        "course_classid", num(course.get("course_classid")), "childid", num(req.p("childid")),
                        "parentsid", num(parent.get("id"))));
                return StandInServer.ok("报名成功");
            }
            if (reg == null) throw new StandInServer.Fail("尚未报名");
            store.table("course_regs").remove(reg);
            return StandInServer.ok("已取消报名");
        });

        routes.put("dywebsite/type_list", req -> {
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> type : store.table("website_types")) {
                data.add(Json.obj("id", str(type.get("id")), "class_name", str(type.get("class_name"))));
            }
            return Json.obj("status", "1", "data", data);
        });

        routes.put("dywebsite/website_list", req -> {
            int size = req.has("size") ? (int) num(req.p("size")) : 20;
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> site : Store.page(store.select("websites", "typeid", req.p("typeid")),
                    req.p("minid"), size)) {
                data.add(Json.obj("id", str(site.get("id")), "picurl", str(site.get("picurl")),
                        "date", str(site.get("date")), "title", str(site.get("title")), "url", str(site.get("url"))));
            }
            return data.isEmpty() ? Json.obj("status", "0", "info", "没有更多数据", "data", data)
                    : Json.obj("status", "1", "data", data);
        });

        routes.put("record/getenvironmentrecord", req -> {
            Map<String, Object> reading = req.has("deviceId") ? store.select("iot_readings", "deviceId", req.p("deviceId"))
                    .stream().max(Comparator.comparingLong(r -> num(r.get("timestamp")))).orElse(null) : null;
            if (reading == null) return Json.obj("status", "该设备暂无数据");
            List<Object> values = new ArrayList<>();
            for (Object v : Json.list(reading.get("values"))) {
                Map<String, Object> point = Json.map(v);
                values.add(Json.obj("title", str(point.get("title")), "temperature", str(point.get("temperature")),
                        "pm25", str(point.get("pm25")), "humidity", str(point.get("humidity"))));
            }
            return Json.obj("status", "success",
                    "data", Json.obj("timestamp", str(reading.get("timestamp")), "values", values));
        });

        routes.put("getvideo/get_video", req -> {
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> grant : store.select("camera_grants", "parentsid", req.p("parentsid"),
                    "nurseryid", req.p("nurseryid"))) {
                List<Object> cameraNo = new ArrayList<>();
                for (Object no : Json.list(grant.get("cameraNo"))) cameraNo.add(num(no));
                data.add(Json.obj("deviceSerial", str(grant.get("deviceSerial")), "cameraNo", cameraNo));
            }
            return Json.obj("data", data);
        });
    }

    /** A page of the nursery's activities (older than {@code cursor} when given); cnt 1 where this parent signed up. */
    private static Map<String, Object> activities(Store store, Request req, String cursor) {
        String parentsid = req.has("pid") ? req.p("pid") : req.p("parentsid");
        List<Object> blogs = new ArrayList<>();
        for (Map<String, Object> a : Store.page(store.select("activities", "nurseryid", req.p("nurseryid")), cursor,
                ACTIVITY_PAGE)) {
            boolean signed = store.first("activity_signups", "activityid", num(a.get("id")), "parentsid", num(parentsid)) != null;
            blogs.add(Json.obj("id", num(a.get("id")), "title", str(a.get("title")), "name", str(a.get("name")),
                    "nurseryid", num(a.get("nurseryid")), "is_baoming", num(a.get("is_baoming")),
                    "startdate", num(a.get("startdate")), "enddate", num(a.get("enddate")),
                    "picurl", str(a.get("picurl")), "cnt", signed ? 1 : 0, "url", str(a.get("url"))));
        }
        return Json.obj("data", Json.obj("blogs", blogs));
    }

    private static Map<String, Object> registration(Store store, Map<String, Object> course, String childid) {
        return store.first("course_regs", "courseid", num(course.get("courseid")),
                "course_classid", num(course.get("course_classid")), "childid", num(childid));
    }

    private static boolean full(Store store, Map<String, Object> course) {
        return store.select("course_regs", "courseid", num(course.get("courseid")),
                "course_classid", num(course.get("course_classid"))).size() >= num(course.get("max_limit"));
    }

    private static String picture(Map<String, Object> row) {
        String pic = str(row.get("picurl"));
        return pic.isEmpty() ? "" : "<p><img width=\"100%\" src=\"" + pic + "\"></p>";
    }
}

// Part of the plain stand-in for the app's backend: the story module (Story/*) and the child's story tree
// (Storylist/*). Tables "story_classes" (id, class_name), "stories" (id, class_id, title, pic_path, content,
// video_path, clicks), "parent_stories" (a parent's recording of a story: id, story_id, parentsid, parentsname,
// parentsavatar, video_path, addtime), "story_ratings" (id, story_parent_id, story_id, parentsid = rater, number_id =
// score; xing_avg is the mean score of a recording, or of all recordings of a parent in the ranking) and "storylist"
// (a story of "stories" in a child's tree: id, childid, classid, sid, pid and pname = who put it there, date).
package com.draroren.xqjyp.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.draroren.xqjyp.server.Store.num;
import static com.draroren.xqjyp.server.Store.str;

final class StoryRoutes {
    private static final int STORY_PAGE = 6;
    private static final int RECORDING_PAGE = 10;
    private static final int TREE_PAGE = 6;

    private StoryRoutes() {
    }

    static void add(Map<String, StandInServer.Handler> routes, Store store) {
        routes.put("story/storyclasslist", req -> {
            store.auth(req);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> row : store.table("story_classes")) {
                data.add(Json.obj("id", num(row.get("id")), "class_name", str(row.get("class_name"))));
            }
            return Json.obj("data", data);
        });

        StandInServer.Handler stories = req -> {
            store.auth(req);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> row : Store.page(store.select("stories", "class_id", req.p("class_id")),
                    req.p("min_id"), STORY_PAGE)) {
                data.add(Json.obj("id", num(row.get("id")), "class_id", num(row.get("class_id")),
                        "title", str(row.get("title")), "pic_path", str(row.get("pic_path")),
                        "content", str(row.get("content")), "video_path", str(row.get("video_path")),
                        "clicks", num(row.get("clicks"))));
            }
            return Json.obj("data", data);
        };
        routes.put("story/liststory", stories);
        routes.put("story/moreliststory", stories);

        routes.put("story/storyinfo", req -> {
            store.auth(req);
            Map<String, Object> story = store.find("stories", req.p("story_id"));
            if (story == null) throw new StandInServer.Fail("故事不存在");
            story.put("clicks", num(story.get("clicks")) + 1);
            List<Object> recordings = new ArrayList<>();
            for (Map<String, Object> row : Store.page(store.select("parent_stories", "story_id", story.get("id")),
                    "", Integer.MAX_VALUE)) {
                recordings.add(Json.obj("id", str(row.get("id")), "parentsname", str(row.get("parentsname")),
                        "parentsavatar", str(row.get("parentsavatar")), "addtime", str(row.get("addtime")),
                        "xing_avg", average(store.select("story_ratings", "story_parent_id", row.get("id"))),
                        "video_path", str(row.get("video_path"))));
            }
            return Json.obj("data", Json.obj("title", str(story.get("title")), "content", str(story.get("content"))),
                    "listParentStory", recordings);
        });

        routes.put("story/addstory", req -> {
            Map<String, Object> parent = store.auth(req);
            Map<String, Object> story = store.find("stories", req.p("story_id"));
            if (story == null) throw new StandInServer.Fail("故事不存在");
            if (!req.has("audio")) throw new StandInServer.Fail("请先录音");
            store.insert("parent_stories", Json.obj("story_id", num(story.get("id")), "parentsid", num(parent.get("id")),
                    "parentsname", str(parent.get("parentsname")), "parentsavatar", str(parent.get("parentsavatar")),
                    "video_path", store.saveUpload(req.p("audio"), "mp3"),
                    "addtime", System.currentTimeMillis() / 1000));
            return StandInServer.ok("上传成功");
        });

        routes.put("story/addstoryxing", req -> {
            Map<String, Object> parent = store.auth(req);
            Map<String, Object> recording = store.find("parent_stories", req.p("story_parent_id"));
            if (recording == null) throw new StandInServer.Fail("录音不存在");
            double score;
            try {
                score = Double.parseDouble(req.p("number_id"));
            } catch (NumberFormatException e) {
                score = 0;
            }
            if (score <= 0 || score > 5) throw new StandInServer.Fail("请评分!");
            Map<String, Object> rating = store.first("story_ratings", "story_parent_id", recording.get("id"),
                    "parentsid", parent.get("id"));
            if (rating == null) {
                rating = store.insert("story_ratings", Json.obj("story_parent_id", num(recording.get("id")),
                        "story_id", num(recording.get("story_id")), "parentsid", num(parent.get("id"))));
            }
            rating.put("number_id", req.p("number_id"));
            return StandInServer.ok("评分成功");
        });

        StandInServer.Handler myStories = req -> {
            Map<String, Object> parent = store.auth(req);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> row : Store.page(store.select("parent_stories", "parentsid", parent.get("id")),
                    req.p("min_id"), RECORDING_PAGE)) {
                data.add(recording(store, row));
            }
            return Json.obj("data", data);
        };
        routes.put("story/mystorylist", myStories);
        routes.put("story/mystorylistmore", myStories);

        StandInServer.Handler parentStories = req -> {
            store.auth(req);
            if (!req.has("othersid")) throw new StandInServer.Fail("家长不存在");
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> row : Store.page(store.select("parent_stories", "parentsid", req.p("othersid")),
                    req.p("min_id"), RECORDING_PAGE)) {
                data.add(recording(store, row));
            }
            return Json.obj("data", data);
        };
        routes.put("story/thisparentstorylist", parentStories);
        routes.put("story/thisparentstorylistmore", parentStories);

        routes.put("story/storyparenttop", req -> {
            store.auth(req);
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, Object> p : store.select("parents", "nurseryid", req.p("nurseryid"))) {
                List<Map<String, Object>> recordings = store.select("parent_stories", "parentsid", p.get("id"));
                if (recordings.isEmpty()) continue;
                List<Map<String, Object>> ratings = new ArrayList<>();
                for (Map<String, Object> r : recordings) {
                    ratings.addAll(store.select("story_ratings", "story_parent_id", r.get("id")));
                }
                data.add(Json.obj("parentsid", num(p.get("id")), "parentssex", num(p.get("parentssex")),
                        "xing_avg", average(ratings), "parentsname", str(p.get("parentsname")),
                        "parentsavatar", str(p.get("parentsavatar"))));
            }
            data.sort(Comparator.comparingDouble((Map<String, Object> m) -> Double.parseDouble(str(m.get("xing_avg"))))
                    .reversed());
            return Json.obj("data", data);
        });

        // The asking parent's child's tree, newest story first; more are older than the last "id" sent. Each story is
        // answered under its own id (the one the story detail opens), which is also the id to delete it by.
        StandInServer.Handler tree = req -> {
            Map<String, Object> link = FeedRoutes.child(store, req, req.p("childid"));
            List<Object> blogs = new ArrayList<>();
            for (Map<String, Object> row : Store.page(store.select("storylist", "childid", link.get("childid")), "sid",
                    req.p("id"), TREE_PAGE)) {
                Map<String, Object> story = store.find("stories", row.get("sid"));
                blogs.add(Json.obj("id", num(row.get("sid")), "theme", str(story, "title"), "pid", num(row.get("pid")),
                        "date", num(row.get("date")), "picurl", str(story, "pic_path"), "pname", str(row.get("pname"))));
            }
            return Json.obj("status", "success", "data", Json.obj("blogs", blogs));
        };
        routes.put("storylist/storylist", tree);
        routes.put("storylist/storylistloadmore", tree);

        routes.put("storylist/deletestory", req -> {
            Map<String, Object> link = FeedRoutes.child(store, req, req.p("childid"));
            Map<String, Object> row = store.first("storylist", "childid", link.get("childid"), "sid", req.p("id"));
            if (row == null) throw new StandInServer.Fail("删除失败");
            store.table("storylist").remove(row);
            return StandInServer.ok("删除成功");
        });
    }

    private static Map<String, Object> recording(Store store, Map<String, Object> row) {
        Map<String, Object> story = store.find("stories", row.get("story_id"));
        return Json.obj("id", str(row.get("id")), "story_id", num(row.get("story_id")),
                "title", str(story, "title"), "content", str(story, "content"),
                "addtime", str(row.get("addtime")), "video_path", str(row.get("video_path")),
                "xing_avg", average(store.select("story_ratings", "story_parent_id", row.get("id"))));
    }

    /** The mean score as text with one decimal, "0" when there is no rating. */
    private static String average(List<Map<String, Object>> ratings) {
        if (ratings.isEmpty()) return "0";
        double sum = 0;
        for (Map<String, Object> r : ratings) sum += Double.parseDouble(str(r.get("number_id")));
        return String.format(Locale.ROOT, "%.1f", sum / ratings.size());
    }
}

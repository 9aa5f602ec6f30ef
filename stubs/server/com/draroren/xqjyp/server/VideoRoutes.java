// Part of the plain stand-in for the app's backend: the parent-school video courses (Video/*) and the questions
// parents ask about a course (VideoCom/*).
package com.draroren.xqjyp.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.draroren.xqjyp.server.Store.num;
import static com.draroren.xqjyp.server.Store.str;

final class VideoRoutes {
    private static final int VIDEO_PAGE = 6;
    private static final int COMMENT_PAGE = 10;

    private VideoRoutes() {
    }

    static void add(Map<String, StandInServer.Handler> routes, Store store) {
        routes.put("video/videoclasslist", req -> {
            store.auth(req);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> row : store.table("video_classes")) {
                data.add(Json.obj("id", num(row.get("id")), "class_name", str(row.get("class_name"))));
            }
            return Json.obj("data", data);
        });

        StandInServer.Handler videos = req -> {
            store.auth(req);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> row : Store.page(store.select("videos", "class_id", req.p("class_id")),
                    req.p("video_id"), VIDEO_PAGE)) {
                data.add(video(row));
            }
            return Json.obj("data", data);
        };
        routes.put("video/videodatalist", videos);
        routes.put("video/videodatalistmore", videos);

        routes.put("video/videodata", req -> {
            store.auth(req);
            Map<String, Object> row = store.find("videos", req.p("id"));
            if (row == null) throw new StandInServer.Fail("课程不存在");
            row.put("clicks", num(row.get("clicks")) + 1);
            Map<String, Object> answer = StandInServer.ok("");
            answer.put("data", video(row));
            return answer;
        });

        StandInServer.Handler comments = req -> {
            store.auth(req);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> row : Store.page(store.select("video_comments", "videoid", req.p("videoid")),
                    req.p("min_id"), COMMENT_PAGE)) {
                data.add(Json.obj("id", num(row.get("id")), "videoid", num(row.get("videoid")),
                        "parentsid", num(row.get("parentsid")), "parentsname", str(row.get("parentsname")),
                        "parentsavatar", str(row.get("parentsavatar")), "question_class", num(row.get("question_class")),
                        "answer_uid", num(row.get("answer_uid")), "content", str(row.get("content")),
                        "addtime", str(row.get("addtime"))));
            }
            return Json.obj("data", data);
        };
        routes.put("videocom/listcomment", comments);
        routes.put("videocom/morecomment", comments);

        routes.put("videocom/addcomment", req -> {
            Map<String, Object> parent = store.auth(req);
            String content = req.p("content").trim();
            if (content.isEmpty()) throw new StandInServer.Fail("问题内容不能为空");
            if (store.find("videos", req.p("news_id")) == null) throw new StandInServer.Fail("课程不存在");
            store.insert("video_comments", Json.obj("videoid", num(req.p("news_id")), "news_id", num(req.p("news_id")),
                    "mid", num(req.p("mid")), "parentsid", num(parent.get("id")),
                    "parentsname", req.p("parentsname"),
                    "parentsavatar", req.p("parentsavatar"), "question_class", num(req.p("question_class")),
                    "answer_uid", num(req.p("answer_uid")), "content", content,
                    "audio", "", "pic", "",
                    "addtime", System.currentTimeMillis() / 1000));
            return StandInServer.ok("提问成功");
        });
    }

    private static Map<String, Object> video(Map<String, Object> row) {
        return Json.obj("id", num(row.get("id")), "class_id", num(row.get("class_id")), "title", str(row.get("title")),
                "pic_path", str(row.get("pic_path")), "content", str(row.get("content")),
                "video_path", str(row.get("video_path")), "clicks", num(row.get("clicks")));
    }
}

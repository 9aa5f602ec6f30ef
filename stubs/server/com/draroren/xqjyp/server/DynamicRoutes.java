// Part of the plain stand-in for the app's backend: the notes feeds (Dynamic/DynamicList, DynamicListMore), likes,
// comments, deleting a baby note, and the text and audio diaries (Diary/diaryrelease, childaudio).
// One store of notes, shared with the publishing routes: table "dynamics" (one row a note: id, typeid 1 notice /
// 2 plan / 3 diet / 4 baby note, nurseryid, classid, childid, userid, usertyperid 1 teacher / 2 parent, username,
// avatar, caption, is_open, is_banji 1 = a class album note, video_path, pic_path, class_pic_path, diaryid,
// recordsortid, cid, audio_path, upload_batch, addtime), "dynamic_pics" (id, dynamicid, childid, pic_path, picwidth,
// picheight), "dynamic_likes" (likesid, dynamicid, userid = parentsid, username, likes_type) and "dynamic_comments"
// (id, dynamicid, userid, username, content, addtime). A baby's notes are its typeid-4 rows (childid); a class album
// is the class's typeid-4 rows with is_banji 1.
package com.draroren.xqjyp.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.draroren.xqjyp.server.Store.num;
import static com.draroren.xqjyp.server.Store.str;

final class DynamicRoutes {
    private static final int PAGE = 10;
    private static final int FEED_COMMENTS = 3;
    private static final String[] ITEM_FIELDS = {"id", "typeid", "classid", "childid", "userid", "usertyperid",
            "username", "avatar", "caption", "addtime", "pic_path", "video_path", "class_pic_path", "diaryid",
            "recordsortid", "is_banji", "cid"};

    private DynamicRoutes() {
    }

    static void add(Map<String, StandInServer.Handler> routes, Store store) {
        routes.put("dynamic/dynamiclist", req -> feed(store, req, ""));
        routes.put("dynamic/dynamiclistmore", req -> feed(store, req, req.p("minid")));

        routes.put("dynamic/dynamiclikes", req -> {
            Map<String, Object> parent = store.auth(req);
            Map<String, Object> note = note(store, req.p("dynamicid"));
            Map<String, Object> like = store.first("dynamic_likes", "dynamicid", note.get("id"), "userid", parent.get("id"));
            if (like != null) {
                store.table("dynamic_likes").remove(like);
                return StandInServer.ok("已取消点赞");
            }
            store.insert("dynamic_likes", Json.obj("likesid", store.nextId("dynamic_likes", "likesid"),
                    "dynamicid", note.get("id"), "userid", parent.get("id"),
                    "username", jobname(store, parent, note.get("childid")), "likes_type", 1));
            return StandInServer.ok("点赞成功");
        });

        // Adds a comment (dynamicid + content), or deletes one of the parent's own (comment_id only).
        routes.put("dynamic/dynamic_comment", req -> {
            Map<String, Object> parent = store.auth(req);
            if (req.has("comment_id")) {
                Map<String, Object> comment = store.find("dynamic_comments", req.p("comment_id"));
                if (comment == null || num(comment.get("userid")) != num(parent.get("id"))) {
                    throw new StandInServer.Fail("不能删除该评论");
                }
                store.table("dynamic_comments").remove(comment);
                return StandInServer.ok("删除成功");
            }
            Map<String, Object> note = note(store, req.p("dynamicid"));
            if (req.p("content").trim().isEmpty()) throw new StandInServer.Fail("评论内容不能为空");
            Map<String, Object> comment = store.insert("dynamic_comments", Json.obj("dynamicid", note.get("id"),
                    "userid", parent.get("id"), "username", jobname(store, parent, note.get("childid")),
                    "content", req.p("content"), "addtime", now()));
            Map<String, Object> answer = StandInServer.ok("评论成功");
            answer.put("commentid", num(comment.get("id")));
            return answer;
        });

        routes.put("dynamic/dynamiccommentlist", req -> {
            store.auth(req);
            Map<String, Object> note = note(store, req.p("dynamicid"));
            List<Object> comments = new ArrayList<>();
            for (Map<String, Object> c : Store.page(store.select("dynamic_comments", "dynamicid", note.get("id")),
                    req.p("minid"), PAGE)) {
                comments.add(comment(c));
            }
            return Json.obj("status", "success", "comment_list", comments);
        });

        routes.put("dynamic/dynamicdelete", req -> {
            Map<String, Object> parent = store.auth(req);
            Map<String, Object> note = note(store, req.p("dynamicid"));
            ownChild(store, parent, req.p("childid"));
            if (num(note.get("typeid")) != 4 || num(note.get("childid")) != num(req.p("childid"))) {
                throw new StandInServer.Fail("不能删除该记录");
            }
            Object id = note.get("id");
            store.table("dynamics").remove(note);
            for (String table : new String[]{"dynamic_pics", "dynamic_likes", "dynamic_comments"}) {
                store.table(table).removeIf(r -> num(r.get("dynamicid")) == num(id));
            }
            return StandInServer.ok("删除成功");
        });

        routes.put("diary/diaryrelease", req -> {
            Map<String, Object> parent = store.auth(req);
            Map<String, Object> child = ownChild(store, parent, req.p("childid"));
            if (req.p("diary").trim().isEmpty()) throw new StandInServer.Fail("内容不能为空");
            diary(store, parent, child, child.get("classid"), req.p("diary"), req.p("recordsortid"), "");
            return StandInServer.ok("发布成功");
        });

        routes.put("diary/childaudio", req -> {
            Map<String, Object> parent = store.auth(req);
            Map<String, Object> child = ownChild(store, parent, req.p("childid"));
            if (!req.has("childaudio")) throw new StandInServer.Fail("请先录音");
            String audio = store.saveUpload(req.p("childaudio"), "mp3");
            Object classid = req.has("classid") ? req.p("classid") : child.get("classid");
            diary(store, parent, child, classid, req.p("diary"), req.p("recordsortid"), audio);
            return StandInServer.ok("上传成功");
        });
    }

    /**
     * A page of notes, newest first, older than {@code cursor} when one is sent. typeid 4 without classid: the
     * child's notes (the parent may delete them); typeid 4 with classid: that class's album (photos may be added to
     * the baby's notes); other types: by type, class and nursery. An empty page has no "data": the app stops asking.
     */
    private static Map<String, Object> feed(Store store, Request req, String cursor) {
        Map<String, Object> parent = store.auth(req);
        boolean notes = req.p("typeid").equals("4");
        boolean classAlbum = notes && req.has("classid");
        List<Map<String, Object>> rows;
        if (notes && !classAlbum) {
            ownChild(store, parent, req.p("childid"));
            rows = store.select("dynamics", "typeid", "4", "childid", req.p("childid"));
        } else {
            rows = store.select("dynamics", "typeid", req.p("typeid"), "classid", req.p("classid"),
                    "nurseryid", req.p("nurseryid"), "is_banji", classAlbum ? "1" : "");
        }
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> row : Store.page(rows, cursor, PAGE)) {
            data.add(item(store, parent, row, notes ? (classAlbum ? 2 : 1) : 0));
        }
        Map<String, Object> answer = Json.obj("status", "success");
        if (!data.isEmpty()) answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> item(Store store, Map<String, Object> parent, Map<String, Object> row,
                                            int isDelete) {
        Map<String, Object> item = new LinkedHashMap<>();
        for (String key : ITEM_FIELDS) item.put(key, plain(row.get(key)));
        Object id = row.get("id");
        List<Object> pics = new ArrayList<>();
        for (Map<String, Object> p : store.select("dynamic_pics", "dynamicid", id)) {
            pics.add(Json.obj("id", str(p.get("id")), "pic_path", str(p.get("pic_path")),
                    "picwidth", num(p.get("picwidth")), "picheight", num(p.get("picheight"))));
        }
        List<Object> likes = new ArrayList<>();
        int isLikes = 0;
        for (Map<String, Object> l : store.select("dynamic_likes", "dynamicid", id)) {
            likes.add(Json.obj("likesid", num(l.get("likesid")), "likes_type", num(l.get("likes_type")),
                    "username", str(l.get("username")), "userid", num(l.get("userid"))));
            if (num(l.get("userid")) == num(parent.get("id"))) isLikes = 1;
        }
        List<Map<String, Object>> comments = store.select("dynamic_comments", "dynamicid", id).stream()
                .sorted(Comparator.comparingLong(c -> num(c.get("id")))).collect(Collectors.toList());
        item.put("comment_nums", comments.size());
        item.put("is_likes", isLikes);
        item.put("is_delete", isDelete);
        item.put("pic_list", pics);
        item.put("likes_list", likes);
        item.put("comment_list", comments.stream().limit(FEED_COMMENTS).map(DynamicRoutes::comment)
                .collect(Collectors.toList()));
        return item;
    }

    private static Map<String, Object> comment(Map<String, Object> c) {
        return Json.obj("id", num(c.get("id")), "commentid", num(c.get("id")), "content", str(c.get("content")),
                "username", str(c.get("username")));
    }

    private static void diary(Store store, Map<String, Object> parent, Map<String, Object> child, Object classid,
                              String text, String recordsortid, String audio) {
        long id = store.nextId("dynamics", "id");
        store.insert("dynamics", Json.obj("id", id, "typeid", 4, "nurseryid", num(child.get("nurseryid")),
                "classid", num(classid), "childid", num(child.get("id")), "userid", num(parent.get("id")),
                "usertyperid", 2, "username", jobname(store, parent, child.get("id")),
                "avatar", str(parent.get("parentsavatar")), "caption", text, "is_open", 0, "is_banji", 0,
                "video_path", "", "pic_path", "", "class_pic_path", "", "diaryid", id,
                "recordsortid", num(recordsortid), "cid", 0, "audio_path", audio, "upload_batch", 0,
                "addtime", now()));
    }

    private static Map<String, Object> note(Store store, String id) {
        Map<String, Object> note = store.find("dynamics", id);
        if (note == null) throw new StandInServer.Fail("该记录不存在");
        return note;
    }

    /** The child, when it is one of the parent's; otherwise the request fails. */
    private static Map<String, Object> ownChild(Store store, Map<String, Object> parent, String childid) {
        Map<String, Object> child = store.find("children", childid);
        if (child == null || store.first("parent_child", "parentsid", parent.get("id"), "childid", childid) == null) {
            throw new StandInServer.Fail("没有该宝宝");
        }
        return child;
    }

    /** The name the parent goes by for the child ("X妈妈"), shown on likes and comments. */
    private static String jobname(Store store, Map<String, Object> parent, Object childid) {
        Map<String, Object> link = store.first("parent_child", "parentsid", parent.get("id"), "childid", childid);
        if (link == null) link = store.first("parent_child", "parentsid", parent.get("id"));
        return link != null ? str(link.get("jobname")) : str(parent.get("parentsname"));
    }

    /** A stored value as the app reads it: whole numbers without a fraction. */
    private static Object plain(Object value) {
        return value instanceof Number ? (Object) num(value) : str(value);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}

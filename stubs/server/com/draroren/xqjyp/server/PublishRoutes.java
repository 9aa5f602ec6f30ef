// Part of the plain stand-in for the app's backend: publishing baby notes (Dynamic/DynamicAdd: text, pictures, video),
// deleting pictures of a note (DynamicDeletePic), copying class-album pictures into a new baby note (AddtoChild), over
// the notes store described in DynamicRoutes; and the parent's theme stories (ThemeStory/StoryList, DeleteStory, the
// H5 pages choose_pic (create) and show), table "theme_stories" (id, parentsid, childid, nurseryid, theme, picurl,
// link_url, add_time).
package com.draroren.xqjyp.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static com.draroren.xqjyp.server.KnowledgeRoutes.escape;
import static com.draroren.xqjyp.server.Store.num;
import static com.draroren.xqjyp.server.Store.str;

final class PublishRoutes {
    private static final String PIC_SEPARATOR = "<=(@_@)=>";
    private static final int STORY_PAGE = 10;
    private static final String STORY_PAGE_URL = "http://nursery.example/pmobile.php?s=/ThemeStory/show&id=";

    private PublishRoutes() {
    }

    static void add(Map<String, StandInServer.Handler> routes, Store store) {
        // Text only, one picture of a batch (the pictures of one post share the time after the separator, so they
        // gather in one note), or a video with its thumbnail.
        routes.put("dynamic/dynamicadd", req -> {
            Map<String, Object> parent = store.auth(req);
            Map<String, Object> child = ownChild(store, parent, req.p("childid"));
            if (req.has("video_path")) {
                Map<String, Object> note = newNote(store, parent, child, req, 0);
                note.put("video_path", store.saveUpload(req.p("video_path"), "mp4"));
                note.put("pic_path", store.saveUpload(req.p("video_pic"), "jpg"));
                return StandInServer.ok("上传成功");
            }
            if (!req.has("allpic")) {
                if (req.p("diary").trim().isEmpty()) throw new StandInServer.Fail("内容不能为空");
                newNote(store, parent, child, req, 0);
                return StandInServer.ok("发布成功");
            }
            String[] parts = req.p("allpic").split(Pattern.quote(PIC_SEPARATOR));
            long batch = parts.length > 1 ? num(parts[1]) : 0;
            Map<String, Object> note = batch == 0 ? null : store.first("dynamics", "userid", parent.get("id"),
                    "usertyperid", 2, "childid", child.get("id"), "upload_batch", batch);
            if (note == null) note = newNote(store, parent, child, req, batch);
            byte[] data = Base64.getMimeDecoder().decode(parts[0]);
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            store.insert("dynamic_pics", Json.obj("dynamicid", note.get("id"), "childid", child.get("id"),
                    "pic_path", store.saveUpload(data, "jpg"),
                    "picwidth", image == null ? 0 : image.getWidth(), "picheight", image == null ? 0 : image.getHeight()));
            return StandInServer.ok("上传成功");
        });

        routes.put("dynamic/dynamicdeletepic", req -> {
            Map<String, Object> parent = store.auth(req);
            ownChild(store, parent, req.p("childid"));
            Map<String, Object> note = store.find("dynamics", req.p("dynamicid"));
            if (note == null || num(note.get("typeid")) != 4 || num(note.get("childid")) != num(req.p("childid"))) {
                throw new StandInServer.Fail("不能删除该照片");
            }
            List<String> ids = ids(req.p("picid"));
            if (ids.isEmpty()) throw new StandInServer.Fail("请选择要删除的照片!");
            store.table("dynamic_pics").removeIf(p -> num(p.get("dynamicid")) == num(note.get("id"))
                    && ids.contains(str(p.get("id"))));
            return StandInServer.ok("删除成功");
        });

        routes.put("dynamic/addtochild", req -> {
            Map<String, Object> parent = store.auth(req);
            Map<String, Object> child = ownChild(store, parent, req.p("childid"));
            Map<String, Object> source = store.find("dynamics", req.p("dynamicid"));
            if (source == null) throw new StandInServer.Fail("该记录不存在");
            List<String> ids = ids(req.p("picid"));
            if (ids.isEmpty()) throw new StandInServer.Fail("请选择要添加的照片");
            Map<String, Object> note = newNote(store, parent, child, req, 0);
            note.put("caption", str(source.get("caption")));
            note.put("cid", num(source.get("id")));
            for (Map<String, Object> p : store.select("dynamic_pics", "dynamicid", source.get("id"))) {
                if (!ids.contains(str(p.get("id")))) continue;
                store.insert("dynamic_pics", Json.obj("dynamicid", note.get("id"), "childid", child.get("id"),
                        "pic_path", p.get("pic_path"), "picwidth", p.get("picwidth"), "picheight", p.get("picheight")));
            }
            return StandInServer.ok("已添加到宝宝记事");
        });

        routes.put("themestory/storylist", req -> {
            Map<String, Object> parent = store.auth(req);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> s : Store.page(store.select("theme_stories", "parentsid", parent.get("id"),
                    "childid", req.p("childid")), req.p("min_id"), STORY_PAGE)) {
                data.add(Json.obj("id", str(s.get("id")), "theme", str(s.get("theme")),
                        "add_time", str(s.get("add_time")), "picurl", str(s.get("picurl")),
                        "link_url", str(s.get("link_url"))));
            }
            Map<String, Object> answer = Json.obj("status", "success");
            if (!data.isEmpty()) answer.put("data", data);
            return answer;
        });

        routes.put("themestory/deletestory", req -> {
            Map<String, Object> parent = store.auth(req);
            Map<String, Object> story = store.first("theme_stories", "id", req.p("storyid"), "parentsid", parent.get("id"));
            if (story == null) throw new StandInServer.Fail("删除失败");
            store.table("theme_stories").remove(story);
            return StandInServer.ok("删除成功");
        });

        // The create page: a form (theme and a picture) that posts back here with the login it was opened with.
        routes.put("themestory/choose_pic", req -> {
            Map<String, Object> parent = store.auth(req);
            Map<String, Object> child = ownChild(store, parent, req.p("childid"));
            String message = "";
            if (req.params.containsKey("theme")) {
                if (req.p("theme").trim().isEmpty()) {
                    message = "请填写主题";
                } else {
                    byte[] pic = req.files.get("pic");
                    long id = store.nextId("theme_stories", "id");
                    store.insert("theme_stories", Json.obj("id", id, "parentsid", parent.get("id"),
                            "childid", child.get("id"), "nurseryid", child.get("nurseryid"),
                            "theme", req.p("theme").trim(),
                            "picurl", pic == null || pic.length == 0 ? "" : store.saveUpload(pic, "jpg"),
                            "link_url", STORY_PAGE_URL + id, "add_time", System.currentTimeMillis() / 1000));
                    return page("保存成功", "<p>主题故事已保存。</p><p><a href=\"" + STORY_PAGE_URL + id + "\">查看</a></p>");
                }
            }
            StringBuilder form = new StringBuilder("<p>" + escape(message) + "</p>"
                    + "<form method=\"post\" enctype=\"multipart/form-data\" action=\"/pmobile.php?s=/ThemeStory/choose_pic\">");
            for (String key : new String[]{"parentsid", "parentspwd", "childid", "nurseryid"}) {
                form.append("<input type=\"hidden\" name=\"").append(key).append("\" value=\"").append(escape(req.p(key))).append("\">");
            }
            form.append("<p>主题 <input name=\"theme\" value=\"").append(escape(req.p("theme"))).append("\"></p>")
                    .append("<p><input type=\"file\" name=\"pic\" accept=\"image/*\"></p>")
                    .append("<p><button type=\"submit\">保存</button></p></form>");
            return page("新建主题故事", form.toString());
        });

        routes.put("themestory/show", req -> {
            Map<String, Object> story = store.find("theme_stories", req.p("id"));
            if (story == null) return page("主题故事", "<p>该故事不存在</p>");
            String picurl = str(story.get("picurl"));
            return headedPage(str(story.get("theme")),
                    picurl.isEmpty() ? "" : "<img style=\"width:100%\" src=\"" + escape(picurl) + "\">");
        });
    }

    /** A new baby note of the parent for the child, from the request's class, openness and text. */
    private static Map<String, Object> newNote(Store store, Map<String, Object> parent, Map<String, Object> child,
                                               Request req, long batch) {
        return store.insert("dynamics", Json.obj("id", store.nextId("dynamics", "id"), "typeid", 4,
                "nurseryid", num(child.get("nurseryid")),
                "classid", num(req.has("classid") && num(req.p("classid")) > 0 ? req.p("classid") : child.get("classid")),
                "childid", num(child.get("id")), "userid", num(parent.get("id")), "usertyperid", 2,
                "username", jobname(store, parent, child.get("id")), "avatar", str(parent.get("parentsavatar")),
                "caption", req.p("diary"), "is_open", num(req.p("is_open")), "is_banji", 0,
                "video_path", "", "pic_path", "", "class_pic_path", "", "diaryid", 0, "recordsortid", 0, "cid", 0,
                "audio_path", "", "upload_batch", batch, "addtime", System.currentTimeMillis() / 1000));
    }

    private static Map<String, Object> ownChild(Store store, Map<String, Object> parent, String childid) {
        Map<String, Object> child = store.find("children", childid);
        if (child == null || store.first("parent_child", "parentsid", parent.get("id"), "childid", childid) == null) {
            throw new StandInServer.Fail("没有该宝宝");
        }
        return child;
    }

    private static String jobname(Store store, Map<String, Object> parent, Object childid) {
        Map<String, Object> link = store.first("parent_child", "parentsid", parent.get("id"), "childid", childid);
        return link != null ? str(link.get("jobname")) : str(parent.get("parentsname"));
    }

    private static List<String> ids(String commaList) {
        List<String> ids = new ArrayList<>(Arrays.asList(commaList.split(",")));
        ids.removeIf(id -> id.trim().isEmpty());
        return ids;
    }

    /** A plain HTML page of the stand-in: its title, then the body. */
    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + escape(title) + "</title></head><body>" + body + "</body></html>";
    }

    /** The same page with the title as its heading too. */
    static String headedPage(String title, String body) {
        return page(title, "<h3>" + escape(title) + "</h3>" + body);
    }
}

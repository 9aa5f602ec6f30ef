// Part of the plain stand-in for the app's backend: parenting articles by type (Knowledge/*) and the expert
// Q&A (Question/*): question categories, questions, experts and the questions each expert answered.
package com.draroren.xqjyp.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.draroren.xqjyp.server.Store.num;
import static com.draroren.xqjyp.server.Store.str;

final class KnowledgeRoutes {
    private static final int PAGE = 10;

    private KnowledgeRoutes() {
    }

    static void add(Map<String, StandInServer.Handler> routes, Store store) {
        routes.put("knowledge/newknowledgetypelist", req -> {
            store.auth(req);
            List<Map<String, Object>> types = store.table("knowledge_types");
            List<Object> array = new ArrayList<>();
            for (Map<String, Object> row : types) {
                array.add(Json.obj("id", str(row.get("id")), "name", str(row.get("name"))));
            }
            return Json.obj("typeid", types.isEmpty() ? "-1" : str(types.get(0).get("id")), "array", array);
        });

        StandInServer.Handler articles = req -> {
            store.auth(req);
            String type = req.p("typeid").equals("-1") ? "" : req.p("typeid");
            List<Object> array = new ArrayList<>();
            for (Map<String, Object> row : Store.page(store.select("knowledge", "typeid", type), req.p("minid"), PAGE)) {
                array.add(Json.obj("id", str(row.get("id")), "title", str(row.get("title")),
                        "detail", str(row.get("detail")), "date", str(row.get("date")),
                        "childaudio", str(row.get("childaudio"))));
            }
            return Json.obj("array", array);
        };
        routes.put("knowledge/knowledgelist", articles);
        routes.put("knowledge/knowledgeloadmore", articles);

        routes.put("knowledge/knowledgedetail", req -> {
            store.auth(req);
            Map<String, Object> row = store.find("knowledge", req.p("id"));
            if (row == null) throw new StandInServer.Fail("文章不存在");
            return Json.obj("title", str(row.get("title")), "detail", escape(str(row.get("detail"))),
                    "date", str(row.get("date")));
        });

        routes.put("question/question_class", req -> {
            store.auth(req);
            List<Object> classes = new ArrayList<>();
            for (Map<String, Object> row : store.table("question_classes")) {
                classes.add(Json.obj("id", num(row.get("id")), "classname", str(row.get("classname")),
                        "classpic", str(row.get("classpic")), "classinfo", str(row.get("classinfo"))));
            }
            return Json.obj("question_class", classes);
        });

        routes.put("question/question_add", req -> {
            Map<String, Object> parent = store.auth(req);
            String title = req.p("title").trim();
            String content = req.p("content").trim();
            if (title.isEmpty()) throw new StandInServer.Fail("提问题目不能为空");
            if (content.isEmpty()) throw new StandInServer.Fail("问题说明不能为空");
            if (store.find("question_classes", req.p("question_class")) == null) {
                throw new StandInServer.Fail("问题分类不存在");
            }
            long id = store.nextId("questions", "id");
            store.insert("questions", Json.obj("id", id, "question_class", num(req.p("question_class")),
                    "parentsid", num(parent.get("id")), "parentsname", req.p("parentsname"),
                    "parentsavatar", req.p("parentsavatar"), "title", title, "content", content,
                    "date", System.currentTimeMillis() / 1000, "answer_uid", 0, "answer_name", "", "file_path", "",
                    "url", "http://uerb.net/pmobile.php?s=/Question/detail&id=" + id));
            return StandInServer.ok("提问成功");
        });

        routes.put("question/questionlist", req -> {
            store.auth(req);
            List<Object> experts = new ArrayList<>();
            for (Map<String, Object> row : store.table("experts")) {
                experts.add(Json.obj("id", num(row.get("id")), "nickname", str(row.get("nickname")),
                        "username", str(row.get("username")), "userpic", str(row.get("userpic"))));
            }
            return Json.obj("expertlist", experts, "questionlist",
                    questions(store.select("questions", "question_class", req.p("question_class")), ""));
        });

        routes.put("question/questionloadmore", req -> {
            store.auth(req);
            return more(questions(store.select("questions", "question_class", req.p("question_class")),
                    req.p("question_id")));
        });

        routes.put("question/expertinfo", req -> {
            store.auth(req);
            Map<String, Object> expert = store.find("experts", req.p("expertid"));
            if (expert == null) throw new StandInServer.Fail("专家不存在");
            return Json.obj("expert_info", Json.obj("id", num(expert.get("id")), "nickname", str(expert.get("nickname")),
                    "username", str(expert.get("username")), "userpic", str(expert.get("userpic")),
                    "intro", str(expert.get("intro"))),
                    "questionlist", questions(answeredBy(store, req), ""));
        });

        routes.put("question/expertinfomore", req -> {
            store.auth(req);
            return more(questions(answeredBy(store, req), req.p("question_id")));
        });

        // The question page the app shows in a WebView; a tap on the answering expert calls the app's OCModel bridge.
        routes.put("question/detail", req -> {
            Map<String, Object> q = store.find("questions", req.p("id"));
            if (q == null) return "<html><body>问题不存在</body></html>";
            String answer = num(q.get("answer_uid")) > 0
                    ? "<p><a href=\"javascript:OCModel.answer_uid(" + num(q.get("answer_uid")) + ")\">"
                    + escape(str(q.get("answer_name"))) + "</a> 已回答</p>"
                    : "<p>等待专家回答</p>";
            return "<html><body><h3>" + escape(str(q.get("title"))) + "</h3><p>" + escape(str(q.get("content")))
                    + "</p>" + answer + "</body></html>";
        });
    }

    private static List<Map<String, Object>> answeredBy(Store store, Request req) {
        return store.select("questions", "answer_uid", num(req.p("expertid")));
    }

    /** A next page: no "questionlist" at all when there is nothing older (the app's end-of-list sign). */
    private static Map<String, Object> more(List<Object> page) {
        return page.isEmpty() ? Json.obj() : Json.obj("questionlist", page);
    }

    private static List<Object> questions(List<Map<String, Object>> rows, String cursor) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : Store.page(rows, cursor, PAGE)) {
            list.add(Json.obj("id", num(row.get("id")), "title", str(row.get("title")),
                    "parentsname", str(row.get("parentsname")), "date", num(row.get("date")),
                    "question_class", num(row.get("question_class")), "answer_name", str(row.get("answer_name")),
                    "parentsavatar", str(row.get("parentsavatar")), "url", str(row.get("url")),
                    "file_path", str(row.get("file_path"))));
        }
        return list;
    }

    static String escape(String html) {
        return html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

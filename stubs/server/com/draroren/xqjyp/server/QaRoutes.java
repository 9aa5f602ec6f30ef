// Part of the plain stand-in for the app's backend: the parents' community Q&A (QuestionNew/*), the growth
// evaluation categories (GrowthEvaluation/ClassList) and the class questionnaires (Assess/assesslist), with their pages.
package com.draroren.xqjyp.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.draroren.xqjyp.server.PublishRoutes.headedPage;
import static com.draroren.xqjyp.server.Store.num;
import static com.draroren.xqjyp.server.Store.str;

final class QaRoutes {
    private static final int QUESTION_PAGE = 10;

    private QaRoutes() {
    }

    static void add(Map<String, StandInServer.Handler> routes, Store store) {
        routes.put("questionnew/question_class", req -> {
            store.auth(req);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> row : store.table("qn_classes")) {
                data.add(Json.obj("questionClassId", str(row.get("id")), "questionClassName", str(row.get("name"))));
            }
            return Json.obj("data", data);
        });

        routes.put("questionnew/questionlist", req -> {
            store.auth(req);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> row : Store.page(store.select("qn_questions", "class_id", req.p("class_id"),
                    "nurseryid", req.p("nurseryid")), req.p("min_id"), QUESTION_PAGE)) {
                data.add(Json.obj("questionId", str(row.get("id")), "questionClassId", str(row.get("class_id")),
                        "questionTitle", str(row.get("title")), "questionContent", str(row.get("content")),
                        "parentsName", str(store.find("parents", row.get("parentsid")), "parentsname"),
                        "addTime", str(row.get("addtime"))));
            }
            return Json.obj("data", data);
        });

        routes.put("questionnew/answerlist", req -> {
            store.auth(req);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> row : Store.page(store.select("qn_answers", "question_id", req.p("question_id")),
                    null, Integer.MAX_VALUE)) {
                data.add(Json.obj("answer_id", num(row.get("id")), "question_id", num(row.get("question_id")),
                        "parentsid", num(row.get("parentsid")), "answer_content", str(row.get("answer_content")),
                        "parentsname", str(store.find("parents", row.get("parentsid")), "parentsname"),
                        "addtime", str(row.get("addtime"))));
            }
            return Json.obj("data", data);
        });

        // The question is one of the nursery's (nurseryid), in the class it is listed under (class_id).
        routes.put("questionnew/answer_add", req -> {
            Map<String, Object> parent = store.auth(req);
            String content = req.p("answer_content").trim();
            if (content.isEmpty()) throw new StandInServer.Fail("回答内容不能为空！");
            if (content.length() > 500) throw new StandInServer.Fail("回答内容请勿超过500字!");
            if (store.first("qn_questions", "id", req.p("question_id"), "class_id", req.p("class_id"),
                    "nurseryid", req.p("nurseryid")) == null) throw new StandInServer.Fail("问题不存在");
            store.insert("qn_answers", Json.obj("question_id", num(req.p("question_id")), "parentsid", num(parent.get("id")),
                    "answer_content", content, "addtime", System.currentTimeMillis() / 1000));
            return StandInServer.ok("回答成功");
        });

        routes.put("growthevaluation/classlist", req -> {
            store.auth(req);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> row : store.table("eval_classes")) {
                data.add(Json.obj("id", num(row.get("id")), "class_name", str(row.get("class_name")),
                        "url", str(row.get("url"))));
            }
            return Json.obj("data", data);
        });

        routes.put("assess/assesslist", req -> {
            Map<String, Object> parent = store.auth(req);
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> row : store.select("assess", "classid", req.p("classid"),
                    "nurseryid", req.p("nurseryid"))) {
                boolean answered = store.first("assess_answers", "assessid", row.get("id"), "parentsid", parent.get("id")) != null;
                data.add(Json.obj("id", num(row.get("id")), "title", str(row.get("title")),
                        "show_url", str(row.get("show_url")), "answer_status", answered ? 1 : 0));
            }
            return Json.obj("data", data);
        });

        // The evaluation and questionnaire pages EvaluationDetailActivity posts the parent's ids to, from the store.
        routes.put("growthevaluation/show", req -> {
            Map<String, Object> row = store.find("eval_classes", req.p("id"));
            return headedPage(row == null ? "测评不存在" : str(row.get("class_name")), "");
        });

        routes.put("assess/show", req -> {
            Map<String, Object> row = store.find("assess", req.p("id"));
            return headedPage(row == null ? "问卷不存在" : str(row.get("title")), "");
        });
    }
}

// Part of the plain stand-in for the app's backend: Login/login, Login/user_login and Register/register.
package com.draroren.xqjyp.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.draroren.xqjyp.server.Store.num;
import static com.draroren.xqjyp.server.Store.str;

final class LoginRoutes {
    private LoginRoutes() {
    }

    static void add(Map<String, StandInServer.Handler> routes, Store store) {
        routes.put("login/login", req -> {
            Map<String, Object> parent = req.p("parentsemail").isEmpty() ? null
                    : store.first("parents", "parentstel", req.p("parentsemail"));
            if (parent == null || !str(parent.get("password")).equals(req.p("parentspwd"))) {
                throw new StandInServer.Fail("手机号或密码错误");
            }
            return loginAnswer(store, parent);
        });

        routes.put("login/user_login", req -> {
            store.auth(req);
            return StandInServer.ok("验证成功");
        });

        routes.put("register/register", req -> {
            String tel = req.p("parentstel");
            String pwd = req.p("parentspwd");
            if (tel.isEmpty() || pwd.isEmpty()) throw new StandInServer.Fail("手机号和密码不能为空");
            if (store.first("parents", "parentstel", tel) != null) throw new StandInServer.Fail("该手机号已注册");
            store.insert("parents", Json.obj("parentstel", tel, "password", pwd, "parentsname", req.p("parentsname"),
                    "parentsavatar", "", "nurseryid", "", "token", "", "device_id", ""));
            return StandInServer.ok("注册成功");
        });
    }

    private static Map<String, Object> loginAnswer(Store store, Map<String, Object> parent) {
        Map<String, Object> nursery = store.find("nurseries", parent.get("nurseryid"));
        Map<String, Object> answer = Json.obj("status", "success", "info", "登录成功",
                "id", str(parent.get("id")),
                "parentsname", str(parent.get("parentsname")),
                "parentsavatar", str(parent.get("parentsavatar")),
                "nurseryid", str(parent.get("nurseryid")),
                "nurseryname", str(nursery, "nurseryname"),
                "token", str(parent.get("token")),
                "deviceId", str(parent.get("device_id")),
                "index_logo", str(nursery, "index_logo"),
                "nursery_logo", str(nursery, "nursery_logo"));

        List<Object> children = new ArrayList<>();
        List<Object> otherClasses = new ArrayList<>();
        Set<String> classesSeen = new HashSet<>();
        for (Map<String, Object> link : store.select("parent_child", "parentsid", parent.get("id"))) {
            Map<String, Object> child = store.find("children", link.get("childid"));
            if (child == null) continue;
            Map<String, Object> cls = store.find("classes", child.get("classid"));
            children.add(Json.obj("id", str(child.get("id")),
                    "classid", str(child.get("classid")),
                    "childname", str(child.get("childname")),
                    "childavatar", str(child.get("childavatar")),
                    "classname", str(cls, "classname"),
                    "classtype", str(cls, "classtype"),
                    "jobname", str(link.get("jobname")),
                    "food", num(child.get("food"))));
            if (classesSeen.add(str(child.get("classid"))) && classesSeen.size() > 1 && cls != null) {
                otherClasses.add(Json.obj("nurseryid", num(cls.get("nurseryid")),
                        "classid", num(cls.get("id")),
                        "type", num(cls.get("type")),
                        "nurseryname", str(store.find("nurseries", cls.get("nurseryid")), "nurseryname"),
                        "classname", str(cls.get("classname"))));
            }
        }
        answer.put("otherclass", otherClasses);
        // No "childid" at all for a parent without children: the app then says no child has been added yet.
        if (!children.isEmpty()) answer.put("childid", children);

        List<Object> devices = new ArrayList<>();
        for (Map<String, Object> grant : store.select("camera_grants", "parentsid", parent.get("id"))) {
            devices.add(Json.obj("deviceSerial", str(grant.get("deviceSerial")), "cameraNo", grant.get("cameraNo")));
        }
        Map<String, Object> ez = store.first("ez_config");
        if (ez != null && !devices.isEmpty()) {
            answer.put("ezVideoInfo", Json.obj("accessToken", str(ez.get("accessToken")),
                    "EzvizAppKey", str(ez.get("EzvizAppKey")), "deviceList", devices));
        }
        return answer;
    }
}

// Part of the plain stand-in for the app's backend: Attendance/Child and Attendance/attendetail_822, both read from
// the card swipes of table "attendance". A swipe row holds "day" (days from today, by the server's clock) and
// "time" ("HH:mm"), so the seed's swipes always fall on recent days.
package com.draroren.xqjyp.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.draroren.xqjyp.server.Store.num;
import static com.draroren.xqjyp.server.Store.str;

final class AttendanceRoutes {
    private AttendanceRoutes() {
    }

    static void add(Map<String, StandInServer.Handler> routes, Store store) {
        routes.put("attendance/child", req -> {
            store.auth(req);
            LocalDate day = date(num(req.p("time")));
            List<Map<String, Object>> swipes = swipes(store, req.p("childid"), req.p("nurseryid"));
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> swipe : swipes) {
                if (!date(addtime(swipe)).equals(day)) continue;
                data.add(Json.obj("card_number", str(swipe.get("card_number")), "addtime", addtime(swipe),
                        "temperature", str(swipe.get("temperature")), "photo", str(swipe.get("photo"))));
            }
            long days = swipes.stream().map(s -> date(addtime(s)))
                    .filter(d -> YearMonth.from(d).equals(YearMonth.from(day))).distinct().count();
            return Json.obj("days", String.valueOf(days), "data", data);
        });

        routes.put("attendance/attendetail_822", req -> {
            store.auth(req);
            String attendtime = req.p("attendtime");
            YearMonth month = YearMonth.from(attendtime.isEmpty() ? LocalDate.now() : date(num(attendtime)));
            List<Map<String, Object>> swipes = swipes(store, req.p("childid"), req.p("nurseryid"));
            List<Object> array = new ArrayList<>();
            for (LocalDate d = month.atDay(1); !d.isAfter(month.atEndOfMonth()) && !d.isAfter(LocalDate.now());
                    d = d.plusDays(1)) {
                LocalDate day = d;
                List<Long> times = swipes.stream().map(AttendanceRoutes::addtime)
                        .filter(t -> date(t).equals(day)).collect(Collectors.toList());
                array.add(Json.obj("date", day.atStartOfDay(zone()).toEpochSecond(),
                        "attendancestart", times.isEmpty() ? null : times.get(0),
                        "attendanceend", times.size() < 2 ? null : times.get(times.size() - 1)));
            }
            return Json.obj("array", array);
        });
    }

    /** The child's swipes at the nursery, oldest first. */
    private static List<Map<String, Object>> swipes(Store store, String childid, String nurseryid) {
        List<Map<String, Object>> rows = store.select("attendance", "childid", childid, "nurseryid", nurseryid);
        rows.sort(Comparator.comparingLong(AttendanceRoutes::addtime));
        return rows;
    }

    /** A swipe's time in epoch seconds. */
    static long addtime(Map<String, Object> swipe) {
        return LocalDate.now().plusDays(num(swipe.get("day"))).atTime(LocalTime.parse(str(swipe.get("time"))))
                .atZone(zone()).toEpochSecond();
    }

    private static LocalDate date(long epochSeconds) {
        return Instant.ofEpochSecond(epochSeconds).atZone(zone()).toLocalDate();
    }

    private static ZoneId zone() {
        return ZoneId.systemDefault();
    }
}

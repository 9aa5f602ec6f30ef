// Plain stand-in for the SMSSDK verification-code service: no SMS is sent. getVerificationCode makes a random code
// (or takes the system property "smssdk.code") and writes it to the log, tag "SMSSDK", as the SMS would bring it;
// submitVerificationCode accepts only that code for that phone, once. Results go to the registered handlers on a
// worker thread, as afterEvent(event, result, data); on an error data is a Throwable.
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final String TAG = "SMSSDK";
    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private static final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "SMSSDK");
        thread.setDaemon(true);
        return thread;
    });

    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(final String country, final String phone) {
        worker.execute(() -> {
            String code = System.getProperty("smssdk.code");
            if (code == null || code.isEmpty()) {
                StringBuilder digits = new StringBuilder();
                for (int n = 4 + random.nextInt(3); n > 0; n--) {
                    digits.append(random.nextInt(10));
                }
                code = digits.toString();
            }
            sentCodes.put(country + " " + phone, code);
            Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
            afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, false);
        });
    }

    public static void submitVerificationCode(final String country, final String phone, final String code) {
        worker.execute(() -> {
            String key = country + " " + phone;
            String sent = sentCodes.get(key);
            if (sent != null && sent.equals(code)) {
                sentCodes.remove(key);
                Map<String, Object> data = new HashMap<>();
                data.put("country", country);
                data.put("phone", phone);
                afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
            } else {
                afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                        new Throwable(sent == null ? "no code was sent to this phone" : "wrong verification code"));
            }
        });
    }

    private static void afterEvent(int event, int result, Object data) {
        for (EventHandler handler : handlers) {
            handler.afterEvent(event, result, data);
        }
    }
}

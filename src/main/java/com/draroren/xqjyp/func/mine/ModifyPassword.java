/*
 * Checks the three password fields in order and, when they pass, sends the change on an AsyncTask
 * with a progress dialog around it. The old and new passwords are kept in fields so the background
 * task can read them after the click handler returns. On a success status the stored password is
 * replaced, logout is called on both ParentApi and FamilyApi, and the screen closes. Otherwise the
 * server's message is shown and the user stays.
 */
package com.draroren.xqjyp.func.mine;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.BaseActivity;
import com.draroren.xqjyp.api.FamilyApi;
import com.draroren.xqjyp.api.KindergartenNetApi;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.prefs.PrefsHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the parent's password: old, new and repeat. On success the new password replaces the
 * stored one, so later calls (and the next automatic login) use it.
 */
public class ModifyPassword extends BaseActivity {
    private EditText oldPasswordInput, newPasswordInput, repeatPasswordInput;
    /**
     * Written by the click handler on the main thread and read in doInBackground, so each task
     * sends the values held when it runs.
     */
    private String oldPassword, newPassword;
    private KindergartenNetApi api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_password);
        api = new KindergartenNetApi(getLanguage());

        showBackButton("");
        setTitleText(R.string.modify_password);
        oldPasswordInput = (EditText) findViewById(R.id.et_old_password);
        newPasswordInput = (EditText) findViewById(R.id.et_new_password);
        repeatPasswordInput = (EditText) findViewById(R.id.et_repeat_password);

        setRightText(R.string.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldPassword = oldPasswordInput.getText().toString();
                newPassword = newPasswordInput.getText().toString();
                String repeatPassword = repeatPasswordInput.getText().toString();
                // Only the first failing check shows a toast, e.g. an empty old password hides
                // every other error; repeat is compared only once all three are non-empty.
                if (TextUtils.isEmpty(oldPassword)) {
                    showToast(R.string.input_old_password);
                } else if (TextUtils.isEmpty(newPassword)) {
                    showToast(R.string.input_password);
                } else if (TextUtils.isEmpty(repeatPassword)) {
                    showToast(R.string.input_confirm_error);
                } else if (!repeatPassword.equals(newPassword)) {
                    showToast(R.string.modify_password_error);
                } else {
                    new ModifyPasswordTask().execute();
                }
            }
        });
    }

    private class ModifyPasswordTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            showProgressDialog(context, R.string.committing);
        }

        @Override
        protected String doInBackground(Void... params) {
            // The stored parentspwd authenticates the call, and the old and new passwords are sent
            // as the change itself.
            return api.modifyPassword(PrefsHolder.loginPrefs.getString("parentsid", ""),
                    PrefsHolder.loginPrefs.getString("parentspwd", ""), oldPassword, newPassword);
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before any branch, so the dialog also closes on a network failure or bad
            // JSON.
            dismissProgressDialog();
            if (result == null) {
                showToast(R.string.network_connection_error);
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(result);
                // The server's info message is shown for both success and failure.
                showToast(jsonObj.optString("info"));
                if (jsonObj.optString("status").equals("success")) {
                    // apply() writes to disk in the background, but the in-memory prefs already
                    // hold the new password when the next lines run.
                    PrefsHolder.loginPrefs.edit().putString("parentspwd", newPassword).apply();
                    ParentApi.logout();
                    FamilyApi.logout();
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

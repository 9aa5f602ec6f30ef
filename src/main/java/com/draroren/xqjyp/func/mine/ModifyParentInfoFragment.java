/*
 * Loads the parent's member info when the view is created and fills the form, which the host then
 * reads through getters. The request runs on an AsyncTask, and its JSON reply is applied on the
 * main thread only while the view still exists. The phone number is shown but has no getter, and
 * avatar taps go to a listener the host sets.
 */
package com.draroren.xqjyp.func.mine;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.api.KindergartenNetApi;
import com.draroren.xqjyp.fragment.BaseFragment;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parent tab of ModifyUserInfoActivity: shows the parent's current info (Member/MemberInfo)
 * in a form whose values the activity sends when the submit icon is tapped.
 */
public class ModifyParentInfoFragment extends BaseFragment {

    public interface AvatarClickListener {
        void onAvatarClick(View v);
    }

    public ImageView avatarView;
    private TextView phoneText;
    private EditText nameInput, weixinInput, emailInput;
    private RadioButton maleButton, femaleButton;
    private AvatarClickListener avatarClickListener;

    public void setAvatarClickListener(AvatarClickListener listener) {
        avatarClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.modify_parent_info, container, false);
        avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
        phoneText = (TextView) view.findViewById(R.id.tv_phone);
        nameInput = (EditText) view.findViewById(R.id.et_name);
        maleButton = (RadioButton) view.findViewById(R.id.rb_male);
        femaleButton = (RadioButton) view.findViewById(R.id.rb_female);
        weixinInput = (EditText) view.findViewById(R.id.et_weixin);
        emailInput = (EditText) view.findViewById(R.id.et_email);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (avatarClickListener != null) {
                    avatarClickListener.onAvatarClick(v);
                }
            }
        });
        // Runs again whenever the view is recreated, reloading from the server.
        new LoadInfoTask(new KindergartenNetApi(getLanguage())).execute();
        return view;
    }

    /**
     * The getters read the views, so onCreateView must have run; before the load finishes they
     * return empty text or whatever the user typed.
     */
    public String getUserName() {
        return nameInput.getText().toString();
    }

    /** 1 male, 0 female. */
    public int getSex() {
        // Also 0 when neither button is checked, as before the load.
        return maleButton.isChecked() ? 1 : 0;
    }

    public String getWeixin() {
        return weixinInput.getText().toString();
    }

    public String getEmail() {
        return emailInput.getText().toString();
    }

    private class LoadInfoTask extends AsyncTask<Void, Void, String> {
        private final KindergartenNetApi api;

        LoadInfoTask(KindergartenNetApi api) {
            this.api = api;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Sends the parentsid and parentspwd stored at login.
            return api.getMemberInfo(PrefsHolder.loginPrefs.getString("parentsid", ""),
                    PrefsHolder.loginPrefs.getString("parentspwd", ""));
        }

        @Override
        protected void onPostExecute(String result) {
            // No response, or a fragment whose view is gone, leaves the form untouched without a
            // message.
            if (result == null || getView() == null) {
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(result);
                JSONObject data = jsonObj.optJSONObject("data");
                // A failed status or missing data shows the server's info text instead.
                if (!jsonObj.optString("status").equals("success") || data == null) {
                    showToast(jsonObj.optString("info"));
                    return;
                }
                // Missing keys come through optString as empty text.
                phoneText.setText(data.optString("parentstel"));
                nameInput.setText(data.optString("parentsname"));
                (data.optInt("sex") == 1 ? maleButton : femaleButton).setChecked(true);
                weixinInput.setText(data.optString("weixin"));
                emailInput.setText(data.optString("email"));
                // The avatar path is appended to the base address; the default avatar shows while
                // loading and on failure.
                Picasso.with(getActivity()).load("http://app.example" + data.optString("parentsavatar"))
                        .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(avatarView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

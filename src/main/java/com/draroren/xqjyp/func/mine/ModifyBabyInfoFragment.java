/*
 * Fills the baby form from a child-info request started when the view is created, then lets the
 * host read the edited values through getters. The request runs on an AsyncTask and fills the
 * views on the main thread. Relation and birthday are kept in fields beside the views, the
 * birthday as epoch milliseconds. Avatar taps go to a listener the host sets; the birthday field
 * opens a date dialog that writes back through showBirthday.
 */
package com.draroren.xqjyp.func.mine;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The baby tab of ModifyUserInfoActivity: shows the current child's info (Member/ChildInfo) in a
 * form whose values the activity sends when the submit icon is tapped. The birthday is picked
 * from a date dialog.
 */
public class ModifyBabyInfoFragment extends BaseFragment {

    /**
     * Lets the host react to avatar taps; the fragment itself does nothing else on a tap.
     */
    public interface AvatarClickListener {
        void onAvatarClick(View v);
    }

    public ImageView avatarView;
    private EditText nameInput, hobbyInput, remarkInput;
    private TextView relationText, birthdayText;
    private RadioButton maleButton, femaleButton;
    private AvatarClickListener avatarClickListener;
    /**
     * Set only from the loaded data; the form shows the relation as text and nothing here changes
     * the id.
     */
    private int relationId;
    /**
     * Epoch milliseconds, 0 until the info loads or a date is picked.
     */
    private long birthdayMillis;

    public void setAvatarClickListener(AvatarClickListener listener) {
        avatarClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.modify_baby_info, container, false);
        avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
        nameInput = (EditText) view.findViewById(R.id.et_name);
        relationText = (TextView) view.findViewById(R.id.tv_relation);
        maleButton = (RadioButton) view.findViewById(R.id.rb_male);
        femaleButton = (RadioButton) view.findViewById(R.id.rb_female);
        birthdayText = (TextView) view.findViewById(R.id.tv_birthday);
        hobbyInput = (EditText) view.findViewById(R.id.et_hobby);
        remarkInput = (EditText) view.findViewById(R.id.et_remark);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap is ignored.
                if (avatarClickListener != null) {
                    avatarClickListener.onAvatarClick(v);
                }
            }
        });
        birthdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickBirthday();
            }
        });
        // Started on every onCreateView, so a recreated view reloads the info from the server.
        new LoadInfoTask(new KindergartenNetApi(getLanguage())).execute();
        return view;
    }

    /**
     * These getters read fields and views directly, so they need onCreateView to have run; before
     * the load finishes they give empty text, relation 0 and birthday 0.
     */
    public int getRelation() {
        return relationId;
    }

    public String getChildName() {
        return nameInput.getText().toString();
    }

    /** 1 male, 0 female. */
    public int getSex() {
        // Also 0 when neither button is checked.
        return maleButton.isChecked() ? 1 : 0;
    }

    public long getBirthdayMillis() {
        return birthdayMillis;
    }

    public String getHobby() {
        return hobbyInput.getText().toString();
    }

    public String getRemark() {
        return remarkInput.getText().toString();
    }

    private void pickBirthday() {
        final Calendar calendar = Calendar.getInstance();
        // While birthdayMillis is still 0 the dialog opens at the epoch date.
        calendar.setTimeInMillis(birthdayMillis);
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // clear() zeroes the time fields, so the picked day is stored as local midnight
                // rather than at the current time of day.
                calendar.clear();
                calendar.set(year, month, dayOfMonth);
                showBirthday(calendar.getTimeInMillis());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showBirthday(long millis) {
        birthdayMillis = millis;
        birthdayText.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(millis));
    }

    private class LoadInfoTask extends AsyncTask<Void, Void, String> {
        private final KindergartenNetApi api;

        LoadInfoTask(KindergartenNetApi api) {
            this.api = api;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Credentials come from the stored login prefs; a missing childrenid is sent as the
            // string "0".
            return api.getChildInfo(PrefsHolder.loginPrefs.getString("parentsid", ""),
                    PrefsHolder.loginPrefs.getString("parentspwd", ""),
                    "" + PrefsHolder.loginPrefs.getInt("childrenid", 0));
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result is dropped without a message, and so is any result arriving after the
            // fragment's view is gone.
            if (result == null || getView() == null) {
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(result);
                JSONObject data = jsonObj.optJSONObject("data");
                // A non-success status or a missing data object shows the server's info text and
                // leaves the form empty.
                if (!jsonObj.optString("status").equals("success") || data == null) {
                    showToast(jsonObj.optString("info"));
                    return;
                }
                nameInput.setText(data.optString("childname"));
                relationId = data.optInt("relationid");
                relationText.setText(data.optString("relation"));
                (data.optInt("sex") == 1 ? maleButton : femaleButton).setChecked(true);
                // The server gives seconds; times 1000 gives milliseconds, e.g. 1500000000 becomes
                // 1500000000000. A missing value becomes 0.
                showBirthday(data.optLong("birthday") * 1000L);
                hobbyInput.setText(data.optString("hobby"));
                remarkInput.setText(data.optString("remark"));
                // The avatar field is a path appended to the base address; the default avatar
                // shows while loading and if the load fails.
                Picasso.with(getActivity()).load("http://app.example" + data.optString("childavatar"))
                        .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(avatarView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

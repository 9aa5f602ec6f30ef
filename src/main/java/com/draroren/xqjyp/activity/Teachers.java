/*
 * Shows the contacts for the logged-in parent's child, with nursery entries and teacher entries
 * fetched in one request. onCreate and pull-to-refresh both start a LoadContactsTask with status
 * 0, which reads credentials and the child id from the login preferences and calls the API off the
 * UI thread. It then parses the JSON on the UI thread into the contacts list that ContactAdapter
 * displays. The adapter is attached to the list only after the first parsed response, and the
 * teacher array is also stored as a string under "contact_info" in the login preferences.
 */
package com.draroren.xqjyp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.adapter.ContactAdapter;
import com.draroren.xqjyp.api.KindergartenNetApi;
import com.draroren.xqjyp.entity.ContactTeacherBean;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;
import com.draroren.xqjyp.util.ViewScaler;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师列表
 */

public class Teachers extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SuperRecyclerView contactList;
    private LinearLayoutManager layoutManager;
    private ContactAdapter contactAdapter;
    private TextView titleView;
    private TextView rightButton;
    private KindergartenNetApi contactApi;
    private String language;
    private Context context;
    /**
     * Shared by reference with contactAdapter; parseContacts mutates this same list and then
     * notifies the adapter.
     */
    private ArrayList<ContactTeacherBean> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_teacher);
        language = getLanguage();
        context = this;
        contactApi = new KindergartenNetApi(language);
        initViews();
        bindListeners();

        titleView.setText(R.string.tab_contacts);
        // Loads the list at once, the same way a pull-to-refresh does.
        onRefresh();
    }

    private void initViews() {
        showBackButton("");
        titleView = (TextView) findViewById(R.id.tv_title);
        rightButton = (TextView) findViewById(R.id.tv_right);
        rightButton.setBackgroundResource(R.drawable.write_to_kindergarten);
        // The write button is kept invisible, so the click listener bound below does nothing
        // visible until its visibility changes.
        rightButton.setVisibility(View.INVISIBLE);
        ViewScaler.scaleView(context,rightButton,0.07f,0.07f);
        contactList = (SuperRecyclerView) findViewById(R.id.rv_contacts);
        layoutManager = new LinearLayoutManager(context);
        contactList.setLayoutManager(layoutManager);
        // The adapter is created here but not attached; parseContacts attaches it after the first
        // response.
        contactAdapter = new ContactAdapter(context, contacts);
    }

    private void bindListeners() {
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SuggestionActivity.class);
                startActivity(intent);
            }
        });
        contactList.setRefreshingColorResources(
                android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        contactList.setRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Status 0 means a full reload: the existing list is cleared once the response is parsed.
        new LoadContactsTask(0).execute();
    }

    /**
     * A loadStatus of 0 clears the list before new entries are appended, and any other value
     * appends to the current list.
     */
    public class LoadContactsTask extends AsyncTask<String, Void, String> {
        Integer loadStatus = 0;
        boolean hasLoaded = false;

        public LoadContactsTask(int loadStatus) {
            this.loadStatus = loadStatus;
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchContacts(params);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work; after cancel(true) onPostExecute
            // is not called, so the list is left as it was.
            if (NetworkUtil.getNetworkType(context) == NetworkUtil.NETWORK_NONE) {
                showToast(R.string.network_connection_error);
                cancel(true);
            }
        }

        protected String fetchContacts(String... params) {
            // Credentials default to empty strings and the child id defaults to 0 when they are
            // missing from the login preferences.
            return contactApi.getTeacherList(PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""), PrefsHolder.loginPrefs.getInt("childrenid", 0));
        }

        @Override
        protected void onPostExecute(String result) {
            parseContacts(result);
        }

        protected void parseContacts(String result) {
            // A null result leaves the list and adapter untouched.
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONArray jsonNursery = json.optJSONArray("nursery");
                    // A full reload replaces the list, whether or not the response carries a
                    // nursery array.
                    if (0 == loadStatus) {
                        contacts.clear();
                    }
                    // Nursery entries come first and get userType 0; the nursery name fills both
                    // the nursery and teacher name fields, and the avatar is a fixed string rather
                    // than a response field.
                    if (jsonNursery != null) {
                        for (int i = 0; i < jsonNursery.length(); i++) {
                            ContactTeacherBean bean = new ContactTeacherBean();
                            bean.setId(jsonNursery.getJSONObject(i).optInt("id"));
                            bean.setNurseryName(jsonNursery.getJSONObject(i).optString("nurseryname"));
                            bean.setTeacherAvatar("lalal");
                            bean.setTeacherEmail(jsonNursery.getJSONObject(i).optString("nurseryemail"));
                            bean.setTeacherName(jsonNursery.getJSONObject(i).optString("nurseryname"));
                            bean.setTeacherTel(jsonNursery.getJSONObject(i).optString("nurserytel"));
                            bean.setTeacherWeixin(jsonNursery.getJSONObject(i).optString("nurseryweixin"));
                            bean.setUserType(0);
                            contacts.add(bean);
                        }
                    }
                    JSONArray jsonArray = json.optJSONArray("array");
                    if (jsonArray != null) {
                        // commit() writes synchronously on the UI thread, storing the raw teacher
                        // array.
                        PrefsHolder.loginPrefs.edit().putString("contact_info", jsonArray.toString()).commit();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ContactTeacherBean bean = new ContactTeacherBean();
                            // Teacher ids are read as long, while nursery ids are read as int.
                            bean.setId(jsonArray.getJSONObject(i).optLong("id"));
                            bean.setNurseryName(jsonArray.getJSONObject(i).optString("nurseryname"));
                            // The avatar path from the response is appended to a fixed host
                            // prefix.
                            bean.setTeacherAvatar("http://server.example" + jsonArray.getJSONObject(i).optString("teacheravatar"));
                            bean.setTeacherEmail(jsonArray.getJSONObject(i).optString("teacheremail"));
                            bean.setTeacherName(jsonArray.getJSONObject(i).optString("teachername"));
                            bean.setTeacherTel(jsonArray.getJSONObject(i).optString("teachertel"));
                            bean.setTeacherWeixin(jsonArray.getJSONObject(i).optString("teacherweixin"));
                            bean.setUserType(1);
                            contacts.add(bean);

                        }
                    }
                    // With 1 nursery and 3 teachers in the response, the list ends up with 4
                    // items, the nursery first.
                    contactAdapter.notifyDataSetChanged();
                    if (contactList.getAdapter() == null)
                        contactList.setAdapter(contactAdapter);


                } catch (JSONException e) {
                    // A JSON error stops parsing; entries added before it stay in the list.
                    e.printStackTrace();
                }
            }

        }

    }
}

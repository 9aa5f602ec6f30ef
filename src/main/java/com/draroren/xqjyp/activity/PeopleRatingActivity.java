/*
 * Shows a list of parents ranked by story rating. onCreate binds an adapter to the shared ratings
 * list, then starts RatingLoadTask. The task checks the network, requests the ranking with the
 * stored login id and password, and parses the JSON data array into PeopleRateBean entries
 * appended to that list before refreshing the adapter. Tapping a row opens RatingRecordActivity
 * with that parent's name, id and avatar.
 */
package com.draroren.xqjyp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.adapter.PeopleRateAdapter;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.entity.PeopleRateBean;
import com.draroren.xqjyp.func.home.story.RatingRecordActivity;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;
import com.draroren.xqjyp.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleRatingActivity extends BaseActivity {
    private String                            title;
    private Context                           activityContext;
    private RecyclerView                      recyclerView;
    private boolean                           ratingLoaded = false;
    private ParentApi                         api;
    private FullyLinearLayoutManager          layoutManager;
    private PeopleRateAdapter                 adapter;
    /**
     * The same list is given to the adapter, filled by parseRatings and read by the click
     * listener, so a row position indexes the matching entry.
     */
    private List<PeopleRateBean> ratings      = new ArrayList<PeopleRateBean>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.professor_detail);
        activityContext = this;
        api = new ParentApi(getLanguage());

        title = getIntent().getStringExtra("title");
        initViews();
        setItemClickListener();

        // Started after initViews, so the adapter exists by the time onPostExecute refreshes it.
        new RatingLoadTask().execute();
    }

    private void initViews() {
        showBackButton("");
        setTitleText(R.string.story_rate);
        recyclerView = (RecyclerView) findViewById(R.id.rv_question_list);
        recyclerView.setHasFixedSize(true);
        layoutManager = new FullyLinearLayoutManager(activityContext);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PeopleRateAdapter(activityContext, ratings);
        recyclerView.setAdapter(adapter);
    }

    private void setItemClickListener() {
        adapter.setOnItemClickListener(new PeopleRateAdapter.PeopleRateItemClickListener() {
            @Override public void onItemClick(View v, int position) {
                Intent intent = new Intent(activityContext, RatingRecordActivity.class);
                intent.putExtra("back", getResources().getString(R.string.story_rate));
                intent.putExtra("parentName", ratings.get(position).getParentsname());
                // The numeric id is sent as a string, for example 42 becomes "42".
                intent.putExtra("otherId", "" + ratings.get(position).getParentsid());
                intent.putExtra("avatar", ratings.get(position).getParentsavatar());

                startActivity(intent);
            }
        });
    }

    class RatingLoadTask extends AsyncTask<String, Void, String> {

        @Override protected void onPreExecute() {
            if (NetworkUtil.getNetworkType(activityContext) == NetworkUtil.NETWORK_NONE) {
                showToast(R.string.network_connection_error);
                // Cancelling here makes AsyncTask call onCancelled instead of onPostExecute, so
                // nothing is parsed and the list stays empty.
                cancel(true);
            }
        }

        @Override protected String doInBackground(String... params) {
            return requestRatings(params);
        }

        @Override protected void onPostExecute(String data) {
            parseRatings(data);
        }

        protected String requestRatings(String... params) {
            // Missing credentials in the login preferences are sent as empty strings.
            return api.getStoryParentTop(PrefsHolder.loginPrefs.getString("parentsid", ""),
                    PrefsHolder.loginPrefs.getString("parentspwd", ""));
        }

        protected void parseRatings(String result) {
            // A null result is treated as a failed request and only shows the network error toast.
            if (result == null) {
                showToast(R.string.network_connection_error);
            } else {
                try {
                    JSONObject json = new JSONObject(result);
                    // optJSONArray returns null when data is absent or not an array; the adapter
                    // is still notified, with the list unchanged.
                    JSONArray jsonRatings =json.optJSONArray("data");
                    if (jsonRatings != null) {
                        for (int i = 0; i < jsonRatings.length(); i++) {
                            PeopleRateBean item = new PeopleRateBean();
                            // optInt gives 0 for a missing id or sex, and optString gives an empty
                            // string for a missing name or avatar.
                            item.setParentsid(jsonRatings.getJSONObject(i).optInt("parentsid"));
                            item.setParentssex(jsonRatings.getJSONObject(i).optInt("parentssex"));
                            // xing_avg arrives as text; a missing, null or non-numeric one counts as 0.
                            item.setXing_avg((float) jsonRatings.getJSONObject(i).optDouble("xing_avg", 0));
                            item.setParentsname(jsonRatings.getJSONObject(i).optString("parentsname"));
                            item.setParentsavatar(jsonRatings.getJSONObject(i).optString("parentsavatar"));
                            // Entries are appended, never replaced, so each run of the task adds
                            // to what is already shown.
                            ratings.add(item);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

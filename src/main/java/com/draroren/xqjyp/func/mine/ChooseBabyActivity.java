/*
 * Shows the logged-in parent's children as a two-column grid and lets the user pick one. The
 * children come from a JSON array string kept in the login preferences. onCreate fills the list
 * and creates the adapter in initViews, and only then attaches the click listener, which needs
 * that adapter. Choosing a child writes its fields back into the same preferences, opens
 * MainTabActivity and closes this screen.
 */
package com.draroren.xqjyp.func.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.BaseActivity;
import com.draroren.xqjyp.activity.MainTabActivity;
import com.draroren.xqjyp.adapter.ChooseBabyAdapter;
import com.draroren.xqjyp.entity.Children;
import com.draroren.xqjyp.prefs.PrefsHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseBabyActivity extends BaseActivity {
    private TextView titleView;
    private ChooseBabyAdapter adapter;
    private RecyclerView recyclerView;
    private Context mContext;
    /**
     * The same list object is handed to the adapter, and grid positions from clicks index straight
     * into it.
     */
    private ArrayList<Children> children;
    private GridLayoutManager layoutManager;

    {
        // The instance initializer creates the list before onCreate runs, so it is never null,
        // even when parsing fails.
        children = new ArrayList<Children>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_baby);
        mContext = this;
        initViews();
        // This must follow initViews, because the adapter it uses is created there and is null
        // until then.
        setItemClickListener();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.choose_baby);
        // No back button is offered, so picking a child is the way forward from this screen.
        hideBackButton();
        recyclerView = (RecyclerView) findViewById(R.id.rv_choose_baby);
        // A span count of 2 lays the children out two per row.
        layoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(layoutManager);
        // Build the child list from the JSON stored at login
        try {
            // If the key is missing, the default "" is not valid JSON. The JSONArray constructor
            // then throws, the catch below swallows it, and the grid stays empty.
            JSONArray childArray = new JSONArray(PrefsHolder.loginPrefs.getString("other_children", ""));
            for (int i = 0; i < childArray.length(); i++) {
                JSONObject childJson = (JSONObject) childArray.opt(i);
                Children child = new Children();
                // getInt and getString throw when a key is missing. The catch sits outside the
                // loop, so one bad entry stops the loop and keeps only the children added before
                // it.
                child.setChildID(childJson.getInt("id"));
                child.setClassId(childJson.getInt("classid"));
                child.setChildName(childJson.getString("childname"));
                // org.json's getString turns a JSON null into the text "null", so a null avatar is
                // checked first and mapped to "".
                String avatarPath = childJson.isNull("childavatar") ? "" : childJson.getString("childavatar");
                child.setChildAvatarUrl(avatarPath);
                child.setFood(childJson.getInt("food"));
                // optString returns "" for a missing key, so these optional fields never abort the
                // loop.
                child.setClassName(childJson.optString("classname"));
                child.setClassType(childJson.optString("classtype"));
                // Two forms of the avatar are kept. The raw path goes in ChildAvatarUrl, and a
                // fixed host prefix plus that path goes in ChildAvatar. For a path "/a.png" the
                // second is the prefix followed by "/a.png", and an empty path gives the prefix
                // alone.
                child.setChildAvatar("http://media.example" + avatarPath);
                child.setJobName(childJson.optString("jobname"));
                children.add(child);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is created after the loop, so it starts with every child that parsed.
        adapter = new ChooseBabyAdapter(mContext, children);
        recyclerView.setAdapter(adapter);
    }

    private void setItemClickListener() {
        adapter.setOnItemClickListener(new ChooseBabyAdapter.ChooseBabyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Store the chosen child as the current one, then open the main screen
                PrefsHolder.loginPrefs.edit().putString("childrenname", children.get(position).getChildName()).apply();
                // Each key gets its own edit and apply. apply makes the value visible in memory at
                // once and writes to disk later. The raw avatar path is stored here, not the
                // prefixed address.
                PrefsHolder.loginPrefs.edit().putString("childavatar", children.get(position).getChildAvatarUrl()).apply();
                PrefsHolder.loginPrefs.edit().putInt("childrenid", children.get(position).getChildID()).apply();
                PrefsHolder.loginPrefs.edit().putInt("classid", children.get(position).getClassId()).apply();
                PrefsHolder.loginPrefs.edit().putString("className", children.get(position).getClassName()).apply();
                PrefsHolder.loginPrefs.edit().putString("classType", children.get(position).getClassType()).apply();
                PrefsHolder.loginPrefs.edit().putString("dynamic_username",children.get(position).getJobName()).apply();
                Intent intent = new Intent(mContext, MainTabActivity.class);
                startActivity(intent);
                // finish removes the chooser from the back stack, so pressing back in
                // MainTabActivity does not return here.
                finish();
            }
        });
    }

}

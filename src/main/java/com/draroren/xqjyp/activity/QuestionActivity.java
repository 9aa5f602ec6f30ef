/*
 * Hosts a QuestionCateFragment for the category from the "cate" extra and titles the screen with
 * the "title" extra. The add button opens QuestionAddActivity with the same category and passes
 * the title as its "back" text. The static instance and refreshHandler let another screen ask this
 * one to reload its list.
 */
package com.draroren.xqjyp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.fragment.QuestionCateFragment;

/**
 * 问题列表页面: the experts and the questions of one category (extras "cate", "title", "back"); the header
 * button asks a new question in it.
 */
public class QuestionActivity extends BaseActivity {
    /**
     * Assigned on each onCreate so that other screens can reach refreshHandler.
     */
    public static QuestionActivity instance;

    /** Any message reloads the list (sent by QuestionAddActivity after a question was added). */
    public Handler refreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Reloads through the fragment's own static instance, not through this activity's
            // fragment manager.
            QuestionCateFragment.instance.onRefresh();
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_school);
        instance = this;
        final int cate = getIntent().getIntExtra("cate", 0);
        final String title = getIntent().getStringExtra("title");
        setTitleText(title);
        showBackButton("");
        setRightButton(R.drawable.btn_header_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuestionActivity.this, QuestionAddActivity.class);
                intent.putExtra("cate", cate);
                intent.putExtra("back", title);
                startActivity(intent);
            }
        });
        // After a recreation the fragment manager restores the fragment by itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // The fragment receives the category as a string, so cate 3 becomes "3", and a missing
            // extra becomes "0".
            args.putString("cate", String.valueOf(cate));
            QuestionCateFragment fragment = new QuestionCateFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
        }
    }
}

/*
 * Hosts a SpecialLessonFragment in the fl_content container under the guidance tab title, with the
 * back button hidden. The intent's title is kept in a static field that other classes can read.
 */
package com.draroren.xqjyp.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.fragment.SpecialLessonFragment;

public class ParentSchoolActivity extends BaseFragmentActivity {
	
	private SpecialLessonFragment fragment;
	public static String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_school);
		// Static, so each launch overwrites it, and a launch without the extra sets it to null.
		title = getIntent().getStringExtra("title");
		// A new fragment is built on every create but is added only when the container is empty.
		fragment = new SpecialLessonFragment();
		
		initTitle();
		initContent();
	}
	
	private void initTitle() {
		
		setTitleRes(R.string.tab_guidance);
		showFragment();

	}

	private void showFragment() {
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		// After a recreation the restored fragment is already in the container.
		if (fragmentManager.findFragmentById(R.id.fl_content) != null) {
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		
		
		transaction.add(R.id.fl_content, fragment).show(fragment);
		transaction.commit();
	}

	private void initContent() {
		hideBackButton();
	}
}

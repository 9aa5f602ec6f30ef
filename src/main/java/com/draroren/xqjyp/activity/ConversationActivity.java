/*
 * Activity with no members of its own; all behaviour comes from BaseFragmentActivity.
 */
package com.draroren.xqjyp.activity;

public class ConversationActivity extends BaseFragmentActivity {


}

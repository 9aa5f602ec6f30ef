/*
 * Lets a logged-in parent invite someone by phone number and a chosen relationship. Creating the
 * activity shows a progress dialog and fetches relationship classes, whose names fill the picker
 * once they arrive. The send button checks the phone and the picked relationship before posting an
 * invite with the stored credentials. A successful reply resets the form, and the invite button
 * opens RelationListActivity.
 */
package com.draroren.xqjyp.func.mine;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.api.KindergartenNetApi;
import com.draroren.xqjyp.activity.BaseActivity;
import com.draroren.xqjyp.entity.JsonGenericsSerializator;
import com.draroren.xqjyp.entity.RelationClassList;
import com.draroren.xqjyp.entity.RelationClassList.RelationClass;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.zhy.http.okhttp.callback.GenericsCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RelationInviteActivity extends BaseActivity {
	
	private Context context;
	private KindergartenNetApi api;
	
	private EditText phoneNumInput;
	private TextView relationshipText;
	private Button inviteButton;
	private Button sendButton;
	
	private List<RelationClass> relationClasses;
	/**
	 * Entry i holds the name of relationClasses.get(i), so a picker position maps to the same
	 * class in both; it stays null until the class list loads.
	 */
	private String[] relationNames;
	
	private String phoneNumber;
	/**
	 * -1 means no relationship is chosen, so send refuses to submit; a successful invite sets it
	 * back to -1.
	 */
	private int selectedRelationId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relation_invite);
		context = this;
		api = new KindergartenNetApi(getLanguage());
		initViews();
		bindListeners();
	}
	
	private void initViews() {
		showBackButton("");
		setTitleText(R.string.relation_invite);
		relationClasses = new ArrayList<RelationClass>();
		phoneNumInput = (EditText) findViewById(R.id.et_phone_num);
		relationshipText = (TextView) findViewById(R.id.tv_relationship);
		inviteButton = (Button) findViewById(R.id.btn_invite);
		sendButton = (Button) findViewById(R.id.btn_send);
		
		// Both the success and the error path of loadRelationClasses dismiss this dialog.
		this.showProgressDialog(context, R.string.please_wait);
		loadRelationClasses();
	}
	
	private void bindListeners() {
		inviteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, RelationListActivity.class));
			}
		});
		
		relationshipText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap before the classes arrive, or after the fetch fails, does nothing because
				// the name array is still null.
				if(relationNames != null) {
					Builder builder = new AlertDialog.Builder(context);
					builder.setItems(relationNames, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is a position in relationNames, and it is valid in
							// relationClasses because both were filled in the same order.
							selectedRelationId = relationClasses.get(which).getId();
							relationshipText.setText(relationClasses.get(which).getClass_name());
						}
					});
					builder.create().show();
				}
			}
		});
		
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneNumber = phoneNumInput.getText().toString();
				// Empty and malformed numbers get the same toast, and the phone is checked before
				// the relationship.
				if(TextUtils.isEmpty(phoneNumber) || !isValidPhone(phoneNumber)) {
					showToast(R.string.invite_phone_hint);
				}else if(selectedRelationId == -1) {
					showToast(R.string.please_select_relationship);
				}else {
					submitInvite();
				}
			}
		});
	}
	
	private void submitInvite() {
		// The parent id and password come from the login preferences, with empty strings when they
		// are absent.
		api.requestCp(PrefsHolder.loginPrefs.getString("parentsid", ""), 
				PrefsHolder.loginPrefs.getString("parentspwd", ""), 
				phoneNumber, selectedRelationId, new StringCallback() {
			@Override
			public void onResponse(String response, int id) {
				handleInviteResponse(response, id);
			}
			
			private void handleInviteResponse(String response, int id) {
				Logger.d(response);
				if(response != null) {
					try {
						JSONObject jsonObj = new JSONObject(response);
						// The server's info text is shown whatever the status; if info or status
						// is missing, getString throws and the form is not reset.
						showToast(jsonObj.getString("info"));
						if(jsonObj.getString("status").equals("success")) {
							phoneNumInput.setText("");
							relationshipText.setText("");
							relationshipText.setHint(R.string.invite_relation_hint);
							selectedRelationId = -1;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				showToast(R.string.network_connection_error);
			}
		});
	}
	
	private void loadRelationClasses() {
		api.getRelationClasses(PrefsHolder.loginPrefs.getString("parentsid", ""), 
				PrefsHolder.loginPrefs.getString("parentspwd", ""), 
				new GenericsCallback<RelationClassList>(new JsonGenericsSerializator()) {
					@Override
					public void onResponse(RelationClassList response, int id) {
						handleRelationClasses(response, id);
					}
					
					@Override
					public void onError(Call call, Exception e, int id) {
						dismissProgressDialog();
						showToast(R.string.network_connection_error);
					}
					
					private void handleRelationClasses(RelationClassList response, int id) {
						dismissProgressDialog();
						if(response != null && response.getData() != null) {
							// addAll appends, which works only because this load runs once per
							// activity from initViews.
							relationClasses.addAll(response.getData());
							relationNames = new String[relationClasses.size()];
							for(int i = 0; i < relationClasses.size(); i++) {
								relationNames[i] = relationClasses.get(i).getClass_name();
							}
						}
					}
				});
	}
	
	public static boolean isValidPhone(String phone) throws PatternSyntaxException {
		// For example, "13812345678" matches (prefix 138, then eight digits) and "14512345678"
		// matches through the 145 branch. "15412345678" fails because 154 is excluded, and any
		// twelve-digit input fails because of the anchors.
		String regExp = "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(147|145))\\d{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(phone);
		return m.matches();
	}

}

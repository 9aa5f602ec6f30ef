/*
 * Shows the pictures of one growth-note item in a grid and lets the user toggle an edit mode to
 * select some of them. The selected pictures can then be deleted from the item or added to the
 * logged-in child, each through a DynamicApi call in an AsyncTask. The item's isDelete value
 * decides which of the edit, add and delete controls are offered. Both tasks read login
 * credentials from the login prefs and send the selected ids as one comma-joined string. After
 * such a call, a message 0 is sent to the current BabyNoteFragment's handler and the screen
 * closes. Add does this on any readable reply; delete does it only on success.
 */
package com.draroren.xqjyp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.adapter.PictureSelectAdapter;
import com.draroren.xqjyp.api.DynamicApi;
import com.draroren.xqjyp.entity.CircleItem;
import com.draroren.xqjyp.fragment.BabyNoteFragment;
import com.draroren.xqjyp.prefs.PrefsHolder;
import com.draroren.xqjyp.util.NetworkUtil;
import com.draroren.xqjyp.widget.NoScrollGridView;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowthPicDetailActivity extends BaseActivity {
	
    private TextView titleText;
    private TextView rightText;
    private Context context;
    private NoScrollGridView picGrid;
    private LinearLayout bottomOptions;
    private CircleItem circleItem;
    private PictureSelectAdapter picAdapter;
    private boolean editMode;
    private Button addBabyButton;
    private Button deleteButton;
    private DynamicApi api;
    private String type;
    private String title;
    
    private String selectedIds; // 选中的图片id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        api = new DynamicApi(getLanguage());
        // The item must arrive as a serializable "growth" extra; initViews dereferences it
        // immediately.
        circleItem = (CircleItem) getIntent().getSerializableExtra("growth");
        title = getIntent().getStringExtra("title");
        type = getIntent().getStringExtra("type");
        editMode = false;
        setContentView(R.layout.growth_pic_detail);
        initViews();
        initListeners();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(R.string.growth_note_detail);
        rightText = (TextView) findViewById(R.id.tv_right);
        rightText.setText(R.string.edit);
        picGrid = (NoScrollGridView) findViewById(R.id.gv_pic);
        picAdapter = new PictureSelectAdapter(context, circleItem.getChildpic(), false);
        picGrid.setAdapter(picAdapter);
        bottomOptions = (LinearLayout) findViewById(R.id.ll_bottom_option);
        addBabyButton = (Button) findViewById(R.id.btn_add_baby);
        deleteButton = (Button) findViewById(R.id.btn_delete);

        // When isDelete is 0, there is no edit button. When it is 1, only delete is offered; when
        // it is 2, only add-to-baby is offered. Any other value leaves the layout's defaults.
        switch (circleItem.getIsDelete()) {
            case 0:
                rightText.setVisibility(View.INVISIBLE);
                break;

            case 1:
                rightText.setVisibility(View.VISIBLE);
                addBabyButton.setVisibility(View.GONE);
                break;
            case 2:
                rightText.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
                break;
        }

    }

    private void initListeners() {
        showBackButton("");
        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent photoIntent = new Intent(context, ChildPhotoDetail.class);
                // The picture list reaches ChildPhotoDetail through its static field, set before
                // the start call, while the tapped index goes in the "position" extra.
                ChildPhotoDetail.pictures = circleItem.getChildpic();
                photoIntent.putExtra("position", position);
                context.startActivity(photoIntent);
            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the mode, tells the adapter and redraws the grid. The bottom
                // add/delete bar is shown only while editing.
                editMode = !editMode;
                picAdapter.setEditMode(editMode);
                if (editMode) {
                    rightText.setText(R.string.cancel);
                    bottomOptions.setVisibility(View.VISIBLE);

                } else {
                    rightText.setText(R.string.edit);
                    bottomOptions.setVisibility(View.GONE);
                }
                picAdapter.notifyDataSetChanged();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a comma-separated id list from the selection: ids 12 and 15 give "12,15,"
                // and the trailing comma is then cut, giving "12,15". With no selection, the
                // string stays empty.
                selectedIds = "";
                for (int i = 0; i < picAdapter.getSelectedPictures().size(); i++) {
                    selectedIds += picAdapter.getSelectedPictures().get(i).getId() + ",";
                }
                if (selectedIds.length() > 0) {
                    selectedIds = selectedIds.substring(0, selectedIds.length() - 1);
                }
                // An empty id list only shows a toast, so no delete request is sent.
                if (TextUtils.isEmpty(selectedIds)) {
                    showToast("请选择要删除的照片!");
                } else {
                    new DeletePicTask(circleItem.getId()).execute();
                }
            }
        });

        addBabyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIds = "";
                for (int i = 0; i < picAdapter.getSelectedPictures().size(); i++) {
                    selectedIds += picAdapter.getSelectedPictures().get(i).getId() + ",";
                }
                if (selectedIds.length() > 0) {
                    selectedIds = selectedIds.substring(0, selectedIds.length() - 1);
                }
                // The same comma-joined ids are built as for delete, then the task is started with
                // the item's type id.
                new AddPicTask(circleItem.getTypeId()).execute();
            }
        });

    }

    class AddPicTask extends AsyncTask<String, Integer, String> {
        private int type;

        public AddPicTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            // When offline this shows a toast and cancels, so no request runs.
            if (NetworkUtil.getNetworkState(context) == 0) {
                showToast(R.string.network_connection_error);
                cancel(true);
            }else{
            	 showProgressDialog(context, R.string.progressing);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return requestAdd(params);
        }

        protected void onPostExecute(String result) {
            handleResult(result);
        }

        // 当AsyncTask对象完成时调用(界面更新)
        protected void handleResult(String result) {
            dismissProgressDialog();
            // A null result only closes the progress dialog and leaves the screen open. Any
            // parsable reply shows its "info" text and closes the screen, without checking a
            // status field. A JSON error leaves the screen open.
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    showToast(json.getString("info"));
                    if(BabyNoteFragment.currentFragment.get() != null){
                    	
                        Logger.d("添加到宝宝记事，刷新");
                    	
                    	// The note fragment's handler gets message 0 so its list reloads. The null
                    	// check covers the case where no such fragment is currently set.
                    	BabyNoteFragment.currentFragment.get().handler.sendEmptyMessage(0);
                    }
                    GrowthPicDetailActivity.this.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // 执行耗时操作（数据请求）
        protected String requestAdd(String... params) {
            // This runs on the background thread and reads selectedIds as set by the click just
            // before execute. The child id falls back to 0 if none is stored.
            return api.addDynamicToChild(PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""), circleItem.getId(), PrefsHolder.loginPrefs.getInt("childrenid", 0), selectedIds);

        }

    }

    class DeletePicTask extends AsyncTask<String, Integer, String> {
        private int dynamicId;

        public DeletePicTask(int dynamicId) {
            this.dynamicId = dynamicId;
        }

        @Override
        protected void onPreExecute() {
            // Offline, the task is cancelled before it starts work, so neither the request nor
            // onPostExecute runs, and no progress dialog is opened.
            if (NetworkUtil.getNetworkState(context) == 0) {
                showToast(R.string.network_connection_error);
                cancel(true);
                return;
            }else{
            	 showProgressDialog(context, R.string.progressing);
            }
            
        }

        @Override
        protected String doInBackground(String... params) {
            return requestDelete(params);
        }

        protected void onPostExecute(String result) {
            handleResult(result);
        }

        // 当AsyncTask对象完成时调用(界面更新)
        protected void handleResult(String result) {
            dismissProgressDialog();
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    showToast(json.getString("info"));
                    // Unlike add, the refresh and finish happen only when "status" equals
                    // "success". Any other status shows the server's info text and keeps the
                    // screen open for another try.
                    if (json.getString("status").equals("success")) {
                        if (BabyNoteFragment.currentFragment.get() != null) {
                        Logger.d("删除成功，刷新上个页面！");
                            BabyNoteFragment.currentFragment.get().handler.sendEmptyMessage(0);
                        }
                        GrowthPicDetailActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // 执行耗时操作（数据请求）
        protected String requestDelete(String... params) {
            // dynamicId is the item's own id, passed in by the delete button.
            return api.deleteDynamicPic(PrefsHolder.loginPrefs.getString("parentsid", ""), PrefsHolder.loginPrefs.getString("parentspwd", ""), dynamicId, selectedIds);
        }
    }

}

/*
 * Manages the card numbers linked to the account. It loads them from FamilyApi into a swipe list
 * and lets the user add one through a dialog or delete one by swipe or long press. After a
 * successful add or delete, loadCards fetches the whole list again, so cardList mirrors the last
 * server answer rather than being edited locally. cardList is shared with a SimpleAdapter that
 * shows each row's "card_number" value. cardType holds "1" or "2" and keeps its value between
 * dialog openings.
 */
package com.draroren.xqjyp.func.mine;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.BaseActivity;
import com.draroren.xqjyp.api.FamilyApi;
import com.draroren.xqjyp.entity.CardInfo;
import com.draroren.xqjyp.entity.JsonGenericsSerializator;
import com.draroren.xqjyp.entity.ResultBean;
import com.draroren.xqjyp.util.CardValidator;
import com.draroren.xqjyp.util.DateFormatUtils;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.GenericsCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class EditCardInfoActivity extends BaseActivity {


    /**
     * Assigned by ButterKnife.bind in onCreate, and null before that call.
     */
    @BindView(R.id.listView)
    SwipeMenuListView mListView;
    @BindView(R.id.iv_empty)
    ImageView mIvEmpty;

    private FamilyApi cardService;
    private Gson gson;
    private String selectedCardNumber;
    /**
     * "1" selects the IC/RFID branch and "2" the bank branch. It starts at "1" and keeps the
     * user's last radio choice.
     */
    private String cardType = "1";
    private SimpleAdapter cardAdapter;
    /**
     * Each row is a map with the single key "card_number", which the adapter's from/to arrays rely
     * on.
     */
    List<Map<String, String>> cardList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_card_info);
        // Binding must come before initViews, which uses mListView.
        ButterKnife.bind(this);
        cardService = new FamilyApi();
        gson = new Gson();
        initViews();
        loadCards();
    }

    private void initViews() {
        setTitleText("卡号列表");
        showBackButton("");
        setRightIcon(R.drawable.btn_header_add)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAddCardDialog();
                    }
                });

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // 50 dp is converted to pixels for the current screen density.
                deleteItem.setWidth(DateFormatUtils.dp2px(context, 50.0F));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        mListView.setMenuCreator(creator);
        // SimpleAdapter copies each row's "card_number" value into tv_card_number, so the key here
        // must match the one loadCards writes.
        cardAdapter = new SimpleAdapter(context, cardList, R.layout.item_cardinfo, new String[]{"card_number"}, new int[]{R.id.tv_card_number});
        mListView.setAdapter(cardAdapter);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The swipe only opens a confirmation. The row disappears only after the server
                // confirms the delete and the list reloads.
                confirmDelete(position);
                return false;
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDelete(position);
                return false;
            }
        });
    }

    private void confirmDelete(final int position) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.sure_to_del)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The row is read at confirmation time from the captured position, using
                        // the list as it stands then.
                        String cardNumber = cardList.get(position).get("card_number");
                        deleteCard(cardNumber);
                    }

                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    private void loadCards() {
        // Both callbacks below dismiss this dialog.
        showProgressDialog(context, R.string.please_wait);
        cardService.getChildCard(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                Logger.d(response);
                dismissProgressDialog();

                // A null data field shows the empty image. A non-null but empty list clears
                // cardList and still shows the list, with zero rows. For example, data [] gives an
                // empty list view rather than the empty image.
                CardInfo cardInfo = gson.fromJson(response, CardInfo.class);
                List<CardInfo.DataBean> dataBeanList = cardInfo.getData();
                if (dataBeanList!=null){
                    // The list is cleared before refilling, so each reload replaces the rows
                    // instead of appending to them.
                    cardList.clear();
                    for (CardInfo.DataBean bean : dataBeanList) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("card_number", bean.getCard_number());
                        cardList.add(map);
                    }
                    cardAdapter.notifyDataSetChanged();
                    showEmptyState(false);
                }else{
                    // In this branch cardList keeps its old rows, but the list view is hidden.
                    showEmptyState(true);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(e, "");
                dismissProgressDialog();
                // On failure the list contents and which view is visible stay as they were.
                showToast(R.string.tip_error_please_try_later);
            }
        });
    }


    /**
     * Only the status "success" triggers a reload. The server's info text is shown in every case,
     * and a network error is only logged, with no message to the user.
     */
    private void addCard(String cardNumber, String type) {
        cardService.addCard(cardNumber, type, new GenericsCallback<ResultBean>(new JsonGenericsSerializator()) {
            @Override
            public void onResponse(ResultBean response, int id) {
                if (response.getStatus().equals("success")) {
                    loadCards();
                }
                showToast(response.getInfo());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(e, "");
            }
        });

    }

    /**
     * Works like addCard: a reload on "success", the info text shown in every case, and network
     * errors only logged.
     */
    private void deleteCard(String cardNumber) {
        cardService.deleteCard(cardNumber, new GenericsCallback<ResultBean>(new JsonGenericsSerializator()) {
            @Override
            public void onResponse(ResultBean response, int id) {
                if (response.getStatus().equals("success")) {
                    loadCards();
                }
                showToast(response.getInfo());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(e, "");
            }
        });
    }

    private void showAddCardDialog() {
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.dialog_attend_card, null);
        final RadioGroup rgCardType = (RadioGroup) dialogView.findViewById(R.id.rg_card_type);
        final RadioButton rbAttendRfid = (RadioButton) dialogView.findViewById(R.id.rb_attend_rfid);
        final RadioButton rbAttendBank = (RadioButton) dialogView.findViewById(R.id.rb_attend_bank);
        final EditText etCardNumber = (EditText) dialogView.findViewById(
                R.id.et_card_number);

        etCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.d("before");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.d("on");
                // The warning repeats on every change while the text starts with "0".
                // afterTextChanged then clears the whole field, so pasting "0123" leaves it empty.
                if (s.toString().startsWith("0")){
                    showToast("卡号不能以0开始!");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().startsWith("0")) {
                    s.clear();
                }
            }
        });

        // The radio buttons are preset from cardType, so the dialog reopens on the last type
        // chosen.
        if (!TextUtils.isEmpty(cardType)) {
            if (cardType.equals("1")) {
                rbAttendRfid.setChecked(true);
            } else if (cardType.equals("2")) {
                rbAttendBank.setChecked(true);
            }
        }

        // cardType changes as soon as a radio is picked, even if the dialog is then cancelled.
        rgCardType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == rbAttendRfid.getId()) {
                    cardType = "1";
                } else if (checkedId == rbAttendBank.getId()) {
                    cardType = "2";
                }
            }
        });

        // The positive button is given a null listener here and wired after show below.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).setView(dialogView)
                .setTitle("设置卡号")
                .setPositiveButton("确认", null)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                })
                .create();

        alertDialog.show();

        // Handle the positive button here so the dialog stays open on invalid input
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cardNumber = etCardNumber.getText().toString().trim();
                // Type "1" checks only that the number is not empty. Any other type relies on
                // CardValidator.validate, which returns the string "true" when the number passes
                // and otherwise a message that is shown as-is.
                if ("1".equals(cardType)) {
                    if (cardNumber.equals("")) {
                        Toast.makeText(context, "IC卡号不能为空！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedCardNumber = cardNumber;
                    alertDialog.dismiss();
                } else {
                    String checkResultStr = CardValidator.validate(cardNumber);
                    if (!checkResultStr.equals("true")) {
                        Toast.makeText(context, checkResultStr, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedCardNumber = cardNumber;
                    alertDialog.dismiss();
                }
                // This is reached only on valid input, after the dialog is dismissed, and it sends
                // the type selected at that moment.
                addCard(selectedCardNumber, cardType);
            }
        });
    }

    /**
     * true shows the empty image and hides the list, and false does the reverse.
     */
    private void showEmptyState(boolean isEmpty){
        if (isEmpty) {
            mIvEmpty.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }else{
            mIvEmpty.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

}

/*
 * Shows one health-check record. The id from the "health_id" extra is sent to getHealthDetail, and
 * the "data" object of the JSON reply is parsed into a HealthBean.Health. Its height, weight and
 * description then fill three TextViews, each with a coloured label in front. The parsed record is
 * kept in the health field so the attachment button can later open its report_url in
 * BaseWebViewActivity, or show a toast when there is none. Without an id the screen closes right
 * away.
 */
package com.draroren.xqjyp.func.home.physical;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.BaseActivity;
import com.draroren.xqjyp.activity.BaseWebViewActivity;
import com.draroren.xqjyp.api.ParentApi;
import com.draroren.xqjyp.entity.HealthBean;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PhysicalExaminationDetailActivity extends BaseActivity {
    @BindView(R.id.tv_health_height)
    TextView mTvHealthHeight;
    @BindView(R.id.tv_health_weight)
    TextView mTvHealthWeight;
    @BindView(R.id.tv_health_content)
    TextView mTvHealthContent;
    @BindView(R.id.btn_check_attach)
    Button mBtnCheckAttach;
    private ParentApi api;
    private String healthId;
    /**
     * Stays null until a detail reply parses, so a click before then, or after a failed load,
     * gives the no-attachment toast.
     */
    HealthBean.Health health;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_examination_detail);
        ButterKnife.bind(this);
        context = this;
        initView();
    }

    private void initView() {
        showBackButton("");
        setTitleText(R.string.health_detail);
        healthId = getIntent().getStringExtra("health_id");
        // api is created here, before loadDetail, which uses it.
        api = new ParentApi(getLanguage());
        if (!TextUtils.isEmpty(healthId)) {
            loadDetail();
        } else {
            finish();
        }

    }

    private void loadDetail() {
        try {
            api.getHealthDetail(healthId, new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    com.orhanobut.logger.Logger.d(response);
                    try {
                        JSONObject json = new JSONObject(response);
                        // optString does not throw when "data" is missing, unlike getString; a
                        // reply that does not parse as JSON lands in the JSONException catch
                        // below.
                        String healthJsonStr = json.optString("data");
                        health = new Gson().fromJson(healthJsonStr, HealthBean.Health.class);
                        // If no record came out, the three views keep their layout text.
                        if (health != null) {
                            SpannableString strHeight = new SpannableString("身高：" + health.getHeight() + " cm");
                            SpannableString strWeight = new SpannableString("体重：" + health.getWeight() + " kg");
                            SpannableString strContent = new SpannableString("体检描述：" + health.getContent());
                            // Colour only the label before the value
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#F77049"));
                            // The span ends are label lengths in characters: 3 for the height and
                            // weight labels and 5 for the description label. This leaves the
                            // number, unit and description text in their normal colour, so editing
                            // a label means editing these ends too.
                            strHeight.setSpan(colorSpan,0,3,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            strWeight.setSpan(colorSpan,0,3,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            strContent.setSpan(colorSpan,0,5,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            mTvHealthHeight.setText(strHeight);
                            mTvHealthWeight.setText(strWeight);
                            mTvHealthContent.setText(strContent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btn_check_attach)
    public void onViewClicked(View view) {
        // A record with a blank report_url gets the toast, just as a missing record does.
        if (health != null && !TextUtils.isEmpty(health.getReport_url())) {
            Intent intent = new Intent(context, BaseWebViewActivity.class);
            intent.putExtra("url",health.getReport_url());
            intent.putExtra("title","附件详情");
            startActivity(intent);
        }else {
            showToast("暂无体检附件！");
        }
    }
}

/*
 * Shows one expert's picture as a card; tapping it opens that expert's detail screen. newInstance
 * sets the id and picture URL on fields rather than in arguments. onSaveInstanceState therefore
 * writes them to the bundle, and onCreate reads them back when the fragment is rebuilt.
 */
package com.draroren.xqjyp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draroren.xqjyp.R;
import com.draroren.xqjyp.activity.ParentSchoolActivity;
import com.draroren.xqjyp.activity.ProfessorDetailActivity;
import com.squareup.picasso.Picasso;

/***
 * 育儿学堂-->家长课 -->视频卡片
 */

public final class ProfessorFragment extends BaseFragment {
    private Context context;
    private int professorId;
    private ImageView imageView;

    //专家图片
    private String picUrl;

    //创建实例
    public static ProfessorFragment newInstance(int professorId, String professorPic) {
        ProfessorFragment fragment = new ProfessorFragment();
        // Plain fields are lost when the system recreates the fragment, which is why they are also
        // saved to the instance state.
        fragment.professorId = professorId;
        fragment.picUrl = professorPic;
        return fragment;
    }

    /****** 恢复保存的数据********/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the picture key is checked, because both values are always written together in
        // onSaveInstanceState.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("ProfessorFragment:pic")) {
            picUrl = savedInstanceState.getString("ProfessorFragment:pic");
           professorId= savedInstanceState.getInt("ProfessorFragment:pid");
        }
    }

    /*** 显示布局*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is kept in a field because the click listener below uses it to build the
        // intent.
        context = getActivity();
        //读取布局
        View view = inflater.inflate(R.layout.professor_info_fg, container, false);
        imageView = (ImageView) view.findViewById(R.id.iv_professor);
        //加载图片
        Picasso.with(context).load(picUrl).into(imageView);
        //图片点击监听
        imageView.setOnClickListener(new View.OnClickListener() {
            //跳转到专家详情
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProfessorDetailActivity.class);
                intent.putExtra("expId",professorId);
                // The static title of ParentSchoolActivity is passed along as the label for the
                // back button on the detail screen.
                intent.putExtra("back",ParentSchoolActivity.title);
                startActivity(intent);
            }
        });
        return view;
    }
    /** 保存数据*/
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ProfessorFragment:pic", picUrl);
        outState.putInt("ProfessorFragment:pid",professorId);
    }
}

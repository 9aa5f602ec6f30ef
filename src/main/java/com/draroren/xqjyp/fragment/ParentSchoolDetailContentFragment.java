package com.draroren.xqjyp.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 育儿学堂详情-->详情：the course's description, an HTML fragment.
 */
@SuppressLint("ValidFragment")
public class ParentSchoolDetailContentFragment extends BaseFragment {

    private String htmlContent;

    public ParentSchoolDetailContentFragment(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.loadDataWithBaseURL("http://school.example", htmlContent, "text/html", "utf-8", null);
        return webView;
    }
}

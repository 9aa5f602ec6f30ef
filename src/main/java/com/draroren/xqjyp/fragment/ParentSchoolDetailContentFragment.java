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

    public ParentSchoolDetailContentFragment() {
    }

    /** The content goes in the arguments, so the page is rebuilt with it when the activity is restored. */
    public ParentSchoolDetailContentFragment(String htmlContent) {
        Bundle args = new Bundle();
        args.putString("content", htmlContent);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.loadDataWithBaseURL("http://school.example", getArguments().getString("content"), "text/html", "utf-8", null);
        return webView;
    }
}

/*
 * One page of the beginner guide: a WebView with JavaScript turned on, which loads the url handed
 * to its constructor and follows links inside itself.
 */
package com.lansavik.admin.mealtime.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lansavik.admin.mealtime.R;

/**
 * 新手入门的一页：显示一个 Guideline 的网页
 */
public class NewMember1 extends Fragment {
    private WebView newmember_web;

    public NewMember1() {
    }

    /**
     * The url is kept in the arguments, so a page re-created by its FragmentManager shows it again.
     */
    public NewMember1(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_member, container, false);
        newmember_web = (WebView) view.findViewById(R.id.newmember_web);
        newmember_web.getSettings().setJavaScriptEnabled(true);
        // Links open inside the page instead of a browser.
        newmember_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url here and returning true tells the WebView the navigation is
                // already handled, so no other app is asked to open it.
                view.loadUrl(url);
                return true;
            }
        });
        // A page built with the empty constructor has no arguments and stays blank.
        if (getArguments() != null) {
            newmember_web.loadUrl(getArguments().getString("url"));
        }
        return view;
    }
}

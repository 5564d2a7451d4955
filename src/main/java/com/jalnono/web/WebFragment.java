/*
 * Shows a url in a WebView with JavaScript enabled and puts the given title on the host activity
 * while its view exists, restoring the activity's earlier title when the view is destroyed.
 * newInstance carries title and url as arguments, and rowTitle finds a menu row title that a
 * caller can pass in as that title.
 */
package com.jalnono.web;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.database.MenuDatabase;
import com.jalnono.main.R;

/**
 * A web page of the event (a menu row's url, a survey...), shown in the app and titled for its
 * row. Links open in the same view.
 */
public class WebFragment extends BaseFragment {

    /**
     * Captured in onCreateView before any change, so onDestroyView can put it back even when no
     * new title was set.
     */
    private CharSequence previousTitle;

    public static WebFragment newInstance(String title, String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The title of the event's menu row of one of these actions that carries the url; "" if none.
     */
    public static String rowTitle(Context context, String eventId, String url, String... actions) {
        // Actions are tried in the order given and the first non-empty title wins; for actions (a,
        // b) where only b's row carries the url, b's title is returned.
        for (String action : actions) {
            String title = MenuDatabase.getInstance(context).getItemTabTitle(eventId, action, url);
            if (!title.equals("")) {
                return title;
            }
        }
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_web, container, false);
        String title = getArguments().getString("title");
        previousTitle = getActivity().getTitle();
        // The arguments must hold a non-null title; an empty one leaves the activity's current
        // title as it is.
        if (!title.equals("")) {
            getActivity().setTitle(title);
        }
        WebView webView = (WebView) layout.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return layout;
    }

    /**
     * The screen below (the menu) gets its title back.
     */
    @Override
    public void onDestroyView() {
        getActivity().setTitle(previousTitle);
        super.onDestroyView();
    }
}

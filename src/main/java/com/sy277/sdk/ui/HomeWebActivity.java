/*
 * Starts itself with the url, type 0 and the header flag as intent extras. onCreate lets
 * H5WebActivity build the page first. For header flag 1 it then adds the title layout as
 * rootView's first child, wires the back view to finish, and gives the web view a chrome client
 * that copies each received page title into the header.
 */
package com.sy277.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sy277.sdk.utils.MResource;

/**
 * 加载 H5 页面（sdkcall.loadLocalUrl），isShowHeader 为 1 时带标题栏（返回、标题）
 */
public class HomeWebActivity extends H5WebActivity {

    public static void goToWebActivity(Activity mActivity, String url, int isShowHeader) {
        Intent intent = new Intent(mActivity, HomeWebActivity.class);
        intent.putExtra("url", url);
        // type is always 0 from this entry point; the other extras come from the caller.
        intent.putExtra("type", 0);
        intent.putExtra("isShowHeader", isShowHeader);
        mActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the rootView and web view lookups below can find their
        // views. Any value but 1, including a missing extra, keeps the page without a title bar.
        if (getIntent().getIntExtra("isShowHeader", 0) != 1) return;

        //在页面上方加入标题栏
        LinearLayout rootView = findViewById(MResource.getResourceId(this, "id", "rootView"));
        // Inflating with attachToRoot false keeps the title layout's own layout params. addView at
        // index 0 then places it before every existing child of rootView.
        View titleView = LayoutInflater.from(this).inflate(MResource.getResourceId(this, "layout", "yqsdk_layout_web_title"), rootView, false);
        rootView.addView(titleView, 0);

        final TextView tvTitle = titleView.findViewById(MResource.getResourceId(this, "id", "id_tv_title"));
        titleView.findViewById(MResource.getResourceId(this, "id", "id_tv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //标题取网页的标题
        WebView webView = findViewById(MResource.getResourceId(this, "id", "cy_wv_load_page"));
        // setWebChromeClient replaces any client already on the web view. This subclass of
        // GameWebChromeClient calls super first to keep the base handling, then updates the header
        // text.
        webView.setWebChromeClient(new GameWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tvTitle.setText(title);
            }
        });
    }
}

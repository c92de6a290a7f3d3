/*
 * Shows the web page whose address is in the fragment's arguments, under the title bar it
 * inherits. The factory adds the address and a type to the title and id that the shared helper
 * stores. When the share flag is set before the view binds, the top bar's text button becomes a
 * share button that sends the page address to any app that takes plain text.
 */
package com.Renrario.verylike.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.Renrario.verylike.R;
import com.Renrario.verylike.base.TitledDelagate;

/**
 * Shows a web page; with the share flag the top bar offers to share its address.
 */
public class WebViewFragment extends TitledDelagate {
    /**
     * Read only in onBindView, so setisHasShare must be called before the view is created to have
     * any effect.
     */
    private boolean isHasShare;

    /**
     * The address and type are added to the same Bundle that with created for the title and id.
     */
    public static WebViewFragment newInstance(String id, String url, String title, int type) {
        WebViewFragment fragment = with(new WebViewFragment(), title, id);
        fragment.getArguments().putString("url", url);
        fragment.getArguments().putInt("type", type);
        return fragment;
    }

    public void setisHasShare(boolean isHasShare) {
        this.isHasShare = isHasShare;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_webview;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        // The parent call fills in the title and the back button before the web view is set up.
        super.onBindView(savedInstanceState, view);
        final String url = getArguments().getString("url");
        WebView webView = view.findViewById(R.id.webview);
        // A plain WebViewClient keeps links opening inside this WebView instead of passing them to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        if (isHasShare) {
            // The top bar's tv_save view is reused, relabelled 分享 (share) and made visible.
            TextView tvShare = view.findViewById(R.id.tv_save);
            tvShare.setText("分享");
            tvShare.setVisibility(View.VISIBLE);
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the page address rather than the page content, through the system
                    // chooser.
                    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
                    startActivity(Intent.createChooser(send, "分享"));
                }
            });
        }
    }
}

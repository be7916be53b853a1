/*
 * Drives a loading area inside root. onLoading shows the progress view and the loading text, while
 * setText hides progress and shows a message. textState records which of the two is showing, so
 * clicks retry only from the message state.
 */
package com.veldania.souyue.trade.ui.helper;

import android.view.View;
import android.widget.TextView;

import com.veldania.zgyzd.R;

/**
 * 加载状态：加载中显示进度，出错时显示文字，点击文字重新加载
 */
public class LoadingHelp implements View.OnClickListener {

    private final View root, progress;
    private final TextView text;
    private final LoadingClickListener listener;
    /**
     * True after setText and false after onLoading; onClick checks it.
     */
    private boolean textState;

    /**
     * @param retryOnClick 为 true 时点击出错文字回调 listener
     */
    public LoadingHelp(View root, LoadingClickListener listener, boolean retryOnClick) {
        this.root = root;
        this.listener = listener;
        // root must contain views with the ids load_progress and load_text.
        progress = root.findViewById(R.id.load_progress);
        text = (TextView) root.findViewById(R.id.load_text);
        if (retryOnClick) {
            // The whole root takes clicks, not just the text view.
            root.setOnClickListener(this);
        }
    }

    public void onLoading() {
        textState = false;
        progress.setVisibility(View.VISIBLE);
        text.setText(R.string.loading);
        show();
    }

    /**
     * 显示文字（如出错重试）
     */
    public void setText(int resId) {
        textState = true;
        progress.setVisibility(View.GONE);
        text.setText(resId);
        show();
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        root.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (textState) {
            // Passes this helper along so the listener can switch back to onLoading before
            // reloading.
            listener.onLoadFromError(this);
        }
    }

    public interface LoadingClickListener {
        void onLoadFromError(LoadingHelp loadingHelp);
    }
}

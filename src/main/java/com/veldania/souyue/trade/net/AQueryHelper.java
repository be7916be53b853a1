/*
 * Runs an AQuery request that saves the response into a fresh temp file in the cache directory. It
 * then forwards url, file and status to a method on handler named by callback, found by
 * reflection, and deletes the file afterwards.
 */
package com.veldania.souyue.trade.net;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class AQueryHelper {

    /**
     * 响应写入本次请求自己的文件，交给 handler.callback(url, file, status) 后删除
     * @param refresh 为 true 时不读缓存
     */
    public static void loadOrHistoryData(AQuery aquery, String url, Map<String, Object> params, final Object handler,
            final String callback, boolean refresh) {
        final File target;
        try {
            // A unique file per call keeps concurrent requests from writing into each other's
            // output.
            target = File.createTempFile("card", ".json", aquery.getContext().getCacheDir());
        } catch (IOException e) {
            // If the file cannot be created, the request is never sent and the caller gets an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
        AjaxCallback<File> cb = new AjaxCallback<File>() {
            @Override
            public void callback(String url, File file, AjaxStatus status) {
                AQUtility.invokeHandler(handler, callback, false, true,
                        new Class<?>[] { String.class, File.class, AjaxStatus.class }, url, file, status);
                // The file is deleted as soon as the handler returns, so the handler must read it
                // synchronously.
                target.delete();
            }
        };
        cb.url(url).type(File.class).params(params).refresh(refresh).targetFile(target);
        aquery.ajax(cb);
    }
}

/*
 * Downloads a URL asynchronously with a new OkHttpClient for each call. On a successful response
 * it streams the body to fileName.type under a fixed folder below the root file path, then shows
 * the saved path in a toast. A network failure or a non-success status shows a download-failed
 * toast instead.
 */
package com.seldato.basic.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    public static void downloadFile(String url, String fileName, String type) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.showToast("下载失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only 2xx statuses count as success; other codes never write a file.
                if (response.isSuccessful()) {
                    InputStream is = response.body().byteStream();
                    File file = new File(FileUtil.getRootFilePath()+"/jinlipin/file/" + fileName + "."+type );
                    FileUtils.writeFile(is, file.getAbsolutePath(), true);
                    ToastUtil.showLongToast("下载成功 文件地址：" + file.getAbsolutePath());
                } else {
                    ToastUtil.showToast("下载失败");
                }
            }
        });
    }
}

/*
 * Sends files to the file server and downloads files from it with loopj AsyncHttpClient. Each
 * outcome is reported to RequestResponseComplete as 0 with null on failure, or 1 with a payload on
 * success. Uploads post a multipart form and return the response body as text. Downloads write
 * into a file under savePath and return that file's absolute path, but first isInsideSaveDir must
 * confirm the joined path stays inside the save folder. Failures found before sending are reported
 * before the method returns; network results arrive later through the response handler.
 */
package com.selberix.chat.network.utils;

import android.content.Context;

import com.selberix.bajx.network.utils.RequestResponseComplete;
import com.selberix.bajx.utils.ZBLog;
import com.selberix.chat.utils.FileExploer;
import com.loopj.android.http.AsyncHttpClient;
import com.selberix.bajx.network.utils.JsonRestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import cz.msebera.android.httpclient.Header;

public class FileServerManager {


    /**
     * 上传文件
     *
     * @param path
     */
    public static void uploadFile(String path, final RequestResponseComplete complete) {
        File f = new File(path);
        ZBLog.e("文件路径：", path);
        RequestParams params = new RequestParams();
        // params.put opens the file when it is called, so a missing path throws here and is
        // reported as 0/null without sending a request; the return stops a request from going out
        // as well.
        try {
            params.put("file", f);
        } catch (FileNotFoundException e) {
            ZBLog.e("文件未找到", "错误信息：" + e.toString());
            complete.response(0, null);
            return;
        }
        // The text 1 followed by a random double in [0, 200): Math.random() of 0.25 gives 50.0, so
        // the value is 150.0.
        params.put("sourcename", "1" + Math.random() * 200);
        AsyncHttpClient uploadFile = JsonRestClient.withProxy(new AsyncHttpClient());
        // The 20000 ms timeout applies only to uploads; the download methods keep the client's
        // default.
        uploadFile.setTimeout(20000);
        uploadFile.post("http://files.example/dxfile/v1/cloud" + "/fileupload", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ZBLog.e("async", "fail!!!!" + throwable.getMessage());
                complete.response(0, null);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                ZBLog.e("async", "success!!!!" + i);
                // The body is decoded with the platform default charset and passed on unparsed.
                String result = new String(bytes);
                complete.response(1, result);
            }
        });
    }


    /**
     * Follows uploadFile against a second endpoint, sending the file as byteFile with sourcename
     * fixed to 1.
     */
    public static void uploadWorkFile(String path, final RequestResponseComplete complete) {
        File f = new File(path);
        ZBLog.e("文件路径：", path);
        RequestParams params = new RequestParams();
        try {
            params.put("byteFile", f);
        } catch (FileNotFoundException e) {
            ZBLog.e("文件未找到", "错误信息：" + e.toString());
            complete.response(0, null);
            return;
        }
        params.put("sourcename", "1");
        AsyncHttpClient uploadFile = JsonRestClient.withProxy(new AsyncHttpClient());
        uploadFile.setTimeout(20000);
        uploadFile.post("http://files.example:8080/jxb" + "/fileUpload", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                ZBLog.e("async", "fail!!!!" + throwable.getMessage());
                complete.response(0, null);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                ZBLog.e("async", "success!!!!" + i);
                String result = new String(bytes);
                complete.response(1, result);
            }
        });
    }

    /**
     * 附件下载
     *
     * @param fileId
     * @param name
     * @param savePath
     * @param complete
     */
    public static void downloadFile(String fileId, String name, String savePath, final RequestResponseComplete complete) {
        // The target path is savePath joined to name, or to fileId when name is null. The join is
        // plain concatenation, so savePath needs a trailing separator to act as a folder.
        AsyncHttpClient client = JsonRestClient.withProxy(new AsyncHttpClient());
        FileExploer.createPath(savePath);
        String filepath = savePath + (name == null ? fileId : name);
        File newfile = new File(filepath);
        // A name that resolves outside the folder, such as ../x, is reported as 0/null and no
        // request is made.
        if (!isInsideSaveDir(savePath, newfile)) {
            complete.response(0, null);
            return;
        }
        client.get("http://files.example/dxfile" + "/fileRead/" + fileId, new FileAsyncHttpResponseHandler(newfile) {
            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
                complete.response(0, null);
            }

            @Override
            public void onSuccess(int i, Header[] headers, File file) {
                complete.response(1, file.getAbsolutePath());
            }
        });
    }

    /**
     * Works like downloadFile but fetches the full URL in filePath; name has no fallback when
     * null.
     */
    public static void downloadFileWithUrl(String filePath, String name, String savePath, final RequestResponseComplete complete) {
        AsyncHttpClient client = JsonRestClient.withProxy(new AsyncHttpClient());
        FileExploer.createPath(savePath);
        String filepath = savePath + name;
        File newfile = new File(filepath);
        if (!isInsideSaveDir(savePath, newfile)) {
            complete.response(0, null);
            return;
        }
        client.get(filePath, new FileAsyncHttpResponseHandler(newfile) {
            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
                complete.response(0, null);
            }

            @Override
            public void onSuccess(int i, Header[] headers, File file) {
                complete.response(1, file.getAbsolutePath());
            }
        });
    }

    public static void downloadWorkFile(String filePath, String name, String savePath, final RequestResponseComplete complete) {
        AsyncHttpClient client = JsonRestClient.withProxy(new AsyncHttpClient());
        FileExploer.createPath(savePath);
        ZBLog.e(filePath, "filePath = " + filePath);
        String filepath = savePath + name;
        File newfile = new File(filepath);
        if (!isInsideSaveDir(savePath, newfile)) {
            complete.response(0, null);
            return;
        }
        client.get(filePath, new FileAsyncHttpResponseHandler(newfile) {
            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
                complete.response(0, null);
            }

            @Override
            public void onSuccess(int i, Header[] headers, File file) {
                complete.response(1, file.getAbsolutePath());
            }
        });
    }

    /**
     * Asks a newly built client to cancel requests tied to context; true lets running requests be
     * interrupted.
     */
    public static void cancelRequest(Context context) {
        new AsyncHttpClient().cancelRequests(context, true);
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the prefix
     * test.
     */
    private static boolean isInsideSaveDir(String savePath, File file) {
        // With a trailing separator, savePath is the folder itself. Without one, the caller's join
        // extends its last segment, so the folder is its parent: /s/chat plus a.txt gives
        // /s/chata.txt, which is checked against /s. A null or empty folder falls back to the
        // working directory.
        String dir = savePath == null ? null
                : (savePath.endsWith(File.separator) ? savePath : new File(savePath).getParent());
        try {
            String base = new File(dir == null || dir.isEmpty() ? "." : dir).getCanonicalPath();
            String target = file.getCanonicalPath();
            // Appending the separator stops a sibling such as /s/chat2 from passing for /s/chat; a
            // base that already ends in one, such as the root, is used as it is.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // A path that cannot be canonicalized counts as outside the folder.
            return false;
        }
    }
}

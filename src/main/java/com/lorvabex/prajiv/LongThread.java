/*
 * Requests the Globals server path followed by the photo path and, on a 200 reply, copies the body
 * to a file. Whatever the outcome, it then posts a handler message whose what is threadNo, so the
 * receiver can tell which download ended.
 */
package com.lorvabex.prajiv;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one poll photo from the server into the app's files dir, named by the part of the
 * photo path after the first '/', where the poll adapters read it; then tells the handler.
 */
public class LongThread implements Runnable {
    int threadNo;
    String photo;
    Handler handler;
    Context context;

    public LongThread(int threadNo, String photo, Handler handler, Context context) {
        this.threadNo = threadNo;
        this.photo = photo;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            String link = ((Globals) context.getApplicationContext()).getPath() + photo;
            HttpURLConnection con = (HttpURLConnection) new URL(link).openConnection();
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The file name is element 1 of photo.split("/"): "uploads/candidate1.png" gives
                // "candidate1.png" and "a/b/c.png" gives "b". A path with no '/', such as
                // "nophoto", throws ArrayIndexOutOfBoundsException, which is caught below, so no
                // file is made.
                File f = new File(context.getFilesDir(), photo.split("/")[1]);
                InputStream in = con.getInputStream();
                OutputStream out = new FileOutputStream(f);
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
            } else {
                Log.d("Getting Photo: ", "Failed to fetch " + link);
            }
        } catch (Exception e) {
            Log.e("Photo Exception", String.valueOf(e.getMessage()));
        }
        // This is sent after a success, a non-200 reply or an exception alike, so a caller waiting
        // for one message per thread is not left short by a failed download.
        handler.sendMessage(handler.obtainMessage(threadNo));
    }
}

// Stand-in for a file-download library (not served by any registry): the download request.
// F, D, C and E set the start, pause, cancel and progress listeners; K(listener) starts the
// download. The transfer runs on a worker thread through OkHttp, sends the builder's headers,
// writes dirPath/fileName, and calls every listener on the main thread.
package d.b.q;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class a {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "download");
        thread.setDaemon(true);
        return thread;
    });

    private final b request;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private d.b.f_2 startListener;
    private d.b.e_2 progressListener;

    a(b request) {
        this.request = request;
    }

    public a F(d.b.f_2 listener) {
        startListener = listener;
        return this;
    }

    public a D(d.b.d_2 listener) {
        return this;
    }

    /**
     * The cancel listener is dropped as well, and nothing here can cancel a download once K has
     * started it.
     */
    public a C(d.b.b listener) {
        return this;
    }

    public a E(d.b.e_2 listener) {
        progressListener = listener;
        return this;
    }

    public void K(d.b.c_2 listener) {
        WORKERS.execute(() -> run(listener));
    }

    private void run(d.b.c_2 listener) {
        if (startListener != null) {
            mainHandler.post(startListener::a);
        }
        Request.Builder builder = new Request.Builder().url(request.url);
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        File file = new File(request.dirPath, request.fileName);
        try (Response response = CLIENT.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                fail(listener, "Download failed: HTTP " + response.code());
                return;
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            long done = 0;
            long lastPercent = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    long percent = total > 0 ? done * 100 / total : -1;
                    if (progressListener != null && total > 0 && percent != lastPercent) {
                        lastPercent = percent;
                        final d.b.i_2 progress = new d.b.i_2(done, total);
                        mainHandler.post(() -> progressListener.a(progress));
                    }
                }
            }
            mainHandler.post(listener::a);
        } catch (Exception e) {
            file.delete();
            fail(listener, e.getMessage());
        }
    }

    private void fail(d.b.c_2 listener, String message) {
        mainHandler.post(() -> listener.b(new d.b.a(message)));
    }
}

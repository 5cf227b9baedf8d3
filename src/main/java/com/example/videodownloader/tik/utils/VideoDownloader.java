/*
 * Turns a shared video link into a media URL through a chain of fallbacks, then saves the file.
 * requestVideo asks the app's server for a play URL. If that fails, fetchVideoInfo asks the server
 * for a request description, which fetchDownloadLink replays. Failures on that path fall through
 * to fetchPage, which downloads the page HTML and parses links from it. The server paths hand off
 * to DownloadTask. fetchPage instead calls downloadFile, which adds browser-like headers and, for
 * videos, saves to a temporary file and crops it with FFmpeg before scanning. Errors are shown as
 * toasts on the constructor's Context.
 */
package com.example.videodownloader.tik.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.example.videodownloader.tik.api.ApiClient;
import com.example.videodownloader.tik.api.ApiService;
import com.example.videodownloader.tik.model.TikTokResponse;
import com.videodownloaderfortiktok.withoutwatermark.R;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoDownloader {



    private Context context;
    /**
     * Never reassigned in this class, so requestVideo and fetchDownloadLink always download video;
     * only a direct call to fetchVideoInfo or fetchPage can choose audio.
     */
    private boolean videoMode = true;
    public VideoDownloader(Context context) {
        this.context = context;
    }

    public void fetchDownloadLink(RequestInfo req, final String url) {
            // The plain Retrofit client is used here and in fetchPage; the two server calls use
            // createRetrofit instead.
            ApiService service = ApiClient.createPlainRetrofit(context, true).create(ApiService.class);

            // Replays the server's description: its headers and url go to fetchFeed unchanged.
            service.fetchFeed(req.headers, req.url).enqueue(new Callback<TikTokResponse>() {
                @Override
                public void onFailure(Call<TikTokResponse> call, Throwable t) {
                    fetchPage(url, videoMode);

                }

                @Override
                public void onResponse(Call<TikTokResponse> call, Response<TikTokResponse> response) {

                    try {
                        if (response.isSuccessful()) {

                            TikTokResponse tikTokResponse = response.body();
                            // The first entry of each URL list is used. A null body or field, or
                            // an empty list, throws, and the catch sends the same link to
                            // fetchPage.
                            String videoUrl = tikTokResponse.getAwemeDetail().getVideo().getPlayAddr().getUrlList().get(0);
                            String thumbnailsUrl = tikTokResponse.getAwemeDetail().getVideo().getCover().getUrlList().get(0);
                            new DownloadTask(context, videoUrl, thumbnailsUrl, videoMode).execute();
                        } else {
                            fetchPage(url, videoMode);
                        }
                    } catch (Exception e) {
                        fetchPage(url, videoMode);

                        e.printStackTrace();
                    }

                }
            });

    }

    /*video to crop: runs off the main thread and shows its result on it*/
    public void cropVideo(File tempFile,File outFile) {
        // The handler posts results to the main thread, because cropVideo runs on a background
        // thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(tempFile.getAbsolutePath());
            // A missing width makes Integer.valueOf throw, which ends in the catch block just as a
            // missing height does.
            Integer.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            Integer height =Integer.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            media.release();
            // Removes 18% of the height, truncated: for example, 1280 gives 1280 * 18 / 100 = 230.
            // FFmpeg's crop is centred by default, so about 115 rows come off the top and 115 off
            // the bottom, and the width is kept.
            height = height* 18 /100;

            // The quotes keep each path as one argument even if it contains spaces.
            final String src = "'"+tempFile.getAbsolutePath()+"'";

            final String dest = "'"+outFile.getAbsolutePath()+"'";
            // -y overwrites an existing outFile; the video is re-encoded as mpeg4 at 2097k.
            String command = "-y -i "+src+" -filter:v crop=in_w:in_h-"+height+" -b:v 2097k -vcodec mpeg4 -crf 0 -preset superfast  "+dest;
            // execute blocks until FFmpeg finishes; 0 means success, and 255 is mobile-ffmpeg's
            // cancel code.
            long rc = FFmpeg.execute(command);

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (rc == 0) {
                        Log.i("mobile-ffmpeg", "command execution SUCCESS");
                        scanAndNotify(outFile);

                    } else if (rc == 255) {
                        Toast.makeText(context, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(context, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Throwable th) {
            // An unreadable video size: the retriever is released and nothing is cropped.
            try {
                media.release();
            } catch (IOException ignored) {
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Called on the main thread, both from cropVideo's posted runnable and from downloadFile's
     * completion callback. It indexes the file through scanFile and through the scan broadcast,
     * then shows a toast.
     */
    public void scanAndNotify(File outFile) {
        MediaScannerConnection.scanFile(context,
                new String[]{outFile.getPath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
        if (outFile != null) {

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(outFile);
            mediaScanIntent.setData(contentUri);
            context.sendBroadcast(mediaScanIntent);
        }
        Toast.makeText(context, "Downloading Completed", Toast.LENGTH_SHORT).show();
    }

    public void requestVideo(final String url) {
        // The link is encrypted with Keys.encryptData and sent together with the plain url to the
        // server's download-info endpoint.
        ApiService service = ApiClient.createRetrofit(context, true).create(ApiService.class);
        String encryptedLink = Keys.encryptData(context, url);
        service.submitUrlForResult(UrlUtils.getDownloadInfoUrl(), encryptedLink, url).enqueue(new Callback<VideoInfo>() {
            @Override
            public void onFailure(Call<VideoInfo> call, Throwable t) {

                fetchVideoInfo(url, videoMode);

            }

            @Override
            public void onResponse(Call<VideoInfo> call, Response<VideoInfo> response) {


                // A null body or play URL throws here, and the catch sends the link to the
                // fetchVideoInfo fallback.
                try {
                    if (response.isSuccessful()) {
                        final VideoInfo responseData = response.body();

                        // A play URL that contains "wip" is treated as not ready and sent to the
                        // fallback.
                        if (!responseData.getPlayUrl().contains("wip")) {
                            new DownloadTask(context,responseData.getPlayUrl(),responseData.getThumbnail(), videoMode).execute();
                        }else {
                            fetchVideoInfo(url, videoMode);
                        }
                    } else {
                        fetchVideoInfo(url, videoMode);
                    }
                } catch (final Exception exception) {
                        fetchVideoInfo(url, videoMode);
                }
            }
        });

    }

    /**
     * Second stage of the chain. A network failure, a non-2xx status or an exception leads to
     * fetchPage, while a 2xx with an empty body stops with a toast and tries nothing further.
     */
    public void fetchVideoInfo(final String url, boolean videoFormat) {
        ApiService service = ApiClient.createRetrofit(context, true).create(ApiService.class);
        String encryptedLink = Keys.encryptData(context, url);
        service.submitUrl(UrlUtils.getRequestInfoUrl(), encryptedLink, url).enqueue(new Callback<RequestInfo>() {
            @Override
            public void onFailure(Call<RequestInfo> call, Throwable t) {
                fetchPage(url, videoFormat);

            }

            @Override
            public void onResponse(Call<RequestInfo> call, Response<RequestInfo> response) {
                try {
                    if (response.isSuccessful()) {
                        RequestInfo responseData = response.body();
                        if (responseData != null)
                            fetchDownloadLink(responseData,url);
                        else
                            Toast.makeText(context, "Downloading Failed", Toast.LENGTH_SHORT).show();
                    } else {
                       fetchPage(url, videoFormat);

                    }
                } catch (final Exception exception) {
                    fetchPage(url, videoFormat);
                }
            }
        });
    }
    /**
     * Last stage of the chain. It fetches the page with a desktop user agent and parses it with
     * UrlUtils.parseVideoLinks, then takes videoUrl or musicUrl. A non-2xx status, an empty link
     * or an exception all end at the single toast after the try; return skips that toast on
     * success.
     */
    public void fetchPage(final String url, final boolean videoMode) {
        ApiService service = ApiClient.createPlainRetrofit(context, true).create(ApiService.class);
        service.fetchHtml("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/90.0.4430.212 Safari/537.36", url).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful() ) {
                        ResponseBody body = response.body();
                        VideoLinks videoLinks = UrlUtils.parseVideoLinks(body.string());
                        String link = videoMode ? videoLinks.videoUrl : videoLinks.musicUrl;
                        if (!TextUtils.isEmpty(link)){
                            // crop is true exactly when videoMode is true, so scraped videos are
                            // always cropped and audio never is.
                            if (videoMode) {
                                downloadFile(link, videoLinks.thumbnail, videoMode,videoLinks.webId,true);
                            } else {
                                downloadFile(link, videoLinks.thumbnail, videoMode,videoLinks.webId,false);
                            }
                            return;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(context, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(context, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Each name calls currentTimeMillis separately, so the video and its thumbnail can differ by a
     * millisecond. Audio goes under folderName/soundfolderName.
     */
    public void downloadFile(String downloadUrl,String thumbUrl,boolean isVideo,String webId,boolean crop) {
        String fileName = null;
        String thumbName= null;

        File finalDownloadDirectory = null;
        File thumbDirectory = null;
        if(isVideo){

            finalDownloadDirectory = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS + "/" +context.getResources().getString(R.string.folderName)+ "/" + context.getResources().getString(R.string.videofolderName) + "/");

            if (!finalDownloadDirectory.isDirectory()) {
                finalDownloadDirectory.mkdirs();
            }
            thumbDirectory = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS + "/" +context.getResources().getString(R.string.folderName)+ "/" + context.getResources().getString(R.string.videofolderName) + "/.thumb");

            if (!thumbDirectory.isDirectory()) {
                thumbDirectory.mkdirs();
            }
            fileName = "VIDEO_"+String.valueOf(System.currentTimeMillis())+".mp4";
            thumbName = "/IMG_"+String.valueOf(System.currentTimeMillis())+".jpg";



        }
        else {
            finalDownloadDirectory = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS + "/" +context.getResources().getString(R.string.folderName) + "/" + context.getResources().getString(R.string.soundfolderName)+"/");

            if (!finalDownloadDirectory.isDirectory()) {
                finalDownloadDirectory.mkdirs();
            }

            fileName= "MP3_"+String.valueOf(System.currentTimeMillis())+".mp3";

        }


        if(isVideo){
            // thumbDirectory is non-null only for videos; the thumbnail's handlers are empty.
            d.b.g_2.a(thumbUrl, thumbDirectory.getAbsolutePath(), thumbName).a().K(new d.b.c_2() {
                @Override
                public void a() {

                }

                @Override
                public void b(d.b.a error) {

                }
            });
        }


        // For example, webId 123 gives "tt_webid_v2=123; tt_webid=123;".
        String cookie = "tt_webid_v2="+webId+"; tt_webid="+webId+";";

        // A final copy so the anonymous callback below can capture the directory.
        final File downloadDirectory = finalDownloadDirectory;
        // videos that get cropped are first saved to a temporary file
        String  downloadFileName =crop&isVideo? "temp.mp4" :fileName;

        // With crop and a video, the download lands in temp.mp4 and the cropped copy takes
        // fileName; otherwise it is saved directly under fileName.
        d.b.q.b requestBuilder = d.b.g_2.a(downloadUrl, finalDownloadDirectory.getAbsolutePath(), downloadFileName);
        requestBuilder.b("User-Agent","Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.163 Safari/537.36");
        requestBuilder.b("Referer", "https://www.tiktok.com/");
        requestBuilder.b("Cookie",cookie);
        d.b.q.a request = requestBuilder.a();
        request.F(new d.b.f_2() {
                    @Override
                    public void a() {
                    }
                });
        request.D(new d.b.d_2() {
                    @Override
                    public void onPause() {

                    }
                });
        request.C(new d.b.b() {
                });
        request.E(new d.b.e_2() {
                    @Override
                    public void a(d.b.i_2 progress) {
               }
                });

        // fileName is assigned in two branches, so it is not effectively final; this copy lets the
        // callback capture it.
        String outFileName = fileName;
        request.K(new d.b.c_2() {
            @Override
            public void a() {
                // f is the temporary file that is read only when cropping; outFile is the final
                // file either way.
                File f=new File(downloadDirectory.getAbsolutePath(),"temp.mp4");
                File outFile=new File(downloadDirectory.getAbsolutePath(), outFileName);

                if (crop&isVideo) {
                    // FFmpeg's re-encode blocks until it ends, so it runs off the main thread.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            cropVideo(f,outFile);
                        }
                    });
                } else {
                    scanAndNotify(outFile);

                }
            }

            @Override
            public void b(d.b.a error) {
                // The error may carry no text, so a fixed message replaces null.
                String str = error.a();
                if (str==null){
                    str = "Something went wrong, Try again!";
                }
                Toast.makeText(context,str, Toast.LENGTH_SHORT).show();
            }
        });
    }


}

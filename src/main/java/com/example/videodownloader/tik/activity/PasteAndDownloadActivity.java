/*
 * Screen that takes a video link from a share intent, the clipboard or typing, and saves the video
 * or its sound under the public Downloads folder. A download tap may first show a ready
 * interstitial and park the request in a pending flag that onInterstitialDismissed later acts on.
 * startDownloadFromLink validates the link and beginDownload shows the progress dialog. The link
 * then falls through requestDownloadInfo, requestFallbackUrl with resolveVideoUrl, and
 * fetchVideoPage until one of them yields a media URL. downloadFile or downloadWithHeaders fetches
 * it, sometimes through removeWatermark, and each success ends by scanning the file, recording the
 * link as the last URL and clearing the field.
 */
package com.example.videodownloader.tik.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.example.videodownloader.tik.api.ApiClient;
import com.example.videodownloader.tik.api.ApiService;
import com.example.videodownloader.tik.model.TikTokResponse;
import com.example.videodownloader.tik.utils.BaseApp;
import com.example.videodownloader.tik.utils.Keys;
import com.example.videodownloader.tik.utils.RequestInfo;
import com.example.videodownloader.tik.utils.UrlExtractor;
import com.example.videodownloader.tik.utils.UrlUtils;
import com.example.videodownloader.tik.utils.VideoInfo;
import com.example.videodownloader.tik.utils.VideoLinks;
import com.google.android.material.snackbar.Snackbar;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.videodownloaderfortiktok.withoutwatermark.R;

import d.b.c_2;
import d.b.d_2;
import d.b.e_2;
import d.b.f_2;
import d.b.g_2;
import d.b.i_2;
import d.c.a.a.a.a;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own interstitial listener, so every ad callback below can reach the pending-action
 * flags held by this class.
 */
public class PasteAndDownloadActivity extends AppCompatActivity implements MoPubInterstitial.InterstitialAdListener {

    private CoordinatorLayout coordinatorLayout;
    EditText linkInput;
    ImageButton backButton;
    ImageButton pasteButton;
    ImageButton openTiktokButton;
    Button mp3DownloadButton;
    Button videoDownloadButton;
    RelativeLayout progressLayout;
    Button openAllInOneButton;

    /**
     * Null when ads are disabled in onCreate; every show path checks for null and isReady first,
     * so without an ad the action runs at once.
     */
    private MoPubInterstitial interstitialAd;
    private MoPubView bannerAd;
    private MoPubView topBannerAd;
    private ClipboardManager clipboard;
    private ProgressBar countDownProgress;
    private TextView downloadingText;
    private TextView countDownText;

    private a actionLogger;

    /**
     * Set only by onBackPressed just before it shows the ad, and nothing resets it; once true,
     * onInterstitialDismissed skips pending actions and requests no new ad.
     */
    boolean closingFromBack = false ;
    /**
     * Each flag records an action to run once the interstitial closes; onInterstitialDismissed
     * runs and clears them in the order video, sound, open app.
     */
    boolean pendingVideoDownload = false;
    boolean pendingMp3Download = false;
    boolean pendingOpenTiktok = false;

    /**
     * Progress dialog shared by the whole resolve-and-download chain; prepareDownloadDialog
     * replaces it and its three inner views, so callbacks update whichever copy the fields hold
     * now.
     */
    AlertDialog downloadDialog;

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        // Only logs the numeric code; nothing here reloads the ad.
        Log.d("Ads", "" + errorCode.getIntCode());
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        Log.d("Ads", "In onInterstitialShown");
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        Log.d("Ads", "In onInterstitialClicked");
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        Log.d("Ads","In onInterstitialDismissed");
        // A dismissal that follows onBackPressed returns here, before any pending action runs or a
        // new ad is requested.
        if(closingFromBack){
            return;
        }
        // showAdThenDownload sets at most one of the two download flags, so at most one download
        // starts here; each flag is cleared after its action.
        if(pendingVideoDownload){
            startDownloadFromLink(true);
            pendingVideoDownload = false;
        }
        if(pendingMp3Download){
            startDownloadFromLink(false);
            pendingMp3Download = false;
        }
        if(pendingOpenTiktok){
            openTiktok();
            pendingOpenTiktok = false;
        }
        // A fresh interstitial is built and loaded after each normal dismissal, so the next tap
        // can show an ad again.
        loadInterstitial();
    }

    /**
     * Builds a new interstitial each time instead of reusing the old one, and sets this activity
     * as listener before load so the load callbacks reach it.
     */
    void loadInterstitial(){
        interstitialAd = new MoPubInterstitial(this, getString(R.string.fbInterstitial_pastedownload));
        interstitialAd.setInterstitialAdListener(this);
        interstitialAd.load();
    }

    @Override
    public void onBackPressed() {
        try{
            // With a ready ad the activity is not finished here and closingFromBack steers the
            // later dismissal; without one, including when ads are disabled and interstitialAd is
            // null, the screen finishes at once.
            if(interstitialAd!=null && interstitialAd.isReady()){
                closingFromBack = true ;
                interstitialAd.show();
            }else{
                finish();
            }
        }catch(Exception e){
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why it sits between
        // super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_paste_and_dwonload);

        actionLogger = new a(this);
        // Must run before the listeners below, since every button it looks up is dereferenced
        // right after.
        bindViews();

        LinearLayout adContainer = findViewById(R.id.layAds);
        progressLayout = findViewById(R.id.layProgress);

        // Ads load only when the app component enables them; otherwise interstitialAd stays null
        // and every button acts immediately.
        if (BaseApp.getInstance().getComponent().isAdEnabled()) {
           loadInterstitial();
        }
        // The download dialog is built once here and rebuilt by beginDownload for each new
        // download.
        prepareDownloadDialog();
        videoDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both download buttons go through showAdThenDownload; true selects video, false
                // selects sound.
                showAdThenDownload(true);
            }
        });
        mp3DownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showAdThenDownload(false);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        openTiktokButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same ad-first pattern as the download buttons: with a ready ad the launch
                    // waits for onInterstitialDismissed, otherwise it runs now, and exceptions
                    // thrown here are swallowed.
                    if(interstitialAd!=null && interstitialAd.isReady()){
                        pendingOpenTiktok = true;
                        interstitialAd.show();
                    }else{
                        openTiktok();
                    }

                }catch (Exception e){

                }
            }
        });

        pasteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false skips the last-URL check, so an explicit paste refills the field even with
                // the link that was just downloaded.
                pasteClipboard( false );
            }
        });


        // Both banners share one try, so if loadBannerAd throws, loadTopBannerAd is skipped and
        // topBannerAd stays null.
        try {
            loadBannerAd();
            loadTopBannerAd();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A link shared into the app arrives in the EXTRA-SHARE-URL extra and goes into the field
        // as is; onNewIntent instead narrows it to its first URL.
        String sharedUrl = getShareUrl( getIntent() );
        if (!TextUtils.isEmpty( sharedUrl )) {
            setLink( sharedUrl );
        }
    }


    @Override
    protected void onDestroy() {
        // The null checks cover banners that never got assigned, such as topBannerAd after
        // loadBannerAd threw.
        if (bannerAd != null)
            bannerAd.destroy();
        if (topBannerAd != null)
            topBannerAd.destroy();
        super.onDestroy();
    }

    /**
     * Fills the link field from the first clipboard item. If UrlExtractor.extractUrls returns any
     * entries, the first replaces the text; otherwise the whole text must itself start with
     * "http". With checkAlready true, a URL equal to the last downloaded one, ignoring case, is
     * skipped, so returning after a download does not paste the same link again.
     */
    private void pasteClipboard( boolean checkAlready ) {
        Log.d( "PasteAndDownloadActivit", "pasteClip: " );
        // A missing clipboard service, an empty clip or a first item without text leaves the field
        // untouched.
        if (clipboard != null) {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null) {
                if (clip.getItemCount() > 0 && clip.getItemAt( 0 ).getText() != null) {
                    String url = clip.getItemAt( 0 ).getText().toString();
                    ArrayList<String> words = UrlExtractor.extractUrls( url );
                    // Pick first url from the text.
                    if (words.size() > 0 ) {
                        url = words.get( 0 );
                    }
                    if (url.startsWith( "http" )) {
                        if (checkAlready == false || !BaseApp.getInstance().getComponent().getLastUrl().equalsIgnoreCase( url )) {
                            setLink( url );
                        }
                    }
                }
            }
        }
    }

    /**
     * Called when the running activity receives a new share; the text is cut to its first
     * extracted URL, and an empty or missing extra is ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String sharedUrl = getShareUrl( intent );
        if (!TextUtils.isEmpty( sharedUrl )) {
            ArrayList<String> words = UrlExtractor.extractUrls( sharedUrl );
            String url = sharedUrl;
            if (words.size() > 0) {
                url = words.get(0);
            }
            setLink( url );
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The clipboard is read 500 ms after resume through a post on the root layout, with
            // true so the just-downloaded link is not pasted again.
            coordinatorLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pasteClipboard( true );
                }
            }, 500L);
        } catch (Exception e) {
            e.getMessage();
        }
        // The All-in-One button is rebound on every resume so its label and action follow whether
        // that package was installed or removed while the screen was away.
        if (isAllInOneInstalled()) {
            openAllInOneButton.setText(R.string.open_all_in_one_downloader);
            openAllInOneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This branch is bound only after isAllInOneInstalled found the package named
                    // in resources, so its launch intent is requested for an installed package.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getString(R.string.all_in_one_download_package));
                    startActivity(launchIntent);
                }
            });
        } else {
            openAllInOneButton.setText(R.string.install_all_in_one_downloader);
            openAllInOneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promptInstallAllInOne();
                }
            });
        }
    }

    private void setLink( String url ) {
        // Only writes the field; nothing downloads until a download button is tapped.
        linkInput.setText( url );
    }

    private void bindViews() {
        // Must run after setContentView, since each lookup searches the inflated layout; the
        // clipboard service is cached here for pasteClipboard.
        coordinatorLayout = findViewById( R.id.coordinatorLayout );
        linkInput = findViewById( R.id.etVideoLink );
        pasteButton = findViewById( R.id.imgBtnPaste );
        openTiktokButton = findViewById( R.id.openTiktok );
        backButton = findViewById( R.id.btnBack );
        videoDownloadButton = findViewById( R.id.btnVideoDownload );
        mp3DownloadButton = findViewById( R.id.btnMp3Download );
        openAllInOneButton = findViewById( R.id.idOpenAllInOne );
        Button btnOpen = findViewById( R.id.btnOpen );
        clipboard = ( ClipboardManager ) getSystemService( CLIPBOARD_SERVICE );
    }

    private static String getShareUrl( Intent intent ) {
        // Returns null for a null intent or a missing extra; callers test the result with
        // TextUtils.isEmpty, which covers both.
        if (intent != null ) {
            return intent.getStringExtra( "EXTRA-SHARE-URL" );
        }
        return null;
    }

    /**
     * Reads the enabled flag of an installed package; a package that is not found gives false
     * after its stack trace is printed.
     */
    private static boolean isAppEnabled(Context context, String packageName) {
        boolean appStatus = false;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (ai != null) {
                appStatus = ai.enabled;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appStatus;
    }

    /**
     * Any successful lookup counts as installed; only NameNotFoundException gives false.
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Inflates a non-cancelable dialog with a transparent window and stores its progress bar and
     * two text views in fields the download callbacks update; calling it again replaces all four
     * references.
     */
    private void prepareDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setCancelable( false );
        View dialogView = getLayoutInflater().inflate( R.layout.lay_download_dialog, null );
        countDownProgress = dialogView.findViewById( R.id.progressCountDown );
        countDownText = dialogView.findViewById( R.id.tvCountDownDisplay );
        downloadingText = dialogView.findViewById( R.id.tvDownloading );
        builder.setView( dialogView );
        downloadDialog = builder.create();
        downloadDialog.setCancelable( false );
        downloadDialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        downloadingText.setText( "Checking Urls..." );
    }

    private void openTiktok() {
        // When no view has focus getCurrentFocus returns null, the call throws, and the catch lets
        // the launch go ahead.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
          e.printStackTrace();
        }

        openApp(this, "TikTok", "com.zhiliaoapp.musically");
    }

    /**
     * Checks run in order, not installed and then disabled, each ending with a short toast; only
     * an installed and enabled package is started through its launch intent.
     */
    public static void openApp(Context context, String appName, String packageName) {
        if (!isAppInstalled(context, packageName)) {
            Toast.makeText(context, appName + " tiktokvideo is not installed.", Toast.LENGTH_SHORT).show();
        } else if (!isAppEnabled(context, packageName)) {
            Toast.makeText(context, appName + " tiktokvideo is not enabled.", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
        }

    }

    /**
     * Saves a media URL under Downloads/<folderName>/<videofolderName> for video or
     * <soundfolderName> for sound, named by the current time as VIDEO_<millis>.mp4 or
     * MP3_<millis>.mp3. For video a thumbnail is also saved into the hidden .thumb folder by a
     * separate request. The progress listener shows a percent on the dialog, and the listener
     * passed to K closes the dialog, registers the file with the media scanner and records the
     * link.
     */
    public void downloadFile(String url, String thumbnail, boolean isVideo) {
        String fileName;
        String fileNameForThumb = null;
        File destinationfolder;
        File destinationfolderForThumbnail = null;
        if (isVideo) {
            destinationfolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.folderName) + "/" + getResources().getString(R.string.videofolderName) + "/");
            if (!destinationfolder.isDirectory())
                destinationfolder.mkdirs();

            destinationfolderForThumbnail = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.folderName) + "/" + getResources().getString(R.string.videofolderName) + "/.thumb");
            if (!destinationfolderForThumbnail.isDirectory())
                destinationfolderForThumbnail.mkdirs();
            // Video and thumbnail names take separate currentTimeMillis readings, so their numbers
            // can differ by a millisecond.
            fileName = "VIDEO_" + String.valueOf(System.currentTimeMillis()) + ".mp4";
            fileNameForThumb = "/IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        } else {
            destinationfolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.folderName) + "/" + getResources().getString(R.string.soundfolderName) + "/");
            if (!destinationfolder.isDirectory())
                destinationfolder.mkdirs();

            fileName = "MP3_" + String.valueOf(System.currentTimeMillis()) + ".mp3";
        }
        // The bar that beginDownload hid while the link was being resolved is shown again once a
        // real download starts.
        countDownProgress.setVisibility( View.VISIBLE );
        if (isVideo) {
            // The thumbnail listener bodies are empty, so a failed thumbnail produces no message
            // and the main request below is built regardless.
            g_2.a(thumbnail,  destinationfolderForThumbnail.getAbsolutePath(), fileNameForThumb)
                    .a()
                    .K(new c_2() {
                        @Override
                        public void a() {


                        }
                        @Override
                        public void b(d.b.a error) {
                        }
                    });
        }
        d.b.q.a request = g_2.a(url, destinationfolder.getAbsolutePath(), fileName).a();
        // These three listeners have empty bodies; only the progress and final listeners touch the
        // screen.
        request.F(new f_2() {
            @Override
            public void a() {

            }
        });
        request.D(new d_2() {
            @Override
            public void onPause() {
            }
        });
        request.C(new d.b.b() {
        });
        request.E(new e_2() {
            @Override
            public void a(i_2 progress) {
                // Percent as i*100/j in long arithmetic: i=250 and j=1000 give 25, and i=1, j=3
                // truncate to 33.
                long progressPercent = progress.i * 100L / progress.j;
                downloadingText.setText( "Downloading..." );
                countDownProgress.setProgress( ( int ) progressPercent );
                countDownText.setText("" + (int)progressPercent + "%");
            }
        });
        request.K(new c_2() {
            @Override
            public void a() {
                File downloadedFile = new File(destinationfolder.getAbsolutePath()
                        , fileName);

                // The dismiss is skipped once the activity is finishing, when its window may
                // already be gone.
                if ( !(PasteAndDownloadActivity.this ).isFinishing() ) {
                    if ( downloadDialog != null && downloadDialog.isShowing() ) {
                        downloadDialog.dismiss();
                    }
                }

                // The file is announced both through MediaScannerConnection and through the scan
                // broadcast so it appears in media apps.
                MediaScannerConnection.scanFile(PasteAndDownloadActivity.this, new String[]{ downloadedFile.getPath() }, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });

                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(downloadedFile);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
                Toast.makeText(PasteAndDownloadActivity.this, "Downloading Completed", Toast.LENGTH_SHORT).show();

                // The last URL is read from the field before the field is cleared; swapping these
                // steps would store an empty string and let onResume paste the same link again.
                BaseApp.getInstance().getComponent().setLastUrl(linkInput.getText().toString());
                BaseApp.getInstance().getComponent().onDownloadCompleted();
                linkInput.setText("");
                countDownText.setText("");
                showCompletionSnackbar();
            }

            @Override
            public void b(d.b.a error) {
                // Falls back to a generic message when the error carries none, and closes the
                // dialog under the same finishing check as on success.
                String message = error.a();
                if (message == null)
                    message = "Something went wrong, Try again!";
                Toast.makeText(PasteAndDownloadActivity.this, message, Toast.LENGTH_SHORT).show();
                if ( !(PasteAndDownloadActivity.this ).isFinishing() ) {
                    if ( downloadDialog != null && downloadDialog.isShowing() ) {
                        downloadDialog.dismiss();
                    }
                }
            }
        });
    }
    /**
     * Uses the same folders and names as downloadFile, but the request carries a desktop
     * User-Agent, a Referer and a cookie built from webId. For a no-watermark video the file is
     * first saved as temp.mp4 and removeWatermark writes the final VIDEO_ file from it; sound and
     * watermarked video go straight to onFileDownloaded.
     */
    public void downloadWithHeaders(String url, String thumbnail, boolean isVideo, String webId, boolean nowatermark) {
        String fileName;
        String fileNameForThumb = null;
        File destinationfolder;
        File destinationfolderForThumbnail = null;
        if (isVideo) {
            destinationfolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.folderName) + "/" + getResources().getString(R.string.videofolderName) + "/");
            if (!destinationfolder.isDirectory())
                destinationfolder.mkdirs();

            destinationfolderForThumbnail = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.folderName) + "/" + getResources().getString(R.string.videofolderName) + "/.thumb");
            if (!destinationfolderForThumbnail.isDirectory())
                destinationfolderForThumbnail.mkdirs();

            fileName = "VIDEO_" + String.valueOf(System.currentTimeMillis()) + ".mp4" ;;
            fileNameForThumb = "/IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        } else {
            destinationfolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.folderName) + "/" + getResources().getString(R.string.soundfolderName) + "/");
            if (!destinationfolder.isDirectory())
                destinationfolder.mkdirs();

            fileName = "MP3_" + String.valueOf(System.currentTimeMillis()) + ".mp3";
        }
        countDownProgress.setVisibility( View.VISIBLE );
        if (isVideo) {
            g_2.a(thumbnail,  destinationfolderForThumbnail.getAbsolutePath(), fileNameForThumb)
                    .a()
                    .K(new c_2() {
                        @Override
                        public void a() {


                        }
                        @Override
                        public void b(d.b.a error) {
                        }
                    });
        }
        // For webId "abc" the cookie reads "tt_webid_v2=abc; tt_webid=abc;".
        String headers = "tt_webid_v2=" + webId + "; " + "tt_webid=" + webId + ";";

        String tempfileName = fileName;
        // Both operands are plain booleans, so & gives the same result as &&; only a no-watermark
        // video uses the fixed temp name.
        if (nowatermark&isVideo) {
            tempfileName = "temp.mp4";
        }

        d.b.q.b req = g_2.a(url, destinationfolder.getAbsolutePath(), tempfileName);
        req.b("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.163 Safari/537.36");
        req.b("Referer", "https://www.tiktok.com/");
        req.b("Cookie", headers);
        d.b.q.a request = req.a();
        request.F(new f_2() {
            @Override
            public void a() {

            }
        });
        request.D(new d_2() {
            @Override
            public void onPause() {
            }
        });
        request.C(new d.b.b() {
        });
        request.E(new e_2() {
            @Override
            public void a(i_2 progress) {
                long progressPercent = progress.i * 100L / progress.j;
                downloadingText.setText( "Downloading..." );
                countDownProgress.setProgress( ( int ) progressPercent );
                countDownText.setText("" + (int)progressPercent + "%");
            }
        });
        request.K(new c_2() {
            @Override
            public void a() {
                // tempFile is built on every completion but read only on the no-watermark path,
                // where it holds the uncropped video.
                File tempFile = new File(destinationfolder.getAbsolutePath()
                        , "temp.mp4");
                File downloadedFile = new File(destinationfolder.getAbsolutePath()
                        , fileName);

                // The loading dialog closes before cropping starts; removeWatermark then shows its
                // own progress dialog.
                if ( !(PasteAndDownloadActivity.this ).isFinishing() ) {
                    if ( downloadDialog != null && downloadDialog.isShowing() ) {
                        downloadDialog.dismiss();
                    }
                }

                // call ffmpeg
                if(nowatermark & isVideo){
                    removeWatermark(tempFile, downloadedFile);
                }else{
                    onFileDownloaded(downloadedFile);
                }
            }

            @Override
            public void b(d.b.a error) {
                // Same error handling as downloadFile: a generic message when none is given, and
                // the dialog closed unless the activity is finishing.
                String message = error.a();
                if (message == null)
                    message = "Something went wrong, Try again!";
                Toast.makeText(PasteAndDownloadActivity.this, message, Toast.LENGTH_SHORT).show();
                if ( !(PasteAndDownloadActivity.this ).isFinishing() ) {
                    if ( downloadDialog != null && downloadDialog.isShowing() ) {
                        downloadDialog.dismiss();
                    }
                }
            }
        });

    }

    /**
     * Confirms before leaving the app: OK opens the store page for the configured package through
     * a market URI with FLAG_ACTIVITY_NEW_TASK, and Cancel only closes the dialog.
     */
    public void promptInstallAllInOne(){
        final AlertDialog confirmDialog = new AlertDialog.Builder(this).create();
        confirmDialog.setTitle(getString(R.string.please_confirm));
        confirmDialog.setMessage(getString(R.string.you_will_be_redirected_togoogle_play_store));
        confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + getString(R.string.all_in_one_download_package)));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.show();
    }

    /**
     * Loads the banner in R.id.adview; a failed load hides progressLayout, and a successful one
     * leaves the layout as it is.
     */
    public void loadBannerAd() {
        bannerAd = findViewById(R.id.adview);
        bannerAd.setAdUnitId(getString(R.string.fbBanner_pastedownload));
        bannerAd.setBannerAdListener(new MoPubView.BannerAdListener(){
            @Override
            public void onBannerLoaded(@NonNull MoPubView banner) {
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
            }
        });
        bannerAd.loadAd();
    }

    /**
     * The top banner is made visible only after a successful load and is hidden again on failure.
     */
    public void loadTopBannerAd() {
        topBannerAd = findViewById(R.id.adviewTop);
        topBannerAd.setAdUnitId(getString(R.string.fbBanner_pastedownload_top));
        topBannerAd.setBannerAdListener(new MoPubView.BannerAdListener(){
            @Override
            public void onBannerLoaded(@NonNull MoPubView banner) {
                topBannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                topBannerAd.setVisibility(View.GONE);
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
            }
        });
        topBannerAd.loadAd();
    }

    /**
     * Lets the user choose the watermarked or the cropped video. The loading dialog closes first.
     * Each card and its image share one action: close the chooser, reopen the loading dialog and
     * call downloadWithHeaders with nowatermark false or true. Closing the chooser by its icon or
     * by cancelling starts nothing.
     */
    public void showDownloadOptions(String downloadUrl, String thumbnail, boolean isVideo, String webId){
        if ( !(PasteAndDownloadActivity.this ).isFinishing() && downloadDialog.isShowing() ) {
            downloadDialog.dismiss();
        }
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.layout_download_options);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView closeDialogImage = dialog.findViewById(R.id.idIvCloseDialog);
        CardView withWatermarkCardView = dialog.findViewById(R.id.idCvWithWatermark);
        CardView noWatermarkCardView = dialog.findViewById(R.id.idCvNoWatermark);
        ImageView withWatermarkImageView = dialog.findViewById(R.id.idIvWithWatermark);
        ImageView noWatermarkImageView = dialog.findViewById(R.id.idIvNoWatermark);
        closeDialogImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        withWatermarkCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                downloadDialog.show();
                downloadWithHeaders(downloadUrl, thumbnail, isVideo, webId, false);

            }
        });

        withWatermarkImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                downloadDialog.show();
                downloadWithHeaders(downloadUrl, thumbnail, isVideo, webId, false);
            }
        });
        noWatermarkCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                downloadDialog.show();
                downloadWithHeaders(downloadUrl, thumbnail, isVideo, webId, true);
            }
        });
        noWatermarkImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                downloadDialog.show();
                downloadWithHeaders(downloadUrl, thumbnail, isVideo, webId, true);
            }
        });
        dialog.show();
    }

    public void startDownloadFromLink(boolean isVideo){
        if (!UrlExtractor.isNetworkAvailable( this )) {
            Toast.makeText(this, "Please, Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (linkInput.getText() != null && !linkInput.getText().toString().equals("")) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String downloadUrl = linkInput.getText().toString();
            if (downloadUrl != null && !downloadUrl.equals("")) {
                if (downloadUrl.startsWith("http")) {
                    beginDownload(downloadUrl, isVideo);
                }else{
                    Toast.makeText(this, "Please Insert Valid Link", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, "Please Insert link", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses getPackageInfo with GET_ACTIVITIES; any package found counts as installed, and
     * NameNotFoundException means it is not.
     */
    public boolean isAllInOneInstalled(){
        PackageManager pm = this.getPackageManager();
        try {
            pm.getPackageInfo(getString(R.string.all_in_one_download_package), PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Runs the request the fallback server described, sending its headers and URL through the
     * plain Retrofit client. Video takes the first play address, sound takes the music play URI,
     * and the thumbnail is the first cover URL. A missing link anywhere along those chains throws,
     * is caught, and hands the field's link to fetchVideoPage.
     */
    public void resolveVideoUrl(RequestInfo requestInfo, boolean isVideo){
        ApiClient.createPlainRetrofit(PasteAndDownloadActivity.this, true).create(ApiService.class)
                .fetchFeed(requestInfo.headers, requestInfo.url)
                    .enqueue(new Callback<TikTokResponse>() {
                        @Override
                        public void onFailure(Call<TikTokResponse> call, Throwable t) {
                            // Reads the link from the field rather than a parameter; only the
                            // completion steps clear the field.
                            fetchVideoPage(linkInput.getText().toString(), isVideo);
                        }

                        @Override
                        public void onResponse(Call<TikTokResponse> call, Response<TikTokResponse> response) {
                            try{
                                if(response.isSuccessful()){
                                    TikTokResponse tikTokResponse = response.body();
                                    String videoUrl = "";
                                    if(isVideo){
                                        videoUrl = tikTokResponse.getAwemeDetail().getVideo().getPlayAddr().getUrlList().get(0);
                                    }else{
                                        videoUrl = tikTokResponse.getAwemeDetail().getMusic().getPlayUrl().getUri();
                                    }
                                    String thumbUrl = tikTokResponse.getAwemeDetail().getVideo().getCover().getUrlList().get(0);
                                    downloadFile(videoUrl, thumbUrl, isVideo);

                                    return;
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            fetchVideoPage(linkInput.getText().toString(), isVideo);
                        }
                    });
    }

    /**
     * Reads the video height and crops 18% of it off the frame height with FFmpeg, on a background
     * thread. The progress dialog cannot be cancelled. WatermarkRemovalCallback dismisses it. Any
     * error before the task starts, such as an unreadable video size, releases the retriever and
     * the dialog and shows a toast.
     */
    public void removeWatermark(File sourceFile, File destinationFile) {
        // Created before the try so the catch can dismiss it whatever step fails.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            progressDialog.setMessage("Removing Watermark, please wait.");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            mmr.setDataSource(sourceFile.getAbsolutePath());
            Integer videoWidth = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            Integer videoHeight = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            mmr.release();
            // Crop away the bottom 18% of the frame
            int cropArea = (18 * videoHeight) / 100;


            // Integer arithmetic truncates, so a 1280-row video gives 18*1280/100 = 230. With no
            // x:y given, the ffmpeg crop filter centres its window, so those rows split evenly
            // between top and bottom. -y overwrites an existing destination.
            String command = "-y -i '" + sourceFile.getAbsolutePath() + "' -filter:v crop=in_w:in_h-"+ cropArea +" -b:v 2097k -vcodec mpeg4 -crf 0 -preset superfast  '" + destinationFile.getAbsolutePath() + "'";


            // The task runs FFmpeg on a background thread through AsyncTask.execute and carries
            // the dialog so its callback can close it on the main thread.
            Runnable runnable = new WatermarkRemovalTask(this, sourceFile, cropArea, destinationFile, command, progressDialog);
            AsyncTask.execute( runnable );
        } catch (Throwable t) {
            try {
                mmr.release();
            } catch (IOException ignored) {
            }
            progressDialog.dismiss();
            Toast.makeText(this, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the dialog so each download starts from fresh views at 0%, with the bar hidden
     * until a media URL is found, and then starts the chain at requestDownloadInfo.
     */
    public void beginDownload(String downloadUrl, boolean isVideo){
        prepareDownloadDialog();
        if (!downloadDialog.isShowing()) {
            downloadDialog.show();
        }
        countDownProgress.setProgress( 0 );
        downloadingText.setText( "Checking Urls..." );
        countDownProgress.setVisibility( View.INVISIBLE );
        requestDownloadInfo(downloadUrl, isVideo);
    }

    /**
     * Shared end step for header downloads and watermark removal. It scans the file, records the
     * field's link as the last URL before clearing the field, and shows the snackbar. It does not
     * close downloadDialog; both callers close their own dialogs first.
     */
    public void onFileDownloaded(File finalDestinationFile){
        MediaScannerConnection.scanFile(PasteAndDownloadActivity.this, new String[]{finalDestinationFile.getPath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

        if (finalDestinationFile != null) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(finalDestinationFile);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        }
        Toast.makeText(this, "Downloading Completed", Toast.LENGTH_SHORT).show();

        BaseApp.getInstance().getComponent().setLastUrl(linkInput.getText().toString());
        BaseApp.getInstance().getComponent().onDownloadCompleted();
        linkInput.setText("");
        countDownText.setText("");
        showCompletionSnackbar();
    }

    /**
     * First stage. The link is sent both plain and encrypted by Keys.encryptData.
     * A failure, a non-success status, an empty URL for the chosen type, or any exception goes on
     * to requestFallbackUrl.
     */
    public void requestDownloadInfo(String link, boolean isVideo){
        // Retrofit on Android delivers enqueue callbacks on the main thread, which is why this
        // chain updates views directly.
        ApiService service = ApiClient.createRetrofit(PasteAndDownloadActivity.this, true).create(ApiService.class);
        final String encryptedLink = Keys.encryptData(PasteAndDownloadActivity.this, link);
        final String endpoint = UrlUtils.getDownloadInfoUrl();
        Call<VideoInfo> callDownloadInfo = service.submitUrlForResult(endpoint, encryptedLink, link);
        callDownloadInfo.enqueue(new Callback<VideoInfo>() {
            @Override
            public void onFailure(Call<VideoInfo> call, Throwable t) {

                requestFallbackUrl(link, isVideo);
            }

            @Override
            public void onResponse(Call<VideoInfo> call, Response<VideoInfo> response) {

                try {
                    if (response.isSuccessful()) {
                        VideoInfo result = response.body();
                        String downloadUrl = "";
                        if(isVideo){
                            downloadUrl = result.getPlayUrl();
                        }else{
                            downloadUrl = result.getMusic();
                        }
                        // An empty URL for the chosen type, such as a result with a play URL but
                        // no music when sound was asked for, counts as a failure and falls back.
                        if(!TextUtils.isEmpty(downloadUrl)){
                            downloadFile(downloadUrl, result.getThumbnail(), isVideo);
                            return;
                        }
                    }
                } catch (Exception e) {

                }
                requestFallbackUrl(link, isVideo);
            }
        });
    }

    /**
     * Second stage. It tells the user the wait is longer, then asks the server how to fetch the
     * video. A successful response is pursued only when its method is "GET". Any other answer, a
     * failed call or an exception goes on to fetchVideoPage.
     */
    public void requestFallbackUrl(String link, boolean isVideo){
        // The dialog text changes before the second request so the user sees that the slower path
        // has started.
        downloadingText.setText("\n" +
                "\uD83D\uDE35 Please wait ... This video is very difficult ..");
        ApiService service = ApiClient.createRetrofit(PasteAndDownloadActivity.this, true).create(ApiService.class);
        final String encryptedLink = Keys.encryptData(PasteAndDownloadActivity.this, link);
        final String endpoint = UrlUtils.getRequestInfoUrl();
        Call<RequestInfo> callRequestInfo = service.submitUrl(endpoint, encryptedLink, link);
        callRequestInfo.enqueue(new Callback<RequestInfo>() {
            @Override
            public void onFailure(Call<RequestInfo> call, Throwable t) {
                fetchVideoPage(link, isVideo);
            }

            @Override
            public void onResponse(Call<RequestInfo> call, Response<RequestInfo> response) {
                try {
                    if (response.isSuccessful()) {
                        RequestInfo result = response.body();
                        // The method must equal "GET" exactly, with case; a null method throws, is
                        // caught, and falls through to fetchVideoPage.
                        if(result != null && result.method.equals("GET")){
                            resolveVideoUrl(result, isVideo);
                            return;
                        }
                    }
                } catch (Exception e) {

                }

                fetchVideoPage(link, isVideo);
            }
        });
    }

    /**
     * Last stage. It fetches the page with a desktop browser User-Agent and parses links from the
     * HTML. Video goes through the watermark choice. Sound downloads directly with headers and is
     * never cropped. A network failure, non-success status, a page without the chosen link or an
     * exception dismisses the dialog and shows a toast.
     */
    public void fetchVideoPage(String link, boolean isVideo){
        final String user_agent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/90.0.4430.212 Safari/537.36";
        ApiClient.createPlainRetrofit(PasteAndDownloadActivity.this, true).create(ApiService.class)
                .fetchHtml(user_agent, link)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if ( !(PasteAndDownloadActivity.this ).isFinishing() ) {
                            if ( downloadDialog != null && downloadDialog.isShowing() ) {
                                downloadDialog.dismiss();
                            }
                        }
                        Toast.makeText(PasteAndDownloadActivity.this, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.isSuccessful()) {
                                // The whole page is read into one string before parsing.
                                String html = response.body().string();
                                VideoLinks links = UrlUtils.parseVideoLinks(html);
                                String videoUrl = "";
                                if(isVideo){
                                    videoUrl = links.videoUrl;
                                }else{
                                    videoUrl = links.musicUrl;
                                }
                                // The page's webId travels with the link so downloadWithHeaders
                                // can send it in the cookie.
                                if(!TextUtils.isEmpty(videoUrl)){
                                    if(isVideo){
                                        showDownloadOptions(videoUrl, links.thumbnail, isVideo, links.webId);
                                    }else{
                                        downloadWithHeaders(videoUrl, links.thumbnail, isVideo, links.webId, false);
                                    }
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if ( !(PasteAndDownloadActivity.this ).isFinishing() ) {
                            if ( downloadDialog != null && downloadDialog.isShowing() ) {
                                downloadDialog.dismiss();
                            }
                        }
                        Toast.makeText(PasteAndDownloadActivity.this, "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * LENGTH_INDEFINITE keeps it up until it is dismissed or replaced; VIEW opens
     * MyCreationActivity.
     */
    private void showCompletionSnackbar() {
        Snackbar snackbar = Snackbar.make( coordinatorLayout, "Downloading Completed", Snackbar.LENGTH_INDEFINITE )
                .setAction( "VIEW", new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        startActivity( new Intent( PasteAndDownloadActivity.this, MyCreationActivity.class ) );
                    }
                } );
        snackbar.setActionTextColor( Color.RED );
        snackbar.show();
        actionLogger.m();
    }


    /**
     * With a ready ad it marks the chosen download as pending and clears the other, so only the
     * latest choice runs after the ad closes; otherwise the download starts now. Exceptions are
     * swallowed, and the final call runs on both paths.
     */
    private void showAdThenDownload (boolean isVideo){
        try {
            if(interstitialAd!=null && interstitialAd.isReady()){
                if(isVideo){
                    pendingVideoDownload = true;
                    pendingMp3Download = false;
                }else{
                    pendingVideoDownload = false;
                    pendingMp3Download = true;
                }
                interstitialAd.show();
            }else{
                startDownloadFromLink(isVideo);
            }
        } catch (Exception e) {

        }
        actionLogger.g();
    }
}

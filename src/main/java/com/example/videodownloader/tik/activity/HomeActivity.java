package com.example.videodownloader.tik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.example.videodownloader.tik.fragment.HomeFragment;
import com.example.videodownloader.tik.service.MoveFoldersService;
import com.example.videodownloader.tik.utils.UrlExtractor;
import com.videodownloaderfortiktok.withoutwatermark.R;

import java.util.ArrayList;

/**
 * The launcher: shows HomeFragment, opens the paste screen, and hands a shared text on to it.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.homeContainer, new HomeFragment())
                    .commit();
        }
        findViewById(R.id.btnPasteLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, PasteAndDownloadActivity.class));
            }
        });
        // Moves files saved under older folder layouts into today's folders.
        startService(new Intent(this, MoveFoldersService.class));
        openSharedText(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openSharedText(intent);
    }

    /**
     * A plain-text share opens the paste screen with the shared text's first link in
     * "EXTRA-SHARE-URL", or with the text as it is when it holds none.
     */
    private void openSharedText(Intent intent) {
        if (intent != null && Intent.ACTION_SEND.equals(intent.getAction()) && "text/plain".equals(intent.getType())) {
            String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (sharedText != null) {
                Intent pasteIntent = new Intent(this, PasteAndDownloadActivity.class);
                ArrayList<String> urls = UrlExtractor.extractUrls(sharedText);
                pasteIntent.putExtra("EXTRA-SHARE-URL", urls.isEmpty() ? sharedText : urls.get(0));
                startActivity(pasteIntent);
            }
        }
    }
}

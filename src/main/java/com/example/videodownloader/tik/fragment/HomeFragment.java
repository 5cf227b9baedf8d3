/*
 * Shows a switch bound to the stored "Auto" setting and starts or stops the Clipboard service
 * whenever the switch changes. The switch's first state is read from AppComponent through BaseApp,
 * and each change is stored before the service call. A static Handler lets code outside the
 * fragment turn the switch off while the view exists. onDestroyView clears the handler and the
 * switch, so a message sent after that does nothing.
 */
package com.example.videodownloader.tik.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.example.videodownloader.tik.service.Clipboard;
import com.example.videodownloader.tik.utils.BaseApp;
import com.videodownloaderfortiktok.withoutwatermark.R;

/**
 * The home screen's "Auto" switch, which runs the clipboard service that downloads each copied
 * link.
 */
public class HomeFragment extends Fragment {

    /** The key of the "Auto" setting, as NotificationReceiver writes it. */
    static final String AUTO_SETTING_KEY = "Auto";

    /** Set while the fragment's view lives; message 200 shows the "Auto" setting as off again. */
    public static Handler handler;

    private SwitchCompat autoSwitch;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        autoSwitch = view.findViewById(R.id.switchAuto);
        // The stored value is set before the listener is attached, so this setChecked does not
        // fire the listener and start or stop the service.
        autoSwitch.setChecked(BaseApp.getInstance().getComponent().getBoolean(AUTO_SETTING_KEY, false));
        autoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Storing first means the setting already holds the new value when the service
                // starts or stops.
                BaseApp.getInstance().getComponent().putBoolean(AUTO_SETTING_KEY, isChecked);
                Context context = requireContext();
                Intent intent = new Intent(context, Clipboard.class);
                if (!isChecked) {
                    context.stopService(intent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android O on, a service started this way must call startForeground soon
                    // after, which is how it posts its "On" notification.
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }
        });
        // Bound to the main looper, so a message posted from any thread changes the switch on the
        // UI thread; setChecked(false) there fires the listener above, which stores false and
        // stops the service.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Other message codes are ignored, and so is 200 once onDestroyView has set
                // autoSwitch to null.
                if (msg.what == 200 && autoSwitch != null) {
                    autoSwitch.setChecked(false);
                }
            }
        };
        return view;
    }

    @Override
    public void onDestroyView() {
        // The handler is static and its anonymous class holds this fragment, so clearing it lets
        // the fragment's view be freed and stops senders reaching a dead switch.
        handler = null;
        autoSwitch = null;
        super.onDestroyView();
    }
}

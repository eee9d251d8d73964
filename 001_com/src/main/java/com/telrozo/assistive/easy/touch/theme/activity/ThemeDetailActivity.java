/*
 * Popup detail view for a single theme passed in the launching intent, which can be an online or a
 * local model. The apply button has two roles. For an online theme not yet on disk it starts a
 * download, shows progress on the button and flips to apply mode when the download finishes.
 * Otherwise it applies the theme file, bumps a persisted apply counter and closes. The activity is
 * registered with EventBus while alive, and it closes itself when the local theme it shows is
 * deleted.
 */
package com.telrozo.assistive.easy.touch.theme.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.activity.FiveStartActivity;
import com.telrozo.assistive.easy.touch.base.EasyActivity;
import com.telrozo.assistive.easy.touch.config.AppSettings;
import com.telrozo.assistive.easy.touch.event.ThemeDeleteEvent;
import com.telrozo.assistive.easy.touch.theme.contract.DownloadListener;
import com.telrozo.assistive.easy.touch.theme.contract.ThemeDownloader;
import com.telrozo.assistive.easy.touch.theme.contract.impl.HttpThemeDownloader;
import com.telrozo.assistive.easy.touch.theme.util.ThemeUtils;
import com.telrozo.assistive.easy.touch.theme.mode.LocalThemeModel;
import com.telrozo.assistive.easy.touch.theme.mode.OnlineThemeModel;
import com.telrozo.assistive.easy.touch.theme.mode.ThemeModel;
import com.telrozo.assistive.easy.touch.theme.view.ItemThemeLayout;
import com.telrozo.commcore.util.FileUtils;
import com.telrozo.commcore.util.GlobalContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ThemeDetailActivity extends EasyActivity implements View.OnClickListener, ThemeDeleteEvent.ThemeDeleteInterface, DownloadListener {

    /**
     * Read from the "key_theme" extra; the click and delete handlers branch on whether it is an
     * online or a local model.
     */
    private ThemeModel      themeModel;

    private ThemeDownloader downloader;

    /**
     * Set when a download starts and cleared in onFinished; while true, taps on the apply button
     * are ignored.
     */
    private boolean         downloading;
    private Button          applyButton;

    /**
     * Every fifth apply opens the rating screen and resets the counter. A stored 4 becomes 5,
     * which launches the screen and stores 0; a stored 2 simply becomes 3.
     */
    private void incrementApplyCount() {
        int count = AppSettings.getInstance().getApplyThemeCount();
        if (++count >= 5) {
            Intent intent = new Intent(this, FiveStartActivity.class);
            startActivity(intent);
            count = 0;
        }
        AppSettings.getInstance().setApplyThemeCount(count);
    }

    @Override
    public void onProgress(float value) {
        // Treats the value as a fraction and truncates it: 0.456 shows "45%".
        this.applyButton.setText((int) (value * 100) + "%");
    }

    @Override
    public void onFinished(String theme) {
        // Success requires a non-empty path that exists on disk; the broadcast asks the local
        // theme list to refresh.
        if (!TextUtils.isEmpty(theme) && FileUtils.fileExists(theme)) {
            Toast.makeText(this, R.string.vb_down_load_success, Toast.LENGTH_SHORT).show();
            this.applyButton.setBackgroundResource(R.drawable.vb_btn_yellow_selector);
            this.applyButton.setText(R.string.apply_theme);
            this.sendBroadcast(new Intent("key_update_local_theme_list_broadcast"));
        } else {
            this.applyButton.setText(R.string.down_load_theme);
            Toast.makeText(this, R.string.vb_down_load_fail, Toast.LENGTH_SHORT).show();
        }
        // Cleared on both outcomes so the button can retry a failed download or apply a finished
        // one.
        this.downloading = false;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation replaces the default transition.
        this.overridePendingTransition(0, R.anim.activity_out_anim);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
            // The root content view doubles as a backdrop, so tapping outside the card closes the
            // popup.
            case android.R.id.content:
                this.finish();
                break;
            case R.id.apply:
                //Check if downloading.
                if (this.downloading) return;

                String zipPath = "";
                if (OnlineThemeModel.class.isInstance(this.themeModel)) {
                    OnlineThemeModel model = OnlineThemeModel.class.cast(this.themeModel);

                    //Check if online theme has been download.
                    if (!ThemeUtils.themeExists(model.getId())) {
                        this.downloading = true;
                        Toast.makeText(GlobalContext.getContext(), R.string.vb_start_download, Toast.LENGTH_LONG).show();
                        // Returns without closing; the activity stays open so onProgress and
                        // onFinished can update the button.
                        this.downloader.download(model.getDownload(), model.getId());
                        return;
                    }
                    zipPath = ThemeUtils.getThemePath(model.getId());
                } else if (LocalThemeModel.class.isInstance(this.themeModel)) {
                    zipPath = LocalThemeModel.class.cast(this.themeModel).getThemePath();
                }

                // A path whose file is missing is passed on as an empty string rather than the
                // stale path.
                zipPath = !FileUtils.fileExists(zipPath) ? "" : zipPath;
                ThemeUtils.applyTheme(activity, zipPath, true);
                // Counted only when a theme is actually applied, not when a download starts.
                incrementApplyCount();
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any event can target this instance and unregistered in onDestroy; the
        // two calls must stay paired.
        EventBus.getDefault().register(this);
        this.setContentView(R.layout.activity_theme_detail);
        this.downloader = new HttpThemeDownloader(this);

        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        // Semi-transparent black behind the card gives the popup look.
        root.setBackgroundColor(Color.parseColor("#99000000"));
        this.applyStatusBarPadding(root);

        root.setOnClickListener(this);

        //Update theme layout.
        this.themeModel = getIntent().getParcelableExtra("key_theme");
        ItemThemeLayout themeLayout = (ItemThemeLayout) findViewById(R.id.theme_layout);
        themeLayout.setShowCurrentIcon(false);
        themeLayout.setBackgroundDrawable(null);
        themeLayout.updateTheme(themeModel, 1);

        //Menu items
        this.applyButton = (Button) findViewById(R.id.apply);
        this.applyButton.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        //If online theme and not download, change the apply to download mode.
        if (OnlineThemeModel.class.isInstance(this.themeModel)) {
            OnlineThemeModel onlineTheme = OnlineThemeModel.class.cast(this.themeModel);
            if (!ThemeUtils.themeExists(onlineTheme.getId())) {
                this.applyButton.setBackgroundResource(R.drawable.vb_btn_round_blue);
                this.applyButton.setText(R.string.down_load_theme);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Subscribe
    public void onThemeDeleteEvent(ThemeDeleteEvent e) {
        // Online themes are never closed by a delete event.
        if (this.themeModel == null || !LocalThemeModel.class.isInstance(this.themeModel)) return;

        LocalThemeModel localThemeModel = LocalThemeModel.class.cast(this.themeModel);
        String themePath = localThemeModel.getThemePath();
        // Closes only when the deleted path exactly matches the path of the theme on screen.
        if (themePath == null || !themePath.equals(e.themePath)) return;

        finish();
    }
}

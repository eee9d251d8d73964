/*
 * A sound panel with four SeekBars, for ring, media, alarm and call volume, all backed by one
 * VolumeControl. The bar ranges are set once when the view is built, and the bar positions are
 * re-read from the system each time the view is attached. Every progress change is written
 * straight to the matching stream. The back button returns the floating window to its previous
 * screen, and theme refreshes reload the background bitmap.
 */
package com.telrozo.assistive.easy.touch.view.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.control.Refreshable;
import com.telrozo.assistive.easy.touch.control.VolumeControl;
import com.telrozo.assistive.easy.touch.control.impl.DefaultVolumeControl;
import com.telrozo.assistive.easy.touch.core.FloatingWindowManager;
import com.telrozo.assistive.easy.touch.core.ThemeResourceProvider;

public class SoundSettingLayout extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, Refreshable {

    private SeekBar ringSeekBar, mediaSeekBar, alarmSeekBar, phoneSeekBar;
    private VolumeControl soundManager;
    private View backButton;



    public SoundSettingLayout(Context context) {
        this(context, null);
    }

    public SoundSettingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundSettingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Being clickable makes this view consume touches on its background, so they do not reach
        // views beneath it.
        setClickable(true);
        soundManager = new DefaultVolumeControl(context);

        // Inflating with attachToRoot false keeps the parent's layout params available; the view
        // is then added with the params below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.vb_sound_setting_layout,
                this, false);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The content fills the width and sits centred vertically.
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(contentView, params);

        initViews();
    }

    private void initViews() {

        ringSeekBar = (SeekBar) findViewById(R.id.ring_seek_bar);
        mediaSeekBar = (SeekBar) findViewById(R.id.media_seek_bar);
        alarmSeekBar = (SeekBar) findViewById(R.id.alarm_seek_bar);
        phoneSeekBar = (SeekBar) findViewById(R.id.phone_seek_bar);

        // The maximums are set before any progress, so the values set in onAttachedToWindow() fit
        // the real ranges rather than SeekBar's default of 100.
        ringSeekBar.setMax(soundManager.getRingMaxVolume());
        mediaSeekBar.setMax(soundManager.getMusicMaxVolume());
        alarmSeekBar.setMax(soundManager.getAlarmMaxVolume());
        phoneSeekBar.setMax(soundManager.getCallMaxVolume());

        ringSeekBar.setOnSeekBarChangeListener(this);
        mediaSeekBar.setOnSeekBarChangeListener(this);
        alarmSeekBar.setOnSeekBarChangeListener(this);
        phoneSeekBar.setOnSeekBarChangeListener(this);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);

        // The provider calls refresh() on this view whenever theme resources change.
        ThemeResourceProvider.getInstance(getContext()).addRefreshListener(this);
        refresh();
    }



    @Override
    public void refresh() {
        Bitmap bitmap = ThemeResourceProvider.getInstance(getContext()).loadBitmap("bg_touch");
        setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // When a value differs from a bar's current position, setProgress fires onProgressChanged,
        // which writes the same volume back because fromUser is not checked.
        ringSeekBar.setProgress(soundManager.getRingVolume());
        mediaSeekBar.setProgress(soundManager.getMusicVolume());
        alarmSeekBar.setProgress(soundManager.getAlarmVolume());
        phoneSeekBar.setProgress(soundManager.getCallVolume());
    }

    @Override
    public void onClick(View v) {
        if (backButton == v) {
            FloatingWindowManager.getInstance(getContext()).goBack();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes apply at once, including each step of a drag and changes made in code.
        if (ringSeekBar == seekBar) {
            soundManager.setRingVolume(progress);
        } else if (mediaSeekBar == seekBar) {
            soundManager.setMusicVolume(progress);
        } else if (alarmSeekBar == seekBar) {
            soundManager.setAlarmVolume(progress);
        } else if (phoneSeekBar == seekBar) {
            soundManager.setCallVolume(progress);
        }
    }

    /**
     * The tracking callbacks do nothing; all volume changes go through onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

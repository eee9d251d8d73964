/*
 * A floating settings panel with a checkbox for automatic brightness and two seek bars, one for
 * brightness and one for screen timeout. All three read from and write to a ScreenSettings
 * controller. The constructor builds the controller, pads the panel by 15 dp, inflates the content
 * and wires the listeners. Each time the panel is attached to a window, both bars reload from the
 * controller's current values. The theme provider calls refresh to repaint the background, and the
 * back view returns the floating window to its previous screen.
 */
package com.telrozo.assistive.easy.touch.view.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.control.Refreshable;
import com.telrozo.assistive.easy.touch.control.ScreenSettings;
import com.telrozo.assistive.easy.touch.control.impl.DefaultScreenSettings;
import com.telrozo.assistive.easy.touch.core.FloatingWindowManager;
import com.telrozo.assistive.easy.touch.core.ThemeResourceProvider;
import com.telrozo.commcore.util.StatusBarUtils;

public class LightSettingLayout extends FrameLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, Refreshable {

    private CheckBox brightnessCheckBox;
    private SeekBar brightnessSeekBar, timeoutSeekBar;
    private TextView timeoutTitle;
    private ScreenSettings brightnessController;

    /**
     * Timeout progress never drops below 1. A drag to 0 sets the progress to 1, which fires this
     * listener again with 1. That second call stores the level and updates the title text.
     */
    private SeekBar.OnSeekBarChangeListener timeoutListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress < 1) {
                seekBar.setProgress(1);
            } else {
                seekBar.setProgress(progress);
                brightnessController.setTimeoutLevel(seekBar.getProgress());
                brightnessController.showTimeoutText(timeoutTitle, progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Writes the final position once more when the drag ends.
            brightnessController.setTimeoutLevel(seekBar.getProgress());
        }
    };
    private SeekBar.OnSeekBarChangeListener brightnessListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Every move writes the brightness at once, in the 0 to 255 range set in init. The
            // checkbox is passed along to the controller each time.
            seekBar.setProgress(progress);
            brightnessController.setBrightness(seekBar.getProgress(), brightnessCheckBox);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            brightnessController.setBrightness(seekBar.getProgress(), brightnessCheckBox);
        }
    };
    private View backButton;

    public LightSettingLayout(Context context) {
        this(context, null);
    }

    public LightSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The controller must exist before init runs, because init reads the maximum timeout level
        // from it.
        brightnessController = new DefaultScreenSettings(context);
        int padding = StatusBarUtils.dpToPx(getContext(), 15.0F);
        setPadding(padding, padding, padding, padding);
        init();
    }


    public LightSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    private void init() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated without a parent so it can be added below with its own params: full width,
        // content height, and centered vertically within the padded frame.
        View view = layoutInflater.inflate(R.layout.vb_light_setting_layout, null, false);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(view, layoutParams);
        // Being clickable makes touches on the panel's empty area stop here instead of reaching
        // views beneath it.
        setClickable(true);

        // refresh only sets the background, so it can run before the child views are looked up.
        ThemeResourceProvider.getInstance(getContext()).addRefreshListener(this);
        refresh();


        brightnessCheckBox = (CheckBox) findViewById(R.id.brightness_check_box);
        brightnessCheckBox.setOnCheckedChangeListener(this);
        brightnessSeekBar = (SeekBar) findViewById(R.id.brightness_seek_bar);
        timeoutSeekBar = (SeekBar) findViewById(R.id.timeout_seek_bar);
        // The timeout bar gets its range from the controller, while the brightness bar uses a
        // fixed 0 to 255.
        timeoutSeekBar.setMax(brightnessController.getMaxTimeoutLevel());
        timeoutSeekBar.setOnSeekBarChangeListener(timeoutListener);
        brightnessSeekBar.setMax(255);

        timeoutTitle = (TextView)findViewById(R.id.time_out_title);
        brightnessSeekBar.setOnSeekBarChangeListener(brightnessListener);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);


    }

    @Override
    public void refresh() {
        Bitmap background = ThemeResourceProvider.getInstance(getContext()).loadBitmap("bg_touch");
        setBackgroundDrawable(new BitmapDrawable(getResources(), background));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This runs on every attach rather than in the constructor, so reopening the panel shows
        // values changed elsewhere in the meantime. Setting the progress can fire the listeners,
        // which write the same values back.
        brightnessSeekBar.setProgress(brightnessController.getBrightness());
        timeoutSeekBar.setProgress(brightnessController.getTimeoutLevel());
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (brightnessCheckBox == buttonView) {
            // Only the brightness checkbox is handled here, and the checkbox itself is also passed
            // to the controller.
            brightnessController.setAutoBrightness(getContext(), isChecked, brightnessCheckBox);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // The back view is the only view registered with this listener, so any other click is
            // ignored.
            FloatingWindowManager.getInstance(getContext()).goBack();
        }
    }
}

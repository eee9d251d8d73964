/*
 * Renders one theme card: a square image, an icon, a name, and either a star count or local-theme
 * badges for delete and currently applied. updateTheme stores the model and calls refreshViews.
 * refreshViews chooses the image and the badge states from the theme's star value, from whether it
 * is a LocalThemeModel, and from the theme id stored in AppSettings. The delete badge asks for
 * confirmation, switches to the default theme if the deleted one is applied, removes the file, and
 * then notifies lists through a broadcast and an EventBus event.
 */
package com.telrozo.assistive.easy.touch.theme.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.config.AppSettings;
import com.telrozo.assistive.easy.touch.event.ThemeDeleteEvent;
import com.telrozo.assistive.easy.touch.theme.contract.impl.ImageViewThemeLoader;
import com.telrozo.assistive.easy.touch.theme.contract.ThemeImageLoader;
import com.telrozo.assistive.easy.touch.theme.util.ThemeUtils;
import com.telrozo.assistive.easy.touch.theme.mode.LocalThemeModel;
import com.telrozo.assistive.easy.touch.theme.mode.ThemeModel;
import com.telrozo.commcore.util.FileUtils;

import org.greenrobot.eventbus.EventBus;

public class ItemThemeLayout extends FrameLayout {

    private RoundAngleImageView previewImage;
    private ImageView iconView;
    private TextView nameView;
    private TextView downloadView;
    private ImageView deleteView;
    private ImageView applyIconView;

    /**
     * Holds the last model passed to updateTheme. Both refreshViews and the delete handler read
     * it, and it is null until the first bind.
     */
    private ThemeModel theme;
    private ThemeImageLoader imageBinder;
    /**
     * When false, the applied-theme badge stays hidden even on the applied theme.
     */
    private boolean showCurrentIcon = true;

    public ItemThemeLayout(Context context) {
        this(context, null);
    }

    public ItemThemeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The card content is inflated into this view before initViews, because the child lookups need
     * the inflated ids.
     */
    public ItemThemeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.vb_theme_item_layout, this, true);
        initViews();
        initRenderer();
    }

    private void initRenderer() {
        imageBinder = new ImageViewThemeLoader();
    }

    private void refreshViews(int type) {
        if (theme != null) {
            // Mode 2 shows the theme background, and mode 1, the only other mode that reaches
            // here, shows its preview.
            if (type == 2) {
                imageBinder.bindBackground(theme, previewImage);
            } else
                imageBinder.bindPreview(theme, previewImage);
            imageBinder.bindIcon(theme, iconView);
            nameView.setText(theme.getName() == null ? "" : theme.getName());
            // A star count of zero or below is treated as a local theme that has no count to show.
            if (theme.getStar() <= 0) {
                downloadView.setVisibility(View.INVISIBLE);
                if (LocalThemeModel.class.isInstance(theme)) {
                    LocalThemeModel model = LocalThemeModel.class.cast(theme);
                    // The default check is computed once and reused for both the delete badge and
                    // the applied-badge test.
                    boolean isDefaultTheme = ThemeUtils.isDefaultTheme(getContext(), model.getThemePath());
                    // The default theme never shows the delete icon, also in a recycled view.
                    deleteView.setVisibility(isDefaultTheme ? View.INVISIBLE : View.VISIBLE);

                    String appliedThemePath = AppSettings.getInstance().getThemeId();
                    // The badge shows when the paths match, or when both the applied id and this
                    // theme count as default. This keeps the default entry marked even if the
                    // stored id differs from its path.
                    if (showCurrentIcon
                            && (model.getThemePath().equals(appliedThemePath)
                            || (ThemeUtils.isDefaultTheme(getContext(), appliedThemePath) && isDefaultTheme))) {
                        applyIconView.setVisibility(View.VISIBLE);
                    } else {
                        applyIconView.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // A positive count is shown as text, so 25 becomes "25". The delete badge is
                // removed from layout, since only local themes are deletable here.
                downloadView.setText(String.valueOf(theme.getStar()));
                downloadView.setVisibility(View.VISIBLE);
                deleteView.setVisibility(View.GONE);
                applyIconView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initViews() {
        setBackgroundResource(R.drawable.vb_theme_item_bg);
        previewImage = (RoundAngleImageView) findViewById(R.id.preview);
        iconView = (ImageView) findViewById(R.id.icon);
        nameView = (TextView) findViewById(R.id.name);
        downloadView = (TextView) findViewById(R.id.download);
        deleteView = (ImageView) findViewById(R.id.delete);
        applyIconView = (ImageView) findViewById(R.id.apply_icon);
        setListeners();
    }

    private void setListeners() {
        // Only local themes react to a tap; for other models the tap does nothing.
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LocalThemeModel.class.isInstance(theme)) {
                    // The model is captured at tap time, so the confirmed delete acts on it even
                    // if the card is rebound while the dialog is open.
                    final LocalThemeModel localModel = LocalThemeModel.class.cast(theme);
                    AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.Base_device_dialog_transparent)
                            .setMessage(R.string.vb_sure_to_delete)
                            .setCancelable(true)
                            .setPositiveButton(R.string.vb_suer_delete, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (theme != null && LocalThemeModel.class.isInstance(theme)) {
                                        // delete local theme
                                        try {
                                            String path = localModel.getThemePath();

                                            // The app switches away first, so the applied-theme
                                            // setting does not point at the file that is about to
                                            // be removed.
                                            if(path.equals(AppSettings.getInstance().getThemeId())) {
                                                ThemeUtils.applyDefaultTheme(getContext());
                                            }

                                            FileUtils.deleteFile(path);
                                            // LocalThemeLayout listens for this action and reloads
                                            // its list from disk.
                                            getContext().sendBroadcast(new Intent("key_update_local_theme_list_broadcast"));
                                            EventBus.getDefault().post(new ThemeDeleteEvent(path));
                                        } catch (Exception e) {
                                            // A failure in switching, deleting or notifying is
                                            // only printed, and the dialog still closes.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            })
                            .setNegativeButton(R.string.vb_cancel_delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create();
                    dialog.show();
                }
            }
        });
    }

    /**
     * Null models and modes other than 1 and 2 are ignored, so the card keeps showing its previous
     * theme.
     */
    public void updateTheme(ThemeModel theme, int type) {
        if (theme != null && (type == 2
                || type == 1)) {
            this.theme = theme;
            refreshViews(type);
        }
    }

    @Override
    public boolean post(Runnable runnable) {
        return super.post(runnable);
    }

    public void setShowCurrentIcon(boolean showCurrentIcon) {
        this.showCurrentIcon = showCurrentIcon;
    }

    /**
     * Works like updateTheme with mode 2, which binds the background image.
     */
    public void setTheme(ThemeModel theme) {
        updateTheme(theme, 2);
    }
}

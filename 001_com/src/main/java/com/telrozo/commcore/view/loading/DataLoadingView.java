package com.telrozo.commcore.view.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.telrozo.commcore.CommResources;

/**
 * Covers a data view while it loads: a loading state, a failed state with a refresh control, or
 * hidden.
 */
public class DataLoadingView extends FrameLayout {
	private View loadingLayout;
	private View failedLayout;

	public DataLoadingView(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		loadingLayout = inflater.inflate(CommResources.Layout.bd_l_cha_shape_load_view, this, false);
		failedLayout = inflater.inflate(CommResources.Layout.op_layout_data_loading_time_out, this, false);
		addView(loadingLayout);
		addView(failedLayout);
		showLoading();
	}

	public void setOnRefreshClickListener(OnClickListener listener) {
		failedLayout.findViewById(CommResources.Id.op_data_loading_refresh).setOnClickListener(listener);
	}

	public void showLoading() {
		setVisibility(VISIBLE);
		loadingLayout.setVisibility(VISIBLE);
		failedLayout.setVisibility(GONE);
	}

	public void hideLoading() {
		setVisibility(GONE);
	}

	public void showLoadFailed() {
		setVisibility(VISIBLE);
		loadingLayout.setVisibility(GONE);
		failedLayout.setVisibility(VISIBLE);
	}
}

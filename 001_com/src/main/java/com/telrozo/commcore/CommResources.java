/*
 * Re-exports resource IDs from the application's generated R class, grouped by resource kind in
 * nested classes, so that commcore code such as BaseActivity and ClockDisplay names resources
 * through CommResources instead of importing the app's R directly. Every value is a plain copy of
 * an R field, so renaming or deleting a resource breaks compilation here first. The Styleable
 * group pairs attribute-ID arrays with index constants that point into them, in the style of a
 * generated R.styleable.
 */
package com.telrozo.commcore;

import com.telrozo.assistive.easy.touch.R;

/**
 * The outer class has no members of its own and serves only as a namespace for the nested groups.
 */
public final class CommResources {

	/**
	 * View IDs for findViewById; BaseActivity looks up id_title_layout both to pad that view under
	 * the status bar and to pass the activity to the TitleLayout found there.
	 */
	public static final class Id {

		public static final int title = R.id.title;
		public static final int indication = R.id.indication;
		public static final int icon = R.id.icon;
		public static final int arrow = R.id.arrow;
		public static final int checkbox = R.id.checkbox;
		public static final int text = R.id.text;
		public static final int none = R.id.none;
		public static final int custom = R.id.custom;

		public static final int shapeLoadingView = R.id.shapeLoadingView;
		public static final int promptTV = R.id.promptTV;
		public static final int pwdloading = R.id.pwdloading;
		public static final int id_title_layout = R.id.id_title_layout;

		public static final int op_data_loading_layout = R.id.op_data_loading_layout;
		public static final int op_data_loading_icon = R.id.op_data_loading_icon;
		public static final int op_data_loading_refresh = R.id.op_data_loading_refresh;
	}

	public static final class Drawable {

		public static final int bd_l_cha_shape_loading_shadow = R.drawable.bd_l_cha_shape_loading_shadow;
		public static final int checkbox_checked = R.drawable.checkbox_checked;
		public static final int checkbox_unchecked = R.drawable.checkbox_unchecked;
		public static final int selector_checkbox = R.drawable.selector_checkbox;
		public static final int zns_ml_item_selector = R.drawable.zns_ml_item_selector;

		public static final int vb_back_title = R.drawable.vb_back_title;

		// 数据加载组件
		public static final int op_data_loading_btn_normal = R.drawable.op_data_loading_btn_normal;
		public static final int op_data_loading_btn_pressed = R.drawable.op_data_loading_btn_pressed;
		public static final int op_data_loading_btn_selector = R.drawable.op_data_loading_btn_selector;
		public static final int op_data_loading_icon_time_out = R.drawable.op_data_loading_icon_time_out;
		public static final int op_data_loading_icon_net_error = R.drawable.op_data_loading_icon_net_error;

		public static final int vb_theme_item_loading = R.drawable.vb_theme_item_loading;
		public static final int zns_ml_right_arrow = R.drawable.zns_ml_right_arrow;

	}

	public static final class Layout {

		public static final int bd_l_loading_open_anim = R.layout.bd_l_loading_open_anim;
		public static final int bd_l_cha_shape_load_view = R.layout.bd_l_cha_shape_load_view;

		public static final int vb_title_layout = R.layout.vb_title_layout;

		// 数据加载组件
		public static final int op_layout_data_loading_time_out = R.layout.op_layout_data_loading_time_out;
	}

	public static final class Color {

		public static final int common_theme_color = R.color.common_theme_color;

		public static final int bd_l_cha_shape_loading_circle = R.color.bd_l_cha_shape_loading_circle;
		public static final int bd_l_cha_shape_loading_rect = R.color.bd_l_cha_shape_loading_rect;
		public static final int bd_l_cha_shape_loading_shadow = R.color.bd_l_cha_shape_loading_shadow;
		public static final int bd_l_cha_shape_loading_triangle = R.color.bd_l_cha_shape_loading_triangle;
		public static final int bd_l_cha_shape_loading_view_bg = R.color.bd_l_cha_shape_loading_view_bg;

	}

	/**
	 * Array resources; ClockDisplay reads bd_l_week as a typed array and copies its first seven
	 * strings, at indexes 0 to 6, into its week-name table.
	 */
	public static final class Array {

		public static final int bd_l_week = R.array.bd_l_week;
	}

	/**
	 * Dimension resource IDs, which a context's Resources turn into pixel sizes.
	 */
	public static final class Dimen {

		public static final int title_height = R.dimen.title_height;
		public static final int vb_title_right_icon_right_margin = R.dimen.vb_title_right_icon_right_margin;
		public static final int vb_title_right_icon_size = R.dimen.vb_title_right_icon_size;
		public static final int zns_ml_item_height = R.dimen.zns_ml_item_height;
		public static final int zns_ml_item_padding_horizontal = R.dimen.zns_ml_item_padding_horizontal;
	}

	/**
	 * String resource IDs; ClockDisplay appends zns_ios8_date_month after the month number and
	 * zns_ios8_date_day after the day when it builds the date text.
	 */
	public static final class Strings {

		public static final int app_name = R.string.app_name;

		public static final int bd_l_cha_week_1 = R.string.bd_l_cha_week_1;
		public static final int bd_l_cha_week_2 = R.string.bd_l_cha_week_2;
		public static final int bd_l_cha_week_3 = R.string.bd_l_cha_week_3;
		public static final int bd_l_cha_week_4 = R.string.bd_l_cha_week_4;
		public static final int bd_l_cha_week_5 = R.string.bd_l_cha_week_5;
		public static final int bd_l_cha_week_6 = R.string.bd_l_cha_week_6;
		public static final int bd_l_cha_week_7 = R.string.bd_l_cha_week_7;

		// 数据加载组件
		public static final int op_string_refresh = R.string.op_string_refresh;
		public static final int op_string_data_loading_time_out = R.string.op_string_data_loading_time_out;
		public static final int op_string_data_loading_net_error = R.string.op_string_data_loading_net_error;

		public static final int txt_loading = R.string.txt_loading;

		public static final int zns_ios8_date_month = R.string.zns_ios8_date_month;
		public static final int zns_ios8_date_day = R.string.zns_ios8_date_day;
	}

	/**
	 * Attribute sets for custom views: each int[] lists attribute IDs, and each companion constant
	 * is the position of one attribute in that array, used to index the TypedArray returned by
	 * obtainStyledAttributes.
	 */
	public static final class Styleable {

		/**
		 * The three index constants below must follow this array's order, so adding or reordering
		 * an attribute here means renumbering them.
		 */
		public static final int[] MoneyLockCategory = { R.attr.title_text, R.attr.title_summary_text, R.attr.padding_top };

		public static final int MoneyLockCategory_title_text = 0;
		public static final int MoneyLockCategory_title_summary_text = 1;
		public static final int MoneyLockCategory_padding_top = 2;

		/**
		 * Twelve attributes; for example MoneyLockItem_pressed is 9 because R.attr.pressed is the
		 * tenth entry, counting from zero at summary_type.
		 */
		public static final int[] MoneyLockItem = { R.attr.summary_type, R.attr.text, R.attr.text_size, R.attr.subtitle_text, R.attr.subtitle_size, R.attr.summary_text,
				R.attr.icon_src, R.attr.summary_icon, R.attr.summary_layout, R.attr.pressed, R.attr.summary_key, R.attr.summary_def_value };

		public static final int MoneyLockItem_summary_type = 0;
		public static final int MoneyLockItem_text = 1;
		public static final int MoneyLockItem_text_size = 2;
		public static final int MoneyLockItem_subtitle_text = 3;
		public static final int MoneyLockItem_subtitle_size = 4;
		public static final int MoneyLockItem_summary_text = 5;
		public static final int MoneyLockItem_icon_src = 6;
		public static final int MoneyLockItem_summary_icon = 7;
		public static final int MoneyLockItem_summary_layout = 8;
		public static final int MoneyLockItem_pressed = 9;
		public static final int MoneyLockItem_summary_key = 10;
		public static final int MoneyLockItem_summary_def_value = 11;

		/**
		 * A single attribute, so its only index is 0.
		 */
		public static final int[] PwdLoadingView = { R.attr.loadingText };

		public static final int PwdLoadingView_loadingText = 0;

		public static final int[] TitleLayout = { R.attr.text_title, R.attr.vb_title_layout_right_layout_res };

		public static final int TitleLayout_text_title = 0;
		public static final int TitleLayout_vb_title_layout_right_layout_res = 1;
	}

}

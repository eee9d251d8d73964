/*
 * Holds two fixed lists of drawable resource names, nine quick-action icons and nine setting
 * toggles. They are stored as strings rather than resource ids, and the arrays are public and not
 * final.
 */
package com.telrozo.assistive.easy.touch.config;

public class ThemeIcons {

	/** 快捷方式icon */
	public static String[] quickActionIcons = { "selector_ic_themepanel",
			"selector_ic_flashlight",
			"selector_ic_notification",
			"selector_ic_phone",
			"selector_ic_center_one",
			"selector_ic_recent_task",
			"selector_ic_back_key",
			"selector_ic_home",
			"selector_ic_lock_screen" };

	/** 设置toggle */
	public static String[] settingToggleIcons = { "selector_ic_screen_lightness",
			"selector_ic_volume_down",
			"selector_ic_auto_orientation",
			"selector_ic_mute",
			"selector_ic_back",
			"selector_ic_bluetooth",
			"selector_ic_gps",
			"selector_ic_wifi",
			"selector_ic_mobile_network" };

}

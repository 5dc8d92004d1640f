/*
 * Publishes a flat table of named int constants that other code reads directly, with no methods,
 * shared state or call order involved. Some values are written as literals and the rest are
 * computed from an earlier constant plus a small offset. Together they form one strictly
 * increasing run of distinct values from 2131100408 to 2131100737. Every field is a static final
 * int set by a constant expression, so the compiler copies each value into any class that reads
 * it, and a changed value only reaches those classes once they are recompiled.
 */
package app.resource;

/**
 * Each value below is larger than the one before it, so no two names share a number. An edit has
 * to keep both properties. Two kinds of edit break them: a literal placed out of order, or a
 * derived chain that grows past the next literal.
 */
public final class DimenIds {
	public static final int abc_action_bar_content_inset_material = 2131100408;
	public static final int abc_action_bar_content_inset_with_nav = 2131100409;
	public static final int abc_action_bar_default_height_material = 2131100410;
	public static final int abc_action_bar_default_padding_end_material = 2131100411;
	public static final int abc_action_bar_default_padding_start_material = 2131100412;
	public static final int abc_action_bar_elevation_material = 2131100413;
	public static final int abc_action_bar_icon_vertical_padding_material = 2131100414;
	public static final int abc_action_bar_overflow_padding_end_material = 2131100415;
	public static final int abc_action_bar_overflow_padding_start_material = 2131100416;
	/**
	 * Derived from the icon padding entry rather than written out: 2131100414 + 3 gives
	 * 2131100417, stepping over the two overflow padding literals at 415 and 416. The next entry
	 * adds 1 for 2131100418, right under the subtitle margin literal 2131100419. Raising this
	 * offset by even one makes the following entry equal that literal.
	 */
	public static final int abc_action_bar_stacked_max_height =
		abc_action_bar_icon_vertical_padding_material + 3;
	public static final int abc_action_bar_stacked_tab_max_width =
		abc_action_bar_stacked_max_height + 1;
	public static final int abc_action_bar_subtitle_bottom_margin_material = 2131100419;
	public static final int abc_action_bar_subtitle_top_margin_material = 2131100420;
	public static final int abc_action_button_min_height_material = 2131100421;
	public static final int abc_action_button_min_width_material = 2131100422;
	public static final int abc_action_button_min_width_overflow_material = 2131100423;
	public static final int abc_alert_dialog_button_bar_height = 2131100424;
	public static final int abc_alert_dialog_button_dimen = 2131100425;
	public static final int abc_button_inset_horizontal_material = 2131100426;
	public static final int abc_button_inset_vertical_material = 2131100427;
	public static final int abc_button_padding_horizontal_material = 2131100428;
	public static final int abc_button_padding_vertical_material = 2131100429;
	/**
	 * Chains off the vertical button padding at 2131100429 to give 2131100430, and the dialog
	 * width adds 1 more for 2131100431, exactly filling the space below the corner literal
	 * 2131100432.
	 */
	public static final int abc_cascading_menus_min_smallest_width =
		abc_button_padding_vertical_material + 1;
	public static final int abc_config_prefDialogWidth = abc_cascading_menus_min_smallest_width + 1;
	public static final int abc_control_corner_material = 2131100432;
	public static final int abc_control_inset_material = 2131100433;
	public static final int abc_control_padding_material = 2131100434;
	public static final int abc_dialog_corner_radius_material = 2131100435;
	public static final int abc_dialog_fixed_height_major = 2131100436;
	public static final int abc_dialog_fixed_height_minor = 2131100437;
	public static final int abc_dialog_fixed_width_major = 2131100438;
	public static final int abc_dialog_fixed_width_minor = 2131100439;
	public static final int abc_dialog_list_padding_bottom_no_buttons = 2131100440;
	public static final int abc_dialog_list_padding_top_no_title = 2131100441;
	public static final int abc_dialog_min_width_major = 2131100442;
	public static final int abc_dialog_min_width_minor = 2131100443;
	public static final int abc_dialog_padding_material = 2131100444;
	public static final int abc_dialog_padding_top_material = 2131100445;
	public static final int abc_dialog_title_divider_material = 2131100446;
	public static final int abc_disabled_alpha_material_dark = 2131100447;
	public static final int abc_disabled_alpha_material_light = 2131100448;
	/**
	 * The three dropdown entries continue from the light disabled alpha at 2131100448 as 449, 450
	 * and 451, ending one below the edit text inset literal 2131100452. Changing that alpha
	 * literal moves all three with it.
	 */
	public static final int abc_dropdownitem_icon_width = abc_disabled_alpha_material_light + 1;
	public static final int abc_dropdownitem_text_padding_left =
		abc_dropdownitem_icon_width + 1;
	public static final int abc_dropdownitem_text_padding_right =
		abc_dropdownitem_text_padding_left + 1;
	public static final int abc_edit_text_inset_bottom_material = 2131100452;
	public static final int abc_edit_text_inset_horizontal_material = 2131100453;
	public static final int abc_edit_text_inset_top_material = 2131100454;
	public static final int abc_floating_window_z = 2131100455;
	public static final int abc_list_item_height_large_material = 2131100456;
	public static final int abc_list_item_height_material = 2131100457;
	public static final int abc_list_item_height_small_material = 2131100458;
	public static final int abc_list_item_padding_horizontal_material = 2131100459;
	public static final int abc_panel_menu_list_width = 2131100460;
	public static final int abc_progress_bar_height_material = 2131100461;
	/**
	 * Progress bar height 2131100461 plus 1 and plus 2 gives the two search view entries
	 * 2131100462 and 2131100463, just under the seekbar literal 2131100464.
	 */
	public static final int abc_search_view_preferred_height =
		abc_progress_bar_height_material + 1;
	public static final int abc_search_view_preferred_width =
		abc_search_view_preferred_height + 1;
	public static final int abc_seekbar_track_background_height_material = 2131100464;
	public static final int abc_seekbar_track_progress_height_material = 2131100465;
	public static final int abc_select_dialog_padding_start_material = 2131100466;
	public static final int abc_switch_padding = 2131100467;
	public static final int abc_text_size_body_1_material = 2131100468;
	public static final int abc_text_size_body_2_material = 2131100469;
	public static final int abc_text_size_button_material = 2131100470;
	public static final int abc_text_size_caption_material = 2131100471;
	public static final int abc_text_size_display_1_material = 2131100472;
	public static final int abc_text_size_display_2_material = 2131100473;
	public static final int abc_text_size_display_3_material = 2131100474;
	public static final int abc_text_size_display_4_material = 2131100475;
	public static final int abc_text_size_headline_material = 2131100476;
	public static final int abc_text_size_large_material = 2131100477;
	public static final int abc_text_size_medium_material = 2131100478;
	public static final int abc_text_size_menu_header_material = 2131100479;
	public static final int abc_text_size_menu_material = 2131100480;
	public static final int abc_text_size_small_material = 2131100481;
	public static final int abc_text_size_subhead_material = 2131100482;
	public static final int abc_text_size_subtitle_material_toolbar = 2131100483;
	public static final int abc_text_size_title_material = 2131100484;
	public static final int abc_text_size_title_material_toolbar = 2131100485;
	/**
	 * Starts the derived run that fills the rest of the file. The toolbar title size 2131100485
	 * plus 6 is 2131100491, so 2131100486 through 2131100490 are not assigned by this class. The
	 * seven compat entries then step by 1 up to 2131100497. Every later value depends on this
	 * base, so editing the toolbar title literal or this offset shifts everything below.
	 */
	public static final int compat_button_inset_horizontal_material =
		abc_text_size_title_material_toolbar + 6;
	public static final int compat_button_inset_vertical_material =
		compat_button_inset_horizontal_material + 1;
	public static final int compat_button_padding_horizontal_material =
		compat_button_inset_vertical_material + 1;
	public static final int compat_button_padding_vertical_material =
		compat_button_padding_horizontal_material + 1;
	public static final int compat_control_corner_material =
		compat_button_padding_vertical_material + 1;
	public static final int compat_notification_large_icon_max_height =
		compat_control_corner_material + 1;
	public static final int compat_notification_large_icon_max_width =
		compat_notification_large_icon_max_height + 1;
	/**
	 * Jumps 48 past the compat notification width: 2131100497 + 48 = 2131100545, and the light
	 * variant follows at 2131100546.
	 */
	public static final int disabled_alpha_material_dark =
		compat_notification_large_icon_max_width + 48;
	public static final int disabled_alpha_material_light =
		disabled_alpha_material_dark + 1;
	/**
	 * A step of 4 after 2131100546 puts the colored highlight at 2131100550. The other two
	 * highlight entries and the four hint alphas then run by 1 up to 2131100556.
	 */
	public static final int highlight_alpha_material_colored =
		disabled_alpha_material_light + 4;
	public static final int highlight_alpha_material_dark =
		highlight_alpha_material_colored + 1;
	public static final int highlight_alpha_material_light =
		highlight_alpha_material_dark + 1;
	public static final int hint_alpha_material_dark = highlight_alpha_material_light + 1;
	public static final int hint_alpha_material_light = hint_alpha_material_dark + 1;
	public static final int hint_pressed_alpha_material_dark =
		hint_alpha_material_light + 1;
	public static final int hint_pressed_alpha_material_light =
		hint_pressed_alpha_material_dark + 1;
	/**
	 * The largest jump in the file: 2131100556 + 154 = 2131100710 for the icon size. After it, the
	 * fifteen notification entries climb by 1 to 2131100724 on the large text top pad.
	 */
	public static final int notification_action_icon_size =
		hint_pressed_alpha_material_light + 154;
	public static final int notification_action_text_size =
		notification_action_icon_size + 1;
	public static final int notification_big_circle_margin =
		notification_action_text_size + 1;
	public static final int notification_content_margin_start =
		notification_big_circle_margin + 1;
	public static final int notification_large_icon_height =
		notification_content_margin_start + 1;
	public static final int notification_large_icon_width =
		notification_large_icon_height + 1;
	public static final int notification_main_column_padding_top =
		notification_large_icon_width + 1;
	public static final int notification_media_narrow_margin =
		notification_main_column_padding_top + 1;
	public static final int notification_right_icon_size =
		notification_media_narrow_margin + 1;
	public static final int notification_right_side_padding_top =
		notification_right_icon_size + 1;
	public static final int notification_small_icon_background_padding =
		notification_right_side_padding_top + 1;
	public static final int notification_small_icon_size_as_large =
		notification_small_icon_background_padding + 1;
	public static final int notification_subtext_size =
		notification_small_icon_size_as_large + 1;
	public static final int notification_top_pad = notification_subtext_size + 1;
	public static final int notification_top_pad_large_text =
		notification_top_pad + 1;
	/**
	 * Six past 2131100724 gives 2131100730, and horizontal padding and margin follow at 731 and
	 * 732.
	 */
	public static final int tooltip_corner_radius = notification_top_pad_large_text + 6;
	public static final int tooltip_horizontal_padding = tooltip_corner_radius + 1;
	public static final int tooltip_margin = tooltip_horizontal_padding + 1;
	/**
	 * The last five tooltip entries each add a fixed offset to the margin instead of chaining to
	 * their neighbor, giving 2131100733 through 2131100737. Their values still come out
	 * consecutive. Re-offsetting one of them does not move the others, while any change to the
	 * margin, or to anything it depends on, moves all five.
	 */
	public static final int tooltip_precise_anchor_extra_offset = tooltip_margin + 1;
	public static final int tooltip_precise_anchor_threshold = tooltip_margin + 2;
	public static final int tooltip_vertical_padding = tooltip_margin + 3;
	public static final int tooltip_y_offset_non_touch = tooltip_margin + 4;
	public static final int tooltip_y_offset_touch = tooltip_margin + 5;
}

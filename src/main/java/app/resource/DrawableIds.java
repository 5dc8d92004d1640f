/*
 * Defines another flat table of named int constants with no methods or state, read directly by
 * other code. Literals are mixed with entries that add 1 or 2 to an earlier constant. The result
 * is a strictly increasing, duplicate-free run from 2131165190 to 2131165465, with some ranges
 * left unassigned. As static final ints set by constant expressions, the values are copied into
 * reading classes at compile time, so those classes need recompiling to see a change.
 */
package app.resource;

/**
 * The same ordering rule holds here: each value exceeds the previous one, and each derived chain
 * must stop short of the next literal, or two names end up with the same number.
 */
public final class DrawableIds {
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
	public static final int abc_action_bar_item_background_material = 2131165191;
    /**
     * Adds 2, not 1, to the share pack entry because the item background literal 2131165191 sits
     * in between. The result is 2131165192, and the two check entries after it make 193 and 194,
     * one below the check frame literal 2131165195. Editing the item background literal does not
     * move this chain.
     */
    public static final int abc_btn_borderless_material = abc_ab_share_pack_mtrl_alpha + 2;
	public static final int abc_btn_check_material = abc_btn_borderless_material + 1;
	public static final int abc_btn_check_material_anim = abc_btn_check_material + 1;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
	public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
	public static final int abc_btn_colored_material = 2131165197;
    /**
     * Colored button 2131165197 plus 1, 2 and 3 gives the shape and both radio entries at 198, 199
     * and 200, just ahead of the radio frame literal 2131165201.
     */
    public static final int abc_btn_default_mtrl_shape = abc_btn_colored_material + 1;
    public static final int abc_btn_radio_material = abc_btn_default_mtrl_shape + 1;
	public static final int abc_btn_radio_material_anim = abc_btn_radio_material + 1;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg = 2131165205;
	/**
	 * Two entries hang off the internal background at 2131165205 as 206 and 207, and the control
	 * background literal resumes at 2131165208.
	 */
	public static final int abc_cab_background_top_material = abc_cab_background_internal_bg + 1;
    public static final int abc_cab_background_top_mtrl_alpha = abc_cab_background_top_material + 1;
	public static final int abc_control_background_material = 2131165208;
    /**
     * Control background 2131165208 feeds a chain of three ending at 2131165211 on the back icon,
     * one below the arrow literal 2131165212.
     */
    public static final int abc_dialog_material_background = abc_control_background_material + 1;
	public static final int abc_edit_text_material = abc_dialog_material_background + 1;
	public static final int abc_ic_ab_back_material = abc_edit_text_material + 1;
	public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
	public static final int abc_ic_clear_material = 2131165213;
    /**
     * Clear icon 2131165213 plus 1 and 2 gives 214 and 215, up to the copy literal 2131165216,
     * which in turn yields cut at 217 before the overflow literal 218.
     */
    public static final int abc_ic_commit_search_api_mtrl_alpha = abc_ic_clear_material + 1;
	public static final int abc_ic_go_search_api_material = abc_ic_commit_search_api_mtrl_alpha + 1;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    public static final int abc_ic_menu_cut_mtrl_alpha = abc_ic_menu_copy_mtrl_am_alpha + 1;
	public static final int abc_ic_menu_overflow_material = 2131165218;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
	public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
    /**
     * From the share icon at 2131165221, a single chain of 40 entries runs by 1 up to 2131165261
     * on the material tab indicator. Each entry depends on the one above it, so inserting a name
     * in the middle shifts every later one up by 1. The last entry would then hit the literal
     * 2131165262 given to the alpha tab indicator.
     */
    public static final int abc_ic_search_api_material = abc_ic_menu_share_mtrl_alpha + 1;
	public static final int abc_ic_star_black_16dp = abc_ic_search_api_material + 1;
	public static final int abc_ic_star_black_36dp = abc_ic_star_black_16dp + 1;
	public static final int abc_ic_star_black_48dp = abc_ic_star_black_36dp + 1;
	public static final int abc_ic_star_half_black_16dp = abc_ic_star_black_48dp + 1;
	public static final int abc_ic_star_half_black_36dp = abc_ic_star_half_black_16dp + 1;
	public static final int abc_ic_star_half_black_48dp = abc_ic_star_half_black_36dp + 1;
	public static final int abc_ic_voice_search_api_material = abc_ic_star_half_black_48dp + 1;
	public static final int abc_item_background_holo_dark = abc_ic_voice_search_api_material + 1;
	public static final int abc_item_background_holo_light = abc_item_background_holo_dark + 1;
	public static final int abc_list_divider_material = abc_item_background_holo_light + 1;
	public static final int abc_list_divider_mtrl_alpha = abc_list_divider_material + 1;
	public static final int abc_list_focused_holo = abc_list_divider_mtrl_alpha + 1;
	public static final int abc_list_longpressed_holo = abc_list_focused_holo + 1;
	public static final int abc_list_pressed_holo_dark = abc_list_longpressed_holo + 1;
	public static final int abc_list_pressed_holo_light = abc_list_pressed_holo_dark + 1;
	public static final int abc_list_selector_background_transition_holo_dark = abc_list_pressed_holo_light + 1;
	public static final int abc_list_selector_background_transition_holo_light = abc_list_selector_background_transition_holo_dark + 1;
	public static final int abc_list_selector_disabled_holo_dark = abc_list_selector_background_transition_holo_light + 1;
	public static final int abc_list_selector_disabled_holo_light = abc_list_selector_disabled_holo_dark + 1;
	public static final int abc_list_selector_holo_dark = abc_list_selector_disabled_holo_light + 1;
	public static final int abc_list_selector_holo_light = abc_list_selector_holo_dark + 1;
	public static final int abc_menu_hardkey_panel_mtrl_mult = abc_list_selector_holo_light + 1;
	public static final int abc_popup_background_mtrl_mult = abc_menu_hardkey_panel_mtrl_mult + 1;
	public static final int abc_ratingbar_indicator_material = abc_popup_background_mtrl_mult + 1;
	public static final int abc_ratingbar_material = abc_ratingbar_indicator_material + 1;
	public static final int abc_ratingbar_small_material = abc_ratingbar_material + 1;
	public static final int abc_scrubber_control_off_mtrl_alpha = abc_ratingbar_small_material + 1;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = abc_scrubber_control_off_mtrl_alpha + 1;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = abc_scrubber_control_to_pressed_mtrl_000 + 1;
	public static final int abc_scrubber_primary_mtrl_alpha = abc_scrubber_control_to_pressed_mtrl_005 + 1;
	public static final int abc_scrubber_track_mtrl_alpha = abc_scrubber_primary_mtrl_alpha + 1;
	public static final int abc_seekbar_thumb_material = abc_scrubber_track_mtrl_alpha + 1;
	public static final int abc_seekbar_tick_mark_material = abc_seekbar_thumb_material + 1;
	public static final int abc_seekbar_track_material = abc_seekbar_tick_mark_material + 1;
	public static final int abc_spinner_mtrl_am_alpha = abc_seekbar_track_material + 1;
	public static final int abc_spinner_textfield_background_material = abc_spinner_mtrl_am_alpha + 1;
	public static final int abc_switch_thumb_material = abc_spinner_textfield_background_material + 1;
	public static final int abc_switch_track_mtrl_alpha = abc_switch_thumb_material + 1;
	public static final int abc_tab_indicator_material = abc_switch_track_mtrl_alpha + 1;
	public static final int abc_tab_indicator_mtrl_alpha = 2131165262;
    /**
     * The chain restarts from the alpha tab indicator at 2131165262 and covers twelve entries, 263
     * through 274, ending exactly one below the vector test literal 2131165275.
     */
    public static final int abc_text_cursor_material = abc_tab_indicator_mtrl_alpha + 1;
	public static final int abc_text_select_handle_left_mtrl_dark = abc_text_cursor_material + 1;
	public static final int abc_text_select_handle_left_mtrl_light = abc_text_select_handle_left_mtrl_dark + 1;
	public static final int abc_text_select_handle_middle_mtrl_dark = abc_text_select_handle_left_mtrl_light + 1;
	public static final int abc_text_select_handle_middle_mtrl_light = abc_text_select_handle_middle_mtrl_dark + 1;
	public static final int abc_text_select_handle_right_mtrl_dark = abc_text_select_handle_middle_mtrl_light + 1;
	public static final int abc_text_select_handle_right_mtrl_light = abc_text_select_handle_right_mtrl_dark + 1;
	public static final int abc_textfield_activated_mtrl_alpha = abc_text_select_handle_right_mtrl_light + 1;
	public static final int abc_textfield_default_mtrl_alpha = abc_textfield_activated_mtrl_alpha + 1;
	public static final int abc_textfield_search_activated_mtrl_alpha = abc_textfield_default_mtrl_alpha + 1;
	public static final int abc_textfield_search_default_mtrl_alpha = abc_textfield_search_activated_mtrl_alpha + 1;
	public static final int abc_textfield_search_material = abc_textfield_search_default_mtrl_alpha + 1;
	public static final int abc_vector_test = 2131165275;
	/**
	 * From here on every value is a literal except the last. The checkbox entries take 2131165310
	 * to 2131165313, 2131165314 is skipped, and the radio entries take 2131165315 to 2131165318.
	 */
	public static final int btn_checkbox_checked_mtrl = 2131165310;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165311;
	public static final int btn_checkbox_unchecked_mtrl = 2131165312;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165313;
	public static final int btn_radio_off_mtrl = 2131165315;
	public static final int btn_radio_off_to_on_mtrl_animation = 2131165316;
	public static final int btn_radio_on_mtrl = 2131165317;
	public static final int btn_radio_on_to_off_mtrl_animation = 2131165318;
	/**
	 * Twelve notification entries occupy 2131165448 to 2131165459 without a break.
	 */
	public static final int notification_action_background = 2131165448;
	public static final int notification_bg = 2131165449;
	public static final int notification_bg_low = 2131165450;
	public static final int notification_bg_low_normal = 2131165451;
	public static final int notification_bg_low_pressed = 2131165452;
	public static final int notification_bg_normal = 2131165453;
	public static final int notification_bg_normal_pressed = 2131165454;
	public static final int notification_icon_background = 2131165455;
	public static final int notification_template_icon_bg = 2131165456;
	public static final int notification_template_icon_low_bg = 2131165457;
	public static final int notification_tile_bg = 2131165458;
	public static final int notify_panel_notification_icon_bg = 2131165459;
	public static final int tooltip_frame_dark = 2131165464;
	/**
	 * The only derived entry in the tail: the dark tooltip frame 2131165464 plus 1 gives
	 * 2131165465, the largest value in the class, with no later literal for it to run into.
	 */
	public static final int tooltip_frame_light = tooltip_frame_dark + 1;
}

/*
 * Declares 118 public int constants whose values rise by exactly one per line, from 2131034112 on
 * the first to 2131034229 on the last, so no two share a value. They are compile-time constants,
 * which javac copies into every class that reads them, so a changed value reaches that code only
 * when it is recompiled. The class holds no mutable state and has no methods.
 */
package com.gmail.app.lorlator.directorypicker;

/**
 * Being final, the class cannot be extended; since it declares no constructor, it still gets
 * Java's default public one.
 */
public final class AppResources {
	/**
	 * Every value is distinct, so any of these constants can serve together as case labels in one
	 * switch; giving two of them the same value would make such a switch fail to compile.
	 */
	public static final int radio_disabled = 2131034112;
	public static final int radio_external = 2131034113;
	public static final int radio_removable = 2131034114;
	public static final int radio_custom = 2131034115;
	public static final int custom_path_hint = 2131034116;
	public static final int app_version = 2131034117;
	public static final int app_name = 2131034118;
	public static final int app_description = 2131034119;
	public static final int activity_preferences = 2131034120;
	public static final int activity_editor = 2131034121;
	public static final int shortcut_newnote = 2131034122;
	public static final int title_requests = 2131034123;
	public static final int send_chooser = 2131034124;
	/**
	 * The dlg_ constants fill the eleven consecutive values 2131034125 through 2131034135, with
	 * dlg_yes lowest and dlg_delete_confirmation highest.
	 */
	public static final int dlg_yes = 2131034125;
	public static final int dlg_no = 2131034126;
	public static final int dlg_ok = 2131034127;
	public static final int dlg_cancel = 2131034128;
	public static final int dlg_create_notes_dir = 2131034129;
	public static final int dlg_note_name = 2131034130;
	public static final int dlg_dir_name = 2131034131;
	public static final int dlg_password = 2131034132;
	public static final int dlg_here = 2131034133;
	public static final int dlg_save_to = 2131034134;
	public static final int dlg_delete_confirmation = 2131034135;
	/**
	 * The err_ and toast_ constants take the six values 2131034136 to 2131034141.
	 */
	public static final int err_no_data = 2131034136;
	public static final int err_reg_expr = 2131034137;
	public static final int toast_note_saved = 2131034138;
	public static final int toast_password_match = 2131034139;
	public static final int toast_search_saved = 2131034140;
	public static final int toast_no_saved_searches = 2131034141;
	/**
	 * The sixteen menu_ constants run from 2131034142 to 2131034157 without gaps, in the order
	 * they appear here.
	 */
	public static final int menu_new_note = 2131034142;
	public static final int menu_new_dir = 2131034143;
	public static final int menu_search = 2131034144;
	public static final int menu_preferences = 2131034145;
	public static final int menu_encrypt = 2131034146;
	public static final int menu_decrypt = 2131034147;
	public static final int menu_save = 2131034148;
	public static final int menu_cancel = 2131034149;
	public static final int menu_rename = 2131034150;
	public static final int menu_move_to = 2131034151;
	public static final int menu_copy_to = 2131034152;
	public static final int menu_send = 2131034153;
	public static final int menu_delete = 2131034154;
	public static final int menu_links_show = 2131034155;
	public static final int menu_links_hide = 2131034156;
	public static final int menu_insert_date = 2131034157;
	public static final int search_hint = 2131034158;
	public static final int note_search_failed = 2131034159;
	public static final int editor_hint = 2131034160;
	public static final int editor_new_note_title = 2131034161;
	/**
	 * The seventeen pe_ constants hold 2131034162 through 2131034178, each one above its
	 * predecessor: pe_today is 2131034162 and pe_yesterday is 2131034163.
	 */
	public static final int pe_today = 2131034162;
	public static final int pe_yesterday = 2131034163;
	public static final int pe_no_parent_dir = 2131034164;
	public static final int pe_no_notes_dir = 2131034165;
	public static final int pe_failed = 2131034166;
	public static final int pe_exists = 2131034167;
	public static final int pe_no_name_entered = 2131034168;
	public static final int pe_empty_body = 2131034169;
	public static final int pe_not_empty = 2131034170;
	public static final int pe_failed_load = 2131034171;
	public static final int pe_failed_save = 2131034172;
	public static final int pe_failed_exists = 2131034173;
	public static final int pe_failed_encrypt = 2131034174;
	public static final int pe_failed_decrypt = 2131034175;
	public static final int pe_no_password_entered = 2131034176;
	public static final int pe_too_long_header = 2131034177;
	public static final int pe_copy = 2131034178;
	/**
	 * Six cd_ constants follow, 2131034179 to 2131034184.
	 */
	public static final int cd_context_forward = 2131034179;
	public static final int cd_context_reverse = 2131034180;
	public static final int cd_item_image = 2131034181;
	public static final int cd_new_note = 2131034182;
	public static final int cd_search_option = 2131034183;
	public static final int cd_search_do = 2131034184;
	/**
	 * From here to the end, all 45 names start with pref_ and occupy 2131034185 through
	 * 2131034229.
	 */
	public static final int pref_main = 2131034185;
	public static final int pref_dir = 2131034186;
	public static final int pref_dir_sum = 2131034187;
	public static final int pref_debug_info = 2131034188;
	public static final int pref_debug_info_sum_on = 2131034189;
	public static final int pref_debug_info_sum_off = 2131034190;
	public static final int pref_note_name = 2131034191;
	public static final int pref_change_name = 2131034192;
	public static final int pref_change_name_sum_on = 2131034193;
	public static final int pref_change_name_sum_off = 2131034194;
	public static final int pref_ellipsis = 2131034195;
	public static final int pref_ellipsis_sum_on = 2131034196;
	public static final int pref_ellipsis_sum_off = 2131034197;
	public static final int pref_appearance = 2131034198;
	public static final int pref_panel = 2131034199;
	public static final int pref_panel_sum_on = 2131034200;
	public static final int pref_panel_sum_off = 2131034201;
	public static final int pref_sort_order = 2131034202;
	public static final int pref_sort_order_sum = 2131034203;
	public static final int pref_dir_order = 2131034204;
	public static final int pref_dir_order_sum = 2131034205;
	public static final int pref_colors = 2131034206;
	public static final int pref_colors_sum = 2131034207;
	public static final int pref_monospace_font = 2131034208;
	public static final int pref_monospace_font_sum_on = 2131034209;
	public static final int pref_monospace_font_sum_off = 2131034210;
	public static final int pref_text_size = 2131034211;
	public static final int pref_text_size_sum = 2131034212;
	/**
	 * The names ending in _key and _def sit in the same one-step sequence as the rest; nothing in
	 * this class ties a _key to its _def beyond the shared prefix in the name.
	 */
	public static final int pref_dir_key = 2131034213;
	public static final int pref_dir_name = 2131034214;
	public static final int pref_dir_custom_key = 2131034215;
	public static final int pref_dir_custom_def = 2131034216;
	public static final int pref_debug_info_key = 2131034217;
	public static final int pref_change_name_key = 2131034218;
	public static final int pref_ellipsis_key = 2131034219;
	public static final int pref_panel_key = 2131034220;
	public static final int pref_sort_order_key = 2131034221;
	public static final int pref_sort_order_def = 2131034222;
	public static final int pref_dir_order_key = 2131034223;
	public static final int pref_dir_order_def = 2131034224;
	public static final int pref_colors_key = 2131034225;
	public static final int pref_colors_def = 2131034226;
	public static final int pref_monospace_font_key = 2131034227;
	public static final int pref_text_size_key = 2131034228;
	/**
	 * This is the highest value; a constant added after it keeps the pattern only if it takes
	 * 2131034230.
	 */
	public static final int pref_text_size_def = 2131034229;
}

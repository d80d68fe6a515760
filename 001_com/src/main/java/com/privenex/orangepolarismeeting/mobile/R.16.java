package com.privenex.orangepolarismeeting.mobile;

public final class R {

    public static final class string {

        public static final int str_polarisprint2 = 2131296321;

        public static final int slide_ani_frame_sound = 2131297664;

        public static final int slide_ani_frame_stored_data = 2131297665;

        public static final int slide_ani_frame_striped_right_arrow = 2131297666;

        public static final int slide_ani_frame_summing_junction = 2131297667;

        public static final int slide_ani_frame_sun = 2131297668;

        public static final int slide_ani_frame_table = 2131297669;

        public static final int slide_ani_frame_teardrop = 2131297670;

        public static final int slide_ani_frame_terminator = 2131297671;

        public static final int slide_ani_frame_text_box = 2131297672;

        public static final int slide_ani_frame_trapezoid = 2131297673;

        public static final int slide_ani_frame_u_turn_arrow = 2131297674;

        public static final int slide_ani_frame_up_arrow = 2131297675;

        public static final int slide_ani_frame_up_arrow_callout = 2131297676;

        public static final int slide_ani_frame_up_down_arrow = 2131297677;

        public static final int slide_ani_frame_up_ribbon = 2131297678;

        public static final int slide_ani_frame_vertical_scroll = 2131297679;

        public static final int slide_ani_frame_video = 2131297680;

        public static final int slide_ani_frame_waves = 2131297681;

        public static final int slide_ani_ico_entrance_01 = 2131297682;

        public static final int slide_ani_ico_entrance_02 = 2131297683;

        public static final int slide_ani_ico_entrance_03 = 2131297684;

        public static final int slide_ani_ico_entrance_04 = 2131297685;

        public static final int slide_ani_ico_entrance_05 = 2131297686;

        public static final int slide_ani_ico_entrance_06 = 2131297687;

        public static final int slide_ani_ico_entrance_07 = 2131297688;

        public static final int slide_ani_ico_entrance_08 = 2131297689;

        public static final int slide_ani_ico_entrance_09 = 2131297690;

        public static final int slide_ani_ico_entrance_10 = 2131297691;

        public static final int slide_ani_ico_entrance_11 = 2131297692;

        public static final int slide_ani_ico_entrance_12 = 2131297693;

        public static final int slide_ani_ico_entrance_13 = 2131297694;

        public static final int slide_ani_ico_exit_01 = 2131297695;

        public static final int slide_ani_ico_exit_02 = 2131297696;

        public static final int slide_ani_ico_exit_03 = 2131297697;

        public static final int slide_ani_ico_exit_04 = 2131297698;

        public static final int slide_ani_ico_exit_05 = 2131297699;

        public static final int slide_ani_ico_exit_06 = 2131297700;

        public static final int slide_ani_ico_exit_07 = 2131297701;

        public static final int slide_ani_ico_exit_08 = 2131297702;

        public static final int slide_ani_ico_exit_09 = 2131297703;

        public static final int slide_ani_ico_exit_10 = 2131297704;

        public static final int slide_ani_ico_exit_11 = 2131297705;

        public static final int slide_ani_ico_exit_12 = 2131297706;

        public static final int slide_ani_ico_exit_13 = 2131297707;

        public static final int slide_ani_menu_diamond = 2131297708;

        public static final int slide_ani_menu_down = 2131297709;

        public static final int slide_ani_menu_float_down = 2131297710;

        public static final int slide_ani_menu_float_up = 2131297711;

        public static final int slide_ani_menu_from_down = 2131297712;

        public static final int slide_ani_menu_from_left = 2131297713;

        public static final int slide_ani_menu_from_left_down = 2131297714;

        public static final int slide_ani_menu_from_left_up = 2131297715;

        public static final int slide_ani_menu_from_right = 2131297716;

        public static final int slide_ani_menu_from_right_down = 2131297717;

        public static final int slide_ani_menu_from_right_up = 2131297718;

        public static final int slide_ani_menu_from_up = 2131297719;

        public static final int slide_ani_menu_horizonal = 2131297720;

        public static final int slide_ani_menu_horizonal_in = 2131297721;

        public static final int slide_ani_menu_horizonal_out = 2131297722;

        public static final int slide_ani_menu_in = 2131297723;

        public static final int slide_ani_menu_left = 2131297724;

        public static final int slide_ani_menu_left_down = 2131297725;

        public static final int slide_ani_menu_left_up = 2131297726;

        public static final int slide_ani_menu_none = 2131297727;

        public static final int slide_ani_menu_out = 2131297728;

        public static final int slide_ani_menu_right = 2131297729;

        public static final int slide_ani_menu_right_down = 2131297730;

        public static final int slide_ani_menu_right_up = 2131297731;

        public static final int slide_ani_menu_round = 2131297732;

        public static final int slide_ani_menu_shape_plus = 2131297733;

        public static final int slide_ani_menu_spoke_1 = 2131297734;

        public static final int slide_ani_menu_spoke_2 = 2131297735;

        public static final int slide_ani_menu_spoke_3 = 2131297736;

        public static final int slide_ani_menu_spoke_4 = 2131297737;

        public static final int slide_ani_menu_spoke_8 = 2131297738;

        public static final int slide_ani_menu_up = 2131297739;

        public static final int slide_ani_menu_vashing_object = 2131297740;

        public static final int slide_ani_menu_vashing_slide = 2131297741;

        public static final int slide_ani_menu_vertical = 2131297742;

        public static final int slide_ani_menu_vertical_in = 2131297743;

        public static final int slide_ani_menu_vertical_out = 2131297744;

        public static final int slide_ani_shape_01 = 2131297745;

        public static final int slide_ani_shape_02 = 2131297746;

        public static final int slide_ani_title_01 = 2131297747;

        public static final int slide_ani_title_02 = 2131297748;

        public static final int slide_ani_title_03 = 2131297749;

        public static final int slide_ani_unknown = 2131297750;

        public static final int slide_ani_warning = 2131297751;

        public static final int slide_show_tooltip_Pen = 2131297752;

        public static final int slide_show_tooltip_Pointer = 2131297753;

        public static final int slide_show_tooltip_change_mode = 2131297754;

        public static final int slide_show_tooltip_erase = 2131297755;

        public static final int slide_show_tooltip_erase_all = 2131297756;

        public static final int slide_show_tooltip_pen_setting = 2131297757;

        public static final int slide_show_tooltip_pointer_setting = 2131297758;

        public static final int slide_show_tooltip_slide = 2131297759;

        public static final int slide_show_transition_dynamic_txt1 = 2131297760;

        public static final int slide_show_transition_dynamic_txt2 = 2131297761;

        public static final int slide_show_transition_dynamic_txt3 = 2131297762;

        public static final int slide_show_transition_dynamic_txt4 = 2131297763;

        public static final int slide_show_transition_dynamic_txt5 = 2131297764;

        public static final int slide_show_transition_dynamic_txt6 = 2131297765;

        public static final int slide_show_transition_dynamic_txt7 = 2131297766;

        public static final int slide_show_transition_effect_1 = 2131297767;

        public static final int slide_show_transition_effect_2 = 2131297768;

        public static final int slide_show_transition_effect_all = 2131297769;

        public static final int slide_show_transition_exciting_txt1 = 2131297770;

        public static final int slide_show_transition_exciting_txt10 = 2131297771;

        public static final int slide_show_transition_exciting_txt11 = 2131297772;

        public static final int slide_show_transition_exciting_txt12 = 2131297773;

        public static final int slide_show_transition_exciting_txt13 = 2131297774;

        public static final int slide_show_transition_exciting_txt14 = 2131297775;

        public static final int slide_show_transition_exciting_txt15 = 2131297776;

        public static final int slide_show_transition_exciting_txt16 = 2131297777;

        public static final int slide_show_transition_exciting_txt2 = 2131297778;

        public static final int slide_show_transition_exciting_txt3 = 2131297779;

        public static final int slide_show_transition_exciting_txt4 = 2131297780;

        public static final int slide_show_transition_exciting_txt5 = 2131297781;

        public static final int slide_show_transition_exciting_txt6 = 2131297782;

        public static final int slide_show_transition_exciting_txt7 = 2131297783;

        public static final int slide_show_transition_exciting_txt8 = 2131297784;

        public static final int slide_show_transition_exciting_txt9 = 2131297785;

        public static final int slide_show_transition_layout = 2131297786;

        public static final int slide_show_transition_none = 2131297787;

        public static final int slide_show_transition_option = 2131297788;

        public static final int slide_show_transition_subtle_txt1 = 2131297789;

        public static final int slide_show_transition_subtle_txt10 = 2131297790;

        public static final int slide_show_transition_subtle_txt11 = 2131297791;

        public static final int slide_show_transition_subtle_txt12 = 2131297792;

        public static final int slide_show_transition_subtle_txt2 = 2131297793;

        public static final int slide_show_transition_subtle_txt3 = 2131297794;

        public static final int slide_show_transition_subtle_txt4 = 2131297795;

        public static final int slide_show_transition_subtle_txt5 = 2131297796;

        public static final int slide_show_transition_subtle_txt6 = 2131297797;

        public static final int slide_show_transition_subtle_txt7 = 2131297798;

        public static final int slide_show_transition_subtle_txt8 = 2131297799;

        public static final int slide_show_transition_subtle_txt9 = 2131297800;

        public static final int slide_show_transition_title = 2131297801;

        public static final int slide_show_transition_title2 = 2131297802;

        public static final int slide_show_transition_title3 = 2131297803;

        public static final int slide_show_transition_title4 = 2131297804;

        public static final int sort = 2131298498;

        public static final int str_auth_check_logout = 2131298053;

        public static final int str_auth_msg_1000 = 2131298048;

        public static final int str_auth_msg_1001 = 2131298049;

        public static final int str_auth_msg_1002 = 2131298050;

        public static final int str_auth_msg_2000 = 2131298051;

        public static final int str_auth_msg_unknown = 2131298052;

        public static final int str_change_nickname = 2131298069;

        public static final int str_contact_info = 2131298044;

        public static final int str_document_contrasts = 2131298005;

        public static final int str_document_init = 2131298003;

        public static final int str_document_output = 2131298004;

        public static final int str_error_no_printer_info = 2131298036;

        public static final int str_input_nickname = 2131298068;

        public static final int str_license_error_internal_error = 2131298040;

        public static final int str_license_error_invalid_license = 2131298043;

        public static final int str_license_error_license_exceeded = 2131298041;

        public static final int str_license_error_license_expired = 2131298042;

        public static final int str_license_error_network_not_connect = 2131298039;

        public static final int str_license_register_info = 2131298037;

        public static final int str_license_register_info_phone = 2131298038;

        public static final int str_meeting = 2131298046;

        public static final int str_menu_add_printer = 2131297901;

        public static final int str_menu_create_meeting = 2131298071;

        public static final int str_msg_not_save_for_meeting = 2131298072;

        public static final int str_nickname_alreadyuse = 2131298067;

        public static final int str_nickname_settingend = 2131298066;

        public static final int str_null = 2131298070;

        public static final int str_passcode_change = 2131298057;

        public static final int str_passcode_confirm = 2131298058;

        public static final int str_passcode_err_input_restart = 2131298061;

        public static final int str_passcode_err_input_retry = 2131298062;

        public static final int str_passcode_input = 2131298059;

        public static final int str_passcode_new_input = 2131298060;

        public static final int str_passcode_recheck = 2131298063;

        public static final int str_passcode_recheck_newinput = 2131298064;

        public static final int str_passcode_use = 2131298056;

        public static final int str_print_add_printer_auto_fail = 2131297902;

        public static final int str_print_add_printer_auto_title = 2131297903;

        public static final int str_print_add_printer_auto_wifi = 2131297904;

        public static final int str_print_add_printer_auto_wifi_fail = 2131297905;

        public static final int str_print_add_printer_delete_item = 2131297906;

        public static final int str_print_add_printer_manual_fail = 2131297907;

        public static final int str_print_add_printer_manual_ip = 2131297908;

        public static final int str_print_add_printer_manual_ip_ip = 2131297909;

        public static final int str_print_add_printer_manual_ip_port = 2131297910;

        public static final int str_print_add_printer_manual_ip_title = 2131297911;

        public static final int str_print_add_printer_manual_title = 2131297912;

        public static final int str_print_add_printer_progress_search = 2131297913;

        public static final int str_print_add_printer_title = 2131297914;

        public static final int str_print_add_printer_usb = 2131297915;

        public static final int str_print_add_printer_usb_notification = 2131297916;

        public static final int str_print_cancel = 2131298006;

        public static final int str_print_duplex_empty = 2131298007;

        public static final int str_print_error_file_not_exist = 2131297917;

        public static final int str_print_error_finish_printing = 2131297918;

        public static final int str_print_error_initial = 2131297919;

        public static final int str_print_error_ip_connect = 2131297920;

        public static final int str_print_error_limit_versioin = 2131297921;

        public static final int str_print_error_print_range = 2131297922;

        public static final int str_print_error_render_illegal = 2131297923;

        public static final int str_print_error_render_page = 2131297924;

        public static final int str_print_error_usb = 2131298033;

        public static final int str_print_error_usb_connect_fail = 2131297925;

        public static final int str_print_error_usb_search_fail = 2131297926;

        public static final int str_print_error_write_data = 2131297927;

        public static final int str_print_preview = 2131297928;

        public static final int str_print_preview_creating = 2131297929;

        public static final int str_print_printer_info = 2131297930;

        public static final int str_print_printer_info_color_supported = 2131297931;

        public static final int str_print_printer_info_description = 2131297932;

        public static final int str_print_printer_info_ip = 2131297933;

        public static final int str_print_printer_info_sysname = 2131297934;

        public static final int str_print_printer_info_usb_printer = 2131297935;

        public static final int str_print_printer_info_emulator = 2131297936;

        public static final int str_print_progress = 2131297937;

        public static final int str_print_replace_paper = 2131297938;

        public static final int str_print_select_printer_title = 2131297939;

        public static final int str_print_setting_advanced_duplex = 2131297940;

        public static final int str_print_setting_advanced_duplex_mode = 2131297941;

        public static final int str_print_setting_advanced_mirror = 2131297942;

        public static final int str_print_setting_advanced_nup_count = 2131297943;

        public static final int str_print_setting_advanced_nup_order = 2131297944;

        public static final int str_print_setting_advanced_page_border = 2131297945;

        public static final int str_print_setting_advanced_size_handling = 2131297946;

        public static final int str_print_setting_advanced_size_handling_auto_fit = 2131297947;

        public static final int str_print_setting_advanced_size_handling_best_fit = 2131297948;

        public static final int str_print_setting_advanced_size_handling_original = 2131297949;

        public static final int str_print_setting_general_color_mode = 2131297950;

        public static final int str_print_setting_general_color_mode_color = 2131297951;

        public static final int str_print_setting_general_color_mode_gray = 2131297952;

        public static final int str_print_setting_general_orientation = 2131297953;

        public static final int str_print_setting_general_orientation_landscape = 2131297954;

        public static final int str_print_setting_general_orientation_portrait = 2131297955;

        public static final int str_print_setting_general_page_size = 2131297956;

        public static final int str_print_setting_general_quality_mode = 2131297957;

        public static final int str_print_setting_general_quality_mode_high = 2131297959;

        public static final int str_print_setting_general_quality_mode_high_very = 2131297958;

        public static final int str_print_setting_general_quality_mode_low = 2131297960;

        public static final int str_print_setting_general_quality_mode_middle = 2131297961;

        public static final int str_print_setting_general_set_default = 2131297962;

        public static final int str_print_setting_print_collate = 2131297963;

        public static final int str_print_setting_print_count_unit = 2131297964;

        public static final int str_print_setting_print_page_count = 2131297965;

        public static final int str_print_setting_print_range = 2131297966;

        public static final int str_print_setting_print_range_all = 2131297967;

        public static final int str_print_setting_print_range_error = 2131297968;

        public static final int str_print_setting_print_range_pages = 2131297969;

        public static final int str_print_setting_printer = 2131297970;

        public static final int str_print_setting_select_printer = 2131297971;

        public static final int str_print_setting_title = 2131297972;

        public static final int str_print_title = 2131297973;

        public static final int str_print_usb_printer_connected = 2131297974;

        public static final int str_print_view_printer_list = 2131297975;

        public static final int str_printer_add = 2131298034;

        public static final int str_printer_err_status_dooropen = 2131298025;

        public static final int str_printer_err_status_inputtrayempty = 2131298030;

        public static final int str_printer_err_status_inputtraymissing = 2131298027;

        public static final int str_printer_err_status_jammed = 2131298026;

        public static final int str_printer_err_status_makersupplymissing = 2131298029;

        public static final int str_printer_err_status_nopaper = 2131298023;

        public static final int str_printer_err_status_notoner = 2131298024;

        public static final int str_printer_err_status_ok = 2131298031;

        public static final int str_printer_err_status_outputtraymissing = 2131298028;

        public static final int str_printer_list = 2131298022;

        public static final int str_printer_not_supported = 2131298032;

        public static final int str_print_usb_printer_duplicated = 2131298035;

        public static final int str_printer_status = 2131298008;

        public static final int str_prt_conn_checking = 2131298000;

        public static final int str_prt_del_select_msg = 2131298002;

        public static final int str_prt_del_selection = 2131298001;

        public static final int str_prt_err_msg_1 = 2131297976;

        public static final int str_prt_err_msg_10 = 2131297985;

        public static final int str_prt_err_msg_11 = 2131297986;

        public static final int str_prt_err_msg_12 = 2131297987;

        public static final int str_prt_err_msg_13 = 2131297988;

        public static final int str_prt_err_msg_14 = 2131297989;

        public static final int str_prt_err_msg_15 = 2131297990;

        public static final int str_prt_err_msg_2 = 2131297977;

        public static final int str_prt_err_msg_3 = 2131297978;

        public static final int str_prt_err_msg_4 = 2131297979;

        public static final int str_prt_err_msg_5 = 2131297980;

        public static final int str_prt_err_msg_6 = 2131297981;

        public static final int str_prt_err_msg_7 = 2131297982;

        public static final int str_prt_err_msg_8 = 2131297983;

        public static final int str_prt_err_msg_9 = 2131297984;

        public static final int str_prt_err_msg_default = 2131297992;

        public static final int str_prt_err_msg_null = 2131297993;

        public static final int str_prt_err_msg_wait = 2131297991;

        public static final int str_prt_stat_msg_1 = 2131297994;

        public static final int str_prt_stat_msg_2 = 2131297995;

        public static final int str_prt_stat_msg_3 = 2131297996;

        public static final int str_prt_stat_msg_4 = 2131297997;

        public static final int str_prt_stat_msg_5 = 2131297998;

        public static final int str_prt_stat_msg_null = 2131297999;

        public static final int str_setting_nickname = 2131298065;

        public static final int str_sslerror_expired = 2131298526;

        public static final int str_sslerror_idmismatch = 2131298527;

        public static final int str_sslerror_notyetvalid = 2131298528;

        public static final int str_sslerror_untrusted = 2131298529;

        public static final int str_support_mail = 2131298045;

        public static final int string_accountlist_email_password_new = 2131297805;

        public static final int string_auto_filter_not_applied = 2131297806;

        public static final int string_cannot_modify = 2131297815;

        public static final int string_dictionary_no_result = 2131297807;

        public static final int string_dictionary_no_word = 2131297808;

        public static final int string_dictionary_search_fail = 2131297809;

        public static final int string_filemanager_copy_confirm = 2131297810;

        public static final int string_filemanager_favorite_zip_file_open = 2131297811;

        public static final int string_filemanager_move_confirm = 2131297812;

        public static final int string_free_drawing_pointer = 2131297813;

        public static final int string_free_drawing_scroll_mode = 2131297814;

        public static final int string_indicate_write_doc_password = 2131297816;

        public static final int string_panel_align_text_align = 2131297817;

        public static final int string_panel_chart_axis = 2131297818;

        public static final int string_panel_chart_axis_label = 2131297819;

        public static final int string_panel_chart_axis_line = 2131297820;

        public static final int string_panel_chart_initial_value = 2131297821;

        public static final int string_panel_format_arrange_align = 2131297822;

        public static final int string_panel_format_color = 2131297823;

        public static final int string_panel_format_opacity = 2131297824;

        public static final int string_sheet_subtoolbar_insert_chart_pie = 2131297825;

        public static final int string_sheet_subtoolbar_insert_chart_small = 2131297826;

        public static final int string_text_editor_encoding_auto_detect = 2131297827;

        public static final int string_toast_no_installed_dictionay = 2131297828;

        public static final int string_video_cannot_find_file = 2131297829;

        public static final int string_video_play_error = 2131297830;

        public static final int string_viewer_print_print_range = 2131297831;

        public static final int te_bookmark_loadingdialog = 2131297832;

        public static final int te_changeblockselectedrange = 2131297833;

        public static final int te_changeencoding = 2131297834;

        public static final int te_changeencodingmsg = 2131297835;

        public static final int te_dlgAccessDenied = 2131297836;

        public static final int te_dlgAccessDeniedSDcard = 2131297837;

        public static final int te_dlgCreate = 2131297838;

        public static final int te_dlgDefaultPath = 2131296322;

        public static final int te_encoding1 = 2131297839;

        public static final int te_encoding2 = 2131297840;

        public static final int te_encoding3 = 2131297841;

        public static final int te_encoding4 = 2131297842;

        public static final int te_findop_findmode = 2131297843;

        public static final int te_findop_matchcase = 2131297844;

        public static final int te_findop_matchwholeword = 2131297845;

        public static final int te_findop_replacemode = 2131297846;

        public static final int te_font_10pt = 2131296331;

        public static final int te_font_12pt = 2131296332;

        public static final int te_font_16pt = 2131296333;

        public static final int te_font_8pt = 2131296334;

        public static final int te_font_9pt = 2131296335;

        public static final int te_fonttype_arial = 2131296324;

        public static final int te_fonttype_batang = 2131296330;

        public static final int te_fonttype_couriernew = 2131296326;

        public static final int te_fonttype_dotum = 2131296329;

        public static final int te_fonttype_gulim = 2131296328;

        public static final int te_fonttype_tahoma = 2131296325;

        public static final int te_fonttype_timesnewroman = 2131296323;

        public static final int te_fonttype_verdana = 2131296327;

        public static final int te_menuHelp = 2131297847;

        public static final int te_menuInfo = 2131297848;

        public static final int te_menuSettings = 2131297849;

        public static final int te_more_popup_search = 2131297850;

        public static final int te_more_popup_share = 2131297851;

        public static final int te_notsupport_editing = 2131297852;

        public static final int te_preferences = 2131297853;

        public static final int te_preferences_Encoding = 2131297854;

        public static final int te_preferences_Fonttype = 2131297855;

        public static final int te_preferences_fontsize = 2131297856;

        public static final int te_preferences_theme = 2131297857;
    }
}

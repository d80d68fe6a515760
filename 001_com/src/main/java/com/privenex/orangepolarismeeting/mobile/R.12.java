package com.privenex.orangepolarismeeting.mobile;

/**
 * 리소스 ID를 모아놓은 클래스
 */
public final class R {

    public static final class id {

        //. Edit search bar
        public static final int find_bar = 2131493408;
        public static final int find_match_button = 2131493409;
        public static final int find_next_button = 2131493410;
        public static final int find_prev_button = 2131493411;
        public static final int find_edit = 2131493412;
        public static final int find_delete_button = 2131493413;
        /** Password edit box */
        public static final int find_password = 2131495983;

        public static final int file_empty_image = 2131493015;
        public static final int file_empty_text = 2131493016;
        public static final int file_edit_sub_layer = 2131494016;

        public static final int file_item_goto = 2131493546;

        /* File Management * */
        public static final int file_ll_root = 2131493547;
        public static final int file_ll_title = 2131493548;
        public static final int file_info_text = 2131493550;
        public static final int file_fl_filelist = 2131493551;
        public static final int file_fl_progress = 2131493552;
        public static final int file_fl_progress_bar = 2131493553;
        public static final int file_ll_tree = 2131493554;
        public static final int file_tree = 2131493555;
        public static final int file_tree_layout = 2131493556;
        public static final int file_tree_on = 2131493557;
        public static final int file_ll_search = 2131493558;

        public static final int file_search_key = 2131493560;
        public static final int file_search_btn = 2131493559;
        public static final int file_search_delete_button = 2131493561;
        public static final int file_search_list = 2131493562;
        public static final int file_search_actionbar_layer = 2131494006;

        public static final int file_ll_account = 2131493584;

        public static final int file_ll_folder_path = 2131493563;
        public static final int file_folder_path_btn = 2131493564;
        public static final int file_folder_path_scroll = 2131493565;
        public static final int file_folder_path_layout = 2131493566;
        public static final int file_folder_path = 2131493605;
        public static final int file_scroll_button = 2131493573;
        public static final int file_ll_empty = 2131493583;
        public static final int file_ll_btn = 2131493586;
        public static final int file_ll_type_tab = 2131493567;
        public static final int file_type_tab_doc = 2131493568;
        public static final int file_type_tab_xls = 2131493569;
        public static final int file_type_tab_ppt = 2131493570;
        public static final int file_type_tab_txt = 2131493571;
        public static final int file_type_tab_pdf = 2131493572;
        public static final int file_item_path = 2131493542;
        public static final int file_tree_list_layout = 2131493575;

        /* ListView item */
        public static final int file_item_empty_text = 2131493532;
        public static final int file_layout_bg = 2131493533;
        public static final int file_layout_icon = 2131493534;
        public static final int file_item_sub_icon = 2131493536;
        public static final int file_item_icon = 2131493535;
        public static final int file_item_select = 2131493537;
        public static final int file_layout_content = 2131493538;
        public static final int file_item_name = 2131493539;
        public static final int file_item_time = 2131493540;
        public static final int file_item_size = 2131493541;
        public static final int file_layout_select = 2131493543;
        public static final int file_item_selected = 2131493544;
        public static final int file_item_favorite = 2131493545;

        /* File Index Bar */
        public static final int file_fl_index = 2131493578;
        public static final int file_index_icon = 2131493581;
        public static final int file_index_type = 2131493582;

        /* File Index Sub Item */
        public static final int file_index_file = 2131493579;
        public static final int file_index_folder = 2131493580;

        public static final int first_linear = 2131493748;

        /* Tree folder/file item */
        public static final int fm_tree_file = 2131493620;
        public static final int fm_tree_icon = 2131493621;
        public static final int fm_tree_item = 2131493618;
        public static final int fm_tree_line = 2131493619;
        public static final int fm_tree_name = 2131493622;

        /* Information popup (Portrait) */
        public static final int fm_information_port = 2131493449;
        public static final int fm_info_port_thumb = 2131493450;
        public static final int fm_info_port_thumb_img = 2131493451;

        public static final int fm_info_port_content = 2131493452;
        public static final int fm_info_port_icon = 2131493453;
        public static final int fm_info_port_name = 2131493454;

        public static final int fm_info_port_type_title = 2131493455;
        public static final int fm_info_port_type_text = 2131493456;

        public static final int fm_info_port_author = 2131493466;
        public static final int fm_info_port_author_title = 2131493467;
        public static final int fm_info_port_author_text = 2131493468;
        public static final int fm_info_port_location_title = 2131493457;
        public static final int fm_info_port_location_text = 2131493458;
        public static final int fm_info_port_size = 2131493459;
        public static final int fm_info_port_size_title = 2131493460;
        public static final int fm_info_port_size_text = 2131493461;
        public static final int fm_info_port_size_progress = 2131493462;
        public static final int fm_info_port_title = 2131493463;
        public static final int fm_info_port_title_title = 2131493464;
        public static final int fm_info_port_title_text = 2131493465;

        public static final int fm_info_port_contents = 2131493469;
        public static final int fm_info_port_contents_title = 2131493470;
        public static final int fm_info_port_contents_text = 2131493471;
        public static final int fm_info_port_contents_progress = 2131493472;

        public static final int fm_info_port_modified_title = 2131493473;
        public static final int fm_info_port_modified_text = 2131493474;
        public static final int fm_info_port_modified_by = 2131493475;
        public static final int fm_info_port_modified_by_title = 2131493476;
        public static final int fm_info_port_modified_by_text = 2131493477;

        public static final int fm_info_port_page = 2131493478;
        public static final int fm_info_port_page_title = 2131493479;
        public static final int fm_info_port_page_text = 2131493480;
        public static final int fm_info_port_words = 2131493481;
        public static final int fm_info_port_words_title = 2131493482;
        public static final int fm_info_port_words_text = 2131493483;

        public static final int fm_info_port_attributes = 2131493484;
        public static final int fm_info_port_attributes_title = 2131493485;
        public static final int fm_info_port_attributes_text = 2131493486;

        /* Information popup (Landscape) */
        public static final int fm_information_land = 2131493487;
        public static final int fm_info_land_thumb = 2131493488;
        public static final int fm_info_land_thumb_img = 2131493489;

        public static final int fm_info_land_content = 2131493490;
        public static final int fm_info_land_icon = 2131493491;
        public static final int fm_info_land_name = 2131493492;

        public static final int fm_info_land_type_title = 2131493493;
        public static final int fm_info_land_type_text = 2131493494;
        public static final int fm_info_land_location_title = 2131493495;
        public static final int fm_info_land_location_text = 2131493496;
        public static final int fm_info_land_size = 2131493497;
        public static final int fm_info_land_size_title = 2131493498;
        public static final int fm_info_land_size_text = 2131493499;
        public static final int fm_info_land_size_progress = 2131493500;

        public static final int fm_info_land_title = 2131493501;
        public static final int fm_info_land_title_title = 2131493502;
        public static final int fm_info_land_title_text = 2131493503;

        public static final int fm_info_land_author = 2131493504;
        public static final int fm_info_land_author_title = 2131493505;
        public static final int fm_info_land_author_text = 2131493506;

        public static final int fm_info_land_contents = 2131493507;
        public static final int fm_info_land_contents_title = 2131493508;
        public static final int fm_info_land_contents_text = 2131493509;
        public static final int fm_info_land_contents_progress = 2131493510;

        public static final int fm_info_land_modified_title = 2131493511;
        public static final int fm_info_land_modified_text = 2131493512;
        public static final int fm_info_land_modified_by = 2131493513;
        public static final int fm_info_land_modified_by_title = 2131493514;
        public static final int fm_info_land_modified_by_text = 2131493515;

        public static final int fm_info_land_page = 2131493516;
        public static final int fm_info_land_page_title = 2131493517;
        public static final int fm_info_land_page_text = 2131493518;
        public static final int fm_info_land_words = 2131493519;
        public static final int fm_info_land_words_title = 2131493520;
        public static final int fm_info_land_words_text = 2131493521;

        public static final int fm_info_land_attributes = 2131493522;
        public static final int fm_info_land_attributes_title = 2131493523;
        public static final int fm_info_land_attributes_text = 2131493524;

        /* QuickMenus */
        public static final int fm_account_remove = 2131496070;
        public static final int fm_dialog_text = 2131494878;
        public static final int fm_dialog_edit = 2131494877;
        public static final int fm_more_list = 2131493428;

        /* Command Popup menu */
        public static final int fm_file_broadcast = 2131496069;
        public static final int fm_file_rename = 2131496067;
        public static final int fm_folder_rename = 2131496066;
        public static final int fm_file_send = 2131496068;
        public static final int fm_file_download = 2131496071;
        public static final int fm_file_info = 2131496072;
        public static final int fm_goto_folder = 2131496073;
        public static final int fm_sync_folder = 2131496074;
        public static final int fm_sync_cancel = 2131496075;
        public static final int fm_file_move = 2131496077;
        public static final int fm_file_copy = 2131496076;
        public static final int fm_file_delete = 2131496078;

        public static final int fm_file_extract = 2131496065;		/* ZIP extract in File Browser */

        /* Templates */
        public static final int fm_template_layout = 2131493612;
        public static final int fm_template_grid = 2131493613;
        public static final int fm_template_grid_slide = 2131493614;
        public static final int fm_template_thumbnail = 2131493615;
        public static final int fm_template_name = 2131493617;
        public static final int fm_template_blank = 2131493616;

        /* Text Format Dialog */
        public static final int fontParaSpacing_linespacing = 2131493403;
        public static final int fontParaSpacing_before = 2131493404;
        public static final int fontParaSpacing_after = 2131493405;

        /** Home top filling layout*/
        public static final int filling_top_of_recent = 2131494899;
        public static final int home_recent = 2131494900;
        /** Home top no recent file*/
        public static final int home_no_recent = 2131494901;

        public static final int home_no_recent_text = 2131494902;
        public static final int filling_bottom_of_recent = 2131494904;
        /** Home navi bottom filling layout*/
        public static final int filling_bottom_of_navi = 2131494916;
        public static final int filling_bottom = 2131494944;

        /** Home bottom */
        public static final int home_bottom = 2131494917;

        /** Home bottom layout*/
        public static final int home_icon = 2131494918;
        public static final int home_text = 2131494931;

        /** Home bottom button */
        /* Favorites */
        public static final int home_ico_favorites = 2131494926;
        public static final int home_tv_favorites = 2131494939;
        /* Types */
        public static final int home_ico_types = 2131494924;
        public static final int home_tv_types = 2131494937;
        /* File Browser */
        public static final int home_ico_browser = 2131494922;
        public static final int home_tv_browser = 2131494935;
        /* All types */
        public static final int home_ico_all_types = 2131494920;
        public static final int home_tv_all_types = 2131494933;
        /* Meeting */
        public static final int home_ico_meeting = 2131494928;
        public static final int home_tv_meeting = 2131494941;
        /* Broadcast */
        public static final int home_ico_broadcast = 2131494930;
        public static final int home_tv_broadcast = 2131494943;

        /** Home top thumbnail layout*/
        public static final int home_thumbnail_view = 2131494892;
        public static final int home_thumbnail_layout = 2131494893;
        public static final int home_thumbnail_image = 2131494894;
        public static final int home_thumbnail_name = 2131494895;
        public static final int home_thumbnail_favorite = 2131494896;
        public static final int home_thumbnail_delete = 2131494897;

        public static final int formulaerrinfopopup = 2131495364;

       public static final int function_name = 2131493193;

       //************* shape pen
       public static final int gradation_center = 2131493274;
       public static final int gradationColor = 2131493282;
       public static final int fillColor = 2131494678;

       public static final int fontStyleList = 2131494748;
       public static final int frame_dic_search = 2131494364;

       // color picker 
       public static final int ibScrollThumb = 2131495917;
       public static final int flScrollPos = 2131495916;
       public static final int header = 2131495992;

       // shape more
       public static final int fontSizeEffect_1 = 2131493284;
       public static final int fontSizeEffect_2 = 2131493285;
       public static final int fontSizeEffect_3 = 2131493286;

       public static final int fontUnderlineParent = 2131493287;
       public static final int fontUnderline = 2131493288;
       public static final int fontUnderline1 = 2131493289;
       public static final int fontUnderline2 = 2131493290;
       public static final int fontUnderlineColor = 2131493291;
       public static final int fontSizeButton1 = 2131493292;
       public static final int fontSizeSpin = 2131493293;

       public static final int fontParaIndent01 = 2131493294;
       public static final int fontParaIndent02 = 2131493295;
       public static final int fontParaIndent03 = 2131493296;
       public static final int fontParaIndent04 = 2131493297;
       public static final int ibtnNone = 2131493312;
       public static final int fontParaListBullet = 2131493313;
       public static final int fontParaListNumbering = 2131493314;
       public static final int fontParaList_renumber = 2131493315;

       public static final int fontParaAlign01 = 2131494666;
       public static final int fontParaAlign02 = 2131494667;

       public static final int fontSizeButton = 2131494552;
       public static final int fontColorSelection = 2131494554;
       public static final int fontEffectButton = 2131494556;
       public static final int fontfaceListView = 2131494558;
       public static final int fontBGColorSelection = 2131494560;

       /* Wheel Menu */
       public static final int fontsize_buton_image = 2131495285;
       public static final int fontcolor_buton_image = 2131495286;

       /** Wheel menu controller */
       public static final int fontwheelbtn = 2131495872;

       public static final int ibKeyPadNumber = 2131493899;
       public static final int ibKeyPadKeypad = 2131493900;
       public static final int ibKeyPadText = 2131493901;

       public static final int file_list_layout = 2131493574;
       public static final int file_list = 2131493576;
       public static final int file_ll_info = 2131493549;
       public static final int file_ll_list = 2131493173;

       /** grid chart */
       public static final int grid_chart_main_list = 2131493035;
       public static final int grid_chart_list = 2131493036;
       public static final int grid_chart_list_land = 2131493037;
       public static final int grid_shape_arrow = 2131494604;
       public static final int grid_shape_line = 2131494601;
       public static final int grid_shape_rectangle = 2131494602;
       public static final int grid_shape_basic = 2131494603;

       public static final int grid_shape_formulra = 2131494605;

       public static final int grid_shape_flow = 2131494606;
       public static final int grid_shape_banner = 2131494607;
       public static final int grid_shape_explanation = 2131494608;
       public static final int grid_shape_action = 2131494609;

       public static final int grid_symbol_list_portrait1 = 2131494620;
       public static final int grid_symbol_list_portrait2 = 2131494622;
       public static final int grid_symbol_list_portrait3 = 2131494624;
       public static final int grid_symbol_list_portrait4 = 2131494626;
       public static final int grid_symbol_list_portrait5 = 2131494628;

       public static final int grid_style = 2131494610;

       public static final int grid_conditional_cell_highlight = 2131495333;
       public static final int grid_conditional_parent_child_rule = 2131495334;
       public static final int grid_conditional_hue = 2131495335;
       public static final int ib_conditional_icon = 2131493166;

       public static final int form_title = 2131494378;
       public static final int form_title_wrap_text = 2131494379;

       public static final int head = 2131493257;

       public static final int history_info_title = 2131495077;

       public static final int history_info_supervisor_info = 2131495078;
       public static final int history_info_supervisor_frame = 2131495082;
       public static final int history_info_attendee_info = 2131495080;
       public static final int history_info_attendee_frame = 2131495079;
       public static final int history_info_file_list = 2131495081;
       public static final int history_info_filelist_icon = 2131493822;
       public static final int history_info_filelist_name = 2131493823;

       public static final int holder_share_document = 2131495059;
       public static final int forward_contextmenu = 2131496062;

       public static final int horizontal_progressbar_text_1 = 2131493074;
       public static final int horizontal_progressbar_text_2 = 2131493075;
       public static final int horizontal_progressbar = 2131493076;

       public static final int footer_empty_tv = 2131496002;
       public static final int header_empty_tv = 2131495994;
       public static final int footer_tv = 2131496001;
       public static final int header_tv = 2131495993;
       public static final int header_add = 2131495995;
       public static final int header_empty3_tv = 2131495996;
       public static final int header_add3 = 2131495997;
       public static final int header_add3_tv_1 = 2131495998;
       public static final int header_add3_tv_2 = 2131495999;
       public static final int header_add3_tv_3 = 2131496000;
       public static final int footer_add = 2131496003;
       public static final int footer_empty3_tv = 2131496004;
       public static final int footer_add3 = 2131496005;
       public static final int footer_add3_tv_1 = 2131496006;
       public static final int footer_add3_tv_2 = 2131496007;
       public static final int footer_add3_tv_3 = 2131496008;

       public static final int filebrowser_list_title_text = 2131494012;
       public static final int filebrowser_local_list_listview = 2131494013;
       public static final int filebrowser_cloud_list_view = 2131494014;

       public static final int fileinfo_preview = 2131493216;
       public static final int fileinfo_file_icon = 2131493217;
       public static final int fileinfo_file_name = 2131493218;
       public static final int fileinfo_type = 2131493219;
       public static final int fileinfo_path = 2131493220;
       public static final int fileinfo_size = 2131493221;
       public static final int fileinfo_contents = 2131493223;
       public static final int fileinfo_contents_frame = 2131493222;
       public static final int fileinfo_date_frame = 2131493224;
       public static final int fileinfo_modified_date= 2131493225;

       public static final int filebrowser_list_frame = 2131494011;
       public static final int filebrowser_list_empty_frame = 2131494015;
       public static final int filebrowser_tree_frame = 2131494017;
       public static final int filebrowser_dialog_title = 2131495032;
       public static final int file_list_info_layer = 2131493754;
       public static final int file_list_check_layer = 2131493797;
       public static final int file_list_icon_image = 2131493755;
       public static final int file_list_name_text = 2131493756;
       public static final int file_item_layer = 2131493759;

       /* File list edit buttons */
       public static final int file_menu_name_text = 2131493852;
       public static final int file_list_button_layer = 2131493858;
       public static final int file_list_move_button = 2131493859;
       public static final int file_list_delete_button = 2131493860;

       /* Storage title */
       public static final int file_storage_title_layout = 2131493525;
       public static final int file_storage_title_image = 2131493526;
       public static final int file_storage_title_text = 2131493527;
       public static final int file_storage_title_refresh = 2131493528;
       public static final int file_storage_title_progress = 2131493529;
       public static final int file_storage_title_button = 2131493530;
       public static final int file_storage_title_empty_layout = 2131493531;

       /* File browser folder path and lists */
       public static final int filebrower_folder_path_button = 2131493787;
       public static final int filebrower_folder_path_arrow = 2131493788;
       public static final int filebrower_home_list_layer = 2131494010;
       public static final int filebrowser_cloud_list_item_icon = 2131493789;
       public static final int filebrowser_cloud_list_item_name_text = 2131493790;
       public static final int filebrowser_list_item_file_name = 2131493791;
       public static final int filebrowser_list_item_file_list_check = 2131493792;
       public static final int filebrowser_list_item_file_list_icon = 2131493793;
       public static final int filebrowser_list_item_file_list_name_text = 2131493794;
       public static final int filebrowser_list_item_file_list_size = 2131493795;
       public static final int filebrowser_list_item_file_list_time = 2131493796;
       public static final int filebrowser_list_item_file_list_name_edit = 2131493798;

       /* File browser tree */
       public static final int filebrowser_tree_tab_layer = 2131494018;
       public static final int filebrowser_tree_tab_local_button = 2131494019;
       public static final int filebrowser_tree_tab_cloud_button = 2131494020;
       public static final int filebrowser_tree_folder_local_list = 2131494021;
       public static final int filebrowser_tree_cloud_list_layout = 2131494022;
       public static final int filebrowser_tree_cloud_list = 2131494023;
       public static final int filebrowser_tree_item_folder_depth_layout = 2131493799;
       public static final int filebrowser_tree_item_folder_select_layer = 2131493800;
       public static final int filebrowser_tree_item_folder_icon = 2131493801;
       public static final int filebrowser_tree_item_folder_name = 2131493802;
       public static final int filebrowser_tree_item_folder_line = 2131493803;

       /* Free draw */
       public static final int freedrawbase_bar = 2131494243;
       public static final int freedraw_bar = 2131495227;
       public static final int freedraw_marker = 2131495228;
       public static final int freedraw_panning = 2131495229;
       public static final int freedraw_eraser = 2131495230;
       public static final int freedraw_eraserall = 2131495231;
       public static final int freedraw_marker_option = 2131494314;
       public static final int freedraw_pendraw_option = 2131494315;

       /* Animation entrance */
       public static final int ico_ani_entrance_01 = 2131495517;
       public static final int ico_ani_entrance_01_txt = 2131495522;
       public static final int ico_ani_entrance_02 = 2131495518;
       public static final int ico_ani_entrance_02_txt = 2131495523;
       public static final int ico_ani_entrance_03 = 2131495519;
       public static final int ico_ani_entrance_03_txt = 2131495524;
       public static final int ico_ani_entrance_04 = 2131495520;
       public static final int ico_ani_entrance_04_txt = 2131495525;
       public static final int ico_ani_entrance_05 = 2131495521;
       public static final int ico_ani_entrance_05_txt = 2131495526;
       public static final int ico_ani_entrance_06 = 2131495527;
       public static final int ico_ani_entrance_06_txt = 2131495532;
       public static final int ico_ani_entrance_07 = 2131495528;
       public static final int ico_ani_entrance_07_txt = 2131495533;
       public static final int ico_ani_entrance_08 = 2131495529;
       public static final int ico_ani_entrance_08_txt = 2131495534;
       public static final int ico_ani_entrance_09 = 2131495530;
       public static final int ico_ani_entrance_09_txt = 2131495535;
       public static final int ico_ani_entrance_10 = 2131495531;
       public static final int ico_ani_entrance_10_txt = 2131495536;
       public static final int ico_ani_entrance_11 = 2131495537;
       public static final int ico_ani_entrance_11_txt = 2131495540;
       public static final int ico_ani_entrance_12 = 2131495538;
       public static final int ico_ani_entrance_12_txt = 2131495541;
       public static final int ico_ani_entrance_13 = 2131495539;
       public static final int ico_ani_entrance_13_txt = 2131495542;

       /* Animation exit */
       public static final int ico_ani_exit_01 = 2131495544;
       public static final int ico_ani_exit_01_txt = 2131495549;
       public static final int ico_ani_exit_02 = 2131495545;
       public static final int ico_ani_exit_02_txt = 2131495550;
       public static final int ico_ani_exit_03 = 2131495546;
       public static final int ico_ani_exit_03_txt = 2131495551;
       public static final int ico_ani_exit_04 = 2131495547;
       public static final int ico_ani_exit_04_txt = 2131495552;
       public static final int ico_ani_exit_05 = 2131495548;
       public static final int ico_ani_exit_05_txt = 2131495553;
       public static final int ico_ani_exit_06 = 2131495554;
       public static final int ico_ani_exit_06_txt = 2131495559;
       public static final int ico_ani_exit_07 = 2131495555;
       public static final int ico_ani_exit_07_txt = 2131495560;
       public static final int ico_ani_exit_08 = 2131495556;
       public static final int ico_ani_exit_08_txt = 2131495561;
       public static final int ico_ani_exit_09 = 2131495557;
       public static final int ico_ani_exit_09_txt = 2131495562;
       public static final int ico_ani_exit_10 = 2131495558;
       public static final int ico_ani_exit_10_txt = 2131495563;
       public static final int ico_ani_exit_11 = 2131495564;
       public static final int ico_ani_exit_11_txt = 2131495567;
       public static final int ico_ani_exit_12 = 2131495565;
       public static final int ico_ani_exit_12_txt = 2131495568;
       public static final int ico_ani_exit_13 = 2131495566;
       public static final int ico_ani_exit_13_txt = 2131495569;

       /* Animation option */
       public static final int ico_ani_option_01 = 2131495572;
       public static final int ico_ani_option_02 = 2131495573;
       public static final int ico_ani_option_03 = 2131495574;
       public static final int ico_ani_option_04 = 2131495575;
       public static final int ico_ani_option_05 = 2131495576;
	}

}

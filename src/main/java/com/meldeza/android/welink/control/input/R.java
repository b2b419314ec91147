package com.meldeza.android.welink.control.input;

public final class R {

    private R() {}

    public static final class anim {
        public static final int input_fade_in = 2130771980;
        public static final int input_fade_out = 2130771981;
        public static final int input_right_in = 2130771982;
        public static final int input_right_out = 2130771983;

        private anim() {}
    }

    public static final class array {
        public static final int handwriting_drawable = 2130837511;
        public static final int keybroad_drawable = 2130837512;
        public static final int keybroad_sWords = 2130837513;
        public static final int keybroad_sWords_numbers = 2130837514;
        public static final int keybroad_words = 2130837515;
        public static final int switcher_drawable = 2130837518;
        public static final int switcher_words = 2130837519;

        private array() {}
    }

    public static final class color {
        public static final int admin_enable = 2131034143;
        public static final int bg_gd_item_normal = 2131034148;
        public static final int bg_gd_item_pressed = 2131034149;
        public static final int black = 2131034150;
        public static final int blue = 2131034151;
        public static final int body_bg_color = 2131034152;
        public static final int borderColor = 2131034154;
        public static final int bt_yellow = 2131034161;
        public static final int button_background = 2131034162;
        public static final int button_press = 2131034165;
        public static final int button_textcolor_enable = 2131034166;
        public static final int dark_black = 2131034176;
        public static final int gray_delete = 2131034191;
        public static final int hud_color = 2131034194;
        public static final int light_black = 2131034195;
        public static final int list_item_selected_bg = 2131034197;
        public static final int pureblack = 2131034257;
        public static final int red = 2131034258;
        public static final int red_wine = 2131034259;
        public static final int route_color = 2131034262;
        public static final int route_color2 = 2131034263;
        public static final int route_view = 2131034264;
        public static final int search_tab_press_color = 2131034265;
        public static final int text_color_gray = 2131034287;
        public static final int text_light_gray_96 = 2131034290;
        public static final int textview_hinttext_color = 2131034294;
        public static final int title_color = 2131034297;
        public static final int track_color_1 = 2131034300;
        public static final int track_color_10 = 2131034301;
        public static final int track_color_11 = 2131034302;
        public static final int track_color_2 = 2131034303;
        public static final int track_color_3 = 2131034304;
        public static final int track_color_4 = 2131034305;
        public static final int track_color_5 = 2131034306;
        public static final int track_color_6 = 2131034307;
        public static final int track_color_7 = 2131034308;
        public static final int track_color_8 = 2131034309;
        public static final int track_color_9 = 2131034310;
        public static final int transparent = 2131034312;
        public static final int ui8_wg_blue = 2131034313;
        public static final int ui_bg_gridviewblue = 2131034314;
        public static final int ui_bg_input_unclick = 2131034315;
        public static final int ui_bg_input_unclick_text_gray = 2131034316;
        public static final int ui_bg_keybroadcorn = 2131034317;
        public static final int ui_bg_keybroadend = 2131034318;
        public static final int ui_bg_keybroadstart = 2131034319;
        public static final int ui_light_orange = 2131034320;
        public static final int user_grade_color = 2131034321;
        public static final int user_text_color = 2131034324;
        public static final int user_text_hint_color = 2131034325;
        public static final int white = 2131034328;
        public static final int yellow = 2131034330;

        private color() {}
    }

    public static final class dimen {
        public static final int text_size_big = 2131099880;
        public static final int text_size_small = 2131099881;

        private dimen() {}
    }

    public static final class drawable {
        public static final int btn_keyborad_word_before_normal = 2131165312;
        public static final int btn_keyborad_word_before_select = 2131165313;
        public static final int btn_keyborad_word_next_normal = 2131165314;
        public static final int btn_keyborad_word_next_select = 2131165315;
        public static final int btn_keyborad_write_normal = 2131165316;
        public static final int btn_keyborad_write_select = 2131165317;
        public static final int call_kayboard_n = 2131165330;
        public static final int call_keyboard_p = 2131165331;
        public static final int delete = 2131165339;
        public static final int gray_border_bg_corner_focused = 2131165351;
        public static final int history_item_btn_sure_select = 2131165359;
        public static final int history_item_btn_sure_select01 = 2131165360;
        public static final int ico_keyborad_before = 2131165526;
        public static final int ico_keyborad_blank = 2131165527;
        public static final int ico_keyborad_delete = 2131165528;
        public static final int ico_keyborad_next = 2131165529;
        public static final int ico_keyborad_switch_normal = 2131165530;
        public static final int ico_keyborad_switch_select = 2131165531;
        public static final int ico_keyborad_takeback = 2131165532;
        public static final int keyboard_captial_nor = 2131165552;
        public static final int keyboard_captial_sel = 2131165553;
        public static final int keyboard_down = 2131165554;
        public static final int keyboard_normal = 2131165555;
        public static final int keyboard_press = 2131165556;
        public static final int kongge = 2131165557;
        public static final int kongge_yingwen = 2131165558;
        public static final int map_title_bj = 2131165579;
        public static final int search_btn_keyborad_1 = 2131166256;
        public static final int search_btn_keyborad_11 = 2131166257;
        public static final int search_btn_keyborad_2 = 2131166258;
        public static final int search_btn_keyborad_3 = 2131166259;
        public static final int search_btn_keyborad_4 = 2131166260;
        public static final int search_btn_keyborad_5 = 2131166261;
        public static final int search_btn_keyborad_6 = 2131166262;
        public static final int search_btn_keyborad_7 = 2131166263;
        public static final int search_btn_keyborad_8 = 2131166264;
        public static final int search_btn_keyborad_9 = 2131166265;
        public static final int search_btn_keyborad_word_before_disable = 2131166266;
        public static final int search_btn_keyborad_word_next_disable = 2131166267;
        public static final int search_ico_keyborad_blank_disable = 2131166268;
        public static final int search_ico_keyborad_takeback_disable = 2131166269;
        public static final int selector_border_corner_bg = 2131166271;
        public static final int selector_border_corner_bg2 = 2131166272;
        public static final int selector_border_corner_bg3 = 2131166273;
        public static final int selector_border_corner_bg4 = 2131166274;
        public static final int selector_border_corner_bg_lb = 2131166275;
        public static final int selector_border_corner_bg_lc = 2131166276;
        public static final int selector_border_corner_bg_lt = 2131166277;
        public static final int selector_border_corner_bg_rb = 2131166278;
        public static final int selector_border_corner_bg_rc = 2131166279;
        public static final int selector_border_corner_bg_rt = 2131166280;
        public static final int selector_border_corner_bg_tiem_3 = 2131166281;
        public static final int selector_border_corner_bg_unclick = 2131166282;
        public static final int selector_btn_handwriting_gridview_bg = 2131166283;
        public static final int selector_btn_keybroad_next_bg = 2131166284;
        public static final int selector_btn_keybroad_previous_bg = 2131166285;
        public static final int selector_call_keyborad_style = 2131166286;
        public static final int selector_for_captial = 2131166293;

        private drawable() {}
    }

    public static final class id {
        public static final int CustomInput = 2131230723;
        public static final int CustomKeybroad = 2131230724;
        public static final int bt_handwriting_sign1 = 2131230838;
        public static final int bt_handwriting_sign10 = 2131230839;
        public static final int bt_handwriting_sign11 = 2131230840;
        public static final int bt_handwriting_sign12 = 2131230841;
        public static final int bt_handwriting_sign2 = 2131230842;
        public static final int bt_handwriting_sign3 = 2131230843;
        public static final int bt_handwriting_sign4 = 2131230844;
        public static final int bt_handwriting_sign5 = 2131230845;
        public static final int bt_handwriting_sign6 = 2131230846;
        public static final int bt_handwriting_sign7 = 2131230847;
        public static final int bt_handwriting_sign8 = 2131230848;
        public static final int bt_handwriting_sign9 = 2131230849;
        public static final int bt_keyboard_0 = 2131230850;
        public static final int bt_keyboard_1 = 2131230851;
        public static final int bt_keyboard_2 = 2131230852;
        public static final int bt_keyboard_3 = 2131230853;
        public static final int bt_keyboard_4 = 2131230854;
        public static final int bt_keyboard_5 = 2131230855;
        public static final int bt_keyboard_6 = 2131230856;
        public static final int bt_keyboard_7 = 2131230857;
        public static final int bt_keyboard_8 = 2131230858;
        public static final int bt_keyboard_9 = 2131230859;
        public static final int bt_keyboard_A = 2131230860;
        public static final int bt_keyboard_B = 2131230861;
        public static final int bt_keyboard_BLANK = 2131230862;
        public static final int bt_keyboard_C = 2131230863;
        public static final int bt_keyboard_D = 2131230864;
        public static final int bt_keyboard_DELETE = 2131230865;
        public static final int bt_keyboard_E = 2131230866;
        public static final int bt_keyboard_F = 2131230867;
        public static final int bt_keyboard_G = 2131230868;
        public static final int bt_keyboard_H = 2131230869;
        public static final int bt_keyboard_I = 2131230870;
        public static final int bt_keyboard_J = 2131230871;
        public static final int bt_keyboard_K = 2131230872;
        public static final int bt_keyboard_L = 2131230873;
        public static final int bt_keyboard_M = 2131230874;
        public static final int bt_keyboard_N = 2131230875;
        public static final int bt_keyboard_O = 2131230876;
        public static final int bt_keyboard_P = 2131230877;
        public static final int bt_keyboard_Q = 2131230878;
        public static final int bt_keyboard_R = 2131230879;
        public static final int bt_keyboard_S = 2131230880;
        public static final int bt_keyboard_T = 2131230881;
        public static final int bt_keyboard_U = 2131230882;
        public static final int bt_keyboard_V = 2131230883;
        public static final int bt_keyboard_W = 2131230884;
        public static final int bt_keyboard_X = 2131230885;
        public static final int bt_keyboard_Y = 2131230886;
        public static final int bt_keyboard_Z = 2131230887;
        public static final int bt_keyboard_candidateLeft = 2131230888;
        public static final int bt_keyboard_candidateRight = 2131230889;
        public static final int bt_keyboard_captial = 2131230890;
        public static final int bt_keyboard_close = 2131230891;
        public static final int bt_keyboard_cursorLeft = 2131230892;
        public static final int bt_keyboard_cursorRight = 2131230893;
        public static final int bt_keyboard_enter = 2131230894;
        public static final int bt_keyboard_inputMode = 2131230895;
        public static final int change_word = 2131230954;
        public static final int fl_assClick = 2131231097;
        public static final int gv_candidate_handwriting = 2131231129;
        public static final int gv_keyboard_candidate = 2131231130;
        public static final int hw_handwriting = 2131231197;
        public static final int iv_switcher_1 = 2131231310;
        public static final int iv_switcher_2 = 2131231311;
        public static final int iv_switcher_3 = 2131231312;
        public static final int iv_switcher_4 = 2131231313;
        public static final int iv_switcher_5 = 2131231314;
        public static final int keyboard_enter = 2131231326;
        public static final int keyboard_line = 2131231327;
        public static final int keyboard_parent = 2131231328;
        public static final int ll_Wash = 2131231408;
        public static final int ll_candidateWord = 2131231410;
        public static final int ll_handwriting = 2131231429;
        public static final int ll_handwriting_Wash = 2131231430;
        public static final int ll_handwriting_extra = 2131231431;
        public static final int ll_handwriting_fifth = 2131231432;
        public static final int ll_handwriting_first = 2131231433;
        public static final int ll_handwriting_fourth = 2131231434;
        public static final int ll_handwriting_second = 2131231435;
        public static final int ll_handwriting_third = 2131231436;
        public static final int ll_keyboard = 2131231443;
        public static final int ll_keyboard_first = 2131231444;
        public static final int ll_keyboard_numbers = 2131231445;
        public static final int ll_keyboard_second = 2131231446;
        public static final int ll_keyboard_third = 2131231447;
        public static final int ll_numwash = 2131231463;
        public static final int num_back = 2131231642;
        public static final int num_blank = 2131231643;
        public static final int num_change = 2131231644;
        public static final int num_close = 2131231645;
        public static final int num_comma = 2131231646;
        public static final int num_complete = 2131231647;
        public static final int num_delete = 2131231648;
        public static final int num_eight = 2131231649;
        public static final int num_five = 2131231650;
        public static final int num_four = 2131231651;
        public static final int num_keyboard_line = 2131231652;
        public static final int num_keyboardcolor = 2131231653;
        public static final int num_mail = 2131231654;
        public static final int num_mark = 2131231655;
        public static final int num_nine = 2131231656;
        public static final int num_one = 2131231657;
        public static final int num_seven = 2131231658;
        public static final int num_sign = 2131231659;
        public static final int num_six = 2131231660;
        public static final int num_spot = 2131231661;
        public static final int num_three = 2131231662;
        public static final int num_two = 2131231663;
        public static final int num_zero = 2131231664;
        public static final int rl_handler = 2131231780;
        public static final int rl_input = 2131231781;
        public static final int rl_switcher = 2131231784;
        public static final int tv_candidateWord = 2131232005;
        public static final int tv_switcher_word = 2131232100;
        public static final int word_keyboard = 2131232172;

        private id() {}
    }

    public static final class layout {
        public static final int item_handwriting = 2131361853;
        public static final int item_keybroad = 2131361854;
        public static final int layout_handwriting_input = 2131361877;
        public static final int layout_input = 2131361880;
        public static final int layout_keyborad_input = 2131361896;
        public static final int layout_keyborad_input_switcher = 2131361897;
        public static final int layout_numboard = 2131361913;

        private layout() {}
    }

    public static final class string {
        public static final int input_english = 2131493188;
        public static final int input_handwriting = 2131493189;
        public static final int input_initials = 2131493190;
        public static final int input_number = 2131493194;
        public static final int input_pinyin = 2131493195;
        public static final int keyboard_blank = 2131493208;

        private string() {}
    }

    public static final class style {
        public static final int textButtonModel = 2131558808;

        private style() {}
    }
}

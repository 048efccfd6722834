package com.letv.leskin;

public final class R {
    public static final class attr {
        public static final int antiAliasingType = 0x7f010002;
        /**  The desired bits per pixel for the alpha channel 
         */
        public static final int bitsAlpha = 0x7f010003;
        /**  The desired bits per pixel for the blue channel 
         */
        public static final int bitsBlue = 0x7f010004;
        /**  The desired bits per pixel for the depth buffer 
         */
        public static final int bitsDepth = 0x7f010005;
        /**  The desired bits per pixel for the green channel 
         */
        public static final int bitsGreen = 0x7f010006;
        /**  The desired bits per pixel for the red channel 
         */
        public static final int bitsRed = 0x7f010007;
        /**  The desired frame rate 
         */
        public static final int frameRate = 0x7f01000a;
        public static final int isTransparent = 0x7f01000d;
        /**  The desired number of samples to use for multisampling 
         */
        public static final int multiSampleCount = 0x7f01000e;
        /**  Render mode 
         */
        public static final int renderMode = 0x7f010011;
        /**  Determines if the ProgressWheel should be in indeterminate mode. 
         */
        public static final int matProg_progressIndeterminate = 0x7f01010e;
        /**  Sets the base color of the ProgressWheel. 
         */
        public static final int matProg_barColor = 0x7f01010f;
        /**  Sets the color for the ProgressWheel's rim
         */
        public static final int matProg_rimColor = 0x7f010110;
        /**  Sets the width of ProgressWheel's rim. 
         */
        public static final int matProg_rimWidth = 0x7f010111;
        /**  The speed of the spinning bar. 
         */
        public static final int matProg_spinSpeed = 0x7f010112;
        /**  The length of a full circle of a spinning ProgressWheel.
         */
        public static final int matProg_barSpinCycleTime = 0x7f010113;
        public static final int matProg_circleRadius = 0x7f010114;
        public static final int matProg_fillRadius = 0x7f010115;
        /**  The width of the spinning bar.
         */
        public static final int matProg_barWidth = 0x7f010116;
        public static final int matProg_linearProgress = 0x7f010117;
    }
    public static final class color {
        public static final int action_mult_live_shape = 0x7f0d0008;
        public static final int download_btn_enable = 0x7f0d005d;
        public static final int download_btn_normal = 0x7f0d005e;
        public static final int download_btn_pressed = 0x7f0d005f;
        public static final int letv_color_b3000000 = 0x7f0d0068;
        public static final int letv_color_ff00a0e9 = 0x7f0d0069;
        public static final int letv_color_fff6f6f6 = 0x7f0d006a;
        public static final int letv_color_ffffffff = 0x7f0d006b;
        public static final int letv_skin_vnew_controller_background = 0x7f0d006c;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f090019;
        public static final int activity_vertical_margin = 0x7f09004c;
        public static final int letv_skin_v4_ratetype_item_height = 0x7f09008f;
        public static final int letv_skin_v4_ratetype_item_width = 0x7f090090;
        public static final int letv_skin_v4_volume_seekbar_height = 0x7f090091;
        public static final int letv_skin_v4_volume_seekbar_width = 0x7f090092;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020096;
        public static final int letv_skin_v4_back_btn_selecter = 0x7f0200a3;
        public static final int letv_skin_v4_back_to_live = 0x7f0200a4;
        public static final int letv_skin_v4_battery1 = 0x7f0200a5;
        public static final int letv_skin_v4_battery2 = 0x7f0200a6;
        public static final int letv_skin_v4_battery3 = 0x7f0200a7;
        public static final int letv_skin_v4_battery4 = 0x7f0200a8;
        public static final int letv_skin_v4_battery5 = 0x7f0200a9;
        public static final int letv_skin_v4_battery_charge = 0x7f0200aa;
        public static final int letv_skin_v4_battery_selecter = 0x7f0200ab;
        public static final int letv_skin_v4_btn_back_default_white = 0x7f0200ac;
        public static final int letv_skin_v4_btn_back_focus = 0x7f0200ad;
        public static final int letv_skin_v4_btn_chgscreen_large = 0x7f0200ae;
        public static final int letv_skin_v4_btn_chgscreen_small = 0x7f0200af;
        public static final int letv_skin_v4_btn_download = 0x7f0200b0;
        public static final int letv_skin_v4_btn_move = 0x7f0200b1;
        public static final int letv_skin_v4_btn_pause = 0x7f0200b2;
        public static final int letv_skin_v4_btn_play = 0x7f0200b3;
        public static final int letv_skin_v4_btn_touch = 0x7f0200b4;
        public static final int letv_skin_v4_download_btn_selector = 0x7f0200b5;
        public static final int letv_skin_v4_forward = 0x7f0200b6;
        public static final int letv_skin_v4_large_controller_ratetype_bg = 0x7f0200b7;
        public static final int letv_skin_v4_large_gesture_brightness_icon = 0x7f0200b8;
        public static final int letv_skin_v4_large_gesture_progress_vertical_style = 0x7f0200b9;
        public static final int letv_skin_v4_large_gesture_seek_bg = 0x7f0200ba;
        public static final int letv_skin_v4_large_gesture_volume_icon = 0x7f0200bb;
        public static final int letv_skin_v4_large_mult_live_action_jubao_3 = 0x7f0200bc;
        public static final int letv_skin_v4_large_mult_live_action_jubao_back = 0x7f0200bd;
        public static final int letv_skin_v4_large_mult_live_action_jubaosuccess_3 = 0x7f0200be;
        public static final int letv_skin_v4_large_mult_live_action_list_onclick_style = 0x7f0200bf;
        public static final int letv_skin_v4_large_mult_live_action_lock = 0x7f0200c0;
        public static final int letv_skin_v4_large_mult_live_action_off = 0x7f0200c1;
        public static final int letv_skin_v4_large_mult_live_action_on = 0x7f0200c2;
        public static final int letv_skin_v4_large_mult_live_action_people = 0x7f0200c3;
        public static final int letv_skin_v4_large_mult_live_action_querenjubao_3 = 0x7f0200c4;
        public static final int letv_skin_v4_large_mult_live_action_replay = 0x7f0200c5;
        public static final int letv_skin_v4_large_mult_live_action_unlock = 0x7f0200c6;
        public static final int letv_skin_v4_large_mult_live_action_v_1 = 0x7f0200c7;
        public static final int letv_skin_v4_large_mult_live_action_v_2 = 0x7f0200c8;
        public static final int letv_skin_v4_large_mult_live_logo_2 = 0x7f0200c9;
        public static final int letv_skin_v4_net_no = 0x7f0200ca;
        public static final int letv_skin_v4_net_wifi = 0x7f0200cb;
        public static final int letv_skin_v4_new_seek_bar_thumb = 0x7f0200cc;
        public static final int letv_skin_v4_rewind = 0x7f0200cd;
        public static final int letv_skin_v4_small_seek_bar_2_style = 0x7f0200ce;
        public static final int letv_skin_v4_top_floatin_bg = 0x7f0200cf;
        public static final int letv_skin_v4_wifi_selecter = 0x7f0200d0;
    }
    public static final class id {
        public static final int RENDER_CONTINUOUS = 0x7f0e0056;
        public static final int RENDER_WHEN_DIRTY = 0x7f0e0057;
        public static final int btn_cancel_inform = 0x7f0e0470;
        public static final int btn_confirm_inform = 0x7f0e046f;
        public static final int btn_error_replay = 0x7f0e0478;
        public static final int coverage = 0x7f0e0050;
        public static final int download_btn = 0x7f0e0461;
        public static final int floating_right_mutl_live_lay = 0x7f0e0475;
        public static final int full_back = 0x7f0e047c;
        public static final int full_battery = 0x7f0e0480;
        public static final int full_net = 0x7f0e047f;
        public static final int full_time = 0x7f0e0481;
        public static final int full_title = 0x7f0e047d;
        public static final int iv_backgroud = 0x7f0e0469;
        public static final int iv_video_inform = 0x7f0e0482;
        public static final int iv_video_lock = 0x7f0e047e;
        public static final int jiwei = 0x7f0e0471;
        public static final int jiwei_lay = 0x7f0e0472;
        public static final int letv_skin_loading = 0x7f0e0460;
        public static final int multisample = 0x7f0e0051;
        public static final int mutl_live_btn = 0x7f0e0476;
        public static final int mutl_live_lay = 0x7f0e0474;
        public static final int pb_loading = 0x7f0e0473;
        public static final int people_count = 0x7f0e0483;
        public static final int progressBar = 0x7f0e046a;
        public static final int progress_time = 0x7f0e046c;
        public static final int progress_time_duration = 0x7f0e046e;
        public static final int progress_time_split = 0x7f0e046d;
        public static final int progress_wheel = 0x7f0e045c;
        public static final int seek_imageView = 0x7f0e046b;
        public static final int skin_text_duration = 0x7f0e045d;
        public static final int skin_txt_duration = 0x7f0e045f;
        public static final int skin_txt_position = 0x7f0e045e;
        public static final int tv_error_code = 0x7f0e047a;
        public static final int tv_error_feedback = 0x7f0e0479;
        public static final int tv_error_message = 0x7f0e0477;
        public static final int tv_error_msg = 0x7f0e047b;
        public static final int vnew_change_mode = 0x7f0e0465;
        public static final int vnew_chg_btn = 0x7f0e0463;
        public static final int vnew_play_btn = 0x7f0e0462;
        public static final int vnew_rate_btn = 0x7f0e0464;
        public static final int vnew_seekbar = 0x7f0e0467;
        public static final int vnew_text_duration_ref = 0x7f0e0466;
        public static final int vnew_time_text = 0x7f0e0468;
    }
    public static final class layout {
        public static final int letv_skin_bonus_loading_layout = 0x7f0400f9;
        public static final int letv_skin_controller_text_timer = 0x7f0400fa;
        public static final int letv_skin_loading_layout = 0x7f0400fb;
        public static final int letv_skin_v4_back_to_live = 0x7f0400fc;
        public static final int letv_skin_v4_btn_chgscreen_layout = 0x7f0400fd;
        public static final int letv_skin_v4_btn_play_layout = 0x7f0400fe;
        public static final int letv_skin_v4_change_mode_button_layout = 0x7f0400ff;
        public static final int letv_skin_v4_controller_large_layout = 0x7f040100;
        public static final int letv_skin_v4_controller_large_live_layout = 0x7f040101;
        public static final int letv_skin_v4_controller_layout = 0x7f040102;
        public static final int letv_skin_v4_controller_live_layout = 0x7f040103;
        public static final int letv_skin_v4_download_button_layout = 0x7f040104;
        public static final int letv_skin_v4_large_gesture_brightness_layout = 0x7f040105;
        public static final int letv_skin_v4_large_gesture_seek_layout = 0x7f040106;
        public static final int letv_skin_v4_large_gesture_volume_layout = 0x7f040107;
        public static final int letv_skin_v4_large_mult_live_action_layout_inform_dialog = 0x7f040108;
        public static final int letv_skin_v4_large_mult_live_action_no_video_layout = 0x7f040109;
        public static final int letv_skin_v4_large_mult_live_action_sub_live_lay = 0x7f04010a;
        public static final int letv_skin_v4_large_mult_live_layout = 0x7f04010b;
        public static final int letv_skin_v4_notice_layout = 0x7f04010c;
        public static final int letv_skin_v4_ratetype_button_layout = 0x7f04010d;
        public static final int letv_skin_v4_ratetype_item = 0x7f04010e;
        public static final int letv_skin_v4_ratetype_layout = 0x7f04010f;
        public static final int letv_skin_v4_small_seekbar_layout = 0x7f040110;
        public static final int letv_skin_v4_top_layout = 0x7f040111;
        public static final int letv_skin_v4_top_mult_live_layout = 0x7f040112;
    }
    public static final class raw {
        public static final int blend_add_fragment_shader = 0x7f060001;
        public static final int blend_screen_fragment_shader = 0x7f060002;
        public static final int blur_fragment_shader = 0x7f060003;
        public static final int color_threshold_shader = 0x7f060004;
        public static final int copy_fragment_shader = 0x7f060005;
        public static final int fog_fragment_shader = 0x7f060006;
        public static final int grey_scale_fragment_shader = 0x7f060007;
        public static final int minimal_vertex_shader = 0x7f060008;
        public static final int sepia_fragment_shader = 0x7f06000a;
        public static final int vignette_fragment_shader = 0x7f06000c;
    }
    public static final class string {
        public static final int app_name = 0x7f0700e1;
        public static final int letv_network_message = 0x7f07011c;
        public static final int letv_notice_message = 0x7f07011d;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0093;
        public static final int AppTheme = 0x7f0a0094;
    }
    public static final class styleable {
        public static final int[] ProgressWheel = { 0x7f01010e, 0x7f01010f, 0x7f010110, 0x7f010111, 0x7f010112, 0x7f010113, 0x7f010114, 0x7f010115, 0x7f010116, 0x7f010117 };
        public static final int ProgressWheel_matProg_barColor = 1;
        public static final int ProgressWheel_matProg_barSpinCycleTime = 5;
        public static final int ProgressWheel_matProg_barWidth = 8;
        public static final int ProgressWheel_matProg_circleRadius = 6;
        public static final int ProgressWheel_matProg_fillRadius = 7;
        public static final int ProgressWheel_matProg_linearProgress = 9;
        public static final int ProgressWheel_matProg_progressIndeterminate = 0;
        public static final int ProgressWheel_matProg_rimColor = 2;
        public static final int ProgressWheel_matProg_rimWidth = 3;
        public static final int ProgressWheel_matProg_spinSpeed = 4;
        public static final int[] RajawaliSurfaceView = { 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f01000a, 0x7f01000d, 0x7f01000e, 0x7f010011 };
        public static final int RajawaliSurfaceView_antiAliasingType = 0;
        public static final int RajawaliSurfaceView_bitsAlpha = 1;
        public static final int RajawaliSurfaceView_bitsBlue = 2;
        public static final int RajawaliSurfaceView_bitsDepth = 3;
        public static final int RajawaliSurfaceView_bitsGreen = 4;
        public static final int RajawaliSurfaceView_bitsRed = 5;
        public static final int RajawaliSurfaceView_frameRate = 6;
        public static final int RajawaliSurfaceView_isTransparent = 7;
        public static final int RajawaliSurfaceView_multiSampleCount = 8;
        public static final int RajawaliSurfaceView_renderMode = 9;
        public static final int[] RajawaliTextureView = { 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f01000a, 0x7f01000e, 0x7f010011 };
        public static final int RajawaliTextureView_antiAliasingType = 0;
        public static final int RajawaliTextureView_bitsAlpha = 1;
        public static final int RajawaliTextureView_bitsBlue = 2;
        public static final int RajawaliTextureView_bitsDepth = 3;
        public static final int RajawaliTextureView_bitsGreen = 4;
        public static final int RajawaliTextureView_bitsRed = 5;
        public static final int RajawaliTextureView_frameRate = 6;
        public static final int RajawaliTextureView_multiSampleCount = 7;
        public static final int RajawaliTextureView_renderMode = 8;
    }
}

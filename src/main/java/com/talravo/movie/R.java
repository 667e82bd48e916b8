package com.talravo.movie;

// Generated resource-identifier class: the styleable, style and string resource groups,
// with their numeric identifiers.
public final class R {

    public static final class string {

        public static final int about_activity_introduction_email=0x7f0a0000;
        public static final int about_activity_introduction_qq=0x7f0a0001;
        public static final int about_my_tickets_introduce=0x7f0a0002;
        public static final int action_settings=0x7f0a0003;
        public static final int app_name=0x7f0a0004;
        public static final int data_load_failed=0x7f0a0005;
        public static final int hello_world=0x7f0a0006;
        public static final int list_load_finish=0x7f0a0007;
        public static final int loading=0x7f0a0008;
        public static final int login_error_msg=0x7f0a0009;
        public static final int my_tickets_paying=0x7f0a000a;
        public static final int order_bottom_log=0x7f0a000b;
        public static final int order_pay_dialog_txt=0x7f0a000c;
        public static final int pull_to_refresh_pull_label=0x7f0a000d;
        public static final int pull_to_refresh_refreshing_label=0x7f0a000e;
        public static final int pull_to_refresh_release_label=0x7f0a000f;
        public static final int pull_to_refresh_tap_label=0x7f0a0010;
        public static final int report_edit_hint_contact=0x7f0a0011;
        public static final int report_edit_hint_content=0x7f0a0012;
        public static final int report_text_contact_way=0x7f0a0013;
        public static final int title_activity_about=0x7f0a0014;
        public static final int umeng_example_home_btn_plus=0x7f0a0015;
        public static final int umeng_socialize_back=0x7f0a0016;
        public static final int umeng_socialize_cancel_btn_str=0x7f0a0017;
        public static final int umeng_socialize_comment=0x7f0a0018;
        public static final int umeng_socialize_comment_detail=0x7f0a0019;
        public static final int umeng_socialize_content_hint=0x7f0a001a;
        public static final int umeng_socialize_friends=0x7f0a001b;
        public static final int umeng_socialize_img_des=0x7f0a001c;
        public static final int umeng_socialize_login=0x7f0a001d;
        public static final int umeng_socialize_login_qq=0x7f0a001e;
        public static final int umeng_socialize_mail=0x7f0a001f;
        public static final int umeng_socialize_msg_hor=0x7f0a0020;
        public static final int umeng_socialize_msg_min=0x7f0a0021;
        public static final int umeng_socialize_msg_sec=0x7f0a0022;
        public static final int umeng_socialize_near_At=0x7f0a0023;
        public static final int umeng_socialize_network_break_alert=0x7f0a0024;
        public static final int umeng_socialize_send=0x7f0a0025;
        public static final int umeng_socialize_send_btn_str=0x7f0a0026;
        public static final int umeng_socialize_share=0x7f0a0027;
        public static final int umeng_socialize_share_content=0x7f0a0028;
        public static final int umeng_socialize_sina=0x7f0a0029;
        public static final int umeng_socialize_sms=0x7f0a002a;
        public static final int umeng_socialize_text_add_custom_platform=0x7f0a002b;
        public static final int umeng_socialize_text_alipay_key=0x7f0a002c;
        public static final int umeng_socialize_text_authorize=0x7f0a002d;
        public static final int umeng_socialize_text_choose_account=0x7f0a002e;
        public static final int umeng_socialize_text_comment_hint=0x7f0a002f;
        public static final int umeng_socialize_text_douban_key=0x7f0a0030;
        public static final int umeng_socialize_text_evernote_key=0x7f0a0031;
        public static final int umeng_socialize_text_facebook_key=0x7f0a0032;
        public static final int umeng_socialize_text_flickr_key=0x7f0a0033;
        public static final int umeng_socialize_text_foursquare_key=0x7f0a0034;
        public static final int umeng_socialize_text_friend_list=0x7f0a0035;
        public static final int umeng_socialize_text_googleplus_key=0x7f0a0036;
        public static final int umeng_socialize_text_instagram_key=0x7f0a0037;
        public static final int umeng_socialize_text_kakao_key=0x7f0a0038;
        public static final int umeng_socialize_text_laiwangdynamic_key=0x7f0a0039;
        public static final int umeng_socialize_text_line_key=0x7f0a003a;
        public static final int umeng_socialize_text_linkedin_key=0x7f0a003b;
        public static final int umeng_socialize_text_loading_message=0x7f0a003c;
        public static final int umeng_socialize_text_login_fail=0x7f0a003d;
        public static final int umeng_socialize_text_pinterest_key=0x7f0a003e;
        public static final int umeng_socialize_text_pocket_key=0x7f0a003f;
        public static final int umeng_socialize_text_qq_key=0x7f0a0040;
        public static final int umeng_socialize_text_qq_zone_key=0x7f0a0041;
        public static final int umeng_socialize_text_renren_key=0x7f0a0042;
        public static final int umeng_socialize_text_sina_key=0x7f0a0043;
        public static final int umeng_socialize_text_tencent_key=0x7f0a0044;
        public static final int umeng_socialize_text_tencent_no_connection=0x7f0a0045;
        public static final int umeng_socialize_text_tencent_no_install=0x7f0a0046;
        public static final int umeng_socialize_text_tencent_oauth_login_fail=0x7f0a0047;
        public static final int umeng_socialize_text_tencent_version_no_match=0x7f0a0048;
        public static final int umeng_socialize_text_tumblr_key=0x7f0a0049;
        public static final int umeng_socialize_text_twitter_key=0x7f0a004a;
        public static final int umeng_socialize_text_ucenter=0x7f0a004b;
        public static final int umeng_socialize_text_unauthorize=0x7f0a004c;
        public static final int umeng_socialize_text_visitor=0x7f0a004d;
        public static final int umeng_socialize_text_waitting=0x7f0a004e;
        public static final int umeng_socialize_text_waitting_message=0x7f0a004f;
        public static final int umeng_socialize_text_waitting_qq=0x7f0a0050;
        public static final int umeng_socialize_text_waitting_qzone=0x7f0a0051;
        public static final int umeng_socialize_text_waitting_redirect=0x7f0a0052;
        public static final int umeng_socialize_text_waitting_share=0x7f0a0053;
        public static final int umeng_socialize_text_waitting_weixin=0x7f0a0054;
        public static final int umeng_socialize_text_waitting_weixin_circle=0x7f0a0055;
        public static final int umeng_socialize_text_waitting_yixin=0x7f0a0056;
        public static final int umeng_socialize_text_waitting_yixin_circle=0x7f0a0057;
        public static final int umeng_socialize_text_weixin_circle_key=0x7f0a0058;
        public static final int umeng_socialize_text_weixin_key=0x7f0a0059;
        public static final int umeng_socialize_text_whatsapp_key=0x7f0a005a;
        public static final int umeng_socialize_text_ydnote_key=0x7f0a005b;
        public static final int umeng_socialize_text_yixin_key=0x7f0a005c;
        public static final int umeng_socialize_text_yixincircle_key=0x7f0a005d;
        public static final int umeng_socialize_tip_blacklist=0x7f0a005e;
        public static final int umeng_socialize_tip_loginfailed=0x7f0a005f;
        public static final int umeng_socialize_ucenter_login_title_guide=0x7f0a0060;
        public static final int umeng_socialize_ucenter_login_title_platform=0x7f0a0061;
        public static final int wait_loading=0x7f0a0062;
    }

    public static final class style {

        public static final int MyMainTheme=0x7f070028;
        public static final int MyRatingBar=0x7f070029;
        public static final int MyTranslucent=0x7f07002a;
        public static final int SwipeBackLayout=0x7f07002b;
        public static final int Theme_AppStartLoadTranslucent=0x7f07002c;
        public static final int Theme_UMDefault=0x7f07002d;
        public static final int Theme_UMDialog=0x7f07002e;
        public static final int action_detail_code_checked=0x7f07002f;
        public static final int action_detail_code_normal=0x7f070030;
        public static final int anim_text=0x7f070031;
        public static final int bottom_img_size=0x7f070032;
        public static final int category__button_text_size=0x7f07001f;
        public static final int category_des_text_size=0x7f070020;
        public static final int category_text_size=0x7f070021;
        public static final int categroy_more=0x7f070033;
        public static final int categroy_title=0x7f070034;
        public static final int cenfrg_dialog_anim_style=0x7f070035;
        public static final int check_ListView_item_style=0x7f070000;
        public static final int check_listView_padding_style=0x7f070001;
        public static final int check_memory_style=0x7f070002;
        public static final int check_network_style=0x7f070003;
        public static final int check_pressure_style=0x7f070004;
        public static final int check_resule_num_style=0x7f070005;
        public static final int check_result_and_item_style=0x7f070006;
        public static final int check_result_other_style=0x7f070007;
        public static final int check_result_role_introduce_and_pressure_style=0x7f070008;
        public static final int check_result_you_is=0x7f070009;
        public static final int check_role_list_style=0x7f07000a;
        public static final int check_role_list_title_style=0x7f07000b;
        public static final int check_time_style=0x7f07000c;
        public static final int coming_like_num_txt_above=0x7f070036;
        public static final int coming_like_num_txt_behind=0x7f070037;
        public static final int danmakuDialog=0x7f070038;
        public static final int dialog=0x7f070039;
        public static final int dialogHintAnim=0x7f07003a;
        public static final int dialogPlayerAnim=0x7f07003b;
        public static final int dialogWindowAnim=0x7f07003c;
        public static final int first_anim_into_margin=0x7f070022;
        public static final int jingxuan_button_text_size=0x7f070023;
        public static final int jingxuan_text_size=0x7f070024;
        public static final int light_app_menu_bar_image_style=0x7f070025;
        public static final int light_app_menu_bar_text_style=0x7f070026;
        public static final int main_bottom_red_ball_style=0x7f07000d;
        public static final int main_foot_view_style=0x7f07000e;
        public static final int main_frag_item_images_image_style=0x7f07000f;
        public static final int main_frag_item_video_images_style=0x7f070010;
        public static final int main_frag_o2o_image_style=0x7f070011;
        public static final int movie_detail_plot_text=0x7f07003d;
        public static final int movie_detail_plot_text_content=0x7f07003e;
        public static final int my_app_button_text_size=0x7f070027;
        public static final int player_add_to_desk_style=0x7f070012;
        public static final int player_back_style=0x7f070013;
        public static final int player_download_style=0x7f070014;
        public static final int player_one_level_menu_style=0x7f070015;
        public static final int player_refresh_style=0x7f070016;
        public static final int player_share_style=0x7f070017;
        public static final int progress_dialog=0x7f07003f;
        public static final int small_text_model=0x7f070040;
        public static final int splash_ads_content_style=0x7f070018;
        public static final int splash_ads_icon_style=0x7f070019;
        public static final int splash_ads_title_style=0x7f07001a;
        public static final int splash_foot_release_style=0x7f07001b;
        public static final int splash_foot_text_style=0x7f07001c;
        public static final int splash_skip_style=0x7f07001d;
        public static final int stander_des=0x7f070041;
        public static final int stander_title=0x7f070042;
        public static final int style_cinema_details_movie_grade_one=0x7f070043;
        public static final int style_cinema_details_movie_grade_two=0x7f070044;
        public static final int style_main_frg_movie_grade_one=0x7f070045;
        public static final int style_main_frg_movie_grade_two=0x7f070046;
        public static final int style_pop_window_animation=0x7f070047;
        public static final int transcutestyle=0x7f070048;
        public static final int two_level_menu_style=0x7f07001e;
        public static final int umeng_socialize_action_bar_item_im=0x7f070049;
        public static final int umeng_socialize_action_bar_item_tv=0x7f07004a;
        public static final int umeng_socialize_action_bar_itemlayout=0x7f07004b;
        public static final int umeng_socialize_dialog_anim_fade=0x7f07004c;
        public static final int umeng_socialize_dialog_animations=0x7f07004d;
        public static final int umeng_socialize_divider=0x7f07004e;
        public static final int umeng_socialize_edit_padding=0x7f07004f;
        public static final int umeng_socialize_list_item=0x7f070050;
        public static final int umeng_socialize_popup_dialog=0x7f070051;
        public static final int umeng_socialize_popup_dialog_anim=0x7f070052;
        public static final int umeng_socialize_shareboard_animation=0x7f070053;
    }

    public static final class styleable {

        public static final int[] CircleButton={
            0x7f010002, 0x7f010003
        };
        public static final int CircleButton_cb_color=0;
        public static final int CircleButton_cb_pressedRingWidth=1;
        public static final int[] CircleImageView={
            0x7f010004, 0x7f010005
        };
        public static final int CircleImageView_border_color=1;
        public static final int CircleImageView_border_width=0;
        public static final int[] DanmakuView={
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b
        };
        public static final int DanmakuView_end_Y_offset=5;
        public static final int DanmakuView_max_row=0;
        public static final int DanmakuView_max_running_per_row=2;
        public static final int DanmakuView_pick_interval=1;
        public static final int DanmakuView_show_debug=3;
        public static final int DanmakuView_start_Y_offset=4;
        public static final int[] ExpandableTextView={
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010
        };
        public static final int ExpandableTextView_animAlphaStart=2;
        public static final int ExpandableTextView_animDuration=1;
        public static final int ExpandableTextView_collapseDrawable=4;
        public static final int ExpandableTextView_expandDrawable=3;
        public static final int ExpandableTextView_maxCollapsedLines=0;
        public static final int[] FancyCoverFlow={
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
            0x7f010015, 0x7f010016
        };
        public static final int FancyCoverFlow_actionDistance=5;
        public static final int FancyCoverFlow_maxRotation=3;
        public static final int FancyCoverFlow_scaleDownGravity=4;
        public static final int FancyCoverFlow_unselectedAlpha=0;
        public static final int FancyCoverFlow_unselectedSaturation=1;
        public static final int FancyCoverFlow_unselectedScale=2;
        public static final int[] ParallaxScrollView={
            0x7f010017
        };
        public static final int ParallaxScrollView_parallexOffset=0;
        public static final int[] PtrClassicHeader={
            0x7f010018
        };
        public static final int PtrClassicHeader_ptr_rotate_ani_time=0;
        public static final int[] PtrFrameLayout={
            0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
            0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020
        };
        public static final int PtrFrameLayout_ptr_content=1;
        public static final int PtrFrameLayout_ptr_duration_to_close=4;
        public static final int PtrFrameLayout_ptr_duration_to_close_header=5;
        public static final int PtrFrameLayout_ptr_header=0;
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh=7;
        public static final int PtrFrameLayout_ptr_pull_to_fresh=6;
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh=3;
        public static final int PtrFrameLayout_ptr_resistance=2;
        public static final int[] RecyclerView={
            0x010100c4, 0x7f010021, 0x7f010022, 0x7f010023,
            0x7f010024
        };
        public static final int RecyclerView_android_orientation=0;
        public static final int RecyclerView_layoutManager=1;
        public static final int RecyclerView_reverseLayout=3;
        public static final int RecyclerView_spanCount=2;
        public static final int RecyclerView_stackFromEnd=4;
        public static final int[] RoundedImageView={
            0x0101011d, 0x7f010025, 0x7f010026, 0x7f010027,
            0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
            0x7f01002c
        };
        public static final int RoundedImageView_android_scaleType=0;
        public static final int RoundedImageView_riv_border_color=3;
        public static final int RoundedImageView_riv_border_width=2;
        public static final int RoundedImageView_riv_corner_radius=1;
        public static final int RoundedImageView_riv_mutate_background=4;
        public static final int RoundedImageView_riv_oval=5;
        public static final int RoundedImageView_riv_tile_mode=6;
        public static final int RoundedImageView_riv_tile_mode_x=7;
        public static final int RoundedImageView_riv_tile_mode_y=8;
        public static final int[] SlidingMenu={
            0x7f010001
        };
        public static final int SlidingMenu_rightPadding=0;
        public static final int[] SwipeBackLayout={
            0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030,
            0x7f010031
        };
        public static final int SwipeBackLayout_edge_flag=1;
        public static final int SwipeBackLayout_edge_size=0;
        public static final int SwipeBackLayout_shadow_bottom=4;
        public static final int SwipeBackLayout_shadow_left=2;
        public static final int SwipeBackLayout_shadow_right=3;
        public static final int[] ViewPagerIndicator={
            0x7f010032
        };
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle=0;
        public static final int[] wave={
            0x7f010033, 0x7f010034
        };
        public static final int wave_mv_originalImg=0;
        public static final int wave_mv_ultimateColor=1;
    }
}

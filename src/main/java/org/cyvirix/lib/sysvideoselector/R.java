package org.cyvirix.lib.sysvideoselector;

public final class R {
    public static final class anim {
        public static final int video_appear=2131034143;
        public static final int video_disappear=2131034144;
    }
    public static final class attr {
        public static final int sysutil_dividerWidth=2130772265;
    }
    public static final class color {
        public static final int album_bar_color=2131558409;
        public static final int album_bar_text_color=2131558410;
        public static final int album_confirm_button_color=2131558412;
        public static final int album_confirm_button_dn_color=2131558413;
        public static final int album_list_bg_color=2131558415;
        public static final int album_list_divid_color=2131558416;
        public static final int album_list_text_color=2131558417;
        public static final int bg_bg_color=2131558425;
        public static final int bg_bg_sel_color=2131558426;
        public static final int bg_brown1=2131558429;
        public static final int bg_brown2=2131558430;
        public static final int bg_brown3=2131558431;
        public static final int bg_brown4=2131558432;
        public static final int bg_brown5=2131558433;
        public static final int bg_brown6=2131558434;
        public static final int bg_fresh1=2131558435;
        public static final int bg_fresh2=2131558446;
        public static final int bg_fresh3=2131558457;
        public static final int bg_fresh4=2131558458;
        public static final int bg_fresh5=2131558459;
        public static final int bg_fresh6=2131558460;
        public static final int bg_purple1=2131558525;
        public static final int bg_purple2=2131558526;
        public static final int bg_purple3=2131558527;
        public static final int bg_purple4=2131558528;
        public static final int bg_purple5=2131558529;
        public static final int bg_purple6=2131558530;
        public static final int black=2131558534;
        public static final int bottom_green=2131558538;
        public static final int color_text=2131558692;
        public static final int contact_nopressed=2131558763;
        public static final int contact_pressed=2131558764;
        public static final int followme_nopressed=2131558796;
        public static final int followme_pressed=2131558797;
        public static final int ftresizebar_text=2131558808;
        public static final int grey=2131558811;
        public static final int main_bg=2131558832;
        public static final int main_text=2131558837;
        public static final int setting_nopressed=2131558902;
        public static final int setting_pressed=2131558903;
        public static final int share_bg=2131558906;
        public static final int size_nopressed=2131558911;
        public static final int size_pressed=2131558915;
        public static final int top_gray=2131558965;
        public static final int translucent=2131558967;
        public static final int transparent=2131558968;
        public static final int white=2131558992;
    }
    public static final class drawable {
        public static final int process_dlg_anim=2130838035;
        public static final int process_dlg_icon_0=2130838036;
        public static final int process_dlg_icon_1=2130838037;
        public static final int process_dlg_icon_10=2130838038;
        public static final int process_dlg_icon_11=2130838039;
        public static final int process_dlg_icon_2=2130838040;
        public static final int process_dlg_icon_3=2130838041;
        public static final int process_dlg_icon_4=2130838042;
        public static final int process_dlg_icon_5=2130838043;
        public static final int process_dlg_icon_6=2130838044;
        public static final int process_dlg_icon_7=2130838045;
        public static final int process_dlg_icon_8=2130838046;
        public static final int process_dlg_icon_9=2130838047;
        public static final int progress_custom_bg=2130838048;
        public static final int video_album_list_divider=2130838252;
        public static final int video_btn_single_picture_select_camera=2130838264;
        public static final int video_btn_single_picture_select_gallery=2130838265;
        public static final int video_confirm_btn_color=2130838266;
        public static final int video_del=2130838271;
        public static final int video_ic_action_previous_item=2130838275;
        public static final int video_ic_select_dir=2130838276;
        public static final int video_list_item=2130838280;
        public static final int video_pic_thumb=2130838282;
        public static final int video_selected_border=2130838289;
        public static final int video_single_picture_selector_camera=2130838292;
        public static final int video_single_picture_selector_camera_press=2130838293;
        public static final int video_single_picture_selector_gallery=2130838294;
        public static final int video_single_picture_selector_gallery_press=2130838295;
        public static final int video_video=2130838300;
    }
    public static final class id {
        public static final int message=2131755623;
        public static final int spinnerImageView=2131755622;
        public static final int video_sel_ChooseBarView1=2131755775;
        public static final int video_sel_ChooseScrollView1=2131755784;
        public static final int video_sel_FrameLayout1=2131755782;
        public static final int video_sel_btBack=2131755768;
        public static final int video_sel_btNext=2131755785;
        public static final int video_sel_btOK=2131755774;
        public static final int video_sel_btRight=2131755769;
        public static final int video_sel_checkBox1=2131755793;
        public static final int video_sel_container=2131755770;
        public static final int video_sel_delete_icon=2131755788;
        public static final int video_sel_gridView=2131755781;
        public static final int video_sel_img=2131755789;
        public static final int video_sel_imgView=2131755792;
        public static final int video_sel_info=2131755791;
        public static final int video_sel_item_icon=2131755787;
        public static final int video_sel_layout_bottom=2131755783;
        public static final int video_sel_linearLayout1=2131755786;
        public static final int video_sel_listView1=2131755771;
        public static final int video_sel_middlelayout=2131755772;
        public static final int video_sel_piccontainer=2131755777;
        public static final int video_sel_selectDoc=2131755776;
        public static final int video_sel_single_select_tools_bar=2131755778;
        public static final int video_sel_single_selector_camera=2131755779;
        public static final int video_sel_single_selector_gallery=2131755780;
        public static final int video_sel_title=2131755790;
        public static final int video_sel_topbar=2131755766;
        public static final int video_sel_tx_middle=2131755773;
        public static final int video_sel_tx_title=2131755767;
        public static final int video_sel_video_img=2131755794;
    }
    public static final class layout {
        public static final int progress_custom=2130968739;
        public static final int video_activity_ps_multi_selector=2130968832;
        public static final int video_activity_ps_single_selector=2130968833;
        public static final int video_mult_image_grid_fragment=2130968834;
        public static final int video_selector_bar_view=2130968835;
        public static final int video_selector_item_view=2130968836;
        public static final int video_single_image_grid_fragment=2130968837;
        public static final int video_view_list_bucket=2130968838;
        public static final int video_view_video_item=2130968839;
    }
    public static final class string {
        public static final int alert_dialog_cancel=2131296359;
        public static final int alert_dialog_ok=2131296360;
        public static final int dlg_processing=2131296461;
        public static final int menu_settings=2131296539;
        public static final int tag_app_from=2131296642;
        public static final int tag_made_with=2131296643;
        public static final int video_lib_album=2131296687;
        public static final int video_lib_back=2131296688;
        public static final int video_lib_confirm=2131296689;
        public static final int video_lib_video=2131296690;
        public static final int video_no_gallery=2131296692;
        public static final int video_no_sd_card=2131296693;
        public static final int video_photo_selected=2131296694;
        public static final int video_pic_not_exist=2131296695;
        public static final int video_select_pic_doc=2131296698;
        public static final int video_take_pic_fail=2131296791;
        public static final int warning_failed_connectnet=2131296701;
        public static final int warning_failed_download=2131296702;
        public static final int warning_failed_save=2131296703;
        public static final int warning_failed_wallpaper=2131296704;
        public static final int warning_no_camera=2131296705;
        public static final int warning_no_gallery=2131296706;
        public static final int warning_no_image=2131296707;
        public static final int warning_no_installed=2131296708;
        public static final int warning_no_memory=2131296709;
        public static final int warning_no_sd=2131296710;
        public static final int warning_no_sdmemory=2131296711;
        public static final int warning_weichat_no_installed=2131296712;
    }
    public static final class style {
        public static final int AppBaseTheme=2131427340;
        public static final int AppTheme=2131427503;
        public static final int Custom_Progress=2131427555;
        public static final int style_videoDetailGrid=2131427756;
    }
    public static final class styleable {
        public static final int[] SYSUtil_HorizontalListView = {
            16842976, 16843049, 16843685, 2130772265
        };
        public static final int SYSUtil_HorizontalListView_android_divider = 1;
        public static final int SYSUtil_HorizontalListView_android_fadingEdgeLength = 0;
        public static final int SYSUtil_HorizontalListView_android_requiresFadingEdge = 2;
        public static final int SYSUtil_HorizontalListView_sysutil_dividerWidth = 3;
    }
}

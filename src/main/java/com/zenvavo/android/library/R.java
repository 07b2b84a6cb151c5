package com.zenvavo.android.library;

public final class R {
    public static final class attr {
        public static final int imageArrayRes = 0x7f01000b;
        public static final int loadingPanelStyle = 0x7f010000;
        public static final int loadingpanelBackgroundRes = 0x7f010005;
        public static final int loadingpanelButtonLayoutRes = 0x7f010004;
        public static final int loadingpanelButtonTextStyle = 0x7f010003;
        public static final int loadingpanelCatchClicks = 0x7f010009;
        public static final int loadingpanelDefaultButtonCancelTextRes = 0x7f010008;
        public static final int loadingpanelDefaultButtonRetryTextRes = 0x7f010007;
        public static final int loadingpanelDefaultErrorTextRes = 0x7f010006;
        public static final int loadingpanelErrorTextStyle = 0x7f010002;
        public static final int loadingpanelLoadingTextStyle = 0x7f010001;
        public static final int loadingpanelWidth = 0x7f01000a;
    }
    public static final class dimen {
        public static final int loading_panel_width = 0x7f070000;
    }
    public static final class drawable {
        public static final int grid_background = 0x7f02007f;
        public static final int sym_keyboard_delete = 0x7f0200a8;
        public static final int sym_keyboard_return = 0x7f0200a9;
    }
    public static final class id {
        public static final int fill_parent = 0x7f060000;
        public static final int keyboard = 0x7f060043;
        public static final int match_parent = 0x7f060001;
        public static final int view_loading_container_button = 0x7f06005c;
        public static final int view_loading_error = 0x7f06005b;
        public static final int view_loading_progressbar = 0x7f060059;
        public static final int view_loading_text = 0x7f06005a;
        public static final int wrap_content = 0x7f060002;
    }
    public static final class layout {
        public static final int input = 0x7f03001b;
        public static final int view_loadingpanel = 0x7f030029;
    }
    public static final class string {
        public static final int dialog_enable_gps_message = 0x7f080000;
        public static final int dialog_enable_gps_no = 0x7f080001;
        public static final int dialog_enable_gps_title = 0x7f080002;
        public static final int dialog_enable_gps_yes = 0x7f080003;
        public static final int dialog_error_connection_error = 0x7f080004;
        public static final int dialog_error_no_internet_connection = 0x7f080005;
        public static final int dialog_error_ok = 0x7f080006;
        public static final int dialog_error_report = 0x7f080007;
        public static final int dialog_error_title = 0x7f080008;
        public static final int dialog_information_ok = 0x7f080009;
        public static final int dialog_information_title = 0x7f08000a;
        public static final int dialog_progress_message = 0x7f08000b;
        public static final int dialog_progress_title = 0x7f08000c;
        public static final int dialog_uncaught_error_message = 0x7f08000d;
        public static final int dialog_uncaught_error_title = 0x7f08000e;
        public static final int dialog_update_message = 0x7f08000f;
        public static final int dialog_update_message_urgent = 0x7f080010;
        public static final int dialog_update_title = 0x7f080011;
        public static final int error_activity_message = 0x7f080012;
        public static final int error_activity_sendbutton = 0x7f080013;
        public static final int error_activity_subject = 0x7f080014;
        public static final int hello = 0x7f080015;
        public static final int no = 0x7f080016;
        public static final int version_information = 0x7f080017;
        public static final int view_loadingpanel_default_cancel = 0x7f08001b;
        public static final int view_loadingpanel_default_error = 0x7f080019;
        public static final int view_loadingpanel_default_loadingmessage = 0x7f08001c;
        public static final int view_loadingpanel_default_retry = 0x7f08001a;
        public static final int yes = 0x7f080018;
    }
    public static final class style {
        public static final int Animation_Popup = 0x7f090000;
        public static final int LoadingPanelStyle = 0x7f090001;
    }
    public static final class styleable {
        public static final int[] LoadingPanel = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a };
        public static final int[] PictureGallery = { 0x7f01000b };
        public static final int LoadingPanel_loadingPanelStyle = 0;
        public static final int LoadingPanel_loadingpanelBackgroundRes = 5;
        public static final int LoadingPanel_loadingpanelButtonLayoutRes = 4;
        public static final int LoadingPanel_loadingpanelButtonTextStyle = 3;
        public static final int LoadingPanel_loadingpanelCatchClicks = 9;
        public static final int LoadingPanel_loadingpanelDefaultButtonCancelTextRes = 8;
        public static final int LoadingPanel_loadingpanelDefaultButtonRetryTextRes = 7;
        public static final int LoadingPanel_loadingpanelDefaultErrorTextRes = 6;
        public static final int LoadingPanel_loadingpanelErrorTextStyle = 2;
        public static final int LoadingPanel_loadingpanelLoadingTextStyle = 1;
        public static final int LoadingPanel_loadingpanelWidth = 10;
        public static final int PictureGallery_imageArrayRes = 0;
    }
    public static final class xml {
        public static final int method = 0x7f050000;
        public static final int symbols = 0x7f050001;
    }
    public static final class anim {
        public static final int fade_in = 0x7f040000;
        public static final int fade_out = 0x7f040001;
        public static final int fly_in = 0x7f040002;
        public static final int fly_out = 0x7f040003;
    }
}

package org.talvavex.quweima;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int list_item_color=0x7f040002;
        public static final int list_item_main_color=0x7f040006;
        public static final int list_item_pinyin_color=0x7f040005;
        public static final int no_color=0x7f040003;
        public static final int normal_background_color=0x7f040000;
        public static final int normal_color=0x7f040001;
        public static final int title_btn_backgroud=0x7f040004;
    }
    public static final class dimen {
        public static final int normal_font_size=0x7f050001;
        public static final int normal_padding=0x7f050000;
    }
    public static final class drawable {
        public static final int logo=0x7f020000;
        public static final int menu_about=0x7f020001;
        public static final int menu_setting=0x7f020002;
        public static final int menu_share=0x7f020003;
        public static final int search_btn_focused=0x7f020004;
        public static final int search_btn_normal=0x7f020005;
        public static final int search_btn_pressed=0x7f020006;
        public static final int search_btn_selector=0x7f020007;
        public static final int search_clear_normal=0x7f020008;
        public static final int search_clear_pressed=0x7f020009;
        public static final int search_clear_selector=0x7f02000a;
        public static final int search_txt_normal=0x7f02000b;
    }
    public static final class id {
        public static final int btnClear=0x7f080004;
        public static final int btnSearch=0x7f080005;
        public static final int lblTitle=0x7f080000;
        public static final int menuAbout=0x7f080007;
        public static final int menuShare=0x7f080006;
        public static final int searchTextButtonOfMain=0x7f080001;
        public static final int txtInput=0x7f080003;
        public static final int webView=0x7f080002;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int searchtextbutton=0x7f030001;
    }
    public static final class menu {
        public static final int menu=0x7f070000;
    }
    public static final class string {
        public static final int about=0x7f060010;
        public static final int app_name=0x7f060000;
        public static final int app_not_found=0x7f060018;
        public static final int clear_all=0x7f060016;
        public static final int close=0x7f060011;
        public static final int default_title=0x7f060001;
        public static final int init=0x7f060005;
        public static final int init_for_first=0x7f060006;
        public static final int item_busying_title=0x7f06000b;
        public static final int keyword_format_err=0x7f060007;
        public static final int list_busying_title=0x7f06000a;
        public static final int list_load_more=0x7f06000c;
        public static final int menu_about=0x7f06000f;
        public static final int menu_settings=0x7f06000e;
        public static final int menu_share=0x7f06000d;
        public static final int msg_input_desc=0x7f060003;
        public static final int msg_input_zi=0x7f060002;
        public static final int no_any_record=0x7f060017;
        public static final int no_result_toshare=0x7f060019;
        public static final int no_sdcard=0x7f060009;
        public static final int not_found=0x7f060008;
        public static final int search=0x7f060004;
        public static final int settings_font_size=0x7f060012;
        public static final int settings_title=0x7f060013;
        public static final int share_title=0x7f06001a;
        public static final int title_bookmark=0x7f060014;
        public static final int title_history=0x7f060015;
    }
}

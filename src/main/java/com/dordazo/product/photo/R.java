package com.dordazo.product.photo;

public final class R {
    public static final class array {
        public static final int Spinner_Content=0x7f080000; 
    }
    public static final class attr {
    }
    public static final class color {
        public static final int background_list=0x7f050008;
        public static final int background_panel=0x7f050007;
        public static final int bg_color=0x7f05000f;
        public static final int black=0x7f050004;
        public static final int classic_select=0x7f05000b;  //经典模板选中状态
        public static final int dark_brown=0x7f050005;
        public static final int dark_gray=0x7f050012;
        public static final int dialog_title_blue=0x7f050016;  //对话框标题蓝
        public static final int gray=0x7f050011;
        public static final int has_select=0x7f050017;  //已选中状态，显示编号
        public static final int light_brown=0x7f050006;
        public static final int orange=0x7f050010;
        public static final int red=0x7f05000e;
        public static final int tabDark=0x7f050001;
        public static final int tabMedium=0x7f050000;
        public static final int tabTransparent=0x7f050002;
        public static final int text_blue=0x7f050009;  //列表文字颜色 蓝
        public static final int text_dark=0x7f05000a;
        public static final int text_num_gray=0x7f050015;
        public static final int title_color=0x7f05000d;
        public static final int transparent=0x7f050014;
        public static final int transparent_background=0x7f050013;
        public static final int white=0x7f050003;
        public static final int yellow_bg=0x7f05000c; //选中按钮背景黄
    }
    public static final class dimen {
        /** dialog对话框四边边距*/
        public static final int dialog_margin=0x7f060000;
        /** dialog对话框左边距*/
        public static final int dialog_left_margin=0x7f060001;
        /* dialog对话框上边距*/
        public static final int dialog_top_margin=0x7f060002;
        /** dialog对话框右边距*/
        public static final int dialog_right_margin=0x7f060003;
        /* dialog对话框下边距*/
        public static final int dialog_bottom_margin=0x7f060004;

        /** dialog对话框关闭按钮右边距*/
        public static final int dialog_btn_close_right_margin=0x7f060005;

        /** dialog对话框关闭按钮上边距*/
        public static final int dialog_btn_close_top_margin=0x7f060006;

        public static final int dialog_title_logo_left_margin=0x7f060007;
        public static final int dialog_title_height=0x7f060008;
        /**  圆角半径 
         *   */
        public static final int corner_radius=0x7f060009;

        /**  tab 文字顶部边距 
         *   */
        public static final int tab_space_top=0x7f06000a;
        public static final int tab_space=0x7f06000b;
        
        public static final int tab_space_plus1=0x7f06000c;
        /* tab 下指示条高度*/
        public static final int tab_space_bottom_line=0x7f06000d;

        /** tab 未选中文字顶部边距*/
        public static final int tab_space_unselected_top=0x7f06000e;
        /**  网格高度 
         *   */
        public static final int grid_height=0x7f06000f;
        /**  分享详情列表每项高度 
         *   */
        public static final int share_hsv_height=0x7f060010;
    }
    public static final class drawable {
        public static final int app_background=0x7f020000;
        public static final int at_down=0x7f020001;
        public static final int at_up=0x7f020002;
        public static final int back_down=0x7f020003;
        public static final int back_up=0x7f020004;
        public static final int bottom_tab_bg=0x7f020005; 
        public static final int btn_at=0x7f020006;
        public static final int btn_back=0x7f020007;
        public static final int btn_delete=0x7f020008;
        public static final int btn_friend=0x7f020009;
        public static final int btn_function_bg=0x7f02000a;
        public static final int btn_goto_camera=0x7f02000b;
        public static final int btn_more=0x7f02000c;
        public static final int btn_more_down=0x7f02000d;
        public static final int btn_more_up=0x7f02000e;
        public static final int btn_publish=0x7f02000f;
        public static final int btn_share=0x7f020010;
        public static final int btn_turn_left=0x7f020011;
        public static final int btn_turn_right=0x7f020012;
        public static final int compose_album_btn=0x7f020013;
        public static final int compose_album_down=0x7f020014;
        public static final int compose_album_up=0x7f020015;
        public static final int compose_bottom_bg=0x7f020016;
        public static final int compose_compose_btn=0x7f020017;
        public static final int compose_compose_down=0x7f020018;
        public static final int compose_compose_up=0x7f020019;
        public static final int compose_frame_btn=0x7f02001a;
        public static final int compose_frame_down=0x7f02001b;
        public static final int compose_frame_up=0x7f02001c;
        public static final int compose_gallery_bg=0x7f02001d;
        public static final int compose_pet_btn=0x7f02001e;
        public static final int compose_pet_down=0x7f02001f;
        public static final int compose_pet_up=0x7f020020;
        public static final int compose_separate_line=0x7f020021;
        public static final int delete_down=0x7f020022;
        public static final int delete_up=0x7f020023;
        public static final int dialog_share_selector=0x7f020024;
        public static final int edit_bg=0x7f020025;
        public static final int error_tips=0x7f020026;
        public static final int friendship_down=0x7f020027;
        public static final int friendship_up=0x7f020028;
        public static final int get_dynamic_bg=0x7f020029;
        public static final int goto_camera_down=0x7f02002a;
        public static final int goto_camera_up=0x7f02002b;
        public static final int guide1=0x7f02002c;
        public static final int guide2=0x7f02002d;
        public static final int guide3=0x7f02002e;
        public static final int guide4=0x7f02002f;
        public static final int home_compose=0x7f020030;
        public static final int home_mine=0x7f020031;
        public static final int home_more=0x7f020032;
        public static final int home_shop=0x7f020033;
        public static final int ic_launcher=0x7f020034;
        public static final int input_bg=0x7f020035;
        public static final int item_tab_bg=0x7f020036;
        public static final int item_tab_down=0x7f020037;
        public static final int item_tab_up=0x7f020038;
        public static final int loading_icon=0x7f020039;
        public static final int more_frame_selector=0x7f02003a;
        public static final int nav_bg=0x7f02003b;
        public static final int navagation_background=0x7f02003c;
        public static final int order_confirm_a=0x7f02003d;
        public static final int order_confirm_bg=0x7f02003e;
        public static final int order_confirm_s=0x7f02003f;
        public static final int order_dialog_divide=0x7f020040;
        public static final int order_diloag_bg=0x7f020041;
        public static final int pay_btn_bk1=0x7f020042;
        public static final int pay_btn_bk2=0x7f020043;
        public static final int pay_btn_layout_selctor=0x7f020044;
        public static final int pay_btn_layout_selctor2=0x7f020045;
        public static final int photo_item_bk1=0x7f020046;
        public static final int photo_item_bk2=0x7f020047;
        public static final int publish_down=0x7f020048;
        public static final int publish_up=0x7f020049;
        public static final int share_delete=0x7f02004a;
        public static final int share_dialog_divice=0x7f02004b;
        public static final int share_dialog_item_down=0x7f02004c;
        public static final int share_dialog_item_up=0x7f02004d;
        public static final int share_down=0x7f02004e;
        public static final int share_msg=0x7f02004f;
        public static final int share_sina=0x7f020050;
        public static final int share_tencent=0x7f020051;
        public static final int share_up=0x7f020052;
        public static final int tab_function_down=0x7f020053;
        public static final int tab_function_up=0x7f020054;
        public static final int tab_indicator=0x7f020055;
        public static final int title_bg=0x7f020056;
        public static final int turn_left_down=0x7f020057;
        public static final int turn_left_up=0x7f020058;
        public static final int turn_right_down=0x7f020059;
        public static final int turn_right_up=0x7f02005a;
        public static final int u662_original=0x7f02005b;
        public static final int vaginal=0x7f02005c;
    }
    public static final class id {
        /**
         * 点击关于
         */
        public static final int about_photo=0x7f0a0000;
        public static final int handle_lay=0x7f0a0016;
        public static final int btn_turn_left=0x7f0a001c;
        public static final int btn_turn_right=0x7f0a001d;
        public static final int compose_gallery=0x7f0a0019;
        public static final int compose_gallery2=0x7f0a001a;
        /**
         * 标题，两个转盘
         */
        public static final int title_turn=0x7f0a001b;
        public static final int title_photo_detail=0x7f0a003a;
        /**
         * 要加的相框的图片
         */
        public static final int frame_image=0x7f0a0018;
        public static final int album_image=0x7f0a0017;
        public static final int btn_camera=0x7f0a003b;
        public static final int btn_image_delete=0x7f0a003c;
        public static final int frame_btn=0x7f0a001f;
        //compose_btn,两个上面刚好围着的那个按钮
        public static final int compose_btn=0x7f0a0021;
        public static final int album_btn=0x7f0a0022;
        public static final int about=0x7f0a002c;
        public static final int setting=0x7f0a002a;
        //点击拍照
        public static final int carema=0x7f0a0026;
        //点击我的相册
        public static final int album=0x7f0a0027;
        
        public static final int main_image=0x7f0a0028;
        public static final int grid_photo=0x7f0a0031;
        public static final int updata=0x7f0a002b;

        public static final int allbighead_buyBtn=0x7f0a0005;
        public static final int bottom_bar=0x7f0a001e;
        public static final int avart_image=0x7f0a0011;
        public static final int name_diy=0x7f0a0013;
        public static final int txtTagName=0x7f0a0029;
        public static final int friendships_list=0x7f0a0014;
        public static final int des_detail=0x7f0a0051;
        public static final int order_confirm=0x7f0a0035;
        public static final int btnClose=0x7f0a0053;
        public static final int title_txt=0x7f0a0054;
        public static final int btnSend=0x7f0a0055;
        public static final int btn_at=0x7f0a0057;
        public static final int web=0x7f0a004e;
        public static final int btnSendMsg=0x7f0a005b;
        public static final int logout=0x7f0a0042;
        public static final int logout_tencent=0x7f0a0043;
        public static final int more_frame_tv=0x7f0a002d;
        public static final int more_frame_progressbar=0x7f0a002e;
        public static final int more_hotframe_tv=0x7f0a002f;
        public static final int more_frame_progressbar2=0x7f0a0030;
        public static final int password_input=0x7f0a0033;
        public static final int text_get_password=0x7f0a0034;
        public static final int payinfo_tv=0x7f0a0036;
        public static final int phone_input=0x7f0a0032;
        public static final int allFrameListView=0x7f0a000f;
        public static final int allFrame_layout=0x7f0a0008;
        public static final int allFrame_tv1=0x7f0a0009;
        public static final int allbighead_categorytv=0x7f0a0003;
        public static final int allbighead_imageview=0x7f0a0001;
        public static final int allbighead_nametv=0x7f0a0002;
        public static final int allbighead_pricetv=0x7f0a0004;
        public static final int btnGetUsrInfo=0x7f0a005a;
        public static final int btnSendMsgWithPic=0x7f0a005c;
        public static final int butTipsTv=0x7f0a0012;
        public static final int connectErrorTipsTv=0x7f0a000d;
        public static final int down_pb=0x7f0a0040;
        public static final int downloadProgressBar=0x7f0a0006;
        public static final int etEdit=0x7f0a0056;
        public static final int et_msg_weibo=0x7f0a004f;
        public static final int file_name=0x7f0a003e;
        public static final int file_progress=0x7f0a003f;
        public static final int friend_name=0x7f0a0015;
        public static final int hotFrameListView=0x7f0a0010;
        public static final int hotFrame_layout=0x7f0a000a;
        public static final int hotFrame_tv2=0x7f0a000b;
        public static final int icon=0x7f0a004a;
        public static final int image_expandablegallery=0x7f0a0050;
        public static final int item_ll=0x7f0a0007;
        public static final int just_only_one=0x7f0a0025;
        public static final int mainViewFlipper=0x7f0a000c;
        public static final int payCancelBtn=0x7f0a0038;
        public static final int payOkBtn=0x7f0a0037;
        public static final int pet_btn=0x7f0a0020;
        public static final int photo_item=0x7f0a003d;
        public static final int photo_show2=0x7f0a0039;
        public static final int photos_layout=0x7f0a0024;
        public static final int photos_scroll=0x7f0a0023;
        public static final int proview_imageview=0x7f0a0041;
        public static final int retryBtn=0x7f0a000e;
        public static final int rlTitle=0x7f0a0052;
        public static final int share_btn=0x7f0a0049;
        public static final int share_delete=0x7f0a0047;
        public static final int share_delete_line=0x7f0a0048;
        public static final int share_msg=0x7f0a0046;
        public static final int share_sina=0x7f0a0044;
        public static final int share_tencent=0x7f0a0045;
        public static final int tab_navigation=0x7f0a0058;
        public static final int tabs=0x7f0a0059;
        public static final int textResponse=0x7f0a005d;
        public static final int title=0x7f0a004b;
        public static final int versionUpdatePb=0x7f0a004d;
        public static final int versionUpdateTv=0x7f0a004c;
   
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int arrowspage=0x7f030002;
        public static final int home_compose_photo=0x7f030008;
        public static final int load_dialog_layout=0x7f030009;
        public static final int main=0x7f03000a;
        public static final int menu_gallary_item=0x7f03000b;
        public static final int more=0x7f03000c;
        public static final int handle_image=0x7f030007;
        public static final int my_photo=0x7f03000f;
        public static final int proview_layout=0x7f030015;
        public static final int sharedialog=0x7f030019;
        public static final int tab_indicator=0x7f03001a;
        public static final int order_dialog=0x7f030010;
        public static final int avatar_layout=0x7f030003;
        public static final int but_tips_layout=0x7f030004;
        public static final int more_hot_frame_layout=0x7f03000e;
        public static final int progresslayout=0x7f030014;
        public static final int photo_detail=0x7f030012;
        public static final int more_frame_layout=0x7f03000d;
        public static final int photo_item=0x7f030013;
        public static final int all_bighead_item=0x7f030001;
        public static final int webview=0x7f03001c;
        public static final int setting_btn=0x7f030017;
        public static final int setting_btn2=0x7f030018;
        public static final int version_update_layout=0x7f03001b;
        public static final int pay_tips_layout=0x7f030011;
        public static final int re_download_layout=0x7f030016;
        public static final int friendships=0x7f030005;
        public static final int friendships_item=0x7f030006;
        public static final int weibo_share=0x7f03001d;
        public static final int weibo_share_layout=0x7f03001e;
        public static final int weibo_tencent=0x7f03001f;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        /**
         * 全部画册
         */
        public static final int all_pages=0x7f070001;
        /**
         * 推荐画册
         */
        public static final int recommend_pages=0x7f070002;
        /**
         * 相框
         */
        public static final int photo_frame=0x7f070003;
        /**
         * 网络连接错误
         */
        public static final int net_connect_error=0x7f070004;
        /**
         * 重试
         */
        public static final int retry=0x7f070005;
        /**
         * 确定吗
         */
        public static final int suretips=0x7f070006;
        /**
         * 网络连接错误
         */
        public static final int netconnecterror=0x7f070007;
        /**
         * 支付成功
         */
        public static final int payok=0x7f070008;
        /**
         * 支付取消
         */
        public static final int paycancel=0x7f070009;
        /**
         * 请求错误
         */
        public static final int requesterror=0x7f07000a;
        public static final int paytips_1=0x7f07000b;
        public static final int paytips_2=0x7f07000c;
        /**
         * 获取中
         */
        public static final int loading=0x7f07000d;
        /**
         * 更多
         */
        public static final int more=0x7f07000e;
        /**
         * 我的相册
         */
        public static final int my_photo_frame=0x7f07000f;

        public static final int about=0x7f070010;

        /**
         * 已购买，正在加载中
         */
        public static final int buyed_wait_downloaded=0x7f070013;
        public static final int download_begin=0x7f070012;
        /**
         * 下载已暂停
         */
        public static final int download_pause=0x7f070014;
        /**
         * 下载失败
         */
        public static final int download_fail=0x7f070015;
        public static final int download_finish=0x7f070016;
        public static final int unzip_finish=0x7f070017;
        public static final int net_fail_tip=0x7f070018;

        public static final int photo_compose=0x7f070011;
    }
    public static final class style {
        public static final int ContentOverlay=0x7f090000;
        public static final int app_theme=0x7f090001;
    }
    public static final class xml {
        public static final int setting=0x7f040000;
    }
}

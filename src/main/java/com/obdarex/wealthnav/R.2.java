package com.obdarex.wealthnav;

/**
 * This file is an excerpt of the R resource class. It shows the nested style, string,
 * raw and menu resource id holders, which map resource names to their integer ids.
 */
public final class R {
	public static final class style {
        public static final int AnimationActivity=0x7f0d0000;
        public static final int AppBaseTheme=0x7f0d0001;
        public static final int AppTheme=0x7f0d0002;
        public static final int BasicSingleEditItemStyle=0x7f0d0003;
        public static final int BasicSingleItemStyle=0x7f0d0004;
        public static final int BasicSingleItemStyleNoIndicator=0x7f0d0005;
        public static final int BlueButton=0x7f0d0006;
        public static final int ButtonBar=0x7f0d0007;
        public static final int ButtonBarButton=0x7f0d0008;
        public static final int CommissionTitleCheckbox=0x7f0d0009;
        public static final int CommonPadding=0x7f0d000a;
        public static final int CustomListView=0x7f0d000b;
        public static final int CustomNormalCheckbox=0x7f0d000c;
        public static final int CustomNormalEditText=0x7f0d000d;
        public static final int CustomNormalRadioButton=0x7f0d000e;
        public static final int CustomWindowTitleBackground=0x7f0d000f;
        public static final int DSFloatDialog_Animation=0x7f0d0010;
        public static final int FullscreenTheme=0x7f0d0011;
        public static final int GreenButton=0x7f0d0012;
        public static final int GuideAnimation=0x7f0d0013;
        public static final int GuideTheme=0x7f0d0014;
        public static final int HintGrayText=0x7f0d0015;
        public static final int InfoBlackText=0x7f0d0016;
        public static final int InfoBlueText=0x7f0d0017;
        public static final int InfoGrayText=0x7f0d0018;
        public static final int InfoWhiteText=0x7f0d0019;
        public static final int LightButton=0x7f0d001a;
        public static final int ListBlackText=0x7f0d001b;
        public static final int ListGrayText=0x7f0d001c;
        public static final int ListWhiteText=0x7f0d001d;
        public static final int MainTabAnimation=0x7f0d001e;
        public static final int MainTabTheme=0x7f0d001f;
        public static final int OrangeButton=0x7f0d0020;
        public static final int RedButton=0x7f0d0021;
        public static final int RegistCheckbox=0x7f0d0022;
        public static final int ShowPasswordCheckbox=0x7f0d0023;
        public static final int SingleLineTableItem=0x7f0d0024;
        public static final int SingleLineTableItemWithPadding=0x7f0d0025;
        public static final int SingleLineTableItemWithPaddingLine=0x7f0d0026;
        public static final int SingleLineWithPadding=0x7f0d0027;
        public static final int SortCheckbox=0x7f0d0028;
        public static final int SpotsDialogDefault=0x7f0d0029;
        public static final int TableHeaderTextView=0x7f0d002a;
        public static final int TableHeaderTextViewSmall=0x7f0d002b;
        public static final int TableItem=0x7f0d002c;
        public static final int TableItemWithLine=0x7f0d002d;
        public static final int TableItemWithPadding=0x7f0d002e;
        public static final int TableItemWithPaddingLine=0x7f0d002f;
        public static final int TextAppearance_TabPageIndicator=0x7f0d0030;
        public static final int Theme_PageIndicatorDefaults=0x7f0d0031;
        public static final int Translucent=0x7f0d0032;
        public static final int Widget=0x7f0d0033;
        public static final int Widget_IconPageIndicator=0x7f0d0034;
        public static final int Widget_TabPageIndicator=0x7f0d0035;
        public static final int WrapTextStyle=0x7f0d0036;
        public static final int activityTheme=0x7f0d0037;
        public static final int alert_dialog=0x7f0d0038;
        public static final int dialog_blue_button=0x7f0d0039;
        public static final int dialog_fullscreen=0x7f0d003a;
        public static final int popwindow_anim_style=0x7f0d003b;
        public static final int popwindow_anim_style2=0x7f0d003c;
        public static final int roomRatingBar=0x7f0d003d;
        public static final int tab_widget_item=0x7f0d003e;
    }
    public static final class string {
    public static final int LOADING = 0x7f0c0000;
    public static final int about_youqian = 0x7f0c0001;
    public static final int add_new_friend_info = 0x7f0c0002;
    public static final int agree = 0x7f0c0003;
    public static final int agree_with_failure = 0x7f0c0004;
    public static final int app_name = 0x7f0c0005;
    public static final int bluetooth = 0x7f0c0008;
    public static final int call_cancel = 0x7f0c0009;
    public static final int call_soon = 0x7f0c000a;
    public static final int cancel = 0x7f0c000b;
    public static final int cancel_collect_success = 0x7f0c000c;
    public static final int check_term = 0x7f0c000d;
    public static final int check_three_mojar = 0x7f0c000e;
    public static final int collect_success = 0x7f0c000f;
    public static final int comment = 0x7f0c0010;
    public static final int comment_is_empty = 0x7f0c0011;
    public static final int comment_list = 0x7f0c0012;
    public static final int comment_oration = 0x7f0c0013;
    public static final int comment_product = 0x7f0c0014;
    public static final int commit = 0x7f0c0015;
    public static final int company = 0x7f0c0016;
    public static final int confirm_exit = 0x7f0c0017;
    public static final int confirm_import = 0x7f0c0018;
    public static final int data_analyse = 0x7f0c0019;
    public static final int dialog_cancel = 0x7f0c001a;
    public static final int dialog_default_title = 0x7f0c001b;
    public static final int dialog_ok = 0x7f0c001c;
    public static final int dummy_button = 0x7f0c001f;
    public static final int dummy_content = 0x7f0c0020;
    public static final int email = 0x7f0c0021;
    public static final int email_is_empty = 0x7f0c0022;
    public static final int email_is_error = 0x7f0c0023;
    public static final int email_is_sending = 0x7f0c0024;
    public static final int email_send_success = 0x7f0c0025;
    public static final int finish = 0x7f0c0029;
    public static final int get_data_info = 0x7f0c002c;
    public static final int go_to_shop = 0x7f0c002d;
    public static final int google_plus_client_inavailable = 0x7f0c002e;
    public static final int has_agreed_to = 0x7f0c0030;
    public static final int has_agreed_to_your_friend_request = 0x7f0c0031;
    public static final int has_cert = 0x7f0c0032;
    public static final int has_refused_to = 0x7f0c0033;
    public static final int has_verify = 0x7f0c0034;
    public static final int have_you_removed = 0x7f0c0035;
    public static final int i_am_lcs = 0x7f0c0036;
    public static final int i_am_org = 0x7f0c0037;
    public static final int i_know = 0x7f0c0038;
    public static final int idea = 0x7f0c0039;
    public static final int im_contact_no_resutlt = 0x7f0c003a;
    public static final int import_success = 0x7f0c003b;
    public static final int incoming = 0x7f0c003c;
    public static final int input_indetify_code = 0x7f0c003d;
    public static final int input_org_owner = 0x7f0c003e;
    public static final int input_password = 0x7f0c003f;
    public static final int input_phone_get_cerify_code = 0x7f0c0040;
    public static final int input_phone_number = 0x7f0c0041;
    public static final int input_product_name = 0x7f0c0042;
    public static final int input_real_name = 0x7f0c0043;
    public static final int input_regist_phone = 0x7f0c0044;
    public static final int input_right_phone_number = 0x7f0c0045;
    public static final int input_shop_name = 0x7f0c0046;
    public static final int instagram_client_inavailable = 0x7f0c0048;
    public static final int instapager_email_or_password_incorrect = 0x7f0c0049;
    public static final int instapager_login_html = 0x7f0c004a;
    public static final int instapaper_email = 0x7f0c004c;
    public static final int instapaper_login = 0x7f0c004d;
    public static final int instapaper_logining = 0x7f0c004e;
    public static final int instapaper_pwd = 0x7f0c004f;
    public static final int kakaostory_client_inavailable = 0x7f0c0052;
    public static final int kakaotalk_client_inavailable = 0x7f0c0054;
    public static final int laiwang_client_inavailable = 0x7f0c0056;
    public static final int lcs = 0x7f0c0058;
    public static final int lcs_name = 0x7f0c0059;
    public static final int line_client_inavailable = 0x7f0c005b;
    public static final int list_friends = 0x7f0c005d;
    public static final int load_error_refresh = 0x7f0c005e;
    public static final int login = 0x7f0c005f;
    public static final int login_error = 0x7f0c0060;
    public static final int login_youqian = 0x7f0c0061;
    public static final int message = 0x7f0c0062;
    public static final int message_verify_code = 0x7f0c0063;
    public static final int mojar = 0x7f0c0066;
    public static final int money = 0x7f0c0067;
    public static final int multi_share = 0x7f0c0068;
    public static final int name_is_null = 0x7f0c0069;
    public static final int need_verify_info = 0x7f0c006a;
    public static final int network_is_wrong = 0x7f0c006c;
    public static final int no_bxs_phone = 0x7f0c006d;
    public static final int no_check_contact = 0x7f0c006e;
    public static final int no_comment = 0x7f0c006f;
    public static final int no_more_comment = 0x7f0c0070;
    public static final int no_name = 0x7f0c0071;
    public static final int no_people_see_product = 0x7f0c0072;
    public static final int no_people_see_shop = 0x7f0c0073;
    public static final int no_product_info = 0x7f0c0074;
    public static final int no_source = 0x7f0c0075;
    public static final int no_verify = 0x7f0c0076;
    public static final int ok = 0x7f0c0077;
    public static final int org = 0x7f0c0078;
    public static final int password_is_empty = 0x7f0c0079;
    public static final int persional_info = 0x7f0c007a;
    public static final int phone = 0x7f0c007b;
    public static final int phone_number = 0x7f0c007c;
    public static final int pinterest_client_inavailable = 0x7f0c007e;
    public static final int position = 0x7f0c0080;
    public static final int position_name = 0x7f0c0081;
    public static final int product = 0x7f0c0082;
    public static final int product_has_delete = 0x7f0c0083;
    public static final int product_name = 0x7f0c0084;
    public static final int product_no_collected = 0x7f0c0085;
    public static final int prompt = 0x7f0c0086;
    public static final int pull_to_refresh = 0x7f0c0087;
    public static final int pull_to_refresh_from_bottom_pull_label = 0x7f0c00db;
    public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f0c00dc;
    public static final int pull_to_refresh_from_bottom_release_label = 0x7f0c00dd;
    public static final int pull_to_refresh_pull_label = 0x7f0c0088;
    public static final int pull_to_refresh_refreshing_label = 0x7f0c0089;
    public static final int pull_to_refresh_release_label = 0x7f0c008a;
    public static final int pwd_verify = 0x7f0c008b;
    public static final int qq_client_inavailable = 0x7f0c008d;
    public static final int read = 0x7f0c008f;
    public static final int refreshing = 0x7f0c0090;
    public static final int regist = 0x7f0c0091;
    public static final int release_to_refresh = 0x7f0c0092;
    public static final int remark = 0x7f0c0093;
    public static final int reply = 0x7f0c0095;
    public static final int request_to_add_you_as_a_friend = 0x7f0c0096;
    public static final int resend = 0x7f0c0097;
    public static final int reset_pwd = 0x7f0c0098;
    public static final int save = 0x7f0c0099;
    public static final int save_failed = 0x7f0c009a;
    public static final int select_a_friend = 0x7f0c009b;
    public static final int select_one_plat_at_least = 0x7f0c009c;
    public static final int sell_out_product = 0x7f0c009d;
    public static final int send = 0x7f0c009e;
    public static final int send_failed = 0x7f0c009f;
    public static final int send_success = 0x7f0c00a0;
    public static final int set = 0x7f0c00a1;
    public static final int set_pwd = 0x7f0c00a2;
    public static final int shake2share = 0x7f0c00a3;
    public static final int share = 0x7f0c00a4;
    public static final int share_canceled = 0x7f0c00a5;
    public static final int share_completed = 0x7f0c00a6;
    public static final int share_failed = 0x7f0c00a7;
    public static final int share_to = 0x7f0c00a8;
    public static final int share_to_baidutieba = 0x7f0c00a9;
    public static final int share_to_mingdao = 0x7f0c00aa;
    public static final int share_to_qq = 0x7f0c00ab;
    public static final int share_to_qzone = 0x7f0c00ac;
    public static final int share_to_qzone_default = 0x7f0c00ad;
    public static final int sharing = 0x7f0c00ae;
    public static final int shop = 0x7f0c00af;
    public static final int shop_dynamic = 0x7f0c00b0;
    public static final int shop_dynamic_is_empty = 0x7f0c00b1;
    public static final int shop_manage = 0x7f0c00b2;
    public static final int shop_name = 0x7f0c00b3;
    public static final int shop_trends = 0x7f0c00b4;
    public static final int stay_cert = 0x7f0c00b9;
    public static final int stay_verify = 0x7f0c00ba;
    public static final int stick_success = 0x7f0c00bb;
    public static final int suggestion_info = 0x7f0c00bc;
    public static final int title_activity_activity_zfb_withdraw = 0x7f0c00be;
    public static final int upload_namecard = 0x7f0c00c1;
    public static final int upload_photo = 0x7f0c00c2;
    public static final int upload_verify = 0x7f0c00c3;
    public static final int use_login_button = 0x7f0c00c4;
    public static final int user_name = 0x7f0c00c5;
    public static final int user_name_is_empty = 0x7f0c00c6;
    public static final int username_pwd_is_empty = 0x7f0c00c7;
    public static final int vistor_org_friends = 0x7f0c00c8;
    public static final int vistor_product_friends = 0x7f0c00c9;
    public static final int vistor_shop_friends = 0x7f0c00ca;
    public static final int website = 0x7f0c00cc;
    public static final int wechat_client_inavailable = 0x7f0c00ce;
    public static final int weibo_oauth_regiseter = 0x7f0c00d1;
    public static final int weibo_upload_content = 0x7f0c00d2;
    public static final int whatsapp_client_inavailable = 0x7f0c00d4;
    public static final int withdraw_money_edit = 0x7f0c00d5;
    public static final int withdraw_money_edit_more = 0x7f0c00d6;
    public static final int yixin_client_inavailable = 0x7f0c00d8;
    public static final int yixinmoments = 0x7f0c00d9;
    public static final int baidutieba = 0x7f0c0006;

    public static final int baidutieba_client_inavailable = 0x7f0c0007;

    public static final int douban = 0x7f0c001d;

    public static final int dropbox = 0x7f0c001e;

    public static final int evernote = 0x7f0c0026;

    public static final int facebook = 0x7f0c0027;

    public static final int facebookmessenger = 0x7f0c0028;

    public static final int flickr = 0x7f0c002a;

    public static final int foursquare = 0x7f0c002b;

    public static final int googleplus = 0x7f0c002f;

    public static final int instagram = 0x7f0c0047;

    public static final int instapaper = 0x7f0c004b;



    public static final int kaixin = 0x7f0c0050;

    public static final int kakaostory = 0x7f0c0051;

    public static final int kakaotalk = 0x7f0c0053;

    public static final int laiwang = 0x7f0c0055;

    public static final int laiwangmoments = 0x7f0c0057;

    public static final int line = 0x7f0c005a;

    public static final int linkedin = 0x7f0c005c;

    public static final int mingdao = 0x7f0c0064;

    public static final int mingdao_share_content = 0x7f0c0065;

    public static final int neteasemicroblog = 0x7f0c006b;

    public static final int pinterest = 0x7f0c007d;

    public static final int pocket = 0x7f0c007f;

    public static final int qq = 0x7f0c008c;

    public static final int qzone = 0x7f0c008e;

    public static final int renren = 0x7f0c0094;

    public static final int shortmessage = 0x7f0c00b5;

    public static final int sinaweibo = 0x7f0c00b6;

    public static final int sohumicroblog = 0x7f0c00b7;

    public static final int sohusuishenkan = 0x7f0c00b8;

    public static final int tencentweibo = 0x7f0c00bd;

    public static final int tumblr = 0x7f0c00bf;

    public static final int twitter = 0x7f0c00c0;

    public static final int vkontakte = 0x7f0c00cb;

    public static final int wechat = 0x7f0c00cd;

    public static final int wechatfavorite = 0x7f0c00cf;

    public static final int wechatmoments = 0x7f0c00d0;

    public static final int whatsapp = 0x7f0c00d3;

    public static final int yixin = 0x7f0c00d7;

    public static final int youdao = 0x7f0c00da;
    }
    public static final class raw {
        public static final int city=0x7f050000;
    public static final int outgoing = 0x7f050001;
    }
    public static final class menu {
    public static final int delete_message=0x7f0e0000;
    public static final int main=0x7f0e0001;
    }
}

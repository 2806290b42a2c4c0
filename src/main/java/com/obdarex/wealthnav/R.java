package com.obdarex.wealthnav;

public final class R {
    public static final class styleable {
        public static final int[] AddressItem = {0x7f010004, 0x7f010005,
                0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
                0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
                0x7f010010};
        public static final int AddressItem_address_icon = 0;
        public static final int AddressItem_address_title = 1;
        public static final int AddressItem_address_titleSize = 2;
        public static final int AddressItem_address_titleColor = 3;
        public static final int AddressItem_address_text = 4;
        public static final int AddressItem_address_text_hint = 5;
        public static final int AddressItem_address_textSize = 6;
        public static final int AddressItem_address_textColor = 7;
        public static final int AddressItem_address_edit_hint = 8;
        public static final int AddressItem_address_edit_size = 9;
        public static final int AddressItem_address_edit_color = 10;
        public static final int AddressItem_address_edit_length = 11;
        public static final int AddressItem_address_edit_titleMinWidth = 12;
        public static final int[] AutoResizeTextView = {0x7f010011,
                0x7f010012};
        public static final int AutoResizeTextView_maxTextSize = 0;
        public static final int AutoResizeTextView_minTextSize = 1;
        public static final int[] BasicSingleEditItemStyle = {0x7f010013,
                0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
                0x7f010019, 0x7f01001a, 0x7f01001b};
        public static final int BasicSingleEditItemStyle_edit_icon = 0;
        public static final int BasicSingleEditItemStyle_edit_title = 1;
        public static final int BasicSingleEditItemStyle_edit_titleSize = 2;
        public static final int BasicSingleEditItemStyle_edit_titleColor = 3;
        public static final int BasicSingleEditItemStyle_edit_hint = 4;
        public static final int BasicSingleEditItemStyle_edit_size = 5;
        public static final int BasicSingleEditItemStyle_edit_color = 6;
        public static final int BasicSingleEditItemStyle_edit_length = 7;
        public static final int BasicSingleEditItemStyle_edit_titleMinWidth = 8;
        public static final int[] BasicSingleItemStyle = {0x7f01001c,
                0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
                0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
                0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a};
        public static final int BasicSingleItemStyle_item_icon = 0;
        public static final int BasicSingleItemStyle_item_title = 1;
        public static final int BasicSingleItemStyle_item_titleMinWidth = 2;
        public static final int BasicSingleItemStyle_item_titleHint = 3;
        public static final int BasicSingleItemStyle_item_titleSize = 4;
        public static final int BasicSingleItemStyle_item_titleColor = 5;
        public static final int BasicSingleItemStyle_item_subTitle = 6;
        public static final int BasicSingleItemStyle_item_subTitleHint = 7;
        public static final int BasicSingleItemStyle_item_subTitleSize = 8;
        public static final int BasicSingleItemStyle_item_subTitleColor = 9;
        public static final int BasicSingleItemStyle_item_count = 10;
        public static final int BasicSingleItemStyle_item_countSize = 11;
        public static final int BasicSingleItemStyle_item_countColor = 12;
        public static final int BasicSingleItemStyle_item_countHint = 13;
        public static final int BasicSingleItemStyle_item_indicator = 14;

        // View Pager Indicator
        public static final int[] CirclePageIndicator = {
                android.R.attr.orientation, android.R.attr.background,
                0x7f010000, 0x7f010002, 0x7f01002b,
                0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f };
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_strokeWidth = 3;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int[] CircleTextProgress = {0x7f010030,
                0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
                0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039 };
        public static final int CircleTextProgress_progerss_number = 0;
        public static final int CircleTextProgress_progerss_roundColor = 1;
        public static final int CircleTextProgress_progerss_progressColor = 2;
        public static final int CircleTextProgress_backgroundColor = 3;
        public static final int CircleTextProgress_mid_text = 4;
        public static final int CircleTextProgress_mid_textColor = 5;
        public static final int CircleTextProgress_mid_textSize = 6;
        public static final int CircleTextProgress_bottom_text = 7;
        public static final int CircleTextProgress_bottom_textColor = 8;
        public static final int CircleTextProgress_bottom_textSize = 9;
        public static final int[] CommitOrderEditItem = {0x7f01003a,
                0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f,
                0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043 };
        public static final int CommitOrderEditItem_order_item_title = 0;
        public static final int CommitOrderEditItem_order_item_titleWidth = 1;
        public static final int CommitOrderEditItem_order_item_titleHint = 2;
        public static final int CommitOrderEditItem_order_item_titleSize = 3;
        public static final int CommitOrderEditItem_order_item_titleColor = 4;
        public static final int CommitOrderEditItem_order_item_count = 5;
        public static final int CommitOrderEditItem_order_item_countSize = 6;
        public static final int CommitOrderEditItem_order_item_countColor = 7;
        public static final int CommitOrderEditItem_order_item_countHint = 8;
        public static final int CommitOrderEditItem_order_item_indicator = 9;
        public static final int[] CommitOrderItem = {0x7f010044,
                0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049,
                0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d };
        public static final int CommitOrderItem_commit_order_item_title = 0;
        public static final int CommitOrderItem_commit_order_item_titleMinWidth = 1;
        public static final int CommitOrderItem_commit_order_item_titleHint = 2;
        public static final int CommitOrderItem_commit_order_item_titleSize = 3;
        public static final int CommitOrderItem_commit_order_item_titleColor = 4;
        public static final int CommitOrderItem_commit_order_item_count = 5;
        public static final int CommitOrderItem_commit_order_item_countSize = 6;
        public static final int CommitOrderItem_commit_order_item_countColor = 7;
        public static final int CommitOrderItem_commit_order_item_countHint = 8;
        public static final int CommitOrderItem_commit_order_item_indicator = 9;
        public static final int[] CustomSlidingTabIndicator = {0x7f01004e,
                0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053,
                0x7f010054, 0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058,
                0x7f010059, 0x7f01005a, 0x7f01005b };
        public static final int CustomSlidingTabIndicator_STIindicatorColor = 0;
        public static final int CustomSlidingTabIndicator_STIunderlineColor = 1;
        public static final int CustomSlidingTabIndicator_STIdividerColor = 2;
        public static final int CustomSlidingTabIndicator_STItextColor = 3;
        public static final int CustomSlidingTabIndicator_STIindicatorHeight = 4;
        public static final int CustomSlidingTabIndicator_STIunderlineHeight = 5;
        public static final int CustomSlidingTabIndicator_STIdividersPadding = 6;
        public static final int CustomSlidingTabIndicator_STItabLeftRightPadding = 7;
        public static final int CustomSlidingTabIndicator_STIscrollOffSet = 8;
        public static final int CustomSlidingTabIndicator_STItabTextSize = 9;
        public static final int CustomSlidingTabIndicator_STItabBackground = 10;
        public static final int CustomSlidingTabIndicator_STIshouldExpand = 11;
        public static final int CustomSlidingTabIndicator_STItextCaps = 12;
        public static final int CustomSlidingTabIndicator_STItabTopBtmPadding = 13;
        public static final int[] Dialog = {0x7f01005c, 0x7f01005d,
                0x7f01005e, 0x7f01005f };
        public static final int Dialog_DialogTitleAppearance = 0;
        public static final int Dialog_DialogTitleText = 1;
        public static final int Dialog_DialogSpotColor = 2;
        public static final int Dialog_DialogSpotCount = 3;
        public static final int[] FindItem = {0x7f010060, 0x7f010061,
            0x7f010062, 0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066};

        public static final int FindItem_find_icon = 0;
        public static final int FindItem_find_title_text = 1;
        public static final int FindItem_find_title_textSize = 2;
        public static final int FindItem_find_title_textColor = 3;
        public static final int FindItem_find_subTitle_text = 4;
        public static final int FindItem_find_subTitle_textColor = 5;
        public static final int FindItem_find_subTitle_textSize = 6;

        public static final int[] HeadIconItem = { 0x7f010067, 0x7f010068 };

        public static final int HeadIconItem_head_item_icon = 0;
        public static final int HeadIconItem_head_item_verify = 1;
        public static final int[] HorizontalListView = {
            android.R.attr.fadingEdgeLength, android.R.attr.divider,
            android.R.attr.requiresFadingEdge, 0x7f010069 };
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_dividerWidth = 3;
        public static final int[] LinePageIndicator = {
                android.R.attr.background, 0x7f010000,
                0x7f010001, 0x7f010002,
                0x7f010003, 0x7f01006a, 0x7f01006b };
        public static final int LinePageIndicator_android_background = 0;
        public static final int LinePageIndicator_centered = 1;
        public static final int LinePageIndicator_selectedColor = 2;
        public static final int LinePageIndicator_strokeWidth = 3;
        public static final int LinePageIndicator_unselectedColor = 4;
        public static final int LinePageIndicator_lineWidth = 5;
        public static final int LinePageIndicator_gapWidth = 6;
        public static final int[] NavigationDot = { 0x7f01006c, 0x7f01006d,
            0x7f01006e  };
        public static final int NavigationDot_navigationDotSelected = 0;
        public static final int NavigationDot_navigationDotUnselected = 1;
        public static final int NavigationDot_navigationDotCount = 2;
        public static final int[] NumberItem = {0x7f01006f, 0x7f010070,
            0x7f010071, 0x7f010072, 0x7f010073, 0x7f010074};

        public static final int NumberItem_textview1 = 0;
        public static final int NumberItem_textview1Color = 1;
        public static final int NumberItem_textview1Size = 2;
        public static final int NumberItem_textview2 = 3;
        public static final int NumberItem_textview2Color = 4;
        public static final int NumberItem_textview2Size = 5;

        public static final int[] ParallaxLayout = { 0x7f010075 };
        public static final int ParallaxLayout_factor = 0;

        public static final int[] ProgressWheel ={ 0x7f010076, 0x7f010077,
            0x7f010078, 0x7f010079, 0x7f01007a, 0x7f01007b, 0x7f01007c,
            0x7f01007d, 0x7f01007e, 0x7f01007f };

        public static final int ProgressWheel_progressIndeterminate = 0;
        public static final int ProgressWheel_barColor = 1;
        public static final int ProgressWheel_rimColor = 2;
        public static final int ProgressWheel_rimWidth = 3;
        public static final int ProgressWheel_spinSpeed = 4;
        public static final int ProgressWheel_barSpinCycleTime = 5;
        public static final int ProgressWheel_circleRadius = 6;
        public static final int ProgressWheel_fillRadius = 7;
        public static final int ProgressWheel_barWidth = 8;
        public static final int ProgressWheel_linearProgress = 9;

        public static final int[] PullToRefresh = { 0x7f010080, 0x7f010081,
            0x7f010082, 0x7f010083, 0x7f010084, 0x7f010085, 0x7f010086,
            0x7f010087, 0x7f010088, 0x7f010089, 0x7f01008a, 0x7f01008b,
            0x7f01008c, 0x7f01008d, 0x7f01008e, 0x7f01008f, 0x7f010090,
            0x7f010091, 0x7f010092 };

        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrDrawableBottom = 18;

        public static final int[] Rotate3dAnimation = { 0x7f010093,
            0x7f010094, 0x7f010095, 0x7f010096, 0x7f010097 };

        public static final int Rotate3dAnimation_rollType = 0;
        public static final int Rotate3dAnimation_fromDeg = 1;
        public static final int Rotate3dAnimation_toDeg = 2;
        public static final int Rotate3dAnimation_pivotX = 3;
        public static final int Rotate3dAnimation_pivotY = 4;

        public static final int[] RoundProgressBar = { 0x7f010098,
            0x7f010099, 0x7f01009a, 0x7f01009b, 0x7f01009c, 0x7f01009d,
            0x7f01009e, 0x7f01009f };

        public static final int RoundProgressBar_round_roundColor = 0;
        public static final int RoundProgressBar_round_roundProgressColor = 1;
        public static final int RoundProgressBar_round_roundWidth = 2;
        public static final int RoundProgressBar_round_textColor = 3;
        public static final int RoundProgressBar_round_textSize = 4;
        public static final int RoundProgressBar_round_max = 5;
        public static final int RoundProgressBar_round_textIsDisplayable = 6;
        public static final int RoundProgressBar_round_style = 7;

        public static final int[] SimpleTagImageView = {0x7f0100a0,0x7f0100a1,
                0x7f0100a2,0x7f0100a3,0x7f0100a4,0x7f0100a5,
                0x7f0100a6,0x7f0100a7,0x7f0100a8};

        public static final int SimpleTagImageView_simple_corner_distance = 0;
        public static final int SimpleTagImageView_simple_tag_width = 1;
        public static final int SimpleTagImageView_simple_tag_background_color = 2;
        public static final int SimpleTagImageView_simple_tag_text = 3;
        public static final int SimpleTagImageView_simple_tag_textSize = 4;
        public static final int SimpleTagImageView_simple_tag_textColor = 5;
        public static final int SimpleTagImageView_simple_tag_orientation = 6;
        public static final int SimpleTagImageView_simple_tag_enable = 7;
        public static final int SimpleTagImageView_simple_tag_round_radius = 8;

        public static final int[] SlidingTabLayout = new int[] {
            0x7f0100a9,
            0x7f0100aa,
            0x7f0100ab,
            0x7f0100ac
        };
        public static final int SlidingTabLayout_indicatorColor = 0;
        public static final int SlidingTabLayout_shouldExpand = 1;
        public static final int SlidingTabLayout_tabBackground = 2;
        public static final int SlidingTabLayout_tabBackgroundTextViewId = 3;

        public static final int[] SortBarItem = { 0x7f0100ad, 0x7f0100ae,
                0x7f0100af, 0x7f0100b0 };
        public static final int SortBarItem_sort_text = 0;
        public static final int SortBarItem_sort_textSize = 1;
        public static final int SortBarItem_sort_textColor = 2;
        public static final int SortBarItem_sort_icon = 3;
        public static final int[] StaggeredGridView = { 0x7f0100b1,
            0x7f0100b2, 0x7f0100b3, 0x7f0100b4, 0x7f0100b5, 0x7f0100b6,
            0x7f0100b7, 0x7f0100b8 };

        public static final int StaggeredGridView_column_count = 0;
        public static final int StaggeredGridView_column_count_portrait = 1;
        public static final int StaggeredGridView_column_count_landscape = 2;
        public static final int StaggeredGridView_item_margin = 3;
        public static final int StaggeredGridView_grid_paddingLeft = 4;
        public static final int StaggeredGridView_grid_paddingRight = 5;
        public static final int StaggeredGridView_grid_paddingTop = 6;
        public static final int StaggeredGridView_grid_paddingBottom = 7;

        public static final int[] TabItem = { 0x7f0100b9, 0x7f0100ba,
            0x7f0100bb, 0x7f0100bc };

        public static final int TabItem_tab_icon = 0;
        public static final int TabItem_tab_text = 1;
        public static final int TabItem_tab_textSize = 2;
        public static final int TabItem_tab_textColor = 3;

        public static final int[] TableView = { 0x7f0100bd, 0x7f0100be,
            0x7f0100bf };

        public static final int TableView_divider = 0;
        public static final int TableView_group_divider = 1;
        public static final int TableView_item_leftPadding = 2;
        public static final int[] TextView = {0x7f0100c0,0x7f0100c1,0x7f0100c2};
        public static final int TextView_textStyle = 0;
        public static final int TextView_typeface = 1;
        public static final int TextView__textAllCaps = 2;
        public static final int[] TitlePageIndicator = {
                android.R.attr.textSize, android.R.attr.textColor,
                android.R.attr.background, 0x7f010001,
                0x7f0100c3, 0x7f0100c4,
                0x7f0100c5, 0x7f0100c6,
                0x7f0100c7,
                0x7f0100c8, 0x7f0100c9,
                0x7f0100ca, 0x7f0100cb, 0x7f0100cc,
                0x7f0100cd };
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_selectedColor = 3;
        public static final int TitlePageIndicator_clipPadding = 4;
        public static final int TitlePageIndicator_footerColor = 5;
        public static final int TitlePageIndicator_footerLineHeight = 6;
        public static final int TitlePageIndicator_footerIndicatorStyle = 7;
        public static final int TitlePageIndicator_footerIndicatorHeight = 8;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
        public static final int TitlePageIndicator_footerPadding = 10;
        public static final int TitlePageIndicator_linePosition = 11;
        public static final int TitlePageIndicator_selectedBold = 12;
        public static final int TitlePageIndicator_titlePadding = 13;
        public static final int TitlePageIndicator_topPadding = 14;

        public static final int[] UnderlinePageIndicator = {
            android.R.attr.background, 0x7f010001, 0x7f0100ce,
            0x7f0100cf, 0x7f0100d0 };
        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_selectedColor = 1;
        public static final int UnderlinePageIndicator_fades = 2;
        public static final int UnderlinePageIndicator_fadeDelay = 3;
        public static final int UnderlinePageIndicator_fadeLength = 4;
        public static final int[] VerifyItem = { 0x7f0100d1, 0x7f0100d2,
            0x7f0100d3, 0x7f0100d4 };

        public static final int VerifyItem_verify_icon = 0;
        public static final int VerifyItem_verify_text = 1;
        public static final int VerifyItem_verify_textSize = 2;
        public static final int VerifyItem_verify_textColor = 3;
        public static final int[] ViewPagerIndicator = { 0x7f0100d5,
            0x7f0100d6, 0x7f0100d7, 0x7f0100d8, 0x7f0100d9, 0x7f0100da };
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
    }

}

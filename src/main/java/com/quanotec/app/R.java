package com.quanotec.app;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int accent_teal = 2131099675;
        public static int accent_teal_dark = 2131099676;
        public static int bg_card = 2131099683;
        public static int bg_card2 = 2131099684;
        public static int bg_dark = 2131099685;
        public static int bg_medium = 2131099686;
        public static int btn_movie_text = 2131099693;
        public static int btn_play_text = 2131099694;
        public static int colorAccent = 2131099701;
        public static int colorPrimary = 2131099702;
        public static int colorPrimaryDark = 2131099703;
        public static int divider = 2131099746;
        public static int ic_launcher_background = 2131099761;
        public static int ripple = 2131100424;
        public static int surface_card = 2131100431;
        public static int text_hint = 2131100438;
        public static int text_primary = 2131100439;
        public static int text_secondary = 2131100440;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_default = 2131230841;
        public static int btn_action = 2131230842;
        public static int btn_active = 2131230843;
        public static int btn_dark = 2131230848;
        public static int btn_fullscreen = 2131230849;
        public static int btn_movie = 2131230850;
        public static int btn_outline = 2131230851;
        public static int btn_primary = 2131230852;
        public static int btn_resume_bg = 2131230857;
        public static int card_code_bg = 2131230858;
        public static int channel_focused_bg = 2131230859;
        public static int focused_bg = 2131230944;
        public static int focused_item_bg = 2131230945;
        public static int gradient_bottom = 2131230946;
        public static int ic_channel_placeholder = 2131230948;
        public static int ic_launcher_background = 2131230952;
        public static int ic_launcher_foreground = 2131230953;
        public static int item_category_bg = 2131230962;
        public static int item_channel_selected_bg = 2131230963;
        public static int logo_default = 2131230964;
        public static int server_dot_connected = 2131231036;
        public static int server_dot_disconnected = 2131231037;
        public static int server_item_bg = 2131231038;
        public static int tab_button_bg = 2131231039;
        public static int tab_button_bg_green = 2131231040;
    }

    public static final class id {
        private id() {}

        public static int bannerPager = 2131361880;
        public static int bannerPlaceholder = 2131361881;
        public static int btnBack = 2131361893;
        public static int btnCancel = 2131361894;
        public static int btnChangeServer = 2131361895;
        public static int btnContinue = 2131361896;
        public static int btnExit = 2131361897;
        public static int btnExitContent = 2131361898;
        public static int btnExpandPlayer = 2131361899;
        public static int btnFavorite = 2131361900;
        public static int btnFavoritePreview = 2131361901;
        public static int btnFromStart = 2131361902;
        public static int btnNextChannel = 2131361903;
        public static int btnPlay = 2131361904;
        public static int btnPlayerBack = 2131361905;
        public static int btnPrevChannel = 2131361906;
        public static int btnReloadNoPlaylist = 2131361907;
        public static int btnReloadPortal = 2131361908;
        public static int btnRetry = 2131361909;
        public static int btnWatchFullscreen = 2131361910;
        public static int btnWatched = 2131361911;
        public static int btnWatchlist = 2131361912;
        public static int epgProgress = 2131361995;
        public static int etChannelNumber = 2131361996;
        public static int etSearch = 2131361997;
        public static int framePoster = 2131362068;
        public static int imgBackdrop = 2131362092;
        public static int imgBackground = 2131362093;
        public static int imgBanner = 2131362094;
        public static int imgChannelLogo = 2131362095;
        public static int imgLogo = 2131362096;
        public static int imgLogoSmall = 2131362097;
        public static int imgMainBackground = 2131362098;
        public static int imgMoviePoster = 2131362099;
        public static int imgPoster = 2131362100;
        public static int imgTopLogo = 2131362101;
        public static int key0 = 2131362113;
        public static int key1 = 2131362114;
        public static int key2 = 2131362115;
        public static int key3 = 2131362116;
        public static int key4 = 2131362117;
        public static int key5 = 2131362118;
        public static int key6 = 2131362119;
        public static int key7 = 2131362120;
        public static int key8 = 2131362121;
        public static int key9 = 2131362122;
        public static int keyCancel = 2131362123;
        public static int keyClear = 2131362124;
        public static int layoutContent = 2131362127;
        public static int layoutControls = 2131362128;
        public static int layoutEpg = 2131362129;
        public static int layoutLoading = 2131362130;
        public static int layoutNoImage = 2131362131;
        public static int layoutNoPlaylist = 2131362132;
        public static int layoutPreviewActive = 2131362133;
        public static int layoutPreviewEmpty = 2131362134;
        public static int layoutProgress = 2131362135;
        public static int layoutServerStatus = 2131362136;
        public static int layoutYearFilter = 2131362137;
        public static int llYearChips = 2131362146;
        public static int panePreview = 2131362249;
        public static int pin1 = 2131362261;
        public static int pin2 = 2131362262;
        public static int pin3 = 2131362263;
        public static int pin4 = 2131362264;
        public static int playerView = 2131362265;
        public static int previewChannelCategory = 2131362270;
        public static int previewChannelLogo = 2131362271;
        public static int previewChannelName = 2131362272;
        public static int previewOverlay = 2131362273;
        public static int previewPlayer = 2131362274;
        public static int previewProgress = 2131362275;
        public static int progressBar = 2131362276;
        public static int progressSeasons = 2131362277;
        public static int progressServers = 2131362278;
        public static int rvCategories = 2131362292;
        public static int rvChannels = 2131362293;
        public static int rvEpg = 2131362294;
        public static int rvEpisodes = 2131362295;
        public static int rvSeasons = 2131362296;
        public static int rvServers = 2131362297;
        public static int tabLive = 2131362362;
        public static int tabMovies = 2131362364;
        public static int tabSeries = 2131362365;
        public static int tabSettings = 2131362366;
        public static int tvActiveGenerated = 2131362413;
        public static int tvAppNameVersion = 2131362414;
        public static int tvAppVersion = 2131362415;
        public static int tvCast = 2131362416;
        public static int tvCategory = 2131362417;
        public static int tvChannelName = 2131362418;
        public static int tvChannelNumber = 2131362419;
        public static int tvDateTime = 2131362420;
        public static int tvDeviceCode = 2131362421;
        public static int tvDisclaimer = 2131362422;
        public static int tvEpNum = 2131362423;
        public static int tvEpTitle = 2131362424;
        public static int tvEpgDesc = 2131362425;
        public static int tvEpgEnd = 2131362426;
        public static int tvEpgLive = 2131362427;
        public static int tvEpgStart = 2131362428;
        public static int tvEpgTitle = 2131362429;
        public static int tvError = 2131362430;
        public static int tvExpiry = 2131362431;
        public static int tvGenre = 2131362432;
        public static int tvLoadingTitle = 2131362433;
        public static int tvMessage = 2131362434;
        public static int tvMeta = 2131362435;
        public static int tvMovieName = 2131362436;
        public static int tvPinError = 2131362437;
        public static int tvPlayerTitle = 2131362438;
        public static int tvPlot = 2131362439;
        public static int tvRating = 2131362440;
        public static int tvResumeMessage = 2131362441;
        public static int tvSeasonLabel = 2131362442;
        public static int tvSeasonName = 2131362443;
        public static int tvSelectedCategory = 2131362444;
        public static int tvSeriesTitle = 2131362445;
        public static int tvServerActive = 2131362446;
        public static int tvServerError = 2131362447;
        public static int tvServerIcon = 2131362448;
        public static int tvServerLabel = 2131362449;
        public static int tvServerStatus = 2131362450;
        public static int tvServerSubtitle = 2131362451;
        public static int tvTitle = 2131362452;
        public static int viewServerDot = 2131362460;
    }

    public static final class layout {
        private layout() {}

        public static int activity_channel_list = 2131558428;
        public static int activity_main = 2131558429;
        public static int activity_movie_detail = 2131558430;
        public static int activity_no_internet = 2131558431;
        public static int activity_player = 2131558432;
        public static int activity_select_server = 2131558433;
        public static int activity_series_detail = 2131558434;
        public static int activity_series_info = 2131558435;
        public static int activity_settings = 2131558436;
        public static int activity_splash = 2131558437;
        public static int dialog_change_server = 2131558454;
        public static int dialog_pin = 2131558455;
        public static int dialog_resume = 2131558456;
        public static int item_banner = 2131558468;
        public static int item_category = 2131558469;
        public static int item_channel = 2131558470;
        public static int item_epg = 2131558471;
        public static int item_episode = 2131558472;
        public static int item_movie = 2131558473;
        public static int item_season = 2131558474;
        public static int item_server = 2131558475;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131820572;
    }

    public static final class style {
        private style() {}

        public static int DialogDark = 2131886370;
        public static int PinKey = 2131886423;
        public static int Theme_TopTV = 2131886744;
        public static int Theme_TopTV_Splash = 2131886745;
        public static int TvFocusButton = 2131886860;
    }

    public static final class xml {
        private xml() {}

        public static int network_security_config = 2132017152;
    }
}

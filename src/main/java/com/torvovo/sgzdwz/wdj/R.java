package com.torvovo.sgzdwz.wdj;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int bg_loading_view = 2130771968;
        public static final int ic_launcher = 2130771969;
        public static final int qk_game_load01 = 2130771970;
        public static final int qk_game_load02 = 2130771971;
        public static final int qk_game_load03 = 2130771972;
        public static final int qk_game_load04 = 2130771973;
        public static final int qk_game_load05 = 2130771974;
        public static final int qk_game_load06 = 2130771975;
        public static final int qk_game_load07 = 2130771976;
        public static final int qk_game_load08 = 2130771977;
        public static final int qk_game_loadbg = 2130771978;
        public static final int qk_game_loading = 2130771979;
        public static final int sdk_init_loading = 2130771980;
        public static final int splash_img_0 = 2130771981;
    }

    public static final class id {
        private id() {}

        public static final int btn_exit = 2130837504;
        public static final int btn_logout = 2130837505;
        public static final int btn_payForYou = 2130837506;
        public static final int btn_pay_1fen = 2130837507;
        public static final int btn_pay_1yuan = 2130837508;
        public static final int btn_test = 2130837509;
        public static final int btn_uprole = 2130837510;
        public static final int enterGoodsId = 2130837511;
        public static final int iv_icon = 2130837512;
        public static final int ll_content = 2130837513;
        public static final int qk_btn_login = 2130837514;
        public static final int qk_img_loading = 2130837515;
        public static final int tv_text = 2130837516;
        public static final int tv_userInfo = 2130837517;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_main = 2130903040;
        public static final int loading_view = 2130903041;
        public static final int qk_game_view_loading = 2130903042;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2130968576;
    }

    public static final class style {
        private style() {}

        public static final int qk_game_style_loading = 2131034112;
    }

    public static final class xml {
        private xml() {}

        public static final int sdk_file_paths = 2131099648;
    }
}

package com.android.databinding.library;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131689714;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755288;
        public static final int TextAppearance_Compat_Notification_Info = 2131755289;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755291;
        public static final int TextAppearance_Compat_Notification_Time = 2131755294;
        public static final int TextAppearance_Compat_Notification_Title = 2131755296;
        public static final int Widget_Compat_NotificationActionContainer = 2131755465;
        public static final int Widget_Compat_NotificationActionText = 2131755466;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130903272, 2130903273, 2130903274, 2130903275, 2130903276, 2130903277};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903270, 2130903278, 2130903279, 2130903280, 2130903578};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;

        private styleable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131230757;
        public static final int action_divider = 2131230759;
        public static final int action_image = 2131230760;
        public static final int action_text = 2131230767;
        public static final int actions = 2131230768;
        public static final int async = 2131230778;
        public static final int blocking = 2131230783;
        public static final int chronometer = 2131230814;
        public static final int dataBinding = 2131230840;
        public static final int forever = 2131230883;
        public static final int icon = 2131230894;
        public static final int icon_group = 2131230895;
        public static final int info = 2131230901;
        public static final int italic = 2131230905;
        public static final int line1 = 2131230914;
        public static final int line3 = 2131230915;
        public static final int normal = 2131230952;
        public static final int notification_background = 2131230953;
        public static final int notification_main_column = 2131230954;
        public static final int notification_main_column_container = 2131230955;
        public static final int right_icon = 2131230998;
        public static final int right_side = 2131230999;
        public static final int text = 2131231068;
        public static final int text2 = 2131231069;
        public static final int time = 2131231079;
        public static final int title = 2131231080;

        private id() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131427396;
        public static final int notification_action_tombstone = 2131427397;
        public static final int notification_template_custom_big = 2131427404;
        public static final int notification_template_icon_group = 2131427405;
        public static final int notification_template_part_chronometer = 2131427409;
        public static final int notification_template_part_time = 2131427410;

        private layout() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131296271;

        private integer() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131165388;
        public static final int notification_bg = 2131165389;
        public static final int notification_bg_low = 2131165390;
        public static final int notification_bg_low_normal = 2131165391;
        public static final int notification_bg_low_pressed = 2131165392;
        public static final int notification_bg_normal = 2131165393;
        public static final int notification_bg_normal_pressed = 2131165394;
        public static final int notification_icon_background = 2131165395;
        public static final int notification_template_icon_bg = 2131165396;
        public static final int notification_template_icon_low_bg = 2131165397;
        public static final int notification_tile_bg = 2131165398;
        public static final int notify_panel_notification_icon_bg = 2131165399;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099744;
        public static final int compat_button_inset_vertical_material = 2131099745;
        public static final int compat_button_padding_horizontal_material = 2131099746;
        public static final int compat_button_padding_vertical_material = 2131099747;
        public static final int compat_control_corner_material = 2131099748;
        public static final int notification_action_icon_size = 2131099861;
        public static final int notification_action_text_size = 2131099862;
        public static final int notification_big_circle_margin = 2131099863;
        public static final int notification_content_margin_start = 2131099864;
        public static final int notification_large_icon_height = 2131099865;
        public static final int notification_large_icon_width = 2131099866;
        public static final int notification_main_column_padding_top = 2131099867;
        public static final int notification_media_narrow_margin = 2131099868;
        public static final int notification_right_icon_size = 2131099869;
        public static final int notification_right_side_padding_top = 2131099870;
        public static final int notification_small_icon_background_padding = 2131099871;
        public static final int notification_small_icon_size_as_large = 2131099872;
        public static final int notification_subtext_size = 2131099873;
        public static final int notification_top_pad = 2131099874;
        public static final int notification_top_pad_large_text = 2131099875;

        private dimen() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131034270;
        public static final int notification_icon_bg_color = 2131034271;
        public static final int ripple_material_light = 2131034288;
        public static final int secondary_text_default_material_light = 2131034290;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class attr {
        public static final int font = 2130903270;
        public static final int fontProviderAuthority = 2130903272;
        public static final int fontProviderCerts = 2130903273;
        public static final int fontProviderFetchStrategy = 2130903274;
        public static final int fontProviderFetchTimeout = 2130903275;
        public static final int fontProviderPackage = 2130903276;
        public static final int fontProviderQuery = 2130903277;
        public static final int fontStyle = 2130903278;
        public static final int fontWeight = 2130903280;

        private attr() {
        }
    }
}

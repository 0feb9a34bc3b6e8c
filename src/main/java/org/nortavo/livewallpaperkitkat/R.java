package org.nortavo.livewallpaperkitkat;

public final class R {
    public static final class array {
        public static final int chocolate_names=0x7f070008;
        public static final int chocolate_values=0x7f070009;
        public static final int color_names=0x7f070004;
        public static final int color_values=0x7f070005;
        public static final int position_names=0x7f070000;
        public static final int position_values=0x7f070001;
        public static final int speed_names=0x7f070006;
        public static final int speed_values=0x7f070007;
        public static final int vignette_names=0x7f070002;
        public static final int vignette_values=0x7f070003;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int facebook=0x7f020000;
        public static final int googleplus=0x7f020001;
        public static final int ic_autorotate=0x7f020002;
        public static final int ic_battery=0x7f020003;
        public static final int ic_chocolate=0x7f020004;
        public static final int ic_color=0x7f020005;
        public static final int ic_info=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int ic_more=0x7f020008;
        public static final int ic_orientation=0x7f020009;
        public static final int ic_rotationspeed=0x7f02000a;
        public static final int ic_share=0x7f02000b;
        public static final int ic_swipedir=0x7f02000c;
        public static final int ic_touch=0x7f02000d;
        public static final int ic_vignette=0x7f02000e;
        public static final int icon=0x7f02000f;
        public static final int tn=0x7f020010;
        public static final int twitter=0x7f020011;
    }
    public static final class id {
        public static final int about_content=0x7f090000;
        public static final int btnFullVersion=0x7f090002;
        public static final int btnWebSite=0x7f090001;
        public static final int color_picker_view=0x7f090006;
        public static final int imgFacebook=0x7f090003;
        public static final int imgPlus=0x7f090005;
        public static final int imgTwitter=0x7f090004;
        public static final int new_color_panel=0x7f090008;
        public static final int old_color_panel=0x7f090007;
    }
    public static final class integer {
        public static final int COLOR_WHITE=0x7f060000;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int dialog_color_picker=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class string {
        public static final int about_title=0x7f050001;
        public static final int about_value=0x7f050002;
        public static final int app_name=0x7f050000;
        public static final int category_customization=0x7f05000d;
        public static final int category_daydream=0x7f050011;
        public static final int category_info=0x7f05000c;
        public static final int category_other=0x7f050012;
        public static final int category_quality=0x7f05000e;
        public static final int description=0x7f05000b;
        public static final int dialog_color_picker=0x7f050026;
        public static final int full_version=0x7f050004;
        public static final int more_apps=0x7f05000f;
        public static final int more_apps_description=0x7f050010;
        public static final int press_color_to_apply=0x7f050027;
        public static final int select_wallpaper=0x7f05000a;
        public static final int setting_aa=0x7f050015;
        public static final int setting_aa_description=0x7f050016;
        public static final int setting_autorotate=0x7f050020;
        public static final int setting_autorotate_description=0x7f050021;
        public static final int setting_bgcolor=0x7f050028;
        public static final int setting_bite=0x7f05001d;
        public static final int setting_bite_description=0x7f05001e;
        public static final int setting_chocolate=0x7f050024;
        public static final int setting_chocolate_description=0x7f050025;
        public static final int setting_color=0x7f05001b;
        public static final int setting_color_description=0x7f05001c;
        public static final int setting_interactive=0x7f050013;
        public static final int setting_interactive_description=0x7f050014;
        public static final int setting_position=0x7f050017;
        public static final int setting_position_description=0x7f050018;
        public static final int setting_rotate=0x7f050022;
        public static final int setting_rotate_description=0x7f050023;
        public static final int setting_share=0x7f050006;
        public static final int setting_share_description=0x7f050007;
        public static final int setting_speed=0x7f05001f;
        public static final int setting_vignette=0x7f050019;
        public static final int setting_vignette_description=0x7f05001a;
        public static final int share_subject=0x7f050008;
        public static final int share_text=0x7f050009;
        public static final int site_url=0x7f050005;
        public static final int web_site=0x7f050003;
    }
    public static final class style {
        public static final int AboutTheme=0x7f080001;
        public static final int SettingsTheme=0x7f080000;
    }
    public static final class xml {
        public static final int dream=0x7f040000;
        public static final int dreamsettings=0x7f040001;
        public static final int settings=0x7f040002;
        public static final int wallpaper=0x7f040003;
    }
}

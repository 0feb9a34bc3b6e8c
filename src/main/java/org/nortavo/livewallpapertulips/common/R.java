package org.nortavo.livewallpapertulips.common;

public final class R {
    public static final class drawable {
        public static final int facebook=0x7f020000;
        public static final int googleplus=0x7f020001;
        public static final int twitter=0x7f020011;
        public static final int icon=0x7f02000f;
    }
    public static final class layout {
        public static final int main=0x7f030002;
        public static final int about=0x7f030000;
    }
    public static final class id {
        public static final int imgPlus=0x7f090005;
        public static final int imgFacebook=0x7f090003;
        public static final int imgTwitter=0x7f090004;
        public static final int btnFullVersion=0x7f090002;
        public static final int about_content=0x7f090000;
        public static final int btnWebSite=0x7f090001;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int about_title=0x7f050001;
        public static final int about_value=0x7f050002;
        public static final int web_site=0x7f050003;
        public static final int site_url=0x7f050005;
        public static final int full_version=0x7f050004;
        public static final int setting_share=0x7f050006;
        public static final int setting_share_description=0x7f050007;
        public static final int share_text=0x7f050009;
        public static final int share_subject=0x7f050008;
        public static final int select_wallpaper=0x7f05000a;
    }
}

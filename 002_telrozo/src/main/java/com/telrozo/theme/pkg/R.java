package com.telrozo.theme.pkg;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg_touch=0x7f020000;
        public static final int btn_assistivetouch=0x7f020001;
        public static final int preview=0x7f020002;
        public static final int selector_btn_assistive=0x7f020003;
    }
    public static final class string {
        public static final int app_name=0x7f030000;
    }
}

package com.calderen.humpbackwhalelite;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int mainLayout=0x7f060001;
        public static final int progressbar=0x7f060000;
        public static final int surface_view=0x7f060002;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int play=0x7f030001;
        public static final int videoview=0x7f030002;
    }
    public static final class raw {
        public static final int datas_zip=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
}

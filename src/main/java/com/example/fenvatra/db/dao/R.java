package com.example.fenvatra.db.dao;

public final class R {
    public static final class drawable {
        public static final int ic_action_search = 0x7f020039;
        public static final int ic_launcher = 0x7f02003a;
    }
    public static final class id {
        public static final int menu_settings = 0x7f0a00c8;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030005;
    }
    public static final class menu {
        public static final int activity_main = 0x7f0c0000;
    }
    public static final class string {
        public static final int app_name = 0x7f05002e;
        public static final int hello_world = 0x7f050031;
        public static final int menu_settings = 0x7f050033;
        public static final int title_activity_main = 0x7f050037;
    }
}

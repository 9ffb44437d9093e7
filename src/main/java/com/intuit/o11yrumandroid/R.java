package com.intuit.o11yrumandroid;

public final class R {

    public static final class color {
        public static final int colorAccent = 0x7f06006a;
        public static final int colorPrimary = 0x7f06006b;
        public static final int colorPrimaryDark = 0x7f06006c;

        private color() {
        }
    }

    public static final class id {
        public static final int view_tree_lifecycle_owner = 0x7f0a0dd4;

        private id() {
        }
    }

    public static final class string {
        public static final int androidx_startup = 0x7f130177;
        public static final int app_name = 0x7f13017f;
        public static final int app_version = 0x7f130181;

        private string() {
        }
    }

    private R() {
    }
}

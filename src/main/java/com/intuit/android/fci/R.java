package com.intuit.android.fci;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131951999;
        public static final int app_version = 2131952001;
        public static final int library_android_database_sqlcipher_author = 2131954739;
        public static final int library_android_database_sqlcipher_authorWebsite = 2131954740;
        public static final int library_android_database_sqlcipher_isOpenSource = 2131954741;
        public static final int library_android_database_sqlcipher_libraryDescription = 2131954742;
        public static final int library_android_database_sqlcipher_libraryName = 2131954743;
        public static final int library_android_database_sqlcipher_libraryVersion = 2131954744;
        public static final int library_android_database_sqlcipher_libraryWebsite = 2131954745;
        public static final int library_android_database_sqlcipher_licenseLink = 2131954746;
        public static final int library_android_database_sqlcipher_repositoryLink = 2131954747;

        private string() {
        }
    }
}

package com.melvolin.phone;

public final class R {

    private R() {}

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0a0000;
    }

    public static final class style {
        private style() {}

        public static int Theme_Melvolin = 0x7f0d002e;
    }
}

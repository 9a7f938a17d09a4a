package com.app.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.b.a.b.c_2;
import com.b.a.b.e_2;
import com.peltetor.loancredit.R;

public class ImageLoaderHolder {

    static c_2 displayOptions;
    static e_2 loaderConfig;

    public static c_2 getDisplayOptions(int corners) {
        // Built once and cached, so the corners argument of later calls is ignored.
        if(displayOptions == null){
            displayOptions = new c_2.a_2()
                    .b(true)
                    .a(true)
                    .a(new com.b.a.b.c.b(corners))
                    .c(true)
                    .a(com.b.a.b.a.d.IN_SAMPLE_POWER_OF_2)
                    .a(R.mipmap.ic_launcher)
                    .b(R.mipmap.ic_launcher)
                    .a(Bitmap.Config.RGB_565)
                    .a();
        }

        return displayOptions;
    }

    public static e_2 getLoaderConfig(Context context) {
        // Built once from the first context passed; later contexts are not used.
        if(loaderConfig == null){
            loaderConfig = new e_2.a_2(context)
                    .a(new com.b.a.a.b.a.c())
                    .a();
        }

        return loaderConfig;
    }
}

// Stand-in for Google Mobile Ads' AdListener (an ad service, not rebuilt): the callbacks that the
// app overrides, each empty by default. a() loaded, b() opened, c() closed, d() left application,
// e() clicked, f() impression.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }
}

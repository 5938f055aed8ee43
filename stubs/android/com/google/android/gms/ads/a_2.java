// Stand-in for the AdMob SDK's ad listener. Events: a() clicked, a(int) failed to load,
// b() opened, c() closed, e() loaded, f() impression.
package com.google.android.gms.ads;

public abstract class a_2 {
    public static final int ERROR_CODE_NO_FILL = 3;

    public void a() {}
    public void a(int errorCode) {}
    public void b() {}
    public void c() {}
    public void e() {}
    public void f() {}
}

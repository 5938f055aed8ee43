// Stand-in for Facebook Audience Network's ad type (not served in a form that runs here).
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}

// Stand-in for the legacy Google AdMob SDK (com.google.ads, GoogleAdMobAdsSdk jar): the
// obfuscated ad-listener interface com.google.ads.b. The app implements none of its callbacks.
package com.google.ads;

public interface b {
}

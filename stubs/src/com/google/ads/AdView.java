// Stand-in for the legacy Google AdMob SDK (com.google.ads, GoogleAdMobAdsSdk jar): AdView.
// No jar of it is served; this view shows no ads.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

  public AdView(Context context) {
    super(context);
  }

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Releases the view (destroy). */
  public void a() {
    removeAllViews();
  }
}

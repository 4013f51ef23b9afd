// Stand-in for Google Mobile Ads' AdView (ad service can't be had here): a plain placeholder banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#ECEFF1"));
        setTextColor(Color.parseColor("#37474F"));
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void loadAd(AdRequest request) {
        // Shows the keywords as text; the real AdView loads an ad.
        setText("Ad: " + String.join(", ", request.keywords));
    }

    public void destroy() {
        setText("");
    }
}

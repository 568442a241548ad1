/*
 * Stand-in for Google Mobile Ads' AdView, which no package registry here serves. It is a plain view
 * that the layout draws as a block; loadAd fetches and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Does nothing here, unlike the real AdView, which loads an ad.
     */
    public void loadAd(AdRequest request)
    {
    }
}

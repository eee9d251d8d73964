package com.duapps.ad.offerwall.ui;

import android.app.Activity;

/**
 * Stand-in for the DU ad SDK's offer wall screen (ads are not rebuilt here): a plain activity.
 */
public class OfferWallAct extends Activity {
}

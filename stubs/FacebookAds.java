// Stand-in for the Facebook Audience Network banner: the ad SDK isn't served here and ad services
// are not rebuilt, so showBanner shows no ad.
package com.priratra.meteo;

import android.app.Activity;

class FacebookAds {

	static void showBanner(Activity activity) {
	}

}

// Sustituto del banner de Facebook Audience Network: el SDK de anuncios no está disponible aquí y los
// servicios de anuncios no se rehacen, así que showBanner no muestra ningún anuncio.
package com.priratra.meteo;

import android.app.Activity;

class FacebookAds {

	static void showBanner(Activity activity) {
	}

}

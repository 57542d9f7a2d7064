package com.priratra.meteo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared UI, preference and analytics helpers. Location and cached-result keys come from string
 * resources, so all screens use the same names.
 */
class Utilidades {

	private static final String URL_WEB_STORE = "https://play.google.com/store/apps/details?id=";
	private static final String URL_APP_STORE = "market://details?id=";
    static final String URL_METEO_RESPONSE = "api.php?cod=";
    static final String URL_METEO_ALERTS = "api.alertas.php";
	static final String URL_METEO_SHARE = "compartir.php?cod=";
	static final String ADS_TYPE = "ANDROID_ADS";

	static final String COUNTRY_CL = "CL";
	static final String COUNTRY_PE = "PE";

	private static final String TAG_RATED = "rated";
	private static final String TAG_STARTED = "started";
	/**
	 * Spanish full weekday and month names, with literal "de" and "a las" text and a 24-hour time
	 * after the year.
	 */
	static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("EEEE, dd' de 'MMMM' de 'yyyy' a las 'HH:mm", new Locale("ES"));

	/**
	 * Returns true as soon as any network reports CONNECTED. Returns false when the service or its
	 * network list is null.
	 */
	static boolean estaConectado(Context context) {
		boolean result = false;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
			NetworkInfo[] redes = manager.getAllNetworkInfo();
			if (redes != null) {
				for (int i = 0; i < redes.length; i++) {
					if (redes[i].getState() == NetworkInfo.State.CONNECTED) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

    /**
     * The dialog cannot be dismissed by the user, so the caller must keep the returned instance
     * and dismiss it.
     */
    public static ProgressDialog dialogo(Context context, String texto) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(texto);
        pd.setCancelable(false);
        pd.show();
        return pd;
    }

    static void error(Context context, String texto) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.error);
        builder.setMessage(texto);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }

	static void alerta(Context context, int tituloId, int mensajeId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(tituloId);
		builder.setMessage(mensajeId);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.create().show();
	}

    static void espera(Context context) {
        Toast.makeText(context, R.string.cargando, Toast.LENGTH_SHORT).show();
    }

    static void mensaje(Context context, int mensajeId) {
        Toast.makeText(context, mensajeId, Toast.LENGTH_SHORT).show();
    }

	/**
	 * Counts calls until the app is rated. The prompt appears on the 30th call since the last
	 * reset.
	 */
	static void rateApp(final Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = prefs.edit();
		// Once TAG_RATED is true, nothing is counted or shown again.
		if (!prefs.getBoolean(TAG_RATED, false)) {
			int started = prefs.getInt(TAG_STARTED, 0) + 1;
			if (started >= 30) {
				trackEvent(context, "Calificar", "Pregunta");
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.rateAppTitle);
				builder.setMessage(R.string.rateAppDescription);
				builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						trackEvent(context, "Calificar", "Acepta");
						final String appPackageName = context.getPackageName();
						try {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL_APP_STORE + appPackageName)));
						} catch (ActivityNotFoundException anfe) {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL_WEB_STORE + appPackageName)));
						}
						// Only accepting marks the app as rated. Declining just leaves the counter
						// reset, so the prompt returns after another 30 calls.
						editor.putBoolean(TAG_RATED, true);
						editor.apply();
					}
				});
				builder.setNegativeButton(android.R.string.no, null);
				builder.create().show();
				// Restarts the count after every prompt, whatever the user answers.
				started = 0;
			}
			editor.putInt(TAG_STARTED, started);
			editor.apply();
		}
	}

	/**
	 * Existence is shown by getPackageInfo succeeding; NameNotFoundException means the package is
	 * not installed.
	 */
	static boolean isAppInstalled(Context context, String packagename) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Shows the notes once per versionCode increase, so a fresh install (saved 0) sees them on
	 * first run. If the version lookup fails, currentVersion stays 0 and nothing is shown.
	 */
	static void showWhatsNewDialog(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int savedVersion = prefs.getInt("savedVersion", 0);
		int currentVersion = 0;
		try {
			currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (currentVersion > savedVersion) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Versión " + context.getString(R.string.app_version_name));
			builder.setMessage(R.string.whatsnew);
			builder.setPositiveButton(android.R.string.ok, null);
			builder.create().show();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("savedVersion", currentVersion);
			editor.apply();
		}
	}

	/**
	 * Only a leading slash is dropped; otherwise each slash becomes a degree separator. Examples:
	 * "/15" gives "15°", "8/20" gives "8° / 20°", "20" gives "20°".
	 */
	static String escribirTemperatura(String temp) {
		return (temp.indexOf("/") == 0 ? temp.replace("/", "") : temp.replace("/", "° / ")) + "°";
	}

	static Drawable iconos(Context context, String icono) {
		// Maps a file name like "sol.png" to the drawable "sol". Returns null when no such
		// resource exists.
		int resId = context.getResources().getIdentifier(icono.replaceAll(".png", ""), "drawable", context.getPackageName());
		if (resId == 0) return null;
		else return context.getResources().getDrawable(resId);
	}

	static Drawable fondos(Context context, String icono) {
		// Same lookup with a "bkg_" prefix, e.g. "sol.png" maps to "bkg_sol".
		int resId = context.getResources().getIdentifier("bkg_" + icono.replaceAll(".png", ""), "drawable", context.getPackageName());
		if (resId == 0) return null;
		else return context.getResources().getDrawable(resId);
	}

	/**
	 * Returns 0 when no drawable matches the prefixed name.
	 */
	static int iconosRsc(Context context, String icono, String clasificador) {
		return context.getResources().getIdentifier(clasificador + icono.replaceAll(".png", ""), "drawable", context.getPackageName());
	}

    /**
     * These unsuffixed keys hold the app's own location. Widgets use the same keys with "_" plus
     * their widget id.
     */
    static void guardarDatos(Context context, Localidad localidad) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(context.getString(R.string.codigo), localidad.codigo);
        editor.putString(context.getString(R.string.nombreLocalidad), localidad.nombre);
        editor.apply();
        Toast.makeText(context, context.getString(R.string.datos_guardados), Toast.LENGTH_SHORT).show();
    }

	static void eliminarDatos(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(context.getString(R.string.codigo));
		editor.remove(context.getString(R.string.nombreLocalidad));
		editor.apply();
	}

    /**
     * Returns null unless both the code and the name were saved.
     */
    static Localidad leerDatos(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String codigo = prefs.getString(context.getString(R.string.codigo), null);
        String localidad = prefs.getString(context.getString(R.string.nombreLocalidad), null);
        if (codigo != null && localidad != null) {
            Localidad tempLocalidad = new Localidad();
            tempLocalidad.codigo = codigo;
            tempLocalidad.nombre = localidad;
            return tempLocalidad;
        } else {
            return null;
        }
    }

    /**
     * Caches the raw JSON text. leerResultado returns null until something has been saved.
     */
    static void guardarResultado(Context context, String jsonData) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(context.getString(R.string.resultado), jsonData);
        editor.apply();
    }

    static String leerResultado(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(context.getString(R.string.resultado), null);
    }

	static void trackPage(Context context, String screenName) {
		// Builds a new tracker from R.xml.analytics on every call.
		Tracker tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.analytics);
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	static void trackEvent(Context context, String eventCategory, String eventName) {
		GoogleAnalytics.getInstance(context)
				.newTracker(R.xml.analytics)
				.send(new HitBuilders.EventBuilder()
						.setCategory(eventCategory)
						.setAction(eventName)
						.build());
	}

}

/*
 * Drives a home-screen weather widget. Each refresh request, whether from the system update cycle
 * or from a tap on the reload control, is queued as work for a background service. The service
 * reads the saved locality for that widget id, downloads a one-line JSON forecast, and fills the
 * widget's RemoteViews with the current temperature and icon plus two forecast days. Parsed values
 * sit in static fields shared by the download and drawing steps, so obtenerDatos must run before
 * actualizaInterfaz in the same job. Per-widget preferences are keyed as resource string,
 * underscore, widget id, and are removed when the widget is deleted.
 */
package com.priratra.meteo;

import static android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class WidgetTiempoProvider extends AppWidgetProvider {
        /**
         * Marks reload broadcasts so onReceive can tell them from the standard widget broadcasts.
         */
        private static final String ACTION_UPDATE = "updateWidget";
        private static Localidad localidad;

        /**
         * Parsed forecast values: null or 0 means no value, and the matching view is left
         * untouched. Each job overwrites them, so they only describe the widget currently being
         * processed.
         */
        private static String temperaturasDiaActual;
        private static int imagenDiaActual;
        private static int imagenDia1;
        private static String fechaDia1;
        private static String temperaturasDia1;
        private static int imagenDia2;
        private static String fechaDia2;
        private static String temperaturasDia2;

    public static class UpdateService extends JobIntentService {
        @Override protected void onHandleWork(@NonNull Intent intent) {


            //inicialización de los datos
            int appWidgetId = intent.getIntExtra(EXTRA_APPWIDGET_ID, -1);
            String bkg = "";


            //obtener las preferencias y actualizar el widget
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Only widgets that have a saved locality code are updated; for any other id the job
            // ends without drawing anything.
            if (preferences.getString(getString(R.string.codigo) + '_' + appWidgetId, null) != null) {

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.getBaseContext());
                // The layout is picked by comparing the provider label with string resources; a
                // label matching none keeps the 4x1 layout.
                String etiquetaWidget = appWidgetManager.getAppWidgetInfo(appWidgetId).label;

                //distintos tipos de widget dependiendo del tamannio
                RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_4x1);
                if (etiquetaWidget.equals(getApplicationContext().getString(R.string.widget_4x1))) {
                    views = new RemoteViews(getPackageName(), R.layout.widget_4x1);
                } else if (etiquetaWidget.equals(getApplicationContext().getString(R.string.widget_2x1))) {
                    views = new RemoteViews(getPackageName(), R.layout.widget_2x1);
                } else if (etiquetaWidget.equals(getApplicationContext().getString(R.string.widget_2x1_bg))) {
                    views = new RemoteViews(getPackageName(), R.layout.widget_2x1_bg);
                    // This prefix is passed to Utilidades.iconosRsc only for the current-day icon;
                    // forecast icons always get an empty prefix.
                    bkg = "bkg_";
                }

                // Pushes an intermediate update that swaps the reload icon for the progress view
                // while the download runs.
                views.setViewVisibility(R.id.imagenRecarga, View.GONE);
                views.setViewVisibility(R.id.layoutProgreso, View.VISIBLE);
                appWidgetManager.updateAppWidget(appWidgetId, views);

                //localidad
                localidad = new Localidad();
                localidad.nombre = preferences.getString(getString(R.string.nombreLocalidad) + '_' + appWidgetId, null);
                localidad.codigo = preferences.getString(getString(R.string.codigo) + '_' + appWidgetId, null);


                //obtener datos desde la página
                obtenerDatos(getApplicationContext(), bkg);

                //actualizar los datos del widget
                actualizaInterfaz(views);


                //BUTTON intent
                Intent intentButton = new Intent(this, WidgetTiempoProvider.class);
                intentButton.setAction(ACTION_UPDATE);
                intentButton.putExtra(EXTRA_APPWIDGET_ID, appWidgetId);
                // The widget id serves as request code so each widget keeps its own PendingIntent.
                // With one shared code, FLAG_UPDATE_CURRENT would overwrite the id extra, and
                // every widget's button would refresh the same widget.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, appWidgetId, intentButton, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.imagenRecarga, pendingIntent);
                // Tapping the time label also triggers a reload.
                views.setOnClickPendingIntent(R.id.hora, pendingIntent);


                //MAIN intent
                Intent intentActividad = new Intent(this, Regiones.class);
                Bundle data = new Bundle();
                data.putSerializable(getString(R.string.localidad), localidad);
                intentActividad.putExtras(data);
                // Reusing the widget id does not collide with the broadcast above, because
                // activity and broadcast PendingIntents are kept apart.
                pendingIntent = PendingIntent.getActivity(this, appWidgetId, intentActividad, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.layoutMain, pendingIntent);

                // The final update restores the reload icon and carries the text, images and click
                // handlers set above.
                views.setViewVisibility(R.id.imagenRecarga, View.VISIBLE);
                views.setViewVisibility(R.id.layoutProgreso, View.GONE);
                appWidgetManager.updateAppWidget(appWidgetId, views);



            }
        }


            private void obtenerDatos(Context context, String bkg) {
                // eliminar datos previos si hay fallo en conexión
                temperaturasDiaActual = null;
                imagenDiaActual = 0;
                imagenDia1 = 0;
                fechaDia1 = null;
                temperaturasDia1 = null;
                imagenDia2 = 0;
                fechaDia2 = null;
                temperaturasDia2 = null;

                //Descargar datos desde el servidor
                try {
                    // The address is the base URL resource, then a fixed path, then the locality
                    // code.
                    URL url = new URL(getString(R.string.url) + Utilidades.URL_METEO_RESPONSE + localidad.codigo);
                    URLConnection conexion = url.openConnection();
                    BufferedReader in = new BufferedReader(new InputStreamReader(conexion.getInputStream()));
                    // The whole JSON is expected on the first line; anything after it is ignored.
                    String json = in.readLine();
                    in.close();
                    JSONObject jsonData = new JSONObject(json);
                    // The "f", "t" and "i" arrays hold dates, temperatures and icons; index 0 is
                    // the first forecast day and index 1 the second.
                    JSONArray fechas = jsonData.getJSONArray("f");
                    JSONArray templist = jsonData.getJSONArray("t");
                    JSONArray iconlist = jsonData.getJSONArray("i");

                    //obtener datos
                    temperaturasDiaActual = jsonData.getString("t_act") + '°';
                    imagenDiaActual = Utilidades.iconosRsc(context, jsonData.getString("i_act"), bkg);
                    fechaDia1 = fechas.getString(0);
                    fechaDia2 = fechas.getString(1);

                    //obtener datos imágenes basado en país
                    if (Utilidades.COUNTRY_CL.equals(getString(R.string.country))) {
                        imagenDia1 = Utilidades.iconosRsc(context, iconlist.getJSONArray(0).getString(2), "");
                        imagenDia2 = Utilidades.iconosRsc(context, iconlist.getJSONArray(1).getString(2), "");
                        temperaturasDia1 = Utilidades.escribirTemperatura(templist.getString(0));
                        temperaturasDia2 = Utilidades.escribirTemperatura(templist.getString(1));
                    } else {
                        imagenDia1 = Utilidades.iconosRsc(context, iconlist.getString(0), "");
                        imagenDia2 = Utilidades.iconosRsc(context, iconlist.getString(1), "");
                        temperaturasDia1 = Utilidades.escribirTemperatura(templist.getString(0));
                        temperaturasDia2 = Utilidades.escribirTemperatura(templist.getString(1));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            /**
             * Sets only the views whose field holds a value. The locality name and time are always
             * written.
             */
            private void actualizaInterfaz(RemoteViews views) {

                views.setTextViewText(R.id.nombreLocalidad, localidad.nombre);

                if (temperaturasDiaActual != null) {
                    views.setTextViewText(R.id.temperaturasDiaActual, temperaturasDiaActual);
                }

                if (imagenDiaActual != 0) {
                    views.setImageViewResource(R.id.imagenDiaActual, imagenDiaActual);
                }

                if (imagenDia1 != 0) {
                    views.setImageViewResource(R.id.imagenDia1, imagenDia1);
                }

                if (fechaDia1 != null) {
                    views.setTextViewText(R.id.fechaDia1, fechaDia1);
                }

                if (temperaturasDia1 != null) {
                    views.setTextViewText(R.id.temperaturasDia1, temperaturasDia1);
                }

                if (imagenDia2 != 0) {
                    views.setImageViewResource(R.id.imagenDia2, imagenDia2);
                }

                if (fechaDia2 != null) {
                    views.setTextViewText(R.id.fechaDia2, fechaDia2);
                }

                if (temperaturasDia2 != null) {
                    views.setTextViewText(R.id.temperaturasDia2, temperaturasDia2);
                }

                // The refresh time uses the 24-hour clock with no leading zero on the hour, e.g.
                // 9:05.
                views.setTextViewText(R.id.hora, new SimpleDateFormat("H:mm", new Locale("ES")).format(new Date()));
            }
    }




        @Override
        public void onReceive(Context context, Intent intent) {
            // The superclass routes the standard widget broadcasts to onUpdate and onDeleted.
            super.onReceive(context, intent);
            if (ACTION_UPDATE.equals(intent.getAction())) {
                // The reload intent already carries the widget id extra, so it is queued as-is. It
                // uses job id 0, the same as actualizarWidget, so all refreshes share one work
                // queue.
                JobIntentService.enqueueWork(context, UpdateService.class, 0, intent);
            }
        }


        @Override public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
            if (ids != null) {
                for (int appWidgetId : ids) {
                    actualizarWidget(context, appWidgetId);
                }
            }
        }


        /**
         * Both per-widget keys are dropped for each deleted id; apply writes them in the
         * background.
         */
        @Override public void onDeleted(Context context, int[] ids) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            for (int appWidgetId : ids) {
                editor.remove(context.getString(R.string.codigo) + '_' + appWidgetId);
                editor.remove(context.getString(R.string.nombreLocalidad) + '_' + appWidgetId);
            }
            editor.apply();
            super.onDeleted(context, ids);
        }




        /**
         * Builds an intent holding only the widget id, the one extra the service reads, and queues
         * it for the background service.
         */
        public static void actualizarWidget(Context context, int appWidgetId) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_APPWIDGET_ID, appWidgetId);
            JobIntentService.enqueueWork(context, UpdateService.class, 0, intent);
        }
}

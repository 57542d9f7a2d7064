package com.priratra.meteo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowJobScheduler;
import org.xmlpull.v1.XmlPullParser;

/**
 * La parte de la pantalla de inicio y del sistema, sobre Robolectric: coloca los widgets como los declara el
 * manifiesto, abre su configuración, corre los trabajos encolados y devuelve lo que muestra cada widget.
 */
class PantallaDeInicio {

	/**
	 * each colocar takes the next id, so the first widget placed gets 1.
	 */
	private static int ultimoId = 0;

	/** Guarda el trabajo que JobIntentService.enqueueWork encola, que Robolectric no corre. */
	@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
	public static class ColaDeTrabajos extends ShadowJobScheduler.ShadowJobSchedulerImpl {
		static final List<Intent> trabajos = new ArrayList<>();

		@Implementation
		@Override
		public int enqueue(JobInfo job, JobWorkItem work) {
			// recorded before delegating so the system shadow keeps its own job bookkeeping.
			trabajos.add(work.getIntent());
			return super.enqueue(job, work);
		}

		@Resetter
		public static void vaciar() {
			trabajos.clear();
		}
	}

	static Application contexto() {
		return RuntimeEnvironment.getApplication();
	}

	static AppWidgetManager manager() {
		return AppWidgetManager.getInstance(contexto());
	}

	//coloca un widget del proveedor con el nombre y la configuración que da el manifiesto; devuelve su id
	static int colocar(Class<? extends WidgetTiempoProvider> proveedor) throws Exception {
		PackageManager pm = contexto().getPackageManager();
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(contexto(), proveedor);
		ActivityInfo receptor = pm.getReceiverInfo(info.provider, PackageManager.GET_META_DATA);
		info.label = receptor.loadLabel(pm).toString();
		XmlResourceParser xml = receptor.loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		while (xml.next() != XmlPullParser.START_TAG);
		// the configure attribute names the activity that configurar later launches for this
		// widget.
		info.configure = new ComponentName(contexto(), xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"));
		// pre-increment leaves 0, AppWidgetManager.INVALID_APPWIDGET_ID, unused.
		shadowOf(manager()).addBoundWidget(++ultimoId, info);
		return ultimoId;
	}

	//abre la configuración del widget y elige la región y la ciudad; devuelve la pantalla de configuración
	@SuppressWarnings("unchecked")
	static Activity configurar(int id, int region, int ciudad) throws Exception {
		AppWidgetProviderInfo info = manager().getAppWidgetInfo(id);
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		// setup runs create, start and resume, so the list is on screen before the click.
		Activity regiones = Robolectric.buildActivity((Class<Activity>) Class.forName(info.configure.getClassName()), intent).setup().get();
		elegir(regiones, region);
		// the region click starts the city list for a result, and nothing runs that screen here,
		// so it is built by hand.
		Intent haciaCiudades = shadowOf(regiones).getNextStartedActivityForResult().intent;
		ActivityController<WidgetCiudades> ciudades = Robolectric.buildActivity(WidgetCiudades.class, haciaCiudades).setup();
		elegir(ciudades.get(), ciudad);
		ShadowActivity resultado = shadowOf(ciudades.get());
		// handing back the city screen's result lets the configuration store the city and finish.
		shadowOf(regiones).receiveResult(haciaCiudades, resultado.getResultCode(), resultado.getResultIntent());
		return regiones;
	}

	static void elegir(Activity pantalla, int posicion) {
		ListView lista = pantalla.findViewById(R.id.listaItems);
		shadowOf(lista).performItemClick(posicion);
	}

	//corre, como el sistema, los trabajos encolados para UpdateService
	static void correrTrabajos() {
		// copied and cleared first: work queued while these run waits for the next call instead of
		// changing the list being walked.
		List<Intent> pendientes = new ArrayList<>(ColaDeTrabajos.trabajos);
		ColaDeTrabajos.trabajos.clear();
		for (Intent trabajo : pendientes) {
			// a fresh service per job, called on this thread, so each update ends before the next
			// starts.
			Robolectric.buildService(WidgetTiempoProvider.UpdateService.class).create().get().onHandleWork(trabajo);
		}
	}

	static View vista(int id) {
		return shadowOf(manager()).getViewFor(id);
	}

}

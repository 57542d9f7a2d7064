/*
 * Drives the widget providers end to end through PantallaDeInicio: place a widget, configure it
 * through the region and city lists, run the queued UpdateService work and read the widget's
 * views. Update results depend on ServidorTiempo on port 8080, which the class starts once and
 * stops at the end unless the port was already taken. Each widget's city is kept in the default
 * SharedPreferences under keys that end in the widget id.
 */
package com.priratra.meteo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.BindException;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PantallaDeInicio.ColaDeTrabajos.class)
public class WidgetsTest {

	private static HttpServer servidor;

	@BeforeClass
	public static void iniciarServidor() throws Exception {
		try {
			// A BindException means the port is already in use, and the running server there is
			// used instead; servidor then stays null, so detenerServidor leaves it alone.
			servidor = ServidorTiempo.iniciar(8080);
		} catch (BindException e) {
			//ya corre, iniciado como dice el README
		}
	}

	@AfterClass
	public static void detenerServidor() {
		if (servidor != null) servidor.stop(0);
	}

	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PantallaDeInicio.contexto());

	/**
	 * The configuration screen must finish with RESULT_OK and return the same widget id for the
	 * launcher to keep the widget.
	 */
	private int colocarYConfigurar(Class<? extends WidgetTiempoProvider> proveedor, int region, int ciudad) throws Exception {
		int id = PantallaDeInicio.colocar(proveedor);
		Activity configuracion = PantallaDeInicio.configurar(id, region, ciudad);
		assertTrue(configuracion.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(configuracion).getResultCode());
		assertEquals(id, shadowOf(configuracion).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		return id;
	}

	private static String texto(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the drawable resource id the image was created from, so icons can be compared with
	 * R.drawable constants.
	 */
	private static int icono(View widget, int id) {
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void configurarGuardaLaCiudadBajoElIdDelWidget() throws Exception {
		// Region 6, city 0 is Santiago, whose code is 701.
		int id = colocarYConfigurar(Widget4x1TiempoProvider.class, 6, 0);
		assertEquals("Santiago", prefs.getString("nombreLocalidad_" + id, null));
		assertEquals("701", prefs.getString("codigo_" + id, null));
	}

	@Test
	public void laActualizacionLlenaElWidgetConLaRespuestaDelServidor() throws Exception {
		int id = colocarYConfigurar(Widget2x1BgTiempoProvider.class, 15, 0);
		PantallaDeInicio.correrTrabajos();
		View widget = PantallaDeInicio.vista(id);
		assertEquals("Punta Arenas", texto(widget, R.id.nombreLocalidad));
		assertEquals("11°", texto(widget, R.id.temperaturasDiaActual));
		assertEquals(R.drawable.bkg_nublado, icono(widget, R.id.imagenDiaActual));
		assertEquals("4° / 13°", texto(widget, R.id.temperaturasDia1));
		assertEquals(R.drawable.parcial, icono(widget, R.id.imagenDia1));
		assertEquals("12°", texto(widget, R.id.temperaturasDia2));
		assertEquals(R.drawable.nublado, icono(widget, R.id.imagenDia2));
		// Dates and the clock change with the current time, so only their shape is checked: a word
		// and a number, and hours:minutes.
		assertTrue(texto(widget, R.id.fechaDia1).matches("\\S+ \\d+") && texto(widget, R.id.hora).matches("\\d+:\\d\\d"));
		// After an update finishes, the reload icon is visible and the progress layout is gone.
		assertEquals(View.VISIBLE, widget.findViewById(R.id.imagenRecarga).getVisibility());
		assertEquals(View.GONE, widget.findViewById(R.id.layoutProgreso).getVisibility());
	}

	@Test
	public void sinRespuestaDelServidorMuestraElNombreYLaHora() throws Exception {
		int id = colocarYConfigurar(Widget2x1TiempoProvider.class, 0, 0);
		// Replaces the stored code after configuration, so the update asks the server for 999,
		// which it answers with HTTP 404.
		prefs.edit().putString("codigo_" + id, "999").apply(); //un código que el servidor no conoce
		PantallaDeInicio.correrTrabajos();
		View widget = PantallaDeInicio.vista(id);
		assertEquals("Arica", texto(widget, R.id.nombreLocalidad));
		assertTrue(texto(widget, R.id.hora).matches("\\d+:\\d\\d"));
		assertEquals("", texto(widget, R.id.temperaturasDiaActual));
	}

	@Test
	public void recargarYOnUpdateEncolanLaActualizacionDeSusWidgets() throws Exception {
		int id = colocarYConfigurar(Widget4x1TiempoProvider.class, 6, 0);
		// Running the jobs empties the queue, so only the jobs queued after this point are
		// counted.
		PantallaDeInicio.correrTrabajos();
		PantallaDeInicio.vista(id).findViewById(R.id.imagenRecarga).performClick();
		shadowOf(Looper.getMainLooper()).idle(); //entrega la difusión al receptor
		// Ids 7 and 8 were never placed, yet each still gets its own job, queued in order after
		// the reload's.
		new Widget2x1TiempoProvider().onUpdate(PantallaDeInicio.contexto(), PantallaDeInicio.manager(), new int[] {7, 8});
		int[] ids = PantallaDeInicio.ColaDeTrabajos.trabajos.stream().mapToInt(t -> t.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)).toArray();
		assertEquals(Arrays.toString(new int[] {id, 7, 8}), Arrays.toString(ids));
	}

	@Test
	public void quitarUnWidgetOlvidaSoloSuCiudad() throws Exception {
		int quitado = colocarYConfigurar(Widget4x1TiempoProvider.class, 6, 0);
		int otro = colocarYConfigurar(Widget2x1TiempoProvider.class, 5, 1);
		// Only the removed id is passed, so the other widget's code, 602 for region 5 and city 1,
		// must remain.
		new Widget4x1TiempoProvider().onDeleted(PantallaDeInicio.contexto(), new int[] {quitado});
		assertNull(prefs.getString("codigo_" + quitado, null));
		assertNull(prefs.getString("nombreLocalidad_" + quitado, null));
		assertEquals("602", prefs.getString("codigo_" + otro, null));
	}

	@Test
	public void tocarElWidgetAbreRegionesConSuLocalidad() throws Exception {
		// Region 13, city 2 is Castro, code 1403. Tapping the widget must pass this Localidad
		// serialized under the "localidad" extra.
		int id = colocarYConfigurar(Widget4x1TiempoProvider.class, 13, 2);
		PantallaDeInicio.correrTrabajos();
		PantallaDeInicio.vista(id).findViewById(R.id.layoutMain).performClick();
		Intent abierta = shadowOf(PantallaDeInicio.contexto()).getNextStartedActivity();
		assertEquals(Regiones.class.getName(), abierta.getComponent().getClassName());
		Localidad localidad = (Localidad) abierta.getSerializableExtra("localidad");
		assertEquals("Castro", localidad.nombre);
		assertEquals("1403", localidad.codigo);
	}

}

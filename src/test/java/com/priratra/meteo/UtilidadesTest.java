/*
 * Exercises Utilidades on a bare Activity: the temperature text, the rating prompt's start
 * counter, and saving, reading and deleting a Localidad. The rating test depends on the counter
 * carrying over from one iniciar call to the next within the same test.
 */
package com.priratra.meteo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilidadesTest {

	private final Activity actividad = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Simulates the given number of starts and returns the latest dialog shown so far, which is
	 * null before any dialog appears and is the earlier dialog if no new one was shown.
	 */
	private AlertDialog iniciar(int veces) {
		for (int i = 0; i < veces; i++) {
			Utilidades.rateApp(actividad);
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void escribirTemperaturaConYSinMinima() {
		// The input has the form "min/max", and an empty minimum leaves only the maximum.
		assertEquals("3° / 14°", Utilidades.escribirTemperatura("3/14"));
		assertEquals("14°", Utilidades.escribirTemperatura("/14"));
	}

	@Test
	public void rateAppPreguntaCadaTreintaIniciosHastaQueSeAcepta() {
		assertNull(iniciar(29));
		AlertDialog pregunta = iniciar(1);
		assertEquals("Califica Meteo", shadowOf(pregunta).getTitle());
		// Traced: 29 starts show nothing, the 30th asks, 29 more keep the same dialog, and the
		// 60th opens a new one.
		assertSame(pregunta, iniciar(29));
		AlertDialog otra = iniciar(1);
		assertNotSame(pregunta, otra);
		otra.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button's handler runs on the main looper, so the looper must be idled before looking
		// for the started intent.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.priratra.meteo", shadowOf(actividad).getNextStartedActivity().getDataString());
		assertSame(otra, iniciar(60));
	}

	@Test
	public void leerDatosDevuelveLaLocalidadGuardadaHastaQueSeElimina() {
		Localidad localidad = new Localidad();
		localidad.codigo = "701";
		localidad.nombre = "Santiago";
		Utilidades.guardarDatos(actividad, localidad);
		Localidad leida = Utilidades.leerDatos(actividad);
		assertEquals("Santiago", leida.nombre);
		assertEquals("701", leida.codigo);
		Utilidades.eliminarDatos(actividad);
		assertNull(Utilidades.leerDatos(actividad));
	}

}

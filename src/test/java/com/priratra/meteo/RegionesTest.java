/*
 * Checks that Regiones fills its list from the regions array and shows the what's-new dialog only
 * on its first start, because a second start must leave the latest dialog unchanged.
 */
package com.priratra.meteo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RegionesTest {

	@Test
	public void listaLasRegionesYMuestraLasNovedadesSoloAlPrimerInicio() {
		Regiones actividad = Robolectric.buildActivity(Regiones.class).setup().get();
		ListView lista = actividad.findViewById(R.id.listaItems);
		// Positions start at zero, so position 5 is the sixth of the 16 regions.
		assertEquals(16, lista.getCount());
		assertEquals("Valparaíso", lista.getItemAtPosition(5));
		AlertDialog novedades = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(novedades);
		assertEquals("Versión 1.0", shadowOf(novedades).getTitle());
		Robolectric.buildActivity(Regiones.class).setup();
		// assertSame compares identity, so any newly created dialog would fail here, even one with
		// the same title.
		assertSame(novedades, ShadowAlertDialog.getLatestDialog());
	}

}

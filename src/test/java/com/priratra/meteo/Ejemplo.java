package com.priratra.meteo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Ejemplo (README): coloca un widget de cada tamaño, lo configura con la región y la ciudad dadas
 * (-Dregion=N -Dciudad=M), corre su actualización contra el servidor del tiempo, imprime lo que muestra
 * y lo toca. No es una prueba: mvn test no lo corre si no se pide con -Dtest=Ejemplo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PantallaDeInicio.ColaDeTrabajos.class)
public class Ejemplo {

	private static final int[] TEXTOS = {R.id.nombreLocalidad, R.id.temperaturasDiaActual, R.id.fechaDia1,
			R.id.temperaturasDia1, R.id.fechaDia2, R.id.temperaturasDia2, R.id.hora};

	@Test
	public void ejemplo() throws Exception {
		// defaults are region 6, city 0, which the widget tests show as Santiago, code 701.
		int region = Integer.getInteger("region", 6);
		int ciudad = Integer.getInteger("ciudad", 0);
		for (Class<? extends WidgetTiempoProvider> proveedor : new Class[] {Widget4x1TiempoProvider.class,
				Widget2x1TiempoProvider.class, Widget2x1BgTiempoProvider.class}) {
			int id = PantallaDeInicio.colocar(proveedor);
			PantallaDeInicio.configurar(id, region, ciudad);
			// configuring only queues the update, and it runs here, so the weather server must be
			// reachable.
			PantallaDeInicio.correrTrabajos();
			View widget = PantallaDeInicio.vista(id);
			StringBuilder muestra = new StringBuilder(PantallaDeInicio.manager().getAppWidgetInfo(id).label + ":");
			for (int texto : TEXTOS) {
				// every id in TEXTOS must be a TextView in all three layouts; a missing one gives
				// null and getText throws.
				muestra.append(" | ").append(((TextView) widget.findViewById(texto)).getText());
			}
			System.out.println(muestra);
			widget.findViewById(R.id.layoutMain).performClick();
			// the click starts Regiones from the application context, so the application's shadow
			// records it.
			Intent abierta = shadowOf(PantallaDeInicio.contexto()).getNextStartedActivity();
			Localidad localidad = (Localidad) abierta.getSerializableExtra(PantallaDeInicio.contexto().getString(R.string.localidad));
			System.out.println("  al tocarlo abre " + abierta.getComponent().getShortClassName() + " con " + localidad.nombre + " (" + localidad.codigo + ")");
		}
	}

}

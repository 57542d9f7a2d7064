/*
 * Shows the regions from the regiones string array as a one-line-per-item list, then lets
 * Utilidades decide whether to ask for a rating and whether to show the what's-new dialog.
 */
package com.priratra.meteo;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

public class Regiones extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regiones);
		Utilidades.trackPage(this, "Regiones");
		FacebookAds.showBanner(this);
		ListView lista = findViewById(R.id.listaItems); //para la lista de regiones
		lista.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.regiones)));
		// Each creation of this screen counts as one start toward the rating prompt.
		Utilidades.rateApp(this);
		Utilidades.showWhatsNewDialog(this);
	}

}

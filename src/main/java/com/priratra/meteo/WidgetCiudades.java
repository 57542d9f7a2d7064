package com.priratra.meteo;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Second widget-setup step. Lists the cities of the region chosen in WidgetRegiones and stores the
 * pick for this widget only.
 */
public class WidgetCiudades extends AppCompatActivity {

	private String[] locaciones; //guarda el listado de todas las locaciones y sus códigos
	private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	private ListView lista; //para la lista de ItemS
	private String[] items; //para los textos de la lista
	private ArrayAdapter<String> adapter; //para el adaptador
	/**
	 * Position in R.array.regiones. It also forms the suffix of the "region" drawable and array
	 * names.
	 */
	private int indiceRegion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ciudades);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		Utilidades.trackPage(this, "Widget Ciudades");
		FacebookAds.showBanner(this);
		// Stays canceled unless a city is picked, so going back does not complete setup.
		setResult(RESULT_CANCELED);
		Bundle extras = getIntent().getExtras();
		widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
		indiceRegion = extras.getInt(getString(R.string.indiceRegion));
		TextView lblTitle = findViewById(R.id.lblTitle);
		lblTitle.setText(getResources().getStringArray(R.array.regiones)[indiceRegion]);
		// Resource names come from the index, e.g. region 3 uses drawable "region3" and array
		// "region3".
		toolbar.setBackgroundResource(getResources().getIdentifier("region" + indiceRegion, "drawable", getPackageName()));
		int rscId = getResources().getIdentifier("region" + indiceRegion, "array", getPackageName());
        locaciones = getResources().getStringArray(rscId);
		items = new String[locaciones.length];
		for (int i = 0; i < locaciones.length; i++) {
			// Each entry is "name,code"; only the name is listed.
			String[] res = locaciones[i].split(",");
			items[i] = res[0];
		}
		lista = findViewById(R.id.listaItems);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);
		lista.setAdapter(adapter);
        AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
        	@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		        SharedPreferences.Editor editor = prefs.edit();
		        String[] res = locaciones[position].split(",");
		        // The "_" plus widgetId suffix gives every widget instance its own location, apart
		        // from the app's unsuffixed keys.
		        editor.putString(getApplicationContext().getString(R.string.nombreLocalidad) + "_" + widgetId, res[0]);
		        editor.putString(getApplicationContext().getString(R.string.codigo) + "_" + widgetId, res[1]);
		        editor.apply();
				// Preferences are saved first so that the refresh reads the new location.
				WidgetTiempoProvider.actualizarWidget(WidgetCiudades.this, widgetId);
				AppWidgetManager manager = AppWidgetManager.getInstance(getBaseContext());
				AppWidgetProviderInfo providerInfo = manager.getAppWidgetInfo(widgetId);
				Utilidades.trackEvent(WidgetCiudades.this, "Widget", providerInfo.label);
		        // RESULT_OK tells WidgetRegiones to finish setup with this widget id.
		        setResult(RESULT_OK);
				finish();
			}
		};
		lista.setOnItemClickListener(mOnClickListener);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

}

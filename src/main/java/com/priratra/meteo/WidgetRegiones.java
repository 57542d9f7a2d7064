package com.priratra.meteo;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * First widget-setup step. Picks a region and hands the widget id on to WidgetCiudades.
 */
public class WidgetRegiones extends AppCompatActivity {

	private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	private ListView lista; //para la lista de ItemS
	private String[] items; //para los textos de la lista
	private ArrayAdapter<String> adapter; //para el adaptador

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regiones);
		Utilidades.trackPage(this, "Widget Regiones");
		FacebookAds.showBanner(this);
		// Canceled by default, so abandoning setup leaves the widget unconfigured.
		setResult(RESULT_CANCELED);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		items = getResources().getStringArray(R.array.regiones);
		lista = findViewById(R.id.listaItems);
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);
		lista.setAdapter(adapter);
		AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(WidgetRegiones.this, WidgetCiudades.class);
				Bundle extras = new Bundle();
				// The list position is the region index, because items are built from
				// R.array.regiones in order.
				extras.putInt(getString(R.string.indiceRegion), position);
				extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				intent.putExtras(extras);
				startActivityForResult(intent, 0);
			}
		};
		lista.setOnItemClickListener(mOnClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a completed city pick ends setup. The result must carry EXTRA_APPWIDGET_ID for the
        // widget host. Any other result keeps this list open for another choice.
        if (resultCode == RESULT_OK) {
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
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

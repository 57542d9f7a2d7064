package com.priratra.meteo;

/**
 * Inherits all behaviour from WidgetTiempoProvider; only the class differs.
 */
public class Widget2x1BgTiempoProvider extends WidgetTiempoProvider {
	
}

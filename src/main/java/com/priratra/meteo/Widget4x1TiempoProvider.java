package com.priratra.meteo;

/**
 * Inherits all behaviour from WidgetTiempoProvider; only the class differs.
 */
public class Widget4x1TiempoProvider extends WidgetTiempoProvider {

}

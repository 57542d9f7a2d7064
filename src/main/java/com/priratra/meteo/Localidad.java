package com.priratra.meteo;

import java.io.Serializable;

/**
 * serializable so it can travel as an Intent extra, which the widget click sends.
 */
public class Localidad implements Serializable {

	String codigo; //código de la localidad en el servidor del tiempo
	String nombre;

}

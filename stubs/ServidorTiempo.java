// Sustituto del servidor del tiempo de la app, que no se puede tener aquí: responde api.php?cod=<código> en
// esta máquina para cada código de stubs/localidades.csv (código, temperatura e icono actuales, y "min/max" e
// icono de los dos días siguientes), con el JSON que UpdateService lee para el país CL. Un código desconocido
// recibe HTTP 404. Se inicia desde la raíz del proyecto: java stubs/ServidorTiempo.java [puerto] (8080 si no).
package com.priratra.meteo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ServidorTiempo {

	public static void main(String[] args) throws IOException {
		iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
	}

	static HttpServer iniciar(int puerto) throws IOException {
		Map<String, String[]> localidades = new HashMap<>();
		for (String linea : Files.readAllLines(Paths.get("stubs", "localidades.csv"))) {
			String[] campos = linea.split(",");
			localidades.put(campos[0], campos);
		}
		HttpServer servidor = HttpServer.create(new InetSocketAddress("localhost", puerto), 0);
		servidor.createContext("/api.php", intercambio -> {
			String consulta = intercambio.getRequestURI().getQuery();
			String[] datos = consulta == null ? null : localidades.get(consulta.replace("cod=", ""));
			byte[] respuesta = (datos == null ? "localidad desconocida" : json(datos)).getBytes(StandardCharsets.UTF_8);
			intercambio.sendResponseHeaders(datos == null ? 404 : 200, respuesta.length);
			intercambio.getResponseBody().write(respuesta);
			intercambio.close();
		});
		servidor.start();
		System.out.println("Servidor del tiempo en http://localhost:" + puerto + "/");
		return servidor;
	}

	//una línea: {"t_act":..,"i_act":..,"f":[mañana, pasado],"t":["min/max", ..],"i":[[.., .., icono], ..]}
	private static String json(String[] datos) {
		SimpleDateFormat formato = new SimpleDateFormat("EEE d", new Locale("es"));
		Calendar dia = Calendar.getInstance();
		String[] fechas = new String[2];
		for (int i = 0; i < 2; i++) {
			dia.add(Calendar.DAY_OF_MONTH, 1);
			fechas[i] = formato.format(dia.getTime());
		}
		String texto = String.format("{\"t_act\":\"%s\",\"i_act\":\"%s\",\"f\":[\"%s\",\"%s\"],\"t\":[\"%s\",\"%s\"],"
				+ "\"i\":[[\"%7$s\",\"%7$s\",\"%7$s\"],[\"%8$s\",\"%8$s\",\"%8$s\"]]}",
				datos[1], datos[2], fechas[0], fechas[1], datos[3], datos[5], datos[4], datos[6]);
		StringBuilder ascii = new StringBuilder(); //las tildes van escapadas: el cliente lee con su juego de caracteres
		for (char c : texto.toCharArray()) {
			ascii.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return ascii.toString();
	}

}

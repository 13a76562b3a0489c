package ec.gov.sri.dimm.principal.servicios;

import ec.gov.sri.dimm.principal.persistencia.Contribuyente;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Sustituto del programa anfitrión (stubs/): la base local de contribuyentes del anfitrión es aquí
 * un archivo de texto, una línea "RUC;RAZON SOCIAL" por contribuyente, cuya ruta da la propiedad
 * del sistema {@value #PROPIEDAD_REGISTRO}.
 */
public class ServicioContribuyente {

    public static final String PROPIEDAD_REGISTRO = "dimm.contribuyentes";

    /**
     * @return el contribuyente registrado con ese RUC, o {@code null} si no lo está (o si no hay
     *         registro).
     */
    public Contribuyente findByRuc(String ruc) {
        String registro = System.getProperty(PROPIEDAD_REGISTRO);
        if (registro == null || registro.isEmpty()) {
            return null;
        }
        try {
            for (String linea : Files.readAllLines(Paths.get(registro), StandardCharsets.UTF_8)) {
                String[] campos = linea.split(";", 2);
                if (campos.length == 2 && campos[0].trim().equals(ruc)) {
                    return new Contribuyente(campos[0].trim(), campos[1].trim());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("No se pudo leer el registro de contribuyentes " + registro, e);
        }
        return null;
    }
}

package ec.gob.sri.dimm.data.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lee el archivo de catálogos del ATS ({@value #ARCHIVO}, junto a esta clase) y entrega sus filas.
 */
public class DataCatalogos {

    private static final String ARCHIVO = "catalogos-ats.txt";

    /**
     * Loaded on first use and then shared by every instance. It stays null until a read succeeds
     * and is touched only inside the synchronized cargar.
     */
    private static Map<String, List<String[]>> catalogos;

    /**
     * @return los países, código y nombre.
     */
    public Map<String, String> obtenerPaises() {
        return obtenerNombres("PAIS");
    }

    /**
     * @return código (primer campo) y nombre (segundo campo) de cada fila del catálogo, en el orden
     *         del archivo.
     */
    Map<String, String> obtenerNombres(String catalogo) {
        // LinkedHashMap keeps the file order. A code repeated in a catalog keeps its first
        // position but takes the name from its last row.
        Map<String, String> nombres = new LinkedHashMap<String, String>();
        for (String[] fila : obtenerFilas(catalogo)) {
            // Every row of a catalog read through here needs at least two fields, or this throws
            // ArrayIndexOutOfBoundsException.
            nombres.put(fila[0], fila[1]);
        }
        return nombres;
    }

    /**
     * @return las filas del catálogo sin su nombre; ninguna si el catálogo no existe.
     */
    List<String[]> obtenerFilas(String catalogo) {
        List<String[]> filas = cargar().get(catalogo);
        // For a known catalog this returns the cached list itself, so callers must not modify it.
        // An unknown catalog gives an immutable empty list.
        return filas == null ? Collections.<String[]>emptyList() : filas;
    }

    /**
     * Each data line holds the catalog name followed by its row fields, separated by ";". Blank
     * lines and lines starting with "#" are skipped. The map is published only after the whole
     * file is read, so a failed read leaves it null and the next call retries.
     */
    private static synchronized Map<String, List<String[]>> cargar() {
        if (catalogos == null) {
            Map<String, List<String[]>> leidos = new HashMap<String, List<String[]>>();
            try (BufferedReader lector = new BufferedReader(new InputStreamReader(
                    DataCatalogos.class.getResourceAsStream(ARCHIVO), StandardCharsets.UTF_8))) {
                String linea;
                while ((linea = lector.readLine()) != null) {
                    if (linea.trim().isEmpty() || linea.startsWith("#")) {
                        continue;
                    }
                    // For example, "PAIS;057;COLOMBIA" adds the row {"057", "COLOMBIA"} to the
                    // PAIS catalog. String.split drops trailing empty fields, so a line ending in
                    // ";" yields fewer fields.
                    String[] campos = linea.split(";");
                    if (!leidos.containsKey(campos[0])) {
                        leidos.put(campos[0], new ArrayList<String[]>());
                    }
                    leidos.get(campos[0]).add(Arrays.copyOfRange(campos, 1, campos.length));
                }
            } catch (IOException e) {
                throw new UncheckedIOException("No se pudo leer el archivo de catálogos " + ARCHIVO, e);
            }
            catalogos = leidos;
        }
        return catalogos;
    }
}

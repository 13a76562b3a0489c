package ec.gob.sri.dimm.data.impl;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Consultas del modelo del ATS sobre sus catálogos: tarifas, tipos de identificación, comprobantes,
 * sustentos, retenciones, formas de pago, fideicomisos y aduana. Los catálogos con vigencia se
 * filtran por el periodo (año y mes) pedido.
 */
public class UtilCatalogosATS {

    /**
     * There is a single shared instance, and crearInstancia always returns it.
     */
    private static final UtilCatalogosATS INSTANCIA = new UtilCatalogosATS();

    private final DataCatalogos datos = new DataCatalogos();

    public static UtilCatalogosATS crearInstancia() {
        return INSTANCIA;
    }

    /**
     * @return el nombre del código en un catálogo con nombre (TIPOFIDE, TIPOSIDPROV, FORMPAGO,
     *         TIPOSEXP, TARJCRED), o {@code null} si no está.
     */
    public static String obtenerNombreDetalleCatalogo(String catalogo, String codigo) {
        // Returns null for an unknown code, and also for an unknown catalog, because that yields
        // an empty map.
        return INSTANCIA.datos.obtenerNombres(catalogo).get(codigo);
    }

    /**
     * @return la tarifa del IVA del periodo como fracción (0.12 es el 12%).
     */
    public BigDecimal obtenerPorcentajeIVA(int anio, int mes) {
        // IVA rows hold the rate followed by the from and to periods. The first row in file order
        // whose range covers the period wins, so overlapping ranges resolve by file order.
        for (String[] fila : datos.obtenerFilas("IVA")) {
            if (esVigente(fila, anio, mes)) {
                return new BigDecimal(fila[0]);
            }
        }
        // A period outside every range fails here instead of returning null.
        throw new IllegalArgumentException("No hay tarifa de IVA para el periodo " + mes + "/" + anio);
    }

    /**
     * @return el código del archivo para un tipo de identificación (R, C, P, F) en una transacción.
     */
    public String obtenerTipoIdentificacion(String transaccion, String tipoIdentificacion) {
        // IDENTIFICACION rows hold the transaction, the type and the file code.
        for (String[] fila : datos.obtenerFilas("IDENTIFICACION")) {
            if (fila[0].equals(transaccion) && fila[1].equals(tipoIdentificacion)) {
                return fila[2];
            }
        }
        return null;
    }

    /**
     * @return el tipo de identificación (R, C, P, F) de un código del archivo en una transacción.
     */
    public String obtenerTipoIdentificacionSecuencia(String transaccion, String codigo) {
        // This is the reverse lookup over the same rows. If two types share a code within a
        // transaction, the first one in the file wins.
        for (String[] fila : datos.obtenerFilas("IDENTIFICACION")) {
            if (fila[0].equals(transaccion) && fila[2].equals(codigo)) {
                return fila[1];
            }
        }
        return null;
    }

    public Map<String, String> obtenerComprobantes() {
        return datos.obtenerNombres("COMPROBANTE");
    }

    public Map<String, String> obtenerComprobantesPorTransaccion(String transaccion) {
        return obtenerComprobantesPorTransaccionIdentificacion(transaccion, null);
    }

    /**
     * @param tipoIdentificacion R, C, P o F; {@code null} no filtra por identificación.
     * @return los comprobantes que admite la transacción para ese tipo de identificación.
     */
    public Map<String, String> obtenerComprobantesPorTransaccionIdentificacion(String transaccion, String tipoIdentificacion) {
        // COMPROBANTE rows hold the code, the name, comma-separated transactions and
        // comma-separated identification types. Matching is exact on the split items and nothing
        // is trimmed, so "01, 02" yields " 02".
        Map<String, String> comprobantes = new LinkedHashMap<String, String>();
        for (String[] fila : datos.obtenerFilas("COMPROBANTE")) {
            if (lista(fila[2]).contains(transaccion)
                    && (tipoIdentificacion == null || lista(fila[3]).contains(tipoIdentificacion))) {
                comprobantes.put(fila[0], fila[1]);
            }
        }
        return comprobantes;
    }

    public String obtenerDescripcionComprobante(String codigo) {
        return obtenerComprobantes().get(codigo);
    }

    /**
     * @return cada sustento vigente de la transacción, con su descripción y los comprobantes que
     *         admite.
     */
    public Map<String, Map<String, Set<String>>> obtenerSustentosComprobante(String transaccion, int anio, int mes) {
        // The TreeMap orders sustentos by their code as a string, so "00" sorts before "01". A
        // code with two vigente rows keeps the later row.
        Map<String, Map<String, Set<String>>> sustentos = new TreeMap<String, Map<String, Set<String>>>();
        for (String[] fila : datos.obtenerFilas("SUSTENTO")) {
            if (fila[2].equals(transaccion) && esVigente(fila, anio, mes)) {
                Map<String, Set<String>> detalle = new LinkedHashMap<String, Set<String>>();
                // Each inner map holds exactly one entry: the description mapped to the sorted
                // comprobante codes.
                detalle.put(fila[1], new TreeSet<String>(lista(fila[3])));
                sustentos.put(fila[0], detalle);
            }
        }
        return sustentos;
    }

    /**
     * @return los conceptos de retención vigentes en el periodo: código y {descripción, porcentaje}.
     */
    public Map<String, String[]> obtenerRentenciones(int anio, int mes) {
        // RETENCION rows hold the code, the description, the percentage, and the from and to
        // periods. If two rows are vigente for the same code, the later row overwrites the earlier
        // one but keeps the first position.
        Map<String, String[]> retenciones = new LinkedHashMap<String, String[]>();
        for (String[] fila : datos.obtenerFilas("RETENCION")) {
            if (esVigente(fila, anio, mes)) {
                retenciones.put(fila[0], new String[] {fila[1], fila[2]});
            }
        }
        return retenciones;
    }

    public String obtenerDescripcionRetencion(String codigo, String mes, String anio) {
        // The parameters arrive as (mes, anio) and are swapped here. Non-numeric text throws
        // NumberFormatException.
        String[] retencion = obtenerRentenciones(Integer.parseInt(anio), Integer.parseInt(mes)).get(codigo);
        return retencion == null ? null : retencion[0];
    }

    public Map<String, String> obtenerFormasDePago() {
        return datos.obtenerNombres("FORMPAGO");
    }

    /**
     * @return los tipos de fideicomiso vigentes en el periodo.
     */
    public Map<Integer, String> obtenerFideicomisos(int anio, int mes) {
        Map<Integer, String> fideicomisos = new LinkedHashMap<Integer, String>();
        for (String[] fila : datos.obtenerFilas("TIPOFIDE")) {
            if (esVigente(fila, anio, mes)) {
                // Codes are parsed to Integer, so "01" and "1" collide, and a non-numeric code
                // throws NumberFormatException.
                fideicomisos.put(Integer.valueOf(fila[0]), fila[1]);
            }
        }
        return fideicomisos;
    }

    /**
     * @return el porcentaje de retención del tipo de fideicomiso, o {@code null} si no existe.
     */
    public BigDecimal obtenerPorcentajeFideicomiso(String codigo) {
        // Vigencia is not checked here, so the first row with this code in any period applies. The
        // match is on the exact string.
        for (String[] fila : datos.obtenerFilas("TIPOFIDE")) {
            if (fila[0].equals(codigo)) {
                return new BigDecimal(fila[2]);
            }
        }
        return null;
    }

    public Map<String, String> obtenerDistritosAduaneros() {
        return datos.obtenerNombres("DISTRITO");
    }

    public String obtenerDescripcionDistritoAduanero(String codigo) {
        return obtenerDistritosAduaneros().get(codigo);
    }

    /**
     * @param regimenEcuapass {@code true} para la numeración Ecuapass, {@code false} para la anterior.
     */
    public Map<String, String> obtenerRegimenesAduaneros(boolean regimenEcuapass) {
        return datos.obtenerNombres(regimenEcuapass ? "REGIMEN_ECUAPASS" : "REGIMEN");
    }

    public String obtenerDescripcionRegimenAduanero(String codigo, boolean regimenEcuapass) {
        return obtenerRegimenesAduaneros(regimenEcuapass).get(codigo);
    }

    /**
     * Los dos últimos campos de una fila con vigencia son su periodo desde y hasta (aaaamm).
     */
    private static boolean esVigente(String[] fila, int anio, int mes) {
        // The period is written as aaaamm, so 2024 and 5 give 202405. Both bounds are inclusive,
        // and the bounds are always the last two fields regardless of how many fields come before
        // them.
        int periodo = anio * 100 + mes;
        return periodo >= Integer.parseInt(fila[fila.length - 2]) && periodo <= Integer.parseInt(fila[fila.length - 1]);
    }

    private static List<String> lista(String valores) {
        // An empty field gives [""], and trailing empty items are dropped.
        return Arrays.asList(valores.split(","));
    }
}

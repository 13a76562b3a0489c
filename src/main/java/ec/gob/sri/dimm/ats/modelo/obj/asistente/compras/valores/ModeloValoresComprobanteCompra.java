/*
 * Builds the option lists for a voucher form from UtilCatalogosATS, all for transaction code "1":
 * support codes, the vouchers a chosen support and identification type allow, and an unfiltered
 * voucher list. inicializar loads the support codes for the stored year and month, keeping their
 * detail map, plus the unfiltered list, and does so once. cargarComprobantes must run after
 * inicializar because it filters by that detail map, and it rebuilds the filtered map on each
 * call. List getters return a new ArrayList of map values, and lookups return null for a null,
 * empty or unknown code.
 */
package ec.gob.sri.dimm.ats.modelo.obj.asistente.compras.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ModeloValoresComprobanteCompra implements ModeloValores {

    private boolean inicializado;
    /**
     * Support entries keyed by code; the TreeMap gives ascending code order to getTipoSustento.
     */
    private final Map<String, ElementoNombreValor<String>> sustentos;

    /**
     * Vouchers allowed for the support and identification last passed to cargarComprobantes; empty
     * until that method runs.
     */
    private final Map<String, ElementoNombreValor<String>> comprobantes = new TreeMap<>();
    /**
     * Every voucher returned for transaction "1", unfiltered, filled by inicializar.
     */
    private final Map<String, ElementoNombreValor<String>> comprobantesCompras;
    /**
     * Per support code, a map from the text shown after the code to the set of voucher codes it
     * allows; replaced wholesale by cargarSustentos.
     */
    private Map<String, Map<String, Set<String>>> sustentosDetalle;

    private int anio;
    private int mes;

    public int getAnio() {
        return anio;
    }

    public void setAnio(int anio) {
        this.anio = anio;
    }

    public int getMes() {
        return mes;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    @Override
    public void inicializar() {
        // Once the flag is set, later calls do nothing, so changing anio or mes afterwards does
        // not reload the support codes.
        if (!inicializado) {
            cargarSustentos();
            cargarComprobantesAdicional();
            inicializado = true;
        }
    }

    public ModeloValoresComprobanteCompra(int anio, int mes) {
        this.sustentos = new TreeMap<>();
        this.comprobantesCompras = new TreeMap<>();
        this.sustentosDetalle = new TreeMap<>();
        this.anio = anio;
        this.mes = mes;
    }

    private void cargarSustentos() {
        this.sustentos.clear();
        this.sustentosDetalle = UtilCatalogosATS.crearInstancia().obtenerSustentosComprobante("1", this.anio, this.mes);
        for (Map.Entry<String, Map<String, Set<String>>> susObtenido : this.sustentosDetalle.entrySet()) {
            for (Map.Entry<String, Set<String>> mapaInterno : susObtenido.getValue().entrySet()) {
                // Every inner entry is put under the same outer key, so sustentos keeps only the
                // last inner key visited: for code "01" with inner keys "A" then "B", the stored
                // name is "01-B", while sustentosDetalle keeps both.
                this.sustentos.put(susObtenido.getKey(), new ElementoNombreValor(susObtenido.getKey() + '-' + mapaInterno.getKey(), susObtenido.getKey()));
            }
        }
    }

    private void cargarComprobantesAdicional() {
        this.comprobantesCompras.clear();
        Map<String, String> comprobantesObtenidos = UtilCatalogosATS.crearInstancia().obtenerComprobantesPorTransaccion("1");
        for (Map.Entry<String, String> comp : comprobantesObtenidos.entrySet()) {
            this.comprobantesCompras.put(comp.getKey(), new ElementoNombreValor(comp.getKey() + '-' + comp.getValue(), comp.getKey()));
        }
    }

    /**
     * Requires inicializar first, with codigoSustento and the part of nombreSustento after its
     * first three characters both present in sustentosDetalle; for "01-X" the inner lookup uses
     * "X", and only voucher codes in that set are kept.
     */
    public void cargarComprobantes(String codigoSustento, String nombreSustento, String tipoIdentificacion) {
        // Cleared first so vouchers from a previously chosen support do not linger.
        this.comprobantes.clear();
        Map<String, String> comprobantesObtenidos = UtilCatalogosATS.crearInstancia().obtenerComprobantesPorTransaccionIdentificacion("1", tipoIdentificacion);
        for (Map.Entry<String, String> comp : comprobantesObtenidos.entrySet()) {
            // nombreSustento tiene la forma "XX-descripcion"; se omite el código y el guion
            if (sustentosDetalle.get(codigoSustento).get(nombreSustento.substring(3)).contains(comp.getKey())) {
                this.comprobantes.put(comp.getKey(), new ElementoNombreValor(comp.getKey() + '-' + comp.getValue(), comp.getKey()));
            }
        }
    }

    public List<ElementoNombreValor<String>> getTiposComprobantesAdicional() {
        return new ArrayList<>(this.comprobantesCompras.values());
    }

    /**
     * Empty or null codes short-circuit to null; an unknown code also gives null from the map.
     */
    public ElementoNombreValor<String> obtenerTipoComprobanteAdicional(String tipoComprobante) {
        return StringUtil.isNullOrEmpty(tipoComprobante)
                ? null
                : this.comprobantesCompras.get(tipoComprobante);
    }

    public List<ElementoNombreValor<String>> getTipoComprobante() {
        return new ArrayList<>(this.comprobantes.values());
    }

    public ElementoNombreValor<String> obtenerTipoComprobante(String tipoComprobante) {
        return StringUtil.isNullOrEmpty(tipoComprobante)
                ? null
                : this.comprobantes.get(tipoComprobante);
    }

    public List<ElementoNombreValor<String>> getTipoSustento() {
        // El sustento "00" se coloca al final de la lista
        Map<String, ElementoNombreValor<String>> sustentosAux = new LinkedHashMap<>();
        ElementoNombreValor<String> tipoSustento = null;
        for (Map.Entry<String, ElementoNombreValor<String>> element : this.sustentos.entrySet()) {
            if ("00".equals(element.getKey())) {
                tipoSustento = element.getValue();
            } else {
                sustentosAux.put(element.getKey(), element.getValue());
            }
        }
        // Added after the loop, so loaded keys "00", "01", "02" come out as 01, 02, 00 because the
        // LinkedHashMap keeps insertion order.
        sustentosAux.put(tipoSustento.getNombre(), tipoSustento);
        return new ArrayList<>(sustentosAux.values());
    }

    public ElementoNombreValor<String> obtenerTipoSustento(String tipoSustento) {
        return StringUtil.isNullOrEmpty(tipoSustento)
                ? null
                : this.sustentos.get(tipoSustento);
    }

}

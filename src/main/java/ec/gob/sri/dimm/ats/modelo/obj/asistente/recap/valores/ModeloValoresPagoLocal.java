/*
 * Builds the option lists for a local-payment form: two fixed payment types and a country list
 * read from a catalog, each looked up by code. inicializar loads both once per instance. The
 * country map is static, so all instances share it, and any instance that initializes rebuilds it.
 * The list getters return fresh copies, and lookups return null for a null, empty or unknown code.
 */
package ec.gob.sri.dimm.ats.modelo.obj.asistente.recap.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class ModeloValoresPagoLocal implements ModeloValores {

    private boolean inicializado;

    @Override
    public void inicializar() {
        if (!this.inicializado) {
            this.cargarPaises();
            this.cargarPagos();
            // Set only after both loads have finished, so later calls skip reloading.
            this.inicializado = true;
        }
    }

    private DataCatalogos dc = new DataCatalogos();

    /**
     * Static: every instance reads and clears the same map.
     */
    private static Map<String, ElementoNombreValor<String>> paises = new LinkedHashMap<String, ElementoNombreValor<String>>();
    private final Map<String, ElementoNombreValor<String>> tiposPago = new LinkedHashMap<String, ElementoNombreValor<String>>();
    private void cargarPagos() {
        this.tiposPago.clear();
        this.tiposPago.put("01", new ElementoNombreValor<String>("Local", "01"));
        this.tiposPago.put("02", new ElementoNombreValor<String>("Exterior", "02"));
    }
    public List<ElementoNombreValor<String>> getPaises() {

        return new ArrayList<ElementoNombreValor<String>>(paises.values());
    }
    private void cargarPaises() {
        this.paises.clear();

        // The TreeSet treats countries whose labels compare equal as duplicates, so only the first
        // one added is kept.
        SortedSet<ElementoNombreValor<String>> oPaises = new TreeSet<ElementoNombreValor<String>>(
                getComparadorElementoNombreValor());
        Map<String, String> cPaises = this.dc.obtenerPaises();
        for (Map.Entry<String, String> pais : cPaises.entrySet()) {
            oPaises.add(new ElementoNombreValor<String>(pais.getValue(), pais.getKey()));
        }

        // Because the set is walked in label order and the LinkedHashMap keeps insertion order,
        // getPaises returns countries sorted by label, with any entry whose name is "ecuador" (in
        // any case) left out.
        for (ElementoNombreValor<String> ePais : oPaises) {
            if (!ePais.getNombre().equalsIgnoreCase("ecuador")) {
                paises.put(ePais.getValor(), ePais);
            }
        }

    }
    public List<ElementoNombreValor<String>> getTiposPagos() {
        return new ArrayList<ElementoNombreValor<String>>(tiposPago.values());
    }
    /**
     * Obtiene los datos de un pais en forma de {@link ElementoNombreValor}<br/>
     * @param pais el id del pais
     * @return objeto de tipo {@link ElementoNombreValor}, null si no lo encuentra
     */
    public ElementoNombreValor<String> obtenerPais(String pais) {
        return StringUtil.isNullOrEmpty(pais) ? null : this.paises.get(pais);
    }

    /**
     * Obtiene los datos de un tipo de pago en forma de {@link ElementoNombreValor}<br/>
     * @param tipoPago el id del tipo de pago
     * @return objeto de tipo {@link ElementoNombreValor}, null si no lo encuentra
     */
    public ElementoNombreValor<String> obtenerTipoPago(String tipoPago) {
        return StringUtil.isNullOrEmpty(tipoPago) ? null : this.tiposPago.get(tipoPago);
    }

    /**
     * Uses case-sensitive String.compareTo, so uppercase letters sort before lowercase ones.
     */
    private Comparator<ElementoNombreValor<String>> getComparadorElementoNombreValor() {

        return new Comparator<ElementoNombreValor<String>>() {

            @Override
            public int compare(ElementoNombreValor<String> e1, ElementoNombreValor<String> e2) {
                return e1.getEtiqueta().compareTo(e2.getEtiqueta());
            }
        };

    }

}

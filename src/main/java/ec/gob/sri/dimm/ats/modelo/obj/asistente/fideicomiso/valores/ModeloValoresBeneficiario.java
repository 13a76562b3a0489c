package ec.gob.sri.dimm.ats.modelo.obj.asistente.fideicomiso.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.data.impl.DataCatalogos;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Clase que contiene los valores necesarios para los combos del beneficiario del anexo de fideicomisos
 */
public class ModeloValoresBeneficiario implements ModeloValores {

    private boolean inicializado;

    @Override
    public void inicializar() {
        // The flag is per instance, so a new instance reloads everything, including the shared
        // static country map.
        if (!inicializado) {
            this.cargarPaises();
            this.cargarPagos();
            this.cargarTiposIdentifacion();
            this.inicializado = true;
        }
    }

    private DataCatalogos dc = new DataCatalogos();  

    /**
     * Static, so every instance shares one country map, and each instance's first inicializar()
     * clears and rebuilds it for all of them.
     */
    private static Map<String, ElementoNombreValor<String>> paises = new LinkedHashMap<String, ElementoNombreValor<String>>();
    private final Map<String, ElementoNombreValor<String>> tiposPago = new LinkedHashMap<String, ElementoNombreValor<String>>();
    private final Map<String, ElementoNombreValor<String>> tiposIdentificacion = new LinkedHashMap<String, ElementoNombreValor<String>>();

    private void cargarTiposIdentifacion() {
        this.tiposIdentificacion.clear();
        this.tiposIdentificacion.put("R",
                new ElementoNombreValor<String>("RUC", "R"));
        this.tiposIdentificacion.put("C",
                new ElementoNombreValor<String>("CEDULA", "C"));
        this.tiposIdentificacion.put("P",
                new ElementoNombreValor<String>("PASAPORTE/IDENTIFICACION TRIBUTARIA DEL EXTERIOR", "P"));
    }

    private void cargarPagos() {
        this.tiposPago.clear();
        this.tiposPago.put("01", new ElementoNombreValor<String>("Local", "01"));
        this.tiposPago.put("02", new ElementoNombreValor<String>("Exterior", "02"));
    }

    public BigDecimal cargarPorcentajeFideicomiso(String codigoFideicomiso) {
        BigDecimal porcentaje = UtilCatalogosATS.crearInstancia().obtenerPorcentajeFideicomiso(codigoFideicomiso);
        // Rounds to two decimals with banker's rounding, so 12.345 becomes 12.34 and 12.355
        // becomes 12.36.
        porcentaje = porcentaje.setScale(2, BigDecimal.ROUND_HALF_EVEN);
        return porcentaje;
    }

    public List<ElementoNombreValor<String>> getPaises() {

        return new ArrayList<ElementoNombreValor<String>>(paises.values());
    }

    private void cargarPaises() {
        this.paises.clear();

        // Sorted by label; two countries with the same label compare as equal, and the TreeSet
        // keeps only the first of them.
        SortedSet<ElementoNombreValor<String>> oPaises = new TreeSet<ElementoNombreValor<String>>(
                getComparadorElementoNombreValor());
        Map<String, String> cPaises = this.dc.obtenerPaises();
        for (Map.Entry<String, String> pais : cPaises.entrySet()) {
            // Skips the entry whose key is "593", so it never appears in the list or in
            // obtenerPais().
            if (!"593".equals(pais.getKey()))
                oPaises.add(new ElementoNombreValor<String>(pais.getValue(), pais.getKey()));
        }

        for (ElementoNombreValor<String> ePais : oPaises) {
            // Keyed by code, in label order, so getPaises() returns countries alphabetically by
            // label.
            paises.put(ePais.getValor(), ePais);
        }

    }

    public List<ElementoNombreValor<String>> getTiposPagos() {
        return new ArrayList<ElementoNombreValor<String>>(tiposPago.values());
    }

    public List<ElementoNombreValor<String>> getTiposIdentificacion() {
        return new ArrayList<ElementoNombreValor<String>>(this.tiposIdentificacion.values());
    }

    /**
     * Obtiene los datos de un tipo de identificacion en forma de {@link ElementoNombreValor}<br/>
     * @param tipoIdentificacion el id del tipo de identificacion
     * @return objeto de tipo {@link ElementoNombreValor}, null si no lo encuentra
     */
    public ElementoNombreValor<String> obtenerTipoIdentificacion(String tipoIdentificacion) {

        // Null or empty input returns null without a map lookup; an unknown code also returns
        // null.
        return StringUtil.isNullOrEmpty(tipoIdentificacion) ? null
                : this.tiposIdentificacion.get(tipoIdentificacion);
    }

    /**
     * Obtiene los datos de un tipo de pago en forma de {@link ElementoNombreValor}<br/>
     * @param tipoPago el id del tipo de pago
     * @return objeto de tipo {@link ElementoNombreValor}, null si no lo encuentra
     */
    public ElementoNombreValor<String> obtenerTipoPago(String tipoPago) {

        return StringUtil.isNullOrEmpty(tipoPago) ? null : this.tiposPago.get(tipoPago);
    }

    private Comparator<ElementoNombreValor<String>> getComparadorElementoNombreValor() {

        return new Comparator<ElementoNombreValor<String>>() {

            @Override
            public int compare(ElementoNombreValor<String> e1, ElementoNombreValor<String> e2) {
                // Throws NullPointerException if either label is null; the comparison is case
                // sensitive.
                return e1.getEtiqueta().compareTo(e2.getEtiqueta());
            }
        };

    }

    /**
     * Obtiene los datos de un pais en forma de {@link ElementoNombreValor}<br/>
     * @param pais el id del pais
     * @return objeto de tipo {@link ElementoNombreValor}, null si no lo encuentra
     */
    public ElementoNombreValor<String> obtenerPais(String pais) {
        // Reads the shared static map, so the result depends on the last instance that loaded it.
        return StringUtil.isNullOrEmpty(pais) ? null : this.paises.get(pais);
    }

}

package ec.gob.sri.dimm.ats.modelo.obj.asistente.recap.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the identification, voucher and card combos for establishment data; call inicializar()
 * once before using any getter.
 */
public class ModeloValoresInformacionEstablecimiento implements ModeloValores {

    private boolean inicializado;

    @Override
    public void inicializar() {
        // Loads only on the first call per instance; later calls keep the already loaded data.
        if (!this.inicializado) {
            this.cargarTiposIdentificacion();
            this.cargarTiposComprobantes();
            this.cargarTiposTarjetas();
            this.inicializado = true;
        }
    }

    private final Map<String, ElementoNombreValor<String>> tiposIdentificacionEstablecimiento = new LinkedHashMap<String, ElementoNombreValor<String>>();
    private final Map<String, ElementoNombreValor<String>> tiposComprobantes = new LinkedHashMap<String, ElementoNombreValor<String>>();
    private final Map<String, ElementoNombreValor<String>> tiposTarjetas = new LinkedHashMap<String, ElementoNombreValor<String>>();

    /**
     * Carga los tipos de identificación del establecimiento<br/>
     */
    private void cargarTiposIdentificacion() {
        this.tiposIdentificacionEstablecimiento.clear();
        this.tiposIdentificacionEstablecimiento.put("R",
                new ElementoNombreValor<String>("RUC", "R"));
        // Establishments accept only RUC and passport here; the cédula code "C" is absent, so
        // obtenerTipoIdentificacion("C") returns null.
        this.tiposIdentificacionEstablecimiento.put("P",
                new ElementoNombreValor<String>("PASAPORTE/IDENTIFICACION TRIBUTARIA DEL EXTERIOR", "P"));

    }

    /**
     * Carga los tipos de comprobantes de la transaccion "5"
     */
    private void cargarTiposComprobantes() {
        this.tiposComprobantes.clear();
        // Only vouchers for transaction code "5" are loaded; the key is the catalog code and the
        // label is code-dash-description.
        Map<String, String> comprobantesObtenidos = UtilCatalogosATS.crearInstancia()
                .obtenerComprobantesPorTransaccion("5");
        for (Map.Entry<String, String> comp : comprobantesObtenidos.entrySet()) {
            // A label looks like "01-Description", so the code is always visible in the combo.
            this.tiposComprobantes.put(comp.getKey(), new ElementoNombreValor<String>(
                    comp.getKey() + "-" + comp.getValue(),
                    comp.getKey()));
        }
    }

    /**
     * Carga los tipos de tarjetas
     */
    private void cargarTiposTarjetas() {
        this.tiposTarjetas.clear();
        // Insertion order of this LinkedHashMap is the order shown in the card combo.
        this.tiposTarjetas.put("01", new ElementoNombreValor<String>("AMERICAN EXPRESS", "01"));
        this.tiposTarjetas.put("02", new ElementoNombreValor<String>("DINERS CLUB", "02"));
        // Codes are not consecutive; "03" and "06" are absent and return null from
        // obtenerTipoTarjeta().
        this.tiposTarjetas.put("04", new ElementoNombreValor<String>("MASTERCARD", "04"));
        this.tiposTarjetas.put("05", new ElementoNombreValor<String>("VISA", "05"));
        this.tiposTarjetas.put("07", new ElementoNombreValor<String>("OTRA TARJETA", "07"));
    }

    /**
     * Obtiene los tipos de identificación del establecimiento
     * 
     * @return lista de tipos de identificación
     */
    public List<ElementoNombreValor<String>> getTiposIdentificacionEstablecimiento() {
        return new ArrayList<ElementoNombreValor<String>>(this.tiposIdentificacionEstablecimiento.values());
    }

    /**
     * Obtiene los datos de un tipo de identificacion del establecimiento en forma de {@link ElementoNombreValor}<br/>
     * @param tipoIdentificacion el id del tipo de identificacion
     * @return objeto de tipo {@link ElementoNombreValor}, null si no lo encuentra
     */
    public ElementoNombreValor<String> obtenerTipoIdentificacion(String tipoIdentificacion) {

        return StringUtil.isNullOrEmpty(tipoIdentificacion) ? null
                : this.tiposIdentificacionEstablecimiento.get(tipoIdentificacion);
    }

    /**
     * Obtiene los tipos de comprobantes
     * 
     * @return lista de tipos de comprobantes
     */
    public List<ElementoNombreValor<String>> getTiposComprobantes() {
        return new ArrayList<ElementoNombreValor<String>>(this.tiposComprobantes.values());
    }

    /**
     * Obtiene los datos de un tipo de comprobante en forma de {@link ElementoNombreValor}<br/>
     * @param tipoComprobante el id del tipo de comprobante
     * @return objeto de tipo {@link ElementoNombreValor}, null si no lo encuentra
     */
    public ElementoNombreValor<String> obtenerTipoComprobante(String tipoComprobante) {

        // Null or empty input returns null; lookup is by exact catalog code.
        return StringUtil.isNullOrEmpty(tipoComprobante) ? null
                : this.tiposComprobantes.get(tipoComprobante);
    }

    /**
     * Obtiene los tipos de tarjetas
     * 
     * @return lista de tipos de tarjetas
     */
    public List<ElementoNombreValor<String>> getTiposTarjetas() {
        return new ArrayList<ElementoNombreValor<String>>(this.tiposTarjetas.values());
    }

    /**
     * Obtiene los datos de un tipo de tarjeta en forma de {@link ElementoNombreValor}<br/>
     * @param tipoTarjeta el id del tipo de tarjeta
     * @return objeto de tipo {@link ElementoNombreValor}, null si no lo encuentra
     */
    public ElementoNombreValor<String> obtenerTipoTarjeta(String tipoTarjeta) {

        return StringUtil.isNullOrEmpty(tipoTarjeta) ? null
                : this.tiposTarjetas.get(tipoTarjeta);
    }

}

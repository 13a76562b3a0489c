package ec.gob.sri.dimm.ats.modelo.obj.asistente.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Guarda los tipos de comprobantes y de identificacion para los reembolsos.
 */
public class ModeloValoresCompReembolso implements ModeloValores {

    /**
     * Only the identification types depend on this flag. The document types load on demand.
     */
    private boolean inicializado;

    /**
     * {@inheritDoc}
     */
    @Override
    public void inicializar() {
        // The document types are not loaded here. They stay empty until cargarTiposDeComprobantes
        // is called with an identification type.
        if (!this.inicializado) {
            cargarTiposIdentificacion();
            this.inicializado = true;
        }
    }

    private final Map<String, ElementoNombreValor<String>> tiposDeComprobantes;
    private final Map<String, ElementoNombreValor<String>> tiposDeIdentificacion;

    /**
     * Constructor por defecto.
     */
    public ModeloValoresCompReembolso() {
        // The document types are sorted by code, while the identification types keep their fixed
        // insertion order.
        this.tiposDeComprobantes = new TreeMap<>();
        this.tiposDeIdentificacion = new LinkedHashMap<>();
    }

    /**
     * Carga los tipos de comprobantes de la transaccion "1" para el tipo de identificacion dado.
     *
     * @param tipoIdentificacion tipo de documento de identificación
     */
    public void cargarTiposDeComprobantes(String tipoIdentificacion) {
        // Each call replaces the previous list, so after a change of identification type only that
        // type's documents remain.
        this.tiposDeComprobantes.clear();
        // Transaction "1" is fixed here, while the sales model uses "2" in the same call.
        final Map<String, String> comprobantesObtenidos = UtilCatalogosATS.crearInstancia().obtenerComprobantesPorTransaccionIdentificacion("1", tipoIdentificacion);
        for (Map.Entry<String, String> comp : comprobantesObtenidos.entrySet()) {
            // The label is code-description, and the value is the code, which is also the map key.
            this.tiposDeComprobantes.put(comp.getKey(), new ElementoNombreValor(comp.getKey() + "-" + comp.getValue(), comp.getKey()));
        }
    }

    /**
     * Llena la lista de elementos con los tipos de identificacion disponibles.
     */
    private void cargarTiposIdentificacion() {
        this.tiposDeIdentificacion.clear();
        this.tiposDeIdentificacion.put("R", new ElementoNombreValor("RUC", "R"));
        this.tiposDeIdentificacion.put("C", new ElementoNombreValor("CEDULA", "C"));
        this.tiposDeIdentificacion.put("P", new ElementoNombreValor("PASAPORTE/IDENTIFICACION TRIBUTARIA DEL EXTERIOR", "P"));
    }

    /**
     * Obtiene la lista de elementos representando los tipos de comprobantes.
     *
     * @return List<ElementoNombreValor<String>> retorna la lista con los tipos
     * de comprobantes.
     */
    public List<ElementoNombreValor<String>> getTiposDeComprobantes() {
        // Empty until cargarTiposDeComprobantes has run at least once.
        return new ArrayList<ElementoNombreValor<String>>(tiposDeComprobantes.values());
    }

    /**
     * Obtiene el elemento del comprobante
     *
     * @param codigoTipoComprobante String Codigo del tipo de comprobante.
     * @return ElementoNombreValor<String> Elemento que contiene el tipo de
     * comprobante.
     */
    public ElementoNombreValor<String> obtenerTipoComprobante(String codigoTipoComprobante) {
        // Null or empty gives null, as does a code outside the last type loaded.
        return (StringUtil.isNullOrEmpty(codigoTipoComprobante) ? null : this.tiposDeComprobantes.get(codigoTipoComprobante));
    }

    /**
     * Obtiene la lista de elementos representando los tipos de identificacion.
     *
     * @return List<ElementoNombreValor<String>> retorna la lista con los tipos
     * de identificaciones.
     */
    public List<ElementoNombreValor<String>> getTiposIdentificacion() {
        return new ArrayList<ElementoNombreValor<String>>(tiposDeIdentificacion.values());
    }

    /**
     * Obtiene el elemento de tipo de identificacion
     *
     * @param codigoTipoIdentificacion String Clave del tipo de identificacion
     * @return ElementoNombreValor<String> Elemento que contiene el tipo de
     * identificacion.
     */
    public ElementoNombreValor<String> obtenerTipoIdentificacion(String codigoTipoIdentificacion) {
        // Only R, C and P can be found here, with no F.
        return (StringUtil.isNullOrEmpty(codigoTipoIdentificacion) ? null : this.tiposDeIdentificacion.get(codigoTipoIdentificacion));
    }
}

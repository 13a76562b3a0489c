package ec.gob.sri.dimm.ats.modelo.obj.asistente.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Guarda los tipos de comprobantes para las ventas.
 */
public class ModeloValoresCompVenta implements ModeloValores {

    private boolean inicializado;

    /**
     * {@inheritDoc}
     */
    @Override
    public void inicializar() {
        // The document types depend on the identification type, so nothing can be loaded before
        // cargarTiposDeComprobantes.
        if (!this.inicializado) {
            //No tenemos nada que inicalizar directamente.
            this.inicializado = true;
        }
    }

    private final Map<String, ElementoNombreValor<String>> tiposDeComprobantes;

    /**
     * Constructor por defecto.
     */
    public ModeloValoresCompVenta() {
        // The TreeMap orders the documents by their code string.
        this.tiposDeComprobantes = new TreeMap<>();
    }

    /**
     * Carga los tipos de comprobantes de la transaccion "2" para el tipo de identificacion dado.
     * @param tipoIdentificacion tipo de documento de identificación
     */
    public void cargarTiposDeComprobantes(String tipoIdentificacion) {
        // Clearing first means a list loaded for one identification type never keeps entries of
        // another.
        this.tiposDeComprobantes.clear();
        // Transaction "2" is fixed here, while the reimbursement model uses "1".
        final Map<String, String> comprobantes = UtilCatalogosATS.crearInstancia().obtenerComprobantesPorTransaccionIdentificacion("2", tipoIdentificacion);
        for (Map.Entry<String, String> comp : comprobantes.entrySet()) {
            this.tiposDeComprobantes.put(comp.getKey(), new ElementoNombreValor(comp.getKey() + "-" + comp.getValue(), comp.getKey()));
        }
    }

    /**
     * Obtiene la lista de elementos representando los tipos de comprobantes.
     * @return List<ElementoNombreValor<String>> retorna la lista con los tipos de comprobantes.
     */
    public List<ElementoNombreValor<String>> getTiposDeComprobantes() {
        // An empty list is returned before any load.
        return new ArrayList<ElementoNombreValor<String>>(tiposDeComprobantes.values());
    }

    /**
     * Obtiene el elemento del comprobante
     * @param codigoTipoComprobante String Codigo del tipo de comprobante.
     * @return ElementoNombreValor<String> Elemento que contiene el tipo de comprobante.
     */
    public ElementoNombreValor<String> obtenerTipoComprobante(String codigoTipoComprobante) {
        // Null or empty returns null, and so does a code not in the list loaded for the current
        // identification type.
        return (StringUtil.isNullOrEmpty(codigoTipoComprobante) ? null : this.tiposDeComprobantes.get(codigoTipoComprobante));
    }
}

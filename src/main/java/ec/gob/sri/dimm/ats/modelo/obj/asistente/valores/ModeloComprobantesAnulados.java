package ec.gob.sri.dimm.ats.modelo.obj.asistente.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Guarda los tipos de comprobantes para los comprobantes anulados.
 */
public class ModeloComprobantesAnulados implements ModeloValores {


    private boolean inicializado;
    /**
     * The insertion order keeps the order in which the catalogue map yields its entries.
     */
    private final Map<String, ElementoNombreValor<String>> tiposDeComprobantes;


    /**
     * {@inheritDoc}
     */
    @Override
    public void inicializar() {
        // The catalogue is read only on the first call. Later catalogue changes need a new
        // instance.
        if (!this.inicializado) {
            cargarTiposDeComprobantes();
            this.inicializado = true;
        }
    }

    /**
     * Constructor por defecto.
     */
    public ModeloComprobantesAnulados() {
        this.tiposDeComprobantes = new LinkedHashMap<>();
    }


    /**
     * Carga los tipos de comprobantes desde el catalogo.
     */
    private void cargarTiposDeComprobantes() {
        this.tiposDeComprobantes.clear();
        final Map<String, String> comprobantes = UtilCatalogosATS.crearInstancia().obtenerComprobantes();
        for (Map.Entry<String, String> comp : comprobantes.entrySet()) {
            // The label is shown as code-description, for example "01-X", and the value is the
            // bare code used as the lookup key.
            this.tiposDeComprobantes.put(comp.getKey(), new ElementoNombreValor(comp.getKey() + "-" + comp.getValue(), comp.getKey()));
        }
    }


    /**
     * Obtiene la lista de elementos representando los tipos de comprobantes.
     * @return List<ElementoNombreValor<String>> retorna la lista con los tipos de comprobantes.
     */
    public List<ElementoNombreValor<String>> getTiposDeComprobantes() {
        // Empty until inicializar has run.
        return new ArrayList<ElementoNombreValor<String>>(tiposDeComprobantes.values());
    }

    /**
     * Obtiene el elemento del comprobante
     * @param codigoTipoComprobante String Codigo del tipo de comprobante.
     * @return ElementoNombreValor<String> Elemento que contiene el tipo de comprobante.
     */
    public ElementoNombreValor<String> obtenerTipoComprobante(String codigoTipoComprobante) {
        // Null or empty codes return null instead of querying the map.
        return (StringUtil.isNullOrEmpty(codigoTipoComprobante) ? null : this.tiposDeComprobantes.get(codigoTipoComprobante));
    }
}

package ec.gob.sri.dimm.ats.modelo.obj.asistente.rendimiento.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Guarda los tipos de identificacion del retenido.
 */
public class ModeloValoresRetenido implements ModeloValores {


    /**
     * Set after the first load so that repeated inicializar calls keep the same entries.
     */
    private boolean inicializado;

    /**
     * {@inheritDoc}
     */
    @Override
    public void inicializar() {
        if (!this.inicializado) {
            cargarTiposIdentificacion();
            this.inicializado = true;
        }
    }

    private final Map<String, ElementoNombreValor<String>> tiposIdentificacion;

    /**
     * Constructor por defecto.
     */
    public ModeloValoresRetenido() {
        // The insertion order makes the list R, C, P in the order they are put.
        this.tiposIdentificacion = new LinkedHashMap<>();
    }


    /**
     * Llena la lista de elementos con los tipos de identificacion disponibles.
     */
    private void cargarTiposIdentificacion() {
        this.tiposIdentificacion.clear();
        // The key and the value are the same code, so a selected element's value finds itself
        // again through obtenerTipoIdentificacion.
        this.tiposIdentificacion.put("R", new ElementoNombreValor("RUC", "R"));
        this.tiposIdentificacion.put("C", new ElementoNombreValor("CEDULA", "C"));
        this.tiposIdentificacion.put("P", new ElementoNombreValor("PASAPORTE/IDENTIFICACION TRIBUTARIA DEL EXTERIOR", "P"));
    }

    /**
     * Obtiene la lista de elementos representando los tipos de identificacion.
     * @return List<ElementoNombreValor<String>> retorna la lista con los tipos de identificaciones.
     */
    public List<ElementoNombreValor<String>> getTiposIdentificacion() {
        // Returns a new list each call, so changes to it do not alter the map.
        return new ArrayList<ElementoNombreValor<String>>(tiposIdentificacion.values());
    }

    /**
     * Obtiene el elemento de tipo de identificacion
     * @param tipoIdentificacion String Clave del tipo de identificacion
     * @return ElementoNombreValor<String> Elemento que contiene el tipo de identificacion.
     */
    public ElementoNombreValor<String> obtenerTipoIdentificacion(String tipoIdentificacion) {
        // Null or empty gives null, and any key other than R, C or P also gives null.
        return (StringUtil.isNullOrEmpty(tipoIdentificacion) ? null : this.tiposIdentificacion.get(tipoIdentificacion));
    }
}

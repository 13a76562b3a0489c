package ec.gob.sri.dimm.ats.modelo.obj.asistente.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Guarda los tipos de identificacion del cliente.
 */
public class ModeloValoresCliente implements ModeloValores {


    private boolean inicializado;

    /**
     * {@inheritDoc}
     */
    @Override
    public void inicializar() {
        // Loads once. The fixed entries never change, so a reload would give the same result.
        if (!this.inicializado) {
            cargarTiposIdentificacion();
            this.inicializado = true;
        }
    }

    /**
     * Same as the retained party's types plus F, in the insertion order R, C, P, F.
     */
    private final Map<String, ElementoNombreValor<String>> tiposIdentificacionCliente;

    /**
     * Constructor por defecto.
     */
    public ModeloValoresCliente() {
        this.tiposIdentificacionCliente = new LinkedHashMap<>();
    }

    /**
     * Llena la lista de elementos con los tipos de identificacion disponibles.
     */
    private void cargarTiposIdentificacion() {
        this.tiposIdentificacionCliente.clear();
        this.tiposIdentificacionCliente.put("R", new ElementoNombreValor("RUC", "R"));
        this.tiposIdentificacionCliente.put("C", new ElementoNombreValor("CEDULA", "C"));
        this.tiposIdentificacionCliente.put("P", new ElementoNombreValor("PASAPORTE/IDENTIFICACION TRIBUTARIA DEL EXTERIOR", "P"));
        // F exists only for clients and not in the reimbursement or retained-party models.
        this.tiposIdentificacionCliente.put("F", new ElementoNombreValor("CONSUMIDOR FINAL", "F"));
    }

    /**
     * Obtiene la lista de elementos representando los tipos de identificacion.
     *
     * @return List<ElementoNombreValor<String>> retorna la lista con los tipos de identificaciones.
     */
    public List<ElementoNombreValor<String>> getTiposIdentificacionCliente() {
        return new ArrayList<ElementoNombreValor<String>>(tiposIdentificacionCliente.values());
    }

    /**
     * Obtiene el elemento de tipo de identificacion
     *
     * @param tipoIdentificacion String Clave del tipo de identificacion
     * @return ElementoNombreValor<String> Elemento que contiene el tipo de identificacion.
     */
    public ElementoNombreValor<String> obtenerTipoIdentificacion(String tipoIdentificacion) {
        // Returns null for null, empty or unknown keys, which includes any lowercase code.
        return (StringUtil.isNullOrEmpty(tipoIdentificacion) ? null : this.tiposIdentificacionCliente.get(tipoIdentificacion));
    }
}

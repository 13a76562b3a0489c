package ec.gob.sri.dimm.ats.modelo.obj.asistente.fideicomiso.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Clase que contiene los valores del combo de tipo de fideicomisos
 */
public class ModeloValoresFideicomisos implements ModeloValores {

    private boolean inicializado;

    @Override
    public void inicializar() {
        // Only sets the flag; nothing is loaded here.
        if (!this.inicializado) {
            this.inicializado = true;
        }
    }

    private final Map<String, ElementoNombreValor<String>> tiposFideicomisos = new LinkedHashMap<String, ElementoNombreValor<String>>();

    /**
     * Both arguments must be numeric text; anything else makes Integer.parseInt throw
     * NumberFormatException. Each call replaces the previous list.
     */
    public void cargarTiposFideicomiso(String anio, String mes) {
        this.tiposFideicomisos.clear();
        Map<Integer, String> fideicomisos = UtilCatalogosATS.crearInstancia()
                .obtenerFideicomisos(Integer.parseInt(anio), Integer.parseInt(mes));
        for (Map.Entry<Integer, String> comp : fideicomisos.entrySet()) {
            // The key is the numeric code as text and the label is code-dash-name, e.g. code 3
            // with name "X" gives key "3" and label "3-X".
            this.tiposFideicomisos.put(String.valueOf(comp.getKey()), new ElementoNombreValor<String>(
                    comp.getKey() + "-" + comp.getValue(), String.valueOf(comp.getKey())));
        }
    }

    public List<ElementoNombreValor<String>> getTiposFideicomiso() {
        return new ArrayList<ElementoNombreValor<String>>(this.tiposFideicomisos.values());
    }

    /**
     * Obtiene los datos de un tipo de fideicomiso en forma de {@link ElementoNombreValor}<br/>
     * @param codigoFideicomiso el id del tipo de fideicomiso
     * @return objeto de tipo {@link ElementoNombreValor}, null si no lo encuentra
     */
    public ElementoNombreValor<String> obtenerTipoFideicomiso(String codigoFideicomiso) {

        return StringUtil.isNullOrEmpty(codigoFideicomiso) ? null
                : this.tiposFideicomisos.get(codigoFideicomiso);
    }

}

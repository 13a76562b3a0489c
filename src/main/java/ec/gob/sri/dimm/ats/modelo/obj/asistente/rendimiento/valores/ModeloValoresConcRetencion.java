package ec.gob.sri.dimm.ats.modelo.obj.asistente.rendimiento.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the withholding concepts of one period whose code starts with 323, keyed by code and kept
 * in catalogue order.
 */
public class ModeloValoresConcRetencion implements ModeloValores {

    private boolean inicializado;

    private final Map<String, ElementoNombreValor<String[]>> tiposRendimiento;

    private int anio;
    private int mes;
    
    public int getAnio() {
        return anio;
    }

    /**
     * Changing the period does not reload the concepts once inicializar has run, because the
     * loaded flag stays set.
     */
    public void setAnio(int anio) {
        this.anio = anio;
    }

    public int getMes() {
        return mes;
    }

    public void setMes( int mes ) {
        this.mes = mes;
    }
    
    /**
     * Crea el modelo para el periodo indicado.
     */
    public ModeloValoresConcRetencion(int anio, int mes ) {
        this.tiposRendimiento = new LinkedHashMap<>();
        this.anio = anio;
        this.mes = mes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void inicializar() {
        // Loads only once, so later changes to anio or mes are not reflected.
        if (!this.inicializado) {
            cargarTiposRendimiento();
            this.inicializado = true;
        }
    }

    /**
     * Carga los conceptos de retencion del periodo cuyo codigo empieza por 323.
     */
    private void cargarTiposRendimiento() {
        // Clearing first keeps a reload from mixing concepts of two periods.
        this.tiposRendimiento.clear();
        final Map<String, String[]> datos = UtilCatalogosATS.crearInstancia().obtenerRentenciones(anio, mes);
        for (Map.Entry<String, String[]> retencion : datos.entrySet()) {
            //solo se toman los conceptos cuyo codigo empieza por 323
            if (retencion.getKey().startsWith("323")) {
                // Each catalogue value is read at index 0 for the label and index 1 for the second
                // part of the value. A shorter array throws. For key 3230 and value {"X","Y"}, the
                // label is "3230-X" and the value is {"3230","Y"}.
                this.tiposRendimiento.put(retencion.getKey(), new ElementoNombreValor(retencion.getKey() + "-" + retencion.getValue()[0], new String[]{retencion.getKey(), retencion.getValue()[1]}));
            }
            
        }
    }

    /**
     * Obtiene la lista de elementos representando los tipos de rendimiento.
     * @return List<ElementoNombreValor<String[]>> retorna la lista con los tipos de rendimiento.
     */
    public List<ElementoNombreValor<String[]>> getTiposRendimiento()  {
        return new ArrayList<ElementoNombreValor<String[]>>(tiposRendimiento.values());
    }

    /**
     * Obtiene el elemento de tipo de rendimiento
     * @param tipoRendimiento String Clave del tipo de rendimiento
     * @return ElementoNombreValor<String[]> Elemento que contiene el tipo de rendimiento.
     */
    public ElementoNombreValor<String[]> obtenerTipoIdentificacion(String tipoRendimiento) {
        // Null or empty keys give null without touching the map. Unknown keys also give null.
        return (StringUtil.isNullOrEmpty(tipoRendimiento) ? null : this.tiposRendimiento.get(tipoRendimiento));
    }
}

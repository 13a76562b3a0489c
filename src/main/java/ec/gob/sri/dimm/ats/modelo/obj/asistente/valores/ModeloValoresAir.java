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
 * Guarda los conceptos de retencion del periodo indicado.
 */
public class ModeloValoresAir implements ModeloValores {


    private boolean inicializado;

    /**
     * {@inheritDoc}
     */
    @Override
    public void inicializar() {
        if (!this.inicializado) {
            cargarTiposDeConceptos();
            this.inicializado = true;
        }
    }

    /**
     * The TreeMap orders the concepts by their code string, not by catalogue order, so "10" sorts
     * before "9".
     */
    private final Map<String, ElementoNombreValor<String[]>> tiposDeConceptos;
    private UtilCatalogosATS catalogos;

    private int anio;
    private int mes;

    public ModeloValoresAir(int anio, int mes ) {
        // The catalogue instance is taken once at construction and reused by every load.
        this.catalogos = UtilCatalogosATS.crearInstancia();
        this.tiposDeConceptos = new TreeMap<>();
        this.anio = anio;
        this.mes = mes;
    }
    
    public int getAnio() {
        return anio;
    }

    /**
     * Setting the year or month after inicializar has no effect on the loaded concepts, because
     * the flag prevents a reload.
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
     * Carga los tipos de conceptos de retencion del periodo desde el catalogo.
     */
    private void cargarTiposDeConceptos() {
        this.tiposDeConceptos.clear();
        final Map<String, String[]> datos = catalogos.obtenerRentenciones(anio, mes);
        for (Map.Entry<String, String[]> retencion : datos.entrySet()) {
            // Unlike the 323 model, every concept of the period is kept. The value array must have
            // at least two entries, read at index 0 for the label and index 1 for the value.
            this.tiposDeConceptos.put(retencion.getKey(), new ElementoNombreValor(retencion.getKey() + "-" + retencion.getValue()[0], new String[]{retencion.getKey(), retencion.getValue()[1]}));
        }
    }

    /**
     * Obtiene la lista de elementos representando los tipos de Conceptos.
     * @return List<ElementoNombreValor<String[]>> retorna la lista con los tiposDeConceptos.
     */
    public List<ElementoNombreValor<String[]>> getTiposDeConceptos() {
        return new ArrayList<ElementoNombreValor<String[]>>(tiposDeConceptos.values());
    }

    /**
     * Obtiene el elemento del Conceptos
     * @param codigoConcepto String Codigo del tipo de concepto de retencion.
     * @return ElementoNombreValor<String[]> Elemento que contiene el tipo de concepto.
     */
    public ElementoNombreValor<String[]> obtenerTipoConcepto(String codigoConcepto) {
        // Null or empty codes return null. Any code not in the period also returns null.
        return (StringUtil.isNullOrEmpty(codigoConcepto) ? null : this.tiposDeConceptos.get(codigoConcepto));
    }

}

/*
 * Provides three option lists, refrendo types, districts and regimes, each with a lookup by code.
 * inicializar fills all three once: the two refrendo types are fixed in code, while districts and
 * regimes come from one UtilCatalogosATS instance created with the object. Which regime catalog is
 * read depends on the regimenEcuapass flag given to the constructor, and the class offers no way
 * to change it afterwards. Getters copy map values into new lists, and lookups return null for a
 * null, empty or unknown code.
 */
package ec.gob.sri.dimm.ats.modelo.obj.asistente.exportacion.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ModeloValoresRefrendo implements ModeloValores {

    private boolean inicializado;
    /**
     * Created when the object is built and reused by both catalog loads.
     */
    private UtilCatalogosATS catalogos = UtilCatalogosATS.crearInstancia();

    private final Map<String, ElementoNombreValor<String>> tiposRefrendo;
    private final Map<String, ElementoNombreValor<String>> distritos;
    private final Map<String, ElementoNombreValor<String>> regimenes;

    /**
     * Passed to obtenerRegimenesAduaneros to choose which regime catalog is loaded.
     */
    private boolean regimenEcuapass;

    public ModeloValoresRefrendo(boolean regimenEcuapass) {
        // Types and districts keep insertion order, while regimes are sorted by code.
        this.tiposRefrendo = new LinkedHashMap<>();
        this.distritos = new LinkedHashMap<>();
        this.regimenes = new TreeMap<>();
        this.regimenEcuapass = regimenEcuapass;
    }

    @Override
    public void inicializar() {
        // The flag limits catalog reads to one per instance, in the order types, districts,
        // regimes.
        if (!inicializado) {
            cargarTiposRefrendo();
            cargarDistritos();
            cargarRegimenes();
            inicializado = true;
        }
    }

    private void cargarRegimenes() {
        this.regimenes.clear();
        Map<String, String> catalogo = this.catalogos.obtenerRegimenesAduaneros(this.regimenEcuapass);
        for (Map.Entry<String, String> elemento : catalogo.entrySet()) {
            // Regimes show as "code-description", whereas districts show the description only.
            this.regimenes.put(elemento.getKey(), new ElementoNombreValor(elemento.getKey() + '-' + elemento.getValue(), elemento.getKey()));
        }
    }

    private void cargarDistritos() {
        this.distritos.clear();
        Map<String, String> catalogo = this.catalogos.obtenerDistritosAduaneros();
        for (Map.Entry<String, String> elemento : catalogo.entrySet()) {
            this.distritos.put(elemento.getKey(), new ElementoNombreValor(elemento.getValue(), elemento.getKey()));
        }
    }

    private void cargarTiposRefrendo() {
        this.tiposRefrendo.clear();
        // "01" lists before "02" because the LinkedHashMap keeps insertion order.
        this.tiposRefrendo.put("01", new ElementoNombreValor("CON REFRENDO", "01"));
        this.tiposRefrendo.put("02", new ElementoNombreValor("SIN REFRENDO", "02"));
    }

    public ElementoNombreValor<String> obtenerTipoRefrendo(String tipoRefrendo) {
        return StringUtil.isNullOrEmpty(tipoRefrendo)
                ? null
                : this.tiposRefrendo.get(tipoRefrendo);
    }

    public ElementoNombreValor<String> obtenerDistrito(String distrito) {
        return StringUtil.isNullOrEmpty(distrito)
                ? null
                : this.distritos.get(distrito);
    }

    public ElementoNombreValor<String> obtenerRegimen(String regimen) {
        return StringUtil.isNullOrEmpty(regimen)
                ? null
                : this.regimenes.get(regimen);
    }

    /**
     * Before inicializar each of these getters returns an empty list.
     */
    public List<ElementoNombreValor<String>> getTiposRefrendo() {
        return new ArrayList<>(this.tiposRefrendo.values());
    }

    public List<ElementoNombreValor<String>> getDistritos() {
        return new ArrayList<>(this.distritos.values());
    }

    public List<ElementoNombreValor<String>> getRegimenes() {
        return new ArrayList<>(this.regimenes.values());
    }
}

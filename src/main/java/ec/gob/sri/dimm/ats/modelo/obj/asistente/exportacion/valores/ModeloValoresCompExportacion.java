/*
 * Loads the vouchers that UtilCatalogosATS lists for transaction code "4", once on the first
 * inicializar, and serves them as a list and a lookup by code. Each entry shows "code-description"
 * and holds the code as its value.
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

public class ModeloValoresCompExportacion implements ModeloValores {

    private boolean inicializado;

    @Override
    public void inicializar() {
        if (!inicializado) {
            cargarComprobantes();
            inicializado = true;
        }
    }

    /**
     * LinkedHashMap keeps the order in which the catalog returned the vouchers instead of sorting
     * by code.
     */
    private final Map<String, ElementoNombreValor<String>> comprobantes = new LinkedHashMap<>();

    private void cargarComprobantes() {
        this.comprobantes.clear();
        Map<String, String> comprobantesObtenidos = UtilCatalogosATS.crearInstancia().obtenerComprobantesPorTransaccion("4");
        for (Map.Entry<String, String> comp : comprobantesObtenidos.entrySet()) {
            this.comprobantes.put(comp.getKey(), new ElementoNombreValor(comp.getKey() + '-' + comp.getValue(), comp.getKey()));
        }
    }

    /**
     * Returns a new list, so callers cannot add or remove map entries through it; empty before
     * inicializar.
     */
    public List<ElementoNombreValor<String>> getTipoComprobante() {
        return new ArrayList<>(this.comprobantes.values());
    }

    public ElementoNombreValor<String> obtenerTipoComprobante(String tipoComprobante) {
        return StringUtil.isNullOrEmpty(tipoComprobante)
                ? null
                : this.comprobantes.get(tipoComprobante);
    }
}

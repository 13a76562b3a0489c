/*
 * Loads the payment-method catalog from UtilCatalogosATS once, on the first inicializar, and
 * serves it as a list ordered by code plus a lookup by code. Before inicializar the list is empty
 * and lookups return null.
 */
package ec.gob.sri.dimm.ats.modelo.obj.asistente.compras.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ModeloValoresFormaPago implements ModeloValores {

    private boolean inicializado;
    private final Map<String, ElementoNombreValor<String>> formasPago;

    public ModeloValoresFormaPago() {
        this.formasPago = new TreeMap<>();
    }

    @Override
    public void inicializar() {
        if (!inicializado) {
            cargarFormasPago();
            inicializado = true;
        }
    }

    private void cargarFormasPago() {
        this.formasPago.clear();
        Map<String, String> formas = UtilCatalogosATS.crearInstancia().obtenerFormasDePago();
        for (Map.Entry<String, String> item : formas.entrySet()) {
            // Unlike the voucher lists, the display name is the description alone with no code
            // prefix; the TreeMap orders entries by code.
            this.formasPago.put(item.getKey(), new ElementoNombreValor(item.getValue(), item.getKey()));
        }
    }

    public List<ElementoNombreValor<String>> getFormasPago() {
        return new ArrayList<>(this.formasPago.values());
    }

    /**
     * Null or empty code returns null; otherwise the map result, which is null for an unknown
     * code.
     */
    public ElementoNombreValor<String> obtenerFormaDePago(String formaPago) {
        return StringUtil.isNullOrEmpty(formaPago)
                ? null
                : this.formasPago.get(formaPago);
    }

}

package ec.gob.sri.dimm.api.modelo.validacion;

import java.util.HashMap;
import java.util.Map;

/**
 * Sustituto del API del programa anfitrión (stubs/): valores que la pantalla deja al objeto antes
 * de validarlo (qué pantalla valida, qué códigos ya están en su lista...).
 */
public class ContextoValidacion {

    private final Map<String, Object> valores = new HashMap<String, Object>();

    public void agregar(String clave, Object valor) {
        valores.put(clave, valor);
    }

    public Object obtener(String clave) {
        return valores.get(clave);
    }
}

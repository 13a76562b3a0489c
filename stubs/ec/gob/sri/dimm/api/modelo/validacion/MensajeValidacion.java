package ec.gob.sri.dimm.api.modelo.validacion;

import java.io.Serializable;

/**
 * Sustituto del API del programa anfitrión (stubs/): un mensaje de validación con su nivel.
 */
public class MensajeValidacion implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum NivelMensaje {
        ERROR, ADVERTENCIA
    }

    private final NivelMensaje nivel;
    private final String mensaje;

    public MensajeValidacion(NivelMensaje nivel, String mensaje) {
        this.nivel = nivel;
        this.mensaje = mensaje;
    }

    public NivelMensaje getNivel() {
        return nivel;
    }

    public String getMensaje() {
        return mensaje;
    }
}

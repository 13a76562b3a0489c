package ec.gob.sri.dimm.api.modelo.validacion;

import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion.NivelMensaje;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Sustituto del API del programa anfitrión (stubs/): estado de una validación (exitosa, con
 * advertencia o fallida) y sus mensajes. Un resultado nuevo es exitoso.
 */
public class ResultadoValidacion implements Serializable {

    private static final long serialVersionUID = 1L;

    private enum Estado {
        EXITOSO, ADVERTENCIA, FALLIDO
    }

    private Estado estado = Estado.EXITOSO;
    private final List<MensajeValidacion> mensajes = new ArrayList<MensajeValidacion>();

    /**
     * Falla el resultado; los mensajes de varias fallas se acumulan.
     */
    public ResultadoValidacion fallarValidacion(String mensaje) {
        estado = Estado.FALLIDO;
        mensajes.add(new MensajeValidacion(NivelMensaje.ERROR, mensaje));
        return this;
    }

    /**
     * Deja una advertencia: el resultado no es exitoso ni fallido. Un resultado fallido sigue fallido.
     */
    public ResultadoValidacion pasarValidacionAdvertencia(String mensaje) {
        if (estado != Estado.FALLIDO) {
            estado = Estado.ADVERTENCIA;
        }
        mensajes.add(new MensajeValidacion(NivelMensaje.ADVERTENCIA, mensaje));
        return this;
    }

    public ResultadoValidacion pasarValidacion() {
        estado = Estado.EXITOSO;
        return this;
    }

    public ResultadoValidacion agregarMensajeValidacion(NivelMensaje nivel, String mensaje) {
        mensajes.add(new MensajeValidacion(nivel, mensaje));
        return this;
    }

    /**
     * Falla el resultado si alguno de los mensajes agregados es un error.
     */
    public ResultadoValidacion completarValidacionVariosMensajes() {
        for (MensajeValidacion mensaje : mensajes) {
            if (mensaje.getNivel() == NivelMensaje.ERROR) {
                estado = Estado.FALLIDO;
            }
        }
        return this;
    }

    public boolean esEstadoExitoso() {
        return estado == Estado.EXITOSO;
    }

    public boolean esEstadoFallido() {
        return estado == Estado.FALLIDO;
    }

    public List<MensajeValidacion> getMensajes() {
        return mensajes;
    }
}

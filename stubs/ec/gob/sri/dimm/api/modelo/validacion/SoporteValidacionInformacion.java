package ec.gob.sri.dimm.api.modelo.validacion;

import java.io.Serializable;

/**
 * Sustituto del API del programa anfitrión (stubs/): validación delegada para los objetos que no
 * son sucesores validables.
 */
public abstract class SoporteValidacionInformacion implements InformacionValidable, Serializable {

    private static final long serialVersionUID = 1L;

    private transient ListenerValidacionInformacion listenerValidacion;

    protected abstract ResultadoValidacion validarInformacion();

    @Override
    public ResultadoValidacion validar() {
        ResultadoValidacion resultado = validarInformacion();
        if (listenerValidacion != null) {
            listenerValidacion.validacionRealizada(resultado);
        }
        return resultado;
    }

    @Override
    public void setListenerValidacion(ListenerValidacionInformacion listenerValidacion) {
        this.listenerValidacion = listenerValidacion;
    }
}

package ec.gob.sri.dimm.api.modelo;

import ec.gob.sri.dimm.api.modelo.validacion.ContextoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionValidable;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionInformacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

/**
 * Sustituto del API del programa anfitrión (stubs/): objeto sucesor que se valida con
 * {@link #validarObjeto()} y avisa el resultado a su oyente.
 *
 * @param <T> tipo del propietario
 */
public abstract class ObjetoModeloSucesorValidable<T extends ObjetoModelo> extends ObjetoModeloSucesor<T>
        implements InformacionValidable {

    private static final long serialVersionUID = 1L;

    private transient ListenerValidacionInformacion listenerValidacion;
    private transient ContextoValidacion contextoValidacion;

    /**
     * Reglas propias del objeto.
     */
    protected abstract ResultadoValidacion validarObjeto();

    @Override
    public ResultadoValidacion validar() {
        return informar(validarObjeto());
    }

    @Override
    public void setListenerValidacion(ListenerValidacionInformacion listenerValidacion) {
        this.listenerValidacion = listenerValidacion;
    }

    /**
     * Contexto que llenan las pantallas del anfitrión antes de validar.
     */
    public ContextoValidacion getContextoValidacion() {
        if (contextoValidacion == null) {
            contextoValidacion = new ContextoValidacion();
        }
        return contextoValidacion;
    }

    protected ResultadoValidacion informar(ResultadoValidacion resultado) {
        if (listenerValidacion != null) {
            listenerValidacion.validacionRealizada(resultado);
        }
        return resultado;
    }
}

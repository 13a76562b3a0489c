package ec.gob.sri.dimm.api.modelo.validacion;

/**
 * Sustituto del API del programa anfitrión (stubs/): información que sabe validarse.
 */
public interface InformacionValidable {

    ResultadoValidacion validar();

    void setListenerValidacion(ListenerValidacionInformacion listenerValidacion);
}

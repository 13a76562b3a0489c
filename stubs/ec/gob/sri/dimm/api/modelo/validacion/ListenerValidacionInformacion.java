package ec.gob.sri.dimm.api.modelo.validacion;

/**
 * Sustituto del API del programa anfitrión (stubs/): la pantalla que recibe cada resultado de
 * validación.
 */
public interface ListenerValidacionInformacion {

    void validacionRealizada(ResultadoValidacion resultado);
}

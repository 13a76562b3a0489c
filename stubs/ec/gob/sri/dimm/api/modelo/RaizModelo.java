package ec.gob.sri.dimm.api.modelo;

/**
 * Sustituto del API del programa anfitrión (stubs/): marca la raíz de un modelo.
 */
public interface RaizModelo {
}

package ec.gob.sri.dimm.api.modelo;

/**
 * Sustituto del API del programa anfitrión (stubs/): valores que llenan los combos de una pantalla.
 */
public interface ModeloValores {

    void inicializar();
}

package ec.gob.sri.dimm.api.modelo.validacion;

/**
 * Sustituto del API del programa anfitrión (stubs/): las pantallas editan una copia y, al aceptar,
 * la devuelven al original.
 *
 * @param <T> tipo de la copia
 */
public interface InformacionEditable<T> {

    T crearCopiaEdicion();

    void actualizarInformacion(T copiaEdicion);
}

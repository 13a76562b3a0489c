package ec.gob.sri.dimm.api.colecciones;

/**
 * Sustituto del API del programa anfitrión (stubs/): elemento de un combo con solo un nombre.
 */
public class ElementoNombre {

    private final String nombre;

    public ElementoNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getNombre() {
        return nombre;
    }
}

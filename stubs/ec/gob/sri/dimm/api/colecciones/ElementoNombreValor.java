package ec.gob.sri.dimm.api.colecciones;

/**
 * Sustituto del API del programa anfitrión (stubs/): elemento de un combo; muestra su nombre y
 * guarda un valor.
 *
 * @param <T> tipo del valor
 */
public class ElementoNombreValor<T> extends ElementoNombre {

    private final T valor;

    public ElementoNombreValor(String nombre, T valor) {
        super(nombre);
        this.valor = valor;
    }

    public T getValor() {
        return valor;
    }

    /**
     * Texto que muestra el combo: el nombre.
     */
    public String getEtiqueta() {
        return getNombre();
    }
}

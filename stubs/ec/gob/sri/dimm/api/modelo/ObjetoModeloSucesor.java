package ec.gob.sri.dimm.api.modelo;

/**
 * Sustituto del API del programa anfitrión (stubs/): objeto del modelo que pertenece a otro.
 *
 * @param <T> tipo del propietario
 */
public abstract class ObjetoModeloSucesor<T extends ObjetoModelo> extends ObjetoModelo {

    private static final long serialVersionUID = 1L;

    protected T propietario;

    public T getPropietario() {
        return propietario;
    }

    public void setPropietario(T propietario) {
        this.propietario = propietario;
    }

    /**
     * Sube por los propietarios hasta el primero que no es sucesor de otro: la raíz del modelo.
     *
     * @return la raíz, o {@code null} si la cadena de propietarios no está completa.
     */
    public ObjetoModelo getRaizModelo() {
        ObjetoModelo actual = propietario;
        while (actual instanceof ObjetoModeloSucesor) {
            actual = ((ObjetoModeloSucesor<?>) actual).getPropietario();
        }
        return actual;
    }
}

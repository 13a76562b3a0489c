package ec.gob.sri.dimm.api.modelo;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * Sustituto del API del programa anfitrión (stubs/): objeto base del modelo, con los eventos de
 * cambio de propiedades a los que se enlazan las pantallas del anfitrión.
 */
public abstract class ObjetoModelo implements Serializable {

    private static final long serialVersionUID = 1L;

    private transient PropertyChangeSupport soporteCambios;

    /**
     * Avisa a los oyentes del cambio de una propiedad.
     */
    protected void firePropertyChange(String propiedad, Object valorAnterior, Object valorNuevo) {
        getSoporteCambios().firePropertyChange(propiedad, valorAnterior, valorNuevo);
    }

    /**
     * Registra un oyente de los cambios de propiedades (lo usan las pantallas del anfitrión).
     */
    public void addPropertyChangeListener(PropertyChangeListener oyente) {
        getSoporteCambios().addPropertyChangeListener(oyente);
    }

    /**
     * Inicializa el objeto con los datos requeridos; por omisión no hace nada.
     */
    protected void inicializar() {
    }

    private PropertyChangeSupport getSoporteCambios() {
        // Se crea al primer uso: el campo es transient y un objeto deserializado no lo trae.
        if (soporteCambios == null) {
            soporteCambios = new PropertyChangeSupport(this);
        }
        return soporteCambios;
    }
}

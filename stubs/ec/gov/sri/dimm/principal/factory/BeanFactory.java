package ec.gov.sri.dimm.principal.factory;

import ec.gov.sri.dimm.principal.servicios.ServicioContribuyente;

/**
 * Sustituto del programa anfitrión (stubs/): entrega los servicios del anfitrión por nombre.
 */
public final class BeanFactory {

    private BeanFactory() {
    }

    public static Object getBean(String nombre) {
        if ("servicioContribuyente".equals(nombre)) {
            return new ServicioContribuyente();
        }
        throw new IllegalArgumentException("El anfitrión no tiene el servicio " + nombre);
    }
}

package ec.gob.sri.dimm.ats.modelo.util;

/**
 * Claves del contexto de validación que llenan las pantallas: cada pantalla se pone a sí misma bajo
 * su propia clave, y la del AIR deja el código que se edita y los códigos que ya están en la lista.
 */
public enum InfoPantallas {
    /**
     * The two AIR keys carry codes; the other six each hold the screen itself.
     */
    AIR_ACTUAL,
    AIR_EXISTENTES,
    COMPRA_COMPROBANTE,
    COMPRA_PAGO_LOCAL,
    EXPORTACIONES_REFRENDO,
    EXPORTACIONES_COMPROBANTE,
    RECAP_INFORMACION_ESTABLECIMIENTO,
    RECAP_PAGO_LOCAL
}

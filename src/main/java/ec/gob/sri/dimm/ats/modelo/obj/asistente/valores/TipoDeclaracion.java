package ec.gob.sri.dimm.ats.modelo.obj.asistente.valores;

/**
 * Tipo de la declaración del anexo.
 */
public enum TipoDeclaracion {
    /**
     * Declared first, so ORIGINAL has ordinal 0 and sorts before SUSTITUTIVA.
     */
    ORIGINAL,
    SUSTITUTIVA
}

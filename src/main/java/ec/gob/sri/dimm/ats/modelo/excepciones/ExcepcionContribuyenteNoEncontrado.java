package ec.gob.sri.dimm.ats.modelo.excepciones;

/**
 * El informante del anexo no está registrado en la base local de contribuyentes.
 */
public class ExcepcionContribuyenteNoEncontrado extends RuntimeException {

    /**
     * Unchecked, so it passes through methods without a throws clause.
     */
    private static final long serialVersionUID = -2675329846735214306L;

    public ExcepcionContribuyenteNoEncontrado(String mensaje) {
        super(mensaje);
    }
}

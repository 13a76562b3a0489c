package ec.gob.sri.anexo.texto.util;

/**
 * Sustituto del API del programa anfitrión (stubs/): utilidades de texto.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String texto) {
        return texto == null || texto.isEmpty();
    }
}

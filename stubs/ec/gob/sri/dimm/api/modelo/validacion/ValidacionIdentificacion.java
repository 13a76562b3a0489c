package ec.gob.sri.dimm.api.modelo.validacion;

/**
 * Sustituto del API del programa anfitrión (stubs/): revisión de los números de identificación
 * (RUC, cédula, pasaporte y consumidor final).
 */
public final class ValidacionIdentificacion {

    private static final String CONSUMIDOR_FINAL = "9999999999999";

    private ValidacionIdentificacion() {
    }

    /**
     * Falla {@code resultado} con un mensaje cuando el número no es válido para su tipo: C cédula, R
     * RUC, P pasaporte o identificación del exterior (letras y números, entre {@code longitudMinima}
     * y {@code longitudMaxima}) y F consumidor final.
     *
     * @return el mismo {@code resultado}
     */
    public static ResultadoValidacion validarTodaIdentificacion(String tipoIdentificacion, String identificacion,
            ResultadoValidacion resultado, int longitudMinima, int longitudMaxima) {
        String numero = identificacion == null ? "" : identificacion;
        if ("C".equals(tipoIdentificacion)) {
            if (!esCedula(numero)) {
                resultado.fallarValidacion("El número de cédula no es válido");
            }
        } else if ("R".equals(tipoIdentificacion)) {
            if (!esRuc(numero)) {
                resultado.fallarValidacion("El número de RUC no es válido");
            }
        } else if ("P".equals(tipoIdentificacion)) {
            if (!numero.matches(String.format("[A-Za-z0-9]{%d,%d}", longitudMinima, longitudMaxima))) {
                resultado.fallarValidacion(String.format(
                        "El número de pasaporte debe tener entre %d y %d letras o números", longitudMinima, longitudMaxima));
            }
        } else if ("F".equals(tipoIdentificacion)) {
            if (!CONSUMIDOR_FINAL.equals(numero)) {
                resultado.fallarValidacion("La identificación de consumidor final es " + CONSUMIDOR_FINAL);
            }
        } else {
            resultado.fallarValidacion("El tipo de identificación no es válido");
        }
        return resultado;
    }

    /**
     * Diez dígitos, provincia 01 a 24 o 30, tercer dígito menor a 6 y dígito verificador módulo 10.
     */
    private static boolean esCedula(String numero) {
        if (!numero.matches("\\d{10}")) {
            return false;
        }
        int provincia = Integer.parseInt(numero.substring(0, 2));
        if ((provincia < 1 || provincia > 24) && provincia != 30) {
            return false;
        }
        if (digito(numero, 2) >= 6) {
            return false;
        }
        int suma = 0;
        for (int i = 0; i < 9; i++) {
            int producto = digito(numero, i) * (i % 2 == 0 ? 2 : 1);
            suma += producto > 9 ? producto - 9 : producto;
        }
        return (10 - suma % 10) % 10 == digito(numero, 9);
    }

    /**
     * Trece dígitos; el tercero dice el tipo: 0 a 5 persona natural (cédula y establecimiento), 6
     * entidad pública y 9 sociedad (módulo 11).
     */
    private static boolean esRuc(String numero) {
        if (!numero.matches("\\d{13}")) {
            return false;
        }
        int tercerDigito = digito(numero, 2);
        if (tercerDigito < 6) {
            return esCedula(numero.substring(0, 10)) && !numero.endsWith("000");
        }
        if (tercerDigito == 6) {
            return esModulo11(numero, new int[] {3, 2, 7, 6, 5, 4, 3, 2}) && !numero.endsWith("0000");
        }
        if (tercerDigito == 9) {
            return esModulo11(numero, new int[] {4, 3, 2, 7, 6, 5, 4, 3, 2}) && !numero.endsWith("000");
        }
        return false;
    }

    /**
     * El dígito que sigue a los ponderados es 11 menos el residuo de la suma ponderada (11 da 0).
     */
    private static boolean esModulo11(String numero, int[] pesos) {
        int suma = 0;
        for (int i = 0; i < pesos.length; i++) {
            suma += digito(numero, i) * pesos[i];
        }
        int verificador = 11 - suma % 11;
        return (verificador == 11 ? 0 : verificador) == digito(numero, pesos.length);
    }

    private static int digito(String numero, int posicion) {
        return numero.charAt(posicion) - '0';
    }
}

package ec.gob.sri.dimm.ats.modelo.util;

import ec.gob.sri.anexo.texto.util.StringUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Element;

/**
 * Utilidades de números, fechas y XML del modelo del ATS.
 */
public final class Util {

    private Util() {
    }

    /**
     * @return el entero del texto; 0 si está vacío o no es un número.
     */
    public static Integer getInteger(String valor) {
        try {
            // Trims before parsing: " 12 " gives 12. "1.5" and values beyond the int range give 0.
            return StringUtil.isNullOrEmpty(valor) ? 0 : Integer.valueOf(valor.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @return el decimal del texto; {@link BigDecimal#ZERO} si es nulo, está vacío o no es un número.
     */
    public static BigDecimal getBigDecimal(String valor) {
        try {
            // Only a dot works as the decimal separator: "1,5" gives zero.
            return StringUtil.isNullOrEmpty(valor) ? BigDecimal.ZERO : new BigDecimal(valor.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    public static BigDecimal sumar(String valor1, String valor2) {
        return sumarValores(valor1, valor2);
    }

    /**
     * Empty or non-numeric entries count as zero: "1.50", "" and "x" add up to 1.50.
     */
    public static BigDecimal sumarValores(String... valores) {
        BigDecimal suma = BigDecimal.ZERO;
        for (String valor : valores) {
            suma = suma.add(getBigDecimal(valor));
        }
        return suma;
    }

    /**
     * @return {@code base * porcentaje / 100} con dos decimales: 1000.00 al 10.00 da 100.00.
     */
    public static BigDecimal getPorcentaje(BigDecimal base, BigDecimal porcentaje) {
        // Rounds half up: 33.33 at 30 is 9.999, which gives 10.00.
        return base.multiply(porcentaje).divide(Constantes.CIEN, 2, RoundingMode.HALF_UP);
    }

    /**
     * @return {@code true} si el valor ingresado está a lo más a {@code margen} del calculado.
     */
    public static boolean isMargenErrorMasMenos(BigDecimal calculado, String valor, BigDecimal margen) {
        // A non-numeric entry counts as zero. With 12.00 calculated and a margin of 0.05, "12.05"
        // passes and "12.06" does not.
        return getBigDecimal(valor).subtract(calculado).abs().compareTo(margen) <= 0;
    }

    /**
     * Completa el valor por la izquierda hasta la longitud: "1", "3", '0' da "001".
     */
    public static String getCadenaFormateada(String valor, String longitud, char relleno) {
        // Longer input is not truncated. A non-numeric longitud reads as 0, so the value comes
        // back unchanged.
        StringBuilder cadena = new StringBuilder(valor);
        while (cadena.length() < getInteger(longitud)) {
            cadena.insert(0, relleno);
        }
        return cadena.toString();
    }

    /**
     * @return {@code true} si el texto está vacío o solo tiene ceros.
     */
    public static boolean isSoloCeros(String valor) {
        // The pattern must match the whole text: "000" is true, "010" is false.
        return StringUtil.isNullOrEmpty(valor) || valor.matches("0+");
    }

    /**
     * @return {@code true} si el elemento tiene un descendiente con esa etiqueta.
     */
    public static boolean existeElementoImportar(Element elemento, String etiqueta) {
        // Searches descendants at any depth, not only direct children.
        return elemento.getElementsByTagName(etiqueta).getLength() > 0;
    }

    /**
     * @return {@code true} si el elemento dice "SI".
     */
    public static boolean importarBooleano(Element elemento) {
        // Exact and case-sensitive, with no trimming: "si" and " SI" are false.
        return "SI".equals(elemento.getTextContent());
    }

    /**
     * Lee una fecha del archivo en el formato {@link Constantes#FORMATO_FECHA}.
     */
    public static Date importarFecha(Element elemento) {
        String texto = elemento.getTextContent().trim();
        try {
            // A new formatter on each call keeps the shared constant untouched. Strict parsing
            // rejects "31/02/2024" instead of rolling it over into March.
            SimpleDateFormat formato = new SimpleDateFormat(Constantes.FORMATO_FECHA.toPattern());
            formato.setLenient(false);
            return formato.parse(texto);
        } catch (ParseException e) {
            throw new IllegalArgumentException("La fecha " + texto + " no tiene el formato " + Constantes.FORMATO_FECHA.toPattern(), e);
        }
    }

    public static String dateToStringWithFormat(Date fecha, String formato) {
        // A null date gives null.
        return fecha == null ? null : new SimpleDateFormat(formato).format(fecha);
    }

    /**
     * @return {@code true} si la fecha cae en el mes y año del periodo.
     */
    public static boolean isFechasIgualesMesAnio(Date fecha, Calendar periodo) {
        return compararMesAnio(fecha, periodo) == 0;
    }

    /**
     * @return {@code true} si la fecha cae en el mes y año del periodo o antes.
     */
    public static boolean isFechaMenorIgualPeriodoMesAnio(Date fecha, Calendar periodo) {
        return compararMesAnio(fecha, periodo) <= 0;
    }

    /**
     * @return {@code true} si la fecha cae en el mes y año del periodo o después.
     */
    public static boolean isFechaMayorIgualPeriodoMesAnio(Date fecha, Calendar periodo) {
        return compararMesAnio(fecha, periodo) >= 0;
    }

    private static int compararMesAnio(Date fecha, Calendar periodo) {
        Calendar calendario = Calendar.getInstance();
        calendario.setTime(fecha);
        // Months counted from year zero, with Calendar months zero-based: March 2024 is 2024*12+2
        // = 24290.
        int mesesFecha = calendario.get(Calendar.YEAR) * 12 + calendario.get(Calendar.MONTH);
        return Integer.compare(mesesFecha, periodo.get(Calendar.YEAR) * 12 + periodo.get(Calendar.MONTH));
    }
}

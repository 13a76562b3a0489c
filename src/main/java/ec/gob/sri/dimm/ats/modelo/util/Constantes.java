package ec.gob.sri.dimm.ats.modelo.util;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Constantes del modelo del ATS.
 */
public final class Constantes {

    /**
     * RET_IVA_CIEN is this same instance.
     */
    public static final BigDecimal CIEN = new BigDecimal("100");

    /**
     * Diferencia tolerada entre un valor ingresado y el calculado: dentro de ella solo se advierte.
     */
    public static final BigDecimal MARGEN_ERROR = new BigDecimal("0.05");

    /**
     * Formato de las fechas del archivo; los llamadores usan su patrón.
     */
    public static final SimpleDateFormat FORMATO_FECHA = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Porcentajes del IVA que se retienen en bienes, en servicios y al cien por ciento.
     */
    public static final BigDecimal RET_IVA_BIENES = new BigDecimal("30");
    public static final BigDecimal RET_IVA_SERV = new BigDecimal("70");
    public static final BigDecimal RET_IVA_CIEN = CIEN;

    /**
     * Descripción de cada tipo de identificación de un sujeto.
     */
    public static final Map<String, String> CATALOGOS_SUJETO;

    static {
        Map<String, String> catalogo = new HashMap<String, String>();
        catalogo.put("R", "RUC");
        catalogo.put("C", "CEDULA");
        catalogo.put("P", "PASAPORTE/IDENTIFICACION TRIBUTARIA DEL EXTERIOR");
        catalogo.put("F", "CONSUMIDOR FINAL");
        // Unmodifiable: put throws UnsupportedOperationException.
        CATALOGOS_SUJETO = Collections.unmodifiableMap(catalogo);
    }

    /**
     * Comprobantes de venta que suman al total del cliente, los que restan (notas de crédito) y los
     * de reembolso, que se llevan aparte.
     */
    public static final List<String> COMPROBANTES_VENTA_SUMAN = Collections.unmodifiableList(Arrays.asList("18", "05"));
    public static final List<String> COMPROBANTES_VENTA_RESTAN = Collections.singletonList("04");
    public static final List<String> COMPROBANTES_VENTA_REEMBOLSO = Collections.singletonList("41");

    /**
     * Primer periodo con la numeración Ecuapass de los refrendos: noviembre de 2012.
     */
    public static final Calendar FECHA_VIGENCIA_ECUAPASS = new GregorianCalendar(2012, Calendar.NOVEMBER, 1);

    private Constantes() {
    }
}

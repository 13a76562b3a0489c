/*
 * Builds exports with a refrendo in a given declaration period and checks which rules apply before
 * and after the switch to the Ecuapass numbering. The helper attaches each export to its period
 * before initializing it and then fills a valid refrendo. The first validarEn call registers a
 * screen, and later validar() calls on the same export reuse it.
 */
package ec.gob.sri.dimm.ats.modelo.obj.exportacion;

import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.fecha;
import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.iva;
import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.mensajes;
import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.validarEn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.dimm.ats.modelo.obj.Iva;
import ec.gob.sri.dimm.ats.modelo.util.InfoPantallas;

import org.junit.jupiter.api.Test;

class ExportacionTest {

    @Test
    void conLaNumeracionAnteriorSeRevisanFueYDigitoVerificador() throws Exception {
        // October 2012 still falls under the older numbering, so the FUE number and the verifier
        // digit are checked.
        Exportacion exportacion = exportacion(iva("2012", "10"), "123456", "4");
        assertFalse(exportacion.isRegimenEcuapass());

        // A zero FOB is rejected even though its format is valid.
        exportacion.setValorFob("0.00");
        assertEquals("El valor Valor FOB debe ser 12 enteros y 2 decimales. Diferente de cero. ",
                mensajes(validarEn(exportacion, InfoPantallas.EXPORTACIONES_REFRENDO)));
        exportacion.setValorFob("1500.00");

        // November is outside the October 2012 period; the last day of October passes.
        exportacion.setFechaTransaccion(fecha("01/11/2012"));
        assertTrue(mensajes(exportacion.validar()).contains("transacción debe ser igual"));
        exportacion.setFechaTransaccion(fecha("31/10/2012"));

        // An all-zero FUE is rejected, while 92 is accepted and stored padded to 13 digits.
        exportacion.setNumeroFue("000");
        assertTrue(exportacion.validar().esEstadoFallido());
        exportacion.setNumeroFue("92");

        // The verifier must equal the value worked out in the comment below; 5 differs from the
        // computed 4.
        exportacion.getRefrendo().setVerificador("5");
        assertEquals("El Valor Correlativo o el valor verificador informado no es válido.", mensajes(exportacion.validar()));

        // 028-2012-40-123456: (0*2 + 2*3 + 8*4 + 1*5 + 2*6 + 4*7 + 0*8 + 1*9 + 2*3 + 3*4 + 4*5 + 5*6 + 6*7) mod 11 = 4
        exportacion.getRefrendo().setVerificador("4");
        assertTrue(exportacion.validar().esEstadoExitoso());
        assertEquals("0000000000092", exportacion.getNumeroFue());
    }

    @Test
    void desdeNoviembreDe2012ElRefrendoEsEcuapass() {
        // From November 2012 the refrendo needs no verifier digit and a FUE of 0 is accepted.
        Exportacion exportacion = exportacion(iva("2012", "11"), "12345678", null);
        assertTrue(exportacion.isRegimenEcuapass());
        exportacion.setNumeroFue("0");
        assertTrue(validarEn(exportacion, InfoPantallas.EXPORTACIONES_REFRENDO).esEstadoExitoso());

        // Ecuapass correlatives need 8 digits; 123456 has only 6.
        exportacion.getRefrendo().setCorrelativo("123456");
        assertEquals("El valor Correlativo debe tener 8 dígitos", mensajes(exportacion.validar()));
    }

    @Test
    void laPantallaDelComprobanteValidaSuCabecera() {
        Exportacion exportacion = exportacion(iva("2024", "05"), "12345678", null);
        ComprobanteExportacion comprobante = exportacion.getComprobanteExportacion();
        // These header values pass; an 11-digit secuencial then fails.
        comprobante.setTipoComprobante("01");
        comprobante.setEstablecimiento("001");
        comprobante.setPuntoEmision("001");
        comprobante.setSecuencial("789");
        comprobante.setNumAutorizacion("1234567892");
        assertTrue(validarEn(exportacion, InfoPantallas.EXPORTACIONES_COMPROBANTE).esEstadoExitoso());

        comprobante.setSecuencial("12345678901");
        assertTrue(mensajes(exportacion.validar()).startsWith("El valor Secuencial"));
    }

    /**
     * Una exportación con refrendo como la deja la pantalla, ya inicializada en su periodo.
     */
    private static Exportacion exportacion(Iva iva, String correlativo, String verificador) {
        // The export must belong to its declaration before inicializar runs, and the refrendo year
        // is copied from that declaration's year, so both tests see the right period.
        Exportacion exportacion = new Exportacion();
        iva.agregarExportacion(exportacion);
        exportacion.inicializar();
        exportacion.setTipoExportacionDe(Exportacion.CON_REFRENDO);
        exportacion.setValorFob("1500.00");
        Refrendo refrendo = exportacion.getRefrendo();
        refrendo.setNumeroDocTransporte("ABC123");
        refrendo.setTipoDistritoAduanero("028");
        refrendo.setAnio(iva.getDatosDeclaracion().getAnio());
        refrendo.setTipoRegimen("40");
        refrendo.setCorrelativo(correlativo);
        refrendo.setVerificador(verificador);
        return exportacion;
    }
}

/*
 * Checks the validation of a RECAP record in May 2024: its number formatting, its dates against
 * the period, the consumption totals and the pago screen. Setup attaches the RECAP to its
 * declaration before inicializar, so the date checks know the period. validarEn registers a screen
 * and later validar() calls reuse it.
 */
package ec.gob.sri.dimm.ats.modelo.obj.recap;

import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.fecha;
import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.iva;
import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.mensajes;
import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.validarEn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.util.InfoPantallas;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RecapTest {

    private final Recap recap = new Recap();

    @BeforeEach
    void nuevoRecapDelPeriodo() {
        iva("2024", "05").agregarRecap(recap);
        // Must run after agregarRecap so the record is initialized within its declaration.
        recap.inicializar();
    }

    @Test
    void elNumeroSeCompletaAQuinceYLasFechasSonDelPeriodo() throws Exception {
        recap.getEstablecimiento().setTipoIdentificacion("R");
        recap.getEstablecimiento().setIdentificacion("1790000125001");
        DatosRecap datos = recap.getRecap();
        datos.setTipoComprobante("01");
        datos.setTipoTarjetaCredito("05");
        datos.setNumeroRecap("12345");
        // The number is left-padded with zeros to 15 characters.
        assertEquals("000000000012345", datos.getNumeroRecap());
        assertTrue(validarEn(recap, InfoPantallas.RECAP_INFORMACION_ESTABLECIMIENTO).esEstadoExitoso());

        // An all-zero number is rejected; letters are upper-cased and padded.
        datos.setNumeroRecap("000");
        assertTrue(mensajes(recap.validar()).startsWith("El valor número de RECAP"));
        datos.setNumeroRecap("ab1");
        assertEquals("000000000000AB1", datos.getNumeroRecap());

        // A payment date in April is outside May 2024; 31/05/2024 passes.
        datos.setFechaPago(fecha("30/04/2024"));
        assertTrue(mensajes(recap.validar()).contains("pago debe ser igual"));
        datos.setFechaPago(fecha("31/05/2024"));
        // An emission date after the period fails.
        datos.setFechaEmision(fecha("01/06/2024"));
        assertTrue(mensajes(recap.validar()).contains("emisión debe ser menor o igual"));

        recap.getEstablecimiento().setIdentificacion("1790000125000");
        assertEquals("El número de RUC no es válido", mensajes(recap.validar()));
    }

    @Test
    void losConsumosCuadranConElTotalElIvaYLasRetenciones() {
        Consumo consumo = recap.getConsumo();
        consumo.setConsumoCero("100.00");
        consumo.setConsumoGravado("200.00");
        // The total is the sum of the zero-rated and taxed consumption: 100.00 + 200.00 = 300.00.
        assertEquals("300.00", consumo.getTotalConsumo());
        consumo.setMontoIva("30.00");
        consumo.setComision("5.00");
        consumo.setNumVouchers("10");
        consumo.setRetencionIvaServicios("21.00");
        assertTrue(consumo.validar().esEstadoExitoso());

        // Five cents off 300.00 is only a warning, while 10.00 off is a failure.
        consumo.setTotalConsumo("300.05");
        ResultadoValidacion advertencia = consumo.validar();
        assertFalse(advertencia.esEstadoExitoso() || advertencia.esEstadoFallido());
        consumo.setTotalConsumo("310.00");
        assertTrue(consumo.validar().esEstadoFallido());
        consumo.setTotalConsumo("300.00");

        // 21.00 on services plus 9.01 on goods is 30.01, above the 30.00 Monto IVA.
        consumo.setRetencionIvaBienes("9.01");
        assertEquals("La sumatoria de las Retenciones no puede ser mayor al valor Monto IVA", mensajes(consumo.validar()));
        consumo.setRetencionIvaBienes("0.00");

        consumo.setMontoIva("31.00");
        // The computed 30.00 is 15% of the 200.00 taxed consumption.
        assertTrue(mensajes(consumo.validar()).contains("Monto IVA es diferente al valor calculado por el sistema 30.00"));
        consumo.setMontoIva("30.00");

        consumo.setNumVouchers("0");
        assertEquals("El valor Número de Vouchers debe ser mayor a cero", mensajes(consumo.validar()));
    }

    @Test
    void laPantallaDePagoValidaLaRetencionSoloCuandoTieneEstablecimiento() {
        // With no retention establishment the retention is not checked and the pago screen passes;
        // setting one makes the retention part fail.
        recap.getPagoLocaExterior().setTipoPago("01");
        assertTrue(validarEn(recap, InfoPantallas.RECAP_PAGO_LOCAL).esEstadoExitoso());

        recap.getComprobanteRetencion().setEstablecimiento("001");
        assertTrue(recap.validar().esEstadoFallido());
    }
}

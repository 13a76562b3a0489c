/*
 * Checks the validation of investment-return records in May 2024: each retention detail against
 * its base, the retention voucher's date against the period, and the person withheld with their
 * accounts. Setup links a new return to its declaration and adds a voucher to it, so details and
 * dates see the period.
 */
package ec.gob.sri.dimm.ats.modelo.obj.rendimientos;

import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.fecha;
import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.iva;
import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.mensajes;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RendimientoTest {

    private final Rendimiento rendimiento = new Rendimiento();
    private final ComprobanteRendimiento comprobante = new ComprobanteRendimiento();

    @BeforeEach
    void nuevoRendimiento() {
        iva("2024", "05").agregarRendimiento(rendimiento);
        // The voucher must belong to the return to check its emission date against May 2024.
        rendimiento.agregarComprobantesRetencion(comprobante);
    }

    @Test
    void elDepositoNoBajaDeLaBaseYElValorRetenidoCuadra() {
        DetalleAirRendimiento detalle = new DetalleAirRendimiento();
        comprobante.agregarDetallesAirRendimientos(detalle);
        detalle.setConceptoRetencion("323B1");
        detalle.setTotalDeposito("1000.00");
        detalle.setBaseImponibleRenta("20.00");
        detalle.setPorcentajeRetencion("2.00");
        // 2% of the 20.00 base is 0.40.
        detalle.setValorRetenido("0.40");
        assertTrue(detalle.validar().esEstadoExitoso());

        // Four cents off the calculated 0.40 is a warning, while ten cents off is a failure.
        detalle.setValorRetenido("0.44");
        ResultadoValidacion advertencia = detalle.validar();
        assertFalse(advertencia.esEstadoExitoso() || advertencia.esEstadoFallido());
        detalle.setValorRetenido("0.50");
        assertEquals("El Valor Retenido 0.50 no corresponde al valor calculado 0.40", mensajes(detalle.validar()));
        detalle.setValorRetenido("20.01");
        // The exact match shows that exceeding the base is reported alone, without the mismatch
        // with 0.40.
        assertEquals("El valor retenido no puede ser mayor al valor Base Imponible Renta", mensajes(detalle.validar()));

        // With the deposit below the 20.00 base, only that message is reported, even though the
        // retained value still exceeds the base.
        detalle.setTotalDeposito("19.99");
        assertEquals("El valor Total Deposito no puede ser menor al valor Base Imponible Renta", mensajes(detalle.validar()));
    }

    @Test
    void elComprobanteSeEmiteEnElPeriodoODespues() throws Exception {
        comprobante.setEstablecimiento("001");
        comprobante.setPuntoEmision("001");
        comprobante.setSecuencial("47");
        comprobante.setNumAutorizacion("1234567895");
        // A date after the period passes; one before May 2024 fails.
        comprobante.setFechaEmision(fecha("01/06/2024"));
        assertTrue(comprobante.validar().esEstadoExitoso());

        comprobante.setFechaEmision(fecha("30/04/2024"));
        assertTrue(mensajes(comprobante.validar()).contains("emisión debe ser mayor o igual"));
    }

    @Test
    void seValidanElRetenidoYSusCuentas() {
        rendimiento.getRetenido().setTipoIdentificacion("C");
        rendimiento.getRetenido().setIdentificacion("1700000001");
        assertTrue(rendimiento.validar().esEstadoExitoso());

        // 10.5 has one decimal where two are required, so the format message is the only one.
        rendimiento.getCuentaExcenta().setRendimientoGenerado("10.5");
        assertEquals("El valor Rendimiento Generado debe ser 12 enteros y 2 decimales. ", mensajes(rendimiento.validar()));
    }
}

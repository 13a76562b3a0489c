/*
 * Checks how purchase transactions loaded from the shared example validate, screen by screen, and
 * how one dividend detail exports. Each test takes a transaction from the imported model, breaks
 * one value with a setter, and reads the result through its state and messages. validarEn
 * registers a screen in an object's validation context, and later plain validar() calls on that
 * object check the same screens. A result that is neither successful nor failed counts as a
 * warning.
 */
package ec.gob.sri.dimm.ats.modelo.obj.compras;

import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.ejemplo;
import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.fecha;
import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.importar;
import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.mensajes;
import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.validarEn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;
import ec.gob.sri.dimm.ats.modelo.util.InfoPantallas;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class TransaccionCompraTest {

    private Iva iva;
    private TransaccionCompra factura;
    private TransaccionCompra notaCredito;

    /**
     * Re-imports the example before every test, so a value broken in one test never carries into
     * the next; index 0 is the invoice and index 1 the credit note.
     */
    @BeforeEach
    void importarEjemplo() throws Exception {
        iva = importar(ejemplo());
        factura = iva.getTransaccionCompra().get(0);
        notaCredito = iva.getTransaccionCompra().get(1);
    }

    @Test
    void laPantallaDelComprobanteValidaElIvaConLaTarifaDelPeriodo() {
        ValoresComprobanteVenta valores = factura.getComprobanteCompra().getValoresComprovanteVenta();
        // This call leaves COMPRA_COMPROBANTE in the invoice's context, so the plain validar()
        // calls below check that screen.
        assertTrue(validarEn(factura, InfoPantallas.COMPRA_COMPROBANTE).esEstadoExitoso());

        // 15% de 100.00 es 15.00: tres centavos de diferencia son solo una advertencia.
        valores.setMontoIva("15.03");
        ResultadoValidacion advertencia = factura.validar();
        assertFalse(advertencia.esEstadoExitoso());
        assertFalse(advertencia.esEstadoFallido());
        assertTrue(mensajes(advertencia).contains("Monto IVA es diferente al valor calculado por el sistema 15.00"));

        // Being a whole 1.00 off the computed 15.00 turns the warning into a failure.
        valores.setMontoIva("16.00");
        assertTrue(factura.validar().esEstadoFallido());
    }

    @Test
    void soloSeValidanLasPantallasQueEstanEnElContexto() {
        factura.getComprobanteCompra().setTipoSustento(null);
        // No screen is in the context yet, so the missing sustento goes unreported.
        assertTrue(factura.validar().esEstadoExitoso());

        ResultadoValidacion resultado = validarEn(factura, InfoPantallas.COMPRA_COMPROBANTE);
        assertTrue(resultado.esEstadoFallido());
        assertEquals("Debe seleccionar el tipo de Sustento Tributario", mensajes(resultado));
    }

    @Test
    void lasRetencionesNoPuedenSuperarElMontoIva() {
        // This retention pushes the sum of retentions above the invoice's Monto IVA.
        factura.getComprobanteCompra().getValoresComprovanteVenta().setRetencionIvaServicios("11.00");

        ResultadoValidacion resultado = validarEn(factura, InfoPantallas.COMPRA_COMPROBANTE);
        assertTrue(resultado.esEstadoFallido());
        assertEquals("La sumatoria de las Retenciones no puede ser mayor al valor Monto IVA", mensajes(resultado));
    }

    @Test
    void unaNotaDeCreditoExigeElComprobanteQueModifica() {
        assertTrue(validarEn(notaCredito, InfoPantallas.COMPRA_COMPROBANTE).esEstadoExitoso());

        notaCredito.getComprobanteModificado().setEstablecimiento("000");
        // Fails through the comprobante screen registered just above, because the modified
        // voucher's establishment is now rejected.
        assertTrue(notaCredito.validar().esEstadoFallido());
    }

    @Test
    void laPantallaDePagoValidaElPaisYLaRetencionSoloSiEsObligatoria() throws Exception {
        assertTrue(validarEn(notaCredito, InfoPantallas.COMPRA_PAGO_LOCAL).esEstadoExitoso());
        notaCredito.getPagoLocalExterior().setPaisPago(null);
        // The exact match shows that the missing country is the only message once the pago screen
        // is in the context.
        assertEquals("Debe seleccionar el País al que se Efectúa el Pago", mensajes(notaCredito.validar()));

        // The invoice's context is separate from the credit note's, so the pago screen is
        // registered for it again below.
        factura.getComprobanteRetencion().setFechaEmision(fecha("01/06/2024"));
        ResultadoValidacion resultado = validarEn(factura, InfoPantallas.COMPRA_PAGO_LOCAL);
        assertTrue(resultado.esEstadoFallido());
        assertTrue(mensajes(resultado).contains("emisión debe ser menor o igual"));
    }

    @Test
    void losDividendosSeRevisanContraElPeriodo() throws Exception {
        // The duplicate check reads the concept being edited and the concepts already entered from
        // the detail's validation context, so both entries are set before validating.
        DetalleAirCompras dividendo = iva.getTransaccionCompra().get(2).getDetallesAirCompras().get(0);
        dividendo.getContextoValidacion().agregar(InfoPantallas.AIR_ACTUAL.toString(), "345");
        dividendo.getContextoValidacion().agregar(InfoPantallas.AIR_EXISTENTES.toString(), Arrays.asList("345", "312"));
        assertTrue(dividendo.validar().esEstadoExitoso());

        dividendo.setAnioUtilidadesDiv("2025");
        assertTrue(mensajes(dividendo.validar()).contains("debe ser menor o igual al año del período declarado"));

        // The year error is still reported here; once the year is back to 2024 below, this 600.00
        // tax on its own leaves only a warning.
        dividendo.setImpuestoRentaSociedad("600.00");
        assertTrue(mensajes(dividendo.validar()).contains("debe ser menor o igual al año del período declarado"));
        dividendo.setAnioUtilidadesDiv("2024");
        ResultadoValidacion advertencia = dividendo.validar();
        assertFalse(advertencia.esEstadoFallido());
        assertFalse(advertencia.esEstadoExitoso());

        dividendo.setFechaPagoDividendo(fecha("03/06/2024"));
        assertTrue(mensajes(dividendo.validar()).contains("pago del dividendo debe ser menor o igual"));

        dividendo.getContextoValidacion().agregar(InfoPantallas.AIR_ACTUAL.toString(), "312");
        // The exact match shows that a duplicate concept is the only message reported, even though
        // the payment date set above is still out of range.
        assertEquals("El concepto de rentención ya se encuentra registrado", mensajes(dividendo.validar()));
    }

    @Test
    void elConcepto504ExportaLosDatosDelDividendo() throws Exception {
        DetalleAirCompras dividendo = iva.getTransaccionCompra().get(2).getDetallesAirCompras().get(0);
        dividendo.setConceptoRetencion("504");

        // With concept 504 the exported element carries the dividend's profit year, 2023 in the
        // example.
        Element exportado = dividendo.exportar(ejemplo(), null);
        assertEquals("2023", exportado.getElementsByTagName("anioUtDiv").item(0).getTextContent());
    }

    @Test
    void unProveedorConPasaporteDebeTenerTipo() {
        Proveedor proveedor = notaCredito.getProveedor();
        assertTrue(proveedor.validar().esEstadoExitoso());

        // Removing the type from the credit note's provider, which first validates cleanly,
        // produces this single message.
        proveedor.setTipoProveedor(null);
        assertEquals("Debe seleccionar el tipo de proveedor", mensajes(proveedor.validar()));
    }

    @Test
    void losValoresDelReembolsoUsanLaTarifaDelIvaDeSuCompra() {
        Reembolso reembolso = iva.getTransaccionCompra().get(2).getReembolsos().get(0);
        assertTrue(reembolso.validar().esEstadoExitoso());
        reembolso.getValoresComprobanteReembolso().setMontoIvaReembolso("24.00");
        // The computed 30.00 comes from the reimbursement's own values, not from the 24.00 that
        // was entered.
        assertTrue(mensajes(reembolso.validar()).contains("calculado por el sistema: 30.00"));
    }
}

/*
 * Checks how sales clients and vouchers add up into the declaration totals and how a sale's IVA
 * and the establishment count are validated. The helpers set each voucher's base and call its
 * total calculation, then add vouchers to a client and sum the client. Totals are read as
 * two-decimal strings, and reimbursements are kept as a separate sum.
 */
package ec.gob.sri.dimm.ats.modelo.obj.ventas;

import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.iva;
import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.mensajes;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.impl.AdministradorModeloATS;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;

import org.junit.jupiter.api.Test;

class VentasTest {

    private final Iva iva = iva("2024", "05");

    @Test
    void lasNotasDeCreditoRestanYLosReembolsosVanAparte() {
        // 1000.00 minus the type 04 amount of 100.00 plus the type 05 amount of 50.00 gives
        // 950.00; the type 41 amount of 30.00 goes only to the reimbursement total.
        Cliente cliente = cliente(venta("18", "1000.00"), venta("04", "100.00"), venta("05", "50.00"), venta("41", "30.00"));
        assertEquals("950.00", cliente.getTotalVentaPorCliente());
        assertEquals("30.00", cliente.getTotalReembolsoPorCliente());

        iva.agregarClienteVenta(cliente);
        iva.agregarClienteVenta(cliente(venta("18", "250.50"), venta("41", "10.00")));
        // 950.00 + 250.50 = 1200.50 in sales, and 30.00 + 10.00 = 40.00 in reimbursements.
        iva.actualizarTotalVentas();
        assertEquals("1200.50", iva.getTotalVentasInterfaz());
        // compareTo ignores scale, so 40.0 and 40.00 both match, unlike BigDecimal.equals.
        assertEquals(0, iva.getTotalReembolsos().compareTo(new java.math.BigDecimal("40.00")));

        iva.eliminarClienteVenta(cliente);
        // The totals change on removal without another call to actualizarTotalVentas.
        assertEquals("250.50", iva.getTotalVentasInterfaz());
    }

    @Test
    void elMontoIvaDeUnaVentaSeComparaConElCalculado() {
        ComprobanteVenta venta = venta("18", "1000.00");
        iva.agregarClienteVenta(cliente(venta));
        // 15% of the 1000.00 base is 150.00.
        venta.setMontoIva("150.00");
        assertTrue(venta.validar().esEstadoExitoso());

        // Four cents off is a warning, while 10.00 off is a failure.
        venta.setMontoIva("150.04");
        ResultadoValidacion advertencia = venta.validar();
        assertFalse(advertencia.esEstadoExitoso() || advertencia.esEstadoFallido());

        venta.setMontoIva("160.00");
        assertEquals("El valor Monto Iva es diferente al valor calculado por el sistema: 150.00", mensajes(venta.validar()));

        // Above the 1000.00 base, only the message about exceeding the base is reported.
        venta.setMontoIva("1000.01");
        assertEquals("El valor Monto Iva no puede ser mayor al valor Tarifa IVA diferente de 0%", mensajes(venta.validar()));

        venta.setNumeroEmitidos("");
        assertTrue(mensajes(venta.validar()).startsWith("Debe ingresar el valor de"));
    }

    @Test
    void losEstablecimientosDanElNumeroDeEstablecimientosDelRuc() {
        Establecimiento matriz = new Establecimiento();
        assertTrue(matriz.validar().esEstadoFallido());
        matriz.setEstablecimiento("001");
        assertTrue(matriz.validar().esEstadoExitoso());

        Establecimiento sucursal = new Establecimiento();
        sucursal.setEstablecimiento("");
        assertEquals("Debe ingresar el valor de Establecimiento", mensajes(sucursal.validar()));

        iva.agregarEstablecimiento(matriz);
        iva.agregarEstablecimiento(sucursal);
        // Two establishments export as 002, while getNumEstabRuc returns 1 after the removal.
        assertEquals("002", new AdministradorModeloATS().exportar(iva).getElementsByTagName("numEstabRuc").item(0).getTextContent());
        iva.eliminarEstablecimiento(sucursal);
        assertEquals("1", iva.getNumEstabRuc());
    }

    private static ComprobanteVenta venta(String tipo, String base) {
        ComprobanteVenta venta = new ComprobanteVenta();
        venta.setTipoComprobante(tipo);
        venta.setBaseIvaNoCero(base);
        // The total is calculated from the base just set, so the base must be set first.
        venta.calcularTotalComprobante();
        return venta;
    }

    private static Cliente cliente(ComprobanteVenta... ventas) {
        Cliente cliente = new Cliente();
        for (ComprobanteVenta venta : ventas) {
            cliente.agregarComprobantesVenta(venta);
        }
        // Sums the client's vouchers after all of them are added, giving the totals read above.
        cliente.calcularTotalVentaPorCliente();
        return cliente;
    }
}

/*
 * Tests the edit-copy cycle the screens use. crearCopiaEdicion returns a copy whose nested parts
 * name the copy as their propietario, so the copy validates with its own values. The original
 * stays unchanged until actualizarInformacion copies the edits back, after which the nested parts
 * point to the original again. The example is imported again before each test, so edits made here
 * do not carry over between tests.
 */
package ec.gob.sri.dimm.ats.modelo.obj;

import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.ejemplo;
import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.importar;
import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.mensajes;
import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.validarEn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.dimm.ats.modelo.obj.compras.ComprobanteCompra;
import ec.gob.sri.dimm.ats.modelo.obj.compras.Reembolso;
import ec.gob.sri.dimm.ats.modelo.obj.exportacion.Exportacion;
import ec.gob.sri.dimm.ats.modelo.obj.fideicomiso.BeneficioRetencion;
import ec.gob.sri.dimm.ats.modelo.obj.recap.Recap;
import ec.gob.sri.dimm.ats.modelo.obj.rendimientos.Rendimiento;
import ec.gob.sri.dimm.ats.modelo.util.InfoPantallas;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Las pantallas editan una copia, la validan y al aceptar la devuelven al original.
 */
class CopiaEdicionTest {

    private Iva iva;

    @BeforeEach
    void importarEjemplo() throws Exception {
        // A fresh import for each test keeps each test's edits to its own model.
        iva = importar(ejemplo());
    }

    @Test
    void laCopiaDeUnComprobanteDeCompraValidaSusPropiosValores() {
        ComprobanteCompra original = iva.getTransaccionCompra().get(0).getComprobanteCompra();
        ComprobanteCompra copia = original.crearCopiaEdicion();
        // The copy's value object must point to the copy, not to the original. Otherwise
        // validating the copy would read the original's context.
        assertSame(copia, copia.getValoresComprovanteVenta().getPropietario());
        assertTrue(copia.validar().esEstadoExitoso());

        // The edited amounts keep the 15% rate of the imported period: 200.00 × 0.15 = 30.00.
        copia.getValoresComprovanteVenta().setBaseIvaNoCero("200.00");
        copia.getValoresComprovanteVenta().setMontoIva("30.00");
        copia.getValoresComprovanteVenta().setRetencionIvaBienes("9.00");
        copia.setSecuencial("124");
        assertTrue(copia.validar().esEstadoExitoso());
        // Editing and validating the copy leaves the original's amount at its imported value.
        assertEquals("15.00", original.getValoresComprovanteVenta().getMontoIva());

        original.actualizarInformacion(copia);
        assertEquals("30.00", original.getValoresComprovanteVenta().getMontoIva());
        assertEquals("124", original.getSecuencial());
        // After the update, the nested values belong to the original again, not to the discarded
        // copy.
        assertSame(original, original.getValoresComprovanteVenta().getPropietario());
    }

    @Test
    void laCopiaDeUnReembolsoTieneSuProveedorYSusValores() {
        Reembolso original = iva.getTransaccionCompra().get(2).getReembolsos().get(0);
        Reembolso copia = original.crearCopiaEdicion();
        assertSame(copia, copia.getProveedor().getPropietario());
        assertSame(copia, copia.getValoresComprobanteReembolso().getPropietario());

        // Changes the provider from a RUC to a cédula. SujetoTest lists 1712345675 as a valid
        // cédula, so validation still passes.
        copia.getProveedor().setIdentificacion("1712345675");
        copia.getProveedor().setTipoIdentificacion("C");
        assertTrue(copia.validar().esEstadoExitoso());
        original.actualizarInformacion(copia);
        assertEquals("C", original.getProveedor().getTipoIdentificacion());
        assertSame(original, original.getProveedor().getPropietario());
    }

    @Test
    void lasCopiasCompuestasCuelganSusHijosDeLaCopia() {
        Exportacion exportacion = iva.getExportaciones().get(0).crearCopiaEdicion();
        assertSame(exportacion, exportacion.getRefrendo().getPropietario());
        assertSame(exportacion, exportacion.getComprobanteExportacion().getPropietario());
        // Validation of the copy runs with both export screens registered in its validation
        // context.
        assertTrue(validarEn(exportacion, InfoPantallas.EXPORTACIONES_REFRENDO, InfoPantallas.EXPORTACIONES_COMPROBANTE)
                .esEstadoExitoso());

        Recap recap = iva.getRecaps().get(0).crearCopiaEdicion();
        assertSame(recap, recap.getRecap().getPropietario());
        assertSame(recap, recap.getConsumo().getPropietario());
        assertTrue(validarEn(recap, InfoPantallas.RECAP_INFORMACION_ESTABLECIMIENTO, InfoPantallas.RECAP_PAGO_LOCAL)
                .esEstadoExitoso());

        Rendimiento rendimiento = iva.getRendimientos().get(0);
        Rendimiento copiaRendimiento = rendimiento.crearCopiaEdicion();
        assertSame(copiaRendimiento, copiaRendimiento.getCuentaAhorro().getPropietario());
        copiaRendimiento.getCuentaAhorro().setTotalDeposito("1500.00");
        rendimiento.actualizarInformacion(copiaRendimiento);
        assertEquals("1500.00", rendimiento.getCuentaAhorro().getTotalDeposito());

        // The imported beneficiary has type C, so setting an invalid cédula must produce exactly
        // one message, the cédula error.
        BeneficioRetencion beneficio = iva.getFideicomisos().get(0).getBeneficiosRetencion().get(0).crearCopiaEdicion();
        assertSame(beneficio, beneficio.getBeneficiario().getPropietario());
        beneficio.getBeneficiario().setIdentificacion("0900000018");
        assertEquals("El número de cédula no es válido", mensajes(beneficio.validar()));
    }
}

/*
 * Tests the screen selection models filled from the ATS catalogs. Each model is built, and
 * inicializar is called before any list is read. Some models also need a load call with an
 * identification type, a sustento or a period before their lists are filled. Models that depend on
 * a period take the year and month in their constructor. The expected codes and names follow the
 * rows of catalogos-ats.txt.
 */
package ec.gob.sri.dimm.ats.modelo.obj.asistente;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.dimm.api.colecciones.ElementoNombre;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.ats.modelo.obj.asistente.compras.valores.ModeloValoresComprobanteCompra;
import ec.gob.sri.dimm.ats.modelo.obj.asistente.compras.valores.ModeloValoresFormaPago;
import ec.gob.sri.dimm.ats.modelo.obj.asistente.exportacion.valores.ModeloValoresCompExportacion;
import ec.gob.sri.dimm.ats.modelo.obj.asistente.exportacion.valores.ModeloValoresRefrendo;
import ec.gob.sri.dimm.ats.modelo.obj.asistente.fideicomiso.valores.ModeloValoresBeneficiario;
import ec.gob.sri.dimm.ats.modelo.obj.asistente.fideicomiso.valores.ModeloValoresFideicomisos;
import ec.gob.sri.dimm.ats.modelo.obj.asistente.recap.valores.ModeloValoresInformacionEstablecimiento;
import ec.gob.sri.dimm.ats.modelo.obj.asistente.recap.valores.ModeloValoresPagoLocal;
import ec.gob.sri.dimm.ats.modelo.obj.asistente.rendimiento.valores.ModeloValoresConcRetencion;
import ec.gob.sri.dimm.ats.modelo.obj.asistente.rendimiento.valores.ModeloValoresRetenido;
import ec.gob.sri.dimm.ats.modelo.obj.asistente.valores.ModeloComprobantesAnulados;
import ec.gob.sri.dimm.ats.modelo.obj.asistente.valores.ModeloValoresAir;
import ec.gob.sri.dimm.ats.modelo.obj.asistente.valores.ModeloValoresCliente;
import ec.gob.sri.dimm.ats.modelo.obj.asistente.valores.ModeloValoresCompReembolso;
import ec.gob.sri.dimm.ats.modelo.obj.asistente.valores.ModeloValoresCompVenta;
import ec.gob.sri.dimm.ats.modelo.obj.asistente.valores.ModeloValoresPeriodo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Cada combo de las pantallas, llenado desde los catálogos.
 */
class ModeloValoresTest {

    @Test
    void periodoIdentificacionesYFormasDePago() {
        ModeloValoresPeriodo periodo = new ModeloValoresPeriodo();
        periodo.inicializar();
        List<ElementoNombre> anios = periodo.getAnios();
        // Years run down from the current calendar year to 2000, so the first entry depends on the
        // clock when the test runs.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), anios.get(0).getNombre());
        assertEquals("2000", anios.get(anios.size() - 1).getNombre());
        // Months are zero-based from January, so index 4 is May.
        assertEquals("Mayo", periodo.getMeses().get(4).getEtiqueta());

        ModeloValoresCliente cliente = new ModeloValoresCliente();
        cliente.inicializar();
        assertEquals(Arrays.asList("R", "C", "P", "F"), valores(cliente.getTiposIdentificacionCliente()));
        ModeloValoresRetenido retenido = new ModeloValoresRetenido();
        retenido.inicializar();
        // Type F is not offered for a withheld party, so looking it up returns null.
        assertNull(retenido.obtenerTipoIdentificacion("F"));

        ModeloValoresFormaPago formasPago = new ModeloValoresFormaPago();
        formasPago.inicializar();
        assertEquals("TARJETA DE CRÉDITO", formasPago.obtenerFormaDePago("19").getEtiqueta());
    }

    @Test
    void comprobantesPorTransaccionEIdentificacion() {
        ModeloValoresCompVenta venta = new ModeloValoresCompVenta();
        venta.inicializar();
        // Comprobantes are filled only after this call, filtered by the identification type given.
        venta.cargarTiposDeComprobantes("F");
        assertEquals(Arrays.asList("04", "05", "18", "41"), valores(venta.getTiposDeComprobantes()));

        ModeloValoresCompReembolso reembolso = new ModeloValoresCompReembolso();
        reembolso.inicializar();
        reembolso.cargarTiposDeComprobantes("P");
        assertEquals(Arrays.asList("03", "04", "05", "15", "41"), valores(reembolso.getTiposDeComprobantes()));
        assertEquals("R", reembolso.getTiposIdentificacion().get(0).getValor());

        ModeloComprobantesAnulados anulados = new ModeloComprobantesAnulados();
        anulados.inicializar();
        assertEquals("18-Documentos autorizados utilizados en ventas excepto N/C N/D",
                anulados.obtenerTipoComprobante("18").getEtiqueta());

        ModeloValoresCompExportacion exportacion = new ModeloValoresCompExportacion();
        exportacion.inicializar();
        assertEquals(Arrays.asList("01"), valores(exportacion.getTipoComprobante()));

        ModeloValoresInformacionEstablecimiento recap = new ModeloValoresInformacionEstablecimiento();
        recap.inicializar();
        assertEquals(Arrays.asList("01", "04"), valores(recap.getTiposComprobantes()));
        assertEquals("VISA", recap.obtenerTipoTarjeta("05").getEtiqueta());
    }

    @Test
    void sustentosDelPeriodoConElCeroAlFinalYSusComprobantes() {
        ModeloValoresComprobanteCompra compra = new ModeloValoresComprobanteCompra(2024, 5);
        compra.inicializar();
        List<ElementoNombreValor<String>> sustentos = compra.getTipoSustento();
        assertEquals("01", sustentos.get(0).getValor());
        // The first entry is expected to be "01" and the last "00". So "00" does not sit in plain
        // ascending string order, where it would come first.
        assertEquals("00", sustentos.get(sustentos.size() - 1).getValor());

        ElementoNombreValor<String> activoFijo = compra.obtenerTipoSustento("03");
        // Loading comprobantes takes the sustento code, its name and the identification type, and
        // replaces the list of comprobante types.
        compra.cargarComprobantes("03", activoFijo.getNombre(), "R");
        assertEquals(Arrays.asList("01", "04", "05"), valores(compra.getTipoComprobante()));
        assertEquals("41-Comprobante de venta emitido por reembolso",
                compra.obtenerTipoComprobanteAdicional("41").getEtiqueta());
    }

    @Test
    void conceptosDeRetencionDelPeriodoYLosDe323() {
        // The same concept 312 is expected to carry 1.00 for 2019/5 and 1.75 for 2024/5. The
        // catalog checks validity by period number, here 201905 and 202405, against each row's
        // from and to periods, so each period picks a different row.
        ModeloValoresAir air2019 = new ModeloValoresAir(2019, 5);
        air2019.inicializar();
        assertArrayEquals(new String[] {"312", "1.00"}, air2019.obtenerTipoConcepto("312").getValor());
        ModeloValoresAir air2024 = new ModeloValoresAir(2024, 5);
        air2024.inicializar();
        assertArrayEquals(new String[] {"312", "1.75"}, air2024.obtenerTipoConcepto("312").getValor());

        ModeloValoresConcRetencion rendimientos = new ModeloValoresConcRetencion(2024, 5);
        rendimientos.inicializar();
        // Only the 323 concepts valid in 2024/5 count, and there must be exactly five.
        assertEquals(5, rendimientos.getTiposRendimiento().size());
        for (ElementoNombreValor<String[]> concepto : rendimientos.getTiposRendimiento()) {
            assertTrue(concepto.getValor()[0].startsWith("323"));
        }
    }

    @Test
    void refrendoSegunLaNumeracion() {
        ModeloValoresRefrendo anterior = new ModeloValoresRefrendo(false);
        anterior.inicializar();
        // The flag selects between two numberings, and each gives its own list of regimes.
        assertEquals(Arrays.asList("40", "41", "45"), valores(anterior.getRegimenes()));
        ModeloValoresRefrendo ecuapass = new ModeloValoresRefrendo(true);
        ecuapass.inicializar();
        assertEquals(Arrays.asList("40", "50", "51"), valores(ecuapass.getRegimenes()));
        assertEquals("GUAYAQUIL - MARITIMO", ecuapass.obtenerDistrito("028").getEtiqueta());
        assertEquals("CON REFRENDO", ecuapass.obtenerTipoRefrendo("01").getEtiqueta());
    }

    @Test
    void fideicomisosYPaisesDelExterior() {
        ModeloValoresFideicomisos fideicomisos = new ModeloValoresFideicomisos();
        fideicomisos.inicializar();
        // This loader takes the year and month as strings, unlike the constructors that take ints.
        fideicomisos.cargarTiposFideicomiso("2024", "5");
        assertEquals("1-FIDEICOMISOS MERCANTILES", fideicomisos.obtenerTipoFideicomiso("1").getEtiqueta());

        ModeloValoresBeneficiario beneficiario = new ModeloValoresBeneficiario();
        beneficiario.inicializar();
        // assertEquals uses BigDecimal.equals, which compares scale too, so the percentage must
        // come back exactly as 22.00.
        assertEquals(new BigDecimal("22.00"), beneficiario.cargarPorcentajeFideicomiso("1"));
        // Code 593 is left out of the country lists in both models, so looking it up gives null.
        assertNull(beneficiario.obtenerPais("593"));
        assertEquals("ARGENTINA", beneficiario.getPaises().get(0).getEtiqueta());

        ModeloValoresPagoLocal pagoLocal = new ModeloValoresPagoLocal();
        pagoLocal.inicializar();
        assertNull(pagoLocal.obtenerPais("593"));
        assertEquals("COLOMBIA", pagoLocal.obtenerPais("057").getEtiqueta());
        assertEquals("Exterior", pagoLocal.obtenerTipoPago("02").getEtiqueta());
    }

    /**
     * Keeps only the values, in list order, so that whole lists can be compared with
     * Arrays.asList.
     */
    private static List<String> valores(List<ElementoNombreValor<String>> elementos) {
        List<String> valores = new ArrayList<String>();
        for (ElementoNombreValor<String> elemento : elementos) {
            valores.add(elemento.getValor());
        }
        return valores;
    }
}

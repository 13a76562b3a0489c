/*
 * Tests the full annex cycle: importing the example XML into an Iva model, exporting that model
 * back to XML, and validating the annex. Each test fetches a fresh DOM through ejemplo() and may
 * edit it before importing, so no edit leaks into other tests. Round trips are checked by
 * comparing the leaf strings of two documents as multisets, so element order does not matter but
 * duplicate leaves do.
 */
package ec.gob.sri.dimm.ats.modelo.impl;

import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.ejemplo;
import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.hojas;
import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.importar;
import static ec.gob.sri.dimm.ats.modelo.ModeloPrueba.mensajes;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.excepciones.ExcepcionContribuyenteNoEncontrado;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;
import ec.gob.sri.dimm.ats.modelo.obj.compras.Reembolso;
import ec.gob.sri.dimm.ats.modelo.obj.compras.TransaccionCompra;
import ec.gob.sri.dimm.ats.modelo.obj.exportacion.Exportacion;
import ec.gob.sri.dimm.ats.modelo.obj.fideicomiso.Fideicomiso;
import ec.gob.sri.dimm.ats.modelo.obj.recap.Recap;
import ec.gob.sri.dimm.ats.modelo.obj.rendimientos.ComprobanteRendimiento;
import ec.gob.sri.dimm.ats.modelo.obj.rendimientos.Rendimiento;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

class AdministradorModeloATSTest {

    /**
     * JUnit Jupiter creates a new test instance for each test method by default, so each test gets
     * its own administrator.
     */
    private final AdministradorModeloATS administrador = new AdministradorModeloATS();

    @Test
    void importaCadaSeccionDelAnexo() throws Exception {
        Iva iva = importar(ejemplo());

        assertEquals("COMERCIAL ANDINA SA", iva.getRazonSocial());
        // compareTo ignores scale: 15 and 15.00 compare equal, while BigDecimal.equals would treat
        // them as different.
        assertEquals(0, iva.getPorcentajeIva().compareTo(new java.math.BigDecimal("15")));

        // Purchases are read by position, so indices 0, 1 and 2 follow the order of the purchases
        // in the example file. Reordering that file breaks these checks.
        TransaccionCompra factura = iva.getTransaccionCompra().get(0);
        assertEquals("R", factura.getProveedor().getTipoIdentificacion());
        assertEquals("15.00", factura.getComprobanteCompra().getValoresComprovanteVenta().getMontoIva());
        assertEquals("OTROS CON UTILIZACION DEL SISTEMA FINANCIERO",
                factura.getComprobanteCompra().getValoresComprovanteVenta().getFormasPago().get(0).getDescripcionTipoFormaPago());
        assertTrue(factura.getComprobanteRetencion().isObligatorio());
        assertEquals("312-Transferencia de bienes muebles de naturaleza corporal",
                factura.getDetallesAirCompras().get(0).getDescripcionConcepto());

        TransaccionCompra notaCredito = iva.getTransaccionCompra().get(1);
        assertEquals("PERSONA NATURAL", notaCredito.getProveedor().getDescripcionTipoProveedor());
        assertEquals("COLOMBIA", notaCredito.getPagoLocalExterior().getDescripcionPaisPago());
        assertEquals("120", notaCredito.getComprobanteModificado().getSecuencial());
        assertFalse(notaCredito.getComprobanteRetencion().isObligatorio());

        TransaccionCompra conReembolso = iva.getTransaccionCompra().get(2);
        assertEquals("2023", conReembolso.getDetallesAirCompras().get(0).getAnioUtilidadesDiv());
        Reembolso reembolso = conReembolso.getReembolsos().get(0);
        assertEquals("1712345675001", reembolso.getProveedor().getIdentificacion());
        assertEquals("30.00", reembolso.getValoresComprobanteReembolso().getMontoIvaReembolso());

        assertEquals(2, iva.getClientesVenta().size());
        assertEquals("900.00", iva.getClientesVenta().get(0).getTotalVentaPorCliente());
        assertEquals("1150.00", iva.getTotalVentasInterfaz());
        assertEquals("2", iva.getNumEstabRuc());

        Exportacion exportacion = iva.getExportaciones().get(0);
        assertEquals("EXPORTACION DEFINITIVA", exportacion.getRefrendo().getDescripcionTipoRegimen());
        assertEquals("01-Factura", exportacion.getComprobanteExportacion().getDescripcionTipoComprobante());

        Recap recap = iva.getRecaps().get(0);
        assertEquals("VISA", recap.getRecap().getDescripcionTarjetaCredito());
        assertEquals("46", recap.getComprobanteRetencion().getSecuencial());
        assertEquals(1, recap.getDetallesAir().size());

        Fideicomiso fideicomiso = iva.getFideicomisos().get(0);
        assertEquals("1-FIDEICOMISOS MERCANTILES", fideicomiso.getDescripcionTipoFideicomiso());
        assertEquals("C", fideicomiso.getBeneficiosRetencion().get(0).getBeneficiario().getTipoIdentificacion());

        assertEquals("105", iva.getComprobantesAnulados().get(0).getSecuencialFin());

        Rendimiento rendimiento = iva.getRendimientos().get(0);
        assertTrue(rendimiento.isTieneCuentas());
        assertEquals("0.40", rendimiento.getComprobantesRetencion().get(0).getDetallesAirRendimientos().get(0).getValorRetenido());
    }

    @Test
    void unInformanteNoRegistradoDetieneLaImportacion() throws Exception {
        Document documento = ejemplo();
        // Replaces the informant with a number that is not in the contributor list. The import
        // must then stop with an error that names that number.
        documento.getElementsByTagName("IdInformante").item(0).setTextContent("1790000125001");

        ExcepcionContribuyenteNoEncontrado error = assertThrows(ExcepcionContribuyenteNoEncontrado.class,
                () -> importar(documento));
        assertTrue(error.getMessage().contains("1790000125001"));
    }

    @Test
    void exportaLasMismasCifrasQueImportaYSeReimporta() throws Exception {
        // Checks two rounds. The first export must reproduce every leaf of the input. Re-importing
        // that export and exporting again must give the same leaves once more, so the export stays
        // stable when repeated.
        Document entrada = ejemplo();
        Document exportado = administrador.exportar(importar(entrada));

        assertMismasHojas(entrada, exportado);
        assertMismasHojas(exportado, administrador.exportar(importar(exportado)));
    }

    @Test
    void cadaDetalleDeFideicomisoDaUnSoloBeneficiario() throws Exception {
        Document documento = ejemplo();
        Node valor = documento.getElementsByTagName("detallefValor").item(0);
        // The value is duplicated before the detail is cloned, so the clone carries both values.
        // The expected 4 matches a single detail holding a single value to begin with: 2 values ×
        // 2 details. All four beneficiaries must still belong to one trust.
        valor.getParentNode().appendChild(valor.cloneNode(true));
        Node detalle = documento.getElementsByTagName("detalleFideicomisos").item(0);
        detalle.getParentNode().appendChild(detalle.cloneNode(true));

        Iva iva = importar(documento);
        assertEquals(1, iva.getFideicomisos().size());
        assertEquals(4, iva.getFideicomisos().get(0).getBeneficiosRetencion().size());
    }

    @Test
    void unFideicomisoSinRucSeExporta() throws Exception {
        Iva iva = importar(ejemplo());
        // An empty RUC must still be written out as an empty element. If the element were dropped,
        // item(0) would return null and the test would fail on getTextContent.
        iva.getFideicomisos().get(0).setRucFideicomiso("");

        Document exportado = administrador.exportar(iva);
        assertEquals("", exportado.getElementsByTagName("rucFideicomiso").item(0).getTextContent());
    }

    @Test
    void unComprobanteDeRendimientoSinConceptosEsUnError() throws Exception {
        Iva iva = importar(ejemplo());
        // The example annex is first shown to be valid, so the later failure can only come from
        // the comprobante added below.
        assertFalse(administrador.validarAnexo(iva).esEstadoFallido());

        // The new comprobante gets only a sequence number and no retention concepts. The failure
        // message is expected to include the identifier 1700000001.
        ComprobanteRendimiento sinConceptos = new ComprobanteRendimiento();
        sinConceptos.setSecuencial("48");
        iva.getRendimientos().get(0).agregarComprobantesRetencion(sinConceptos);

        ResultadoValidacion resultado = administrador.validarAnexo(iva);
        assertTrue(resultado.esEstadoFallido());
        assertTrue(mensajes(resultado).contains("1700000001"));
    }

    /**
     * Computes a multiset difference. Each leaf of the obtained document removes one matching copy
     * from the expected list, and from its own list, so repeated leaves are counted. The loop runs
     * over a copy because sobran shrinks as it goes. Example: expected [a, a, b] and obtained [a,
     * b, c] leave faltan [a] and sobran [c].
     */
    private static void assertMismasHojas(Document esperado, Document obtenido) {
        List<String> faltan = hojas(esperado.getDocumentElement(), "", new ArrayList<String>());
        List<String> sobran = hojas(obtenido.getDocumentElement(), "", new ArrayList<String>());
        for (String hoja : new ArrayList<String>(sobran)) {
            if (faltan.remove(hoja)) {
                sobran.remove(hoja);
            }
        }
        assertEquals(Collections.emptyList(), faltan, "faltan en la exportación");
        assertEquals(Collections.emptyList(), sobran, "sobran en la exportación");
    }
}

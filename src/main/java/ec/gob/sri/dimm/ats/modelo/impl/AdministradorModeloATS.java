/*
 * Converts between the Iva model of the ATS annex and its XML form. Export asks the model to write
 * itself into a fresh DOM document. Import reads the header tags into an Iva and checks the
 * informant's RUC against the local taxpayer service. It then walks each detail section
 * (purchases, sales, establishments, trusts, voided vouchers, exports, Recap, financial yields)
 * and adds one model object per element. Sales and trust details are first grouped by key in the
 * static map ContenedorObjetosImportacion.sujetos, which import clears before each of those two
 * passes and then copies into the Iva in key order.
 */
package ec.gob.sri.dimm.ats.modelo.impl;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorModelo;
import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.excepciones.ExcepcionContribuyenteNoEncontrado;
import ec.gob.sri.dimm.ats.modelo.obj.ComprobanteAnulado;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;
import ec.gob.sri.dimm.ats.modelo.obj.Sujeto;
import ec.gob.sri.dimm.ats.modelo.obj.compras.TransaccionCompra;
import ec.gob.sri.dimm.ats.modelo.obj.exportacion.Exportacion;
import ec.gob.sri.dimm.ats.modelo.obj.fideicomiso.BeneficioRetencion;
import ec.gob.sri.dimm.ats.modelo.obj.fideicomiso.Fideicomiso;
import ec.gob.sri.dimm.ats.modelo.obj.recap.Recap;
import ec.gob.sri.dimm.ats.modelo.obj.rendimientos.ComprobanteRendimiento;
import ec.gob.sri.dimm.ats.modelo.obj.rendimientos.Rendimiento;
import ec.gob.sri.dimm.ats.modelo.obj.ventas.Cliente;
import ec.gob.sri.dimm.ats.modelo.obj.ventas.ComprobanteVenta;
import ec.gob.sri.dimm.ats.modelo.obj.ventas.Establecimiento;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;
import ec.gov.sri.dimm.principal.factory.BeanFactory;
import ec.gov.sri.dimm.principal.persistencia.Contribuyente;
import ec.gov.sri.dimm.principal.servicios.ServicioContribuyente;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdministradorModeloATS extends AdministradorModelo<Iva> {


    /**
     * Contiene la lógica para exportar la información de IVA, está información será utilizada
     * para generar el ATS en formato XML.
     *
     * @param modelo
     */
    @Override
    public Document exportar(Iva modelo) {
        // obtenerDoc returns an empty document and the model fills it, with null passed as the
        // parent element.
        Document documento = obtenerDoc();
        modelo.exportar(documento, null);
        return documento;
    }


    /**
     * Contiene la lógica para importar una archivo XML en un modelo de IVA.
     *
     * @param documento
     */
    @Override
    public Iva importar(Document documento) {

        Iva modeloIva = new Iva();
        Map<String, Element> mapaTemp = new HashMap<String, Element>();
        String[] etiqCabecera = {"TipoIDInformante", "IdInformante", "razonSocial", "Anio", "Mes", "numEstabRuc", "totalVentas", "codigoOperativo"};

        for (String etiqueta : etiqCabecera) {

            NodeList nl = documento.getElementsByTagName(etiqueta);
            // Only the first element of each of these eight header tags, found anywhere in the
            // document, is read. nl.item(0) is null when a tag is absent, so that tag is simply
            // left out of the map given to Iva.importar.
            Element eDato = (Element) nl.item(0);
            if (eDato != null) {
                mapaTemp.put(etiqueta, eDato);
            }
        }
        modeloIva.importar(null, mapaTemp);
        modeloIva.inicializar();

        /*Validamos el RUC del contribuyente*/
        ServicioContribuyente servicio = (ServicioContribuyente) BeanFactory.getBean("servicioContribuyente");
        // The header is imported before this lookup, which reads the informant's identification
        // from the model.
        Contribuyente contribuyente = servicio.findByRuc(modeloIva.getIdentificacion());
        // Import stops here with ExcepcionContribuyenteNoEncontrado when the service finds no
        // taxpayer for that RUC, before any detail section is read.
        if (contribuyente == null) {
            throw new ExcepcionContribuyenteNoEncontrado("El contribuyente con RUC " + modeloIva.getIdentificacion() + " no esta registrado en la base local del DIMM");
        }

        /*Compras*/
        NodeList nl = documento.getElementsByTagName("detalleCompras");
        for (int i = 0; i < nl.getLength(); i++) {
            Node nodo = nl.item(i);
            if (nodo.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) nodo;
                TransaccionCompra transaccionCompra = new TransaccionCompra();
                // The owner is set to the Iva before importar runs; exports, Recap and financial
                // yields below follow the same order.
                transaccionCompra.setPropietario(modeloIva);
                transaccionCompra.importar(elem, null);
                modeloIva.agregarTransaccionCompra(transaccionCompra);
            }
        }

        /*Ventas*/
        nl = documento.getElementsByTagName("detalleVentas");
        Cliente cliente = new Cliente();
        // clienteTmp is one probe reused for every sale element. It is refilled from each element
        // only to build the lookup key and is never stored itself.
        Cliente clienteTmp = new Cliente();
        ComprobanteVenta comprobante = new ComprobanteVenta();
        // The map is static and also used by the trust pass below, so it is emptied before
        // grouping to drop entries left by any earlier import.
        ContenedorObjetosImportacion.sujetos.clear();
        for (int i = 0; i < nl.getLength(); i++) {
            Node nodo = nl.item(i);
            if (nodo.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) nodo;
                clienteTmp.setCliente((Sujeto) clienteTmp.getCliente().importar(elem, null));
                // The key is the identification type followed by the number. For example, type
                // "04" and number "1790011223001" give "041790011223001", so two detalleVentas
                // with these values end up in one Cliente.
                cliente = (Cliente) ContenedorObjetosImportacion.sujetos.get(generarClaveCliente(clienteTmp));
                if (cliente == null) {
                    // This is the first sale for a key: a new Cliente is imported from the same
                    // element, receives its first voucher and is registered under its key.
                    cliente = new Cliente();
                    cliente.setCliente((Sujeto) cliente.getCliente().importar(elem, null));
                    comprobante = new ComprobanteVenta();
                    comprobante.importar(elem, null);
                    comprobante.calcularTotalComprobante();

                    cliente.agregarComprobantesVenta(comprobante);
                    cliente.calcularTotalVentaPorCliente();
                    ContenedorObjetosImportacion.sujetos.put(generarClaveCliente(cliente), cliente);
                }
                else{
                    // This is a later sale for a known key: only a new voucher is imported and
                    // added, and the client's total is recomputed so it covers every voucher seen
                    // so far.
                    comprobante = new ComprobanteVenta();
                    comprobante.importar(elem, null);
                    comprobante.calcularTotalComprobante();
                    cliente.agregarComprobantesVenta(comprobante);
                    cliente.calcularTotalVentaPorCliente();
                }
            }
        }

        // The TreeMap yields clients in ascending key order, so they are added to the Iva sorted
        // by type and identification rather than in document order.
        for (Map.Entry<String, ObjetoModelo> entry : ContenedorObjetosImportacion.sujetos.entrySet()) {
            modeloIva.agregarClienteVenta((Cliente) entry.getValue());
        }

        // Sales totals are refreshed only after every grouped client has been added.
        modeloIva.actualizarTotalVentas();

        /*Ventas por establecimiento*/
        nl = documento.getElementsByTagName("ventaEst");
        for (int i = 0; i < nl.getLength(); i++) {
            Node nodo = nl.item(i);
            if (nodo.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) nodo;
                Establecimiento establecimiento = new Establecimiento();
                establecimiento.importar(elem, null);
                modeloIva.agregarEstablecimiento(establecimiento);
            }
        }

        /*Fideicomisos*/
        nl = documento.getElementsByTagName("detalleFideicomisos");
        Fideicomiso fideicomiso = new Fideicomiso();
        // The shared map is cleared again so trusts are grouped apart from the sales clients.
        ContenedorObjetosImportacion.sujetos.clear();

        for (int i = 0; i < nl.getLength(); i++) {
            Node nodo = nl.item(i);
            if (nodo.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) nodo;
                // Each detalleFideicomisos element can yield several candidates, one per nested
                // detallefValor.
                for (Fideicomiso fideicomisoTmp : recuperarFideicomisosBeneficiarios(elem)) {

                    fideicomiso = new Fideicomiso();
                    // Candidates are keyed by trust type followed by trust RUC. A type and RUC
                    // pair repeated across or within elements maps to the Fideicomiso stored
                    // first.
                    fideicomiso = (Fideicomiso) ContenedorObjetosImportacion.sujetos.get(generarClaveFideicomiso(fideicomisoTmp));
                    if (fideicomiso == null) {
                        fideicomiso = fideicomisoTmp;
                        ContenedorObjetosImportacion.sujetos.put(generarClaveFideicomiso(fideicomiso), fideicomiso);
                    } else {
                        // The candidate holds only the beneficiary of its own detallefValor.
                        fideicomiso.agregarBeneficioRetencion(fideicomisoTmp.getBeneficiosRetencion().get(0));
                        // The stored trust is flagged as repeated once a second candidate with its
                        // key has been merged into it.
                        fideicomiso.setFideicomisoRepetido(true);
                    }
                }
            }
        }

        // Trusts are added to the Iva in key order, as clients are.
        for (Map.Entry<String, ObjetoModelo> entry : ContenedorObjetosImportacion.sujetos.entrySet()) {
            modeloIva.agregarAdministradorFondos((Fideicomiso) entry.getValue());
        }

        /*Anulados*/
        nl = documento.getElementsByTagName("detalleAnulados");
        for (int i = 0; i < nl.getLength(); i++) {
            Node nodo = nl.item(i);
            if (nodo.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) nodo;
                ComprobanteAnulado comprobanteAnulado = new ComprobanteAnulado();
                comprobanteAnulado.importar(elem, null);
                modeloIva.agregarComprobanteAnulado(comprobanteAnulado);
            }
        }

        /*Exportaciones*/
        nl = documento.getElementsByTagName("detalleExportaciones");
        for (int i = 0; i < nl.getLength(); i++) {
            Node nodo = nl.item(i);
            if (nodo.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) nodo;
                Exportacion exportacion = new Exportacion();
                exportacion.setPropietario(modeloIva);
                exportacion.importar(elem, null);
                modeloIva.agregarExportacion(exportacion);
            }
        }

        /*Recap*/
        nl = documento.getElementsByTagName("detalleRecap");
        for (int i = 0; i < nl.getLength(); i++) {
            Node nodo = nl.item(i);
            if (nodo.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) nodo;
                Recap recap = new Recap();
                recap.setPropietario(modeloIva);
                recap.importar(elem, null);
                modeloIva.agregarRecap(recap);
            }
        }

        /*Rendimiento Financieros*/
        nl = documento.getElementsByTagName("detalleRendFinancieros");
        for (int i = 0; i < nl.getLength(); i++) {
            Node nodo = nl.item(i);
            if (nodo.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) nodo;
                Rendimiento rendimiento = new Rendimiento();
                rendimiento.setPropietario(modeloIva);
                rendimiento.importar(elem, null);
                modeloIva.agregarRendimiento(rendimiento);
            }
        }
        return modeloIva;
    }

    /**
     * The two parts are concatenated with no separator. A null type or identification becomes the
     * text "null" in the key.
     */
    private String generarClaveCliente(Cliente cliente) {
        return cliente.getCliente().getTipoIdentificacion() + cliente.getCliente().getIdentificacion();
    }

    /**
     * The key is the type followed by the RUC; for example, type "1" and RUC "0991234567001" give
     * "10991234567001".
     */
    private String generarClaveFideicomiso(Fideicomiso fideicomiso) {
        return fideicomiso.getTipoFideicomiso() + fideicomiso.getRucFideicomiso();
    }

    /**
     * Returns one candidate Fideicomiso for each detallefValor found anywhere under the element,
     * in document order.
     */
    private List<Fideicomiso> recuperarFideicomisosBeneficiarios(Element elemento) {
        List<Fideicomiso> fideicomisos = new ArrayList<Fideicomiso>();
        NodeList nl = elemento.getElementsByTagName("detallefValor");
        for (int i = 0; i < nl.getLength(); i++) {
            Fideicomiso fideicomisoTmp = new Fideicomiso();
            BeneficioRetencion beneficioRetencion = new BeneficioRetencion();
            // The RUC is searched under the whole outer element, so every candidate from one
            // element takes the first rucFideicomiso found there.
            NodeList valorList = elemento.getElementsByTagName("rucFideicomiso");
            Element eValor = (Element) valorList.item(0);
            fideicomisoTmp.setRucFideicomiso(eValor.getTextContent());
            // The beneficiary subject is imported from the outer element, so all candidates of one
            // element share the same beneficiary data. The per-value fields come from each
            // detallefValor below.
            beneficioRetencion.setBeneficiario((Sujeto) beneficioRetencion.getBeneficiario().importar(elemento, null));
            Node nodo = nl.item(i);
                if (nodo.getNodeType() == Node.ELEMENT_NODE) {
                    Element elem = (Element) nodo;
                    // Type and total are read from the first matching tag inside this
                    // detallefValor. If a tag is missing, eValor is null and getTextContent throws
                    // NullPointerException.
                    valorList = elem.getElementsByTagName("tipoFideicomiso");
                    eValor = (Element) valorList.item(0);
                    fideicomisoTmp.setTipoFideicomiso(eValor.getTextContent());
                    // The description joins the code and its name from the TIPOFIDE catalogue,
                    // e.g. "1-" followed by the name listed for code "1".
                    fideicomisoTmp.setDescripcionTipoFideicomiso(fideicomisoTmp.getTipoFideicomiso()+"-"+UtilCatalogosATS.obtenerNombreDetalleCatalogo("TIPOFIDE", fideicomisoTmp.getTipoFideicomiso()));

                    /*cabecera fideicomiso*/

                    valorList = elem.getElementsByTagName("totalF");
                    eValor = (Element) valorList.item(0);
                    fideicomisoTmp.setMontoBeneficioTotal(eValor.getTextContent());

                    /*detalle beneficiario*/

                    beneficioRetencion.importar(elem, null);

                    fideicomisoTmp.agregarBeneficioRetencion(beneficioRetencion);
                    fideicomisos.add(fideicomisoTmp);
            }
        }
        return fideicomisos;
    }

    /**
     * Adds to the given trust one BeneficioRetencion for each detallefValor whose tipoFideicomiso
     * text equals the trust's type. It marks the trust as repeated on every match and returns the
     * same instance it received.
     */
    private Fideicomiso recuperarBeneficiarios(Element elemento, Fideicomiso fideicomiso) {
        NodeList nl = elemento.getElementsByTagName("detallefValor");
        for (int i = 0; i < nl.getLength(); i++) {
            Node nodo = nl.item(i);
                if (nodo.getNodeType() == Node.ELEMENT_NODE) {
                    Element elem = (Element) nodo;
                    NodeList valorList = elem.getElementsByTagName("tipoFideicomiso");
                    Element eValor = (Element) valorList.item(0);
                    if(eValor.getTextContent().equals(fideicomiso.getTipoFideicomiso())) {

                    /*cabecera fideicomiso*/

                    valorList = elem.getElementsByTagName("totalF");
                    eValor = (Element) valorList.item(0);
                    /*detalle beneficiario*/
                    BeneficioRetencion beneficioRetencion = new BeneficioRetencion();
                    // The beneficiary is read from the outer element and the retention detail from
                    // the matching detallefValor.
                    beneficioRetencion.setBeneficiario((Sujeto) beneficioRetencion.getBeneficiario().importar(elemento, null));

                    beneficioRetencion.importar(elem, null);
                    fideicomiso.agregarBeneficioRetencion(beneficioRetencion);
                    fideicomiso.setFideicomisoRepetido(true);
                    }
            }
        }
        return fideicomiso;
    }

    /**
     * Walks every voucher of every financial yield. It adds one ERROR message for each voucher
     * whose list of AIR details is empty, naming the withheld subject's identification and the
     * voucher serial.
     */
    public ResultadoValidacion validarAnexo(Iva modelo) {
        ResultadoValidacion rv = new ResultadoValidacion();
        for (Rendimiento rend : modelo.getRendimientos()) {
            for(ComprobanteRendimiento comp: rend.getComprobantesRetencion()){
                if(comp.getDetallesAirRendimientos().isEmpty()){
                    rv.agregarMensajeValidacion(MensajeValidacion.NivelMensaje.ERROR, "RENDIMIENTOS FINANCIEROS\n Para el sujeto retenido " + rend.getRetenido().getIdentificacion() + " el Comprobante "+comp.getSerial() +" no posee conceptos de retención");
                }
            }
        }
        return rv.completarValidacionVariosMensajes();
    }

    @Override
    public Hashtable<String, Hashtable<String, List<RigTmpArchivoDetalle>>> obtenerDatosValidacion(Iva modelo) {
        return null;

    }


    /**
     * Builds an empty DOM document with the default JAXP factory settings. If the factory cannot
     * create a DocumentBuilder, the stack trace is printed and null is returned.
     */
    private Document obtenerDoc() {
        Document document = null;
        DocumentBuilder docBuilder = null;

        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            docBuilder = docBuilderFactory.newDocumentBuilder();
            document = docBuilder.newDocument();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();

        }
        return document;
    }
}

/*
 * Models one purchase record of the annex, owned by an Iva root. It is built from a provider, a
 * purchase voucher, a local/foreign payment, a retention voucher and a modified-document part,
 * plus lists of AIR details and refunds. The constructor creates every single-valued part and
 * registers this object as its owner, so a new instance never lacks a part. Data comes in through
 * importar from an XML element and goes out through exportar as a detalleCompras element, and both
 * hand each part to that part's own import or export. Validation checks only the parts tied to the
 * screens named in the validation context.
 */
package ec.gob.sri.dimm.ats.modelo.obj.compras;

import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;
import ec.gob.sri.dimm.ats.modelo.obj.PagoLocalExterior;
import ec.gob.sri.dimm.ats.modelo.util.Constantes;
import ec.gob.sri.dimm.ats.modelo.util.InfoPantallas;
import ec.gob.sri.dimm.ats.modelo.util.Util;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Objeto para reflejar los datos de la compra
 *
 */
public class TransaccionCompra extends ObjetoModeloSucesorValidable<Iva> implements Exportable, Importable {
    private static final long serialVersionUID = -150139565000231665L;

    /**
     * Property names carried by the change events fired when the AIR detail list or the refund
     * list gains or loses an entry.
     */
    public static final String CC_DETALLE_AIR_COMPRAS = "detallesAirCompras";
    public static final String CC_REEMBOLSOS = "reembolsos";

    private Proveedor proveedor;

    private ComprobanteCompra comprobanteCompra;

    private PagoLocalExterior pagoLocalExterior;

    /**
     * Both lists start empty and are changed in place; listeners hear about a change only when it
     * goes through the agregar/eliminar methods.
     */
    private List<DetalleAirCompras> detallesAirCompras;

    private List<Reembolso> reembolsos;

    private ComprobanteRetencion comprobanteRetencion;

    private ComprobanteModificado comprobanteModificado;

    public TransaccionCompra() {
        // Each single-valued part is created and at once given this transaction as owner; list
        // entries get their owner only when added.
        this.proveedor = new Proveedor();
        this.proveedor.setPropietario(this);
        this.comprobanteCompra = new ComprobanteCompra();
        this.comprobanteCompra.setPropietario(this);
        this.pagoLocalExterior = new PagoLocalExterior();
        this.pagoLocalExterior.setPropietario(this);
        this.detallesAirCompras = new ArrayList<DetalleAirCompras>();
        this.reembolsos = new ArrayList<Reembolso>();
        this.comprobanteRetencion = new ComprobanteRetencion();
        this.comprobanteRetencion.setPropietario(this);
        this.comprobanteModificado = new ComprobanteModificado();
        this.comprobanteModificado.setPropietario(this);
    }

    /**
     * @see ObjetoModeloValidable#validarObjeto()
     */
    @Override
    protected ResultadoValidacion validarObjeto() {
        // Validation runs per screen: the context maps each screen's name to its InfoPantallas
        // value, and a block runs only when that entry matches. Both blocks may run in one call,
        // and the first failing part is returned at once. With neither screen in the context, the
        // fresh result is simply marked as passed.
        ResultadoValidacion resultado = new ResultadoValidacion();

        if (InfoPantallas.COMPRA_COMPROBANTE.equals(this.getContextoValidacion().obtener(
                InfoPantallas.COMPRA_COMPROBANTE.toString()))) {

            // The voucher must pass before the modified document is looked at; a failure here is
            // returned with no further checks.
            resultado = this.getComprobanteCompra().validar();

            if (!resultado.esEstadoExitoso()) {
                return resultado;
            }

            // Only for voucher types "04" and "05" must the modified document also pass; with any
            // other type its contents are not checked here, even if filled in.
            if ("04".equals(this.getComprobanteCompra().getTipoComprobante())
                    || "05".equals(this.getComprobanteCompra().getTipoComprobante())) {

                resultado = this.getComprobanteModificado()
                        .validar();

                if (!resultado.esEstadoExitoso()) {
                    return resultado;
                }
            }
        }

        if (InfoPantallas.COMPRA_PAGO_LOCAL.equals(this.getContextoValidacion().obtener(
                InfoPantallas.COMPRA_PAGO_LOCAL.toString()))) {

            // Payment is checked before the retention voucher; if both pass, resultado holds the
            // retention result, which replaces any passed result from the voucher block.
            resultado = this.getPagoLocalExterior().validar();

            if (!resultado.esEstadoExitoso()) {
                return resultado;
            }

            resultado = this.getComprobanteRetencion().validar();

            if (!resultado.esEstadoExitoso()) {
                return resultado;
            }
        }

        // Reached only when every checked part passed or when nothing was checked; the last result
        // is marked as passed.
        return resultado.pasarValidacion();
    }

    /**
     * Attaches this as owner before storing, then fires with null as the old value and the same,
     * now larger, list as the new value. The list is changed in place, so no separate previous
     * list exists.
     */
    public void agregarDetalleAirCompras(final DetalleAirCompras detalleAirCompras) {
        detalleAirCompras.setPropietario(this);
        this.detallesAirCompras.add(detalleAirCompras);
        this.firePropertyChange(CC_DETALLE_AIR_COMPRAS, null, this.detallesAirCompras);
    }
    
    /**
     * Removes only the first entry that is equal to the argument; the event fires only when
     * something was removed, and an absent entry returns false with no event.
     */
    public boolean elimanarDetalleAirCompras(final DetalleAirCompras detalleAirCompras) {
        boolean eliminado=this.detallesAirCompras.remove(detalleAirCompras);
        if(eliminado) {
            this.firePropertyChange(CC_DETALLE_AIR_COMPRAS, null, this.detallesAirCompras);
        }
        return eliminado;
    }

    /**
     * Follows the same steps as agregarDetalleAirCompras: owner first, then add, then an event
     * naming CC_REEMBOLSOS.
     */
    public void agregarReembolsos(final Reembolso reembolso) {
        reembolso.setPropietario(this);
        this.reembolsos.add(reembolso);
        this.firePropertyChange(CC_REEMBOLSOS, null, this.reembolsos);
    }

    /**
     * Mirrors elimanarDetalleAirCompras for the refund list.
     */
    public boolean eliminarReembolso(final Reembolso reembolso) {
        boolean eliminado=this.reembolsos.remove(reembolso);
        if(eliminado){
            this.firePropertyChange(CC_REEMBOLSOS, null, this.reembolsos);
        }
        return eliminado;
    }

    /**
     * @see Importable#importar(Element, Map)
     */
    public Object importar(final Element elemento, final Map<String, Element> mapaData) {
        // The provider and the purchase voucher are always read. The payment, retention and
        // modified-document parts are read only when their marker tag exists, so absent sections
        // keep the defaults from the constructor. Each part receives the whole element, not a
        // sub-element.
        this.getProveedor()
                .importar(elemento, null);
        this.getComprobanteCompra()
                .importar(elemento, null);
        if (Util.existeElementoImportar(elemento, "pagoExterior")) {
            this.getPagoLocalExterior()
                    .importar(elemento, null);
        }
        // The marker tags match what exportar writes: estabRetencion1 opens the retention block
        // and docModificado opens the modified-document block.
        if (Util.existeElementoImportar(elemento, "estabRetencion1")) {
            this.getComprobanteRetencion()
                    .importar(elemento, null);
        }
        if (Util.existeElementoImportar(elemento, "docModificado")) {
            this.getComprobanteModificado()
                    .importar(elemento, null);
        }

        // getElementsByTagName returns every detalleAir below elemento, at any depth, in document
        // order. Each one becomes a new detail that is owned and initialised before it imports its
        // own element, then is appended through agregarDetalleAirCompras, which fires one event
        // per entry. Imported entries are added to whatever the list already holds.
        NodeList nl = elemento.getElementsByTagName("detalleAir");
        for (int i = 0; i < nl.getLength(); i++) {
            Node nodo = nl.item(i);
            if (nodo.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) nodo;
                DetalleAirCompras detalleAirCompras = new DetalleAirCompras();
                detalleAirCompras.setPropietario(this);
                detalleAirCompras.inicializar();
                detalleAirCompras.importar(elem, null);
                this.agregarDetalleAirCompras(detalleAirCompras);
            }
        }

        // Refunds import before they have an owner; agregarReembolsos sets it afterwards, so
        // Reembolso.importar runs with no owner attached.
        nl = elemento.getElementsByTagName("reembolso");
        for (int i = 0; i < nl.getLength(); i++) {
            Node nodo = nl.item(i);
            if (nodo.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) nodo;
                Reembolso reembolso = new Reembolso();
                reembolso.importar(elem, null);
                this.agregarReembolsos(reembolso);
            }
        }
        return this;
    }

    /**
     * @return the proveedor
     */
    public Proveedor getProveedor() {
        return this.proveedor;
    }

    /**
     * @return the comprobanteCompra
     */
    public ComprobanteCompra getComprobanteCompra() {
        return this.comprobanteCompra;
    }

    /**
     * @return the pagoLocalExterior
     */
    public PagoLocalExterior getPagoLocalExterior() {
        return this.pagoLocalExterior;
    }

    /**
     * @return the detallesAirCompras
     */
    public List<DetalleAirCompras> getDetallesAirCompras() {
        // Returns the live list itself; changes made through it fire no change event. The same
        // holds for getReembolsos.
        return this.detallesAirCompras;
    }

    /**
     * @return reembolsos
     */
    public List<Reembolso> getReembolsos() {
        return this.reembolsos;
    }

    /**
     * @return the comprobanteRetencion
     */
    public ComprobanteRetencion getComprobanteRetencion() {
        return this.comprobanteRetencion;
    }

    /**
     * @return the comprobanteModificado
     */
    public ComprobanteModificado getComprobanteModificado() {
        return this.comprobanteModificado;
    }

    /**
     * @see Exportable#exportar(Document, Element)
     */
    @Override
    public Element exportar(final Document documento, final Element elemento) {
        // Builds and returns a new detalleCompras element without attaching it to the document, so
        // the caller appends it. Children are written in a fixed order. Optional blocks
        // (tipoProv/parteRel, payment, retention, modified document) appear at their fixed
        // positions only when their condition holds.
        Element detComp = documento.createElement("detalleCompras");

        Element emDetCom = documento.createElement("codSustento");
        emDetCom.setTextContent(this.getComprobanteCompra().getTipoSustento());
        detComp.appendChild(emDetCom);

        // The provider's identification type is translated through the ATS catalogue, with "1" as
        // the first argument, into the code written as tpIdProv; idProv carries the raw
        // identification.
        String codTpoIdentf = UtilCatalogosATS.crearInstancia().obtenerTipoIdentificacion(
                "1", this.getProveedor().getTipoIdentificacion());
        emDetCom = documento.createElement("tpIdProv");
        emDetCom.setTextContent(codTpoIdentf);
        detComp.appendChild(emDetCom);

        emDetCom = documento.createElement("idProv");
        emDetCom.setTextContent(this.getProveedor().getIdentificacion());
        detComp.appendChild(emDetCom);

        emDetCom = documento.createElement("tipoComprobante");
        emDetCom.setTextContent(this.getComprobanteCompra().getTipoComprobante());
        detComp.appendChild(emDetCom);

        // tipoProv and parteRel are written only for identification type "P", and only when the
        // owning Iva reports a 2013-or-later annex.
        if ("P".equals(this.getProveedor().getTipoIdentificacion())
                && this.getPropietario().esAnexoDesdeVersion2013()) {
            emDetCom = documento.createElement("tipoProv");
            emDetCom.setTextContent(this.getProveedor().getTipoProveedor());
            detComp.appendChild(emDetCom);
            emDetCom = documento.createElement("parteRel");
            emDetCom.setTextContent(this.getProveedor().getParteRelacionada());
            detComp.appendChild(emDetCom);
        }

        emDetCom = documento.createElement("fechaRegistro");
        // Dates are formatted with the pattern of Constantes.FORMATO_FECHA; fechaEmision and
        // fechaEmiRet1 use the same pattern.
        emDetCom.setTextContent(Util.dateToStringWithFormat(this.getComprobanteCompra().getFechaRegistro(),
                Constantes.FORMATO_FECHA.toPattern()));
        detComp.appendChild(emDetCom);

        emDetCom = documento.createElement("establecimiento");
        emDetCom.setTextContent(this.getComprobanteCompra().getEstablecimiento());
        detComp.appendChild(emDetCom);

        emDetCom = documento.createElement("puntoEmision");
        emDetCom.setTextContent(this.getComprobanteCompra().getPuntoEmision());
        detComp.appendChild(emDetCom);

        emDetCom = documento.createElement("secuencial");
        emDetCom.setTextContent(this.getComprobanteCompra().getSecuencial());
        detComp.appendChild(emDetCom);

        emDetCom = documento.createElement("fechaEmision");
        emDetCom.setTextContent(Util.dateToStringWithFormat(this.getComprobanteCompra().getFechaEmision(),
                Constantes.FORMATO_FECHA.toPattern()));
        detComp.appendChild(emDetCom);

        emDetCom = documento.createElement("autorizacion");
        emDetCom.setTextContent(this.getComprobanteCompra().getNumAutorizacion());
        detComp.appendChild(emDetCom);

        emDetCom = documento.createElement("baseNoGraIva");
        // The amounts are taken as text from the voucher's value holder and written exactly as
        // stored, with no reformatting or rounding.
        emDetCom.setTextContent(this.getComprobanteCompra().getValoresComprovanteVenta().getBaseNoIva());
        detComp.appendChild(emDetCom);

        emDetCom = documento.createElement("baseImponible");
        emDetCom.setTextContent(this.getComprobanteCompra().getValoresComprovanteVenta().getBaseIvaCero());
        detComp.appendChild(emDetCom);

        emDetCom = documento.createElement("baseImpGrav");
        emDetCom.setTextContent(this.getComprobanteCompra().getValoresComprovanteVenta().getBaseIvaNoCero());
        detComp.appendChild(emDetCom);

        emDetCom = documento.createElement("montoIce");
        emDetCom.setTextContent(this.getComprobanteCompra().getValoresComprovanteVenta().getMontoIce());
        detComp.appendChild(emDetCom);

        emDetCom = documento.createElement("montoIva");
        emDetCom.setTextContent(this.getComprobanteCompra().getValoresComprovanteVenta().getMontoIva());
        detComp.appendChild(emDetCom);

        emDetCom = documento.createElement("valorRetBienes");
        emDetCom.setTextContent(this.getComprobanteCompra().getValoresComprovanteVenta().getRetencionIvaBienes());
        detComp.appendChild(emDetCom);

        emDetCom = documento.createElement("valorRetServicios");
        emDetCom.setTextContent(this.getComprobanteCompra().getValoresComprovanteVenta().getRetencionIvaServicios());
        detComp.appendChild(emDetCom);

        emDetCom = documento.createElement("valRetServ100");
        emDetCom.setTextContent(this.getComprobanteCompra().getValoresComprovanteVenta().getRetencionIvaCien());
        detComp.appendChild(emDetCom);

        // The payment block is written only for 2013-or-later annexes, and the payment part
        // creates its own element.
        if (this.getPagoLocalExterior() != null && this.getPropietario().esAnexoDesdeVersion2013()) {
            emDetCom = this.getPagoLocalExterior().exportar(documento, null);
            detComp.appendChild(emDetCom);
        }

        // formasDePago is always written, even when empty; air and reembolsos are likewise always
        // present.
        emDetCom = documento.createElement("formasDePago");
        for (FormaPago fp : this.getComprobanteCompra().getValoresComprovanteVenta().getFormasPago()) {
            emDetCom.appendChild(fp.exportar(documento, null));
        }
        detComp.appendChild(emDetCom);

        emDetCom = this.obtenerAirXml(documento);
        detComp.appendChild(emDetCom);

        // The retention fields are written only when the retention voucher reports itself as
        // mandatory, whatever its fields hold.
        if (this.getComprobanteRetencion().isObligatorio()) {
            emDetCom = documento.createElement("estabRetencion1");
            emDetCom.setTextContent(this.getComprobanteRetencion().getEstablecimiento());
            detComp.appendChild(emDetCom);

            emDetCom = documento.createElement("ptoEmiRetencion1");
            emDetCom.setTextContent(this.getComprobanteRetencion().getPuntoEmision());
            detComp.appendChild(emDetCom);

            emDetCom = documento.createElement("secRetencion1");
            emDetCom.setTextContent(this.getComprobanteRetencion().getSecuencial());
            detComp.appendChild(emDetCom);

            emDetCom = documento.createElement("autRetencion1");
            emDetCom.setTextContent(this.getComprobanteRetencion().getNumAutorizacion());
            detComp.appendChild(emDetCom);

            emDetCom = documento.createElement("fechaEmiRet1");
            emDetCom.setTextContent(Util.dateToStringWithFormat(this.getComprobanteRetencion().getFechaEmision(),
                    Constantes.FORMATO_FECHA.toPattern()));
            detComp.appendChild(emDetCom);
        }

        // The modified-document block is skipped only when its establishment is exactly "000"; any
        // other value, null included, writes all five fields.
        if (!"000".equals(this.getComprobanteModificado().getEstablecimiento())) {
            emDetCom = documento.createElement("docModificado");
            emDetCom.setTextContent(this.getComprobanteModificado().getTipoComprobante());
            detComp.appendChild(emDetCom);

            emDetCom = documento.createElement("estabModificado");
            emDetCom.setTextContent(this.getComprobanteModificado().getEstablecimiento());
            detComp.appendChild(emDetCom);

            emDetCom = documento.createElement("ptoEmiModificado");
            emDetCom.setTextContent(this.getComprobanteModificado().getPuntoEmision());
            detComp.appendChild(emDetCom);

            emDetCom = documento.createElement("secModificado");
            emDetCom.setTextContent(this.getComprobanteModificado().getSecuencial());
            detComp.appendChild(emDetCom);

            emDetCom = documento.createElement("autModificado");
            emDetCom.setTextContent(this.getComprobanteModificado().getNumAutorizacion());
            detComp.appendChild(emDetCom);
        }

        // Refunds come last, after the modified-document block.
        emDetCom = this.obtenerReembolsosXml(documento);
        detComp.appendChild(emDetCom);
        return detComp;
    }

    private Element obtenerReembolsosXml(final Document documento) {
        // Wraps each refund's own export in a reembolsos element in list order; an empty list
        // yields an empty element. obtenerAirXml does the same for AIR details under air.
        Element elmReemb = documento.createElement("reembolsos");
        Element emRe;
        for (Reembolso re : this.getReembolsos()) {
            emRe = re.exportar(documento, null);
            elmReemb.appendChild(emRe);
        }
        return elmReemb;
    }

    private Element obtenerAirXml(final Document documento) {
        Element air = documento.createElement("air");
        Element detAir;
        for (DetalleAirCompras dac : this.getDetallesAirCompras()) {
            detAir = dac.exportar(documento, null);
            air.appendChild(detAir);
        }
        return air;
    }

    /**
     * @param proveedor the proveedor to set
     */
    public void setProveedor(final Proveedor proveedor) {
        // Plain assignment: unlike the constructor and the agregar methods, no owner is set and no
        // change event fires. The same holds for every setter below.
        this.proveedor = proveedor;
    }

    /**
     * @param comprobanteCompra the comprobanteCompra to set
     */
    public void setComprobanteCompra(final ComprobanteCompra comprobanteCompra) {
        this.comprobanteCompra = comprobanteCompra;
    }

    /**
     * @param pagoLocalExterior the pagoLocalExterior to set
     */
    public void setPagoLocalExterior(final PagoLocalExterior pagoLocalExterior) {
        this.pagoLocalExterior = pagoLocalExterior;
    }

    /**
     * @param detallesAirCompras the detallesAirCompras to set
     */
    public void setDetallesAirCompras(final List<DetalleAirCompras> detallesAirCompras) {
        // Replaces the list reference, so later agregar/eliminar calls act on the new list; its
        // entries keep whatever owner they already had.
        this.detallesAirCompras = detallesAirCompras;
    }

    /**
     * @param reembolsos the reembolsos to set
     */
    public void setReembolsos(final List<Reembolso> reembolsos) {
        this.reembolsos = reembolsos;
    }

    /**
     * @param comprobanteRetencion the comprobanteRetencion to set
     */
    public void setComprobanteRetencion(final ComprobanteRetencion comprobanteRetencion) {
        this.comprobanteRetencion = comprobanteRetencion;
    }

    /**
     * @param comprobanteModificado the comprobanteModificado to set
     */
    public void setComprobanteModificado(final ComprobanteModificado comprobanteModificado) {
        this.comprobanteModificado = comprobanteModificado;
    }

}

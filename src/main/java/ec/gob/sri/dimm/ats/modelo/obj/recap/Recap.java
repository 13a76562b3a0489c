package ec.gob.sri.dimm.ats.modelo.obj.recap;

import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.obj.DetalleAir;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;
import ec.gob.sri.dimm.ats.modelo.obj.PagoLocalExterior;
import ec.gob.sri.dimm.ats.modelo.obj.Sujeto;
import ec.gob.sri.dimm.ats.modelo.obj.compras.ComprobanteRetencion;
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
 * Detalle de RECAP: establecimiento, datos del RECAP, consumos, pago, comprobante de retención y detalles AIR.
 */

public class Recap extends ObjetoModeloSucesorValidable<Iva> implements InformacionEditable<Recap>, Exportable,
        Importable {

    /**
     * Identificador de serialización.
     */
    private static final long serialVersionUID = -6313537778716383151L;

    /**
     * Constante para el campo {@link #detallesAir}.
     */
    public static final String CC_DETALLES_AIR = "detallesAir";

    /**
     * El campo {@link #establecimiento}.
     */
    private Sujeto establecimiento;

    /**
     * El campo {@link #recap}.
     */
    private DatosRecap recap;

    /**
     * El campo {@link #consumo}.
     */
    private Consumo consumo;

    /**
     * El campo {@link #pagoLocaExterior}.
     */
    private PagoLocalExterior pagoLocaExterior;
    /**
     * El campo {@link #comprobanteRetencion}.
     */
    private ComprobanteRetencion comprobanteRetencion;

    /**
     * La lista {@link #detallesAir}.
     */
    private final List<DetalleAir> detallesAir;

    /**
     * Constructor por defecto.
     */

    public Recap() {
        super();
        // The two names are the element names exportar writes for this data. The "5" must match
        // the value passed in obtenerEstablecimientoRecap.
        establecimiento = new Sujeto("establecimientoRecap",
                "identificacionRecap", "5");
        establecimiento.setPropietario(this);
        recap = new DatosRecap();
        recap.setPropietario(this);
        consumo = new Consumo();
        consumo.setPropietario(this);
        // These are the element names exportar writes at the end of detalleRecap for the retention
        // voucher.
        comprobanteRetencion = new ComprobanteRetencion("establecimiento",
                "puntoEmision", "secuencial", "autorizacion", "fechaEmision");
        comprobanteRetencion.setPropietario(this);
        pagoLocaExterior = new PagoLocalExterior();
        pagoLocaExterior.setPropietario(this);
        // The list is final and returned live. Adding to it directly skips the owner assignment
        // and the change event that agregarDetallesAir performs.
        detallesAir = new ArrayList<>();
    }


    /**
     * Inicializa los campos fechaEmision y fechaPago.
     */
    public void inicializar() {
        recap.inicializar();
    }

    @Override
    public Recap crearCopiaEdicion() {
        // The copy gets no AIR details, so its list starts empty. The default children built by
        // its constructor are replaced below.
        Recap copia = new Recap();
        copia.setPropietario(propietario);
        copia.setEstablecimiento(establecimiento.crearCopiaEdicion());
        // Each child's own copy keeps the original Recap as owner, so every copied child is
        // re-parented to the new copy right after it is set.
        copia.getEstablecimiento().setPropietario(copia);
        copia.setRecap(recap.crearCopiaEdicion());
        copia.getRecap().setPropietario(copia);
        copia.setConsumo(consumo.crearCopiaEdicion());
        copia.getConsumo().setPropietario(copia);
        copia.setPagoLocaExterior(pagoLocaExterior.crearCopiaEdicion());
        copia.getPagoLocaExterior().setPropietario(copia);
        copia.setComprobanteRetencion(comprobanteRetencion.crearCopiaEdicion());
        copia.getComprobanteRetencion().setPropietario(copia);
        return copia;
    }

    /**
     * No se actualiza el objeto.
     *
     * {@inheritDoc}
     */
    @Override
    public void actualizarInformacion(Recap copiaEdicion) {
        // No se actualiza el objeto.
    }

    /**
     * Se agrega un objeto {@link DetalleAir} a la lista {@link #detallesAir}. La instancia queda propietaria de recap.
     *
     *
     * @param detalleAir Instancia de {@link DetalleAir}.
     */
    public void agregarDetallesAir(DetalleAir detalleAir) {
        // Duplicates are not checked. Null goes as the old value because the list is the same
        // object before and after.
        detalleAir.setPropietario(this);
        detallesAir.add(detalleAir);
        firePropertyChange(CC_DETALLES_AIR, null, detallesAir);
    }

    /**
     * Remueve el detalle {@link DetalleAir} especificado.
     *
     *
     * @param detalleAir Instancia de {@link DetalleAir}.
     *
     * @return <code>true</code> si el detalle se eliminó correctamente, <code>false</code> caso constrario.
     */
    public boolean eliminarDetallesAir(DetalleAir detalleAir) {
        // Removes only the first element equal to the argument. No event fires when nothing was
        // removed.
        boolean eliminado = detallesAir.remove(detalleAir);
        if (eliminado) {
            firePropertyChange(CC_DETALLES_AIR, null, detallesAir);
        }
        return eliminado;
    }

    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();
        // Groups are validated only when the validation context carries the matching screen key.
        // If neither key is present, the object passes. Consumo and the AIR details are not
        // validated here.
        if (InfoPantallas.RECAP_INFORMACION_ESTABLECIMIENTO.equals(getContextoValidacion().obtener(
                InfoPantallas.RECAP_INFORMACION_ESTABLECIMIENTO.toString()))) {
            resultado = establecimiento.validar();
            if (!resultado.esEstadoExitoso()) {
                return resultado;
            }
            resultado = recap.validar();
            if (!resultado.esEstadoExitoso()) {
                return resultado;
            }
        }
        if (InfoPantallas.RECAP_PAGO_LOCAL.equals(getContextoValidacion().obtener(
                InfoPantallas.RECAP_PAGO_LOCAL.toString()))) {
            resultado = pagoLocaExterior.validar();
            if (!resultado.esEstadoExitoso()) {
                return resultado;
            }
            resultado = comprobanteRetencion.validar();
            if (!resultado.esEstadoExitoso()) {
                return resultado;
            }
        }
        return resultado.pasarValidacion();
    }

    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        // Every child reads its own tags from the same element by name. Tag names must stay
        // distinct across children.
        getEstablecimiento().importar(elemento, null);
        getRecap().importar(elemento, null);
        getConsumo().importar(elemento, null);
        // When "pagoExterior" is absent, the default payment object from the constructor is kept.
        if (Util.existeElementoImportar(elemento, "pagoExterior")) {
            getPagoLocaExterior().importar(elemento, null);
        }
        getComprobanteRetencion().importar(elemento, null);
        // Matches nested "detalleAir" elements at any depth.
        NodeList nl = elemento.getElementsByTagName("detalleAir");
        for (int i = 0; i < nl.getLength(); i++) {
            Node nodo = nl.item(i);
            if (nodo.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) nodo;
                DetalleAir detalleAir = new DetalleAir();
                // The owner is set before importing so the detail already belongs to this Recap
                // while it reads. Importing again appends to the current list instead of replacing
                // it.
                detalleAir.setPropietario(this);
                detalleAir.importar(elem, null);
                agregarDetallesAir(detalleAir);
            }
        }
        return this;
    }

    /**
     * Obtiene el valor de la propiedad {@link #establecimiento}
     *
     * @return El establecimiento
     */
    public Sujeto getEstablecimiento() {
        return establecimiento;
    }

    /**
     * Obtiene el valor de la propiedad {@link #recap}
     *
     * @return El recap
     */
    public DatosRecap getRecap() {
        return recap;
    }

    /**
     * Obtiene el valor de la propiedad {@link #consumo}
     *
     * @return El consumo
     */
    public Consumo getConsumo() {
        return consumo;
    }

    /**
     * Obtiene el valor de la propiedad {@link #pagoLocaExterior}
     *
     * @return El pagoLocaExterior
     */
    public PagoLocalExterior getPagoLocaExterior() {
        return pagoLocaExterior;
    }


    /**
     * @return Obtiene la propiedad comprobanteRetencion
     */
    public ComprobanteRetencion getComprobanteRetencion() {
        return comprobanteRetencion;
    }

    /**
     * Obtiene el valor de la propiedad {@link #detallesAir}
     *
     * @return El detallesAir
     */
    public List<DetalleAir> getDetallesAir() {
        return detallesAir;
    }

    /**
     * Establece el valor de la propiedad {@link #establecimiento}
     *
     * @param establecimiento El establecimiento para asignar por establecimiento
     */
    public void setEstablecimiento(Sujeto establecimiento) {
        this.establecimiento = establecimiento;
    }

    /**
     * Establece el valor de la propiedad {@link #recap}
     *
     * @param recap El recap para asignar
     * por recap
     */
    public void setRecap(DatosRecap recap) {
        this.recap = recap;
    }

    /**
     * Establece el valor de la propiedad {@link #consumo}
     *
     * @param consumo El consumo para asignar
     * por consumo
     */
    public void setConsumo(Consumo consumo) {
        this.consumo = consumo;
    }

    /**
     * Establece el valor de la propiedad {@link #pagoLocaExterior}
     *
     * @param pagoLocaExterior El pagoLocaExterior para asignar
     * por pagoLocaExterior
     */
    public void setPagoLocaExterior(PagoLocalExterior pagoLocaExterior) {
        this.pagoLocaExterior = pagoLocaExterior;
    }

    /**
     * @param comprobanteRetencion la comprobanteRetencion para asignar
     */
    public void setComprobanteRetencion(ComprobanteRetencion comprobanteRetencion) {
        this.comprobanteRetencion = comprobanteRetencion;
    }

    @Override
    public Element exportar(Document documento, Element elemento) {
        // The order of the appendChild calls is the order of the elements in the output. The
        // returned element is not attached to the document; the caller must append it.
        Element detalleRecap = documento
                .createElement("detalleRecap");
        Element em = documento.createElement("establecimientoRecap");
        em.setTextContent(obtenerEstablecimientoRecap());
        detalleRecap.appendChild(em);
        em = documento.createElement("identificacionRecap");
        em.setTextContent(getEstablecimiento().getIdentificacion());
        detalleRecap.appendChild(em);
        em = documento.createElement("tipoComprobante");
        em.setTextContent(getRecap().getTipoComprobante());
        detalleRecap.appendChild(em);
        em = documento.createElement("numeroRecap");
        em.setTextContent(getRecap().getNumeroRecap());
        detalleRecap.appendChild(em);
        em = documento.createElement("fechaPago");
        // Dates are written with Constantes.FORMATO_FECHA, which is the text Util.importarFecha
        // has to read back.
        em.setTextContent(Util.dateToStringWithFormat(getRecap().getFechaPago(),
                Constantes.FORMATO_FECHA.toPattern()));
        detalleRecap.appendChild(em);
        em = documento.createElement("tarjetaCredito");
        em.setTextContent(getRecap().getTipoTarjetaCredito());
        detalleRecap.appendChild(em);
        em = documento.createElement("fechaEmisionRecap");
        em.setTextContent(Util.dateToStringWithFormat(getRecap().getFechaEmision(),
                Constantes.FORMATO_FECHA.toPattern()));
        detalleRecap.appendChild(em);
        em = documento.createElement("consumoCero");
        em.setTextContent(getConsumo().getConsumoCero());
        detalleRecap.appendChild(em);
        em = documento.createElement("consumoGravado");
        em.setTextContent(getConsumo().getConsumoGravado());
        detalleRecap.appendChild(em);
        em = documento.createElement("totalConsumo");
        em.setTextContent(getConsumo().getTotalConsumo());
        detalleRecap.appendChild(em);
        em = documento.createElement("montoIva");
        em.setTextContent(getConsumo().getMontoIva());
        detalleRecap.appendChild(em);
        em = documento.createElement("comision");
        em.setTextContent(getConsumo().getComision());
        detalleRecap.appendChild(em);
        em = documento.createElement("numeroVouchers");
        em.setTextContent(getConsumo().getNumVouchers());
        detalleRecap.appendChild(em);
        em = documento.createElement("valorRetBienes");
        em.setTextContent(getConsumo().getRetencionIvaBienes());
        detalleRecap.appendChild(em);
        em = documento.createElement("valorRetServicios");
        em.setTextContent(getConsumo().getRetencionIvaServicios());
        detalleRecap.appendChild(em);
        em = documento.createElement("valRetServ100");
        em.setTextContent(getConsumo().getRetencionIvaCien());
        detalleRecap.appendChild(em);
        // Payment data is written only for an Iva that reports a 2013 or later annex.
        if (getPagoLocaExterior() != null
                && getPropietario().esAnexoDesdeVersion2013()) {
            em = getPagoLocaExterior().exportar(documento, null);
            detalleRecap.appendChild(em);
        }
        // The "air" element is always written, and it is empty when there are no details.
        em = obtenerAirXml(documento);
        detalleRecap.appendChild(em);
        em = documento.createElement("establecimiento");
        em.setTextContent(getComprobanteRetencion().getEstablecimiento());
        detalleRecap.appendChild(em);
        em = documento.createElement("puntoEmision");
        em.setTextContent(getComprobanteRetencion().getPuntoEmision());
        detalleRecap.appendChild(em);
        em = documento.createElement("secuencial");
        em.setTextContent(getComprobanteRetencion().getSecuencial());
        detalleRecap.appendChild(em);
        em = documento.createElement("autorizacion");
        em.setTextContent(getComprobanteRetencion().getNumAutorizacion());
        detalleRecap.appendChild(em);
        em = documento.createElement("fechaEmision");
        em.setTextContent(Util.dateToStringWithFormat(getComprobanteRetencion().getFechaEmision(),
                Constantes.FORMATO_FECHA.toPattern()));
        detalleRecap.appendChild(em);
        return detalleRecap;
    }

    /**
     * Obtiene el valor del establecimiento de recap.
     *
     * @return Cadena con el valor del establecimiento de recap.
     */
    private String obtenerEstablecimientoRecap() {
        // The "5" must stay the same as the one given to the Sujeto in the constructor.
        return UtilCatalogosATS.crearInstancia().obtenerTipoIdentificacion(
                "5", getEstablecimiento().getTipoIdentificacion());
    }

    /**
     * Obtiene el elemento xml correspodiente a las retenciones en la fuente.
     *
     * @param documento Documento xml en el cual se a definir.
     *
     * @return Devuelve el elemento xml del objeto.
     */
    private Element obtenerAirXml(Document documento) {
        Element air = documento
                .createElement("air");
        Element em;
        for (DetalleAir dta : getDetallesAir()) {
            em = dta.exportar(documento, null);
            air.appendChild(em);
        }
        return air;
    }

}

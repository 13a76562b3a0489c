/*
 * Models one reimbursement voucher inside a purchase: a voucher type, a supplier Sujeto and a
 * values object, plus the header under the Reemb tags. The supplier and the values are owned by
 * this reimbursement. importar and exportar use the same tag names, and on export the supplier's
 * identification type passes through the catalog for transaction 1. Editing goes through
 * crearCopiaEdicion and actualizarInformacion, which update the supplier and values in place.
 * Validation runs the supplier, the header and the values in turn and stops at the first result
 * that is not successful.
 */
package ec.gob.sri.dimm.ats.modelo.obj.compras;

import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.obj.Comprobante;
import ec.gob.sri.dimm.ats.modelo.obj.Sujeto;
import ec.gob.sri.dimm.ats.modelo.util.Constantes;
import ec.gob.sri.dimm.ats.modelo.util.Util;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.util.Map;

import javax.validation.constraints.NotNull;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Comprobante de un reembolso de gastos dentro de una compra: tipo, proveedor, cabecera y valores.
 */
public class Reembolso extends Comprobante implements Exportable {

    private static final long serialVersionUID = 4410851950736528913L;

    public static final String C_TIPO_COMPROBANTE = "tipoComprobante";

    @NotNull(message = "Debe seleccionar el tipo de Comprobante")
    private String tipoComprobante;

    /**
     * Proveedor y valores pertenecen al reembolso; por la compra que lo contiene llegan a la raíz.
     */
    private final Sujeto proveedor;
    /**
     * Both fields are final and created in the constructor, so copies and updates never swap them.
     */
    private final ValoresComprobanteReembolso valoresComprobanteReembolso;

    public Reembolso() {
        super("establecimientoReemb", "puntoEmisionReemb", "secuencialReemb", "autorizacionReemb", "fechaEmisionReemb");
        // El "1" es la transacción de compras, la misma que usa exportar.
        proveedor = new Sujeto("tpIdProvReemb", "idProvReemb", "1");
        proveedor.setPropietario(this);
        valoresComprobanteReembolso = new ValoresComprobanteReembolso();
        valoresComprobanteReembolso.setPropietario(this);
    }

    /**
     * Se valida el proveedor, luego la cabecera y al final los valores.
     */
    @Override
    protected ResultadoValidacion validarObjeto() {
        // Only a successful result goes on, so a warning stops the chain just as a failure does.
        ResultadoValidacion resultado = proveedor.validar();
        if (!resultado.esEstadoExitoso()) {
            return resultado;
        }
        resultado = super.validarObjeto();
        if (!resultado.esEstadoExitoso()) {
            return resultado;
        }
        // Returned as it is: unlike ComprobanteCompra, the values result replaces the header
        // result even when it succeeds.
        return valoresComprobanteReembolso.validar();
    }

    @Override
    public Reembolso crearCopiaEdicion() {
        // The new instance has its own supplier and values, so edits stay in the copy until they
        // are copied back.
        Reembolso copia = new Reembolso();
        copia.actualizarInformacion(this);
        copia.setPropietario(propietario);
        return copia;
    }

    /**
     * Proveedor y valores se actualizan en su lugar y siguen perteneciendo a este reembolso.
     */
    @Override
    public void actualizarInformacion(Comprobante copiaEdicion) {
        // A copy of any other class throws ClassCastException.
        Reembolso reembolso = (Reembolso) copiaEdicion;
        setTipoComprobante(reembolso.getTipoComprobante());
        proveedor.actualizarInformacion(reembolso.getProveedor());
        valoresComprobanteReembolso.actualizarInformacion(reembolso.getValoresComprobanteReembolso());
        // The header is copied last, after the type, the supplier and the values.
        super.actualizarInformacion(copiaEdicion);
    }

    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        // Read order is type, supplier, header, values, all from the same element. The type tag
        // must be present or getTextContent throws NullPointerException.
        NodeList valorList = elemento.getElementsByTagName("tipoComprobanteReemb");
        Element eValor = (Element) valorList.item(0);
        setTipoComprobante(eValor.getTextContent());
        proveedor.importar(elemento, null);
        // Reads the header from the Reemb tags given in the constructor, including
        // fechaEmisionReemb.
        super.importar(elemento, mapaData);
        valoresComprobanteReembolso.importar(elemento, null);
        return this;
    }

    @Override
    public Element exportar(Document documento, Element elemento) {
        // elemento is not used. The new reembolso element is returned for the caller to append.
        Element reembolso = documento.createElement("reembolso");
        Element em = documento.createElement("tipoComprobanteReemb");
        em.setTextContent(getTipoComprobante());
        reembolso.appendChild(em);
        em = documento.createElement("tpIdProvReemb");
        // Converts the supplier's stored identification type with the catalog for transaction 1,
        // the same code that the constructor gives the Sujeto.
        em.setTextContent(UtilCatalogosATS.crearInstancia().obtenerTipoIdentificacion("1",
                getProveedor().getTipoIdentificacion()));
        reembolso.appendChild(em);
        em = documento.createElement("idProvReemb");
        em.setTextContent(getProveedor().getIdentificacion());
        reembolso.appendChild(em);
        em = documento.createElement("establecimientoReemb");
        em.setTextContent(getEstablecimiento());
        reembolso.appendChild(em);
        em = documento.createElement("puntoEmisionReemb");
        em.setTextContent(getPuntoEmision());
        reembolso.appendChild(em);
        em = documento.createElement("secuencialReemb");
        em.setTextContent(getSecuencial());
        reembolso.appendChild(em);
        em = documento.createElement("fechaEmisionReemb");
        // Written with the dd/MM/yyyy pattern that Util.importarFecha reads back; a null date
        // gives null text.
        em.setTextContent(Util.dateToStringWithFormat(getFechaEmision(), Constantes.FORMATO_FECHA.toPattern()));
        reembolso.appendChild(em);
        em = documento.createElement("autorizacionReemb");
        em.setTextContent(getNumAutorizacion());
        reembolso.appendChild(em);
        em = documento.createElement("baseImponibleReemb");
        // baseImponibleReemb is filled from getBaseIvaCero. The four value tags after it each take
        // text from the getter on their own line.
        em.setTextContent(getValoresComprobanteReembolso().getBaseIvaCero());
        reembolso.appendChild(em);
        em = documento.createElement("baseImpGravReemb");
        em.setTextContent(getValoresComprobanteReembolso().getBaseIvaNoCeroReembolso());
        reembolso.appendChild(em);
        em = documento.createElement("baseNoGraIvaReemb");
        em.setTextContent(getValoresComprobanteReembolso().getBaseNoIvaReemb());
        reembolso.appendChild(em);
        em = documento.createElement("montoIceRemb");
        em.setTextContent(getValoresComprobanteReembolso().getMontoIce());
        reembolso.appendChild(em);
        em = documento.createElement("montoIvaRemb");
        em.setTextContent(getValoresComprobanteReembolso().getMontoIvaReembolso());
        reembolso.appendChild(em);
        return reembolso;
    }

    public String getTipoComprobante() {
        return tipoComprobante;
    }

    public Sujeto getProveedor() {
        return proveedor;
    }

    public ValoresComprobanteReembolso getValoresComprobanteReembolso() {
        return valoresComprobanteReembolso;
    }

    public void setTipoComprobante(String tipoComprobante) {
        String oldValue = this.tipoComprobante;
        this.tipoComprobante = tipoComprobante;
        firePropertyChange(C_TIPO_COMPROBANTE, oldValue, this.tipoComprobante);
    }
}

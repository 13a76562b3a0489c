/*
 * Holds one range of voided vouchers as six text fields and converts it to and from XML. importar
 * reads each value from the first descendant with the same tag that exportar writes, so a round
 * trip keeps all six values. There are no setters, so the values change only through importar, and
 * no property change is fired.
 */
package ec.gob.sri.dimm.ats.modelo.obj;

import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesor;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Rango de comprobantes anulados en el periodo: tipo, establecimiento, punto de emisión,
 * secuenciales inicial y final, y autorización.
 */
public class ComprobanteAnulado extends ObjetoModeloSucesor<Iva> implements Exportable, Importable {

    private static final long serialVersionUID = -3318962514512376095L;

    /**
     * Values are kept as text exactly as they were read, with no format or range check in this
     * class.
     */
    private String tipoComprobante;
    private String establecimiento;
    private String puntoEmision;
    private String secuencialInicio;
    private String secuencialFin;
    private String autorizacion;

    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        // Each of the six tags must be present, because item(0) returns null when a tag is absent
        // and getTextContent then throws NullPointerException.
        NodeList valorList = elemento.getElementsByTagName("tipoComprobante");
        Element eValor = (Element) valorList.item(0);
        tipoComprobante = eValor.getTextContent();

        valorList = elemento.getElementsByTagName("establecimiento");
        eValor = (Element) valorList.item(0);
        establecimiento = eValor.getTextContent();

        valorList = elemento.getElementsByTagName("puntoEmision");
        eValor = (Element) valorList.item(0);
        puntoEmision = eValor.getTextContent();

        valorList = elemento.getElementsByTagName("secuencialInicio");
        eValor = (Element) valorList.item(0);
        secuencialInicio = eValor.getTextContent();

        valorList = elemento.getElementsByTagName("secuencialFin");
        eValor = (Element) valorList.item(0);
        secuencialFin = eValor.getTextContent();

        valorList = elemento.getElementsByTagName("autorizacion");
        eValor = (Element) valorList.item(0);
        autorizacion = eValor.getTextContent();
        return this;
    }

    @Override
    public Element exportar(Document documento, Element elemento) {
        // The elemento argument is not used. A new detalleAnulados element is returned unattached,
        // and the caller appends it.
        Element detalleAnulados = documento.createElement("detalleAnulados");
        // Children are written in a fixed order: tipoComprobante, establecimiento, puntoEmision,
        // secuencialInicio, secuencialFin, autorizacion.
        Element em = documento.createElement("tipoComprobante");
        em.setTextContent(getTipoComprobante());
        detalleAnulados.appendChild(em);
        em = documento.createElement("establecimiento");
        em.setTextContent(getEstablecimiento());
        detalleAnulados.appendChild(em);
        em = documento.createElement("puntoEmision");
        em.setTextContent(getPuntoEmision());
        detalleAnulados.appendChild(em);
        em = documento.createElement("secuencialInicio");
        em.setTextContent(getSecuencialInicio());
        detalleAnulados.appendChild(em);
        em = documento.createElement("secuencialFin");
        em.setTextContent(getSecuencialFin());
        detalleAnulados.appendChild(em);
        em = documento.createElement("autorizacion");
        em.setTextContent(getAutorizacion());
        detalleAnulados.appendChild(em);
        return detalleAnulados;
    }

    public String getTipoComprobante() {
        return tipoComprobante;
    }

    public String getEstablecimiento() {
        return establecimiento;
    }

    public String getPuntoEmision() {
        return puntoEmision;
    }

    public String getSecuencialInicio() {
        return secuencialInicio;
    }

    public String getSecuencialFin() {
        return secuencialFin;
    }

    public String getAutorizacion() {
        return autorizacion;
    }
}

/*
 * Models one withholding receipt inside a Rendimiento: its establishment, emission point,
 * sequence, authorization number and emission date, plus a list of DetalleAirRendimiento lines.
 * agregarDetallesAirRendimientos attaches each line, makes this receipt its owner and raises a
 * change event on the list. importar fills the fields from a detRet element and creates one line
 * per detalleAirRen descendant. exportar writes the same structure back and hands each line to
 * exportarDetalleAirREndimiento. Both date validation and the lines' import reach the root model
 * as an Iva, so the receipt must sit in an owned tree first.
 */
package ec.gob.sri.dimm.ats.modelo.obj.rendimientos;

import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.obj.Comprobante;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;
import ec.gob.sri.dimm.ats.modelo.util.Constantes;
import ec.gob.sri.dimm.ats.modelo.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ComprobanteRendimiento extends Comprobante implements Exportable {

    private static final long serialVersionUID = -1648064494561816979L;

    /**
     * Colección de cambio
     */
    public static final String CC_DETALLES_AIR_RENDIMIENTOS = "detallesAirRendimientos";

    /**
     * The list is final and getDetallesAirRendimientos returns it as is, so adding to it directly
     * raises no change event.
     */
    private final List<DetalleAirRendimiento> detallesAirRendimientos;

    public ComprobanteRendimiento() {
        this.detallesAirRendimientos = new ArrayList<>();
    }

    /**
     * The owner is set before adding so the line can reach the root Iva. The old value is passed
     * as null because the list instance is the same before and after.
     */
    public void agregarDetallesAirRendimientos(DetalleAirRendimiento detalleAirRendimiento) {
        detalleAirRendimiento.setPropietario(this);
        this.detallesAirRendimientos.add(detalleAirRendimiento);
        firePropertyChange(CC_DETALLES_AIR_RENDIMIENTOS, null, this.detallesAirRendimientos);
    }

    /**
     * List.remove matches by equals and removes only the first match. The event fires only when
     * something was removed, and the boolean reports which case happened.
     */
    public boolean eliminarDetallesAirRendimientos(DetalleAirRendimiento detalleAirRendimiento) {
        boolean eliminado = this.detallesAirRendimientos.remove(detalleAirRendimiento);
        if (eliminado) {
            firePropertyChange(CC_DETALLES_AIR_RENDIMIENTOS, null, this.detallesAirRendimientos);
        }
        return eliminado;
    }


    /**
     * When both receipts have owners, they must have equal retenido subjects and pass
     * super.equals. For example, the same receipt under two different withheld subjects is
     * unequal. Non-null owners are cast to Rendimiento. If either side has no owner, only
     * super.equals decides.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Comprobante)) {
            return false;
        }
        if (getPropietario() != null) {
            Rendimiento propietarioObjeto = (Rendimiento) getPropietario();
            Comprobante comprobanteAComparar = (Comprobante) obj;
            Rendimiento propietarioAComparar = (Rendimiento) comprobanteAComparar.getPropietario();
            if (propietarioAComparar != null) {
                if (propietarioObjeto.getRetenido().equals(propietarioAComparar.getRetenido())
                    && super.equals(obj)) {
                    return true;
                }
                return false;
            }
        }
        return super.equals(obj);
    }

    /**
     * Copies the header fields and the owner only, so the copy starts with an empty detail list.
     */
    @Override
    public ComprobanteRendimiento crearCopiaEdicion() {
        ComprobanteRendimiento copia = new ComprobanteRendimiento();
        copia.setEstablecimiento(super.getEstablecimiento());
        copia.setPuntoEmision(super.getPuntoEmision());
        copia.setSecuencial(super.getSecuencial());
        copia.setNumAutorizacion(super.getNumAutorizacion());
        copia.setFechaEmision(super.getFechaEmision());
        copia.setPropietario(propietario);
        return copia;
    }

    /**
     * Fails with a message when Util.isFechaMayorIgualPeriodoMesAnio rejects the emission date
     * against the declared period of the root model, which the cast requires to be an Iva. A
     * passing date leaves the result as received.
     */
    @Override
    protected ResultadoValidacion validarFechaEmision(ResultadoValidacion resultado) {
        if (!Util.isFechaMayorIgualPeriodoMesAnio(getFechaEmision(),
                ((Iva) getRaizModelo()).getFechaPeriodoDeclarado())) {
            return resultado.fallarValidacion(String.format(
                    "La fecha de %s debe ser %s a la fecha del período informado", "emisión", "mayor o igual"));
        }
        return resultado;
    }


    /**
     * Each header value comes from the first descendant with that tag, wherever it sits in the
     * element. The date is parsed through Util.importarFecha.
     */
    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        NodeList valorList = elemento.getElementsByTagName("estabRetencion");
        Element eValor = (Element) valorList.item(0);
        this.setEstablecimiento(eValor.getTextContent());

        valorList = elemento.getElementsByTagName("ptoEmiRetencion");
        eValor = (Element) valorList.item(0);
        this.setPuntoEmision(eValor.getTextContent());

        valorList = elemento.getElementsByTagName("secRetencion");
        eValor = (Element) valorList.item(0);
        this.setSecuencial(eValor.getTextContent());

        valorList = elemento.getElementsByTagName("autRetencion");
        eValor = (Element) valorList.item(0);
        this.setNumAutorizacion(eValor.getTextContent());

        valorList = elemento.getElementsByTagName("fechaEmiRet");
        eValor = (Element) valorList.item(0);
        this.setFechaEmision(Util.importarFecha(eValor));

        // getElementsByTagName searches all descendants, so lines inside airRend are found without
        // reading that wrapper.
        NodeList nl = elemento.getElementsByTagName("detalleAirRen");
        for (int i = 0; i < nl.getLength(); i++) {
            Node nodo = nl.item(i);
            if (nodo.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) nodo;
                DetalleAirRendimiento detalleAirRendimiento = new DetalleAirRendimiento();
                // The owner is set before importar because the line looks up its concept
                // description through the root Iva. agregarDetallesAirRendimientos then sets it
                // again and raises the event.
                detalleAirRendimiento.setPropietario(this);
                detalleAirRendimiento.importar(elem, null);
                this.agregarDetallesAirRendimientos(detalleAirRendimiento);
            }
        }
        return this;
    }

    public List<DetalleAirRendimiento> getDetallesAirRendimientos() {
        return detallesAirRendimientos;
    }

    /**
     * Joins the numbering parts with dashes: establishment 001, point 002 and sequence 000000123
     * give 001-002-000000123.
     */
    public String getSerial() {
        return this.getEstablecimiento() + "-" + this.getPuntoEmision() + "-" + this.getSecuencial();
    }

    /*
    <detRet>
		<estabRetencion>?</estabRetencion>
		<ptoEmiRetencion>?</ptoEmiRetencion>
		<secRetencion>?</secRetencion>
		<autRetencion>?</autRetencion>
		<fechaEmiRet>?</fechaEmiRet>
        <airRend>
			<detalleAirRen>
                <codRetAir>?</codRetAir>
                <deposito>?.??</deposito>
                <baseImpAir>?.??</baseImpAir>
                <porcentajeAir>?.??</porcentajeAir>
                <valRetAir>?.??</valRetAir>
            </detalleAirRen>

        </airRend>
	</detRet>

    */
    public Element exportar(Document documento, Element elemento) {
        // Child order follows the template above, with the header fields first and then airRend.
        // detRet is created in documento but left unattached for the caller to append.
        Element detRet = documento.createElement("detRet");
        Element em = documento.createElement("estabRetencion");
        em.setTextContent(getEstablecimiento());
        detRet.appendChild(em);
        em = documento.createElement("ptoEmiRetencion");
        em.setTextContent(getPuntoEmision());
        detRet.appendChild(em);
        em = documento.createElement("secRetencion");
        em.setTextContent(getSecuencial());
        detRet.appendChild(em);
        em = documento.createElement("autRetencion");
        em.setTextContent(getNumAutorizacion());
        detRet.appendChild(em);
        em = documento.createElement("fechaEmiRet");
        em.setTextContent(Util.dateToStringWithFormat(getFechaEmision(), Constantes.FORMATO_FECHA.toPattern()));
        detRet.appendChild(em);

        em = obtenerAirRendXml(documento);
        detRet.appendChild(em);
        return detRet;
    }

    private Element obtenerAirRendXml(Document documento) {
        // An empty detail list still produces an empty airRend element.
        Element airRend = documento.createElement("airRend");
        for (DetalleAirRendimiento dar : this.getDetallesAirRendimientos()) {
            Element elDar = dar.exportarDetalleAirREndimiento(documento);
            airRend.appendChild(elDar);
        }
        return airRend;
    }


}

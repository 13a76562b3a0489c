/*
 * Models one financial-yield entry under the root Iva: the withheld subject, a savings account, an
 * exempt account, a flag for whether accounts are present, and the withholding receipts. The
 * constructor creates these sub-objects and owns them. importar reads a detalleRendFinancieros
 * element into them and sets the flag from nonzero deposits. exportar writes the same structure
 * and hands receipts to ComprobanteRendimiento.exportar. Editing follows the copy cycle:
 * crearCopiaEdicion, edit the copy, then actualizarInformacion on the original.
 */
package ec.gob.sri.dimm.ats.modelo.obj.rendimientos;

import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;
import ec.gob.sri.dimm.ats.modelo.obj.Sujeto;
import ec.gob.sri.dimm.ats.modelo.util.Util;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Rendimiento extends ObjetoModeloSucesorValidable<Iva>
    implements InformacionEditable<Rendimiento>, Exportable, Importable
{

    private static final long serialVersionUID = 8985281116003134300L;

    /**
     * Colección de cambio
     */
    public static final String CC_COMPROBANTES_RETENCION = "comprobantesRetencion";
    /**
     * The property name differs from the field name and is used only by setTieneCuentas.
     */
    public static final String C_CUENTAS = "tieneCuentas";

    private Sujeto retenido;

    private Cuenta cuentaAhorro;
    private Cuenta cuentaExcenta;

    private boolean tieneCuentas;

    /**
     * The list is final and returned as is by getComprobantesRetencion, so adding to it directly
     * raises no change event.
     */
    private final List<ComprobanteRendimiento> comprobantesRetencion;

    public Rendimiento() {
        // The first two arguments match the tag names exportar writes for the subject, and the
        // same 6 is passed to the catalog lookup in exportar.
        this.retenido = new Sujeto("retenido", "idRetenido", "6");
        this.retenido.setPropietario(this);
        this.cuentaAhorro = new Cuenta();
        this.cuentaAhorro.setPropietario(this);
        this.cuentaExcenta = new Cuenta();
        this.cuentaExcenta.setPropietario(this);
        this.comprobantesRetencion = new ArrayList<>();
    }

    /**
     * Checks the subject, then the savings account, then the exempt account, and returns the first
     * result that is not successful. The receipts are not validated here. The initial new result
     * is replaced by the first validar call.
     */
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();
        resultado = retenido.validar();
        if (!resultado.esEstadoExitoso()) {
            return resultado;
        }

        resultado = cuentaAhorro.validar();
        if (!resultado.esEstadoExitoso()) {
            return resultado;
        }

        resultado = cuentaExcenta.validar();
        if (!resultado.esEstadoExitoso()) {
            return resultado;
        }
        return resultado.pasarValidacion();
    }

    /**
     * Each sub-copy is re-owned by the new Rendimiento right after being set, because
     * Cuenta.crearCopiaEdicion keeps the original's owner, which here is the original Rendimiento.
     * Receipts are not copied, so the copy's list stays empty.
     */
    @Override
    public Rendimiento crearCopiaEdicion() {
        Rendimiento copia = new Rendimiento();
        copia.setPropietario(propietario);
        copia.setRetenido(retenido.crearCopiaEdicion());
        copia.getRetenido().setPropietario(copia);
        copia.setCuentaAhorro(cuentaAhorro.crearCopiaEdicion());
        copia.getCuentaAhorro().setPropietario(copia);
        copia.setCuentaExcenta(cuentaExcenta.crearCopiaEdicion());
        copia.getCuentaExcenta().setPropietario(copia);
        copia.setTieneCuentas(tieneCuentas);
        return copia;
    }

    /**
     * Updates the existing subject and accounts in place rather than replacing them, so those
     * objects and their owners are kept. Receipts are left untouched.
     */
    @Override
    public void actualizarInformacion(Rendimiento copiaEdicion) {
        this.getRetenido().actualizarInformacion(
                copiaEdicion.getRetenido());
        this.getCuentaAhorro().actualizarInformacion(copiaEdicion.getCuentaAhorro());
        this.getCuentaExcenta().actualizarInformacion(copiaEdicion.getCuentaExcenta());
        this.setTieneCuentas(copiaEdicion.isTieneCuentas());
    }

    /**
     * Sets the owner and passes null as the old value, since the list instance is the same before
     * and after.
     */
    public void agregarComprobantesRetencion(ComprobanteRendimiento comprobanteRendimiento) {
        comprobanteRendimiento.setPropietario(this);
        this.comprobantesRetencion.add(comprobanteRendimiento);
        firePropertyChange(CC_COMPROBANTES_RETENCION, null, this.comprobantesRetencion);
    }

    /**
     * List.remove uses ComprobanteRendimiento.equals, so it can remove an equal receipt, not only
     * this exact instance. The event fires only when something was removed.
     */
    public boolean eliminarComprobantesRentecion(ComprobanteRendimiento comprobanteRendimiento) {
        boolean eliminado = this.comprobantesRetencion.remove(comprobanteRendimiento);
        if (eliminado) {
            firePropertyChange(CC_COMPROBANTES_RETENCION, null, this.comprobantesRetencion);
        }
        return eliminado;
    }

    public Object importar(Element elemento, Map<String, Element> mapaData) {
        // The subject is imported from the whole entry element rather than from a sub-element.
        getRetenido().importar(elemento, null);
        // Each ahorroPN found re-imports into the same account, so if there are several the last
        // one wins. The flag turns true whenever the imported total deposit is nonzero and is
        // never cleared here. For example, savings 0.00 and exempt 150.00 set it true.
        NodeList nl = elemento.getElementsByTagName("ahorroPN");
        for (int i = 0; i < nl.getLength(); i++) {
            Node nodo = nl.item(i);
            if (nodo.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) nodo;
                getCuentaAhorro().importar(elem, null);
                if(Util.getBigDecimal(getCuentaAhorro().getTotalDeposito()).compareTo(BigDecimal.ZERO) != 0) {
                    this.tieneCuentas= true;
                }
            }
        }

        nl = elemento.getElementsByTagName("ctaExenta");
        for (int i = 0; i < nl.getLength(); i++) {
            Node nodo = nl.item(i);
            if (nodo.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) nodo;
                getCuentaExcenta().importar(elem, null);
                if(Util.getBigDecimal(getCuentaExcenta().getTotalDeposito()).compareTo(BigDecimal.ZERO) != 0) {
                    this.tieneCuentas= true;
                }
            }
        }

        nl = elemento.getElementsByTagName("detRet");
        for (int i = 0; i < nl.getLength(); i++) {
            Node nodo = nl.item(i);
            if (nodo.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) nodo;
                // The owner is set before importar so the receipt's lines can reach the root Iva.
                // agregarComprobantesRetencion then sets it again and raises the event.
                ComprobanteRendimiento comprobanteRetencion = new ComprobanteRendimiento();
                comprobanteRetencion.setPropietario(this);
                comprobanteRetencion.importar(elem, null);
                this.agregarComprobantesRetencion(comprobanteRetencion);
            }
        }
        return this;
    }

    public Sujeto getRetenido() {
        return retenido;
    }

    public Cuenta getCuentaAhorro() {
        return cuentaAhorro;
    }

    public Cuenta getCuentaExcenta() {
        return cuentaExcenta;
    }

    public List<ComprobanteRendimiento> getComprobantesRetencion() {
        return comprobantesRetencion;
    }

    /**
     * Replaces the reference without a change event and without setting the owner;
     * crearCopiaEdicion sets the owner itself right after calling this.
     */
    public void setRetenido(Sujeto retenido) {
        this.retenido = retenido;
    }


    public void setCuentaAhorro(Cuenta cuentaAhorro) {
        this.cuentaAhorro = cuentaAhorro;
    }

    public void setCuentaExcenta(Cuenta cuentaExcenta) {
        this.cuentaExcenta = cuentaExcenta;
    }

    /*
    <detalleRendFinancieros>
		<retenido>?</retenido>
		<idRetenido>?</idRetenido>
		<ahorroPN>
			<totalDep>?.??</totalDep>
			<rendGen>?.??</rendGen>
		</ahorroPN>
		<ctaExenta>
			<totalDep>?.??</totalDep>
			<rendGen>?.??</rendGen>
		</ctaExenta>

    <retenciones>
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
        </retenciones>
	</detalleRendFinancieros>


    */

    public Element exportar(Document documento, Element elemento) {
        // Child order follows the template above, and the element is returned unattached. Both
        // accounts are always written, even at 0.00 or when the flag is false.
        Element detRendFin = documento.createElement("detalleRendFinancieros");
        Element em = documento.createElement("retenido");
        // The subject's identification type is converted to its catalog code before it is written.
        String codTipo = UtilCatalogosATS.crearInstancia().obtenerTipoIdentificacion("6",
                getRetenido().getTipoIdentificacion());
        em.setTextContent(codTipo);
        detRendFin.appendChild(em);
        em = documento.createElement("idRetenido");
        em.setTextContent(getRetenido().getIdentificacion());
        detRendFin.appendChild(em);
        em = documento.createElement("ahorroPN");
        Element ctaa = documento.createElement("totalDep");
        ctaa.setTextContent(getCuentaAhorro().getTotalDeposito());
        em.appendChild(ctaa);
        ctaa = documento.createElement("rendGen");
        ctaa.setTextContent(getCuentaAhorro().getRendimientoGenerado());
        em.appendChild(ctaa);
        detRendFin.appendChild(em);
        em = documento.createElement("ctaExenta");
        Element ctae = documento.createElement("totalDep");
        ctae.setTextContent(getCuentaExcenta().getTotalDeposito());
        em.appendChild(ctae);
        ctae = documento.createElement("rendGen");
        ctae.setTextContent(getCuentaExcenta().getRendimientoGenerado());
        em.appendChild(ctae);
        detRendFin.appendChild(em);

        em = obtenerRetencionesXml(documento);
        detRendFin.appendChild(em);


        return detRendFin;
    }

    private Element obtenerRetencionesXml(Document documento) {
        // An empty receipt list still yields an empty retenciones element.
        Element retenciones = documento.createElement("retenciones");
        for (ComprobanteRendimiento cr : this.getComprobantesRetencion()) {
            Element detRet = cr.exportar(documento, null);
            retenciones.appendChild(detRet);
        }
        return retenciones;
    }

    public boolean isTieneCuentas() {
        return tieneCuentas;
    }

    /**
     * Fires with old and new values, unlike the plain setters for the subject and accounts.
     */
    public void setTieneCuentas(boolean tieneCuentas) {
        boolean oldValue = this.tieneCuentas;
        this.tieneCuentas = tieneCuentas;
        firePropertyChange(C_CUENTAS, oldValue, this.tieneCuentas);
    }
}

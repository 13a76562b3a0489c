/*
 * Holds the voucher attached to an export: the voucher type, its display description and the local
 * FOB amount as text, on top of the establishment, emission point, sequence, authorization and
 * date kept by the Comprobante base class. Edits follow a copy-and-merge cycle: crearCopiaEdicion
 * gives a detached copy, and actualizarInformacion writes the edited copy back into this instance.
 * importar fills the object from the same detalleExportaciones XML element that Exportacion reads.
 * The setters fire property change events, and getFactura joins the three number parts.
 */
package ec.gob.sri.dimm.ats.modelo.obj.exportacion;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.ats.modelo.obj.Comprobante;
import ec.gob.sri.dimm.ats.modelo.util.Util;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.util.Map;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ComprobanteExportacion extends Comprobante {

    private static final long serialVersionUID = 8927883381908560518L;

    /**
     * Event names passed to firePropertyChange by the setters; the tipoComprobante name is also
     * the XML tag that importar reads.
     */
    public static final String C_TIPO_COMPROBANTE     = "tipoComprobante";
    public static final String C_VALOR_FOB_COMPROBANTE = "valorFobComprobante";

    @NotNull(message = "Debe seleccionar el tipo de Comprobante")
    private String tipoComprobante;

    private String descripcionTipoComprobante;

    /**
     * The pattern takes one to twelve digits with an optional dot and exactly two decimals, so
     * "1234.50" passes and "1234.5" fails; the "0.00" default already matches.
     */
    @NotNull(message = "Debe ingresar el valor de Valor FOB del Comprobante Local")
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = "El valor FOB del Comprobante Local  debe ser 12 enteros y 2 decimales. ")
    private String valorComprobanteLocal = "0.00";

    @Override
    public ComprobanteExportacion crearCopiaEdicion() {

        // Copies the inherited fields through the base getters plus this type's three fields, and
        // keeps the same owner, so the copy sits under the same parent while it is edited apart
        // from this instance.
        ComprobanteExportacion copia = new ComprobanteExportacion();
        copia.setEstablecimiento(super.getEstablecimiento());
        copia.setPuntoEmision(super.getPuntoEmision());
        copia.setSecuencial(super.getSecuencial());
        copia.setNumAutorizacion(super.getNumAutorizacion());
        copia.setFechaEmision(super.getFechaEmision());
        copia.setTipoComprobante(tipoComprobante);
        copia.setDescripcionTipoComprobante(descripcionTipoComprobante);
        copia.setValorComprobanteLocal(valorComprobanteLocal);
        copia.setPropietario(propietario);

        return copia;
    }

    @Override
    public void actualizarInformacion(Comprobante copiaEdicion) {

        // The cast requires the edit copy to be a ComprobanteExportacion; this type's fields are
        // written back first through the setters, so change events fire, then the base
        // implementation runs.
        ComprobanteExportacion combrobanteExportacion = (ComprobanteExportacion) copiaEdicion;

        this.setTipoComprobante(combrobanteExportacion.getTipoComprobante());
        this.setDescripcionTipoComprobante(combrobanteExportacion.getDescripcionTipoComprobante());
        this.setValorComprobanteLocal(combrobanteExportacion.getValorComprobanteLocal());
        super.actualizarInformacion(copiaEdicion);
    }

    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {

        Element eValor;
        NodeList valorList;

        // Each value comes from the first matching tag anywhere below the element, so these reads
        // share the element that Exportacion.importar passes in.
        valorList = elemento.getElementsByTagName("establecimiento");
        eValor = (Element) valorList.item(0);
        this.setEstablecimiento(eValor.getTextContent());

        valorList = elemento.getElementsByTagName("puntoEmision");
        eValor = (Element) valorList.item(0);
        this.setPuntoEmision(eValor.getTextContent());

        valorList = elemento.getElementsByTagName("secuencial");
        eValor = (Element) valorList.item(0);
        this.setSecuencial(eValor.getTextContent());

        valorList = elemento.getElementsByTagName("autorizacion");
        eValor = (Element) valorList.item(0);
        this.setNumAutorizacion(eValor.getTextContent());

        valorList = elemento.getElementsByTagName("fechaEmision");
        eValor = (Element) valorList.item(0);
        setFechaEmision(Util.importarFecha(eValor));

        valorList = elemento.getElementsByTagName(C_TIPO_COMPROBANTE);
        eValor = (Element) valorList.item(0);
        // Assigned directly, not through the setter, so the code is not upper-cased and no change
        // event fires; the description is built as the code, a dash, then the catalogue
        // description.
        tipoComprobante = eValor.getTextContent();
        descripcionTipoComprobante = this.getTipoComprobante() + "-" + UtilCatalogosATS.crearInstancia()
                .obtenerDescripcionComprobante(this.getTipoComprobante());

        /** Valor Comprobante Local */
        valorList = elemento.getElementsByTagName("valorFOBComprobante");
        eValor = (Element) valorList.item(0);
        // Also a direct assignment; "valorFOBComprobante" is the tag that Exportacion.exportar
        // writes for this amount.
        valorComprobanteLocal = eValor.getTextContent();
        return this;
    }

    /**
     * @return the tipoComprobante
     */
    public String getTipoComprobante() {
        return tipoComprobante;
    }

    /**
     * @return the descripcionTipoComprobante
     */
    public String getDescripcionTipoComprobante() {
        return descripcionTipoComprobante;
    }

    /**
     * @return the valorComprobanteLocal
     */
    public String getValorComprobanteLocal() {
        return valorComprobanteLocal;
    }

    /**
     * @param tipoComprobante the tipoComprobante to set
     */
    public void setTipoComprobante(String tipoComprobante) {
        String oldValue = this.tipoComprobante;

        // A null or empty value is stored unchanged; any other value is upper-cased, so "ab"
        // becomes "AB", before the event fires with the old and new values.
        this.tipoComprobante = StringUtil.isNullOrEmpty(tipoComprobante) ? tipoComprobante : tipoComprobante.toUpperCase();
        firePropertyChange(C_TIPO_COMPROBANTE, oldValue, this.tipoComprobante);

    }

    /**
     * @param descripcionTipoComprobante the descripcionTipoComprobante to set
     */
    public void setDescripcionTipoComprobante(String descripcionTipoComprobante) {
        this.descripcionTipoComprobante = descripcionTipoComprobante;
    }

    /**
     * @param valorComprobanteLocal the valorComprobanteLocal to set
     */
    public void setValorComprobanteLocal(String valorComprobanteLocal) {
        String oldValue = this.valorComprobanteLocal;
        this.valorComprobanteLocal = valorComprobanteLocal;
        firePropertyChange(C_VALOR_FOB_COMPROBANTE, oldValue, this.valorComprobanteLocal);
    }

    public String getFactura() {
        // Joins the parts with dashes, so "001", "002" and "000000123" give "001-002-000000123"; a
        // null part shows as "null" through string concatenation.
        return this.getEstablecimiento() + "-" + this.getPuntoEmision() + "-" + this.getSecuencial();
    }

}

/*
 * Models the voucher that a purchase credit or debit note modifies: a voucher type plus the
 * header, read from the estabModificado, ptoEmiModificado, secModificado and autModificado tags.
 * There is no date tag, so importar never reads a date, and validarFechaEmision is replaced by a
 * pass-through. As a result, the emission date is neither imported nor checked.
 */
package ec.gob.sri.dimm.ats.modelo.obj.compras;

import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.obj.Comprobante;

import java.util.Map;

import javax.validation.constraints.NotNull;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Comprobante que modifica una nota de crédito (04) o de débito (05) de compra. El archivo no trae
 * su fecha.
 */
public class ComprobanteModificado extends Comprobante {

    private static final long serialVersionUID = 8862065192370441862L;

    public static final String C_TIPO_COMPROBANTE = "tipoComprobante";

    @NotNull(message = "Debe seleccionar el tipo de Comprobante Modificado")
    private String tipoComprobante;

    /**
     * El establecimiento empieza en "000": mientras siga así, la compra no exporta este comprobante.
     */
    public ComprobanteModificado() {
        super("estabModificado", "ptoEmiModificado", "secModificado", "autModificado", null);
        // 000 is the only three-digit value that the establecimiento pattern rejects.
        setEstablecimiento("000");
    }

    /**
     * Sin fecha en el archivo no hay fecha que validar.
     */
    @Override
    protected ResultadoValidacion validarFechaEmision(ResultadoValidacion resultado) {
        // Returns the result unchanged, so no date rule is added.
        return resultado;
    }

    @Override
    public ComprobanteModificado crearCopiaEdicion() {
        ComprobanteModificado copia = new ComprobanteModificado();
        copia.actualizarInformacion(this);
        copia.setPropietario(propietario);
        return copia;
    }

    @Override
    public void actualizarInformacion(Comprobante copiaEdicion) {
        // The type is copied first, then the header. A copy of any other class throws
        // ClassCastException.
        setTipoComprobante(((ComprobanteModificado) copiaEdicion).getTipoComprobante());
        super.actualizarInformacion(copiaEdicion);
    }

    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        // The type comes from docModificado, and Comprobante.importar then reads the header.
        NodeList valorList = elemento.getElementsByTagName("docModificado");
        Element eValor = (Element) valorList.item(0);
        setTipoComprobante(eValor.getTextContent());
        return super.importar(elemento, mapaData);
    }

    public String getTipoComprobante() {
        return tipoComprobante;
    }

    public void setTipoComprobante(String tipoComprobante) {
        String oldValue = this.tipoComprobante;
        this.tipoComprobante = tipoComprobante;
        firePropertyChange(C_TIPO_COMPROBANTE, oldValue, this.tipoComprobante);
    }
}

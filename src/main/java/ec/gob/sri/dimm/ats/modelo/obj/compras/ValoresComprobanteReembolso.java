/*
 * Holds the refund-specific amounts of a voucher value set (taxed base, VAT amount, non-taxable
 * base) next to the inherited baseIvaCero and montoIce, all stored as text that bean-validation
 * patterns check. Once the annotation checks pass, the bases are summed and the VAT is computed
 * from the taxed base and the Iva root's percentage. validacionExtra then compares the entered VAT
 * with that computed value. Edits are made on a copy from crearCopiaEdicion and written back with
 * actualizarInformacion.
 */
package ec.gob.sri.dimm.ats.modelo.obj.compras;

import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;
import ec.gob.sri.dimm.ats.modelo.obj.ValoresComprobante;
import ec.gob.sri.dimm.ats.modelo.util.Constantes;
import ec.gob.sri.dimm.ats.modelo.util.Util;

import java.util.Map;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Estructura del XML para los valores del comprobante de reembolso
 */
public class ValoresComprobanteReembolso extends ValoresComprobante {
    private static final long serialVersionUID = -8513489574828181525L;

    /**
     * Property names announced by the setters' change events.
     */
    public static final String C_BASE_IVA_NO_CERO_REMB = "baseIvaNoCeroReembolso";
    public static final String C_MONTO_IVA_REMB = "montoIvaReembolso";
    public static final String C_BASE_NO_IVA_REMB = "baseNoIvaReemb";

    /**
     * Si no se indica será "0.00"
     */
    @NotNull(message = "Debe ingresar el valor de Tarifa IVA diferente de 0%")
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = "El valor Tarifa IVA diferente de 0% debe ser 12 enteros y 2 decimales. ")
    private String baseIvaNoCeroReembolso;

    /**
     * The pattern accepts 1 to 12 digits with an optional dot and exactly two decimals: "1500" and
     * "1500.50" pass, while "1500.5" and "-3.00" fail. The same rule applies to the other two
     * fields.
     */
    @NotNull(message = "Debe ingresar el valor de Monto IVA")
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = "El valor Monto IVA debe ser 12 enteros y 2 decimales. ")
    private String montoIvaReembolso;

    /**
     * Si no se indica será "0.00"
     */
    @NotNull(message = "Debe ingresar el valor de No objeto de IVA")
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = "El valor No objeto de IVA debe ser 12 enteros y 2 decimales. ")
    private String baseNoIvaReemb;

    public ValoresComprobanteReembolso() {
        // All three start at "0.00", so they meet @NotNull and the pattern before any input.
        this.baseIvaNoCeroReembolso = "0.00";
        this.montoIvaReembolso = "0.00";
        this.baseNoIvaReemb = "0.00";
    }

    /**
     * @see ValoresComprobante#validacionExtra(ResultadoValidacion)
     */
    @Override
    protected ResultadoValidacion validacionExtra(ResultadoValidacion resultado) {
        // The result is marked as passed only when the entered VAT equals the computed one. A gap
        // within the error margin leaves the warning from validarMontoIvaReembolso, and a larger
        // gap leaves the failure; both are returned unchanged.
        if (this.validarMontoIvaReembolso(resultado)
                .esEstadoExitoso() || !resultado.esEstadoFallido()) {
            return (resultado.esEstadoExitoso() ? resultado.pasarValidacion() : resultado);
        }
        return resultado;
    }

    /**
     * @see ValoresComprobante#crearCopiaEdicion()
     */
    @Override
    public ValoresComprobanteReembolso crearCopiaEdicion() {
        // The copy takes the two inherited fields, the three refund fields and the owner; the
        // computed VAT is not copied.
        ValoresComprobanteReembolso copia = new ValoresComprobanteReembolso();
        copia.setBaseIvaCero(super.getBaseIvaCero());
        copia.setMontoIce(super.getMontoIce());
        copia.setBaseIvaNoCeroReembolso(baseIvaNoCeroReembolso);
        copia.setMontoIvaReembolso(montoIvaReembolso);
        copia.setBaseNoIvaReemb(baseNoIvaReemb);
        copia.setPropietario(propietario);
        return copia;
    }

    /**
     * @see ValoresComprobante#actualizarInformacion(ValoresComprobante)
     */
    @Override
    public void actualizarInformacion(ValoresComprobante copiaEdicion) {
        // The cast needs a ValoresComprobanteReembolso, as crearCopiaEdicion produces, or it
        // throws ClassCastException. The refund fields go through the setters, so listeners see
        // each change before the base class copies its own fields.
        ValoresComprobanteReembolso valoresComprobanteReembolso = (ValoresComprobanteReembolso) copiaEdicion;
        this.setBaseIvaNoCeroReembolso(valoresComprobanteReembolso.getBaseIvaNoCeroReembolso());
        this.setMontoIvaReembolso(valoresComprobanteReembolso.getMontoIvaReembolso());
        this.setBaseNoIvaReemb(valoresComprobanteReembolso.getBaseNoIvaReemb());
        super.actualizarInformacion(copiaEdicion);
    }

    /**
     * Suma las bases imponibles y calcula el monto de IVA.
     */
    protected void validacionAnotadaExitosa() {
        // The montoIvaCalculado set here is the value validarMontoIvaReembolso compares the
        // entered VAT against.
        this.sumarBasesImponibles(this.getBaseIvaCero(), this.getBaseIvaNoCeroReembolso(), this.getBaseNoIvaReemb());
        this.calcularMontoIva();
    }

    /**
     * Calcula el IVA sobre la base gravada con el porcentaje del anexo.
     */
    protected void calcularMontoIva() {
        // The percentage is read from the Iva at the root of the model, so the model root must be
        // an Iva, or the cast throws ClassCastException.
        this.setMontoIvaCalculado(
                Util.getPorcentaje(Util.getBigDecimal(this.getBaseIvaNoCeroReembolso()),
                        ((Iva) this.getRaizModelo()).getPorcentajeIva()));
    }

    private ResultadoValidacion validarMontoIvaReembolso(ResultadoValidacion resultado) {
        // The values are compared numerically, so "12.0" and "12.00" count as equal. An exact
        // match returns resultado untouched; a gap within Constantes.MARGEN_ERROR either way gives
        // a warning, and any larger gap a failure, both quoting the computed value.
        if (Util.getBigDecimal(this.getMontoIvaReembolso())
                .compareTo(this.getMontoIvaCalculado()) != 0) {
            if (Util.isMargenErrorMasMenos(this.getMontoIvaCalculado(), this.getMontoIvaReembolso(),
                    Constantes.MARGEN_ERROR)) {
                return resultado.pasarValidacionAdvertencia("El valor Monto Iva es diferente al valor calculado por el sistema: " + this.getMontoIvaCalculado());
            }
            return resultado.fallarValidacion("El valor Monto Iva es diferente al valor calculado por el sistema: " + this.getMontoIvaCalculado());
        }
        return resultado;
    }

    /**
     * @see Importable#importar(Element, Map)
     */
    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        // Each value is taken from the first matching tag anywhere below elemento; all five tags
        // must exist, or item(0) is null and the read throws NullPointerException. The inherited
        // fields use their setters, while the three refund fields are assigned directly and fire
        // no change event.
        NodeList valorList = elemento.getElementsByTagName("baseImponibleReemb");
        Element eValor = (Element) valorList.item(0);
        this.setBaseIvaCero(eValor.getTextContent());

        valorList = elemento.getElementsByTagName("montoIceRemb");
        eValor = (Element) valorList.item(0);
        this.setMontoIce(eValor.getTextContent());

        valorList = elemento.getElementsByTagName("baseImpGravReemb");
        eValor = (Element) valorList.item(0);
        this.baseIvaNoCeroReembolso = eValor.getTextContent();

        valorList = elemento.getElementsByTagName("montoIvaRemb");
        eValor = (Element) valorList.item(0);
        this.montoIvaReembolso = eValor.getTextContent();

        valorList = elemento.getElementsByTagName("baseNoGraIvaReemb");
        eValor = (Element) valorList.item(0);
        this.baseNoIvaReemb = eValor.getTextContent();

        return this;
    }

    /**
     * @return the baseIvaNoCeroReembolso
     */
    public String getBaseIvaNoCeroReembolso() {
        return baseIvaNoCeroReembolso;
    }

    /**
     * @return the montoIvaReembolso
     */
    public String getMontoIvaReembolso() {
        return montoIvaReembolso;
    }

    /**
     * @return the baseNoIvaReemb
     */
    public String getBaseNoIvaReemb() {
        return baseNoIvaReemb;
    }

    /**
     * @param baseIvaNoCeroReembolso the baseIvaNoCeroReembolso to set
     */
    public void setBaseIvaNoCeroReembolso(String baseIvaNoCeroReembolso) {
        // Fires with the previous value as the old value, so listeners can tell what changed; the
        // other two setters follow the same pattern.
        String oldValue = this.baseIvaNoCeroReembolso;
        this.baseIvaNoCeroReembolso = baseIvaNoCeroReembolso;
        this.firePropertyChange(C_BASE_IVA_NO_CERO_REMB, oldValue,
                this.baseIvaNoCeroReembolso);
    }

    /**
     * @param montoIvaReembolso the montoIvaReembolso to set
     */
    public void setMontoIvaReembolso(String montoIvaReembolso) {
        String oldValue = this.montoIvaReembolso;
        this.montoIvaReembolso = montoIvaReembolso;
        this.firePropertyChange(C_MONTO_IVA_REMB, oldValue,
                this.montoIvaReembolso);
    }

    /**
     * @param baseNoIvaReemb the baseNoIvaReemb to set
     */
    public void setBaseNoIvaReemb(String baseNoIvaReemb) {
        String oldValue = this.baseNoIvaReemb;
        this.baseNoIvaReemb = baseNoIvaReemb;
        this.firePropertyChange(C_BASE_NO_IVA_REMB, oldValue,
                this.baseNoIvaReemb);
    }

}

/*
 * Holds a voucher's amounts: two entered values kept as strings, baseIvaCero and montoIce, plus
 * BigDecimal totals that subclasses fill through the protected sumar methods and setters.
 * validarObjeto compares montoIce with sumaBasesImponibles, which stays zero until a subclass
 * calls sumarBasesImponibles. After that it calls the validacionExtra hook so subclasses can add
 * checks. importar reads the two strings from the baseImponible and montoIce tags, and editing
 * works through crearCopiaEdicion and actualizarInformacion.
 */
package ec.gob.sri.dimm.ats.modelo.obj;

import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableAnotado;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.util.Util;

import java.math.BigDecimal;
import java.util.Map;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ValoresComprobante extends ObjetoModeloSucesorValidableAnotado<ObjetoModelo> implements
        InformacionEditable<ValoresComprobante>, Importable {

    private static final long serialVersionUID = -9008284115775171769L;

    public static final String C_BASE_IVA_CERO = "baseIvaCero";
    public static final String C_MONTO_ICE = "montoIce";

    /**
     * The pattern accepts 1 to 12 digits with an optional part of exactly two decimals: "150" and
     * "150.25" pass, "150.5" and "-1" do not.
     */
    @NotNull(message = "Debe ingresar el valor de Tarifa IVA 0% ")
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = "El valor Tarifa IVA 0%  debe ser 12 enteros y 2 decimales. ")
    private String baseIvaCero = "0.00";
    @NotNull(message = "Debe ingresar el valor de Valor Retenido ICE")
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = "El valor Valor Retenido ICE debe ser 12 enteros y 2 decimales. ")
    private String montoIce = "0.00";

    /**
     * Derived values: none comes from user input or import; they change only through the protected
     * setters and sumar methods, and no annotation checks them.
     */
    private BigDecimal retencionIvaBienesCalculado = BigDecimal.ZERO;
    private BigDecimal retencionIvaServiciosCalculado = BigDecimal.ZERO;
    private BigDecimal retencionIvaCienCalculado = BigDecimal.ZERO;
    private BigDecimal sumaRetenciones = BigDecimal.ZERO;
    private BigDecimal sumaBasesImponibles = BigDecimal.ZERO;
    private BigDecimal montoIvaCalculado = BigDecimal.ZERO;
    private BigDecimal totalSumaFormasPago = BigDecimal.ZERO;

    public ValoresComprobante() {

    }

    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();
        // A failed ICE check returns at once, so validacionExtra runs only when montoIce is within
        // the bases.
        if (validarMontoIce(resultado).esEstadoFallido()) {
            return resultado;
        }
        // The hook result is returned early only when it is failed; otherwise the last line calls
        // pasarValidacion only on a successful result and returns any other state unchanged.
        if (!validacionExtra(resultado).esEstadoExitoso() && resultado.esEstadoFallido()) {
            return resultado;
        }
        return resultado.esEstadoExitoso() ? resultado.pasarValidacion() : resultado;
    }

    @Override
    public ValoresComprobante crearCopiaEdicion() {
        // Copies the entered amounts and four computed values; sumaRetenciones,
        // sumaBasesImponibles and totalSumaFormasPago start again at zero in the copy.
        ValoresComprobante copia = new ValoresComprobante();
        copia.setBaseIvaCero(baseIvaCero);
        copia.setMontoIce(montoIce);
        copia.setRetencionIvaBienesCalculado(retencionIvaBienesCalculado);
        copia.setRetencionIvaServiciosCalculado(retencionIvaServiciosCalculado);
        copia.setRetencionIvaCienCalculado(retencionIvaCienCalculado);
        copia.setMontoIvaCalculado(montoIvaCalculado);
        copia.setPropietario(propietario);
        return copia;
    }

    @Override
    public void actualizarInformacion(ValoresComprobante copiaEdicion) {
        // Only the two entered amounts flow back; the computed totals on this object stay as they
        // are.
        setBaseIvaCero(copiaEdicion.getBaseIvaCero());
        setMontoIce(copiaEdicion.getMontoIce());
    }

    protected ResultadoValidacion validarMontoIce(ResultadoValidacion resultado) {
        // montoIce is converted by Util.getBigDecimal and compared with the last total stored by
        // sumarBasesImponibles; compareTo gives 1 only when it is strictly greater. Example: bases
        // 100.00 with ICE 100.00 passes, while ICE 100.01 fails.
        if ((Util.getBigDecimal(getMontoIce())).compareTo(getSumaBasesImponibles()) == 1) {
            return resultado
                    .fallarValidacion("El valor Monto ICE debe ser menor o igual a la suma de las Bases Imponibles.");
        }
        return resultado;
    }

    protected ResultadoValidacion validacionExtra(ResultadoValidacion resultado) {
        return resultado;
    }

    /**
     * Each call replaces the stored total instead of adding to it, so callers pass every value in
     * one call; the same holds for the two methods below.
     */
    protected void sumarBasesImponibles(String... valores) {
        sumaBasesImponibles = Util.sumarValores(valores);
    }

    protected void sumarRetenciones(String... valores) {
        sumaRetenciones = Util.sumarValores(valores);
    }

    protected void sumarMontoFormasPago(String... valores) {
        totalSumaFormasPago = Util.sumarValores(valores);
    }

    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        Element eValor;
        NodeList valorList = elemento.getElementsByTagName("baseImponible");
        eValor = (Element) valorList.item(0);
        // The baseImponible tag feeds baseIvaCero; both values are stored as read, bypassing the
        // setters, so no change event fires and the format is not checked here.
        baseIvaCero = eValor.getTextContent();

        valorList = elemento.getElementsByTagName("montoIce");
        eValor = (Element) valorList.item(0);
        montoIce = eValor.getTextContent();
        return this;
    }

    public String getBaseIvaCero() {
        return baseIvaCero;
    }

    public String getMontoIce() {
        return montoIce;
    }

    public BigDecimal getSumaBasesImponibles() {
        return sumaBasesImponibles;
    }

    /**
     * Uses BigDecimal's toString, which can switch to exponent notation for some scales.
     */
    public String getSumaBasesImponiblesInterfaz() {
        return String.valueOf(sumaBasesImponibles);
    }

    /**
     * Protected accessors, so the computed values are reachable only from subclasses and this
     * package.
     */
    protected BigDecimal getRetencionIvaBienesCalculado() {
        return retencionIvaBienesCalculado;
    }

    protected BigDecimal getRetencionIvaServiciosCalculado() {
        return retencionIvaServiciosCalculado;
    }

    protected BigDecimal getRetencionIvaCienCalculado() {
        return retencionIvaCienCalculado;
    }

    protected BigDecimal getMontoIvaCalculado() {
        return montoIvaCalculado;
    }

    public BigDecimal getSumaRetenciones() {
        return sumaRetenciones;
    }

    public BigDecimal getTotalSumaFormasPago() {
        return totalSumaFormasPago;
    }

    /**
     * Stores the text as given and fires C_BASE_IVA_CERO; no format check happens in the setter.
     */
    public void setBaseIvaCero(String baseIvaCero) {
        String oldValue = this.baseIvaCero;
        this.baseIvaCero = baseIvaCero;
        firePropertyChange(C_BASE_IVA_CERO, oldValue, this.baseIvaCero);
    }

    public void setMontoIce(String montoIce) {
        String oldValue = this.montoIce;
        this.montoIce = montoIce;
        firePropertyChange(C_MONTO_ICE, oldValue, this.montoIce);
    }

    protected void setRetencionIvaBienesCalculado(BigDecimal retencionIvaBienesCalculado) {
        this.retencionIvaBienesCalculado = retencionIvaBienesCalculado;
    }

    protected void setRetencionIvaServiciosCalculado(BigDecimal retencionIvaServiciosCalculado) {
        this.retencionIvaServiciosCalculado = retencionIvaServiciosCalculado;
    }

    protected void setRetencionIvaCienCalculado(BigDecimal retencionIvaCienCalculado) {
        this.retencionIvaCienCalculado = retencionIvaCienCalculado;
    }

    protected void setMontoIvaCalculado(BigDecimal montoIvaCalculado) {
        this.montoIvaCalculado = montoIvaCalculado;
    }
}

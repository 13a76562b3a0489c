/*
 * Holds one sales-receipt line for a customer: its type, the count of receipts issued and the
 * amounts. All of these are kept as strings so that bean-validation patterns can check their text.
 * After annotated validation succeeds, validacionAnotadaExitosa computes the expected IVA from the
 * non-zero-rate base and the root Iva's percentage, and the receipt total from the three bases.
 * validarObjeto then compares the entered IVA with that expected figure. Editing works on a copy
 * from crearCopiaEdicion whose values actualizarInformacion writes back; importar and exportar map
 * the fields to and from the same detalleVentas XML tags, with the owning Cliente supplying the
 * customer identification on export.
 */
package ec.gob.sri.dimm.ats.modelo.obj.ventas;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableAnotado;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;
import ec.gob.sri.dimm.ats.modelo.util.Constantes;
import ec.gob.sri.dimm.ats.modelo.util.Util;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.math.BigDecimal;
import java.util.Map;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Clase que representan la información del comprobante de venta, se permite la edición para ingresar el valor de esta
 * información.
 *
 */
public class ComprobanteVenta extends ObjetoModeloSucesorValidableAnotado<Cliente> implements InformacionEditable<ComprobanteVenta>,
        Exportable, Importable{

    
	private static final long serialVersionUID = -4374534461631577054L;

	/**
     * Constante publica para la propiedad tipoComprobante
     */
    public static final String C_TIPO_COMPROBANTE = "tipoComprobante";

    /**
     * These names key the change events fired by the matching setters; C_TIPO_COMPROBANTE and
     * C_MONTO_IVA also serve as XML tag names in importar and exportar.
     */
    public static final String C_NUMERO_EMITIDOS = "numeroEmitidos";

    public static final String C_BASE_IVA_CERO = "baseIvaCero";

    public static final String C_BASE_IVA_NO_CERO = "baseIvaNoCero";

    public static final String C_MONTO_IVA = "montoIva";

    public static final String C_BASE_NO_IVA = "baseNoIva";

    public static final String C_IVA_RETENIDO = "ivaRetenido";

    public static final String C_IR_RETENIDO = "irRetenido";

    /**
     * Mensaje para el atributo numeroEmitidos.
     */
    private static final String M_NUMERO_EMITIDOS = "El valor No. Comprobantes Emitidos";

    /**
     * Set by calcularTotalComprobante or copied during editing; importar leaves it untouched, and
     * Cliente.calcularTotalVentaPorCliente reads it for the customer totals.
     */
    private BigDecimal totalComprobante;

    /**
     * Propiedad tipoComprobante
     */
    @NotNull(message = "Debe seleccionar el tipo de Comprobante")
    private String tipoComprobante;

    /**
     * Propiedad descripcionTipoComprobante
     */
    private String descripcionTipoComprobante;

    /**
     * Propiedad numeroEmitidos
     */
    @NotNull(message = "Debe ingresar el valor de " + M_NUMERO_EMITIDOS)
    @Pattern(regexp = "\\d{1,12}", message = M_NUMERO_EMITIDOS + " debe ser solo n\u00fameros. ")
    private String numeroEmitidos;

    /**
     * Propiedad baseIvaCero
     */
    @NotNull(message = "Debe ingresar el valor de Tarifa IVA 0% ")
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = "El valor Tarifa IVA 0%  debe ser 12 enteros y 2 decimales. ")
    private String baseIvaCero;

    /**
     * Propiedad baseIvaNoCero
     */
    @NotNull(message = "Debe ingresar el valor de Tarifa IVA diferente de 0%")
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = "El valor Tarifa IVA diferente de 0% debe ser 12 enteros y 2 decimales. ")
    private String baseIvaNoCero;

    /**
     * Propiedad montoIva
     */
    @NotNull(message = "Debe ingresar el valor de Monto IVA")
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = "El valor Monto IVA debe ser 12 enteros y 2 decimales. ")
    private String montoIva;

    /**
     * Propiedad baseNoIva
     */
    @NotNull(message = "Debe ingresar el valor de No objeto de IVA")
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = "El valor No objeto de IVA debe ser 12 enteros y 2 decimales. ")
    private String baseNoIva;

    /**
     * Propiedad ivaRetenido
     */
    @NotNull(message = "Debe ingresar el valor de Valor Retenido IVA")
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = "El valor Valor Retenido IVA debe ser 12 enteros y 2 decimales. ")
    private String ivaRetenido;

    /**
     * Propiedad irRetenido
     */
    @NotNull(message = "Debe ingresar el valor de Valor Retenido Renta")
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = "El valor Valor Retenido Renta debe ser 12 enteros y 2 decimales. ")
    private String irRetenido;

    /**
     * Expected IVA from the last calcularMontoIva run; it stays 0.00 until the first successful
     * annotated validation, and validarMontoIva compares the entered amount against whatever value
     * it holds.
     */
    private BigDecimal montoIvaCalculado;

    /**
     * Instancia un nuevo Comprobante venta.
     */
    public ComprobanteVenta() {
        super();
        montoIvaCalculado = new BigDecimal("0.00");
        // These defaults match their patterns: "0" fits one to twelve digits, and "0.00" fits up
        // to twelve integer digits with an optional two-digit fraction. So among the annotated
        // fields here, a new receipt fails only the @NotNull on tipoComprobante, which stays null
        // until chosen. For the amounts, "12.50" or "12" passes, while "12.5" and "-1" do not.
        this.numeroEmitidos = "0";
        this.baseIvaCero = "0.00";
        this.baseIvaNoCero = "0.00";
        this.montoIva = "0.00";
        this.baseNoIva = "0.00";
        this.ivaRetenido = "0.00";
        this.irRetenido = "0.00";
        totalComprobante = new BigDecimal("0.00");
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * ec.gob.sri.dimm.api.modelo.validacion.ObjetoModeloValidableAnotado#validarObjeto()
     */
    @Override
    protected ResultadoValidacion validarObjeto() {
        // validarMontoIva fills the result in place. When esEstadoExitoso reports success, the
        // result returned by pasarValidacion is used; otherwise the failure or warning is returned
        // as recorded.
        final ResultadoValidacion resultado = new ResultadoValidacion();
        validarMontoIva(resultado);
        return resultado.esEstadoExitoso() ? resultado.pasarValidacion() : resultado;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable#crearCopiaEdicion()
     */
    @Override
    public ComprobanteVenta crearCopiaEdicion() {
        // Builds a detached copy for editing. The copied values are Strings and a BigDecimal, both
        // immutable, so edits to the copy do not reach this receipt until actualizarInformacion
        // runs. The owner reference is shared, and montoIvaCalculado is not copied, so in the copy
        // it restarts at 0.00.
        final ComprobanteVenta copia = new ComprobanteVenta();
        copia.setPropietario(getPropietario());
        copia.setBaseIvaCero(getBaseIvaCero());
        copia.setBaseIvaNoCero(getBaseIvaNoCero());
        copia.setBaseNoIva(getBaseNoIva());
        copia.setDescripcionTipoComprobante(getDescripcionTipoComprobante());
        copia.setIrRetenido(getIrRetenido());
        copia.setIvaRetenido(getIvaRetenido());
        copia.setMontoIva(getMontoIva());
        copia.setNumeroEmitidos(getNumeroEmitidos());
        copia.setTipoComprobante(getTipoComprobante());
        copia.setTotalComprobante(getTotalComprobante());
        copia.setPropietario(getPropietario());
        return copia;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable#actualizarInformacion
     * (java.lang.Object)
     */
    @Override
    public void actualizarInformacion(final ComprobanteVenta copiaEdicion) {
        // Writes the edited values back through the setters, so each property fires its event on
        // this receipt; the owner and montoIvaCalculado are left as they are.
        setBaseIvaCero(copiaEdicion.getBaseIvaCero());
        setBaseIvaNoCero(copiaEdicion.getBaseIvaNoCero());
        setBaseNoIva(copiaEdicion.getBaseNoIva());
        setDescripcionTipoComprobante(copiaEdicion.getDescripcionTipoComprobante());
        setIrRetenido(copiaEdicion.getIrRetenido());
        setIvaRetenido(copiaEdicion.getIvaRetenido());
        setMontoIva(copiaEdicion.getMontoIva());
        setNumeroEmitidos(copiaEdicion.getNumeroEmitidos());
        setTipoComprobante(copiaEdicion.getTipoComprobante());
        setTotalComprobante(copiaEdicion.getTotalComprobante());
    }

    /**
     * Accion que se ejecuta cuando la validacion es exiosa.
     */
    protected void validacionAnotadaExitosa() {
        // Refreshes both derived values: the expected IVA used by validarMontoIva and the total
        // read by Cliente. The two calculations do not depend on each other.
        calcularMontoIva();
        calcularTotalComprobante();
    }

    /**
     * Validar monto iva.
     *
     * @param resultado
     *            the resultado
     * @return the resultado validacion
     */
    private ResultadoValidacion validarMontoIva(final ResultadoValidacion resultado) {
        // BigDecimal compareTo ignores scale, so "12" and "12.00" count as equal in both checks
        // below.
        // El Monto IVA no puede ser mayor a la base con tarifa diferente de 0%.
        if (Util.getBigDecimal(getMontoIva())
                .compareTo(Util.getBigDecimal(getBaseIvaNoCero())) == 1) {
            // Checked first, and the else-if means an amount above the base never reaches the
            // comparison with the calculated value. Example: base 10.00 with amount 12.00 fails
            // here; BigDecimal compareTo returns exactly 1 when greater, which is what this test
            // relies on.
            resultado
                    .fallarValidacion("El valor Monto Iva no puede ser mayor al valor Tarifa IVA diferente de 0%");
            // Se compara el Monto IVA ingresado con el calculado por el sistema.
        } else if (Util.getBigDecimal(getMontoIva()).compareTo(montoIvaCalculado) != 0) {
            // Dentro del margen de error solo se emite una advertencia.
            if (Util.isMargenErrorMasMenos(montoIvaCalculado, getMontoIva(),
                    Constantes.MARGEN_ERROR)) {
                // Within Constantes.MARGEN_ERROR of the calculated value, the entry still passes,
                // but with a warning that names the calculated amount.
                resultado.pasarValidacionAdvertencia(
                        "El valor Monto Iva es diferente al valor calculado por el sistema: " + montoIvaCalculado);
            } else {
                // Outside the margin, the same difference is a failure rather than a warning.
                resultado
                        .fallarValidacion("El valor Monto Iva es diferente al valor calculado por el sistema: "
                                + montoIvaCalculado);
            }
        }

        // Returns the same object it received; validarObjeto ignores this return value and keeps
        // using its own reference.
        return resultado;

    }

    /**
     * Calcular monto iva.
     */
    private void calcularMontoIva() {
        // Requires the receipt to sit in a model whose root is an Iva, otherwise the cast throws
        // ClassCastException. Only baseIvaNoCero feeds the expected IVA; the zero-rate and non-IVA
        // bases never contribute to it.
        montoIvaCalculado = Util.getPorcentaje(Util.getBigDecimal(getBaseIvaNoCero()),
                ((Iva) getRaizModelo()).getPorcentajeIva());

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * ec.gob.sri.dimm.api.modelo.persistencia.Importable#importar(org.w3c.dom.Element,
     * java.util.Map)
     */
    @Override
    public Object importar(final Element elemento, final Map<String, Element> mapaData) {
        // Each value comes from the first descendant element with that tag name. A missing tag
        // makes item(0) return null and getTextContent throw a NullPointerException, leaving the
        // fields read before it already overwritten.
        NodeList valorList = elemento.getElementsByTagName(C_TIPO_COMPROBANTE);
        Element eValor = (Element) valorList.item(0);
        // Fields are assigned directly instead of through setters, so import fires no change
        // events, and an empty numeroComprobantes stays "" rather than becoming null.
        this.tipoComprobante = eValor.getTextContent();
        // The description is built as the type code, a dash, and the catalog's description for
        // that code.
        descripcionTipoComprobante = getTipoComprobante().concat("-").concat(
                UtilCatalogosATS.crearInstancia().obtenerDescripcionComprobante(getTipoComprobante()));
        // From here the tag names differ from the field names: numeroComprobantes fills
        // numeroEmitidos, baseNoGraIva fills baseNoIva, baseImponible fills baseIvaCero,
        // baseImpGrav fills baseIvaNoCero, valorRetIva fills ivaRetenido and valorRetRenta fills
        // irRetenido.
        valorList = elemento.getElementsByTagName("numeroComprobantes");
        eValor = (Element) valorList.item(0);
        this.numeroEmitidos = eValor.getTextContent();

        valorList = elemento.getElementsByTagName("baseNoGraIva");
        eValor = (Element) valorList.item(0);
        this.baseNoIva = eValor.getTextContent();

        valorList = elemento.getElementsByTagName("baseImponible");
        eValor = (Element) valorList.item(0);
        this.baseIvaCero = eValor.getTextContent();

        valorList = elemento.getElementsByTagName("baseImpGrav");
        eValor = (Element) valorList.item(0);
        this.baseIvaNoCero = eValor.getTextContent();

        valorList = elemento.getElementsByTagName(C_MONTO_IVA);
        eValor = (Element) valorList.item(0);
        this.montoIva = eValor.getTextContent();

        valorList = elemento.getElementsByTagName("valorRetIva");
        eValor = (Element) valorList.item(0);
        this.ivaRetenido = eValor.getTextContent();

        valorList = elemento.getElementsByTagName("valorRetRenta");
        eValor = (Element) valorList.item(0);
        this.irRetenido = eValor.getTextContent();

        // Neither montoIvaCalculado nor totalComprobante is recomputed here; both keep their
        // previous values until validacionAnotadaExitosa or calcularTotalComprobante runs.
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
     * @return the numeroEmitidos
     */
    public String getNumeroEmitidos() {
        return numeroEmitidos;
    }

    /**
     * @return the baseIvaCero
     */
    public String getBaseIvaCero() {
        return baseIvaCero;
    }

    /**
     * @return the baseIvaNoCero
     */
    public String getBaseIvaNoCero() {
        return baseIvaNoCero;
    }

    /**
     * @return the montoIva
     */
    public String getMontoIva() {
        return montoIva;
    }

    /**
     * @return the baseNoIva
     */
    public String getBaseNoIva() {
        return baseNoIva;
    }

    /**
     * @return the ivaRetenido
     */
    public String getIvaRetenido() {
        return ivaRetenido;
    }

    /**
     * @return the irRetenido
     */
    public String getIrRetenido() {
        return irRetenido;
    }

    /**
     * @param tipoComprobante
     *            the tipoComprobante to set
     */
    public void setTipoComprobante(final String tipoComprobante) {
        final String oldValue = this.tipoComprobante;
        this.tipoComprobante = tipoComprobante;
        // Changing the type does not refresh descripcionTipoComprobante; importar derives it, and
        // elsewhere it has to be set separately.
        firePropertyChange(C_TIPO_COMPROBANTE, oldValue, this.tipoComprobante);
    }

    /**
     * @param descripcionTipoComprobante
     *            the descripcionTipoComprobante to set
     */
    public void setDescripcionTipoComprobante(final String descripcionTipoComprobante) {
        // Unlike the other setters, this one fires no change event.
        this.descripcionTipoComprobante = descripcionTipoComprobante;
    }

    /**
     * @param numeroEmitidos
     *            the numeroEmitidos to set
     */
    public void setNumeroEmitidos(final String numeroEmitidos) {
        final String oldValue = this.numeroEmitidos;
        // Null or empty input is stored as null, so validation reports the @NotNull message
        // instead of a pattern failure on "".
        this.numeroEmitidos = StringUtil.isNullOrEmpty(numeroEmitidos) ? null : numeroEmitidos;
        firePropertyChange(C_NUMERO_EMITIDOS, oldValue, this.numeroEmitidos);
    }

    /**
     * @param baseIvaCero
     *            the baseIvaCero to set
     */
    public void setBaseIvaCero(final String baseIvaCero) {
        final String oldValue = this.baseIvaCero;
        this.baseIvaCero = baseIvaCero;
        firePropertyChange(C_BASE_IVA_CERO, oldValue, this.baseIvaCero);
    }

    /**
     * @param baseIvaNoCero
     *            the baseIvaNoCero to set
     */
    public void setBaseIvaNoCero(final String baseIvaNoCero) {
        final String oldValue = this.baseIvaNoCero;
        this.baseIvaNoCero = baseIvaNoCero;
        firePropertyChange(C_BASE_IVA_NO_CERO, oldValue, this.baseIvaNoCero);
    }

    /**
     * @param montoIva
     *            the montoIva to set
     */
    public void setMontoIva(final String montoIva) {
        final String oldValue = this.montoIva;
        this.montoIva = montoIva;
        firePropertyChange(C_MONTO_IVA, oldValue, this.montoIva);
    }

    /**
     * @param baseNoIva
     *            the baseNoIva to set
     */
    public void setBaseNoIva(final String baseNoIva) {
        final String oldValue = this.baseNoIva;
        this.baseNoIva = baseNoIva;
        firePropertyChange(C_BASE_NO_IVA, oldValue, this.baseNoIva);
    }

    /**
     * @param ivaRetenido
     *            the ivaRetenido to set
     */
    public void setIvaRetenido(final String ivaRetenido) {
        final String oldValue = this.ivaRetenido;
        this.ivaRetenido = ivaRetenido;
        firePropertyChange(C_IVA_RETENIDO, oldValue, this.ivaRetenido);
    }

    /**
     * @param irRetenido
     *            the irRetenido to set
     */
    public void setIrRetenido(final String irRetenido) {
        final String oldValue = this.irRetenido;
        this.irRetenido = irRetenido;
        firePropertyChange(C_IR_RETENIDO, oldValue, this.irRetenido);
    }

    /**
     * @return the totalComprobante
     */
    public BigDecimal getTotalComprobante() {
        return totalComprobante;
    }

    /**
     * @param totalComprobante
     *            the totalComprobante to set
     */
    public void setTotalComprobante(final BigDecimal totalComprobante) {
        // Fires no change event; Cliente only sees the new total the next time
        // calcularTotalVentaPorCliente runs.
        this.totalComprobante = totalComprobante;
    }

    /**
     * Calcula el valor total por comprobante de cada registro.
     */
    public void calcularTotalComprobante() {
        // Only the three bases go into the total; montoIva and both withheld amounts are left out.
        setTotalComprobante(Util.sumarValores(getBaseIvaCero(), getBaseNoIva(), getBaseIvaNoCero()));
    }

    /*
     * (non-Javadoc)
     *
     * @see ec.gob.sri.dimm.api.modelo.persistencia.Exportable#exportar(org.w3c.
     * dom .Document, org.w3c.dom.Element)
     */
    @Override
    public Element exportar(final Document documento, final Element elemento) {
        // Writes the same tag names that importar reads, so an exported element can be read back,
        // with tpIdCliente and idCliente ignored on import. The new element is returned without
        // being appended anywhere, so the caller must attach it.
        final Element eleDtVts = documento.createElement("detalleVentas");
        // tpIdCliente
        Element emDv = documento.createElement("tpIdCliente");
        // Needs an owning Cliente with a non-null subject, otherwise the chained calls throw a
        // NullPointerException. The catalog lookup uses the same "2" literal that Cliente passes
        // when building its Sujeto.
        final String codTpoIdentf = UtilCatalogosATS.crearInstancia()
                .obtenerTipoIdentificacion("2", getPropietario().getCliente().getTipoIdentificacion());
        emDv.setTextContent(codTpoIdentf);
        eleDtVts.appendChild(emDv);
        // idCliente
        emDv = documento.createElement("idCliente");
        emDv.setTextContent(getPropietario().getCliente().getIdentificacion());
        eleDtVts.appendChild(emDv);
        emDv = documento.createElement(C_TIPO_COMPROBANTE);
        emDv.setTextContent(getTipoComprobante());
        eleDtVts.appendChild(emDv);
        emDv = documento.createElement("numeroComprobantes");
        emDv.setTextContent(getNumeroEmitidos());
        eleDtVts.appendChild(emDv);
        emDv = documento.createElement("baseNoGraIva");
        emDv.setTextContent(getBaseNoIva());
        eleDtVts.appendChild(emDv);
        emDv = documento.createElement("baseImponible");
        emDv.setTextContent(getBaseIvaCero());
        eleDtVts.appendChild(emDv);
        emDv = documento.createElement("baseImpGrav");
        emDv.setTextContent(getBaseIvaNoCero());
        eleDtVts.appendChild(emDv);
        emDv = documento.createElement(C_MONTO_IVA);
        emDv.setTextContent(getMontoIva());
        eleDtVts.appendChild(emDv);

        // valorRetencionDeIvaenVentas
        emDv = documento.createElement("valorRetIva");
        emDv.setTextContent(getIvaRetenido());
        eleDtVts.appendChild(emDv);

        emDv = documento.createElement("valorRetRenta");
        emDv.setTextContent(getIrRetenido());
        eleDtVts.appendChild(emDv);

        return eleDtVts;
    }
}

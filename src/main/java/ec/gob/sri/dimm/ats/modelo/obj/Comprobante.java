/*
 * Keeps the five header values of a voucher and reads them from an XML element under tag names
 * that each subclass fixes in the constructor. It copies them from an edit copy back into the
 * original and checks the emission month against the declared period of the root Iva. Every setter
 * fires a property change under its C_ name, so both import and copy notify listeners. Subclasses
 * call super.importar, super.actualizarInformacion and super.validarObjeto from their own
 * overrides, and they may replace validarFechaEmision. Equality and hash use only the header and
 * the exact class.
 */
package ec.gob.sri.dimm.ats.modelo.obj;

import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableAnotado;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.util.Util;

import java.util.Date;
import java.util.Map;
import java.util.Objects;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Cabecera de un comprobante: establecimiento, punto de emisión, secuencial, autorización y fecha de
 * emisión. Como en {@link Sujeto}, las etiquetas XML de la cabecera se dan en el constructor.
 */
public abstract class Comprobante extends ObjetoModeloSucesorValidableAnotado<ObjetoModelo> implements
        InformacionEditable<Comprobante>, Importable {

    private static final long serialVersionUID = 2719520143218461023L;

    /**
     * These are the property names passed to firePropertyChange, not XML tags; for example,
     * numAutorizacion is read by default from the tag autorizacion.
     */
    public static final String C_ESTABLECIMIENTO = "establecimiento";
    public static final String C_PUNTO_EMISION = "puntoEmision";
    public static final String C_SECUENCIAL = "secuencial";
    public static final String C_NUM_AUTORIZACION = "numAutorizacion";
    public static final String C_FECHA_EMISION = "fechaEmision";

    /**
     * Etiquetas de la cabecera en el XML; sin etiqueta de fecha, la fecha no se lee.
     */
    protected final String tagEstablecimiento;
    protected final String tagPuntoEmision;
    protected final String tagSecuencial;
    protected final String tagNumAutorizacion;
    protected final String tagFechaEmision;

    /**
     * The pattern needs exactly three digits and then rejects them if they were 000, so 001 and
     * 999 pass while 000 and 01 fail.
     */
    @NotNull(message = "Debe ingresar el valor de Establecimiento")
    @Pattern(regexp = "\\d{3}(?<!000)", message = "El valor Establecimiento debe ser solo números. 3 dígitos. ")
    private String establecimiento;

    /**
     * Three digits as well, but unlike establecimiento, 000 is accepted here.
     */
    @NotNull(message = "Debe ingresar el valor de Punto de Emisión")
    @Pattern(regexp = "\\d{3}", message = "El valor Punto de Emisión debe ser solo números. 3 dígitos. ")
    private String puntoEmision;

    /**
     * From one to nine digits, so both 1 and 000000001 pass; no padding is required.
     */
    @NotNull(message = "Debe ingresar el valor de Secuencial")
    @Pattern(regexp = "\\d{1,9}", message = "El valor Secuencial debe ser solo números. Mínimo 1 dígito, máximo 9. ")
    private String secuencial;

    /**
     * Only digits, from 3 up to 49 of them.
     */
    @NotNull(message = "Debe ingresar el valor de No. de Autorización")
    @Pattern(regexp = "\\d{3,49}", message = "El valor No. de Autorización debe ser solo números. Mínimo 3 dígitos, máximo 49. ")
    private String numAutorizacion;

    /**
     * Starts at the instant of construction. inicializar replaces it with the declared period, and
     * importar replaces it with the file's date when the subclass has a date tag.
     */
    @NotNull(message = "Debe ingresar el valor de Fecha de Emisión")
    private Date fechaEmision = new Date();

    /**
     * Cabecera con las etiquetas de los comprobantes de compra y de exportación.
     */
    public Comprobante() {
        // The default authorization tag is autorizacion, which differs from the property name
        // numAutorizacion.
        this("establecimiento", "puntoEmision", "secuencial", "autorizacion", "fechaEmision");
    }

    /**
     * Subclasses pass their own tags here. A null date tag makes importar leave fechaEmision as it
     * is.
     */
    protected Comprobante(String tagEstablecimiento, String tagPuntoEmision, String tagSecuencial,
            String tagNumAutorizacion, String tagFechaEmision) {
        this.tagEstablecimiento = tagEstablecimiento;
        this.tagPuntoEmision = tagPuntoEmision;
        this.tagSecuencial = tagSecuencial;
        this.tagNumAutorizacion = tagNumAutorizacion;
        this.tagFechaEmision = tagFechaEmision;
    }

    /**
     * La fecha de emisión empieza en la del periodo declarado de la raíz {@link Iva}.
     */
    @Override
    public void inicializar() {
        // The root model must be an Iva, or the cast throws ClassCastException. getTime turns the
        // period Calendar into the Date that this field holds.
        setFechaEmision(((Iva) getRaizModelo()).getFechaPeriodoDeclarado().getTime());
    }

    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();
        // This step adds only the date rule. A failed date returns the result as it is; otherwise
        // the result is marked as passed.
        if (validarFechaEmision(resultado).esEstadoFallido()) {
            return resultado;
        }
        return resultado.pasarValidacion();
    }

    /**
     * El mes y año de emisión no pueden ser posteriores a los del periodo declarado.
     */
    protected ResultadoValidacion validarFechaEmision(ResultadoValidacion resultado) {
        // Compares year*12+month of both values and ignores the day, so any day in the period's
        // month or earlier passes and any day of the following month fails.
        if (!Util.isFechaMenorIgualPeriodoMesAnio(getFechaEmision(), ((Iva) getRaizModelo()).getFechaPeriodoDeclarado())) {
            return resultado.fallarValidacion(String.format("La fecha de %s debe ser %s a la fecha del período informado",
                    "emisión", "menor o igual"));
        }
        return resultado;
    }

    @Override
    public void actualizarInformacion(Comprobante copiaEdicion) {
        setEstablecimiento(copiaEdicion.getEstablecimiento());
        setPuntoEmision(copiaEdicion.getPuntoEmision());
        setSecuencial(copiaEdicion.getSecuencial());
        setNumAutorizacion(copiaEdicion.getNumAutorizacion());
        setFechaEmision(copiaEdicion.getFechaEmision());
    }

    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        // getElementsByTagName searches all descendants, and only the first match in document
        // order is read. Each of the four header tags must be present, since item(0) is null
        // otherwise and getTextContent throws NullPointerException.
        NodeList valorList = elemento.getElementsByTagName(tagEstablecimiento);
        Element eValor = (Element) valorList.item(0);
        setEstablecimiento(eValor.getTextContent());

        valorList = elemento.getElementsByTagName(tagPuntoEmision);
        eValor = (Element) valorList.item(0);
        setPuntoEmision(eValor.getTextContent());

        valorList = elemento.getElementsByTagName(tagSecuencial);
        eValor = (Element) valorList.item(0);
        setSecuencial(eValor.getTextContent());

        valorList = elemento.getElementsByTagName(tagNumAutorizacion);
        eValor = (Element) valorList.item(0);
        setNumAutorizacion(eValor.getTextContent());

        // Skipped when the subclass gave no date tag, as ComprobanteModificado does; the emission
        // date then keeps its earlier value.
        if (tagFechaEmision != null) {
            valorList = elemento.getElementsByTagName(tagFechaEmision);
            eValor = (Element) valorList.item(0);
            // Parsed as dd/MM/yyyy without leniency, so malformed text makes Util.importarFecha
            // throw IllegalArgumentException.
            setFechaEmision(Util.importarFecha(eValor));
        }
        return this;
    }

    public String getEstablecimiento() {
        return establecimiento;
    }

    public String getPuntoEmision() {
        return puntoEmision;
    }

    public String getSecuencial() {
        return secuencial;
    }

    public String getNumAutorizacion() {
        return numAutorizacion;
    }

    public Date getFechaEmision() {
        return fechaEmision;
    }

    public void setEstablecimiento(String establecimiento) {
        // The old value is kept before assignment so that listeners receive both values; every
        // setter here follows the same steps.
        String oldValue = this.establecimiento;
        this.establecimiento = establecimiento;
        firePropertyChange(C_ESTABLECIMIENTO, oldValue, this.establecimiento);
    }

    public void setPuntoEmision(String puntoEmision) {
        String oldValue = this.puntoEmision;
        this.puntoEmision = puntoEmision;
        firePropertyChange(C_PUNTO_EMISION, oldValue, this.puntoEmision);
    }

    public void setSecuencial(String secuencial) {
        String oldValue = this.secuencial;
        this.secuencial = secuencial;
        firePropertyChange(C_SECUENCIAL, oldValue, this.secuencial);
    }

    public void setNumAutorizacion(String numAutorizacion) {
        String oldValue = this.numAutorizacion;
        this.numAutorizacion = numAutorizacion;
        firePropertyChange(C_NUM_AUTORIZACION, oldValue, this.numAutorizacion);
    }

    public void setFechaEmision(Date fechaEmision) {
        Date oldValue = this.fechaEmision;
        this.fechaEmision = fechaEmision;
        firePropertyChange(C_FECHA_EMISION, oldValue, this.fechaEmision);
    }

    /**
     * La identidad del comprobante es su cabecera.
     */
    @Override
    public int hashCode() {
        // Subclass fields are not part of the hash, so two purchases with the same header but a
        // different sustento hash alike.
        return Objects.hash(establecimiento, puntoEmision, secuencial, numAutorizacion, fechaEmision);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass is used instead of instanceof, so a ComprobanteModificado never equals a
        // ComprobanteCompra with the same header.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Comprobante other = (Comprobante) obj;
        // fechaEmision is compared with Date.equals to the millisecond, so the same day at two
        // different times counts as different.
        return Objects.equals(establecimiento, other.establecimiento) && Objects.equals(puntoEmision, other.puntoEmision)
                && Objects.equals(secuencial, other.secuencial) && Objects.equals(numAutorizacion, other.numAutorizacion)
                && Objects.equals(fechaEmision, other.fechaEmision);
    }
}

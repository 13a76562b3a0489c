/*
 * Models a purchase voucher: the inherited header plus a support type, a voucher type, a
 * registration date and a values object that the purchase owns. Import reads the purchase's own
 * tags, then the header with the default tags, and then hands the same element to the values.
 * Editing works on a copy from crearCopiaEdicion that has its own values. actualizarInformacion
 * writes the copy back field by field and into the existing values object. Validation checks the
 * header date before the values.
 */
package ec.gob.sri.dimm.ats.modelo.obj.compras;

import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.obj.Comprobante;
import ec.gob.sri.dimm.ats.modelo.util.Util;

import java.util.Date;
import java.util.Map;

import javax.validation.constraints.NotNull;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Comprobante de una compra: sustento tributario, tipo, fecha de registro, la cabecera y sus valores.
 */
public class ComprobanteCompra extends Comprobante {

    private static final long serialVersionUID = 6237481208934401276L;

    /**
     * C_TIPO_SUSTENTO is fired for the value read from the codSustento tag.
     */
    public static final String C_TIPO_SUSTENTO = "tipoSustento";
    public static final String C_TIPO_COMPROBANTE = "tipoComprobante";
    public static final String C_FECHA_REGISTRO = "fechaRegistro";

    @NotNull(message = "Debe seleccionar el tipo de Sustento Tributario")
    private String tipoSustento;

    @NotNull(message = "Debe seleccionar el tipo de Comprobante")
    private String tipoComprobante;

    /**
     * Starts at construction time; importar replaces it with the date in the fechaRegistro tag.
     */
    @NotNull(message = "Debe ingresar el valor de Fecha de Registro")
    private Date fechaRegistro = new Date();

    /**
     * Los valores pertenecen a este comprobante, y por él llegan a la raíz {@code Iva} y a su tarifa.
     */
    private final ValoresComprobanteVenta valoresComprobanteVenta;

    public ComprobanteCompra() {
        // Created only here and never replaced, since the field is final. setPropietario makes
        // this purchase its owner.
        valoresComprobanteVenta = new ValoresComprobanteVenta();
        valoresComprobanteVenta.setPropietario(this);
    }

    /**
     * Tras la cabecera se validan los valores: su resultado se devuelve cuando no es exitoso
     * (advertencia o falla).
     */
    @Override
    protected ResultadoValidacion validarObjeto() {
        // The header is checked first, so a failed emission date is returned without validating
        // the values.
        ResultadoValidacion resultado = super.validarObjeto();
        if (!resultado.esEstadoExitoso()) {
            return resultado;
        }
        ResultadoValidacion resultadoValores = valoresComprobanteVenta.validar();
        // When the values also succeed, the header result is returned; otherwise the values'
        // warning or failure is returned.
        return resultadoValores.esEstadoExitoso() ? resultado : resultadoValores;
    }

    /**
     * La copia tiene sus propios valores, que le pertenecen.
     */
    @Override
    public ComprobanteCompra crearCopiaEdicion() {
        // A fresh instance owns a new values object, so editing the copy leaves this purchase's
        // values untouched until actualizarInformacion copies them back.
        ComprobanteCompra copia = new ComprobanteCompra();
        copia.actualizarInformacion(this);
        // Gives the copy the same owner as the original.
        copia.setPropietario(propietario);
        return copia;
    }

    /**
     * Los valores se actualizan en su lugar, de modo que siguen perteneciendo a este comprobante.
     */
    @Override
    public void actualizarInformacion(Comprobante copiaEdicion) {
        // A copy of any other class throws ClassCastException here.
        ComprobanteCompra comprobanteCompra = (ComprobanteCompra) copiaEdicion;
        setTipoSustento(comprobanteCompra.getTipoSustento());
        setTipoComprobante(comprobanteCompra.getTipoComprobante());
        setFechaRegistro(comprobanteCompra.getFechaRegistro());
        // Copied into the existing values object, which stays owned by this purchase.
        valoresComprobanteVenta.actualizarInformacion(comprobanteCompra.getValoresComprovanteVenta());
        // The header is copied last, so its property changes fire after the purchase's own.
        super.actualizarInformacion(copiaEdicion);
    }

    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        NodeList valorList = elemento.getElementsByTagName("codSustento");
        Element eValor = (Element) valorList.item(0);
        setTipoSustento(eValor.getTextContent());

        valorList = elemento.getElementsByTagName("tipoComprobante");
        eValor = (Element) valorList.item(0);
        setTipoComprobante(eValor.getTextContent());

        valorList = elemento.getElementsByTagName("fechaRegistro");
        eValor = (Element) valorList.item(0);
        // Must be in dd/MM/yyyy form, or Util.importarFecha throws IllegalArgumentException.
        setFechaRegistro(Util.importarFecha(eValor));

        // establecimiento, puntoEmision, secuencial, autorizacion y fechaEmision
        super.importar(elemento, mapaData);
        // Values are read from the same purchase element; the map is not passed on.
        valoresComprobanteVenta.importar(elemento, null);
        return this;
    }

    public String getTipoSustento() {
        return tipoSustento;
    }

    public String getTipoComprobante() {
        return tipoComprobante;
    }

    public Date getFechaRegistro() {
        return fechaRegistro;
    }

    public ValoresComprobanteVenta getValoresComprovanteVenta() {
        return valoresComprobanteVenta;
    }

    public void setTipoSustento(String tipoSustento) {
        String oldValue = this.tipoSustento;
        this.tipoSustento = tipoSustento;
        firePropertyChange(C_TIPO_SUSTENTO, oldValue, this.tipoSustento);
    }

    public void setTipoComprobante(String tipoComprobante) {
        String oldValue = this.tipoComprobante;
        this.tipoComprobante = tipoComprobante;
        firePropertyChange(C_TIPO_COMPROBANTE, oldValue, this.tipoComprobante);
    }

    public void setFechaRegistro(Date fechaRegistro) {
        Date oldValue = this.fechaRegistro;
        this.fechaRegistro = fechaRegistro;
        firePropertyChange(C_FECHA_REGISTRO, oldValue, this.fechaRegistro);
    }
}

package ec.gob.sri.dimm.ats.modelo.obj.recap;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;
import ec.gob.sri.dimm.ats.modelo.util.Util;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Datos propios de un RECAP: tipo de comprobante, número, fechas y tarjeta de crédito.
 */

public class DatosRecap extends ObjetoModeloSucesorValidable<Recap> implements InformacionEditable<DatosRecap>,
        Importable {

    /**
     * Identificador de serialización.
     */
    private static final long serialVersionUID = 4990867763145211508L;

    /**
     * Constante para el campo {@link #tipoComprobante}.
     */
    public static final String C_TIPO_COMPROBANTE = "tipoComprobante";

    /**
     * Constante para el campo {@link #numeroRecap}.
     */
    public static final String C_NUMERO_RECAP = "numeroRecap";

    /**
     * Constante para el campo {@link #fechaPago}.
     */
    public static final String C_FECHA_PAGO = "fechaPago";

    /**
     * Constante para el campo {@link #tipoTarjetaCredito}.
     */
    public static final String C_TIPO_TARJETA_CREDITO = "tipoTarjetaCredito";

    /**
     * Constante para el campo {@link #fechaEmision}.
     */
    public static final String C_FECHA_EMISION = "fechaEmision";

    /**
     * Constante que guarda el mensaje de validación del número de recap.
     */
    private static final String MSJ_NUM_RECAP = "El valor número de RECAP solo consta de números y letras, se "
            + "autocompletará el valor ha quince caracteres";

    /**
     * El campo {@link #tipoTarjetaCredito}.
     */
    private String tipoTarjetaCredito;

    /**
     * El campo {@link #descripcionTarjetaCredito}.
     */
    private String descripcionTarjetaCredito;

    /**
     * El campo {@link #tipoComprobante}.
     */
    private String tipoComprobante;

    /**
     * El campo {@link #descripcionTipoComprobante}.
     */
    private String descripcionTipoComprobante;

    /**
     * El campo {@link #numeroRecap}.
     */
    private String numeroRecap;

    /**
     * El campo {@link #fechaPago}.
     */
    private Date fechaPago;

    /**
     * El campo {@link #fechaEmision}.
     */
    private Date fechaEmision = new Date();


    /**
     * Constructor por defecto.
     */
    public DatosRecap() {
        super();
        fechaPago = new Date();
    }


    /**
     * Inicializa los campos fechaEmision y fechaPago.
     */
    public void inicializar() {
        // Both dates are reset to the declared period of the root Iva, so this only works once the
        // object hangs under a model whose root is an Iva; otherwise the cast fails.
        fechaEmision = ((Iva) getRaizModelo()).getFechaPeriodoDeclarado().getTime();
        fechaPago = ((Iva) getRaizModelo()).getFechaPeriodoDeclarado().getTime();
    }

    @Override
    protected ResultadoValidacion validarObjeto() {
        // Checks run in a fixed order and stop at the first failure, so the user sees one message
        // at a time, starting with the voucher type.
        ResultadoValidacion resultado = new ResultadoValidacion();
        if (StringUtil.isNullOrEmpty(getTipoComprobante())) {
            return resultado.fallarValidacion("Debe seleccionar el tipo de Comprobante");
        }
        if (StringUtil.isNullOrEmpty(getNumeroRecap())) {
            return resultado.fallarValidacion("Debe ingresar el valor de número de RECAP");
        }
        // Runs only after the empty check, so it never sees null. It needs exactly 15 letters or
        // digits. A value of only zeros is stored as "0" by the setter and therefore stops here.
        if (!Pattern.matches("[a-zA-Z0-9]{15}", getNumeroRecap())) {
            return resultado.fallarValidacion(MSJ_NUM_RECAP);
        }
        // The helper writes any failure into the same result object and returns it, so its state
        // is read here before moving on.
        if (!validarFechaPago(resultado).esEstadoExitoso()) {
            return resultado;
        }
        if (StringUtil.isNullOrEmpty(getTipoTarjetaCredito())) {
            return resultado.fallarValidacion("Debe seleccionar el tipo de tarjeta de crédito");
        }
        if (!validarFechaEmision(resultado).esEstadoExitoso()) {
            return resultado;
        }
        return resultado.pasarValidacion();
    }

    @Override
    public DatosRecap crearCopiaEdicion() {
        // Dates are passed by reference, so the copy and the original share the same Date objects
        // until a setter replaces one.
        DatosRecap copia = new DatosRecap();
        copia.setTipoComprobante(tipoComprobante);
        copia.setDescripcionTipoComprobante(descripcionTipoComprobante);
        // This goes through the setter again, so the number is normalized once more on the copy.
        copia.setNumeroRecap(numeroRecap);
        copia.setFechaPago(fechaPago);
        copia.setTipoTarjetaCredito(tipoTarjetaCredito);
        copia.setDescripcionTarjetaCredito(descripcionTarjetaCredito);
        copia.setFechaEmision(fechaEmision);
        // The copy is attached to the same Recap as the original. A parent copying this object has
        // to reassign the owner afterwards.
        copia.setPropietario(propietario);
        return copia;
    }

    @Override
    public void actualizarInformacion(DatosRecap copiaEdicion) {
        // Values go back through the setters, so listeners on this object get change events. The
        // two description setters fire none.
        setTipoComprobante(copiaEdicion.getTipoComprobante());
        setDescripcionTipoComprobante(copiaEdicion.getDescripcionTipoComprobante());
        setNumeroRecap(copiaEdicion.getNumeroRecap());
        setFechaPago(copiaEdicion.getFechaPago());
        setTipoTarjetaCredito(copiaEdicion.getTipoTarjetaCredito());
        setDescripcionTarjetaCredito(copiaEdicion.getDescripcionTarjetaCredito());
        setFechaEmision(copiaEdicion.getFechaEmision());
    }

    /**
     * Se valida la fecha del pago de recap con la del periodo.
     *
     * @param resultado {@link ResultadoValidacion}
     * @return El resultado de la validación.
     */
    private ResultadoValidacion validarFechaPago(ResultadoValidacion resultado) {
        // The payment date must fall in the same month and year as the declared period.
        if (!Util.isFechasIgualesMesAnio(getFechaPago(), ((Iva) getRaizModelo()).getFechaPeriodoDeclarado())) {
            return resultado.fallarValidacion(String.format("La fecha de %s debe ser %s a la fecha del período informado",
                    "pago", "igual"));
        }
        return resultado;
    }

    /**
     * Se valida la fecha de emisión de recap con la del periodo.
     *
     * @param resultado {@link ResultadoValidacion}
     * @return El resultado de la validación.
     */
    private ResultadoValidacion validarFechaEmision(ResultadoValidacion resultado) {
        // The emission date may fall in the declared period's month and year or earlier.
        if (!Util.isFechaMenorIgualPeriodoMesAnio(getFechaEmision(), ((Iva) getRaizModelo()).getFechaPeriodoDeclarado())) {
            return resultado.fallarValidacion(String.format("La fecha de %s debe ser %s a la fecha del período informado",
                    "emisión", "menor o igual"));
        }
        return resultado;
    }

    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        // Each tag is looked up among all descendants and only the first match is used. If a tag
        // is missing, item(0) returns null and the next line throws. All five tags are therefore
        // required.
        NodeList valorList = elemento.getElementsByTagName("tarjetaCredito");
        Element eValor = (Element) valorList.item(0);
        // Fields are assigned directly, bypassing the setters. No change events fire, and the
        // imported number is kept as read rather than padded or upper-cased.
        tipoTarjetaCredito = eValor.getTextContent();
        // Reads the code assigned on the line above, so that assignment must come first.
        descripcionTarjetaCredito = UtilCatalogosATS.obtenerNombreDetalleCatalogo("TARJCRED", getTipoTarjetaCredito());
        valorList = elemento.getElementsByTagName("tipoComprobante");
        eValor = (Element) valorList.item(0);
        tipoComprobante = eValor.getTextContent();
        // The description is the code, a hyphen and the catalog text, which gives "X-<text>" for
        // code "X".
        descripcionTipoComprobante = getTipoComprobante() + "-"
                + UtilCatalogosATS.crearInstancia().obtenerDescripcionComprobante(getTipoComprobante());
        valorList = elemento.getElementsByTagName("numeroRecap");
        eValor = (Element) valorList.item(0);
        numeroRecap = eValor.getTextContent();
        valorList = elemento.getElementsByTagName("fechaPago");
        eValor = (Element) valorList.item(0);
        fechaPago = Util.importarFecha(eValor);
        // This reads "fechaEmisionRecap", not "fechaEmision". The retention voucher's date under
        // the same parent uses "fechaEmision", and the search would otherwise pick that up.
        valorList = elemento.getElementsByTagName("fechaEmisionRecap");
        eValor = (Element) valorList.item(0);
        fechaEmision = Util.importarFecha(eValor);
        return this;
    }

    /**
     * Obtiene el valor de la propiedad {@link #tipoComprobante}
     *
     * @return El tipoComprobante
     */
    public String getTipoComprobante() {
        return tipoComprobante;
    }

    /**
     * Obtiene el valor de la propiedad {@link #descripcionTipoComprobante}
     *
     * @return El descripcionTipoComprobante
     */
    public String getDescripcionTipoComprobante() {
        return descripcionTipoComprobante;
    }

    /**
     * Obtiene el valor de la propiedad {@link #numeroRecap}
     *
     * @return El numeroRecap
     */
    public String getNumeroRecap() {
        return numeroRecap;
    }

    /**
     * Obtiene el valor de la propiedad {@link #fechaPago}
     *
     * @return El fechaPago
     */
    public Date getFechaPago() {
        return fechaPago;
    }

    /**
     * Obtiene el valor de la propiedad {@link #tipoTarjetaCredito}
     *
     * @return El tipoTarjetaCredito
     */
    public String getTipoTarjetaCredito() {
        return tipoTarjetaCredito;
    }

    /**
     * Obtiene el valor de la propiedad {@link #descripcionTarjetaCredito}
     *
     * @return El descripcionTarjetaCredito
     */
    public String getDescripcionTarjetaCredito() {
        return descripcionTarjetaCredito;
    }

    /**
     * Obtiene el valor de la propiedad {@link #fechaEmision}
     *
     * @return El fechaEmision
     */
    public Date getFechaEmision() {
        return fechaEmision;
    }


    /**
     * Establece el valor de la propiedad {@link #tipoComprobante}
     *
     * @param tipoComprobante El tipoComprobante para asignar
     * por tipoComprobante
     */
    public void setTipoComprobante(String tipoComprobante) {
        String oldValue = this.tipoComprobante;
        this.tipoComprobante = tipoComprobante;
        firePropertyChange(C_TIPO_COMPROBANTE, oldValue, this.tipoComprobante);
    }

    /**
     * Establece el valor de la propiedad {@link #descripcionTipoComprobante}
     *
     * @param descripcionTipoComprobante El descripcionTipoComprobante para asignar
     * por descripcionTipoComprobante
     */
    public void setDescripcionTipoComprobante(String descripcionTipoComprobante) {
        this.descripcionTipoComprobante = descripcionTipoComprobante;
    }

    /**
     * Establece el valor de la propiedad {@link #numeroRecap}
     *
     * <p>
     * Si el valor solo contiene ceros se guarda "0"; en otro caso se pasa a mayúsculas y se formatea a quince
     * caracteres completando con ceros.
     * </p>
     * @param numeroRecap El numeroRecap para asignar
     */
    public void setNumeroRecap(String numeroRecap) {
        String oldValue = this.numeroRecap;
        // Values of only zeros collapse to "0". Anything else is upper-cased and brought to 15
        // characters with '0'.
        this.numeroRecap = Util.isSoloCeros(numeroRecap) ? "0"
                : Util.getCadenaFormateada(numeroRecap.toUpperCase(), "15", '0');
        firePropertyChange(C_NUMERO_RECAP, oldValue, this.numeroRecap);
    }

    /**
     * Establece el valor de la propiedad {@link #fechaPago}
     *
     * @param fechaPago El fechaPago para asignar
     * por fechaPago
     */
    public void setFechaPago(Date fechaPago) {
        Date oldValue = this.fechaPago;
        this.fechaPago = fechaPago;
        firePropertyChange(C_FECHA_PAGO, oldValue, this.fechaPago);
    }

    /**
     * Establece el valor de la propiedad {@link #tipoTarjetaCredito}
     *
     * @param tipoTarjetaCredito El tipoTarjetaCredito para asignar
     * por tipoTarjetaCredito
     */
    public void setTipoTarjetaCredito(String tipoTarjetaCredito) {
        String oldValue = this.tipoTarjetaCredito;
        this.tipoTarjetaCredito = tipoTarjetaCredito;
        firePropertyChange(C_TIPO_TARJETA_CREDITO, oldValue, this.tipoTarjetaCredito);
    }

    /**
     * Establece el valor de la propiedad {@link #descripcionTarjetaCredito}
     *
     * @param descripcionTarjetaCredito El descripcionTarjetaCredito para asignar
     * por descripcionTarjetaCredito
     */
    public void setDescripcionTarjetaCredito(String descripcionTarjetaCredito) {
        this.descripcionTarjetaCredito = descripcionTarjetaCredito;
    }

    /**
     * Establece el valor de la propiedad {@link #fechaEmision}
     *
     * @param fechaEmision El fechaEmision para asignar
     * por fechaEmision
     */
    public void setFechaEmision(Date fechaEmision) {
        Date oldValue = this.fechaEmision;
        this.fechaEmision = fechaEmision;
        firePropertyChange(C_FECHA_EMISION, oldValue, this.fechaEmision);
    }

}

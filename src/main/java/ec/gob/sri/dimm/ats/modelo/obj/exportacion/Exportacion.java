/*
 * Models one export entry under an Iva root: export type, transaction date, FUE number and FOB
 * value, plus an owned Refrendo and ComprobanteExportacion that the constructor wires to this
 * owner. inicializar must run once the object hangs under the Iva root, because the Ecuapass flag
 * and the default date come from the root's declared period. validarObjeto checks either screen's
 * data, depending on markers in the validation context, and stops at the first failure.
 * crearCopiaEdicion and actualizarInformacion support editing on a copy. importar and exportar map
 * the entry to and from a detalleExportaciones XML element, and the refrendo and FUE tags depend
 * on the export type and the refrendo's verifier flag.
 */
package ec.gob.sri.dimm.ats.modelo.obj.exportacion;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableAnotado;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;
import ec.gob.sri.dimm.ats.modelo.util.Constantes;
import ec.gob.sri.dimm.ats.modelo.util.InfoPantallas;
import ec.gob.sri.dimm.ats.modelo.util.Util;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Clase que permite mantener la información de las exportaciones.
 */
public class Exportacion extends ObjetoModeloSucesorValidableAnotado<Iva> implements
                                InformacionEditable<Exportacion>,
                                Exportable,
                                Importable {

    private static final long serialVersionUID = -4093185683327800966L;

    public static final String C_TIPO_EXPORTACION_DE    = "tipoExportacionDe";
    public static final String C_FECHA_TRANSACCION      = "fechaTransaccion";
    public static final String C_NUMERO_FUE             = "numeroFue";
    public static final String C_VALOR_FOB              = "valorFob";

    /**
     * The export type code that turns on refrendo handling: its validation, its import from XML
     * and the refrendo tags that exportar writes.
     */
    public static final String CON_REFRENDO = "01";

    private static final String NUMFUE = "No. FUE";

    private static final String VALORFOB = "Valor FOB";

    private static final String VALOR = "El valor ";

    /**
     * Both messages are built from the shared prefix, so this one reads "El valor No. FUE debe ser
     * solo números. Diferente de cero. ".
     */
    private static final String MSG_REG_FUE = VALOR + NUMFUE + " debe ser solo números. Diferente de cero. ";

    private static final String MSG_REG_FOB = VALOR + VALORFOB + " debe ser 12 enteros y 2 decimales. Diferente de cero. ";

    private Refrendo refrendo = new Refrendo();

    private ComprobanteExportacion comprobanteExportacion;

    @NotNull(message = "Debe seleccionar el tipo de exportación")
    private String tipoExportacionDe;

    private String descripcionTipoExportacionDe;

    @NotNull(message = "Debe ingresar el valor de Fecha de Transacción")
    private Date fechaTransaccion;

    private String numeroFue;

    @NotNull(message = "Debe ingresar el valor de Valor FOB")
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = MSG_REG_FOB)
    private String valorFob;

    /**
     * True from the constructor; inicializarRegimenEcuapass can only clear it, and when it is
     * false validarObjeto also checks the FUE number.
     */
    private boolean regimenEcuapass;

    /**
     * valorFob "0.00" matches the field pattern but is rejected by validarValorFOB, and numeroFue
     * "0" fails the FUE pattern, so a real entry must replace both.
     */
    public Exportacion() {

        refrendo.setPropietario(this);
        comprobanteExportacion = new ComprobanteExportacion();
        comprobanteExportacion.setPropietario(this);
        valorFob = "0.00";
        numeroFue = "0";
        regimenEcuapass = true;
    }

    /**
     * Método para inicializar al modelo con los datos requeridos al momento de ser referenciado en la
     * aplicación.
     */
    public void inicializar() {

        // Casts the root to Iva, so this must run after the object is attached; the transaction
        // date starts as the declared period's date, which already satisfies
        // validarFechaTransaccion.
        this.inicializarRegimenEcuapass();
        this.fechaTransaccion = ((Iva) this.getRaizModelo()).getFechaPeriodoDeclarado().getTime();
        this.refrendo.inicializar();
        this.comprobanteExportacion.inicializar();
    }

    /**
     * Método para inicializar el indicador de régimen Ecuapass, dependiendo de la fecha de inicio
     * que se manejó este flujo.
     */
    private void inicializarRegimenEcuapass() {

        // Only ever sets false; when the period is not before the Ecuapass start date, the flag
        // keeps its current value.
        if (((Iva) this.getRaizModelo()).getFechaPeriodoDeclarado().before(Constantes.FECHA_VIGENCIA_ECUAPASS)) {
            this.regimenEcuapass = false;
        }
    }

    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();

        // Each screen's block runs only when the context holds that screen's marker under its
        // string key; both blocks can run in the same call.
        if (InfoPantallas.EXPORTACIONES_REFRENDO.equals(getContextoValidacion().obtener(InfoPantallas.EXPORTACIONES_REFRENDO.toString()))) {

            // Checks run in a fixed order, FOB, date, FUE when outside Ecuapass, then refrendo for
            // type "01", and the first failure returns at once.
            this.validarValorFOB(resultado);
            if (!resultado.esEstadoExitoso()) {
                return resultado;
            }

            /** Valida Fecha de Transacción */
            this.validarFechaTransaccion(resultado);
            if (!resultado.esEstadoExitoso()) {
                return resultado;
            }

            if (!this.isRegimenEcuapass()) {
                /** Validaciones en caso de no contar con el regimen Ecuapass */
                this.validarNumeroFue(resultado);
                if (!resultado.esEstadoExitoso()) {
                    return resultado;
                }
            }
            /** Validaciones en caso de ser Exportación "01" - Con Refrendo */

            if (CON_REFRENDO.equals(this.getTipoExportacionDe())) {
                // The refrendo's own result replaces the local one, so its failure message is the
                // one returned.
                resultado = this.getRefrendo()
                        .validar();
                if (!resultado.esEstadoExitoso()) {
                    return resultado;
                }
            }
            // Formatting runs only after every check in this block has passed, so the FUE is
            // padded only once it is valid, and through the setter, which fires a change event.
            this.formatearValores();
        }

        if (InfoPantallas.EXPORTACIONES_COMPROBANTE.equals(getContextoValidacion().obtener(InfoPantallas.EXPORTACIONES_COMPROBANTE.toString()))) {
            // The voucher is validated by its own rules, and its result replaces the running one.
            resultado = this.getComprobanteExportacion().validar();
            if (!resultado.esEstadoExitoso()) {
                return resultado;
            }
        }

        // Reached only when no block failed, including when neither marker is in the context.
        return resultado.pasarValidacion();
    }

    @Override
    public Exportacion crearCopiaEdicion() {

        // Scalars are copied through the setters, and the copy keeps this entry's owner so it sits
        // under the same parent.
        Exportacion copia = new Exportacion();
        copia.setTipoExportacionDe(this.tipoExportacionDe);
        copia.setDescripcionTipoExportacionDe(this.descripcionTipoExportacionDe);
        copia.setFechaTransaccion(this.fechaTransaccion);
        copia.setNumeroFue(this.numeroFue);
        copia.setValorFob(this.valorFob);
        copia.setRegimenEcuapass(this.regimenEcuapass);
        copia.setPropietario(this.propietario);

        // The children are copied too and re-owned by the copy, so edits to them do not reach this
        // instance's children until merged.
        copia.setRefrendo(this.refrendo.crearCopiaEdicion());
        copia.getRefrendo().setPropietario(copia);

        copia.setComprobanteExportacion(this.comprobanteExportacion.crearCopiaEdicion());
        copia.getComprobanteExportacion().setPropietario(copia);

        return copia;
    }

    @Override
    public void actualizarInformacion(Exportacion copiaEdicion) {

        // Only the scalar fields are written back; the refrendo, the voucher and the Ecuapass flag
        // are not changed by this method.
        this.setTipoExportacionDe(copiaEdicion.getTipoExportacionDe());
        this.setDescripcionTipoExportacionDe(copiaEdicion.getDescripcionTipoExportacionDe());
        this.setFechaTransaccion(copiaEdicion.getFechaTransaccion());
        this.setNumeroFue(copiaEdicion.getNumeroFue());
        this.setValorFob(copiaEdicion.getValorFob());
    }

    /**
     * Método para validar que la Fecha de Transacción pertenezca al mismo mes y año del periodo informado.
     */
    private ResultadoValidacion validarFechaTransaccion(ResultadoValidacion resultado) {

        if (!Util.isFechasIgualesMesAnio(this.
                getFechaTransaccion(),
         ((Iva) this.getRaizModelo()).
                getFechaPeriodoDeclarado())) {
        // With these arguments the message reads "La fecha de transacción debe ser igual a la
        // fecha del período informado".
        return resultado.fallarValidacion(String.format("La fecha de %s debe ser %s a la fecha del per\u00edodo informado",
                "transacci\u00f3n",
                "igual"));
        }
    return resultado;
    }

    /**
     * Método para validar el número de FUE.
     * Se deben permitir solo dígitos, distinto de cero, con hasta trece caracteres.
     * Ejemplo 1, 0000000000092, 1000
     */
    private ResultadoValidacion validarNumeroFue(ResultadoValidacion resultado) {

        // Leading zeros are allowed, but at least one non-zero digit is needed, so "0000000000092"
        // and "1000" pass while "0", "" and "12a" fail.
        if (!java.util.regex.Pattern.matches("^0*([1-9]\\d{0,})$", this.getNumeroFue())) {
            return resultado.fallarValidacion(MSG_REG_FUE);
        }
        // Length is checked apart from the pattern, so a fourteen-digit "00000000000001" passes
        // the pattern but fails here.
        if (this.getNumeroFue().trim().length() > 13) {
            return resultado.fallarValidacion("Debe ingresar hasta trece d\u00edgitos");
        }

        return resultado;
    }

    /**
     * Método para validar el Valor FOB del comprobante, debe ser diferente de cero.
     */
    private ResultadoValidacion validarValorFOB(ResultadoValidacion resultado) {

        // BigDecimal.compareTo ignores scale, so "0", "0.0" and "0.00" all count as zero and fail.
        if (Util.getBigDecimal(this.getValorFob()).compareTo(BigDecimal.ZERO) == 0) {
            return resultado.fallarValidacion(MSG_REG_FOB);
        }
        return resultado;

    }



    /**
     * Método para formatear los datos requeridos al momento de validar el modelo de forma exitosa.
     */
    private void formatearValores() {

        /** No. FUE */
        this.setNumeroFue(Util.getCadenaFormateada(this.getNumeroFue(), "13", '0'));
    }


    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        Element eValor;
        NodeList valorList;

        /** TipoExportación De */

        valorList = elemento.getElementsByTagName("exportacionDe");
        eValor = (Element) valorList.item(0);
        // Assigned directly, with no upper-casing and no event; the description comes from the
        // TIPOSEXP catalogue and is upper-cased.
        tipoExportacionDe = eValor.getTextContent();
        descripcionTipoExportacionDe = UtilCatalogosATS.obtenerNombreDetalleCatalogo("TIPOSEXP", this.getTipoExportacionDe())
                .toUpperCase();
        // Recomputes the flag from the root's period, so the object must already be under an Iva
        // root.
        this.inicializarRegimenEcuapass();

        /** Importación datos de refrendo */
        this.getRefrendo().setPropietario(this);
        // The refrendo is reset on every import, but it reads its tags from this same element only
        // for type "01".
        this.getRefrendo().inicializar();
        if (Exportacion.CON_REFRENDO.equals(this.getTipoExportacionDe())) {
            this.getRefrendo().importar(elemento, null);
        }

        /** Fecha Transacción */
        valorList = elemento.getElementsByTagName("fechaEmbarque");
        eValor = (Element) valorList.item(0);
        // The date comes from the "fechaEmbarque" tag, the same tag that exportar writes.
        fechaTransaccion = Util.importarFecha(eValor);

        /** Número FUE*/
        if (this.getRefrendo().getFlagVerificador()) {
            // The FUE tag is read only when the refrendo's verifier flag is set, which is why
            // refrendo handling comes first; otherwise numeroFue keeps its earlier value, "0" on a
            // new object.
            valorList = elemento.getElementsByTagName("fue");
            eValor = (Element) valorList.item(0);
            numeroFue = eValor.getTextContent();
        }

        /** Valor FOB */
        valorList = elemento.getElementsByTagName("valorFOB");
        eValor = (Element) valorList.item(0);
        // After the FOB value, the voucher reads its own tags from the same element.
        valorFob = eValor.getTextContent();

        /** Comprobante Exportación */
        this.getComprobanteExportacion().importar(elemento, null);

        return this;
    }

    /**
     * @return the refrendo
     */
    public Refrendo getRefrendo() {
        return refrendo;
    }

    /**
     * @return the comprobanteExportacion
     */
    public ComprobanteExportacion getComprobanteExportacion() {
        return comprobanteExportacion;
    }

    /**
     * @return the tipoExportacionDe
     */
    public String getTipoExportacionDe() {
        return tipoExportacionDe;
    }

    /**
     * @return the descripcionTipoExportacionDe
     */
    public String getDescripcionTipoExportacionDe() {
        return descripcionTipoExportacionDe;
    }

    /**
     * @return the fechaTransaccion
     */
    public Date getFechaTransaccion() {
        return fechaTransaccion;
    }

    /**
     * @return the numeroFue
     */
    public String getNumeroFue() {
        return numeroFue;
    }

    /**
     * @return the valorFob
     */
    public String getValorFob() {
        return valorFob;
    }

    /**
     * @return the regimenEcuapass
     */
    public boolean isRegimenEcuapass() {
        return regimenEcuapass;
    }

    /**
     * @param refrendo the refrendo to set
     */
    public void setRefrendo(Refrendo refrendo) {
        this.refrendo = refrendo;
    }

    /**
     * @param comprobanteExportacion the comprobanteExportacion to set
     */
    public void setComprobanteExportacion(ComprobanteExportacion comprobanteExportacion) {
        this.comprobanteExportacion = comprobanteExportacion;
    }

    /**
     * @param tipoExportacionDe the tipoExportacionDe to set
     */
    public void setTipoExportacionDe(String tipoExportacionDe) {
        String oldValue = this.tipoExportacionDe;

        // A null or empty value is stored as is; any other value is upper-cased before the change
        // event fires.
        this.tipoExportacionDe = StringUtil.isNullOrEmpty(tipoExportacionDe) ? tipoExportacionDe : tipoExportacionDe.toUpperCase();
        firePropertyChange(C_TIPO_EXPORTACION_DE, oldValue, this.tipoExportacionDe);
    }

    /**
     * @param descripcionTipoExportacionDe the descripcionTipoExportacionDe to set
     */
    public void setDescripcionTipoExportacionDe(String descripcionTipoExportacionDe) {
        this.descripcionTipoExportacionDe = descripcionTipoExportacionDe;
    }

    /**
     * @param fechaTransaccion the fechaTransaccion to set
     */
    public void setFechaTransaccion(Date fechaTransaccion) {
        Date oldValue = this.fechaTransaccion;

        this.fechaTransaccion = fechaTransaccion;
        firePropertyChange(C_FECHA_TRANSACCION, oldValue, this.fechaTransaccion);
    }

    /**
     * @param numeroFue the numeroFue to set
     */
    public void setNumeroFue(String numeroFue) {
        String oldValue = this.numeroFue;

        this.numeroFue = numeroFue;
        firePropertyChange(C_NUMERO_FUE, oldValue, this.numeroFue);
    }

    /**
     * @param valorFob the valorFob to set
     */
    public void setValorFob(String valorFob) {
        String oldValue = this.valorFob;
        this.valorFob = valorFob;
        firePropertyChange(C_VALOR_FOB, oldValue, this.valorFob);
    }

    /**
     * @param regimenEcuapass the regimenEcuapass to set
     */
    public void setRegimenEcuapass(boolean regimenEcuapass) {

        this.regimenEcuapass = regimenEcuapass;
    }

    @Override
    public Element exportar(Document documento, Element elemento) {
        Element emDetExp;

        // A new detalleExportaciones element is built and returned without being attached; the
        // caller must append it, and the child order below is the output order.
        Element elmExport = documento.createElement("detalleExportaciones");
        emDetExp = documento.createElement("exportacionDe");
        emDetExp.setTextContent(this.getTipoExportacionDe());
        elmExport.appendChild(emDetExp);

        emDetExp = documento.createElement("tipoComprobante");
        emDetExp.setTextContent(this.getComprobanteExportacion().getTipoComprobante());
        elmExport.appendChild(emDetExp);

        // The refrendo tags are written only for type "01", matching the case in which importar
        // passes the element to the refrendo.
        if (CON_REFRENDO.equals(this.getTipoExportacionDe())) {
            emDetExp = documento.createElement("distAduanero");
            emDetExp.setTextContent(this.getRefrendo().getTipoDistritoAduanero());
            elmExport.appendChild(emDetExp);

            emDetExp = documento.createElement("anio");
            emDetExp.setTextContent(this.getRefrendo().getAnio());
            elmExport.appendChild(emDetExp);

            emDetExp = documento.createElement("regimen");
            emDetExp.setTextContent(this.getRefrendo().getTipoRegimen());
            elmExport.appendChild(emDetExp);

            emDetExp = documento.createElement("correlativo");
            emDetExp.setTextContent(this.getRefrendo().getCorrelativo());
            elmExport.appendChild(emDetExp);

            // The verifier tag and the FUE tag further down share this flag, so both are present
            // or both are left out.
            if (this.getRefrendo().getFlagVerificador()) {
                emDetExp = documento.createElement("verificador");
                emDetExp.setTextContent(this.getRefrendo().getVerificador());
                elmExport.appendChild(emDetExp);
            }

            emDetExp = documento.createElement("docTransp");
            emDetExp.setTextContent(this.getRefrendo().getNumeroDocTransporte());
            elmExport.appendChild(emDetExp);

        }

        emDetExp = documento.createElement("fechaEmbarque");
        // The date is formatted with the pattern of Constantes.FORMATO_FECHA; the voucher's
        // emission date below uses the same pattern.
        emDetExp.setTextContent(Util.dateToStringWithFormat(this.getFechaTransaccion(), Constantes.FORMATO_FECHA.toPattern()));
        elmExport.appendChild(emDetExp);

        // Written under the same flag that importar checks before reading "fue".
        if (this.getRefrendo().getFlagVerificador()) {
            emDetExp = documento.createElement("fue");
            emDetExp.setTextContent(this.getNumeroFue());
            elmExport.appendChild(emDetExp);
        }


        emDetExp = documento.createElement("valorFOB");
        emDetExp.setTextContent(this.getValorFob());
        elmExport.appendChild(emDetExp);

        // This tag and the four after it are the ones ComprobanteExportacion.importar reads back.
        emDetExp = documento.createElement("valorFOBComprobante");
        emDetExp.setTextContent(this.getComprobanteExportacion().getValorComprobanteLocal());
        elmExport.appendChild(emDetExp);

        emDetExp = documento.createElement("establecimiento");
        emDetExp.setTextContent(this.getComprobanteExportacion().getEstablecimiento());
        elmExport.appendChild(emDetExp);

        emDetExp = documento.createElement("puntoEmision");
        emDetExp.setTextContent(this.getComprobanteExportacion().getPuntoEmision());
        elmExport.appendChild(emDetExp);

        emDetExp = documento.createElement("secuencial");
        emDetExp.setTextContent(this.getComprobanteExportacion().getSecuencial());
        elmExport.appendChild(emDetExp);

        emDetExp = documento.createElement("autorizacion");
        emDetExp.setTextContent(this.getComprobanteExportacion().getNumAutorizacion());
        elmExport.appendChild(emDetExp);

        emDetExp = documento.createElement("fechaEmision");
        emDetExp.setTextContent(Util.dateToStringWithFormat(this.getComprobanteExportacion().getFechaEmision(), Constantes.FORMATO_FECHA.toPattern()));
        elmExport.appendChild(emDetExp);

        return elmExport;
    }

}

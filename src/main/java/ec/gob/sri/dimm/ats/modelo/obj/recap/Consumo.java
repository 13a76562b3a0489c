/*
 * Holds the amounts of one consumption entry as decimal strings under a Recap owner, checks them
 * against values it derives itself, and loads them from an XML element. Validation runs in two
 * stages: the field annotations check presence and format, then validacionAnotadaExitosa fills the
 * cached computed values and validarObjeto compares the entered amounts with them. validarObjeto
 * stops at the first failure but lets warnings through. Setting either consumption field
 * recomputes and overwrites totalConsumo, so code that copies values sets both consumption fields
 * before the total. Every setter fires a property change event named by one of the public C_
 * constants.
 */
package ec.gob.sri.dimm.ats.modelo.obj.recap;

import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableAnotado;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;
import ec.gob.sri.dimm.ats.modelo.util.Constantes;
import ec.gob.sri.dimm.ats.modelo.util.Util;

import java.math.BigDecimal;
import java.util.Map;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Edit copies made by crearCopiaEdicion and written back by actualizarInformacion go through the
 * setters, so listeners see each field change on both sides.
 */
public class Consumo extends ObjetoModeloSucesorValidableAnotado<Recap> implements InformacionEditable<Consumo>, Importable {

    private static final long serialVersionUID = -855893785963787232L;

    /**
     * Property names passed to firePropertyChange, one per editable field; listeners match on
     * these exact strings.
     */
    public static final String C_CONSUMO_CERO = "consumoCero";
    public static final String C_CONSUMO_GRAVADO = "consumoGravado";
    public static final String C_TOTAL_CONSUMO = "totalConsumo";
    public static final String C_MONTO_IVA = "montoIva";
    public static final String C_COMISION = "comision";
    public static final String C_NUM_VOUCHERS = "numVouchers";
    public static final String C_RET_IVA_BIENES = "retencionIvaBienes";
    public static final String C_RET_IVA_SERVICIOS = "retencionIvaServicios";
    public static final String C_RET_IVA_CIEN = "retencionIvaCien";

    /**
     * Field labels inserted into the validation messages below.
     */
    private static final String M_CONSUMO_CERO = "Consumo tarifa 0%";
    private static final String M_CONSUMO_GRAVADO = "Consumo Gravado";
    private static final String M_TOTAL_CONSUMO = "Total Consumo";
    private static final String M_MONTO_IVA = "Monto IVA";
    private static final String M_COMISION = "Comisión";
    private static final String M_VOUCHERS = "No de Vouchers";
    /**
     * The first %s takes the field label and the second the computed value, for example Total
     * Consumo and 150.00.
     */
    private static final String PLANTILLA = "El valor %s es diferente al valor calculado por el sistema %s";

    private static final String M_RET_BIENES = "Retención IVA Bienes";
    private static final String M_RET_SERV = "Retención IVA Servicios";
    private static final String M_RET_IVA = "Retención IVA 100%";

    private static final String MSG_NUM_VAUCHERS = "El valor  " + M_VOUCHERS + " debe ser solo números. Diferente de cero. "
            + " Mínimo 1 dígito, máximo 9. ";
    private static final String VALOR = "El valor ";

    /**
     * Each amount pattern accepts one to twelve integer digits and, if a point is present, exactly
     * two decimals. 150 and 150.00 pass, while 150.5 and -1.00 fail, so amounts cannot be
     * negative. The {1,12}+ quantifier is possessive and gives no digits back.
     */
    @NotNull(message = "Debe ingresar el valor de " + M_CONSUMO_CERO)
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = VALOR + M_CONSUMO_CERO + " debe ser 12 enteros y 2 decimales. ")
    private String consumoCero = "0.00";

    @NotNull(message = "Debe ingresar el valor de " + M_CONSUMO_GRAVADO)
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = VALOR + M_CONSUMO_GRAVADO + " debe ser 12 enteros y 2 decimales. ")
    private String consumoGravado = "0.00";

    @NotNull(message = "Debe ingresar el valor de " + M_TOTAL_CONSUMO)
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = VALOR + M_TOTAL_CONSUMO + " debe ser 12 enteros y 2 decimales. ")
    private String totalConsumo = "0.00";

    @NotNull(message = "Debe ingresar el valor de " + M_MONTO_IVA)
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = VALOR + M_MONTO_IVA + " debe ser 12 enteros y 2 decimales. ")
    private String montoIva = "0.00";

    @NotNull(message = "Debe ingresar el valor de " + M_COMISION)
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = VALOR + M_COMISION + " debe ser 12 enteros y 2 decimales. ")
    private String comision = "0.00";

    /**
     * Allows one to nine digits, so 0 and 000 pass the pattern and are rejected later by
     * validarNumVouchers. Nine digits top out at 999,999,999, below the int maximum of
     * 2,147,483,647.
     */
    @NotNull(message = "Debe ingresar el valor de " + M_VOUCHERS)
    @Pattern(regexp = "\\d{1,9}", message = MSG_NUM_VAUCHERS)
    private String numVouchers;

    @NotNull(message = "Debe ingresar el valor de " + M_RET_BIENES)
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = VALOR + M_RET_BIENES + " debe ser 12 enteros y 2 decimales. ")
    private String retencionIvaBienes = "0.00";

    @NotNull(message = "Debe ingresar el valor de " + M_RET_SERV)
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = VALOR + M_RET_SERV + " debe ser 12 enteros y 2 decimales. ")
    private String retencionIvaServicios = "0.00";

    @NotNull(message = "Debe ingresar el valor de " + M_RET_IVA)
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = VALOR + M_RET_IVA + " debe ser 12 enteros y 2 decimales. ")
    private String retencionIvaCien = "0.00";

    /**
     * These cached values are filled by validacionAnotadaExitosa, and the total also by the two
     * consumption setters. Until then they hold 0.00 from the initializers or the constructor.
     */
    private BigDecimal totalConsumoCalculado;
    private BigDecimal montoIvaCalculado;
    /**
     * The three retention targets start at zero and are replaced by calcularRetenciones.
     */
    private BigDecimal retencionIvaBienesCalculado = new BigDecimal("0.00");
    private BigDecimal retencionIvaServiciosCalculado = new BigDecimal("0.00");
    private BigDecimal retencionIvaCienCalculado = new BigDecimal("0.00");
    /**
     * Rebuilt from the three entered retentions on every call to validarTotalRetencionMontoIva, so
     * during validation it reflects the current input.
     */
    private BigDecimal sumaRetenciones;

    /**
     * Gives the three caches that have no initializer a zero value, so the compareTo calls on them
     * have a non-null operand from construction.
     */
    public Consumo() {
        this.totalConsumoCalculado = new BigDecimal("0.00");
        this.montoIvaCalculado = new BigDecimal("0.00");
        this.sumaRetenciones = new BigDecimal("0.00");
    }

    /**
     * Runs the checks in a fixed order and returns at the first failure. Vouchers and commission
     * come first and compare only entered values. A warning from an amount or retention check
     * leaves the state non-failed, so the later checks still run. Only a result that is still
     * plain successful at the end is marked passed; otherwise the warning result is returned as
     * is.
     */
    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();
        if (validarNumVouchers(resultado).esEstadoFallido()) {
            return resultado;
        }

        if (validarComision(resultado).esEstadoFallido()) {
            return resultado;
        }

        // The nested test separates a warning, which falls through to the next check, from a
        // failure, which ends validation.
        if (!validarMontoIva(resultado).esEstadoExitoso()) {
            if (resultado.esEstadoFallido()) {
                return resultado;
            }
        }

        if (!validarTotalConsumo(resultado).esEstadoExitoso()) {
            if (resultado.esEstadoFallido()) {
                return resultado;
            }
        }

        // This check can only fail or pass, so a single test is enough.
        if (validarTotalRetencionMontoIva(resultado).esEstadoFallido()) {
            return resultado;
        }

        if (!validarRetencionIvaBienes(resultado).esEstadoExitoso()) {
            if (resultado.esEstadoFallido()) {
                return resultado;
            }
        }

        if (!validarRetencionServicios(resultado).esEstadoExitoso()) {
            if (resultado.esEstadoFallido()) {
                return resultado;
            }
        }

        if (!validarRetencionIvaCien(resultado).esEstadoExitoso()) {
            if (resultado.esEstadoFallido()) {
                return resultado;
            }
        }

        return resultado.esEstadoExitoso() ? resultado.pasarValidacion() : resultado;
    }

    /**
     * Builds a detached copy through the setters, so the copy fires its own events and recomputes
     * its total before the explicit total is written over it. It passes this record's owner to the
     * copy.
     */
    @Override
    public Consumo crearCopiaEdicion() {
        Consumo copia = new Consumo();
        // crearCopiaEdicion sets consumoCero and consumoGravado first and totalConsumo afterwards.
        // If totalConsumo came earlier, the sum of the two consumption fields would overwrite it.
        copia.setConsumoCero(consumoCero);
        copia.setConsumoGravado(consumoGravado);
        copia.setTotalConsumo(totalConsumo);
        copia.setMontoIva(montoIva);
        copia.setComision(comision);
        copia.setNumVouchers(numVouchers);
        copia.setRetencionIvaBienes(retencionIvaBienes);
        copia.setRetencionIvaServicios(retencionIvaServicios);
        copia.setRetencionIvaCien(retencionIvaCien);
        copia.setPropietario(this.propietario);
        return copia;
    }

    /**
     * Writes the edited values back through the setters, firing one event per field plus the extra
     * total events from the two consumption setters. The owner is left unchanged.
     */
    @Override
    public void actualizarInformacion(Consumo copiaEdicion) {
        // The order matters here for the same reason. totalConsumo must be set after both
        // consumption fields, or their sum replaces the edited one.
        setConsumoCero(copiaEdicion.getConsumoCero());
        setConsumoGravado(copiaEdicion.getConsumoGravado());
        setTotalConsumo(copiaEdicion.getTotalConsumo());
        setMontoIva(copiaEdicion.getMontoIva());
        setComision(copiaEdicion.getComision());
        setNumVouchers(copiaEdicion.getNumVouchers());
        setRetencionIvaBienes(copiaEdicion.getRetencionIvaBienes());
        setRetencionIvaServicios(copiaEdicion.getRetencionIvaServicios());
        setRetencionIvaCien(copiaEdicion.getRetencionIvaCien());

    }

    @Override
    protected void validacionAnotadaExitosa() {
        // These totals run only after the annotated checks pass, so validarObjeto compares against
        // values computed from well-formed input. The order of calcularMontoIva and
        // calcularRetenciones is of no consequence, because the retentions use the entered
        // montoIva, not the computed one.
        sumarConsumos();
        calcularMontoIva();
        calcularRetenciones();
    }

    /**
     * valida que el total de consumos calculado a partir de los campos ingresados por el usuario sea igual a lo ingresado en el
     * campo total consumo.
     */
    private ResultadoValidacion validarTotalConsumo(ResultadoValidacion resultado) {
        // Uses compareTo rather than equals, so scale does not matter and a computed 150.0 matches
        // an entered 150.00. When Util.isMargenErrorMasMenos accepts the pair under
        // Constantes.MARGEN_ERROR, the mismatch is only a warning carrying the computed value;
        // otherwise validation fails.
        if (this.totalConsumoCalculado.compareTo(Util.getBigDecimal(this.getTotalConsumo())) != 0) {
            if (Util.isMargenErrorMasMenos(totalConsumoCalculado, this.getTotalConsumo(), Constantes.MARGEN_ERROR)) {
                return resultado.pasarValidacionAdvertencia(String.format(PLANTILLA, M_TOTAL_CONSUMO,
                        this.totalConsumoCalculado.toString()));
            }
            return resultado.fallarValidacion(String.format(PLANTILLA, M_TOTAL_CONSUMO, this.totalConsumoCalculado.toString()));
        }
        return resultado;
    }

    /**
     * valida que el monto iva ingresado por el usuario no sea mayor al consumo gravado y que sea igual al calculado por el
     * sistema
     */
    private ResultadoValidacion validarMontoIva(ResultadoValidacion resultado) {
        // BigDecimal.compareTo returns 1 only when the left side is larger, so a montoIva equal to
        // consumoGravado passes. With consumoGravado at 100.00, a montoIva of 100.01 fails here
        // before the computed comparison runs.
        if (Util.getBigDecimal(this.getMontoIva()).compareTo(Util.getBigDecimal(getConsumoGravado())) == 1) {
            return resultado.fallarValidacion("El valor Monto Iva no puede ser mayor al valor " + M_CONSUMO_GRAVADO);
        }

        // Same tolerance rule as validarTotalConsumo: within the margin it gives a warning with
        // the computed value, beyond it a failure.
        if (Util.getBigDecimal(this.getMontoIva()).compareTo(this.montoIvaCalculado) != 0) {
            if (Util.isMargenErrorMasMenos(montoIvaCalculado, this.getMontoIva(), Constantes.MARGEN_ERROR)) {
                return resultado.pasarValidacionAdvertencia(String.format(PLANTILLA, M_MONTO_IVA, this.montoIvaCalculado.toString()));
            }
            return resultado.fallarValidacion(String.format(PLANTILLA, M_MONTO_IVA, this.montoIvaCalculado.toString()));
        }
        return resultado;
    }

    /**
     * valida que la comisión no sea mayor al total consumo
     */
    private ResultadoValidacion validarComision(ResultadoValidacion resultado) {
        // Equal values pass: a commission of 50.00 against a total of 50.00 is allowed, and 50.01
        // fails. The check uses the entered total, not the computed one.
        if (Util.getBigDecimal(this.getComision()).compareTo(Util.getBigDecimal(this.getTotalConsumo())) == 1) {
            return resultado.fallarValidacion("El valor " + M_COMISION + " no puede ser mayor al valor " + M_TOTAL_CONSUMO);
        }
        return resultado;
    }

    /**
     * valida el número de vaucher sea mayor a cero
     */
    private ResultadoValidacion validarNumVouchers(ResultadoValidacion resultado) {
        // The pattern admits zero, so this is the step that rejects 0 or 000.
        if (Util.getInteger(getNumVouchers()) == 0) {
            return resultado.fallarValidacion("El valor Número de Vouchers debe ser mayor a cero");
        }
        return resultado;
    }

    /**
     * valida la retención a bienes sea igual a la retencion de bienes calculada por el sistema
     */
    private ResultadoValidacion validarRetencionIvaBienes(ResultadoValidacion resultado) {
        // An entered retention of zero skips the comparison, so a field left at 0.00 is never
        // flagged here. A nonzero value that differs from the computed one gives only a warning,
        // never a failure, and no margin is applied.
        if (BigDecimal.ZERO.compareTo(Util.getBigDecimal(this.getRetencionIvaBienes())) != 0) {
            if (retencionIvaBienesCalculado.compareTo(Util.getBigDecimal(this.getRetencionIvaBienes())) != 0) {
                return resultado.pasarValidacionAdvertencia(String.format(PLANTILLA, M_RET_BIENES, retencionIvaBienesCalculado.toString())); 
            }
        }
        return resultado;
    }

    /**
     * valida la retención a servicios sea igual a la retencion de servicios calculada por el sistema
     */
    private ResultadoValidacion validarRetencionServicios(ResultadoValidacion resultado) {
        // Same rule as the goods retention: zero is skipped and a mismatch only warns.
        if (BigDecimal.ZERO.compareTo(Util.getBigDecimal(this.getRetencionIvaServicios())) != 0) {
            if (retencionIvaServiciosCalculado.compareTo(Util.getBigDecimal(this.getRetencionIvaServicios())) != 0) {
                return resultado.pasarValidacionAdvertencia(String.format(PLANTILLA, M_RET_SERV, retencionIvaServiciosCalculado.toString()));
            }
        }
        return resultado;
    }

    /**
     * valida la retención de iva al 100% sea igual a la retencion de iva al 100% calculada por el sistema
     */
    private ResultadoValidacion validarRetencionIvaCien(ResultadoValidacion resultado) {
        // Same rule again: zero is skipped and any difference from the computed value only warns.
        if (BigDecimal.ZERO.compareTo(Util.getBigDecimal(this.getRetencionIvaCien())) != 0) {
            if (retencionIvaCienCalculado.compareTo(Util.getBigDecimal(this.getRetencionIvaCien())) != 0) {
                return resultado.pasarValidacionAdvertencia(String.format(PLANTILLA, M_RET_IVA, retencionIvaCienCalculado.toString()));
            }
        }
        return resultado;
    }

    /**
     * valida que el total de retenciones no sea mayor al campo montoIva (ingresado por el usuario)
     */
    private ResultadoValidacion validarTotalRetencionMontoIva(ResultadoValidacion resultado) {
        // Sums the current strings, so any edit since the last validation is included. Example:
        // 3.00 + 5.00 + 4.00 gives 12.00, which passes against a montoIva of 12.00 and fails
        // against 11.99.
        sumarRetenciones(getRetencionIvaBienes(), getRetencionIvaServicios(), getRetencionIvaCien());
        if (sumaRetenciones.compareTo(Util.getBigDecimal(this.getMontoIva())) == 1) {
            return resultado
                    .fallarValidacion("La sumatoria de las Retenciones no puede ser mayor al valor " + M_MONTO_IVA);
        }
        return resultado;
    }

    // <editor-fold defaultstate="collapsed" desc="Calculos Auxiliares">
    /**
     * suma el consumoCero y consumoGravado (campos ingresados por el usuario) para obtener el total consumo calculado.
     */
    private void sumarConsumos() {
        // The two consumption setters turn this sum into the totalConsumo string with
        // String.valueOf, which uses BigDecimal.toString.
        this.totalConsumoCalculado = Util.sumarValores(this.getConsumoCero(), this.getConsumoGravado());
    }

    /**
     * calcula la sumatoria de las retenciones de acuerdo a los campos ingresados por el usuario.
     */
    protected void sumarRetenciones(String... valores) {
        // The method is protected and takes any number of retention strings. The result replaces
        // the previous sum rather than adding to it.
        this.sumaRetenciones = Util.sumarValores(valores);
    }

    /**
     * calcula el monto del iva como porcentaje del campo consumoGravado ingresado por el usuario, usando el porcentaje de iva
     * de la raíz del modelo.
     */
    private void calcularMontoIva() {
        // The model root must be an Iva; any other root type makes this cast throw
        // ClassCastException. The rate is read on each call, so a changed rate applies at the next
        // validation.
        this.montoIvaCalculado = Util.getPorcentaje(Util.getBigDecimal(this.getConsumoGravado()),
                ((Iva) this.getRaizModelo()).getPorcentajeIva());
    }

    /**
     * calcula cada retención como porcentaje del montoIva ingresado por el usuario, según las constantes de porcentaje de
     * cada retención.
     */
    public void calcularRetenciones() {
        // All three targets derive from the entered montoIva, not montoIvaCalculado. A montoIva
        // that only drew a warning therefore still sets the retention targets from the user's
        // figure. The method is public and can run outside validation.
        this.retencionIvaBienesCalculado = Util.getPorcentaje(Util.getBigDecimal(this.getMontoIva()), Constantes.RET_IVA_BIENES);
        this.retencionIvaServiciosCalculado = Util.getPorcentaje(Util.getBigDecimal(this.getMontoIva()), Constantes.RET_IVA_SERV);
        this.retencionIvaCienCalculado = Util.getPorcentaje(Util.getBigDecimal(this.getMontoIva()), Constantes.RET_IVA_CIEN);
    }
//</editor-fold>

    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        // getElementsByTagName searches all descendants, and item(0) takes the first match. If a
        // tag is absent, item(0) is null and getTextContent throws NullPointerException. Fields
        // are assigned directly, bypassing the setters, so no events fire and the imported
        // totalConsumo is kept instead of being replaced by the sum. The cached computed values
        // stay as they were until validation.
        NodeList valorList = elemento.getElementsByTagName("consumoCero");
        Element eValor = (Element) valorList.item(0);
        this.consumoCero = eValor.getTextContent();
        valorList = elemento.getElementsByTagName("consumoGravado");
        eValor = (Element) valorList.item(0);
        this.consumoGravado = eValor.getTextContent();
        valorList = elemento.getElementsByTagName("totalConsumo");
        eValor = (Element) valorList.item(0);
        this.totalConsumo = eValor.getTextContent();
        valorList = elemento.getElementsByTagName("montoIva");
        eValor = (Element) valorList.item(0);
        this.montoIva = eValor.getTextContent();
        valorList = elemento.getElementsByTagName("comision");
        eValor = (Element) valorList.item(0);
        this.comision = eValor.getTextContent();
        // From here the XML tag names differ from the property names: numeroVouchers,
        // valorRetBienes, valorRetServicios and valRetServ100.
        valorList = elemento.getElementsByTagName("numeroVouchers");
        eValor = (Element) valorList.item(0);
        this.numVouchers = eValor.getTextContent();
        valorList = elemento.getElementsByTagName("valorRetBienes");
        eValor = (Element) valorList.item(0);
        this.retencionIvaBienes = eValor.getTextContent();
        valorList = elemento.getElementsByTagName("valorRetServicios");
        eValor = (Element) valorList.item(0);
        this.retencionIvaServicios = eValor.getTextContent();
        valorList = elemento.getElementsByTagName("valRetServ100");
        eValor = (Element) valorList.item(0);
        this.retencionIvaCien = eValor.getTextContent();
        // Returns the same instance, filled in place.
        return this;
    }

    // <editor-fold defaultstate="collapsed" desc="Getters y Setters">
    public String getConsumoCero() {
        return consumoCero;
    }

    public String getConsumoGravado() {
        return consumoGravado;
    }

    public String getTotalConsumo() {
        return totalConsumo;
    }

    public String getMontoIva() {
        return montoIva;
    }

    public String getComision() {
        return comision;
    }

    public String getNumVouchers() {
        return numVouchers;
    }

    public String getRetencionIvaBienes() {
        return retencionIvaBienes;
    }

    public String getRetencionIvaServicios() {
        return retencionIvaServicios;
    }

    public String getRetencionIvaCien() {
        return retencionIvaCien;
    }

    /**
     * Fires two events, one for consumoCero and, through setTotalConsumo, one for the recomputed
     * total.
     */
    public void setConsumoCero(String consumoCero) {
        String oldValue = this.consumoCero;
        this.consumoCero = consumoCero;
        firePropertyChange(C_CONSUMO_CERO, oldValue, this.consumoCero);
        // Recomputes consumoCero plus consumoGravado and overwrites whatever totalConsumo held
        // before.
        sumarConsumos();
        setTotalConsumo(String.valueOf(totalConsumoCalculado));
    }

    public void setConsumoGravado(String consumoGravado) {
        String oldValue = this.consumoGravado;
        this.consumoGravado = consumoGravado;
        firePropertyChange(C_CONSUMO_GRAVADO, oldValue, this.consumoGravado);
        // As with setConsumoCero. A caller that sets consumoGravado and then totalConsumo keeps
        // its own total, but the reverse order loses it.
        sumarConsumos();
        setTotalConsumo(String.valueOf(totalConsumoCalculado));
    }

    /**
     * Plain assignment with no recomputation. Among the setters, this is the only way to keep a
     * total that differs from the sum of the two consumption fields.
     */
    public void setTotalConsumo(String totalConsumo) {
        String oldValue = this.totalConsumo;
        this.totalConsumo = totalConsumo;
        firePropertyChange(C_TOTAL_CONSUMO, oldValue, this.totalConsumo);
    }

    /**
     * This and each setter below store the value and fire one event carrying the previous value.
     * None of them triggers recomputation or validation.
     */
    public void setMontoIva(String montoIva) {
        String oldValue = this.montoIva;
        this.montoIva = montoIva;
        firePropertyChange(C_MONTO_IVA, oldValue, this.montoIva);
    }

    public void setComision(String comision) {
        String oldValue = this.comision;
        this.comision = comision;
        firePropertyChange(C_COMISION, oldValue, this.comision);
    }

    public void setNumVouchers(String numVouchers) {
        String oldValue = this.numVouchers;
        this.numVouchers = numVouchers;
        firePropertyChange(C_NUM_VOUCHERS, oldValue, this.numVouchers);
    }

    public void setRetencionIvaBienes(String retencionIvaBienes) {
        String oldValue = this.retencionIvaBienes;
        this.retencionIvaBienes = retencionIvaBienes;
        firePropertyChange(C_RET_IVA_BIENES, oldValue, this.retencionIvaBienes);
    }

    public void setRetencionIvaServicios(String retencionIvaServicios) {
        String oldValue = this.retencionIvaServicios;
        this.retencionIvaServicios = retencionIvaServicios;
        firePropertyChange(C_RET_IVA_SERVICIOS, oldValue, this.retencionIvaServicios);
    }

    public void setRetencionIvaCien(String retencionIvaCien) {
        String oldValue = this.retencionIvaCien;
        this.retencionIvaCien = retencionIvaCien;
        firePropertyChange(C_RET_IVA_CIEN, oldValue, this.retencionIvaCien);
    }

}

/*
 * Holds a taxpayer's identification and business name as a model object whose name changes reach
 * property-change listeners. Only the business name is validated. validar delegates to an
 * anonymous SoporteValidacionInformacion whose validarInformacion reads razonSocial from the
 * enclosing instance at each call, so it checks the value current at that moment. A validation
 * listener set here is handed to that same support object.
 */
package ec.gob.sri.dimm.ats.modelo.obj.asistente;

import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionValidable;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionInformacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.SoporteValidacionInformacion;

import java.util.regex.Pattern;

public class Contribuyente extends ObjetoModelo implements InformacionValidable {

    private static final long serialVersionUID = 3784812180044561356L;
    public static final String C_RAZON_SOCIAL = "razonSocial";
    private String identificacion;
    private String razonSocial;

    /**
     * Anonymous subclass, so validarInformacion sees the enclosing object's razonSocial; it
     * returns at the first failure and otherwise reports a pass.
     */
    private SoporteValidacionInformacion soporteValidacion = new SoporteValidacionInformacion() {
        @Override
        protected ResultadoValidacion validarInformacion() {
            ResultadoValidacion resultado = new ResultadoValidacion();
            // Pattern.matches needs the whole value to match: uppercase letters, digits and
            // whitespace, 2 to 500 characters. "ACME SA" passes; "Acme S.A." fails on case and
            // dots. A name that was never set fails too.
            if (razonSocial == null || !Pattern.matches("[A-Z0-9\\s]{2,500}", razonSocial)) {
                return resultado.fallarValidacion("La razón social no debe contener caracteres especiales con una longitud de entre 5 y 500 caracteres");
            }
            return resultado.pasarValidacion();
        }
    };

    public String getIdentificacion() {
        return identificacion;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    /**
     * Stores the identification without firing a property change, and validar never checks it.
     */
    public void setIdentificacion(String identificacion) {
        this.identificacion = identificacion;
    }

    /**
     * The old value is captured before assignment so the event under C_RAZON_SOCIAL carries both
     * old and new values for listeners to compare.
     */
    public void setRazonSocial(String razonSocial) {
        String oldValue = this.razonSocial;
        this.razonSocial = razonSocial;
        firePropertyChange(C_RAZON_SOCIAL, oldValue, this.razonSocial);
    }

    @Override
    public ResultadoValidacion validar() {
        return soporteValidacion.validar();
    }

    @Override
    public void setListenerValidacion(ListenerValidacionInformacion listenerValidacion) {
        soporteValidacion.setListenerValidacion(listenerValidacion);
    }

}

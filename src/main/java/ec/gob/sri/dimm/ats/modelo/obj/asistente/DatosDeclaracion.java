/*
 * Holds the period of a declaration, with year and month kept as strings, plus its
 * TipoDeclaracion. Each of the three setters raises a property-change event with the old and new
 * value. Validation requires only that year and month be non-empty and does not check the
 * declaration type. validar hands off to an anonymous support object that reads the enclosing
 * fields at call time, and setListenerValidacion passes the listener to that same object.
 */
package ec.gob.sri.dimm.ats.modelo.obj.asistente;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionValidable;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionInformacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.SoporteValidacionInformacion;
import ec.gob.sri.dimm.ats.modelo.obj.asistente.valores.TipoDeclaracion;

public class DatosDeclaracion extends ObjetoModelo implements InformacionValidable {

    private static final long serialVersionUID = -2234874656680118544L;
    /**
     * Property names passed to firePropertyChange by the matching setters.
     */
    private static final String C_ANIO = "anio";
    private static final String C_MES = "mes";
    private static final String C_TIPO_DECLARACION = "tipoDeclaracion";
    private String anio;
    private String mes;
    private TipoDeclaracion tipoDeclaracion;

    /**
     * Both checks run without an early return, so with neither year nor month set fallarValidacion
     * is called twice, and the same result object is returned either way.
     */
    private final transient SoporteValidacionInformacion soporteValidacion = new SoporteValidacionInformacion() {
        @Override
        protected ResultadoValidacion validarInformacion() {
            ResultadoValidacion resultado = new ResultadoValidacion();
            if (StringUtil.isNullOrEmpty(anio)) {
                resultado.fallarValidacion("Debe especificar el año de declaración.");
            }
            if (StringUtil.isNullOrEmpty(mes)) {
                resultado.fallarValidacion("Debe especificar el mes de declaración.");
            }
            return resultado;
        }
    };

    @Override
    public ResultadoValidacion validar() {
        return soporteValidacion.validar();
    }

    @Override
    public void setListenerValidacion(ListenerValidacionInformacion listenerValidacion) {
        soporteValidacion.setListenerValidacion(listenerValidacion);
    }

    public String getAnio() {
        return anio;
    }

    /**
     * Stored as text with no format check; an empty string is accepted here but makes validar
     * record a failure.
     */
    public void setAnio(String anio) {
        String oldValue = this.anio;
        this.anio = anio;
        firePropertyChange(C_ANIO, oldValue, this.anio);
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        String oldValue = this.mes;
        this.mes = mes;
        firePropertyChange(C_MES, oldValue, this.mes);
    }

    public TipoDeclaracion getTipoDeclaracion() {
        return tipoDeclaracion;
    }

    public void setTipoDeclaracion(TipoDeclaracion tipoDeclaracion) {
        TipoDeclaracion oldValue = this.tipoDeclaracion;
        this.tipoDeclaracion = tipoDeclaracion;
        firePropertyChange(C_TIPO_DECLARACION, oldValue, this.tipoDeclaracion);
    }

}

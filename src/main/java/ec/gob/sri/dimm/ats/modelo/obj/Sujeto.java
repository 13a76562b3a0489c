/*
 * Models an identified party, made of a type code and an identification number, which is read from
 * caller-chosen XML tag names. The three-argument constructor fixes which tags importar reads and
 * which transaction code is used to convert the imported type value into tipoIdentificacion
 * through the ATS catalogue; the no-argument constructor leaves all three null. validarObjeto runs
 * the shared identification check and then the validacionExtra hook, which subclasses can override
 * to add rules. Edit copies, equality and hashing work only on the type and the number.
 */
package ec.gob.sri.dimm.ats.modelo.obj;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableAnotado;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ValidacionIdentificacion;
import ec.gob.sri.dimm.ats.modelo.util.Constantes;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.util.Map;

import javax.validation.constraints.NotNull;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Sujeto extends ObjetoModeloSucesorValidableAnotado<ObjetoModelo> implements InformacionEditable<Sujeto>,
        Importable {

    private static final long serialVersionUID = 7416431756231522045L;

    public static final String C_TIPO_IDENTIFICACION = "tipoIdentificacion";
    public static final String C_IDENTIFICACION = "identificacion";

    /**
     * Set only by the three-argument constructor and read only by importar; crearCopiaEdicion does
     * not carry them into the copy.
     */
    protected String tagTipoIdentifacion;
    protected String tagIdentificacion;
    protected String codigoTransaccion;

    /**
     * Bean Validation constraint: its message is the text reported when the field is null.
     */
    @NotNull(message = "Debe seleccionar el tipo de identificación")
    private String tipoIdentificacion;
    private String descripcionTipoIdentificacion;
    @NotNull(message = "Debe escribir el número de identificación")
    private String identificacion;

    public Sujeto() {
        // Constructor por defecto necesario para Java
    }

    public Sujeto(String tagTipoIdentifacion, String tagIdentificacion, String codigoTransaccion) {
        this.tagTipoIdentifacion = tagTipoIdentifacion;
        this.tagIdentificacion = tagIdentificacion;
        this.codigoTransaccion = codigoTransaccion;
    }

    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();

        // Type and number checks go to ValidacionIdentificacion, with 3 and 13 passed as the last
        // two arguments; on failure the result it filled in is returned as is and validacionExtra
        // is not reached.
        if (!ValidacionIdentificacion.validarTodaIdentificacion(tipoIdentificacion, identificacion, resultado, 3, 13)
                .esEstadoExitoso()) {
            return resultado;
        }

        // Subclass hook; a failure it records stops the method before pasarValidacion.
        if (!validacionExtra(resultado).esEstadoExitoso()) {
            return resultado;
        }

        return resultado.pasarValidacion();
    }

    @Override
    public Sujeto crearCopiaEdicion() {
        // The copy is built through the setters, so values are upper-cased; the tags and the
        // transaction code stay null in the copy.
        Sujeto copia = new Sujeto();
        copia.setTipoIdentificacion(tipoIdentificacion);
        copia.setIdentificacion(identificacion);
        copia.setDescripcionTipoIdentificacion(descripcionTipoIdentificacion);
        copia.setPropietario(propietario);
        return copia;
    }

    @Override
    public void actualizarInformacion(Sujeto copiaEdicion) {
        // Writes back only the type, the number and the description; this object's tags,
        // transaction code and owner stay as they are.
        setTipoIdentificacion(copiaEdicion.getTipoIdentificacion());
        setIdentificacion(copiaEdicion.getIdentificacion());
        setDescripcionTipoIdentificacion(copiaEdicion.getDescripcionTipoIdentificacion());
    }

    /**
     * Default hook: adds no rule and hands back the result unchanged.
     */
    protected ResultadoValidacion validacionExtra(ResultadoValidacion resultado) {
        return resultado;
    }

    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        NodeList valorList = elemento.getElementsByTagName(tagTipoIdentifacion);
        Element eValor = (Element) valorList.item(0);

        // The raw tag text is not stored directly: the catalogue maps it, together with
        // codigoTransaccion, to the internal type code, and that code then keys the label lookup
        // in Constantes.CATALOGOS_SUJETO.
        tipoIdentificacion = UtilCatalogosATS.crearInstancia().obtenerTipoIdentificacionSecuencia(codigoTransaccion,
                eValor.getTextContent());
        descripcionTipoIdentificacion = Constantes.CATALOGOS_SUJETO.get(getTipoIdentificacion());

        valorList = elemento.getElementsByTagName(tagIdentificacion);
        eValor = (Element) valorList.item(0);
        // Stored as read, without the upper-casing that setIdentificacion applies and without a
        // change event.
        identificacion = eValor.getTextContent();

        return this;
    }

    public String getTipoIdentificacion() {
        return tipoIdentificacion;
    }

    public String getIdentificacion() {
        return identificacion;
    }

    public String getDescripcionTipoIdentificacion() {
        return descripcionTipoIdentificacion;
    }

    public void setTipoIdentificacion(String tipoIdentificacion) {
        String oldValue = this.tipoIdentificacion;
        // Null or empty input is kept as given; other text is upper-cased before the event fires.
        this.tipoIdentificacion = StringUtil.isNullOrEmpty(tipoIdentificacion) ? tipoIdentificacion : tipoIdentificacion
                .toUpperCase();
        firePropertyChange(C_TIPO_IDENTIFICACION, oldValue, this.tipoIdentificacion);
    }

    public void setIdentificacion(String identificacion) {
        String oldValue = this.identificacion;
        this.identificacion = StringUtil.isNullOrEmpty(identificacion) ? identificacion : identificacion.toUpperCase();
        firePropertyChange(C_IDENTIFICACION, oldValue, this.identificacion);
    }

    public void setDescripcionTipoIdentificacion(String descripcionTipoIdentificacion) {
        this.descripcionTipoIdentificacion = descripcionTipoIdentificacion;
    }

    /**
     * Uses the same two fields as equals, so equal objects hash alike; with both fields null,
     * result is 31 + 0 = 31, then 31 * 31 + 0 = 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = prime + ((identificacion == null) ? 0 : identificacion.hashCode());
        result = prime * result + ((tipoIdentificacion == null) ? 0 : tipoIdentificacion.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class match is required, so a subclass instance never equals a plain Sujeto
        // even with the same type and number.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Sujeto other = (Sujeto) obj;
        // A null field matches only another null field; otherwise the strings must be equal.
        if (identificacion == null) {
            if (other.identificacion != null) {
                return false;
            }
        } else if (!identificacion.equals(other.identificacion)) {
            return false;
        }
        if (tipoIdentificacion == null) {
            if (other.tipoIdentificacion != null) {
                return false;
            }
        } else if (!tipoIdentificacion.equals(other.tipoIdentificacion)) {
            return false;
        }
        return true;
    }

}

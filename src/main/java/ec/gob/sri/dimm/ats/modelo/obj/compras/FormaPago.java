/*
 * Represents one payment method of a sale record, identified by its type code, with a catalog
 * description and a sum of tax bases held alongside. The type code alone defines equality and hash
 * code, so two instances with the same code but different sums are equal. importar and exportar
 * map the object to a single formaPago XML element whose text is the code. The description is
 * looked up in the FORMPAGO catalog on import, and the sum is neither read nor written there.
 * Editing uses a detached copy from crearCopiaEdicion, which actualizarInformacion writes back.
 */
package ec.gob.sri.dimm.ats.modelo.obj.compras;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableAnotado;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.data.impl.UtilCatalogosATS;

import java.util.Map;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * FormaPago. Formas de pago correspondientes
 * 
 */
public class FormaPago extends ObjetoModeloSucesorValidableAnotado<ValoresComprobanteVenta> implements
        InformacionEditable<FormaPago>, Exportable, Importable
{

    private static final long serialVersionUID = 2574835977213376845L;

    public static final String C_TIPO_FORMA_PAGO = "tipoFormaPago";
    public static final String C_SUMATORIA_BASES_IMPONIBLES = "sumatoriaBasesImponibles";

    /**
     * Checked by the annotation constraints; the setter stores the code upper-cased.
     */
    @NotNull(message = "Debe seleccionar el tipo de Forma de Pago")
    private String tipoFormaPago;
    private String descripcionTipoFormaPago;
    /**
     * Up to 12 digits with an optional point and exactly two decimals, so "250.00" and "250" pass
     * and "250.0" fails.
     */
    @Pattern(regexp = "^[0-9]{1,12}+(\\.[0-9]{2})?$", message = "El valor Sumatoria de Bases Imponibles debe ser 12 enteros y 2 decimales. ")
    private String sumatoriaBasesImponibles;

    @Override
    protected ResultadoValidacion validarObjeto()
    {
        return null;
    }

    @Override
    public FormaPago crearCopiaEdicion()
    {
        // Copies through the setters, so the type is upper-cased and change events fire on the new
        // object.
        FormaPago copia = new FormaPago();
        copia.setTipoFormaPago(this.tipoFormaPago);
        copia.setDescripcionTipoFormaPago(this.descripcionTipoFormaPago);
        copia.setSumatoriaBasesImponibles(this.sumatoriaBasesImponibles);
        copia.setPropietario(this.propietario);
        return copia;
    }

    @Override
    public void actualizarInformacion(FormaPago copiaEdicion)
    {
        // Writes back only the three fields; the owner is left as it is.
        this.setTipoFormaPago(copiaEdicion.getTipoFormaPago());
        this.setDescripcionTipoFormaPago(copiaEdicion.getDescripcionTipoFormaPago());
        this.setSumatoriaBasesImponibles(copiaEdicion.getSumatoriaBasesImponibles());
    }

    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData)
    {
        // The whole text content of the element is the type code. It is assigned to the field
        // directly, so unlike setTipoFormaPago it is neither upper-cased nor announced as a
        // change.
        this.tipoFormaPago = elemento.getTextContent();
        this.descripcionTipoFormaPago = UtilCatalogosATS.obtenerNombreDetalleCatalogo("FORMPAGO",
                this.getTipoFormaPago());
        return this;
    }

    /**
     * Obtiene el tipo forma de pago.
     * 
     * @return tipoFormaPago.
     */
    public String getTipoFormaPago()
    {
        return tipoFormaPago;
    }

    /**
     * Obtiene la descripción de la forma de pago.
     * 
     * @return descripcionTipoFormaPago.
     */
    public String getDescripcionTipoFormaPago()
    {
        return descripcionTipoFormaPago;
    }

    /**
     * Obtiene la sumatoria de las bases imponibles.
     * 
     * @return sumatoriaBasesImponibles.
     */
    public String getSumatoriaBasesImponibles()
    {
        return sumatoriaBasesImponibles;
    }

    /**
     * Asigna el tipo de forma de pago.
     * 
     * @param tipoFormaPago tipoFormaPago.
     */
    public void setTipoFormaPago(String tipoFormaPago)
    {
        String oldValue = this.tipoFormaPago;
        // Null or empty values are stored as given and any other value is upper-cased, so "ab"
        // becomes "AB" and then equals an instance set with "AB".
        this.tipoFormaPago = StringUtil.isNullOrEmpty(tipoFormaPago) ? tipoFormaPago : tipoFormaPago.toUpperCase();
        firePropertyChange(C_TIPO_FORMA_PAGO, oldValue, this.tipoFormaPago);
    }

    /**
     * Asigna la descripción de la forma de pago.
     * 
     * @param descripcionTipoFormaPago descripcionTipoFormaPago.
     */
    public void setDescripcionTipoFormaPago(String descripcionTipoFormaPago)
    {
        // Not announced to listeners, unlike the other two setters.
        this.descripcionTipoFormaPago = descripcionTipoFormaPago;
    }

    /**
     * Asigna la sumatoria de las bases imponibles.
     * 
     * @param sumatoriaBasesImponibles sumatoriaBasesImponibles.
     */
    public void setSumatoriaBasesImponibles(String sumatoriaBasesImponibles)
    {
        String oldValue = this.sumatoriaBasesImponibles;
        this.sumatoriaBasesImponibles = sumatoriaBasesImponibles;
        firePropertyChange(C_SUMATORIA_BASES_IMPONIBLES, oldValue, this.sumatoriaBasesImponibles);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Uses only tipoFormaPago, matching equals, so hash-based collections tell instances apart
        // by type code alone.
        result = prime * result + ((tipoFormaPago == null) ? 0 : tipoFormaPago.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so a subclass instance is never equal to a plain
        // FormaPago.
        if (getClass() != obj.getClass()) {
            return false;
        }
        FormaPago other = (FormaPago) obj;
        if (tipoFormaPago == null) {
            if (other.tipoFormaPago != null) {
                return false;
            }
        }
        else if (!tipoFormaPago.equals(other.tipoFormaPago)) {
            return false;
        }
        return true;
    }

    /**
     * The element parameter is not used; the new element is returned unattached and holds only the
     * type code.
     */
    public Element exportar(Document documento, Element elemento)
    {
        Element em = documento.createElement("formaPago");
        em.setTextContent(this.getTipoFormaPago());
        return em;
    }

}
